package com.dev.stms.server.service.order.pojo;
import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.util.EncoderUtil;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.Product;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.order.CollectionSite;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.model.order.OrderPackage;
import com.dev.stms.server.model.order.OrderType;
import com.dev.stms.server.model.order.Separate;
import com.dev.stms.server.model.order.SignFile;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.service.GlobalParamUtils;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.utils.BeanPropertyUtils;
import com.dev.stms.server.utils.BeanUtils;
import com.dev.stms.server.utils.DateUtil;
import com.dev.stms.server.utils.OperationHisUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;

public class DefaultOrderManager extends DefaultBaseManager implements OrderManager {

	private BeanPropertyUtils beanPropertyUtils;
	protected final TmsOperationHisManager operationHisManager;
	protected final FeeManager feeManager;

	@Override
	public void forceCancelOrder(List<Long> ids) {
		for (Long id : ids) {
			/** 处理运输安排 **/
			Order o = commonDao.get(Order.class, id);
			String des = "";
			String oldStatus = o.getStatus();

			List<Separate> separates = commonDao.findByQuery("from Separate l where l.order.id=:orderId",
					new String[] { "orderId" }, new Object[] { o.getId() });
			for (Separate s : separates) {
				commonDao.delete(s);
			}

			List<Legs> legs = commonDao.findByQuery("from Legs l where l.order.id=:orderId",
					new String[] { "orderId" }, new Object[] { o.getId() });
			for (Legs l : legs) {
				Shipment s = l.getShipment();
				if (s != null) {
					s.removeLegs(l);
				}
				List<Long> feeIds = commonDao.findByQuery(
						"select id from Fee f where f.billId=:billId and f.billObject=:billType", new String[] {
								"billId", "billType" }, new Object[] { l.getId(), "LEGS" });
				des += "删除" + l.getEcNo() + "及费用;" + "状态为" + l.getDispatchNode() + "-" + l.getStatus() + ";";
				feeManager.deleteFee(feeIds);

				/** 到站 **/
				List<CollectionSite> sites = commonDao.findByQuery("from CollectionSite s where s.order.id=:orderId",
						new String[] { "orderId" }, new Object[] { o.getId() });
				if (sites.size() > 0) {
					commonDao.deleteAll(sites);
				}

				/** 评价 **/
				List<CollectionSite> srs = commonDao.findByQuery("from StarRating s where s.order.id=:orderId",
						new String[] { "orderId" }, new Object[] { l.getId() });
				if (srs.size() > 0) {
					commonDao.deleteAll(srs);
				}

				commonDao.delete(l);
				if (s != null) {
					feeManager.shareShipmentFee(s.getId());
					des += "从" + s.getCode() + "中强制移除，成本" + s.getPayfee() + "重新均摊；";
				}
			}
			o.setLeaveTime(null);
			o.setArriveTime(null);
			o.setSignTime(null);
			o.setStatus("AVAILABLE");
			commonDao.store(o);
			operationHisManager.storeOperationHis(o.getId(), o.getRelateBill3(), null, null, "订单管理-客户费用审核",
					"强制失效", OperationHisUtil.operationHisStatus(oldStatus),
					OperationHisUtil.operationHisStatus(o.getStatus()), o.getQuantity(), o.getWeight(), o.getVolume(),
					0d, des, "TMS");
		}
	}

	protected Date formatDate(String timeText) {
		return DateUtil.formatDateYMD_HM(DateUtil.getDate() + " " + timeText);
	}

	@Override
	public void editDetails(Long orderId, OrderDetail orderDetail, String packageUnit) {
		Order order = load(Order.class, orderId);

		OrderDetail detail = orderDetail;
		if (!orderDetail.isNew()) {
			detail = load(OrderDetail.class, orderDetail.getId());
			BeanUtils.copyEntity(detail, orderDetail);
		}
		detail.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));

		Product product = get(Product.class, detail.getProduct().getId());
		orderDetail.setProduct(product);
		if (packageUnit.equals("PCS")) {
			detail.setUnit(product.getPackageUnit().getMuCode());
		} else if (packageUnit.equals("CASE")) {
			if (StringUtils.isEmpty(product.getPackageUnit().getCaseCode())) {
				detail.setUnit(product.getPackageUnit().getMuCode());
			} else {
				detail.setUnit(product.getPackageUnit().getCaseCode().toUpperCase());
			}
		}

		if (!detail.isNew()) {
			// 更新订单数量及重量
			order.addDetailAndUpdateQuantity(detail);
			commonDao.store(detail);
		} else {
			Integer lineNo = queryCurrentOrderMaxLineNo(order);
			detail.setLineNo(lineNo);
			order.addDetailAndUpdateQuantity(detail);
		}

		if ("FAILED".equals(order.getStatus()) || "INPUT".equals(order.getStatus())
				|| "LOCKED".equals(order.getStatus())) {
			for (OrderDetail od : order.getDetails()) {
				od.setDeltaQuantity(0d);
			}
			List<OrderPackage> ops = new ArrayList<OrderPackage>();
			ops.addAll(order.getPackages());
			order.removeAllPackages(ops);
			order.setPackageStatus("UNPACKAGE");
		}
		order.setStatus("INPUT");

		setUpdateInfo(order);
		store(order);
	}

	protected OrderDetail queryOrderDetailUnique(Order o, OrderDetail od) {
		String[] params = new String[] { "order", "product", "lot", "serial" };
		Object[] values = new Object[] { o, od.getProduct(), od.getLot(), od.getSerial() };
		return (OrderDetail) commonDao.findByNamedQueryUniqueResult("queryOrderDetailUnique", params,
				values);
	}

	private Integer queryCurrentOrderMaxLineNo(Order order) {
		if (order.getDetails().size() == 0)
			return new Integer(1);
		return (Integer) commonDao.findByNamedQueryUniqueResult("queryOrderMaxLineNo",
				new String[] { "order" }, new Object[] { order }) + 1;
	}

	@Override
	public String initPackageUnit(Map map) {
		Long odId = (Long) map.get("orderDetail.id");
		OrderDetail od = get(OrderDetail.class, odId);
		String packageUnit = "";
		if (od.getUnit().equals(od.getMuCode())) {
			packageUnit = "PCS";
		} else if (od.getUnit().equals(od.getCaseCode())) {
			packageUnit = "CASE";
		}
		return packageUnit;
	}

	@Override
	public void removeDetails(List<Long> ids) {
		Order order = null;
		for (Long id : ids) {
			OrderDetail orderDetail = get(OrderDetail.class, id);
			order = orderDetail.getOrder();
			order.removeDetailAndUpdateQuantity(orderDetail);
			delete(orderDetail);
		}
		if ("FAILED".equals(order.getStatus()) || "INPUT".equals(order.getStatus())
				|| "LOCKED".equals(order.getStatus())) {
			if (order.getDetails().size() < 0) {
				for (OrderDetail od : order.getDetails()) {
					od.setDeltaQuantity(0d);
				}
			}
			if (order.getPackages().size() > 0) {
				List<OrderPackage> ops = new ArrayList<OrderPackage>();
				ops.addAll(order.getPackages());
				order.removeAllPackages(ops);
				order.setPackageStatus("UNPACKAGE");
			}
		}
		order.setStatus("INPUT");
		setUpdateInfo(order);
	}

	@Override
	public void saveRecedeOrder(List<Long> ids) {
		for (Long id : ids) {
			Order order = load(Order.class, id);
			if (!"SIGNED".equals(order.getStatus()))
				continue;
			if (!order.isSignException())
				continue;
			Order recedeOrder = EntityFactory.getEntity(Order.class);
			if (order.notEmptyDetails()) {
				for (OrderDetail od : order.getDetails()) {
					double recedeQuantity = od.getRecedeQuantity();
					if (recedeQuantity > 0) {
						OrderDetail recedeOrderDetail = EntityFactory.getEntity(OrderDetail.class);
						copyPropertyEntity(od, recedeOrderDetail);
						recedeOrderDetail.recedeOrderDetail(recedeQuantity);
						recedeOrder.addDetailAndUpdateQuantity(recedeOrderDetail);
					}
				}
			}
			recedeOrder.processOrderData(order);
			recedeOrder.setOrderType(getRecedeOrderType(recedeOrder.getConsignor()));
			store(recedeOrder);
			order.setSignException(false);
		}
	}

	private OrderType getRecedeOrderType(Organization customer) {
		return (OrderType) commonDao.findByNamedQueryUniqueResult("getRecedeOrderType", new String[] { "code",
				"customer" }, new Object[] { "RTN", customer });
	}

	@Override
	public Map getAllSignFileName(Map map) {
		Map fileName = new HashMap();
		File f = new File(map.get("imageSource").toString());
		File[] s = f.listFiles();
		for (int i = 0; i < s.length; i++) {
			if (s[i].isFile()) {
				String name = s[i].getName();
				String reg = name.substring(name.lastIndexOf(".") + 1, name.length());
				if ("jpg".equalsIgnoreCase(reg)
						|| "gif".equalsIgnoreCase(reg)
						|| "bmp".equalsIgnoreCase(reg)
						|| "png".equalsIgnoreCase(reg)) {
					fileName.put(i, name);
				}
			}
		}
		return fileName;
	}

	@Override
	public void signImageStore(Map map) {
		Order signOrder = retrieveSignOrder(map);
		if (signOrder != null) {
			SignFile signFile = EntityFactory.getEntity(SignFile.class);
			signFile.setFileName(map.get("currentImageName").toString());
			signFile.setImageType(map.get("signFile.imageType").toString());
			signFile.processFileUrl(map.get("imageTarget").toString());
			signOrder.addFiles(signFile);
			signOrder.setImageStatus(Boolean.TRUE);
			store(signOrder);
			signFile.moveSignImage(map);
		} else {
			LocalizedMessage.addMessage("cannot.find.signOrder");
		}
	}

	private Order retrieveSignOrder(Map map) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("signNo", map.get("order.signNo"));
		param.put("customerId", map.get("order.consignor"));
		return (Order) commonDao.retrieve(Order.class, "checkSignOrder", param);
	}

	private void setUpdateInfo(Order order) {

	}

	private boolean retrieveOrder(Order order) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("code", order.getCode());
		param.put("customer", get(Organization.class, order.getConsignor().getId()));
		Order retrieve = (Order) commonDao.retrieve(Order.class, "GetOrderByCode", param);
		if (retrieve != null) {
			return true;
		}

		return false;
	}

	protected void copyPropertyEntity(Entity po, Entity vo) {
		try {
			beanPropertyUtils.copyProperty(po, vo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void confirmSign(List<Long> ids) {
		for (Long id : ids) {
			Order order = (Order) get(Order.class, id);
			order.setStatus("SIGNED");
			setUpdateInfo(order);
		}
	}

	@Override
	public void importSignImage(Long signOrderID, File file, String imageType) {
		Order order = (Order) get(Order.class, signOrderID);
		StringBuffer stringBuffer = new StringBuffer();
		SignFile signFile = EntityFactory.getEntity(SignFile.class);
		if (file != null) {
			String fileName = getImageName(order, file);
			createFile(file, order, fileName);
			getHtmlCode(stringBuffer, file, order, fileName);
			signFile.setFileName(fileName);
			signFile.processFileUrl(stringBuffer.toString());
			signFile.setImageType(imageType);
			signFile.setFileDate(new Date());
			signFile.setOperate(UserHolder.getUser().getName());
			signFile.setOperateDate(new Date());
			signFile.setObjectType("ORDER");
			order.setImageStatus(Boolean.TRUE);
			order.addFiles(signFile);
			this.setUpdateInfo(order);
			operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), signFile.getId(), null,
					"运输订单-回单管理", "影像归档", OperationHisUtil.operationHisStatus("SIGNED"),
					OperationHisUtil.operationHisStatus("SIGNED"), order.getQuantity(), order.getWeight(),
					order.getVolume(), 0d, order.getDescription(), "TMS");
		} else {
			throw new BusinessException("file.not.exist.or.file.length.bigger.than.2M");
		}
	}

	private void createFile(File file, Order order, String fileName) {
		File tempFileDir = new File(GlobalParamUtils.getGloableStringValue("tempFileDir"));
		if (!tempFileDir.exists()) {
			throw new BusinessException("tempFile.not.exists");
		}

		File imageTargetDir = new File(GlobalParamUtils.getGloableStringValue("imageTarget"));
		if (!imageTargetDir.exists()) {
			imageTargetDir.mkdirs();
		}

		try {
			File outputFile = new File(GlobalParamUtils.getGloableStringValue("imageTarget") + fileName);
			FileInputStream in = new FileInputStream(file);
			BufferedInputStream bin = new BufferedInputStream(in);
			FileOutputStream out = new FileOutputStream(outputFile);
			BufferedOutputStream bout = new BufferedOutputStream(out);
			int i = 0;
			while ((i = bin.read()) != -1) {
				bout.write(i);
			}
			bin.close();
			bout.close();

		} catch (IOException e) {
			throw new BusinessException("IO.error");
		}

	}

	private void getHtmlCode(StringBuffer buffer, File file, Order order, String fileName) {
		String fileSite = GlobalParamUtils.getGloableStringValue("imageTarget");
		buffer.append(fileSite + fileName);
	}

	private String getImageName(Order order, File file) {
		String imageNamePrefix = order.getConsignor().getCode() + "_" + order.getSignNo() + "_";
		String imageNameSuffix = getImageNameSuffix();
		String imageNameType = getImageNameType(file);
		String imageNameTemp = imageNamePrefix + imageNameSuffix + imageNameType;
		String fileName = EncoderUtil.GB2312ToUniCode(imageNameTemp);
		return fileName;
	}

	private String getImageNameSuffix() {

		// 文件名随机字母生成
		String suffix = RandomStringUtils.randomAlphanumeric(6);

		return suffix;
	}

	private String getImageNameType(File file) {
		int dotIndex = file.getName().lastIndexOf(".");
		int dashIndex = file.getName().lastIndexOf("-");
		String name = file.getName().substring(dotIndex, dashIndex);
		return name;
	}

	@Override
	public void deleteSignFile(List<Long> ids) {
		for (Long id : ids) {
			SignFile signFile = (SignFile) get(SignFile.class, id);
			if (signFile == null) {
				throw new BusinessException("image.not.exit");
			}
			commonDao.delete(signFile);
			String fileUrl = GlobalParamUtils.getGloableStringValue("imageTarget") + signFile.getFileName();
			File file = new File(fileUrl);
			file.delete();
		}
	}

	@Override
	public void modifySignOrderDetail(Long orderId, Date signDate, String signNote) {
		Order order = load(Order.class, orderId);
		Set<OrderDetail> orderDetails = order.getDetails();
		double signQuantity = 0d;
		double badQuantity = 0d;
		double deltaQuantity = 0d;

		for (OrderDetail orderDetail : orderDetails) {
			signQuantity += orderDetail.getSignQuantity();
			badQuantity += orderDetail.getBadQuantity();
			deltaQuantity += orderDetail.getDeltaQuantity();
		}
		order.setSignQuantity(signQuantity == 0 ? order.getQuantity() : signQuantity);
		order.setBadQuantity(badQuantity);
		order.setDeltaQuantity(deltaQuantity);
		order.setSignTime(signDate);
		order.setSignNote(signNote);
		order.setStatus("SIGNED");
		int sNum = getVehicleCountNum(orderId);
		setUpdateInfo(order);
		checkOrderLegsStatus(order);
		if (order.getStatus().equals("SIGNED")) {
			order.setSignException(order.recedeException());

			if (order.getFeeCode() == null || order.getFeeCode().equals("")) {
				if (order.getConsignor().getFeeUnit() != null && !order.getConsignor().getFeeUnit().equals("")) {
					if (order.getConsignor().getFeeUnit().equals("DAY_SHIPMEN")) {

					}
				}
			} else if (order.getFeeCode() != null && !order.getFeeCode().equals("")) {
				String feeCode = order.getFeeCode();
				List fcodes = commonDao.findByQuery("select o.id from Order o where o.relateBill3=:code",
						new String[] { "code" }, new Object[] { feeCode });
				if (fcodes.size() <= 0) {
					throw new BusinessException("找不到该计费单号" + feeCode + "请重新输入");
				}
				String des = "该费用合并计算在" + order.getFeeCode() + "单号上";
			}

			feeManager.refreshBillFee(order.getId(), "ORDER", true);
		}

	}

	@Override
	public void saveSignOrder(Map map) {
		Set<Map.Entry<Long, List>> itor = map.entrySet();
		for (Map.Entry<Long, List> me : itor) {
			Long id = me.getKey();
			List values = me.getValue();
			OrderDetail od = load(OrderDetail.class, id);
			double waitForSignQuantity = Double.parseDouble(values.get(0).toString());
			double newBadSignQuantity = Double.parseDouble(values.get(1).toString());

			if (od.getShipedQuantity() <= 0) {
				od.setShipedQuantity(od.getQuantity());
			}

			od.signQuantity(waitForSignQuantity, newBadSignQuantity);

		}
	}

	@Override
	public void confirmSignOrder(List<Long> ids, Date signTime, Date feeTime) {
		for (Long id : ids) {
			Order order = (Order) get(Order.class, id);
			if ("SIGNED".equals(order.getStatus())) {
				throw new BusinessException("order.status.error");
			}

			Set<OrderDetail> details = order.getDetails();
			if (details.size() > 0) {
				for (OrderDetail orderDetail : details) {
					if (orderDetail.getShipedQuantity() <= 0) {
						orderDetail.setShipedQuantity(orderDetail.getQuantity());
					}
					orderDetail.signQuantity((orderDetail.getShipedQuantity() - orderDetail.getSignQuantity() - orderDetail
							.getBadQuantity()), 0);
				}
			} else {
				order.signQuantity(0d, order.getQuantity(), 0d);
			}

			order.setFeeTime(feeTime);
			order.setSignTime(signTime);
			order.setStatus("SIGNED");
			checkOrderLegsStatus(order);
			updateOrderStatus(order);
			if (order.getStatus().equals("SIGNED")) {
				if (order.getConsignor().getFeeUnit() != null && !order.getConsignor().getFeeUnit().equals("")) {
					if (order.getConsignor().getFeeUnit().equals("DAY_SHIPMEN")) {

					}
				}
				int sNum = getVehicleCountNum(id);
			}
			operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, null, "回单管理-批量回单签收",
					"批量回单签收", OperationHisUtil.operationHisStatus("ARRIVED"),
					OperationHisUtil.operationHisStatus("SIGNED"), order.getQuantity(), order.getWeight(),
					order.getVolume(), 0d, order.getDescription(), "TMS");
		}
	}

	private void updateOrderStatus(Order order) {
		String hql = "from Legs l where l.order=" + order.getId();
		List<Legs> lsgs = commonDao.findByQuery(hql);
		if (lsgs.size() > 0) {
			int i = 0;
			int j = 0;
			for (Legs l : lsgs) {
				if ("SIGNED".equals(l.getStatus())) {
					i++;
				} else {
					j++;
				}
			}
			if (i > 0 && j > 0) {
				order.setStatus("PART_SIGNED");
			}
		}
		commonDao.store(order);
	}

	private void checkOrderLegsStatus(Order order) {
		for (Legs legs : order.getOrderLegs()) {
		}
	}

}
