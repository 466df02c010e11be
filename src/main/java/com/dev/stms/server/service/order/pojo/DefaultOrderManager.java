package com.dev.stms.server.service.order.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.CaseModel;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.base.timeLong.CustomerTimeLong;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.service.base.BaseCheckQueryManager;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.interfaceLog.ImageFileManager;
import com.dev.stms.server.service.interfaceLog.InterfaceLogManager;
import com.dev.stms.server.service.message.ILegMonitorService;
import com.dev.stms.server.service.message.IMessageService;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.service.shipment.ShipmentManager;
import com.dev.stms.server.utils.BeanPropertyUtils;
import com.dev.stms.server.utils.CheckUtils;
import com.dev.stms.server.utils.DateUtil;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.utils.OperationHisUtil;
import com.dev.stms.server.utils.ZipUtils;
import com.dev.stms.server.web.filter.PlatFormHolder;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.multiStyleTransport.ExecutePlan;
import com.dev.stms.server.model.order.OrderMonitor;
import com.dev.stms.server.model.shipment.TempShipment;
import com.dev.stms.server.model.vehicle.VehicleType;
import java.util.ArrayList;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.energy.server.model.EntityFactory;
import com.dev.stms.server.model.message.MessageRecord;
import com.dev.stms.server.model.message.TmsTask;
import java.util.Iterator;
import com.dev.energy.server.model.Entity;
import com.dev.energy.server.util.EncoderUtil;
import com.dev.stms.server.model.base.basis.Product;
import com.dev.stms.server.model.order.CollectionSite;
import com.dev.stms.server.model.order.OrderPackage;
import com.dev.stms.server.model.order.OrderType;
import com.dev.stms.server.model.order.Separate;
import com.dev.stms.server.model.order.SignFile;
import com.dev.stms.server.service.GlobalParamUtils;
import com.dev.stms.server.utils.BeanUtils;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import com.dev.stms.server.model.order.ModifyLog;
import com.dev.stms.server.model.order.OrderPackageProduct;
import com.dev.stms.server.model.order.OrderSignedLog;
import com.dev.stms.server.model.roadway.PackDetail;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.math.NumberUtils;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.order.FeeDetails;
import com.dev.stms.server.model.order.KeyFeeDetails;
import com.dev.stms.server.model.order.LegPackage;
import com.dev.stms.server.model.order.LegPackageProduct;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.route.NetResources;
import com.dev.stms.server.model.base.route.Quota;
import com.dev.energy.server.config.globalparam.GlobalParam;
import com.dev.energy.server.model.exception.OperationHis;
import com.dev.energy.server.model.security.User;
import com.dev.stms.server.model.base.basis.ContractPrice;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.model.order.ForeignTradeHis;
import com.dev.stms.server.model.order.ShipmentOrder;
import com.dev.swms.server.model.base.Item;
import java.util.Calendar;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import org.springframework.transaction.annotation.Transactional;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.swms.server.model.base.PackageUnit;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import com.dev.stms.server.model.roadway.Pack;
import com.dev.stms.server.model.sercurity.UserLoginLog;
import com.dev.stms.server.model.fee.SpecialFee;
import com.dev.stms.server.model.base.route.Zone;
import com.dev.stms.server.model.base.organization.Items;

public class DefaultOrderManager extends DefaultBaseManager implements OrderManager{

	private BeanPropertyUtils beanPropertyUtils;
	
	private InterfaceLogManager interfaceLogManager;

	private BussinessCodeManager codeManager;
	
	private IMessageService messageService;
	
	
	protected final ILegMonitorService legMonitorService;

	//操作历史管理
	protected final TmsOperationHisManager operationHisManager;
	
	//费用
	protected final FeeManager feeManager ;
	
	//基础查询
	protected final BaseCheckQueryManager baseCheckQueryManager;

	//图片管理
	protected final ImageFileManager imageFileManager;
	
	protected final ShipmentManager shipmentManager;

	/**
	 * 构造器注入所有服务
	 * @param beanPropertyUtils 属性操作工具服务
	 * @param interfaceLogManager 接口日志管理服务
	 * @param codeManager 编码生成服务
	 * @param messageService 消息服务
	 * @param legMonitorService 路段监控服务
	 * @param operationHisManager 操作历史服务
	 * @param feeManager 费用管理服务
	 * @param baseCheckQueryManager 基础查询服务
	 * @param imageFileManager 图片文件管理服务
	 * @param shipmentManager 运单管理服务
	 */
	public DefaultOrderManager(BeanPropertyUtils beanPropertyUtils,
			InterfaceLogManager interfaceLogManager,
			BussinessCodeManager codeManager, IMessageService messageService,
			ILegMonitorService legMonitorService,
			TmsOperationHisManager operationHisManager,FeeManager feeManager,
			BaseCheckQueryManager baseCheckQueryManager,ImageFileManager imageFileManager,
			ShipmentManager shipmentManager
		) {
		super();
		this.beanPropertyUtils = beanPropertyUtils;
		this.interfaceLogManager = interfaceLogManager;
		this.codeManager = codeManager;
		this.messageService = messageService;
		this.legMonitorService = legMonitorService;
		this.operationHisManager = operationHisManager;
		this.feeManager = feeManager; 
		this.baseCheckQueryManager = baseCheckQueryManager;
		this.imageFileManager = imageFileManager; 
		this.shipmentManager = shipmentManager;
	}
	
	@Override
	public void saveOrderSupply(Order order) {
		commonDao.store(order);
	}	
	
	@Override
	public void importImageZip(File file) {
		Long id = null;
		String imageType = "HD";
		String objectType = "ORDER";
		if(file != null){
			String filename = file.getName();
			// Drops everything from the last "-" on, so a name like "x.zip-abc123" is still seen
			// as a zip; a name without "-" is checked as it is.
			int index = filename.lastIndexOf("-");
			if(index > -1){
				filename = filename.substring(0, index);
			}
			if(filename.endsWith(".ZIP") || filename.endsWith(".zip")){
				List<String> list = ZipUtils.unZip(file.getPath());
				if(!list.isEmpty()){
					for(int i=0;i<list.size();i++){
						String fname = list.get(i);
						File f = new File(fname);
						String fn = f.getName();
						// Takes the name up to the last dot, then the part before the first
						// underscore, as the key to match; a file name with no dot makes
						// lastIndexOf return -1 and substring throw.
						String caselsh = fn.substring(0,fn.lastIndexOf("."));
						String[] strArr =caselsh.split("_");
						caselsh=strArr[0];
						String str="";
						int length = caselsh.length();
						// Keeps only the last 9 characters for the relateBill3 suffix match, e.g.
						// "AB1234567890" gives "234567890"; shorter keys are used whole. The full
						// key is still used for the customerOrderNO and relateBill2 equality
						// checks.
						if(length>9){
							str=caselsh.substring(length-9,length);
						}else{
							str=caselsh;
						}
						String sql = " from Order o where (o.relateBill3 like :relateBill3 or o.customerOrderNO=:caselsh"
						+ " or o.relateBill2=:caselsh) and o.contractor.id=:contractorId";
						// Matches are limited to orders of the current platform; when several
						// match, only the first is used.
						List<Order> orders = (List<Order>)commonDao.findByQuery(sql,
								new String[]{"relateBill3","caselsh","contractorId"},
								new Object[]{"%"+str, caselsh, PlatFormHolder.getPlatForm().getId()});
						if(orders.size()>0){
							id=orders.get(0).getId();
							Order o=(Order)commonDao.load(Order.class, id);
							//订单设为回单
							if(o.getStatus().equals("ARRIVED")){
								this.modifySignOrderDetail(o.getId(), o.getArriveTime(), "");
							}
						}
			            // id is declared outside the loop, so an entry with no matching order is
			            // attached to the order matched by the previous entry, or to null for the
			            // first entry.
			            File newFile = new File(fname+"-"+RandomStringUtils.randomAlphanumeric(6));
			            f.renameTo(newFile); 
				        imageFileManager.importImageFile(id,newFile,imageType,objectType);
				        newFile.delete();
					}
					LocalizedMessage.addLocalizedMessage("上传成功");
				}else{
					throw new BusinessException("zip.empty");
				}
			}else{
				throw new BusinessException("only.zip.or.pic");
			}
		}else{
			throw new BusinessException("file.empty.or.too.big");
		}
	}
	
	/** 强制回单并对订单汇总用 */
	@Override
	public void foreSigneOrder(Order order, File file, String imageType, String objectType){
		// A second forced sign is refused; the order is stored before the totals below are
		// computed, so those totals rely on the order being stored again later.
		if(order.getStatus().equals("SIGNED")){
			throw new BusinessException("订单已回单！");
		}
		commonDao.store(order);
		if(file != null)
			imageFileManager.importImageZip(order.getId(), file, imageType, objectType);
		Set<OrderDetail> orderDetails = order.getDetails();
		double signQuantity = 0, badQuantity = 0, deltaQuantity = 0;
		for(OrderDetail orderDetail : orderDetails){
			signQuantity += orderDetail.getSignQuantity();
			badQuantity += orderDetail.getBadQuantity();
			deltaQuantity += orderDetail.getDeltaQuantity();
		}
		// If no detail reports a signed quantity, the whole order quantity counts as signed; a
		// real total of 0 cannot be told apart from "not filled".
		order.setSignQuantity(signQuantity == 0 ? order.getQuantity() : signQuantity);
		order.setBadQuantity(badQuantity);
		order.setDeltaQuantity(deltaQuantity);
		order.setSignBy(UserHolder.getUser().getName());
		order.setStatus("SIGNED");
		//回填路段到达时间
		 for(Legs l : order.getOrderLegs()){
			//修改路径的到达时间
			if(l.getArriveTime() == null){
				if(l.getShipment() != null && l.getShipment().getArriveTime() != null){
					l.setArriveTime(l.getShipment().getArriveTime());
				}else{
					// Falls back to the order's sign time when the leg has no shipment or the
					// shipment has no arrival time; this may be null if the sign time is unset.
					l.setArriveTime(order.getSignTime());
				}
				l.setStatus("ARRIVED");
				l.setSignBy("强制回单签收");
				commonDao.store(l);
			}
		 }
		operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, null, 
				"订单管理-回单","强制回单签收", OperationHisUtil.operationHisStatus("ARRIVED"), OperationHisUtil.operationHisStatus("SIGNED"), 
				order.getQuantity(), order.getWeight(), order.getVolume(),0d, order.getDescription(), "TMS");
	}
	
	
	@Override
	public void storeOrder(Order vOrder, String consignorName){
		// A new order always starts in INPUT; an existing one may only be saved again while still
		// in INPUT.
		if(vOrder.isNew()){
			vOrder.setSingleIdentity(true);
			vOrder.setStatus("INPUT");
		}else if(!vOrder.getStatus().equals("INPUT")){
			throw new BusinessException("状态不正确");
		}
		
		storeTransOrder(vOrder, consignorName);

	}
	private void processOrder(Order order) {
		TransLocation fromLocation = (TransLocation) load(TransLocation.class, order.getFromLocation().getId());
		TransLocation toLocation = (TransLocation) load(TransLocation.class, order.getToLocation().getId());
		order.setFromLocation(fromLocation);
		order.setToLocation(toLocation);
		if(order.getOrderType().getIsTransport()){
			order.setSelfDelivery(false);
		}
		order.setSignNo(order.getCode());
		order.setBussinessMode(order.getOrderType().getType());
	}
	
	public void checkOrderInputInfo(Order order) {
		if(CheckUtils.isTrimEmpty(order.getUnit())){
			throw new BusinessException("计量单位必填");
		}
		if(!CheckUtils.isTrimEmpty(order.getSuperviseType())&&CheckUtils.isTrimEmpty(order.getPaymentMethod())){
			throw new BusinessException("付款方式必填");
		}
		//统计已填写的数量、重量、体积项数
		int jzt = 0;
		{
			if (order.getQuantity() > 0)
				jzt++;
			if (order.getWeight() > 0)
				jzt++;
			if (order.getVolume() > 0)
				jzt++;
		}
		Organization org = order.getConsignor();
		// Customers flagged isJK must give a goods value; a null flag counts as false.
		if ((org.getIsJK()!=null&&org.getIsJK()) && order.getPredictFee() ==0d) {
			throw new BusinessException(org.getShortName()+ "客户必须填写货值！");
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

		String re_StrTime = null;

		if(order.getPlanArriveTime()!=null){
			re_StrTime = sdf1.format(order.getPlanArriveTime());
		}

		// declare holds a time of day, e.g. "14:30", that is joined with the planned arrival date
		// "2024-05-01" and parsed as "yyyy-MM-dd HH:mm"; with no planned arrival date it is
		// ignored.
		if(order.getDeclare()!=null && !"".equals(order.getDeclare())){
			if(re_StrTime!=null){
				re_StrTime +=" "+order.getDeclare();
				try {
					Date d = sdf.parse(re_StrTime);

					order.setPlanArriveTime(d);

				} catch (ParseException e) {
					throw new BusinessException("计划到达时间格式不对！");
				}
			}
		}
		// The leave-time check uses orderDate, which must be non-null whenever planLeaveTime is
		// set.
		if(order.getPlanLeaveTime()!=null && order.getOrderDate().after(order.getPlanLeaveTime())){//开单时间 大于 计划出发时间
			throw new BusinessException("计划出发时间必须大于开单时间！");
		}
		if(order.getPlanArriveTime()!=null && order.getPlanLeaveTime()!=null &&order.getPlanLeaveTime().after(order.getPlanArriveTime())){
			throw new BusinessException("计划到达时间必须大于计划出发时间！");
		}
		
	}
	
	@Override
	public void storeTransOrder(Order order, String consignorName){
		storeTransOrderSB(order, Boolean.FALSE, null, null, null);
	}
	
	@Override
	public void storeTransOrderSB(Order order, Boolean equipment, Long platFormId, Long userId, String userName){
		if(order.isNew()){
			// getCode must not be null here; only an empty code is replaced by a generated one.
			if(order.getCode().isEmpty()){
				order.setCode(codeManager.generateItemCode());
			}
			// Orders saved through storeOrder are marked single-identity and keep INPUT; all other
			// new orders start as AVAILABLE.
			if(!order.isSingleIdentity()){
				order.setStatus("AVAILABLE");
			}
			order.setOperatorDate(new Date());
			order.setCreateTime(new Date());
			
			order.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			order.setContractor(PlatFormHolder.getPlatForm());
			order.setOtherStatus("OPEN");
		}
		if (order.getFromCityCountiy() == null && order.getFromLocation() != null) {
			TransLocation  fromL = (TransLocation) this.commonDao.get(TransLocation.class, order.getFromLocation().getId());
			order.setFromCityCountiy(fromL.getCity());
		}
		order.setFromCity(order.getFromCityCountiy());
		order.setToCity(order.getToCityCountiy());
		order.setInvName(order.getInvName());
		if (StringUtils.isEmpty(order.getGroupNo())) {
			order.setGroupNo(codeManager.generateGroupNo());
		}
		if(order.getRelateBill3()==null || order.getRelateBill3().equals("")){
			order.setRelateBill3(codeManager.generateLegsCode(PlatFormHolder.getPlatForm().getCode()));
		}
		// Cash is cleared on every save through this path.
		order.setCash(0d);
		commonDao.store(order);
	}
	
	@Override
	public void storeTransOrderTwo(Order order){
		// Any non-empty billCode means the order has been reconciled and may no longer be edited.
		if(!"".equals(order.getBillCode())&&order.getBillCode()!=null)
			throw new BusinessException("已对账！不能修改。");
		checkOrderInputInfo(order);
		if(order.getFromCity()==null){
			order.setFromCity(order.getFromCityCountiy());
			order.setToCity(order.getToCityCountiy());
		}
		if(!order.isNew()){
			//同步路段与运单的数量、重量、体积

			List<Legs> legs = (List<Legs>) commonDao.findByQuery("from Legs l where l.order.id=:orderId ", new String[]{"orderId"}, new Object[]{order.getId()});
			int i=0;
			String superviseType="";String shipmentMethod="";String address="";
			Long consignorId=null;
			double quantity=0;double weight=0;double Volume=0;
			// Reads the stored consignor and figures before the order is saved, so they can be
			// compared with the edited values below; if no row is found consignorId stays null and
			// the equals call further down throws.
			List<Object[]> objs = (List<Object[]>) commonDao.findByQuery("select o.consignor.id,o.quantity,o.weight,o.volume from Order o where o.id=:id ", new String[]{"id"}, new Object[]{order.getId()});
			if(objs.size() > 0){
				Object[] obj = objs.get(0);
				consignorId = Long.parseLong(obj[0].toString());
				quantity = (Double)obj[1];
				weight = (Double)obj[2];
				Volume = (Double)obj[3];
			}
			commonDao.store(order);
			for(Legs leg:legs){
				i++;
				leg.setFromLocation(order.getFromLocation());
				leg.setFromContact(order.getFromContact());
				leg.setFromName(order.getFromName());
				leg.setToLocation(order.getToLocation());
				leg.setToContact(order.getToContact());
				leg.setToName(order.getToName());
				leg.setConsignor(order.getConsignor());
				leg.setWeight(order.getWeight());
				if(order.getWeight()<=0){
					// With no weight, the share weight is derived from volume and feeRate, e.g.
					// volume 2 and feeRate 250 give 2 / 0.25 = 8.000; a feeRate of 0 yields
					// infinity.
					leg.setShareWeight(DoubleUtils.format3Fraction(order.getVolume()/(order.getFeeRate()*0.001)));
				}else{
					leg.setShareWeight(order.getWeight());
				}
				leg.setVolume(order.getVolume());
				leg.setQuantity(order.getQuantity());
				commonDao.store(leg);
				Shipment s = leg.getShipment();
				if(s != null){
					// Shipment totals are summed over all its legs after this leg is stored, so
					// they already include the new figures.
					List<Object[]> ss = (List<Object[]>) commonDao.findByQuery("select sum(o.quantity),sum(o.weight),sum(o.volume) from Legs o where o.shipment.id=:id ", new String[]{"id"}, new Object[]{s.getId()});
					if(ss.size() > 0){
						Object[] obj = ss.get(0);
						s.setQuantity((Double)obj[0]);
						s.setWeight((Double)obj[1]);
						s.setVolume((Double)obj[2]);
						s.setQuantityFee(s.getQuantity());
						s.setWeightFee(s.getWeight());
						s.setVolumeFee(s.getVolume());
						commonDao.store(s);
					}
				}
			}
			String remark="";
			// Fees are kept only when neither the consignor nor any quantity, weight or volume
			// changed; the exact double comparison treats any tiny difference as a change.
			if(consignorId.equals(order.getConsignor().getId())&&quantity-order.getQuantity()==0&&weight-order.getWeight()==0&&Volume-order.getVolume()==0){
				//根据传入的费用来保持默认费用类型档
				if(order.getCash()>0){
					//根据对应的付款方式保存费用
					if(order.getPaymentMethod().equals("到付")){
						feeManager.saveInputFee(order.getId(), "ORDER", "现付", "运输费", 0d);
						feeManager.saveInputFee(order.getId(), "ORDER", "到付", "运输费", order.getCash());
					}else if(order.getPaymentMethod().equals("现付")){
						feeManager.saveInputFee(order.getId(), "ORDER", "现付", "运输费", order.getCash());
						feeManager.saveInputFee(order.getId(), "ORDER", "到付", "运输费", 0d);
					}else{//其他付款方式清零费用
						order.setCash(0d);
						order.setFee6(0d);
						order.setFee7(0d);
					}
					//修改费用后刷新单据费用
					feeManager.refreshBillFee(order.getId(),"ORDER",true);
				}
				remark=order.getDescription();
			}else{
				remark="原客户Id"+consignorId+";原数量"+quantity+";原重量"+weight+";原体积"+Volume+";"
				  +"现客户Id"+order.getConsignor().getId()+";现数量"+order.getQuantity()+";现重量"+order.getWeight()+";现体积"+order.getVolume();
				// With the same consignor, fees with fee name 1008 are zeroed and taken off
				// receivefee; with a different consignor every order fee is deleted.
				if(consignorId.equals(order.getConsignor().getId())){
					List<Fee> fees = (List<Fee>) commonDao.findByQuery("from Fee f where f.billId=:id and f.billObject='ORDER' and f.feeName.id=:feeNameid ", new String[]{"id","feeNameid"}, new Object[]{order.getId(),1008L});
					for(Fee f:fees){
						order.setReceivefee(order.getReceivefee()-f.getTotalFee());
						f.setPrice(0d);
						f.setQuantity(1d);
						f.setTotalFee(0d);
						f.setTaxFee(0d);
						f.setTax(0d);
						f.setNoTaxFee(0d);
						commonDao.store(f);
					}
					order.setFee1(0d);
					order.setFee2(0d);
					order.setFee3(0d);
					order.setFee4(0d);
					order.setFee5(0d);
					order.setFee6(0d);
					order.setFee7(0d);
					order.setFee8(0d);
				}else{
					List<Long> ids = (List<Long>) commonDao.findByQuery("select f.id from Fee f where f.billId=:id and f.billObject='ORDER' ", new String[]{"id"}, new Object[]{order.getId()});
					feeManager.deleteFee(ids);
				}
			}		
			commonDao.store(order);
			this.orderPrescription(order);
			operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, null, 
					"订单管理-费用维护","特殊修改", OperationHisUtil.operationHisStatus(order.getStatus()), OperationHisUtil.operationHisStatus(order.getStatus()), 
					order.getQuantity(), order.getWeight(), order.getVolume(),0d, remark, "TMS");

		 }
	}

	@Override
	public void storeShipOrder(Order order) {
		commonDao.store(order);
		List<Legs> legs = (List<Legs>) commonDao.findByQuery("from Legs l where l.order.id=:orderId", new String[]{"orderId"}, new Object[]{order.getId()});
		// A fresh legs code is issued and the order published only when the order has no legs yet.
		if(legs.size() <= 0){
			order.setRelateBill3(codeManager.generateLegsCode(order.getDepartment().getCode()));
			this.publishEdiServerAvailableOrder(order);
		}
	}

   
   @Override
   public void enterCheck(List<Long> ids) {
       for (Long id : ids) {
           Order order = (Order) load(Order.class, id
           );
           
        	if(!order.getStatus().equals("INPUT")){
        		throw new BusinessException("order.status.error");
           	}
        	// Packages are built from the details only once, while none exist yet.
        	if (order.notEmptyDetails() && !order.notEmptyPackages()) {
				//自动转单件[只运行一次]
	       		order.packAsDetail();
	       		order.refreshOrderPackage();
	       		order.setPackageStatus("PACKAGED");
	       	}
           	setUpdateInfo(order);
           	//记录订单的预计到达时间
           	recordOrderEndPlanArriveTime(order);
           	// Orders that need an inventory query wait in UNCHECK only when the origin has a WMS
           	// interface; otherwise they stay in INPUT.
           	if(order.needInventoryQuery()){
				if(!order.getFromLocation().isWmsInterface())
					order.setStatus("INPUT");
				else 
					order.setStatus("UNCHECK");
				interfaceLogManager.queryInventory(order);
           	}else
           		order.setStatus("INPUT");
           	setExecutePlan(order);
           	commonDao.store(order);
       }
   }

	private void recordOrderEndPlanArriveTime(Order order) {
		CustomerTimeLong ctl = (CustomerTimeLong)commonDao.findByNamedQueryUniqueResult("getCustomerTimeLongByUnique", 
          			new String[]{"customId","fromCityId","toCityId","serviceTypeId"}, 
          			new Object[]{order.getConsignor().getId(), order.getFromLocation().getCity().getId(), order.getToLocation().getCity().getId(), order.getOrderType().getId()});
          	Date date ;
          	// With no matching customer time rule, the planned end arrival time is cleared;
          	// otherwise it is createTime plus the configured hours.
          	if(ctl == null){
          		date = null;
          	}else{
          		date = DateUtil.addHourToDate(order.getCreateTime(),ctl.getTimeLong());//订单预计到达节点
          	}
           	order.setEndPlanArriveTime(date);
	}

	private void autoPacking(Order order) {
		String packRule = order.getConsignor().getPackRule();
		Organization currentPlatform = PlatFormHolder.getPlatForm();
		// An empty pack rule packs per detail; a null rule reaches packRule.equals and throws.
		if("".equals(packRule)){
			//按明细转单件
       		order.packAsDetail();
		}else{
			String hql = "from CaseModel c where c.platForm.id=:platformId order by id asc";
			List<CaseModel> caseModels = (List<CaseModel>)commonDao.findByQuery(hql, new String[]{"platformId"}, new Object[]{currentPlatform.getId()});
			CaseModel caseModel = null;
			// Uses the platform's case model with the lowest id; it is null when the platform has
			// none.
			if(!caseModels.isEmpty()){
				caseModel = caseModels.get(0);
			}
			if(packRule.equals("PACKORDERWHOLE")){
				order.packWhole(caseModel);      
			}else{
				order.packEachDetail(caseModel, packRule); 
	        }
		}
	}

    @Override
    public void setExecutePlan(List<Long> orderIds, Long executePlanId) {
        for (Long id : orderIds) {
            Order order = load(Order.class, id);
            if (!"INPUT".equals(order.getStatus()) && !"UNCHECK".equals(order.getStatus())
                    && !"FAILED".equals(order.getStatus()) && !"LOCKED".equals(order.getStatus())) {
                continue;
            }
            order.setExecutePlan(load(ExecutePlan.class, executePlanId));

            if ("AVAILABLE".equals(order.getStatus())) {
                changTransPlan(order);
            }
            setUpdateInfo(order);
            commonDao.store(order);
        }
    }

    protected List<OrderMonitor> getMonitorsByOrderId(Long orderId) {
        return commonDao.findByNamedQuery("getMonitorsByOrderId", new String[] { "orderId" },
                new Object[] { orderId });
    }

    protected void deleteDetails(Order o) {
        List<OrderMonitor> monitors = getMonitorsByOrderId(o.getId());
        for (OrderMonitor monitor : monitors) {
            // The parent link and logs are cleared before delete so the order no longer points at
            // a monitor that is being removed.
            monitor.setParent(null);
            monitor.removeAllLogs();
            delete(monitor);
        }

        // Legs are copied into a separate list so that removeAllOrderLegs can change the order's
        // own collection after the loop without disturbing the iteration.
        List<Legs> legs = new ArrayList<Legs>();
        legs.addAll(o.getOrderLegs());
        for (Legs leg : legs) {
            if (leg.getTempShipment() != null) {
                TempShipment tempShip = (TempShipment)load(TempShipment.class, leg.getTempShipment().getId());
                tempShip.removeLegs(leg);
                commonDao.store(tempShip);
            }
        }

        o.removeAllOrderLegs(legs);

        // Once legs and monitors are gone, the monitor status is reset to 6NU.
        o.setMonitorStatus("6NU");
    }

    protected void changTransPlan(Order o) {

        //已生成运输单的订单不能变更执行方案
        if (o.checkShipment()) {
            throw new BusinessException("current.orderLegs.isShipment");
        }

        // Old monitors are read before deleteDetails removes them, so their state can still be
        // matched onto the monitors rebuilt from the new plan.
        List<OrderMonitor> backMonitors = getMonitorsByOrderId(o.getId());
        deleteDetails(o);

        //执行方案
        legMonitorService.expandLegsAndMonitorByExecutePlan(o);
        //重组操作状态信息
        List<OrderMonitor> newMonitors = o.getMonitors();
        // With no new monitors there is nothing to match the old ones against, so the comparison
        // is skipped.
        if (!newMonitors.isEmpty()) {
            for (OrderMonitor om : backMonitors) {
                om.compartorMonitor(newMonitors);
            }
        }
        storeOrderAndMonitors(o, newMonitors);
    }

    protected void storeOrderAndMonitors(Order order, List<OrderMonitor> monitors) {
        // The shipment update status is worked out from the monitor list before anything is
        // stored; monitors are stored before the order.
        order.changShipUpdateStatus(monitors);
        for (OrderMonitor monitor : monitors) {
            commonDao.store(monitor);
        }
        commonDao.store(order);
    }

    @Override
    public void lockOrder(List<Long> ids) {
        for (Order order : loadAllOrder(ids)) {
            // The first order that is neither FAILED nor INPUT throws, so orders earlier in the
            // list have already been set to LOCKED in memory by then.
            if (order.getStatus().equals("FAILED") || "INPUT".equals(order.getStatus())) {
                order.setStatus("LOCKED");
                setUpdateInfo(order);
            } else {
                throw new BusinessException("order.status.error");
            }
        }
    }

    @Override
    public void availableOrder(List<Long> ids) {
        for (Order order : loadAllOrder(ids)) {
            availableOrder(order);
            // *------------------------------------------------------------------------------
            // * 所属功能：保存操作历史
            // *------------------------------------------------------------------------------
            operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, null, "订单管理-订单维护",
                    "生效", OperationHisUtil.operationHisStatus("INPUT"),
                    OperationHisUtil.operationHisStatus("AVAILABLE"), order.getQuantity(), order.getWeight(),
                    order.getVolume(), 0D, order.getDescription(), "TMS");
        }
    }

    protected void availableOrder(Order order) {
        // Inbound and outbound interface calls are made before the status check, so they still run
        // for an order that then fails with order.status.error.
        if (order.getOrderType().getIsInStorage()) {
            interfaceLogManager.activeToAsn(order);
        }
        if (order.getOrderType().getIsOutStorage()) {
            interfaceLogManager.activeToPickTicket(order);
        }

        // Only INPUT orders can become AVAILABLE; the active time is set at the same moment.
        if (order.getStatus().equals("INPUT")) {
            order.setStatus("AVAILABLE");
            order.setActiveTime(new Date());
            setUpdateInfo(order);
            commonDao.store(order);
        } else {
            throw new BusinessException("order.status.error");
        }
    }

    @Override
    public void availableTransOrder(List<Long> ids) {
        availableTransOrderSB(ids,false,UserHolder.getUser().getName());
    }

    /**
     * 订单生效
     * @param ids
     * @param equipment（设备对接：true,页面操作：false）
     * @param userName 用户名
     */
    @Override
    public void availableTransOrderSB(List<Long> ids,Boolean equipment,String userName) {
        // Elapsed time of the whole batch is measured from here and written to standard output at
        // the end.
        Long startTime = System.currentTimeMillis();

        // Only AVAILABLE orders move to TRANS_AVAILABLE; ids in any other status are skipped
        // without an error, unlike lockOrder and availableOrder.
        for (Long id : ids) {
            Order order = (Order)commonDao.get(Order.class, id);
            if (order.getStatus().equals("AVAILABLE")) {
                order.setStatus("TRANS_AVAILABLE");
                order.setActiveTime(new Date());

                publishEdiServerAvailableOrder(order);

                //设备对接生效时不记录操作历史
                if(!equipment){
                    operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, null, "订单管理-订单维护", "生效",
                            OperationHisUtil.operationHisStatus("AVAILABLE"), OperationHisUtil.operationHisStatus("AVAILABLE"),
                        order.getQuantity(), order.getWeight(), order.getVolume(), 0D, order.getDescription(), "TMS");
                }

            }
        }

        Long endTime = System.currentTimeMillis();

        Long tempTime = endTime - startTime;

        System.out.println(tempTime);
    }


    /**
     * 订单重新计算费用
     *
     * @param ids
     */
    @Override
    public void refreshOrderFee(List<Long> ids) {
        for (Long id : ids) {
            Order order = commonDao.load(Order.class, id);
            //DKN 发往以下城市的订单不在此重新计算费用
            Boolean temp = true;
            // DKN orders bound for these six cities are left out here because refreshShipmentFee
            // prices them by vehicle type and receiver instead.
            if (order.getConsignor().getCode().equals("DKN")) {
                City toC = order.getToCity();
                if (toC != null) {
                    String name = toC.getName();
                    if (name.equals("长沙市") || name.equals("萍乡市") || name.equals("株洲市")
                            || name.equals("湘潭市") || name.equals("常德市") || name.equals("衡阳市")) {
                        temp = false;
                    }
                }
            }
            if (temp == true) {

                // Old operation fees are removed before customer fees are rebuilt, so a refresh
                // replaces the fees rather than adding to them.
                deleteOpFee(order);
                createCusFee(order);
                feeManager.refreshBillFee(order.getId(), "ORDER", true);
            }
        }
    }

    @Override
    public void refreshShipmentFee(List<Long> ids) {
        for (Long id : ids) {
            Shipment s = commonDao.load(Shipment.class, id);
            //删除运输单费用
            List<Fee> fees = commonDao.findByQuery("from Fee f where  f.billId=:feeId and f.billCode=:billCode and f.operator='system' ",
                    new String[]{"feeId", "billCode"}, new Object[]{s.getId(), s.getCode()});
            for (Fee fee : fees) {
                if (fee.getBillFee() != null) {
                    throw new BusinessException(s.getCode() + "费用已对帐，不能取消回单");
                }
                commonDao.delete(fee);
            }
            //删除分段费用
            List<Fee> f2s = commonDao.findByQuery("from Fee f where  f.billId in (select id from Legs l where l.shipment.id=:sId) and f.billObject='LEGS' and f.operator='system' "
                    , new String[]{"sId"}, new Object[]{s.getId()});
            for (Fee fee : f2s) {
                if (fee.getBillFee() != null) {
                    throw new BusinessException(s.getCode() + "费用已对帐，不能取消回单");
                }
                commonDao.delete(fee);
            }
            //重新创建费用
            createCarrierFee(s);
            //按车型计算运费
            List<Legs> ls = commonDao.findByQuery("from Legs l where l.shipment.id=" + s.getId()
                            + " and l.order.consignor.code='DKN'"
                            + " and l.order.toCity.name in ('长沙市','常德市','湘潭市','株洲市','萍乡市','衡阳市') "
                            + " and l.order.toName in ('梅溪湖','芙蓉北','芙蓉南','湘江路','秋收广场','红旗广场','岳塘店','柳叶店','衡州大道') "
                            + " and l.shipment.vehicleType.name in ('17米5半挂','19米半挂','9米6厢式货车','7米6厢式货车')"
            );
            // Freight is charged once per shipment, not once per order: 17米5半挂 or 19米半挂 4300,
            // 9米6厢式货车 3000, 7米6厢式货车 2800.
            if (ls.size() > 0) {
                VehicleType vt = s.getVehicleType();
                double price = 0;
                if (vt.getName().equals("17米5半挂") || vt.getName().equals("19米半挂")) {
                    price = 4300;
                } else if (vt.getName().equals("9米6厢式货车")) {
                    price = 3000;
                } else if (vt.getName().equals("7米6厢式货车")) {
                    price = 2800;
                }
                Boolean ysf = false;
                FeeType ft = this.getFeeType("运输费");
                // The first order that already has a freight fee gets its fees replaced by one new
                // fee at the shipment price; every later order only loses its freight fees. Each
                // order touched has its bill fee refreshed.
                for (Legs l : ls) {
                    Order o = l.getOrder();

                    List<Fee> fs = this.isOpFee(o, ft);
                    if (fs.size() > 0) {
                        if (ysf) {
                            //删
                            this.deleteFees(fs);
                        } else {
                            //删，添加
                            this.deleteFees(fs);
                            createFeeInfo(o.getRelateBill3(), o.getId(), "ORDER",
                                    o.getCarrier(), ft, 1, price, 1 * price, "RECEIVE", "TICKET", o.getContractor());
                        }
                        feeManager.refreshBillFee(o.getId(), "ORDER", true);
                        ysf = true;
                    }
                }
                // When no order had a freight fee yet, the single fee goes to the order of the
                // first matching leg.
                if (ysf == false) {
                    Order o = ls.get(0).getOrder();
                    createFeeInfo(o.getRelateBill3(), o.getId(), "ORDER",
                            o.getCarrier(), ft, 1, price, 1 * price, "RECEIVE", "TICKET", o.getContractor());
                    feeManager.refreshBillFee(o.getId(), "ORDER", true);
                }

                //送货费
                //按收货方分组计算送货费
                List<String> mans = commonDao.findByQuery("select l.order.toName from Legs l where l.shipment.id=" + s.getId()
                        + " and l.order.toCity.name in ('长沙市','常德市','湘潭市','株洲市','萍乡市','衡阳市') "
                        + " and l.order.toName in ('梅溪湖','芙蓉北','芙蓉南','湘江路','秋收广场','红旗广场','岳塘店','柳叶店','衡州大道') "
                        + " and l.order.toName  is not null group by l.order.toName");
                ft = this.getFeeType("送货费");
                for (String man : mans) {
                    Boolean shf = false;
                    double price2 = 0;
                    // Delivery price by receiver: 340, 540 or 880; a name outside these groups is
                    // priced at 0.
                    if (man.equals("梅溪湖") || man.equals("芙蓉北") || man.equals("芙蓉南") || man.equals("湘江路")) {
                        price2 = 340;
                    } else if (man.equals("秋收广场") || man.equals("岳塘店") || man.equals("红旗广场")) {
                        price2 = 540;
                    } else if (man.equals("柳叶店") || man.equals("衡州大道")) {
                        price2 = 880;
                    }
                    // The receiver names come from legs of this same shipment, so this query
                    // returns at least one leg and get(0) below has an element.
                    List<Legs> ls2 = commonDao.findByQuery("from Legs l where l.shipment.id=" + s.getId() + " and l.order.toName='" + man + "'");
                    for (Legs l : ls2) {
                        Order o = l.getOrder();

                        List<Fee> fs = this.isOpFee(o, ft);
                        if (fs.size() > 0) {
                            if (shf) {
                                //删
                                this.deleteFees(fs);
                            } else {
                                //删，添加
                                this.deleteFees(fs);
                                createFeeInfo(o.getRelateBill3(), o.getId(), "ORDER",
                                        o.getCarrier(), ft, 1, price2, 1 * price2, "RECEIVE", "TICKET", o.getContractor());
                            }
                            feeManager.refreshBillFee(o.getId(), "ORDER", true);
                            shf = true;
                        }
                    }
                    if (shf == false) {
                        Order o = ls2.get(0).getOrder();
                        createFeeInfo(o.getRelateBill3(), o.getId(), "ORDER",
                                o.getCarrier(), ft, 1, price2, 1 * price2, "RECEIVE", "TICKET", o.getContractor());
                        feeManager.refreshBillFee(o.getId(), "ORDER", true);
                    }
                }
            }
        }
    }

    public void createCusFee(Order order) {
        String cusCode = order.getConsignor().getCode();
        if (cusCode.equals("DJKT")) {
            createSpecialFee(order);
            if (!order.getSelfDelivery()) {
                createDJFee(order);
            }
        } else if (cusCode.equals("XGGL")) {
            // WeightThree is copied from the weight before the customer-specific fee builders run.
            order.setWeightThree(order.getWeight());
            createGLFee(order);
            if (order.isUpside()) {
                //加急费
                FeeType ft = getFeeType("加急费");
                // The urgent fee is a fixed single charge of 500, billed to the consignor.
                Fee fee = createFeeInfo(order.getRelateBill3(), order.getId(), "ORDER", order.getConsignor(), ft, 1, 500,
                        500, "RECEIVE", "TICKET", order.getContractor());
                fee.setDescription("加急收取费用500");
                commonDao.store(fee);
            }

            // 托盘费：按收货方确定每托数量计算托盘数，另收护脚费 1.2*8*托盘数
            if (order.getShipmentMethod().equals("TRUCK") && order.getQuantity() > 10
                    && order.getToName() != null && !order.getToName().equals("")) {
                String toName = order.getToName();
                double qms = 0;
                // Pieces per pallet depend on the receiver name; a name that matches none of these
                // leaves qms at 0, and then no pallet fee is created.
                if (order.getToName().indexOf("比亚迪") >= 0) {
                    qms = 20;
                } else if (toName.indexOf("史密斯") >= 0 || toName.indexOf("苏泊尔") >= 0
                        || toName.indexOf("松芝") >= 0 || toName.indexOf("中广电器") >= 0) {
                    qms = 30;
                } else if (toName.indexOf("三电") >= 0 || toName.indexOf("奥克斯") >= 0
                        || toName.indexOf("TCL") >= 0) {
                    qms = 21;
                } else if (order.getToName().indexOf("柳州五菱") >= 0) {
                    qms = 16;
                } else if (order.getToName().indexOf("法雷奥") >= 0) {
                    qms = 15;
                }
                if (qms > 0) {
                    double price = 35;
                    // Worked example: 45 pieces at 20 per pallet gives ceil(2.25) = 3 pallets; the
                    // unit price is 35 + 1.2*8 = 44.6, so the total is 3 * 44.6 = 133.8.
                    double tps = Math.ceil(order.getQuantity() / qms);
                    FeeType ft = getFeeType("托盘费");
                    Fee fee = createFeeInfo(order.getRelateBill3(), order.getId(), "ORDER", order.getConsignor(), ft, tps,
                            price + 1.2 * 8, tps * (price + 1.2 * 8), "RECEIVE", "TICKET", order.getContractor());
                    fee.setDescription("托盘费=" + tps + "*" + price + ";护脚=1.2*8*" + tps);
                    commonDao.store(fee);
                }
            }

        } else if (cusCode.equals("YQDZ")) {
            order.setWeightThree(order.getWeight());
            createDZFee(order);
        }
        // 电子运单费用计算
        else if (cusCode.equals("DZYD")) {
            order.setWeightThree(order.getWeight());
            createDZYDFee(order);
        } else if (cusCode.equals("YK")) {
            order.setWeightThree(order.getWeight());
            createQKCusFee(order);
        } else if (cusCode.equals("LF")) {
            order.setWeightThree(order.getWeight());
            createQKCusFee(order);
            createQTCusFee(order, true, false);
        } else if (order.getConsignor().getCode().equals("ZQMS")) {
            createNewZQMSFee(order);
        } else if (order.getConsignor().getCode().equals("YYK")) {
            createYYKFee(order);
        } else if (order.getConsignor().getCode().equals("GQFT") || order.getConsignor().getCode().equals("GQBT")) {
            createFTAndBTFee(order);

        } else if (order.getConsignor().getCode().equals("JZST")) {
            createJZSTFee(order);
        } else if (cusCode.equals("GQCQ")) {
            createGQCQFee(order);
        } else if (cusCode.equals("YDSPFJ")) {
            createYDSPFJFee(order);
        } else if (cusCode.equals("YXZC")) {
            createYXZCFee(order);
        } else if (cusCode.equals("YQFT")) {
            createYQFTFee(order);
        } else {
            // All other customers get WeightThree set to the weight first; JL and lk use their own
            // fee builder, and everyone else uses the general one.
            order.setWeightThree(order.getWeight());
            if (cusCode.equals("JL") || cusCode.equals("lk")) {
                createJLandLKCusFee(order);
            } else {
                createQTCusFee(order, true, false);
            }
        }
    }

    public void createCarrierFee(Shipment s) {
        List<String> cus_nos = commonDao
                .findByQuery("select distinct(l.order.consignor.code)  from Legs l where l.shipment.id="
                        + s.getId());
        // When the legs on this shipment come from more than one consignor, the fee is charged per
        // shipment. The per-consignor branches below apply only when every leg shares one
        // consignor code. If the query returns no rows, get(0) in the else branch throws, so the
        // shipment is assumed to have at least one leg.
        if (cus_nos.size() > 1) {
            createShipmentFee(s);
            feeManager.refreshBillFee(s.getId(), "SHIPMENT",
                    Boolean.TRUE);
        } else {
            String cus_no = cus_nos.get(0).toString();
            List<Legs> ls = commonDao
                    .findByQuery("from Legs l where l.shipment.id="
                            + s.getId());
            // A shipment with no legs gets no fee and no bill refresh.
            if (ls.size() <= 0)
                return;
            // For this consignor the quantities of all legs are summed into one fee, and that fee
            // is attached to the first leg only. The bill is refreshed for that leg alone.
            if (cus_no.equals("JL")) {
                List<Object[]> objs = commonDao
                        .findByQuery("select sum(l.quantity),sum(l.weight),sum(l.volume),max(l.order.fromCityCountiy.id), max(l.order.toCityCountiy.id),max(l.order.toContact.linkman),max(l.order.toName),max(l.order.toCityCountiy.zone.id), max(to_char(l.order.planFromDate,'yyyy-mm-dd'))  from Legs l where l.shipment.id="
                                + s.getId());
                if (objs.size() > 0) {
                    Object[] obj = objs.get(0);
                    double qty = Double.parseDouble(obj[0].toString()), weight = Double
                            .parseDouble(obj[1].toString()), volume = Double
                            .parseDouble(obj[2].toString());
                    // Missing city or zone ids become 0 rather than null, so the later rate
                    // lookups simply match no row instead of failing.
                    Long fId = Long.parseLong(obj[3] == null ? "0" : obj[3]
                            .toString()), tId = Long
                            .parseLong(obj[4] == null ? "0" : obj[4].toString());
                    String linkman = obj[5] == null ? "" : obj[5].toString();
                    String toName = obj[6] == null ? "" : obj[6].toString();
                    Long tZoneId = Long.parseLong(obj[7] == null ? "0" : obj[7]
                            .toString());
                    String planFromDate = obj[8] == null ? "" : obj[8]
                            .toString();
                    createLegsFee(ls.get(0), qty, weight, volume, fId, tId,
                            linkman, toName, tZoneId, planFromDate);
                    feeManager.refreshBillFee(ls.get(0).getId(),
                            "LEGS", Boolean.TRUE);
                }

            } else if (cus_no.equals("XGGL") || cus_no.equals("XGGLLS")) {
                // Each leg is priced with its own order's quantity, weight and volume. The
                // shipment's otherFee is then rebuilt afterwards from the legs' totals.
                for (Legs l : ls) {
                    Order o = l.getOrder();
                    Long fId = o.getFromCityCountiy() == null ? 0l
                            : o.getFromCityCountiy().getId(), tId = o
                            .getToCityCountiy() == null ? 0l : o
                            .getToCityCountiy().getId();
                    String linkman = o.getToContact() == null ? "" : o
                            .getToContact().getLinkman(), toName = o
                            .getToName();
                    Long tZoneId = o.getToCityCountiy() == null ? 0l : o
                            .getToCityCountiy().getZone().getId();
                    String planFromDate = DateUtil
                            .formatDateYMDToStr(o.getPlanFromDate());
                    this.createLegsFee(ls.get(0), o.getQuantity(),
                            o.getWeight(), o.getVolume(), fId, tId, linkman,
                            toName, tZoneId, planFromDate);
                    feeManager.refreshBillFee(l.getId(),
                            "LEGS", Boolean.TRUE);
                }
                // nvl makes the sum 0 when no leg has otherFee set, so the Double cast never sees
                // null.
                double payfee = (Double) commonDao
                        .findByQuery(
                                "select nvl(sum(otherFee),0) from Legs l where l.shipment.id=:shipmentId",
                                new String[] { "shipmentId" },
                                new Object[] { s.getId() }).get(0);
                s.setOtherFee(DoubleUtils.format3Fraction(DoubleUtils
                        .format3Fraction(payfee)));
                this.commonDao.store(s);
            } else {
                this.createShipmentFee(s);
                feeManager.refreshBillFee(s.getId(), "SHIPMENT",
                        Boolean.TRUE);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void createShipmentFee(Shipment s) {
        List<Object[]> objs = commonDao
                .findByQuery("select sum(l.quantity),sum(l.weight),sum(l.volume),max(l.order.fromCityCountiy.id), max(l.order.toCityCountiy.id),max(l.order.toContact.linkman),max(l.order.toName),max(l.order.toCityCountiy.zone.id), max(to_char(l.order.planFromDate,'yyyy-mm-dd'))  from Legs l where l.shipment.id="
                        + s.getId());
        if (objs.size() > 0) {
            Object[] obj = objs.get(0);
            double qty = Double.parseDouble(obj[0].toString()), weight = Double
                    .parseDouble(obj[1].toString()), volume = Double
                    .parseDouble(obj[2].toString());
            Long fId = Long.parseLong(obj[3] == null ? "0" : obj[3].toString()), tId = Long
                    .parseLong(obj[4] == null ? "0" : obj[4].toString());
            String linkman = obj[5] == null ? "" : obj[5].toString();
            String toName = obj[6] == null ? "" : obj[6].toString();
            Long tZoneId = Long.parseLong(obj[7] == null ? "0" : obj[7]
                    .toString());
            String planFromDate = obj[8] == null ? "" : obj[8].toString();
            Long carrierId = s.getCarrier().getId();
            // A substring match on the carrier name selects the weight-tiered pricing path. Every
            // other carrier uses the vehicle-price path in the else branch.
            if (s.getCarrier().getName().indexOf("跨越") >= 0) {
                String hql = "from ContractRate c where  c.contract.balance.id=:balanceId and c.routeFee.toCity.id=:tid ";
                List<ContractRate> crs = commonDao.findByQuery(hql,
                        new String[] { "balanceId", "tid" }, new Object[] {
                                carrierId, tId });
                // If there is no rate for the destination city, the lookup falls back to a
                // zone-level rate. That rate must have no city set, so a city-specific rate always
                // wins.
                if (crs.size() <= 0) {
                    hql = "from ContractRate c where  c.contract.balance.id=:balanceId and c.routeFee.toCity.id is null and  c.routeFee.toZone.id=:tZoneId ";
                    crs = commonDao.findByQuery(hql, new String[] {
                            "balanceId", "tZoneId" }, new Object[] { carrierId,
                            tZoneId });
                }
                if (crs.size() > 0) {
                    ContractRate cr = crs.get(0);
                    double rate = cr.getContract().getRate();
                    double price = 0.0;
                    // In this path the tiers are keyed on weight, not piece count, so qty holds
                    // the weight from here on.
                    qty = weight;
                    String remark = "";
                    // The chargeable weight is raised to the minimum when models is positive. For
                    // example, with models 10 and weight 6, qty becomes 10 and the remark records
                    // the adjustment.
                    if (cr.getModels() > 0 && qty < cr.getModels()) {
                        qty = cr.getModels();
                        remark = weight + "小于最低起算，按最低" + qty + "计算";
                    }
                    // A positive vehiclePrice is the charge for the first unit, so only the
                    // remaining qty - 1 units are priced by tier. For example, with weight 5,
                    // vehiclePrice 12 and a tier price of 2, totalFee = 2*4 + 12 = 20.
                    if (cr.getVehiclePrice() > 0) {
                        qty = qty - 1;
                    }
                    // With no lower bound on tier 1, price1 applies flatly to any qty. Otherwise
                    // the first tier whose range contains qty wins, and a null upper bound is
                    // open-ended. If no tier matches, price stays 0 and only vehiclePrice is
                    // charged.
                    if (cr.getFromRange1() == null)
                        price = DoubleUtils.format3Fraction(cr.getPrice1());
                    else if (cr.getFromRange1() != null
                            && qty >= cr.getFromRange1()
                            && (cr.getToRange1() == null || qty <= cr
                                    .getToRange1()))
                        price = DoubleUtils.format3Fraction(cr.getPrice1());
                    else if (cr.getFromRange2() != null
                            && qty >= cr.getFromRange2()
                            && (cr.getToRange2() == null || qty <= cr
                                    .getToRange2()))
                        price = DoubleUtils.format3Fraction(cr.getPrice2());
                    else if (cr.getFromRange3() != null
                            && qty >= cr.getFromRange3()
                            && (cr.getToRange3() == null || qty <= cr
                                    .getToRange3()))
                        price = DoubleUtils.format3Fraction(cr.getPrice3());
                    else if (cr.getFromRange4() != null
                            && qty >= cr.getFromRange4()
                            && (cr.getToRange4() == null || qty <= cr
                                    .getToRange4()))
                        price = DoubleUtils.format3Fraction(cr.getPrice4());
                    else if (cr.getFromRange5() != null
                            && qty >= cr.getFromRange5()
                            && (cr.getToRange5() == null || qty <= cr
                                    .getToRange5()))
                        price = DoubleUtils.format3Fraction(cr.getPrice5());
                    else if (cr.getFromRange6() != null
                            && qty >= cr.getFromRange6()
                            && (cr.getToRange6() == null || qty <= cr
                                    .getToRange6()))
                        price = DoubleUtils.format3Fraction(cr.getPrice6());
                    else if (cr.getFromRange7() != null
                            && qty >= cr.getFromRange7()
                            && (cr.getToRange7() == null || qty <= cr
                                    .getToRange7()))
                        price = DoubleUtils.format3Fraction(cr.getPrice7());
                    else if (cr.getFromRange8() != null
                            && qty >= cr.getFromRange8()
                            && (cr.getToRange8() == null || qty <= cr
                                    .getToRange8()))
                        price = DoubleUtils.format3Fraction(cr.getPrice8());
                    else if (cr.getFromRange9() != null
                            && qty >= cr.getFromRange9())
                        price = DoubleUtils.format3Fraction(cr.getPrice9());
                    if (cr.getVehiclePrice() > 0) {
                        remark += "首重" + cr.getVehiclePrice() + ";"
                                + price + "*" + qty;
                    }
                    // 计算运输
                    Double totalFee = price * qty + cr.getVehiclePrice();
                    FeeType ft = this.getFeeType("运输费");
                    Fee f = createFeeInfo(s.getCode(), s.getId(),
                            "SHIPMENT", s.getCarrier(), ft,
                            qty, price, totalFee * rate,
                            "PAY", cr.getUnit(),
                            s.getPlatForm());
                    // The description set here is overwritten when a first-unit price exists, and
                    // then it shows the raw weight rather than the reduced qty.
                    f.setDescription("运输费=" + price + "*" + qty);
                    if (cr.getVehiclePrice() > 0) {
                        f.setDescription("首重" + cr.getVehiclePrice() + ";"
                                + "运输费=" + price + "*" + weight);
                    }
                    f.setRemark(remark);
                    // 不足最低价，按最低价算
                    if (cr.getMinPrice() != null
                            && f.getTotalFee() < cr.getMinPrice()) {
                        totalFee = cr.getMinPrice();
                        price = totalFee;
                        qty = 1d;
                        f.setUnit("TICKET");
                        f.setTotalFee(totalFee * rate);
                        f.setPrice(price);
                        f.setQuantity(qty);
                        f.setRemark(f.getRemark() + "不足最低价，按最低价算"
                                + cr.getMinPrice());
                    }
                    this.commonDao.store(f);
                }
            } else {
                String hql = "from ContractRate c where  c.contract.balance.id=:balanceId and c.routeFee.toCity.id=:tid ";
                // 胜速物流按重量或件数取费率
                if (s.getCarrier().getName().equals("胜速物流")) {
                    // For this carrier the rate unit is chosen from the summed piece count: any
                    // pieces select the weight-unit rate, otherwise the quantity-unit rate.
                    if (qty > 0) {
                        hql += " and c.unit='WEIGHT'";
                    } else {
                        hql += " and c.unit='QUANTITY'";
                    }
                }
                // 先按监管类型匹配费率，找不到再不限监管类型
                String hql2 = hql + " and c.superviseType=:superviseType";
                List<ContractRate> crs = new ArrayList<ContractRate>();
                // The supervise-type parameter is bound to the destination contact's linkman. If
                // that yields no rate, the query is repeated without the supervise-type condition.
                crs = commonDao.findByQuery(hql2, new String[] { "balanceId",
                        "tid", "superviseType" }, new Object[] {
                        s.getCarrier().getId(), tId, linkman });
                if (crs.size() <= 0) {
                    crs = commonDao
                            .findByQuery(hql, new String[] { "balanceId",
                                    "tid" }, new Object[] {
                                    s.getCarrier().getId(), tId });
                }
                if (crs.size() > 0) {
                    ContractRate cr = crs.get(0);
                    double rate = cr.getContract().getRate();
                    // A transport fee is created only when the rate has a positive vehiclePrice.
                    // The delivery and unloading fees below are still considered without it.
                    if (cr.getVehiclePrice() > 0) {
                        double quantity = 0;
                        if (cr.getUnit().equals("VOLUME"))
                            quantity = volume;
                        else if (cr.getUnit().equals("WEIGHT"))
                            quantity = weight / 1000;
                        else if (cr.getUnit().equals("QUANTITY"))
                            quantity = qty;
                        else if (cr.getUnit().equals("TICKET"))
                            quantity = 1;
                        double price = cr.getVehiclePrice();
                        double totalFee = cr.getVehiclePrice() * quantity;
                        // For this carrier the piece count overrides the unit price. Counts of 11
                        // or fewer cost 10 each. Counts above 11 up to the upper bound cost a flat
                        // 110, where the bound is 14 for one recipient name and 29 otherwise.
                        // Above the bound, vehiclePrice * quantity stays.
                        if (s.getCarrier().getName().equals("零贰贰")) {
                            if (toName.equals("赵一鸣")) {
                                if (qty > 11 && qty <= 14)
                                    totalFee = 110.0;
                                else if (qty <= 11) {
                                    price = 10;
                                    totalFee = price * qty;
                                }
                            } else {
                                if (qty > 11 && qty <= 29)
                                    totalFee = 110.0;
                                else if (qty <= 11) {
                                    price = 10;
                                    totalFee = price * qty;
                                }
                            }
                        }
                        FeeType ft = this.getFeeType("运输费");
                        Fee f = this.createFeeInfo(s.getCode(), s.getId(),
                                "SHIPMENT", s.getCarrier(),
                                ft, quantity, price, totalFee * rate,
                                "PAY", cr.getUnit(),
                                s.getPlatForm());
                        f.setDescription("运输费=" + price + "*" + quantity);
                        // 不足最低价，按最低价算
                        if (cr.getMinPrice() != null
                                && f.getTotalFee() < cr.getMinPrice()) {
                            totalFee = cr.getMinPrice();
                            price = totalFee;
                            qty = 1d;
                            f.setUnit("TICKET");
                            f.setTotalFee(totalFee * rate);
                            f.setPrice(price);
                            f.setQuantity(qty);
                            f.setRemark(f.getRemark() + "不足最低价，按最低价算"
                                    + cr.getMinPrice());
                        }
                        this.commonDao.store(f);
                    }
                    // 送货费
                    double shf = cr.getDeliveryFee() == null ? 0
                            : cr.getDeliveryFee();
                    // Fixed delivery fees for certain recipient names replace the contract value.
                    // They take effect only when the contract itself has a positive delivery fee.
                    if (toName.equals("青岛三电")) {
                        shf = 150.0;
                    }
                    if (toName.equals("青岛进仓")) {
                        shf = 400.0;
                    }
                    if (toName.equals("青岛海信")) {
                        shf = 350.0;
                    }
                    if (cr.getDeliveryFee() != null && cr.getDeliveryFee() > 0) {
                        // This collects every shipment that has a leg for the same contact on the
                        // same planned date, including the current one, to charge the delivery fee
                        // once per contact per day.
                        List<Long> sids = commonDao
                                .findByQuery("select l.shipment.id from Legs l where l.order.toContact.linkman=:linkman and to_char(l.order.planFromDate,'yyyy-mm-dd')=:planFromDate and l.shipment.id is not null",
                                        new String[] { "linkman", "planFromDate" },
                                        new Object[] { linkman, planFromDate });
                        FeeType ft = this.getFeeType("送货费");
                        Boolean temp = Boolean.TRUE;
                        // 同一收货人同一天已收过送货费则不再计费
                        for (Long id : sids) {
                            List<Fee> fs = commonDao
                                    .findByQuery("from Fee f where f.billId="
                                            + id
                                            + " and f.billObject='SHIPMENT' and f.feeName.id="
                                            + ft.getId());
                            if (fs.size() > 0) {
                                temp = Boolean.FALSE;
                                // Finding an existing delivery fee ends the whole method, so the
                                // unloading fee below is also skipped for this shipment.
                                return;
                            }
                        }
                        // One specific contact is charged a fixed delivery fee of 150, overriding
                        // both the contract and recipient-name values.
                        if (linkman.equals("钱立新")) {
                            shf = 150;
                        }
                        if (temp) {
                            this.createFeeInfo(s.getCode(), s.getId(),
                                    "SHIPMENT",
                                    s.getCarrier(), ft, 1, shf, shf * rate,
                                    "PAY",
                                    "TICKET", s.getPlatForm());
                        }
                    }
                    // 卸货费
                    if (cr.getCarryFee() != null && cr.getCarryFee() > 0) {
                        FeeType ft = this.getFeeType("卸货费");
                        // The unloading fee is recorded with quantity 1.0, but its total is
                        // carryFee * qty * rate. In this branch qty is still the summed piece
                        // count, unless the minimum-price step above set it to 1.
                        this.createFeeInfo(s.getCode(), s.getId(),
                                "SHIPMENT", s.getCarrier(),
                                ft, 1.0, cr.getCarryFee(), cr.getCarryFee()
                                        * qty * rate, "PAY",
                                "QUANTITY", s.getPlatForm());
                    }
                }
            }
        }
    }

	/**
	 * Builds payable fees for a leg from the first matching contract rate of its carrier; nothing
	 * is stored when no rate is found.
	 */
	public void createLegsFee(Legs l, double qty, double weight, double volume, Long fId, Long tId, String linkman,
			String toName, Long tZoneId, String planFromDate) {
		FeeType ft;
		Fee feeInfo;
		Double totalFee;
		double price;
		String remark;

		Organization carrier = l.getShipment().getCarrier();
		Long carrierId = carrier.getId();
		if (carrier.getName().indexOf("跨越") >= 0) {
			String hql = "from ContractRate c where  c.contract.balance.id=:balanceId and c.routeFee.toCity.id=:tid ";
			List<ContractRate> crs = commonDao.findByQuery(hql, new String[] { "balanceId", "tid" },
					new Object[] { carrierId, tId });

			// 匹配不到城市
			if (crs.size() <= 0) {
				hql = "from ContractRate c where  c.contract.balance.id=:balanceId"
						+ " and c.routeFee.toCity.id is null and " + " c.routeFee.toZone.id=:tZoneId ";
				crs = commonDao.findByQuery(hql, new String[] { "balanceId", "tZoneId" },
						new Object[] { carrierId, tZoneId });
			}
			if (crs.size() > 0) {
				ContractRate cr = crs.get(0);
				double rate = cr.getContract().getRate(); // 从ContractRate取
															// 汇率

				price = 0;
				// For this carrier the charge is by weight only, so the passed quantity is
				// replaced by the weight before minimums and tiers apply.
				qty = weight;
				remark = "";
				// 设置了最低起算
				if (cr.getModels() > 0 && qty < cr.getModels()) {
					qty = cr.getModels();
					remark = weight + "小于最低起算，按最低" + qty + "计算";
				}
				if (cr.getVehiclePrice() > 0) {
					// With a first-weight surcharge set, one unit is taken out of the quantity
					// because the surcharge covers it; the tier lookup below therefore uses the
					// reduced quantity.
					qty = qty - 1;
				}
				// A null first lower bound means a flat price1 for any quantity. Otherwise tiers
				// are checked in order and the first match wins; a null upper bound leaves a tier
				// open-ended. If no tier matches, price stays 0.
				if (cr.getFromRange1() == null) {
					price = DoubleUtils.format3Fraction(cr.getPrice1());
				} else if (cr.getFromRange1() != null && qty >= cr.getFromRange1()
						&& (cr.getToRange1() == null || qty <= cr.getToRange1())) {
					price = DoubleUtils.format3Fraction(cr.getPrice1());
				} else if (cr.getFromRange2() != null && qty >= cr.getFromRange2()
						&& (cr.getToRange2() == null || qty <= cr.getToRange2())) {
					price = DoubleUtils.format3Fraction(cr.getPrice2());
				} else if (cr.getFromRange3() != null && qty >= cr.getFromRange3()
						&& (cr.getToRange3() == null || qty <= cr.getToRange3())) {
					price = DoubleUtils.format3Fraction(cr.getPrice3());
				} else if (cr.getFromRange4() != null && qty >= cr.getFromRange4()
						&& (cr.getToRange4() == null || qty <= cr.getToRange4())) {
					price = DoubleUtils.format3Fraction(cr.getPrice4());
				} else if (cr.getFromRange5() != null && qty >= cr.getFromRange5()
						&& (cr.getToRange5() == null || qty <= cr.getToRange5())) {
					price = DoubleUtils.format3Fraction(cr.getPrice5());
				} else if (cr.getFromRange6() != null && qty >= cr.getFromRange6()
						&& (cr.getToRange6() == null || qty <= cr.getToRange6())) {
					price = DoubleUtils.format3Fraction(cr.getPrice6());
				} else if (cr.getFromRange7() != null && qty >= cr.getFromRange7()
						&& (cr.getToRange7() == null || qty <= cr.getToRange7())) {
					price = DoubleUtils.format3Fraction(cr.getPrice7());
				} else if (cr.getFromRange8() != null && qty >= cr.getFromRange8()
						&& (cr.getToRange8() == null || qty <= cr.getToRange8())) {
					price = DoubleUtils.format3Fraction(cr.getPrice8());
				} else if (cr.getFromRange9() != null && qty >= cr.getFromRange9()) {
					price = DoubleUtils.format3Fraction(cr.getPrice9());
				}

				if (cr.getVehiclePrice() > 0) {
					remark = remark + "首重" + cr.getVehiclePrice() + ";" + price + "*" + qty;
				}
				// Charge is the tier price times the adjusted quantity plus the first-weight
				// surcharge, e.g. weight 12, vehiclePrice 8, tier price 2.5 gives qty 11 and
				// 2.5*11+8 = 35.5, later scaled by the contract rate.
				totalFee = price * qty + cr.getVehiclePrice();
				ft = getFeeType("运输费");
				feeInfo = createFeeInfo(l.getOrder().getRelateBill3(), l.getId(), "LEGS", carrier, ft, qty, price,
						totalFee * rate, "PAY", cr.getUnit(), l.getExecuter());
				feeInfo.setDescription("运输费=" + price + "*" + qty);
				if (cr.getVehiclePrice() > 0) {
					feeInfo.setDescription(
							"首重" + cr.getVehiclePrice() + ";" + "运输费=" + price + "*" + weight);
				}
				feeInfo.setRemark(remark);
				// The minimum is compared against the already rate-scaled total, but the
				// replacement total is min price times rate, billed as one ticket.
				if (cr.getMinPrice() != null && feeInfo.getTotalFee() < cr.getMinPrice()) {
					totalFee = cr.getMinPrice();
					price = totalFee;
					qty = 1;
					feeInfo.setUnit("TICKET");
					feeInfo.setTotalFee(totalFee * rate);
					feeInfo.setPrice(price);
					feeInfo.setQuantity(qty);
					feeInfo.setRemark(feeInfo.getRemark() + "不足最低价，按最低价算" + cr.getMinPrice());
				}
				commonDao.store(feeInfo);
			}
		} else {
			String hql = "from ContractRate c where  c.contract.balance.id=:balanceId and c.routeFee.toCity.id=:tid ";
			// For this carrier a positive quantity selects weight-priced contracts, otherwise
			// quantity-priced ones.
			if (carrier.getName().equals("胜速物流")) {
				if (qty > 0) {
					hql += " and c.unit='WEIGHT'";
				} else {
					hql += " and c.unit='QUANTITY'";
				}

			}

			// The contract lookup first narrows by supervise type taken from the linkman argument
			// and falls back to the route-only query when nothing matches.
			String hql2 = hql + " and c.superviseType=:superviseType";
			List<ContractRate> crs = new ArrayList<ContractRate>();
			crs = commonDao.findByQuery(hql2, new String[] { "balanceId", "tid", "superviseType" },
					new Object[] { carrier.getId(), tId, linkman });
			if (crs.size() <= 0) {
				crs = commonDao.findByQuery(hql, new String[] { "balanceId", "tid" },
						new Object[] { carrier.getId(), tId });
			}

			if (crs.size() > 0) {
				ContractRate cr = crs.get(0);
				double rate = cr.getContract().getRate(); // 从ContractRate取
															// 汇率

				if (cr.getVehiclePrice() > 0) {
					double quantity = 0;
					if (cr.getUnit().equals("VOLUME")) {
						quantity = volume;
					} else if (cr.getUnit().equals("WEIGHT")) {
						// Weight is divided by 1000 here, so a weight of 2500 bills 2.5 units at
						// the vehicle price; an unknown unit leaves quantity 0 and a zero freight
						// total.
						quantity = weight / 1000;
					} else if (cr.getUnit().equals("QUANTITY")) {
						quantity = qty;
					} else if (cr.getUnit().equals("TICKET")) {
						quantity = 1;
					}
					price = cr.getVehiclePrice();
					totalFee = cr.getVehiclePrice() * quantity;
					if (carrier.getName().equals("零贰贰")) {
						if (toName.equals("李明")) {
							if (qty > 11 && qty <= 14) {
								totalFee = 110.0;
							} else if (qty <= 11) {
								price = 10;
								totalFee = price * qty;
							}
						} else if (qty > 11 && qty <= 29) {
							totalFee = 110.0;
						} else if (qty <= 11) {
							price = 10;
							totalFee = price * qty;
						}
					}
					ft = getFeeType("运输费");
					feeInfo = createFeeInfo(l.getOrder().getRelateBill3(), l.getId(), "LEGS", carrier, ft, quantity,
							price, totalFee * rate, "PAY", cr.getUnit(), l.getExecuter());
					feeInfo.setDescription("运输费=" + price + "*" + quantity + "*" + rate);
					if (cr.getMinPrice() != null && feeInfo.getTotalFee() < cr.getMinPrice()) {
						totalFee = cr.getMinPrice();
						price = totalFee;
						qty = 1;
						feeInfo.setUnit("TICKET");
						feeInfo.setTotalFee(totalFee * rate);
						feeInfo.setPrice(price);
						feeInfo.setQuantity(qty);
						feeInfo.setRemark(feeInfo.getRemark() + "不足最低价，按最低价算" + cr.getMinPrice());
					}
					commonDao.store(feeInfo);
				}

				double shf = cr.getDeliveryFee() == null ? 0 : cr.getDeliveryFee();
				if(toName.equals("青岛三电")){
					shf = 150d;
				}
				if(toName.equals("青岛进仓")){
					shf = 400d;
				}
				if(toName.equals("青岛海信")){
					shf = 350d;
				}
				
				// The delivery fee is only created when the contract itself has a positive
				// delivery fee; the name-based overrides above only change the amount, they never
				// enable the fee on their own.
				if (cr.getDeliveryFee() != null && cr.getDeliveryFee() > 0) {
					// Looks up every shipped leg for the same contact on the same planned day
					// (compared as yyyy-mm-dd text), so the delivery fee is charged once per
					// contact per day.
					List<Long> sids = commonDao.findByQuery("select l.id from "
							+ "Legs l where l.order.toContact.linkman=:linkman"
							+ " and to_char(l.order.planFromDate,'yyyy-mm-dd')=:planFromDate "
							+ "and l.shipment.id is not null", new String[] { "linkman", "planFromDate" },
							new Object[] { linkman, planFromDate });
					ft = getFeeType("送货费");
					Boolean temp = true;
					List<Fee> fs;
					for (Long id : sids) {
						fs = commonDao.findByQuery("from Fee f where f.billId=" + id
								+ " and f.billObject='LEGS' and f.feeName.id=" + ft.getId() + "");
						// 同一联系人当天已有送货费时不再生成后续费用
						if (fs.size() > 0) {
							temp = false;
							// Returning here also skips the unloading fee below, so a contact who
							// already has a delivery fee that day gets neither a second delivery
							// fee nor a carry fee on this leg.
							return;
						}
					}
					if(linkman.equals("王强")){
						shf= 150.0;
					}
					if (temp) {
						createFeeInfo(l.getOrder().getRelateBill3(), l.getId(), "LEGS", carrier, ft, 1, shf,
								shf * rate, "PAY", "TICKET", l.getExecuter());
					}
				}
				
				if (cr.getCarryFee() != null && cr.getCarryFee() > 0) {
					ft = getFeeType("卸货费");
					// Unit price is the carry fee, but the total is multiplied by qty, which may
					// have been changed to 1 by the minimum-price rule above.
					createFeeInfo(l.getOrder().getRelateBill3(), l.getId(), "LEGS", carrier, ft, 1, cr.getCarryFee(),
							cr.getCarryFee() * qty * rate, "PAY", "QUANTITY", l.getExecuter());
				}
			}
		}
	}

	@Override
	public void unRefreshOrderFee(List<Long> ids) {
		for (Long id : ids) {
			Order o = commonDao.load(Order.class, id);
			deleteOpFee(o);
			feeManager.refreshBillFee(id, "ORDER", Boolean.TRUE);
		}
	}

	@Override
	public void availableAndPrintOrder(List<Long> ids, Long userId) {
		availableTransOrder(ids);
	}

	/**
	 * 删除订单的系统费用，已对帐的费用不能删除
	 */
	public void deleteOpFee(Order order) {
		List<Fee> fees = commonDao
				.findByQuery(
						"from Fee f where  f.billId=:feeId and f.billCode=:billCode and (f.operator='system' or f.divideWaybill=:divideWaybill)",
						new String[] { "feeId", "billCode", "divideWaybill" },
						new Object[] { order.getId(), order.getRelateBill3(), order.getPaymentMethod() });
		for (Fee fee : fees) {
			if (fee.getBillFee() != null) {
				throw new BusinessException(order.getRelateBill3() + "费用已对帐，不能取消回单");
			}
			commonDao.delete(fee);
		}
	}

	public List<Fee> isOpFee(Order order, FeeType ft) {
		String hql = "from Fee f where  f.billId=" + order.getId() + " and f.billCode=:billCode";
		if (ft != null) {
			hql = hql + " and f.feeName.id=" + ft.getId();
		}
		List<Fee> fees = commonDao.findByQuery(hql, new String[] { "billCode" },
				new Object[] { order.getRelateBill3() });

		return fees;
	}

	/**
	 * Same rule as deleteOpFee: any fee linked to a bill fee stops the whole operation.
	 */
	public void deleteFees(List<Fee> fees) {
		for (Fee fee : fees) {
			if (fee.getBillFee() != null) {
				throw new BusinessException(fee.getBillCode() + "费用已对帐，不能取消回单");
			}
			commonDao.delete(fee);
		}
	}

	/**
	 * Keeps an existing plan. Otherwise takes the lowest-priority-value plan matching order type,
	 * origin, destination city and current platform; with no match the plan is set to null.
	 */
	private void setExecutePlan(Order order) {
		if (order.getExecutePlan() != null) {
			return;
		}
		String hql = " SELECT e.executePlan FROM ExecutePlanOrderType e where e.serviceType.id = "
				+ order.getOrderType().getId() + " and e.executePlan.fromLocation.id = "
				+ order.getFromLocation().getId() + " and "
				+ order.getToLocation().getCity().getId() + " in elements(e.executePlan.toDirection.citys) and e.executePlan.platForm.id = "
				+ PlatFormHolder.getPlatForm().getId() + " order by e.priority asc ";
		ExecutePlan plan = null;
		List<ExecutePlan> plans = commonDao.findByQuery(hql);
		if (!plans.isEmpty()) {
			plan = plans.get(0);
		}
		order.setExecutePlan(plan);
	}

	/**
	 * Unknown or null values fall back to the current time.
	 */
	private Date getBaseTime(String timeBased) {
		if ("TDAY".equals(timeBased)) {
			return DateUtil.getFirstHourOFDay();
		}
		if ("TWEEK".equals(timeBased)) {
			return DateUtil.getMondayOFWeek();
		}
		if ("TMONTH".equals(timeBased)) {
			return DateUtil.getFirstDayOfMonth();
		}
		return (new Date());
	}

	protected List<Order> loadAllOrder(List<Long> ids) {
		return commonDao.loadAll(Order.class, ids.toArray(new Long[] {}));
	}

	/**
	 * Records the received order as an already finished task, then expands legs and monitoring
	 * from the execute plan.
	 */
	private void publishEdiServerAvailableOrder(Order order) {
		String type = "";
		type = "SHIPPING_ORDER";
		TmsTask t = EntityFactory.getEntity(TmsTask.class);
		t.setMessageId(order.getId());
		t.setMessageType(type);
		t.setType("PO_RECIVED");
		t.setCreateTime(new Date());
		t.setStatus("FINISH");
		commonDao.store(t);
		legMonitorService.expandLegsAndMonitorByExecutePlan(order);
	}

	@Override
	public void unAvailableOrder(List<Long> ids) {
		unAvailableOrderSB(ids, false, null, null, null);
	}

	@Override
	public void unAvailableOrderSB(List<Long> ids, Boolean equipment, Long platFormId, Long userId, String userName) {
		// The status check runs per order, so a bad order fails after earlier orders in the list
		// were already changed.
		for (Order order : loadAllOrder(ids)) {

			// 1. 验证订单状态
			if (!"TRANS_AVAILABLE".equals(order.getStatus())) {
				throw new BusinessException("order.status.error");
			}
			order.setStatus("AVAILABLE");

			// The legs are copied first so that removal does not iterate the collection it
			// changes.
			List<Legs> legs = new ArrayList<Legs>();
			legs.addAll(order.getOrderLegs());
			order.removeAllOrderLegs(legs);

			setUpdateInfo(order);
			messageService.publishMessageRecord(new MessageRecord("ORDER_INVALID", order.getId()));

			// The APP path logs the new status as both before and after, since the status is
			// already AVAILABLE here.
			if (!equipment) {
				operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, null,
						"订单管理-订单维护", "失效", OperationHisUtil.operationHisStatus("AVAILABLE"),
						OperationHisUtil.operationHisStatus("INPUT"), order.getQuantity(), order.getWeight(),
						order.getVolume(), 0d, order.getDescription(), "TMS");
			} else {
				operationHisManager.saveOperationHis(order.getId(), order.getRelateBill3(), null, null,
						"订单管理-订单维护", "APP失效", OperationHisUtil.operationHisStatus(order.getStatus()),
						OperationHisUtil.operationHisStatus(order.getStatus()), order.getQuantity(),
						order.getWeight(), order.getVolume(), 0d,
						order.getDescription(), "TMS", true, platFormId, userId, userName);
			}
		}
	}

	@Override
	public void clearOrder(List<Long> ids) {
		for (Order order : loadAllOrder(ids)) {
			// Only locked orders can be cleared; clearing resets every detail's delta quantity to
			// zero.
			if (!order.getStatus().equals("LOCKED")) {
				throw new BusinessException("order.status.error");
			}

			order.setStatus("UNCHECK");
			if (order.getDetails().size() > 0) {
				for (OrderDetail od : order.getDetails()) {
					od.setDeltaQuantity(0D);
				}
			}
			setUpdateInfo(order);
			commonDao.store(order);
			interfaceLogManager.queryInventory(order);
		}
	}

	@Override
	public void cancelOrder(List<Long> ids) {
		for (Order order : loadAllOrder(ids)) {

			// Only INPUT or AVAILABLE orders can be cancelled; the history entry always records
			// AVAILABLE as the prior status.
			if (!order.getStatus().equals("INPUT") && !order.getStatus().equals("AVAILABLE")) {
				throw new BusinessException("order.status.error");
			}
			order.setStatus("CANCEL");
			setUpdateInfo(order);
			operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, null,
					"订单管理-订单管理", "取消", OperationHisUtil.operationHisStatus("AVAILABLE"),
					OperationHisUtil.operationHisStatus("CANCEL"), order.getQuantity(), order.getWeight(),
					order.getVolume(), 0d, order.getDescription(), "TMS");
		}
	}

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

    @Override
    @SuppressWarnings("unchecked")
    public void canelConfirmSignOrder(List<Long> ids) {
        for (Long id : ids) {
            Order order = (Order) get(Order.class, id);
            // Only SIGNED orders can be unsigned; one failing id throws and stops the rest of the
            // list.
            if (!"SIGNED".equals(order.getStatus())) throw new BusinessException("order.status.error");

            // Sign time, note and signer are cleared so the order goes back to ARRIVED as if never
            // signed.
            order.setSignTime(null);
            order.setStatus("ARRIVED");
            order.setSignNote(null);
            order.setSignBy(null);

            commonDao.store(order);
            operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, null, "回单管理-取消签收",
                    "取消签收", OperationHisUtil.operationHisStatus("SIGNED"),
                    OperationHisUtil.operationHisStatus("ARRIVED"), order.getQuantity(), order.getWeight(),
                    order.getVolume(), 0.0, order.getDescription(), "TMS");

        }
    }


    @Override
    public void stockCheck(List<Long> ids) {
        for (Order order : loadAllOrder(ids)) {
            // Only FAILED orders are reset to UNCHECK and queried again; other statuses are
            // skipped.
            if (order.getStatus().equals("FAILED")) {
                order.setStatus("UNCHECK");
                setUpdateInfo(order);
                commonDao.store(order);
                // 单一接口查询
                interfaceLogManager.queryInventory(order);
            }
        }
    }

    @Override
    public void mannulCheckInventory(List<Long> ids) {
        int i = 0;
        for (Long id : ids) {
            Order order = (Order) load(Order.class, id);
            // FAILED, CHECKING and UNCHECK orders go straight to INPUT, and the count feeds the
            // message.
            if ("FAILED".equals(order.getStatus()) || "CHECKING".equals(order.getStatus())
                    || "UNCHECK".equals(order.getStatus())) {
                order.setStatus("INPUT");
                i++;
            }
        }
        LocalizedMessage.addMessage("mannul.check.inentory", new String[]{String.valueOf(i)});
    }

    // 同一团号下的肯定同一个供应商的
    private boolean validateOrderGroupNo(Order orderToValidate) {
        // Orders with no group number need no check.
        if (StringUtils.isEmpty(orderToValidate.getGroupNo())) return true;

        List<Order> orders = commonDao.findByNamedQuery("queryOrderByGroupNo", new String[]{"groupNo"},
                new String[]{orderToValidate.getGroupNo()});
        boolean orderConsistent = true;
        for (Order order : orders) {
            // Every order with the same group number must share order type, consignor and
            // contractor.
            if (!orderToValidate.getOrderType().equals(order.getOrderType()) || // 订单类型一致
                    !orderToValidate.getConsignor().getId().equals(order.getConsignor().getId()) || // 供应商(即委托方)一致
                    !orderToValidate.getContractor().getId().equals(order.getContractor().getId())) { // 承运商一致
                orderConsistent = false;// 找到不一致的情况则为false
                break;
            }
        }

        return orderConsistent;// 最终确认是否一致

    }



    @Override
    public void storeFinalOrder(Order order) {
        // modify log;
        Order old = (Order) commonDao.load(Order.class, order.getId());
        // The change log pairs the stored quantity, weight and volume with the incoming ones, so
        // the old row must load before the store.
        ModifyLog log = new ModifyLog(old.getId(), "ORDER", old.getQuantity(), old.getWeight(),
                old.getVolume(), order.getQuantity(), order.getWeight(), order.getVolume(), UserHolder.getUser());
        store(log);
        this.setUpdateInfo(order);
        store(order);
    }

    @Override
    public void editFinalDetails(Long orderId, OrderDetail orderDetail, String packageUnit) {
        OrderDetail old = (OrderDetail) commonDao.load(OrderDetail.class, orderDetail.getId());
        ModifyLog log = new ModifyLog(old.getId(), "ORDER_DETAIL", old.getQuantity(), old.getWeight(),
                old.getVolume(), orderDetail.getQuantity(), orderDetail.getWeight(), orderDetail.getVolume(),
                UserHolder.getUser());
        store(log);
        store(orderDetail);
    }

    @Override
    public void removeOrders(List<Long> ids) {
        for (Long id : ids) {
            Order order = (Order) this.load(Order.class, id);

            // Only AVAILABLE or CANCEL orders may be deleted.
            if (!order.getStatus().equals("AVAILABLE") && !order.getStatus().equals("CANCEL")) {
                throw new BusinessException(order.getRelateBill3() + "状态错误");
            }
            operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, null, "运输订单管理-运输订单维护",
                    "删除", OperationHisUtil.operationHisStatus("INPUT"),
                    OperationHisUtil.operationHisStatus("AVAILABLE"), order.getQuantity(), order.getWeight(),
                    order.getVolume(), 0.0, order.getDescription(), "TMS");
            // 先删除库存
            List<PackDetail> ps = commonDao
                    .findByQuery("from PackDetail d where d.order.id=" + order.getId());

            if (ps.size() > 0) {
                commonDao.deleteAll(ps);
            }

            // 再删除详细
            List<OrderDetail> ds = commonDao.findByQuery("from OrderDetail d where d.order.id=" + order.getId());
            if (ds.size() > 0) {
                commonDao.deleteAll(ds);
            }
            // 删除订单
            commonDao.delete(order);
            operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, null, "运输订单管理-运输订单维护",
                    "删除", OperationHisUtil.operationHisStatus("INPUT"),
                    OperationHisUtil.operationHisStatus("AVAILABLE"), order.getQuantity(), order.getWeight(),
                    order.getVolume(), 0.0, order.getDescription(), "TMS");
        }

    }

    @Override
    public void eidtFinalLegs(Legs leg) {
        Legs old = (Legs) commonDao.load(Legs.class, leg.getId());
        ModifyLog log = new ModifyLog(old.getId(), "LEGS", old.getQuantity(), old.getWeight(),
                old.getVolume(), leg.getQuantity(), leg.getWeight(), leg.getVolume(), UserHolder.getUser());
        store(log);
        store(leg);
    }

    @Override
    public void storeContractor(List<Long> parentIds, Long contractorId) {
        Organization contractor = (Organization) load(Organization.class, contractorId);
        for (Long id : parentIds) {
            Legs leg = (Legs) commonDao.load(Legs.class, id);
            // 去除Leg所在的批次
            if (leg.getTempShipment() != null) {
                TempShipment tempShipment = (TempShipment) commonDao.load(TempShipment.class, leg.getTempShipment()
                        .getId());
                tempShipment.removeLegs(leg);
                commonDao.store(tempShipment);
            }

            // A subcontracted leg changes only its subcontractor; otherwise contractor and
            // subcontractor are both set.
            if (leg.beSubContractor()) {
                leg.setSubContractor(contractor);
            } else {
                leg.setContractor(contractor);
                leg.setSubContractor(contractor);
            }
            commonDao.store(leg);
        }
    }

    @Override
    public void saveOrderSignedLog(OrderSignedLog orderSignedLog) {
        OrderDetail od = (OrderDetail) commonDao.load(OrderDetail.class, orderSignedLog.getOrderDetail().getId());

        double newDeltaSignQuantity = orderSignedLog.getDeltaQuantity();
        double newBadSignQuantity = orderSignedLog.getBadQuantity();

        // 如果是车上签收，则发货量为0,设定发货量为运输量
        if (od.getShipedQuantity() <= 0.0) {
            od.setShipedQuantity(od.getQuantity());
        }
        // 增加差异量及坏货量
        od.signQuantity(newDeltaSignQuantity, newBadSignQuantity);
        orderSignedLog.setOrderDetail(od);

        // The shipment is reloaded by id; with no shipment or no id, the link is cleared.
        if (orderSignedLog.getShipment() != null && (orderSignedLog.getShipment().getId() != null)) {
            orderSignedLog.setShipment((Shipment) commonDao.get(Shipment.class, orderSignedLog.getShipment().getId()));
        } else {// 车上签收，则不需要关联shipment
            orderSignedLog.setShipment(null);
        }

        orderSignedLog.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
        commonDao.store(orderSignedLog);
    }

    @Override
    public Map getLoginName(Map map) {
        Map name = new HashMap();
        name.put(1, UserHolder.getUser().getLoginName());
        return name;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void splitOrder(Map map, Long orderId) {
        Order newOrder = new Order();
        Order order = (Order) this.load(Order.class, new Long(orderId));

        // 分票后只能对INPUT，UNCHECK，CHECKING的订单进行分票操作
        if (!(order.getStatus().equals("INPUT") || order.getStatus().equals("UNCHECK")
                || order.getStatus().equals("CHECKING")) && order.isSplited()) {
            throw new BusinessException("this.is.order.status.error", new String[]{order.getStatus(), order.getCode()});
        }
        // A parent order is found by its code matching this order's relateBill3 plus the same
        // consignor, so an order that is itself a split child is refused.
        if (this.isSplited(order)) {
            throw new BusinessException("this.order.splited");
        }

        Set<Map.Entry<Long, List>> itor = map.entrySet();
        try {
            org.apache.commons.beanutils.BeanUtils.copyProperties(newOrder, order);
            newOrder.setId(null);
            newOrder.setPackages(new HashSet<OrderPackage>());
            newOrder.setOrderLegs(new HashSet<Legs>());
            newOrder.setDetails(new HashSet<OrderDetail>());
            newOrder.setFiles(new HashSet<>());
            newOrder.setStatus("INPUT");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        double quantity = 0.0;
        double weight = 0.0;
        double volume = 0.0;
        for (Map.Entry<Long, List> me : itor) {
            Long id = me.getKey();
            List values = me.getValue();

            for (OrderDetail od : order.getDetails()) {
                if (id.equals(new Long(od.getId()))) {
                    OrderDetail oDetail = new OrderDetail();
                    oDetail.setLineNo(od.getLineNo());
                    oDetail.setProduct(od.getProduct());
                    oDetail.setUnit(od.getUnit());
                    double splitQuantity = Double.parseDouble(values.get(0).toString());
                    // The split may not exceed what is still unsplit on the line; with quantity 10
                    // and 3 already split, at most 7 is allowed.
                    if (splitQuantity > od.getQuantity() - od.getSplitQuantity()) {
                        throw new BusinessException("splitQuantity.bigger.than.detailQuantity", new String[]{od
                                .getLineNo().toString()});
                    }

                    // 单位重量体积在数量改变前计算
                    double unitWeight = od.getWeight() / od.getQuantity();
                    double unitVolume = od.getVolume() / od.getQuantity();
                    od.setWeight(unitWeight * (od.getQuantity() - splitQuantity));
                    od.setVolume(unitVolume * (od.getQuantity() - splitQuantity));
                    od.setQuantity(od.getQuantity() - splitQuantity);
                    oDetail.setQuantity(splitQuantity);
                    oDetail.setWeight(unitWeight * (splitQuantity));
                    oDetail.setVolume(unitVolume * (splitQuantity));
                    quantity = quantity + splitQuantity;
                    weight = weight + unitWeight * (splitQuantity);
                    volume = volume + unitVolume * (splitQuantity);

                    newOrder.addDetail(oDetail);
                    // splitQuantity builds up the amount moved off this line, and cancelSplitOrder
                    // subtracts it again.
                    od.setSplitQuantity(od.getSplitQuantity() + splitQuantity);

                }

            }

        }
        newOrder.setQuantity(quantity);
        newOrder.setWeight(DoubleUtils.formatByPrecision(weight, 5));
        newOrder.setVolume(DoubleUtils.formatByPrecision(volume, 5));

        // 实际厂商订单号新的
        newOrder.setCode(this.getAvailableCode(order));
        // relateBill3 holds the parent's code; isSplited, getAvailableCode and cancelSplitOrder
        // all find related orders through it.
        newOrder.setRelateBill3(order.getCode());
        newOrder.setSplited(false);
        // The new order is stored first so it has an id to pass to enterCheck.
        this.store(newOrder);

        List<Long> ids = new ArrayList<Long>();
        ids.add(newOrder.getId());
        this.enterCheck(ids);
        // 更新旧订单的数量及重量体积
        order.setQuantity(order.getQuantity() - quantity);
        order.setWeight(DoubleUtils.formatByPrecision((order.getWeight() - weight), 5));
        // Volume is rounded to 7 decimals here but to 5 on the new order.
        order.setVolume(DoubleUtils.formatByPrecision(order.getVolume() - volume, 7));
        order.setSplited(true);
        this.store(order);
    }



    private boolean isSplited(Order order) {
        boolean reValue = false;

        String hql = "select count(o.id) from Order o where o.code=:code"
                + " and o.consignor.id=:consignorId";
        Object count = commonDao.findByQueryUniqueResult(hql, new String[]{"code", "consignorId"},
                new Object[]{order.getRelateBill3(), order.getConsignor().getId()});
        if (count != null && ((Number) count).longValue() > 0) {
            reValue = true;
        }
        return reValue;
    }

    private String getAvailableCode(Order order) {
        String code = order.getCode();
        // Taking the longest code first means "A_10" wins over "A_9", which a plain max on the
        // string would get wrong.
        String hql = "select max(length(o.code)) from Order o where o.relateBill3=:relateBill3"
                + " and o.consignor.id=:consignorId";
        // 已经被分票的拆单订单
        Object maxLength = commonDao.findByQueryUniqueResult(hql, new String[]{"relateBill3", "consignorId"},
                new Object[]{order.getCode(), order.getConsignor().getId()});
        // max() over no rows gives null, so a null length means no child order exists yet for this
        // parent code and consignor.
        if (maxLength != null) {
            String lastCode = (String) commonDao.findByQueryUniqueResult(
                    "select max(o.code) from Order o where o.relateBill3=:relateBill3"
                            + " and o.consignor.id=:consignorId and length(o.code)=:codeLength",
                    new String[]{"relateBill3", "consignorId", "codeLength"},
                    new Object[]{order.getCode(), order.getConsignor().getId(), maxLength});
            // Assumes the highest code of that length is "<code>_<n>"; the text after the first
            // "<code>_" is parsed as the counter, so "A_2" yields 2 and the new code is "A_3".
            String[] s = lastCode.split(code + "_");
            int i = Integer.valueOf(s[1]);
            int current = (0 < i) ? i : 0;
            code = code + "_" + (current + 1);

        } else {// 如果为第一次被分票
            code += "_1";
        }
        return code;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void cancelSplitOrder(List ids) {
        Order order = (Order) this.load(Order.class, new Long(ids.get(0).toString()));

        if (StringUtils.isEmpty(order.getRelateBill3())) {
            throw new BusinessException("order.isnot.Split");
        }
        if (!(order.getStatus().equals("INPUT") || order.getStatus().equals("UNCHECK") || order
                .getStatus().equals("CHECKING"))) {
            throw new BusinessException("this.is.order.status.error", new String[]{order.getStatus(), order.getCode()});
        }
        // The lowest id with the parent's code and consignor is taken as the parent order.
        String hql = "select min(o.id) from Order o where o.code =:code"
                + " and o.consignor.id=:consignorId";
        Object parentId = commonDao.findByQueryUniqueResult(hql, new String[]{"code", "consignorId"},
                new Object[]{order.getRelateBill3(), order.getConsignor().getId()});

        Order parentOrder = null;

        double quantity = 0.0;
        double weight = 0.0;
        double volume = 0.0;

        if (parentId != null) {
            parentOrder = (Order) this.load(Order.class, Long.valueOf(((Number) parentId).longValue()));
            if (!parentOrder.getStatus().equals("INPUT") && !parentOrder.getStatus().equals("UNCHECK")
                    && !parentOrder.getStatus().equals("CHECKING")) {
                throw new BusinessException("this.is.order.status.error",
                        new String[]{order.getStatus(), order.getCode()});
            }

            Set<OrderDetail> tt = order.getDetails();
            for (OrderDetail od : parentOrder.getDetails()) {
                for (OrderDetail orderDetail : tt) {
                    if (orderDetail.getLineNo().equals(od.getLineNo())) {
                        // Details are matched by line number, and each child line's quantity,
                        // weight and volume go back to the parent line.
                        od.setSplitQuantity(od.getSplitQuantity() - orderDetail.getQuantity());
                        od.setQuantity(od.getQuantity() + orderDetail.getQuantity());
                        od.setWeight(od.getWeight() + orderDetail.getWeight());
                        od.setVolume(od.getVolume() + orderDetail.getVolume());
                        quantity += orderDetail.getQuantity();
                        weight += orderDetail.getWeight();
                        volume += orderDetail.getVolume();

                    }
                }
            }
            // The child order is deleted only once its amounts are added back to the parent.
            commonDao.delete(order);

        }

        // The parent is marked unsplit and its totals restored only when its split quantity is
        // zero.
        if (parentOrder.getSplitQuantity() == 0) {
            parentOrder.setSplited(false);
            parentOrder.setQuantity(quantity + parentOrder.getQuantity());
            parentOrder.setWeight(DoubleUtils.formatByPrecision(weight + parentOrder.getWeight(), 5));
            parentOrder.setVolume(DoubleUtils.formatByPrecision(volume + parentOrder.getVolume(), 7));
            parentOrder.setStatus("INPUT");
        }
        this.store(parentOrder);
    }


    @Override
    @SuppressWarnings("unchecked")
    public void packPackage(Long orderId, Long caseId, Map map, String serial, Integer packQuantity) {
        Order theOrder = (Order) this.load(Order.class, orderId);
        CaseModel caseModel = (CaseModel) this.load(CaseModel.class, caseId);

        // packQuantity is the number of boxes packed and must be at least 1.
        if ((packQuantity == null) || (packQuantity.compareTo(NumberUtils.INTEGER_ONE) < 0)) {
            throw new BusinessException("pack.quantity.must.be.input");
        }

        double productQuantity = 0.0;
        Set<OrderPackageProduct> newPackageProducts = new HashSet<OrderPackageProduct>();
        Set<Map.Entry<Long, List>> selectRowIter = map.entrySet();
        for (Map.Entry<Long, List> row : selectRowIter) {
            Long selectedId = row.getKey();
            double quantity = Double.parseDouble(row.getValue().get(0).toString());

            OrderPackage theOrderPackage = (OrderPackage) this.load(OrderPackage.class, selectedId);
            // Each chosen package must hold at least quantity times packQuantity, since every box
            // takes that many.
            if (theOrderPackage.getQuantity() < (quantity * packQuantity)) {
                throw new BusinessException("input.quantity.must.less.than.package.quantity");
            }
            if (theOrderPackage.isMixPackage()) {
                throw new BusinessException("not.to.pack.mix.package");
            }

            OrderPackageProduct newOpp = new OrderPackageProduct();
            Product product = theOrderPackage.getProdcut();
            newOpp.setQuantity(quantity);
            newOpp.setProduct(product);
            newOpp.setLot(theOrderPackage.getLot());
            newOpp.setSerial(theOrderPackage.getSerial());

            if (theOrderPackage.getUnit().equals("PCS")) {
                newOpp.setUnit(product.getPackageUnit().getMuCode());
                newOpp.setUnitName(product.getPackageUnit().getMuName());
            } else { // CASE
                newOpp.setUnit(product.getPackageUnit().getCaseCode());
                newOpp.setUnitName(product.getPackageUnit().getCaseName());
            }
            newPackageProducts.add(newOpp);

            // A package used up exactly is removed from the order and deleted; a larger one just
            // keeps the rest.
            if (theOrderPackage.getQuantity() == quantity * packQuantity) {
                theOrder.getPackages().remove(theOrderPackage);
                commonDao.delete(theOrderPackage);
            } else if (theOrderPackage.getQuantity() > quantity * packQuantity) {
                theOrderPackage.setQuantity(theOrderPackage.getQuantity() - quantity * packQuantity);
                commonDao.store(theOrderPackage);
            }

            // Only the last row's quantity is kept, and it becomes the product quantity of a new
            // package.
            productQuantity = quantity;
        }

        // 组合产品相同则进行累计数量
        OrderPackage newPackage = null;
        for (OrderPackage originalPackage : theOrder.getPackages()) {
            for (OrderPackageProduct packageProduct : newPackageProducts) {
                // The new products are pointed at each candidate in turn so the Set comparison
                // that follows can match the package field too.
                packageProduct.setOrderPackage(originalPackage);
            }
            // 使用Set集合和equals函数比较两个箱召回的相同性
            if (originalPackage.getDetails().equals(newPackageProducts)) {
                newPackage = originalPackage;
                break;
            }
        }
        if (newPackage == null) {
            newPackage = (OrderPackage) EntityFactory.getEntity(OrderPackage.class);

            // The next line number is the highest on this order plus 1, or 1 when the order has no
            // packages.
            String currentLineNo = ObjectUtils.toString(commonDao.findByQueryUniqueResult(
                    "select max(op.lineNo) as lineNo from OrderPackage op where op.order.id=:orderId",
                    new String[]{"orderId"}, new Object[]{theOrder.getId()}), "");
            int nextLineNo = NumberUtils.toInt(currentLineNo, 0) + 1;
            newPackage.setLineNo(nextLineNo);
            newPackage.setQuantity(packQuantity.intValue());
            newPackage.setSerial(serial);

            newPackage.setPackageDesc(caseModel.getCaseName());
            newPackage.setType(caseModel.getCaseName());
            newPackage.setUnit("CASE");
            newPackage.setProductQuantity(productQuantity);
            // A new package's weight and volume are the case model's per-box values times the
            // number of boxes.
            newPackage.setVolume(caseModel.getVolume() * packQuantity);
            newPackage.setWeight(caseModel.getWeight() * packQuantity);

            newPackage.setOrder(theOrder);
            for (OrderPackageProduct packageProduct : newPackageProducts) {
                packageProduct.setOrderPackage(newPackage);
                newPackage.addDetails(packageProduct);
            }
            theOrder.getPackages().add(newPackage);
        } else {
            newPackage.setQuantity(newPackage.getQuantity() + packQuantity.intValue());
        }
        commonDao.store(theOrder);
    }

	@Override
	public void splitPackage(Long orderId, Map m) {

		Order order = (Order) load(Order.class, orderId);
		Set<Map.Entry<Long, List>> itor = m.entrySet();

		for (Map.Entry<Long, List> me : itor) {

			Long oppId = me.getKey();
			OrderPackage orderPackage = (OrderPackage) load(OrderPackage.class,
					oppId);
			List list = me.getValue();
			double quantity = Double.parseDouble(list.get(0).toString());

			// Only CASE packages can be split into piece packages.
			if (!"CASE".equals(orderPackage.getUnit())) {

				throw new BusinessException("package.unit.must.be.case");

			}

			// The split quantity may not exceed the package quantity; an equal quantity removes
			// the source package below, and a smaller one reduces it.
			if (orderPackage.getQuantity() < quantity) {

				throw new BusinessException("input.quantity.must.less.than.package.quantity");

			}

			for (OrderPackageProduct packageProduct : orderPackage.getDetails()) {

				Product product = (Product) load(Product.class,
						packageProduct.getProduct().getId());
				String packageDesc = product.getName();

				OrderPackageProduct newOpp = new OrderPackageProduct();
				newOpp.setQuantity(1D);
				newOpp.setProduct(product);
				newOpp.setLot(packageProduct.getLot());
				newOpp.setSerial(packageProduct.getSerial());
				newOpp.setUnit(product.getPackageUnit().getMuCode());
				newOpp.setUnitName(product.getPackageUnit().getMuName());
				OrderPackage newPackage = null;

				// Reuses an existing package whose details equal exactly this single one-piece
				// line, relying on the equality of package products; the line is re-pointed at
				// each candidate first so that the comparison can succeed.
				for (OrderPackage originalPackage : order.getPackages()) {

					Set<OrderPackageProduct> newPackageProducts = new HashSet<OrderPackageProduct>();
					newOpp.setOrderPackage(originalPackage);
					newPackageProducts.add(newOpp);

					if (originalPackage.getDetails().equals(
							newPackageProducts)) {
						newPackage = originalPackage;
						break;
					}

				}

				if (newPackage == null) {

					newPackage = (OrderPackage) EntityFactory
							.getEntity(OrderPackage.class);
					newOpp.setOrderPackage(newPackage);

				}

				// A package found among the order's packages is normally persisted, so isNew
				// decides between starting a fresh PCS package and adding to the one found.
				if (newPackage.isNew()) {

					newOpp.setOrderPackage(newPackage);
					newPackage.addDetails(newOpp);
					newPackage.setProductQuantity(1D);
					newPackage
							.setQuantity(quantity * packageProduct.getQuantity());
					newPackage.setWeight(product.getPackageUnit()
							.getMuWeight());
					newPackage
							.setVolume(product.getPackageUnit().getMuVolume());
					newPackage.setLot(packageProduct.getLot());
					newPackage.setSerial(packageProduct.getSerial());

					// The next line number is the current maximum for the order plus one; with no
					// packages the query gives null, ToString gives "", and numbering starts at 1.
					String currentLineNo = ObjectUtils
							.toString(
									commonDao
											.findByQueryUniqueResult(
													"select max(op.lineNo) as lineNo from OrderPackage op where op.order.id=:orderId",
													new String[] { "orderId" },
													new Object[] { order.getId() }),
									"");
					int nextLineNo = NumberUtils.toInt(currentLineNo, 0) + 1;

					newPackage.setPackageDesc(packageDesc);
					newPackage.setDimension(new StringBuilder(String.valueOf(product
							.getPackageUnit().getMuLength())).append("*")
							.append(product.getPackageUnit().getMuWidth())
							.append("*")
							.append(product.getPackageUnit().getMuHeight())
							.toString());
					newPackage.setUnit("PCS");
					newPackage.setLineNo(nextLineNo);
					newPackage.setType(product.getName());
					newPackage.setOrder(order);
					order.getPackages().add(newPackage);

				} else {

					double originalQty = newPackage.getQuantity();
					double currentQty = newPackage.getQuantity() + quantity
							* packageProduct.getQuantity();
					newPackage.setQuantity(currentQty);
					// Weight and volume are scaled in proportion to quantity, e.g. 10 units at
					// weight 50 growing to 15 give 75; an existing quantity of zero would divide
					// by zero.
					newPackage.setWeight(newPackage.getWeight() / originalQty* currentQty);
					newPackage.setVolume(newPackage.getVolume() / originalQty * currentQty);
				}

			}

			if (orderPackage.getQuantity() == quantity) {

				order.getPackages().remove(orderPackage);
				commonDao.delete(orderPackage);

			} else if (orderPackage.getQuantity() > quantity) {

				orderPackage.setQuantity(orderPackage.getQuantity() - quantity);
				commonDao.store(orderPackage);

			}

		}

		commonDao.store(order);

	}

	@Override
	public void cancelContractor(List<Long> ids) {
		for (Long id : ids) {
			Legs leg = (Legs) commonDao.load(Legs.class, id);
			//Set execute as contractor
			if (leg.getContractor() == leg.getSubContractor()
					&& leg.getContractor() != leg.getExecuter()) {
				//如果订单已经计划，则删掉该orderleg关联的所有临时运单
				if (leg.getTempShipment() != null) {
					TempShipment tempShipment = (TempShipment) commonDao.load(TempShipment.class, leg.getTempShipment().getId());
					tempShipment.removeLegs(leg);
					commonDao.store(tempShipment);
				}
				leg.setExecuterAndContractor(leg.getExecuter());
			}
			commonDao.store(leg);
		}
	}

	@Override
	public void cancelSubcontractor(List<Long> ids){
		for (Long id : ids) {
			Legs leg = (Legs) commonDao.load(Legs.class, id);
			// Cancelling is refused when no separate subcontractor exists, or when the contractor
			// also executes the leg.
			if(leg.getContractor() == leg.getSubContractor() || leg.getContractor() == leg.getExecuter()){
				throw new BusinessException("order.status.error");
			}
			//如果订单已经计划，则删掉该orderleg关联的所有临时运单
			if(leg.getTempShipment() != null){
				TempShipment tempShipment = (TempShipment) commonDao.load(TempShipment.class, leg.getTempShipment().getId());
				tempShipment.removeLegs(leg);
				commonDao.store(tempShipment);
			}
			leg.setSubContractor(leg.getContractor());
			commonDao.store(leg);
		}
	}
	//司机装车打包
	@Override
	public void packingLeg(Long legId, Map map,Double volume, Double weight,Integer caseCode) {
		Legs leg = (Legs) load(Legs.class, legId);
		Set<Map.Entry<Long, List>> itor = map.entrySet();
		double packQuantity = 0d;
		double packWeight = 0d;
		double packVolume = 0d;
		for (Map.Entry<Long, List> me : itor) {
			Long oppId = me.getKey();
			LegPackageProduct opp = (LegPackageProduct) load(LegPackageProduct.class,oppId);
			List list = me.getValue();
			double quantity = Double.parseDouble(list.get(0).toString());
			packQuantity += quantity;
			packWeight += opp.getProduct().getPackageUnit().getMuWeight()*quantity;
			packVolume += opp.getProduct().getPackageUnit().getMuVolume()*quantity;
		}
		LegPackage orPackage = (LegPackage) EntityFactory.getEntity(LegPackage.class);
		orPackage.setPackageDesc("CASE");
		orPackage.setVolume(packVolume);
		orPackage.setWeight(packWeight);
		// The caller's case code is used directly as the line number of the new case.
		orPackage.setLineNo(caseCode);
		orPackage.setQuantity(1D);
		orPackage.setProductQuantity(packQuantity);
		orPackage.setUnit("CASE");
		orPackage.setType("CASE");
		orPackage.setLeg(leg);
		
		// The same entry set is walked three times; every map value must be a non-empty list whose
		// first item parses as a double quantity, or parseDouble fails.
		for (Map.Entry<Long, List> me : itor) {
			boolean flag = false;
			Long oppId = me.getKey();
			LegPackageProduct opp = (LegPackageProduct) load(LegPackageProduct.class,oppId);
			List qlist = me.getValue();
			double quantity = Double.parseDouble(qlist.get(0).toString());
			// Expects exactly one order detail for this product and order; the clone below copies
			// from it.
			OrderDetail od = (OrderDetail) commonDao
					.findByQueryUniqueResult(
							"FROM OrderDetail od WHERE od.product.id = :productid and od.order.id = :orderid",
							new String[] { "productid", "orderid" },
							new Object[] { opp.getProduct().getId(),leg.getOrder().getId() });
			/*检查这个虚拟包装中是否已经有这个产品了，
			 * 如果有用累加数量的方法
			 */
			for(LegPackageProduct detail : orPackage.getDetails()){
				// Lines for the same product are merged into one, so the case holds at most one
				// line per product.
				if(od.getProduct().getId().equals(detail.getProduct().getId())){
					detail.setQuantity(detail.getQuantity()+quantity);
					flag = true;
				}
			}
			if(!flag){
				LegPackageProduct opp1 = orPackage.cloneLegPackageProduct(od);
				opp1.setQuantity(quantity);
				opp1.setUnit(opp1.getProduct().getPackageUnit().getMuCode());
				opp1.setUnitName(opp1.getProduct().getPackageUnit().getMuName());
				orPackage.addDetail(opp1);
			}
		}
		/**
		 * 将LegPackage放到leg中
		 */
		leg.getPackages().add(orPackage);
		/**
		 * 从原有包装中扣除已装箱的产品
		 */
		Set<LegPackage> packages = leg.getPackages();
		Iterator packageit = packages.iterator();
		while(packageit.hasNext()){
			LegPackage orderPackage = (LegPackage) packageit.next();
			double packagequantity = 0d;
			double casequantity =0d;
			boolean flag = false;
			Set<LegPackageProduct> packageProducts = orderPackage
					.getDetails();
			Iterator it = packageProducts.iterator();
			while(it.hasNext()){
				LegPackageProduct orderpackageproduct = (LegPackageProduct) it
						.next();
				for(Map.Entry<Long, List> me : itor){
					Long oppId = me.getKey();
					List qlist = me.getValue();
					double quantity = Double.parseDouble(qlist.get(0).toString());

					if (oppId.equals(orderpackageproduct.getId())) {
						flag = true;
						//是CASE就删除，并设置productCount
						if(orderPackage.getQuantity() > 1D){
							// For a multi-case package a line is removed only when the quantity
							// taken equals the whole package's product count; otherwise line
							// quantities are left and only package totals change below.
							if(orderPackage.getProductQuantity()==quantity && orderpackageproduct.getId().equals(oppId)){
								it.remove();
								orderPackage.getDetails().remove(orderpackageproduct);
								commonDao.delete(orderpackageproduct);
							}
							casequantity = orderpackageproduct.getQuantity();
						}else if (orderpackageproduct.getQuantity() == quantity) {
							if (orderpackageproduct.getId().equals(oppId)) {
								it.remove();
								orderPackage.getDetails().remove(orderpackageproduct);
								commonDao.delete(orderpackageproduct);
							}
						} else if (orderpackageproduct.getQuantity() > quantity) {
							orderpackageproduct.setQuantity(orderpackageproduct.getQuantity() -
									quantity);
						}
						packagequantity += quantity;
					}
				}
			}
			if(flag == true){
				//如果是case的
				if(orderPackage.getQuantity() > 1D){
					// Quantities are doubles compared with ==, so the package is deleted only when
					// the taken amount matches the recorded product count exactly.
					if(orderPackage.getProductQuantity() == packagequantity){
						packageit.remove();
						leg.getPackages().remove(orderPackage);
						commonDao.delete(orderPackage);
						continue;
					}
					if(orderPackage.getProductQuantity() > packagequantity){
						// Case count is recomputed from remaining products over products per case,
						// e.g. 24 left with 6 per case gives 4; casequantity is the per-case
						// quantity of the last matched line and must not be zero.
						orderPackage.setQuantity((orderPackage.getProductQuantity()-packagequantity)/casequantity);//只是更改count总数，而不改单个case中phycal pack的count
						orderPackage.setProductQuantity(orderPackage.getProductQuantity()-packagequantity);
					}
					continue;
				}else{
					//不是case的
					if(orderPackage.getProductQuantity() == packagequantity){
						packageit.remove();
						leg.getPackages().remove(orderPackage);
						commonDao.delete(orderPackage);
						continue;
					}
					if(orderPackage.getProductQuantity() > packagequantity){
						orderPackage.setProductQuantity(orderPackage.getProductQuantity()-packagequantity);
					}
				}
			}
		}
	}
	
	/*
	 * 司机将多的LegPackage拆分
	 * 1.检查是否PCS类中有产品是合乎的，有就合并
	 * 2.没有就生成一个虚拟包装
	 */
	@Override
	public void splitLegPackage(Long legId, Map map) {
		Legs leg = (Legs) load(Legs.class, legId);
		Set<Map.Entry<Long, List>> itor = map.entrySet();
		for (Map.Entry<Long, List> me : itor) {
			boolean flag = false;
			Long lppId = me.getKey();
			LegPackageProduct lpp = (LegPackageProduct) load(LegPackageProduct.class, lppId);
			OrderDetail od = (OrderDetail) commonDao.findByQueryUniqueResult("FROM OrderDetail od WHERE od.product.id = :productid and od.order.id = :orderid",
					new String[] { "productid", "orderid" }, new Object[] { lpp.getProduct().getId(),leg.getOrder().getId() });
			
			//检查是否拥有LegPackage中也拥有这个产品，如果有累加，如果没直接加一个新的
			Set<LegPackage> packages = leg.getPackages();
			Iterator packageit = packages.iterator();
			while(packageit.hasNext()){
				LegPackage legPackage = (LegPackage) packageit.next();
				if(legPackage.getUnit().equals("PCS")){
					for(LegPackageProduct lpp1 : legPackage.getDetails()){
						if(lpp1.getProduct().getId().equals(lpp.getProduct().getId())){
							// Merging into a PCS package that already holds the product adds the
							// moved line's quantity to both the package count and the product
							// count.
							legPackage.setQuantity(legPackage.getQuantity()+lpp.getQuantity());
							legPackage.setProductQuantity(legPackage.getProductQuantity()+lpp.getQuantity());
							flag=true;
						}
					}
				}
				// The source package loses the moved quantity, and a package left at zero products
				// is deleted below.
				if(lpp.getLegPackage().getId().equals(legPackage.getId())){//看看是不是这个包装删除对了该产品
					legPackage.setProductQuantity(legPackage.getProductQuantity()-lpp.getQuantity());
				}
				/**
				 * 删除orderpackageproduct
				 */
				Set<LegPackageProduct> packageProducts = legPackage.getDetails();
				Iterator it = packageProducts.iterator();
				while(it.hasNext()){
					LegPackageProduct orderpackageproduct = (LegPackageProduct) it.next();
					if(lpp.getId().equals(orderpackageproduct.getId())){
						it.remove();
						legPackage.getDetails().remove(orderpackageproduct);
						commonDao.delete(orderpackageproduct);
					}
				}
				if(legPackage.getProductQuantity() == 0){
					packageit.remove();
					leg.getPackages().remove(legPackage);
					commonDao.delete(legPackage);
				}
			}
			((HibernateDaoSupport)commonDao).getHibernateTemplate().flush();
			if(!flag){
				LegPackage orPackage = (LegPackage) EntityFactory.getEntity(LegPackage.class);
				orPackage.setPackageDesc(lpp.getProduct().getPackageUnit().getCaseName());
				orPackage.setVolume(lpp.getProduct().getPackageUnit().getMuVolume() * lpp.getQuantity());
				orPackage.setWeight(lpp.getProduct().getPackageUnit().getMuWeight() * lpp.getQuantity());
				orPackage.setQuantity(lpp.getQuantity());
				orPackage.setProductQuantity(lpp.getQuantity());
				orPackage.setUnit("PCS");
				orPackage.setType(lpp.getProduct().getType().getName());
				orPackage.setLeg(leg);
				// New split packages are numbered above the highest existing line number and never
				// below 1001, so they stay apart from ordinary order lines.
				int lineNo = 1000;
				for(LegPackage lp : leg.getPackages()){
					if(lineNo < lp.getLineNo()){
						lineNo = lp.getLineNo();
					}
				}
				orPackage.setLineNo(lineNo+1);
				LegPackageProduct opp1 = orPackage.cloneLegPackageProduct(od);
				opp1.setQuantity(1D);
				opp1.setUnit(opp1.getProduct().getPackageUnit().getMuCode());
				opp1.setUnitName(opp1.getProduct().getPackageUnit().getMuName());
				orPackage.addDetail(opp1);
				leg.getPackages().add(orPackage);
			}
		}
	}

	@Override
	public Double initpackagevolume(Map map) {
		Long caseid = (Long) map.get("caseModel");
		CaseModel casemodel = (CaseModel) load(CaseModel.class,caseid);
		return casemodel.getVolume();
	}
	
	@Override
	public Double initPackageWeight(Map map) {
		Long caseid = (Long) map.get("caseModel");
		CaseModel casemodel = (CaseModel) load(CaseModel.class,caseid);
		return casemodel.getWeight();
	}
	
	@Override
	public String plannedarrivaltime(Map map){
		// "hh" gives a 12-hour clock with no AM/PM, so a result such as 02:30 is ambiguous; only
		// the time of day is returned, not the date.
		SimpleDateFormat sdf=new SimpleDateFormat("hh:mm");
		Long orderid = (Long) map.get("orders.id");
		Order order = (Order) load(Order.class,orderid);
		String fromCity = order.getFromCityCountiy().getName();
		String toCity = order.getToCityCountiy().getName();
		String siteName = new StringBuilder(String.valueOf(fromCity)).append("-").append(toCity).toString();
		RouteFee routeFee=null;
		Date orderdate = order.getOrderDate();
		Long time =orderdate.getTime();
		List<RouteFee> routeFees=commonDao.findByQuery(" from RouteFee r where r.name=:name ",new String[]{"name"},new Object[]{siteName});
		// Only the first route fee named "fromCity-toCity" is used; with no match an empty string
		// is returned.
		if(routeFees.size()>0){
			 routeFee=routeFees.get(0);
	         // A null shipment method fails here; any method not listed gives the order time
	         // unchanged.
	         if(order.getShipmentMethod().equals("TRUCK")){
	        	 // Transit time is in minutes, truncated to int and converted to milliseconds,
	        	 // e.g. 90 gives 5,400,000 ms; int arithmetic overflows above about 35,791
	        	 // minutes.
	        	 time = time+((int)routeFee.getTransportationAging()*1000*60);
	        	 return sdf.format(time);
	         }else if(order.getShipmentMethod().equals("RAILWAY")){
	        	 time = time+((int)routeFee.getTransportationAging2()*1000*60);
	        	 return sdf.format(time);
	         }else if(order.getShipmentMethod().equals("SPECIAL_CAR")){
	        	 time = time+((int)routeFee.getTransportationAging3()*1000*60);
	        	 return sdf.format(time);
	         }else if(order.getShipmentMethod().equals("ZERO_SINGLE")){
	        	 time = time+((int)routeFee.getTransportationAging4()*1000*60);
	        	 return sdf.format(time);
	         }else if(order.getShipmentMethod().equals("AIR")){
	        	 time = time+((int)routeFee.getTransportationAging5()*1000*60);
	        	 return sdf.format(time);
	         }else if(order.getShipmentMethod().equals("URGENT")){
	        	 time = time+((int)routeFee.getTransportationAging6()*1000*60);
	        	 return sdf.format(time);
	         }else if(order.getShipmentMethod().equals("AIR_URGENT")){
	        	 time =time+((int)routeFee.getTransportationAging7()*1000*60);
	        	 return sdf.format(time);
	         }else if(order.getShipmentMethod().equals("HIGHWAY")){
	        	 time =time+((int)routeFee.getTransportationAging8()*1000*60);
	        	 return sdf.format(time);
	         }else{
	        	 return sdf.format(time);
	         }
		}else{
			return "";
		}
          
        
	}
	
	@Override
	public void fee(Long id, Long feeTypeId, double moneyFeeamount,String remark) {
		Order order=(Order)commonDao.load(Order.class, id);
		FeeType feeType=(FeeType)commonDao.load(FeeType.class, feeTypeId);
		// The fee summary on the order is a ';'-joined list of "name:amount" entries, e.g.
		// "Freight:120.0;Toll:30.5"; deleteFee and updateFee find entries by rebuilding this exact
		// text, so the format must stay in step across all three methods.
		FeeDetails fee=new FeeDetails();
		KeyFeeDetails keyFee=new KeyFeeDetails();
		if("".equals(order.getFeeDetail()) ||order.getFeeDetail()==null){
			order.setFeeDetail(new StringBuilder(String.valueOf(feeType.getName())).append(":").append(moneyFeeamount).toString());
		}else{
			order.setFeeDetail(new StringBuilder(String.valueOf(order.getFeeDetail())).append(";").append(feeType.getName()).append(":").append(moneyFeeamount).toString());
		}
		keyFee.setJointId(id);
		fee.setFeeAmount(moneyFeeamount);
		keyFee.setFeeType(feeType);
		keyFee.setJointObject("Order");
		fee.setJointC(keyFee);
		fee.setRemark(remark);
		commonDao.store(fee);
	}

	@Override
	public void deleteFee(List<Long> ids) {
		for (Long id:ids) {
			FeeDetails fee=(FeeDetails)commonDao.load(FeeDetails.class, id);
			Order order=(Order)commonDao.load(Order.class, fee.getJointC().getJointId());
			// An order whose fee summary is null fails here; an empty summary splits into one
			// empty entry, which is skipped because it does not match.
			String[] feeDetail=order.getFeeDetail().split(";");
			// An entry is matched by its full "name:amount" text, so every entry with the same
			// name and amount is dropped, not only the one for this fee.
			String details=new StringBuilder(String.valueOf(fee.getJointC().getFeeType().getName())).append(":").append(fee.getFeeAmount()).toString();
			//循环判断字符串，并删除编辑的那条数据
			String str="";
			for(int i=0;i<feeDetail.length;i++){
				if(!feeDetail[i].equals(details)){
					if(str.isEmpty()){
						str=feeDetail[i];
					}else{
						str=new StringBuilder(String.valueOf(str)).append(";").append(feeDetail[i]).toString();
					}
				}
			}
			order.setFeeDetail(str);
			commonDao.delete(fee);
		}
		
	}

	@Override
	public void updateFee(FeeDetails fee) {
		FeeDetails fe=(FeeDetails)commonDao.load(FeeDetails.class, fee.getId());
		KeyFeeDetails keyFee=fe.getJointC();
		Order order=(Order)commonDao.load(Order.class, fee.getJointC().getJointId());
		FeeType feeType=(FeeType)commonDao.load(FeeType.class, fee.getJointC().getFeeType().getId());
		// As in deleteFee, a null fee summary on the order fails at the split.
		String[] feeDetail=order.getFeeDetail().split(";");
		// The old entry text is built from the stored fee before the new values are applied; every
		// entry equal to it is rewritten to the new type name and amount.
		String details=new StringBuilder(String.valueOf(fe.getJointC().getFeeType().getName())).append(":").append(fe.getFeeAmount()).toString();
		//循环判断字符串，并更新编辑的那条数据
		String str="";
		for(int i=0;i<feeDetail.length;i++){
			if(feeDetail[i].equals(details)){
				feeDetail[i]=new StringBuilder(String.valueOf(feeType.getName())).append(":").append(fee.getFeeAmount()).toString();
			}
			if(i==0){
				str=feeDetail[i];
			}else{
				str=new StringBuilder(String.valueOf(str)).append(";").append(feeDetail[i]).toString();
			}
		}
		order.setFeeDetail(str);
		keyFee.setFeeType(fee.getJointC().getFeeType());
		keyFee.setJointId(fee.getJointC().getJointId());
		keyFee.setJointObject(fee.getJointC().getJointObject());
		fe.setJointC(keyFee);
		fe.setFeeAmount(fee.getFeeAmount());
		commonDao.store(fe);
		
	}
    
    @Override
    public void newOrderDetailFee(Long id, Long feeTypeId, double moneyFeeamount, String remark) {
    	OrderDetail od = commonDao.load(OrderDetail.class, id);
    	FeeType feeType = commonDao.load(FeeType.class, feeTypeId);
    	FeeDetails fee = new FeeDetails();
    	KeyFeeDetails keyFee = new KeyFeeDetails();
    	// Fee detail is a semicolon separated list of "name:amount" entries; each new fee appends
    	// one entry.
    	if(!"".equals(od.getFeeDetail()) && od.getFeeDetail() != null) {
    		od.setFeeDetail(od.getFeeDetail() + ";" + feeType.getName() + ":" + moneyFeeamount);
    	} else {
    		od.setFeeDetail(feeType.getName() + ":" + moneyFeeamount);
    	}
    	keyFee.setJointId(id);
    	fee.setFeeAmount(moneyFeeamount);
    	keyFee.setFeeType(feeType);
    	keyFee.setJointObject("OrderDetail");
    	fee.setJointC(keyFee);
    	fee.setRemark(remark);
    	commonDao.store(fee);
    }
    
    @Override
    public void deleteOrderDetailFee(List<Long> ids) {
    	for(Long id : ids) {
    		FeeDetails fee = commonDao.load(FeeDetails.class, id);
    		OrderDetail od = commonDao.load(OrderDetail.class, fee.getJointC().getJointId());
    		String[] feeDetail = od.getFeeDetail().split(";");
    		// Entries are matched by the exact "name:amount" text, so every entry equal to this
    		// fee is removed, including duplicates from other fees with the same type and amount.
    		String details = fee.getJointC().getFeeType().getName() + ":" + fee.getFeeAmount();
    		String str = "";
    		for(int i=0;i < feeDetail.length;i++) {
    			if(!feeDetail[i].equals(details)){
    				if(str.isEmpty()) {
    					str = feeDetail[i]; 
    				} else {
    					str += ";" + feeDetail[i];
    				}
    			}
    		}
    		od.setFeeDetail(str);
    		commonDao.delete(fee);
    	}
    }
    @Override
    public void updateOrderDetailFee(FeeDetails fee) {
    	FeeDetails fe = commonDao.load(FeeDetails.class, fee.getId());
    	KeyFeeDetails keyFee = fe.getJointC();
    	OrderDetail order = commonDao.load(OrderDetail.class, fee.getJointC().getJointId());
    	FeeType feeType = commonDao.load(FeeType.class, fee.getJointC().getFeeType().getId());
    	// Reads the stored record's old type and amount before they are overwritten below, because
    	// they are needed to find the old entry.
    	String[] feeDetail = order.getFeeDetail().split(";");
		String details = fe.getJointC().getFeeType().getName() + ":" + fe.getFeeAmount();
		String str = "";
		// Every entry equal to the old "name:amount" text is replaced, not only the first, and the
		// list is rebuilt with the same order.
		for(int i=0;i < feeDetail.length;i++) {
			if(feeDetail[i].equals(details)){
				feeDetail[i] = feeType.getName() + ":" + fee.getFeeAmount();
			} 
			if(i == 0) {
				str = feeDetail[i]; 
			} else {
				str += ";" + feeDetail[i];
			}
		}
		order.setFeeDetail(str);
    	keyFee.setFeeType(fee.getJointC().getFeeType());
    	keyFee.setJointId(fee.getJointC().getJointId());
    	keyFee.setJointObject(fee.getJointC().getJointObject());
    	fe.setJointC(keyFee);
    	fe.setFeeAmount(fee.getFeeAmount());
    	commonDao.store(fe);
    }
	private void packAsDetail(Order order) {
		for (OrderDetail detail : order.getDetails()) {}
	}
	
	@Override
	public void autoAssignFirst(){
		Organization currentPlatform = PlatFormHolder.getPlatForm();
		// Only undistributed legs whose contractor, subcontractor and executer are all the current
		// platform are picked, largest volume first, so bigger legs take quota room before smaller
		// ones.
		List<Legs> toAssignLegs=this.commonDao.findByQuery("from Legs l where l.status = 'UNDISTRIBUTION' and l.contractor.id=l.subContractor.id and l.contractor.id = l.executer.id and l.executer.id = "+currentPlatform.getId()+" order by l.volume desc");
		List<Legs> failedLegs = new ArrayList<Legs>();
		Map<Long,List> groups = new HashMap<Long,List>();
		
		for(Legs leg : toAssignLegs){
			List<NetResources> nes=this.commonDao.findByQuery("from NetResources n where n.platForm.id =:pid and n.shipmentMethod = :shipmentMethod",
					new String[]{"pid","shipmentMethod"}, new Object[]{currentPlatform.getId(),leg.getShipmentMethod()});
			NetResources relateNetResources = null;
			// The first net resource that passes both the customer and the location check wins;
			// later matches are ignored.
			for(NetResources nr : nes){
				if(customerCheckPassed(leg,nr)){
					if(locationCheckPassed(leg,nr)){
						relateNetResources = nr;
						break;
					}
				}
			}
			
			if(relateNetResources != null){
				if(groups.containsKey(relateNetResources.getId())){
					List groupLegs = groups.get(relateNetResources.getId());
					groupLegs.add(leg);
					groups.put(relateNetResources.getId(),groupLegs);
				}else{
					List groupLegs = new ArrayList();
					groupLegs.add(leg);
					groups.put(relateNetResources.getId(), groupLegs);
				}
			}
		}
		
		// Legs are assigned one at a time, and each assignment changes the quota shares seen by
		// the next leg in the same group.
		for(Long netResources : groups.keySet()){
			List groupedlegs = groups.get(netResources);
			List sub= groupedlegs;
			Iterator it = sub.iterator();
			while(it.hasNext()){
				Legs eachleg = (Legs) it.next();
				autoAssignLegs(netResources,eachleg);
			}
		}
	}
	
	private boolean customerCheckPassed(Legs leg,NetResources nr){
		if(nr.getCustomers().contains(leg.getConsignor())){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Each end passes on the all flag, or on the first set rule in order direction, city,
	 * location; an id of 0 counts as not set. The location rule compares references, not ids.
	 */
	private boolean locationCheckPassed(Legs leg,NetResources nr){
		boolean fromPassed = false;
		boolean toPassed = false;
		if(nr.isFromAll()){
			fromPassed = true;
		}else{
			if(nr.getFromTransDirection()!= null && nr.getFromTransDirection().getId() != 0
					&& nr.getFromTransDirection().getCitys().contains(leg.getFromLocation().getCity())){
				fromPassed = true;
			}else if(nr.getFromCity() != null && nr.getFromCity().getId() != 0
					&& nr.getFromCity().getId() == leg.getFromLocation().getCity().getId()){
				fromPassed = true;
			}else if(nr.getFromTransLocation() != null && nr.getFromTransLocation().getId() != 0
					&& nr.getFromTransLocation() == leg.getFromLocation()){
				fromPassed = true;
			}
		}
		if(nr.isToAll()){
			toPassed = true;
		}else{
			if(nr.getToTransDirection()!= null && nr.getToTransDirection().getId() != 0
					&& nr.getToTransDirection().getCitys().contains(leg.getToLocation().getCity())){
				toPassed = true;
			}else if(nr.getToCity() != null && nr.getToCity().getId() != 0
					&& nr.getToCity().getId() == leg.getToLocation().getCity().getId()){
				toPassed = true;
			}else if(nr.getToTransLocation() != null && nr.getToTransLocation().getId() != 0
					&& nr.getToTransLocation() == leg.getToLocation()){
				toPassed = true;
			}
		}
		
		if(fromPassed && toPassed){
			return true;
		}
		
		return false;
	}
	
	// Assigns the leg to the carrier furthest below its quota share, then updates all quota shares
	private void autoAssignLegs(Long nrId,Legs leg){
		NetResources nr = this.commonDao.load(NetResources.class, nrId);
		Set<Quota> quatas = nr.getQuotas();
		Organization org = null;
	    Double perc = -100.0;
	    Double currentAmount = 0.0;
		for(Quota quota : quatas){
			// Picks the quota with the largest gap between its target percentage and its current
			// share; the starting value of -100 lets any carrier win on the first pass, and ties
			// keep the earlier quota in set order.
			if((quota.getPercentage()-quota.getFiniPercentage() > perc)){
				perc =quota.getPercentage()-quota.getFiniPercentage();
				org = quota.getCarrier();
			}
			// currentAmount is the total quantity over all quotas before this leg is added, used
			// as the denominator below.
			currentAmount+=quota.getQuantity();
		}
		
		Legs dbLeg = this.commonDao.load(Legs.class, leg.getId());
		dbLeg.setContractor(org);
		dbLeg.setSubContractor(org);
		this.commonDao.store(dbLeg);
		for(Quota quota : quatas){
			if(quota.getCarrier().getId().equals(org.getId())){
				// Both shares divide by the new total, currentAmount plus the leg's volume, so
				// after assignment every carrier's share sums to about 100. Example: quantities 60
				// and 40, leg volume 20 to the second carrier: shares become 50.00 and 50.00.
				quota.setFiniPercentage(DoubleUtils.formatByPrecision(((quota.getQuantity()+dbLeg.getVolume())/(currentAmount+dbLeg.getVolume()))*100, 2));
				quota.setQuantity(quota.getQuantity()+dbLeg.getVolume());
			}else{
				quota.setFiniPercentage(DoubleUtils.formatByPrecision(((quota.getQuantity())/(currentAmount+dbLeg.getVolume()))*100,2));
			}
			this.commonDao.store(quota);
		}
	}
	
	
	private String checkContract(Contract c,Date  computeDate){ 
		String description = "";
	    Date contractDateStart = c.getContractDateStart();
        Date contractDateEnd = c.getContractDateEnd();
        
        if(contractDateEnd == null){
        	description += "合同未设置有效期;"; 
        }else{
        	 if (computeDate.getTime() > contractDateEnd.getTime())
	 	     {
	 	            description += "合同已到期;";
	 	     }
        }
        if(c.getStatus().equals("OPEN")){
        	description += "合同为打开状态，需区域审核;";
        }else if(c.getStatus().equals("PART_CEHCK")){
        	description += "合同为区域审核状态，需总部审核;";
        }
       
		return description;
	}
	
	private int getVehicleCountNum(Long id){
		Order o = commonDao.load(Order.class, id);
		int vehicleCountNum = 0;
		if(o.getExtends1() != null){
			// An order line that is set but has no vehicle number counts as one vehicle, and that
			// default is written back to the order.
			int vehicleNumber1 =o.getVehicleNumber1() == null ? 1 : o.getVehicleNumber1();
			o.setVehicleNumber1(vehicleNumber1);
			vehicleCountNum +=vehicleNumber1;
			
		}
		if(o.getExtends2() != null){
			int vehicleNumber2 =o.getVehicleNumber2() == null ? 1 : o.getVehicleNumber2();
			o.setVehicleNumber2(vehicleNumber2);
			vehicleCountNum +=vehicleNumber2;
		
		}
		if(o.getExtends3() != null){
			int vehicleNumber3 =o.getVehicleNumber3() == null ? 1 : o.getVehicleNumber3();
			o.setVehicleNumber3(vehicleNumber3);
			vehicleCountNum +=vehicleNumber3;
		
		}
		if(o.getExtends4()!= null){
			int vehicleNumber4 =o.getVehicleNumber4() == null ? 1 : o.getVehicleNumber4();
			o.setVehicleNumber4(vehicleNumber4);
			vehicleCountNum +=vehicleNumber4;
			
		}
		o.setVehicleCountNum(vehicleCountNum);
		commonDao.store(o);
		return vehicleCountNum;
	}
	
	private double contractFee(Long id){
		Order o=commonDao.load(Order.class, id);
		Date computeDate=o.getOrderDate() == null?new Date():o.getOrderDate();
		List<Contract> contracts=commonDao.findByQuery("from Contract c where c.balance.id=:id and c.platForm.id=:pid and disabled=0 ", new String[]{"id","pid"}, new Object[]{o.getConsignor().getId(),PlatFormHolder.getPlatForm().getId()});
		double receivefee = 0;
		Boolean temp=Boolean.FALSE;
		// Each open contract for the consignor on this platform adds its own fee; receivefee is
		// the sum over all of them.
		if(contracts.size()>=1){
			for (Contract c : contracts) {
				double totalFee = 0;
				String remark=checkContract(c,computeDate);
				if(o.getUnit().equals("VEHICLETYPE")){
					List<ContractRate> ratesQuantity1 = null;
					ContractRate rateFee = null;
					String rateId="";
					ratesQuantity1 = getContractRate(o, c, "VEHICLETYPE");
					// More than one rate for the route is noted in the remark, but fees from all
					// matching rates are still summed into one fee.
					if(ratesQuantity1.size()>1){
						remark+=o.getExtends1().getCode()+"线路多条相同费率;";
					}
					for (ContractRate rate : ratesQuantity1) {
						rateFee = rate;
						
						if(o.getExtends1() != null){
							double price = getZCContractRatePrice(rate,o.getExtends1());
							rateId+=rate.getId()+":"+price+";";
							// Example: price 500 with vehicle number 2 gives 1000; an unset number
							// counts as 1.
							double feeAmount = price * ((o.getVehicleNumber1() == null)?1:o.getVehicleNumber1());
							totalFee += feeAmount;
						}
						if(o.getExtends2() != null){
							double price = getZCContractRatePrice(rate,o.getExtends2());
							rateId+=rate.getId()+":"+price+";";
							double feeAmount = price * ((o.getVehicleNumber2() == null)?1:o.getVehicleNumber2());
							totalFee += feeAmount;
						}
					}
					if(rateFee!=null){
						temp=Boolean.TRUE;
						Fee fee=createContractFee(o,rateFee,totalFee,1,totalFee,"TICKET");
						fee.setRateId(rateId);
						if(remark!=null&&!remark.equals("")){
							fee.setRemark(c.getCode()+remark);
						}
						if(o.isBeReturn()){
							fee.setRemark(fee.getRemark()+"（返货）");
						}
				 		fee.setRemark(fee.getTotalFee()+fee.getRemark()==null?"":fee.getRemark());
						commonDao.store(fee);
						
					}
					receivefee += totalFee;
					// Vehicle type orders skip the unit based rate pricing that follows.
					continue;
				}
				List<ContractRate> rates = getContractRate(o, c);
				for(ContractRate rate:rates){
					double quantity = 0;
					if ("QUANTITY".equals(o.getUnit())) {
						quantity = o.getQuantity();
					} else if ("WEIGHT".equals(o.getUnit())) {
						quantity = o.getWeight();
					} else if ("TICKET".equals(o.getUnit()) || "CHARTERED".equals(o.getUnit())) {
						quantity = 1;
					}else if("TRAIN".equals(o.getUnit())){
						
						// For TRAIN an unset vehicle number gives quantity 0, unlike the default
						// of 1 used elsewhere.
						quantity=(o.getVehicleNumber1() == null?0:o.getVehicleNumber1());
						
					}else if("VOLUME".equals(o.getUnit())){
						quantity=o.getVolume();
					}
					
					
					Double price = 0.0;
					Map map=getContractRatePrice(rate,quantity);
					price=(Double)map.get("price");
					totalFee=(Double) map.get("totalFee");
					String priceUnit=(String)map.get("priceUnit");
					temp=Boolean.TRUE;	
					Fee fee=createContractFee(o,rate,price,quantity,totalFee,priceUnit);
					
					if(remark!=null&&!remark.equals("")){
						fee.setRemark(c.getCode()+remark);
					}
					if(o.isBeReturn()){
						fee.setRemark(fee.getRemark()+"（返货）");
					}
			 		fee.setRemark(fee.getTotalFee()+fee.getRemark()==null?"":fee.getRemark());
					commonDao.store(fee);
					
					receivefee += totalFee;
				}
				
			}
			// A contract exists but no rate produced a fee, so a placeholder fee is created
			// against the first contract.
			if(!temp){
				this.feeManager.createContractOrderFee(o, contracts.get(0).getCode()+"找不到对应零担合同费率");
			}
			return receivefee;
		}
		
		// Reached only when no contract was found; the order gets a placeholder fee and an
		// operation history entry.
		this.feeManager.createContractOrderFee(o,"找不到对应的有效合同");
		this.operationHisManager.storeOperationHis(o.getId(), o.getRelateBill3(), null, o.getRelateBill3(), o.getConsignor().getCode()+"该客户没有签署对应合同", null, null, null, 0.0, 0.0, 0.0, 0.0, o.getRelateBill3(), "TMS");
		
		return receivefee;
	}
	
	public void autoComputeFee(List<Long> rateIds,Long billId){
		double qty = 0;
		double weight = 0;
		double volume = 0;
		String billCode="";
		Order asn = (Order) this.commonDao.load(Order.class, billId);

		qty=asn.getQuantity();
		weight=asn.getWeight();
		volume=asn.getVolume();
		billCode = asn.getCode();
		
		for(Long rateId : rateIds){
			ContractRate rate=(ContractRate) this.commonDao.get(ContractRate.class, rateId);
			double quantity = 0;
			if(rate.getUnit().equals("WEIGHT")){
				quantity = weight;
			}else if(rate.getUnit().equals("VOLUME")){
				quantity = volume;
			}else if(rate.getUnit().equals("WEIGHT_VOLUME")){
				// WEIGHT_VOLUME charges on whichever of weight or volume is larger.
				quantity = weight>volume?weight:volume;
			}else if(rate.getUnit().equals("TICKET")){
				quantity = 1;
			}else if(rate.getUnit().equals("QUANTITY")){
				quantity = qty;
			}
			
			// Quantity is raised to the rate's minimum billable amount. Example: minimum 5 and
			// weight 3 gives quantity 5.
			if(quantity < rate.getModels()){
				quantity = rate.getModels();
			}
			
			Fee fee=(Fee)EntityFactory.getEntity(Fee.class);
			fee.setBillCode(billCode);
			fee.setBillId(billId);
			fee.setBillObject("ORDER");
	
			fee.setAccount(rate.getContract().getBalance());
			fee.setQuantity(quantity);
			fee.setPrice(rate.getVehiclePrice());
			fee.setTotalFee(quantity*rate.getVehiclePrice());
			// The minimum total, when set, applies after price times quantity.
			if(rate.getMinPrice()!=null && fee.getTotalFee() < rate.getMinPrice()){
				fee.setTotalFee(rate.getMinPrice());
			}
	
			fee.setStatus("CHECK");
			fee.setFeeName(rate.getFeeType());
			fee.setTax(fee.getFeeName().getTaxRate());
	
			// Total fee includes tax. Example: total 106 at tax 6 gives 100 net and 6.00 tax.
			fee.setNoTaxFee(fee.getTotalFee()/(1+fee.getTax()/100));
			fee.setTaxFee(DoubleUtils.format2Fraction(fee.getTax()*fee.getNoTaxFee()/100));
			fee.setFeeDate(new Date());
			fee.setOperator(UserHolder.getUser().getName());
			fee.setOperatorDate(new Date());
			fee.setPayOrReceive(rate.getPayOrReceive());
			fee.setUnit(rate.getUnit());
			fee.setRemark(rate.getDescription());
			fee.setBeShare(true);
			fee.setOrderId(asn.getId());
			fee.setPlatForm(PlatFormHolder.getPlatForm());
			// This remark replaces the rate description set just above.
			fee.setRemark("最低起算"+rate.getModels()+"最低总价"+rate.getMinPrice()+"总价"+fee.getTotalFee());
			
			this.commonDao.store(fee);
		}
		
	}

	public List<ContractRate> getContractRate(Order order, Contract contract, String unit) {
		List<ContractRate> rates = commonDao.findByQuery("from ContractRate c where c.contract.id=:id and unit=:unit and superviseType=:superviseType and c.routeFee.id=:rfId ",
						new String[] {  "id","unit","superviseType","rfId"},
						new Object[] {  contract.getId(),unit,order.getSuperviseType(),order.getRouteFee().getId()	});
		// An empty result is logged against the contract but still returned, so callers get an
		// empty list rather than null.
		if(rates.size() <= 0){
			operationHisManager.storeOperationHis(contract.getId(),contract.getCode(), null, null, order.getRelateBill3()+"没有找到符合条件的整车合同费率", null, null, null, 0.0,0.0,0.0, 0.0, order.getCode(), "TMS");
		}
		return rates;
	}


	public List<ContractRate> getContractRate(Order order,Contract contract) {
		// A WEIGHT order also matches rates set up in WEIGHT_TON. Other units match only
		// themselves, because both parameters get the same value.
		List<ContractRate> rates=commonDao.findByQuery("from ContractRate c where c.contract.id=:id and unit in (:unit1,:unit2) and c.routeFee.id=:rfId " +
				"and superviseType=:superviseType ",
				new String[] {"id","unit1","unit2" ,"rfId" ,"superviseType"},
                new Object[] {contract.getId(), order.getUnit(),"WEIGHT".equals(order.getUnit())?"WEIGHT_TON":order.getUnit(),order.getRouteFee().getId(),order.getSuperviseType()});
        // An empty result is logged to the operation history against the contract and order code.
        // The empty list is still returned, so callers must handle having no rate.
        if(rates.size()<=0)
        {
            operationHisManager.storeOperationHis(contract.getId(),
                    contract.getCode(),null,null, order.getRelateBill3()+"没有找到符合条件的整车合同费率",
                    null,null, null,0d,0d,0d,0d, order.getCode(),"TMS");
        }
		return rates;
	}
	
	
	
	public Double getZCContractRatePrice(ContractRate rate,VehicleType vt)
	{
			Double price = null ;
			// The vehicle-type slots are checked in order from 1 to 10, and the first slot whose
			// type id matches vt wins. A matched slot with no price gives 0. No match at all
			// returns null, so callers must tell "not priced" (null) apart from "free" (0).
			if(rate.getVehicleType1()!=null && vt.getId().equals(rate.getVehicleType1().getId()))
			{
				 price = rate.getVehiclePrice1()==null?0:rate.getVehiclePrice1();
			}
			else if(rate.getVehicleType2()!=null  && vt.getId().equals(rate.getVehicleType2().getId()))
			{
				 price = rate.getVehiclePrice2()==null?0:rate.getVehiclePrice2();
			}
			else if(rate.getVehicleType3()!=null  && vt.getId().equals(rate.getVehicleType3().getId()))
			{
				 price = rate.getVehiclePrice3()==null?0:rate.getVehiclePrice3();
			}
			else if(rate.getVehicleType4()!=null  && vt.getId().equals(rate.getVehicleType4().getId()))
			{
				 price = rate.getVehiclePrice4()==null?0:rate.getVehiclePrice4();
			}
			else if(rate.getVehicleType5()!=null  && vt.getId().equals(rate.getVehicleType5().getId()))
			{
				 price = rate.getVehiclePrice5()==null?0:rate.getVehiclePrice5();
			}
			else if(rate.getVehicleType6()!=null  && vt.getId().equals(rate.getVehicleType6().getId()))
			{
				 price = rate.getVehiclePrice6()==null?0:rate.getVehiclePrice6();
			}
			else if(rate.getVehicleType7()!=null  && vt.getId().equals(rate.getVehicleType7().getId()))
			{
				 price = rate.getVehiclePrice7()==null?0:rate.getVehiclePrice7();
			}
			else if(rate.getVehicleType8()!=null  && vt.getId().equals(rate.getVehicleType8().getId()))
			{
				 price = rate.getVehiclePrice8()==null?0:rate.getVehiclePrice8();
			}
			else if(rate.getVehicleType9()!=null  && vt.getId().equals(rate.getVehicleType9().getId()))
			{
				 price = rate.getVehiclePrice9()==null?0:rate.getVehiclePrice9();
			}
			else if(rate.getVehicleType10()!=null  && vt.getId().equals(rate.getVehicleType10().getId()))
			{
				 price = rate.getVehiclePrice10()==null?0:rate.getVehiclePrice10();
			}
			
			return price;
	}
	
	public Map getContractRatePrice(ContractRate rate,double quantity)
	{
        Map<String,Object> map=new HashMap<String, Object>();

		// WEIGHT_TON rates take quantity in tons, so the incoming weight is divided by 1000 before
		// the tiers are matched; for example, 2500 becomes 2.5.
		if(rate.getUnit().equals("WEIGHT_TON"))
		{
			quantity = quantity/1000;
		}
		Double fromRange1 = rate.getFromRange1() == null ? 0 : rate.getFromRange1();
        Double toRange1 = rate.getToRange1() == null ? 99999 : rate.getToRange1();
        Double fromRange2 = rate.getFromRange2();
        Double toRange2 = rate.getToRange2() == null ? 99999 : rate.getToRange2();
        Double fromRange3 = rate.getFromRange3();
        Double toRange3 = rate.getToRange3() == null ? 99999 : rate.getToRange3();
        Double fromRange4 = rate.getFromRange4();
        Double toRange4 = rate.getToRange4() == null ? 99999 : rate.getToRange4();
        Double fromRange5 = rate.getFromRange5();
        Double toRange5 = rate.getToRange5() == null ? 99999 : rate.getToRange5();
        Double fromRange6 = rate.getFromRange6();
        Double toRange6 = rate.getToRange6() == null ? 99999 : rate.getToRange6();
        Double fromRange7 = rate.getFromRange7();
        Double toRange7 = rate.getToRange7() == null ? 99999 : rate.getToRange7();
        Double fromRange8 = rate.getFromRange8();
        Double toRange8 = rate.getToRange8() == null ? 99999 : rate.getToRange8();
        Double fromRange9 = rate.getFromRange9();
        Double toRange9 = rate.getToRange9() == null ? 99999 : rate.getToRange9();
        Double fromRange10 = rate.getFromRange10();
        Double toRange10 = rate.getToRange10() == null ? 99999 : rate.getToRange10();
        Double price = null; //单价
        String unit = null; //单价单位
        Double totalFee = 0d;
        double fromRange = 0.0;
        double minPrice = rate.getMinPrice() == null ? 0 : rate.getMinPrice();  //最低价
        // When tier 1 starts at 0, its unit and vehicle price are preset, so a quantity of 0 or
        // below still gets priced. The range check below will overwrite this whenever the quantity
        // falls inside some tier.
        if (fromRange1==0.0)
        {
            unit = rate.getPriceUnit1();
            price = rate.getVehiclePrice();
            fromRange = fromRange1;
        }
        // Tiers are open at the bottom and closed at the top (from < quantity <= to), and the
        // first match wins. A missing upper bound counts as 99999. A quantity above every bound
        // leaves unit and price as they were before this point, which may be null.
        if (fromRange1 < quantity && quantity <= toRange1)
        {
            unit = rate.getPriceUnit1();
            price = rate.getVehiclePrice();
            fromRange=fromRange1;
        } else if (fromRange2 != null && fromRange2 < quantity && quantity <= toRange2)
        {
            unit = rate.getPriceUnit2();
            price = rate.getPrice2() == null ? 0 : rate.getPrice2();
            fromRange=fromRange2;
        } else if (fromRange3 != null && fromRange3 < quantity && quantity <= toRange3)
        {
            unit = rate.getPriceUnit3();
            price = rate.getPrice3() == null ? 0 : rate.getPrice3();
            fromRange=fromRange3;

        } else if (fromRange4 != null && fromRange4 < quantity && quantity <= toRange4)
        {
            unit = rate.getPriceUnit4();
            price = rate.getPrice4() == null ? 0 : rate.getPrice4();
            fromRange=fromRange4;
        } else if (fromRange5 != null && fromRange5 < quantity && quantity <= toRange5)
        {
            unit = rate.getPriceUnit5();
            price = rate.getPrice5() == null ? 0 : rate.getPrice5();
            fromRange=fromRange5;
        } else if (fromRange6 != null && fromRange6 < quantity && quantity <= toRange6)
        {
            unit = rate.getPriceUnit6();
            price = rate.getPrice6() == null ? 0 : rate.getPrice6();
            fromRange=fromRange6;
        } else if (fromRange7 != null && fromRange7 < quantity && quantity <= toRange7)
        {
            unit = rate.getPriceUnit7();
            price = rate.getPrice7() == null ? 0 : rate.getPrice7();
            fromRange=fromRange7;
        } else if (fromRange8 != null && fromRange8 < quantity && quantity <= toRange8)
        {
            unit = rate.getPriceUnit8();
            price = rate.getPrice8() == null ? 0 : rate.getPrice8();
            fromRange=fromRange8;
        } else if (fromRange9 != null && fromRange9 < quantity && quantity <= toRange9)
        {
            unit = rate.getPriceUnit9();
            price = rate.getPrice9() == null ? 0 : rate.getPrice9();
            fromRange=fromRange9;
        } else if (fromRange10 != null && fromRange10 < quantity && quantity <= toRange10)
        {
            unit = rate.getPriceUnit10();
            price = rate.getPrice10() == null ? 0 : rate.getPrice10();
            fromRange=fromRange10;
        }

        // A non-blank tier unit selects tiered pricing. An unknown unit value leaves totalFee at
        // 0.
        if (!CheckUtils.isTrimEmpty(unit))//分段合同价
        {
            if (unit.equals("PRICE"))//按数量
            {
                totalFee = price * quantity;
                if (totalFee < minPrice) totalFee = minPrice;
            } else if (unit.equals("TICKET")) //按票
            {
                totalFee = price * 1;
                quantity = 1;
                if (totalFee < minPrice) totalFee = minPrice;
            } else if (unit.equals("EXCEED_PRICE"))  //超出部分
            {
                // EXCEED_PRICE charges only the part above the tier's lower bound, on top of a
                // base fee. The base fee is the larger of the minimum price and the vehicle price.
                // For example, quantity 12, fromRange 10, price 5, base 100 gives 5*2+100 = 110,
                // which is reported as one unit priced at 110.
                quantity = quantity-fromRange;
                // getVehiclePrice() is unboxed here, so a null vehicle price on an EXCEED_PRICE
                // tier throws.
                if (rate.getVehiclePrice() > minPrice) minPrice = rate.getVehiclePrice();
                totalFee = price * quantity + minPrice;
                quantity = 1;
                price = totalFee;
            }
        } else  //按线路价
        {
            totalFee = price * quantity;
            if (totalFee < minPrice) totalFee = minPrice;

        }
        map.put("price",price);
        map.put("totalFee",totalFee);
        // "unit" holds the rate's quantity unit, not the tier unit. The tier unit is stored under
        // the key "priceUit", and callers must read it under that exact spelling.
        map.put("unit",rate.getUnit());
        map.put("priceUit",unit);
		return map;
	}
	/**
	 * This builds and stores a receivable fee in CHECK status for the order. totalFee is rounded
	 * to four decimals before tax is split out of it.
	 */
	public Fee createContractFee(Order o,ContractRate rate,Double price,double quantity,double totalFee,String priceUnit)
	{
		Fee fee=(Fee)EntityFactory.getEntity(Fee.class);
		fee.setBillCode(o.getRelateBill3());
		fee.setBillId(o.getId());
		fee.setBillObject("ORDER");
		fee.setGeneralDepartment(o.getDepartment());
		fee.setAccount(rate.getContract().getBalance());
		fee.setFeeName(rate.getFeeType());
		fee.setQuantity(quantity);
		fee.setPrice(price);
		fee.setTotalFee(DoubleUtils.format4Fraction(totalFee));
		fee.setStatus("CHECK");

		//tax from the fee type
		FeeType ft = (FeeType)rate.getFeeType();
		fee.setTax(ft.getTaxRate());
		// The tax rate is a percentage and is already included in the total. For example, a total
		// of 113 at 13 gives 100 without tax and 13 of tax.
		fee.setNoTaxFee(fee.getTotalFee() / (1 + fee.getTax() / 100));
		fee.setTaxFee(fee.getNoTaxFee() * fee.getTax() / 100);
		
		fee.setFeeDate(new Date());
		fee.setOperator("system");
		fee.setOperatorDate(new Date());
		fee.setPayOrReceive("RECEIVE");
		fee.setUnit(rate.getUnit());
		fee.setPlatForm(o.getContractor());
		// rateId is free text that records the price unit, the rate id and the vehicle price for
		// tracing.
		fee.setRateId("单价单位"+priceUnit+"   "+rate.getId()+":"+rate.getVehiclePrice());
		fee.setBeShare(true);
		fee.setOrderId(o.getId());
		commonDao.store(fee);
		return fee;
	}


    @Override
    public String availableOrderAndPrint(Order order,String objectType) {
        //更新打印次数
        if(objectType.equals("Order"))
            order.setOrderPrint(order.getOrderPrint()+1);
        else if(objectType.equals("ScenceOrder"))
            order.setOrderPrint(order.getShipmentPrint()+1);
        commonDao.store(order);
        //返回打印的地址
        List<GlobalParam> params = commonDao.findByQuery("from GlobalParam g where g.paramId=:paramId",
                new String[] {"paramId"},new Object[]{"reportPrintURL"});
        // Only the first reportPrintURL parameter is used. If none exists, null is returned.
        if(params.size()>0)
        {
            GlobalParam param=params.get(0);
            return  param.getValue();
        }
        return null;
    }

    /**
     * Legs are set to CHECK before their order. Ids that do not exist fail in load and stop the
     * rest of the batch.
     */
    @Override
    public void costStatusCheck(List<Long> ids) {
        for(Long id:ids)
        {
            Order order=(Order)commonDao.load(Order.class,id);
            String sql="from Legs l where l.order.id="+order.getId();
            List<Legs> legs=(List<Legs>)commonDao.findByQuery(sql);
            if(legs.size()>0)
            {
                for(Legs l:legs)
                {
                    l.setCostStatus("CHECK");
                    commonDao.store(l);
                }
            }
            order.setCostStatus("CHECK");
            commonDao.store(order);
        }
    }

    /**
     * Every fee billed to the order and to each of its legs is marked with checkFee CHECK, and
     * then the legs and the order are marked with otherStatus CHECK.
     */
    @Override
    public void otherStatusCheck(List<Long> ids) {
        for(Long id:ids)
        {
            Order order=(Order)commonDao.load(Order.class,id);
            String sql="from Legs l where l.order.id="+order.getId();
            //修改该运单上所有费用的状态
            String sql1="From Fee f where f.billObject='ORDER' and f.billId="+id;
            List<Fee> f1=(List<Fee>)commonDao.findByQuery(sql1);
            for(Fee f:f1)
            {
                f.setCheckFee("CHECK");
                commonDao.store(f);
            }

            //修改该线路上所有相关费用的状态
            List<Legs> legs=(List<Legs>)commonDao.findByQuery(sql);
            if(legs.size()>0)
            {
                for(Legs l:legs)
                {
                    l.setOtherStatus("CHECK");
                    commonDao.store(l);
                    //修改状态
                    String sql2="From Fee f where f.billObject='LEGS' and f.billId="+l.getId();
                    List<Fee> f2=(List<Fee>)commonDao.findByQuery(sql2);
                    for(Fee f:f2)
                    {
                        f.setCheckFee("CHECK");
                        commonDao.store(f);
                    }
                }
            }
            order.setOtherStatus("CHECK");
            commonDao.store(order);

        }
    }

    /**
     * @param ids 运单id
     */
    public void cancelOrderFeeCheck(List<Long> ids){
        for(Long id:ids)
        {
            Order order=(Order)commonDao.load(Order.class,id);
            //退回费用
            List<Fee> fees = (List<Fee>)commonDao.findByQuery("from Fee fee where fee.billObject='ORDER' and fee.billId=:id",
                    new String[]{"id"},new Object[]{id});
            // Reopening a fee resets its operator date back to the fee date, not to the current
            // time.
            for(Fee fee : fees){
                fee.setStatus("OPEN");
                fee.setOperator("system");
                fee.setOperatorDate(fee.getFeeDate());
                store(fee);
            }
            commonDao.store(order);
        }

    }


	@Override
	public void feeCheck(List<Long> ids) {
		for (Long id:ids)
		{
			Fee fee = (Fee)commonDao.load(Fee.class,id);
			fee.setStatus("CHECK");
			// A user must be present in UserHolder, because the operator name is read from it.
			fee.setOperator(UserHolder.getUser().getName());
			fee.setOperatorDate(new Date());
			store(fee);
		}

	}
    /**
     * @param ids 费用id
     */
	public void cancelFeeCheck(List<Long> ids){
        // This does the reverse of feeCheck, but with "system" as the operator and the fee date as
        // the operator date.
        for (Long id:ids)
        {
            Fee fee = (Fee)commonDao.load(Fee.class,id);
            fee.setStatus("OPEN");
            fee.setOperator("system");
            fee.setOperatorDate(fee.getFeeDate());
            store(fee);
        }
    }

    /**修改营业额
     * @param orderID
     * @param map 线路ID 营业额
     */
    @Override
    public void modifyOrderTurnover(Long orderID,Map map) {
        // Each key is a leg id. Only the first element of its list is read, parsed from its string
        // form into the new turnover.
        Set<Map.Entry<Long,List>> itor=map.entrySet();
        Order order=(Order)commonDao.get(Order.class,orderID);
        for(Map.Entry<Long,List> me:itor)
        {
            Legs legs=(Legs)commonDao.load(Legs.class,me.getKey());
            double oldTurnover=legs.getTurnover();
            Double turnover=Double.parseDouble(me.getValue().get(0).toString());
            legs.setTurnover(turnover);
            // Profit is recomputed from the new turnover minus the pay fee and the other fee. The
            // old turnover is unboxed, so a null turnover on a leg throws.
            legs.setProfit(legs.getTurnover()-legs.getPayfee()-legs.getOtherFee());
            commonDao.store(legs);
            operationHisManager.storeOperationHis(order.getId(),order.getRelateBill3(),null,null,
                    "回单管理-调整营业额","调整营业额",
                    OperationHisUtil.operationHisStatus("OPEN"),OperationHisUtil.operationHisStatus("CHECK"),
                    order.getQuantity(),order.getWeight(),order.getVolume(),0d,order.getDescription()+"营业额"+oldTurnover+"变为"+turnover,"TMS");
        }
        // After all the legs are updated, their summed turnover must be within 0.5 of the order's
        // receive fee, otherwise a BusinessException is thrown. A leg-level change that breaks
        // this total is rejected, so several legs must be changed together in one call.
        double turnover= (Double)commonDao.findByQuery("select nvl(sum(turnover),0) from Legs l " +
                "where l.order.id=:orderId",new String[]{"orderId"},new Object[]{orderID}).get(0);
        if(Math.abs(turnover-order.getReceivefee())>0.5)
            throw new BusinessException( order.getRelateBill3()+"对应营业额均摊金额不等于订单营业额，请重新确认");
    }

    /**
     * @param ids 订单id
     */
	@Override
	public void orderFeeCheck(List<Long> ids) {
        for(Long id:ids)
        {
            Order order=(Order)commonDao.load(Order.class,id);
            order.setCostStatus("CHECK");
            commonDao.store(order);
            operationHisManager.storeOperationHis(order.getId(),order.getRelateBill3(),null,null,
                    "回单管理-费用审核","费用审核",
                    OperationHisUtil.operationHisStatus("OPEN"),OperationHisUtil.operationHisStatus("CHECK"),
                    order.getQuantity(),order.getWeight(),order.getVolume(),0d,order.getDescription()+"营业额"+order.getReceivefee(),"TMS");
        }

	}

    @Override
    public void orderFeeCancelCheck(List<Long> ids) {
        for(Long id:ids)
        {
            Order order=(Order)commonDao.load(Order.class,id);
            // Cancelling is refused while otherStatus is CHECK, so the other-fee check has to be
            // reverted first. A null otherStatus throws here.
            if(order.getOtherStatus().equals("CHECK"))
                throw new BusinessException(order.getRelateBill3()+"成本营业额已审核，请先退回");
            order.setCostStatus("OPEN");
            commonDao.store(order);
            operationHisManager.storeOperationHis(order.getId(),order.getRelateBill3(),null,null,
                     "回单管理-费用取消审核","费用取消审核",
                    OperationHisUtil.operationHisStatus("OPEN"),OperationHisUtil.operationHisStatus("CHECK"),
                    order.getQuantity(),order.getWeight(),order.getVolume(),0d,order.getDescription()+"营业额"+order.getReceivefee(),"TMS");
        }
    }

	@Override
	public void orderFeeSubmit(Long orderID,String remark) {
		Order order=(Order)commonDao.load(Order.class,orderID);
		order.setRemark(remark);
		String hql=" from Fee f where f.billId="+orderID+" and f.billObject='ORDER'";

		List<Fee> fees=commonDao.findByQuery(hql);
		// Submission is rejected if the order carries any fee of a type that its flags say should
		// not be submitted. Check fees are rejected only when their total is positive. The remark
		// is set before the check but is stored only if no fee is rejected.
		for(Fee fee:fees)
		{
			if(fee.getFeeName().getName().equals("压车费")&&order.isGuard())
			{
				throw new BusinessException("不用提交该费用");
			}else if(fee.getFeeName().getName().equals("待时费")&&order.isWaitTime())
			{
				throw new BusinessException("不用提交该费用");
			}else if(fee.getFeeName().getName().equals("其他费")&&order.isOther())
			{
				throw new BusinessException("不用提交该费用");
			}else if (fee.getFeeName().getName().equals("查检费")&&order.isCheck()&&fee.getTotalFee()>0)
			{
				throw new BusinessException("不用提交该费用");
			}


		}
		commonDao.store(order);
        operationHisManager.storeOperationHis(order.getId(),order.getRelateBill3(),null,null,
                "回单管理-提交","提交",OperationHisUtil.operationHisStatus("OPEN"),
                OperationHisUtil.operationHisStatus("SUBMIT"),
                order.getQuantity(),order.getWeight(),order.getVolume(),0d,order.getDescription()+"营业额"+order.getReceivefee(),"TMS");

	}

    @Override
    public void feeTime(List<Long> orderID, Date feeTime) {
        for(Long id:orderID)
        {
            Order order=(Order)commonDao.load(Order.class,id);
            // The fee date is set on each order in the list and recorded in the history with blank
            // from and to states.
            order.setNodeFeeDate(feeTime);
            commonDao.store(order);
            operationHisManager.storeOperationHis(order.getId(),order.getRelateBill3(),null,null,
                    "回单管理-设置费用时间","设置费用时间","","",
                    order.getQuantity(),order.getWeight(),order.getVolume(),0d,order.getDescription()+"营业额"+order.getReceivefee(),"TMS");
        }
    }
	
	public OperationHis storeOperationHis(Long sourceId, String sourceNo, Long detailId, String detailNo,
			String sourceType, String actionName, String fromStatus, String toStatus, double quantity,
			double weight,double netWeight, double volume, String remark, String extendStr1, Long warehouseId,
			Long userId) {
		OperationHis his = (OperationHis) EntityFactory.getEntity(OperationHis.class);
		his.setSourceId(sourceId);
		his.setSourceNo(sourceNo);
		his.setDetailId(detailId);
		his.setDetailNo(detailNo);
		his.setSourceType(sourceType);
		his.setActionName(actionName);
		his.setFromStatus(fromStatus);
		his.setToStatus(toStatus);
		his.setQuantity(quantity);
		his.setWeight(weight);
		his.setExtendN1(netWeight);
		his.setExtendStr1(extendStr1);
		his.setVolume(volume);
		his.setRemark(remark);
		his.setWarehouseId(warehouseId);
		his.setExtendStr1(extendStr1);
		User user = commonDao.get(User.class, userId);
		his.setSourceId(sourceId);
		if (user != null) {
			his.setUserID(user.getId());
			his.setUserName(user.getLoginName());
		}
		his.setUpdateTime(new Date());
		commonDao.store(his);
		return his;
	}
	
	@Transactional
	@Override
	public void commitPaperSignOrder(List<Long> ids, Date paperSignDate) {
		for(Long id:ids){
			Order order = (Order)this.get(Order.class, id);
			order.setPaperSignDate(paperSignDate);
			order.setWhetherSign(true);
			this.commonDao.store(order);
		}
	}

	/**
	 * 修改平均成本
	 */
	@Transactional
	@Override
	public void modifyAvgTrimCost(Long shipmentID, Map map) {
		// The map keys are Legs ids, and the new pay fees entered for those legs must add up to
		// the shipment's total pay fee.
		Set<Map.Entry<Long,List>> itor = map.entrySet();
		Shipment shipment=(Shipment)commonDao.load(Shipment.class, shipmentID);
		double sum = 0.0;
		for(Map.Entry<Long,List> me:itor){
			Legs legs=(Legs)commonDao.load(Legs.class, me.getKey());
			double oldPayfee=legs.getPayfee();
			// Each map value is a list whose element at index 1 holds the new pay fee, parsed from
			// its string form. A list shorter than two elements, or a value that is not numeric,
			// fails here.
			Double payfee=Double.parseDouble(me.getValue().get(1).toString());
			legs.setPayfee(payfee);
			sum+=payfee;
			// Profit is recomputed from the pay fee just set, so it has to come after setPayfee.
			legs.setProfit(legs.getTurnover()-legs.getPayfee()-legs.getOtherFee());
			commonDao.store(legs);
			operationHisManager.storeOperationHis(legs.getId(), legs.getEcNo(), null, null,
					"应付费用提交-调整成本", "调整成本", OperationHisUtil.operationHisStatus("OPEN"), OperationHisUtil
							.operationHisStatus("CHECK"), legs.getQuantity(), legs.getWeight(), legs.getVolume(), 0.0,
					legs.getDescription()+"成本"+oldPayfee+"变为"+payfee, "TMS");
		}
		double pay=shipment.getPayfee();
		// Both totals are scaled by 10 and floored, so they only need to match to one decimal
		// place. For example, 123.46 and 123.44 both become 1234 and pass, while 123.46 and 123.39
		// (1234 vs 1233) throw. The exception is raised after every leg has been stored, so it
		// depends on the transaction rolling back those writes.
		pay=Math.floor(pay*10);
		sum = Math.floor(sum*10);
		if(pay!=sum)
			throw new BusinessException("调整后金额不等于总金额，请重新调整！");
	}
	
	private  double contractCZFee(Long id) {
		
		List<FeeType> fns = commonDao.findByQuery("from FeeType ft where ft.name=:name and ft.platForm.id=:platFormId", new String[] { "name","platFormId" },
				new Object[] { "场站费",PlatFormHolder.getPlatForm().getId() });
		FeeType ft = null;
		// If no fee type with this name exists for the current platform, no fee is created and 0.0
		// is returned.
		if (fns.size() > 0) {
			Order o = (Order)this.commonDao.load(Order.class, id);
			List<Contract> contracts = commonDao.findByQuery("from Contract c where c.balance.id=:id and c.platForm.id=:pid and disabled=0", new String[] { "id","pid" },
					new Object[] {o.getConsignor().getId(), PlatFormHolder.getPlatForm().getId() });
			double receivefee = 0;
			Boolean temp = false;
			ft = fns.get(0);
			if (contracts.size() >= 1) {
				for (Contract c : contracts) {
					List<ContractPrice> prices = commonDao.findByQuery(
							"from ContractPrice c where c.contract.id=:id and c.routeFee.id=:rfId",
							new String[] { "id", "rfId" }, new Object[] {
							c.getId(), o.getRouteFee().getId() });
					for (ContractPrice p : prices) {
						// A price with a positive depot number only applies when the order's count
						// of distinct non-null freight stations equals that number. Otherwise, a
						// non-empty transfer point on the price must equal the order's transfer
						// point. A blank transfer point matches any order.
						if (p.getDepotNumber() > 0) {
							List depotNumbers = commonDao.findByQuery(
									"select b.freightStstion from BranchOrder b where b.order.id=:orderId and b.freightStstion is not null group by b.freightStstion ",
									new String[] { "orderId" },
									new Object[] { o.getId() });
							if (depotNumbers.size() - p.getDepotNumber() != 0) {
								continue;
							}
						} else {
							if (p.getTransferPoint() != null
									&& !p.getTransferPoint().equals("")) {
								if (!p.getTransferPoint().equals(
										o.getTransforPoint())) {
									continue;
								}
							}
						}
						// Cash and cheque amounts become separate fees, and a zero or negative
						// amount creates no fee. A price that has both creates two fees.
						if (p.getCash() > 0) {
							createContractPriceFee(o, p, p.getCash(), ft,"CASH");
						}

						if (p.getCheque() > 0) {
							createContractPriceFee(o, p, p.getCheque(), ft,"CHECK");
						}

					}
				}
				// receivefee is never added to, so this path also returns 0. The result of this
				// method lies in the Fee rows stored by createContractPriceFee, not in its return
				// value.
				return receivefee;
			}
		}
		return 0.0;
	}
	
	/**
	 * Builds and stores one receivable fee of quantity 1 per ticket for the order, billed to the
	 * contract's balance account.
	 */
	public Fee createContractPriceFee(Order o, ContractPrice rate,
			double price, FeeType ft,String reimbursemengtMode) {
		Fee fee = (Fee) EntityFactory.getEntity(Fee.class);
		fee.setBillCode(o.getRelateBill3());
		fee.setBillId(o.getId());
		fee.setBillObject("ORDER");
		fee.setGeneralDepartment(o.getDepartment());
		fee.setAccount(rate.getContract().getBalance());
		fee.setFeeName(ft);
		fee.setQuantity(1);
		fee.setUnit("TICKET");
		fee.setPrice(price);
		fee.setTotalFee(DoubleUtils.format4Fraction(price));
		fee.setStatus("CHECK");
		fee.setTax(ft.getTaxRate());
		// tax is a percentage and totalFee includes it. For example, with a total of 106 and tax
		// 6, the untaxed fee is 106 / 1.06 = 100 and the tax fee is 100 * 6 / 100 = 6.
		fee.setNoTaxFee((double) (fee.getTotalFee() / (1 + fee.getTax() / 100)));
		fee.setTaxFee((double) (fee.getNoTaxFee() * fee.getTax() / 100));
		fee.setFeeDate(new Date());
		fee.setOperator("system");
		fee.setOperatorDate(new Date());
		fee.setPayOrReceive("RECEIVE");
		fee.setPlatForm(o.getContractor());
		// The rate id records both which contract price and which amount produced this fee, in the
		// form "priceId:amount".
		fee.setRateId(rate.getId() + ":" + price);
		fee.setBeShare(false);
		fee.setType("IN");
		fee.setOrderId(o.getId());
		fee.setReimbursemengtMode(reimbursemengtMode);
		this.commonDao.store(fee);
		return fee;
	}
	
	@Override
	public void storeShipmentOrder(ShipmentOrder shimpmentOrder) {
		// Department, code and operator are only filled in on first save, so later saves keep the
		// original shipment code.
		if(shimpmentOrder.isNew()){
			Department department = this.getDepartment("JH");
			// New shipment orders need a department with code JH, because the shipment code is
			// generated from that department's code.
			if(department==null) throw new BusinessException ("请维护代码为JH的集卡车队总控部门");
			shimpmentOrder.setDepartment(department);
			shimpmentOrder.setShipmentCode(codeManager.generateDpCode(department.getCode(), Integer.valueOf(4)));
			shimpmentOrder.setOperatorName(UserHolder.getUser().getName());
			shimpmentOrder.setOperatorDate(new Date());
			shimpmentOrder.setOrganizationName(PlatFormHolder.getPlatForm());
		}
		this.commonDao.store(shimpmentOrder);
		
	}

	public Department getDepartment(String code) {
		List<Department> departments = commonDao.findByQuery(" from Department d where  d.code=:code", new String[] { "code" }, new Object[] { code });
		if(departments.size()>0) {
			return departments.get(0);
		}else {
			return null;
		}
	}
	
	@Override
	public void storeForeignTradeHis(ForeignTradeHis foreignTradeHis) {
		foreignTradeHis.setOperatorName(UserHolder.getUser().getName());
		foreignTradeHis.setOperatorTime(new Date());
		foreignTradeHis.setContractor(PlatFormHolder.getPlatForm());
		this.store(foreignTradeHis);
	}

	@Override
	public void removeForeignTradeHis(List<Long> ids) {
		for(Long id:ids) {
			ForeignTradeHis fth = commonDao.load(ForeignTradeHis.class, id);
			this.delete(fth);
		}
	}

	@Transactional
	@Override
	public void importForeignTradeHis(File file) {
		  try {
	            Workbook workbook = Workbook.getWorkbook(file);
	            Sheet sheet = workbook.getSheet(0);
	            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	            // Row 0 is treated as the header. Columns 0 to 9 are read in a fixed order, and
	            // dates must use the yyyy/MM/dd format.
	            for (int i = 1; i < sheet.getRows(); i++) {
	                String contractCode = sheet.getCell(0, i).getContents();
	                String consignorName = sheet.getCell(1, i).getContents();
	                String relateBill1 = sheet.getCell(2, i).getContents();
	                String relateBill2 = sheet.getCell(3, i).getContents();
	                String pickticketCode = sheet.getCell(4, i).getContents();
	                String customsCode = sheet.getCell(5, i).getContents();
	                String itemName = sheet.getCell(6, i).getContents();
	                String currencyValue = sheet.getCell(7, i).getContents();
	                String itemValue = sheet.getCell(8, i).getContents();
	                String orderDate = sheet.getCell(9, i).getContents();                
	                ForeignTradeHis fth = new ForeignTradeHis();
	                fth.setContractCode(contractCode);
	                fth.setConsignorName(consignorName);
	                fth.setRelateBill1(relateBill1);
	                fth.setRelateBill2(relateBill2);
	                fth.setCustomsCode(customsCode);
	                fth.setPickticketCode(pickticketCode);
	                fth.setItemName(itemName);
	                fth.setCurrencyValue(currencyValue);
	                fth.setItemValue(itemValue);
	                if(orderDate!=null&&!orderDate.equals("")) {
	                	fth.setOrderDate(sdf.parse(orderDate));
	                }
	                fth.setContractor(PlatFormHolder.getPlatForm());
	                fth.setOperatorName(UserHolder.getUser().getName());                
	                fth.setOperatorTime(new Date());
	                this.commonDao.store(fth);
	                System.out.println(i);
	            }
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	}

	  public FeeType getFeeType(String name) {
	    List<FeeType> fts = this.commonDao.findByQuery("from FeeType ft where ft.name=:name", new String[] { "name" }, new Object[] { name });
	    if (fts.size() > 0) {
	      return fts.get(0);
	    }
	    throw new BusinessException("当前区域未维护" + name + "的费用科目项");
	  }
	
	@Override
	public Date getCurrierTime(Map map) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Milliseconds are not cleared, so the result is today's midnight plus the current
		// millisecond.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		Date zero = calendar.getTime();
		return zero;
	}
	
	@Override
	public Date getClientTime(Map map) {
		// Returns the current time minus 30 days.
		return DateUtil.addDayToDate(new Date(), -30);
	}
	
	@Override
	public Date getClientNull(Map map) {
		return DateUtil.formatStrToDateYMD("2017-01-01");
	}
	
	@Override
	public void setMailTime(List<Long> ids, Date mailTime) {
		for(Long id : ids){
			Order o = commonDao.load(Order.class, id);
			o.setMailTime(mailTime);
			commonDao.store(o);
		}
	}

	@Override
	public void addOrderDetail(Long id, Long lid,OrderDetail orderDetail) {
		if(id!=0) {
			Order orders = commonDao.load(Order.class, id);
			if(orderDetail.isNew()) orders.addOrderDetail(orderDetail);
			// The quantity, weight and volume entered on a detail are per unit, and are multiplied
			// by quantity to get line totals. For example, quantity 3 with a weight of 2.5 stores
			// 7.5. This branch runs again on each save, so saving an existing detail multiplies
			// its values again.
			orderDetail.setWeight(orderDetail.getQuantity()*orderDetail.getWeight());
			orderDetail.setVolume(orderDetail.getQuantity()*orderDetail.getVolume());
			commonDao.store(orderDetail);
			refreshQuantity(id);
		}else {
			Order order = commonDao.load(Order.class, lid);
			if(orderDetail.isNew()) order.addOrderDetail(orderDetail);
			commonDao.store(orderDetail);
		}
	}

	@Override
	public void deleteOrderDetail(List<Long> ids) {
		Long orderId = null;
		for(Long id : ids){
			OrderDetail s = commonDao.load(OrderDetail.class, id);
			orderId = s.getOrder().getId();
			commonDao.delete(s);
		}
		// Totals are only refreshed for the order of the last deleted detail, which assumes all
		// ids belong to one order. An empty list refreshes nothing.
		if(orderId!=null) {
			refreshQuantity(orderId);
		}
	}
	
	public void refreshQuantity(Long id) {
		Order orders = commonDao.load(Order.class, id);
		double quantity = 0.0;
		double weight = 0.0;
		double volume = 0.0;
		StringBuffer sbf = new StringBuffer();
		String itemDesc = "";
		List<OrderDetail> OrderDetails = commonDao.findByQuery(" from OrderDetail od where od.order.id=:id ",
				new String[] { "id" }, new Object[] { id });
			// If an order has no details left, its previous totals and item name are kept
			// unchanged.
			if (OrderDetails.size() > 0) {
				for (OrderDetail od : OrderDetails) {
					Item item = od.getItem();
					quantity += od.getQuantity();
					weight += od.getWeight();
					volume += od.getVolume();
					// The item name is built as "desc*qty/desc*qty", with each quantity truncated
					// to int. The trailing slash is dropped after the loop.
					sbf.append(item.getDescription()).append("*").append((int)od.getQuantity()).append("/");
				}
				itemDesc = sbf.substring(0, sbf.length()-1);
				orders.setQuantity(quantity);
				orders.setWeight(weight);
				orders.setVolume(volume);
				orders.setItemName(itemDesc);
			}
	}

	@Override
	public void importUpdateOrder(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			for (int i = 1; i < sheet.getRows(); i++) {
				int j=0;
				String code = sheet.getCell(j++, i).getContents();
				// An empty code in column 0 ends the whole import, so rows after the first blank
				// are never read.
				if(code==null||code.equals("")) return;
				// Columns 1 to 3 must be numeric cells, otherwise the cast fails with a
				// ClassCastException, which these catches do not handle.
				NumberCell qty = (NumberCell) sheet.getCell(j++, i);
				NumberCell weight = (NumberCell) sheet.getCell(j++, i);
				NumberCell v = (NumberCell) sheet.getCell(j++, i);			
				List<Order> os = this.commonDao.findByQuery("from Order o where o.customerOrderNO=:code",
						new String[] { "code" }, new Object[] { code });
				if(os.size()>0){
					Order o = os.get(0);
					o.setQuantity(DoubleUtils.formatByPrecision(qty.getValue(), 7));
					o.setWeight(DoubleUtils.formatByPrecision(weight.getValue(), 7));
					o.setVolume(DoubleUtils.formatByPrecision(v.getValue(), 7));
					commonDao.store(o);
					// Each leg of the order is given the same quantity, weight and volume as the
					// order.
					List<Legs> ls = this.commonDao.findByQuery("from Legs l where l.order.id="+o.getId());
					for(Legs l:ls){
						l.setQuantity(o.getQuantity());
						l.setWeight(o.getWeight());
						l.setVolume(o.getVolume());
						this.commonDao.store(l);
					}
				}else{
					System.out.println(i+"==="+code+"不存在");
				}
			}
		} catch (BiffException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}

  @Override
  public void importOrderDetail(File file){
	  try {
	
		  Workbook workbook = Workbook.getWorkbook(file);
		  Sheet sheet = workbook.getSheet(0);
		  SimpleDateFormat   sdf2   =   new   SimpleDateFormat( "yyyy/MM/dd HH:mm"); 
		  SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		  Organization plat = PlatFormHolder.getPlatForm();
			Boolean isJJ = false;
			if(plat.getName().equals("大金旧件")){
				isJJ = true;
			}
		  // Row 0 is the header. Import stops at the first row whose consignor cell is empty, so
		  // rows after a blank one are ignored.
		  for(int i=1; i< sheet.getRows();i++){
			  int j=0;
			  String  consignorName = sheet.getCell(j++, i).getContents();
			  if(consignorName==null || consignorName.equals("")){
				  break;
			  }
			  String relateBill1 = sheet.getCell(j++, i).getContents();
			  String description3 ="";//关联订单
			  String orderJG="";//发货地点
			  String thdz="";//提货地址
			  String cellDate = "";
			  Date orderDate = null;//接单时间
			  if(!isJJ){
				  description3  = sheet.getCell(j++, i).getContents();
				  orderJG  = sheet.getCell(j++, i).getContents();
				  // The column count is checked per row, after the first columns are already read.
				  // A short sheet with the wrong layout fails on the first data row.
				  if(sheet.getColumns() <19){
					  throw new BusinessException("模版列数不正确，应为19列S");
				  }
			  }else{
				  if(sheet.getColumns() <17){
					  throw new BusinessException("模版列数不正确，应为17列Q");
				  }
				  orderJG  = sheet.getCell(j++, i).getContents();
				  thdz  = sheet.getCell(j++, i).getContents();
			  }
			  //接单时间必须为日期格式
			  if(sheet.getCell(4, i).getType() != CellType.DATE){
				  throw new BusinessException("第"+(i+1)+"行，日期格式错误!");
			  }
			  // Column 4 is checked for a date type, but j points at column 4 here only because
			  // both layouts read exactly four columns before it (name, bill, then two
			  // layout-specific cells).
			  DateCell dc =  (DateCell) sheet.getCell(j++, i);
			  TimeZone zone   =   TimeZone.getTimeZone( "GMT"); 
			  sdf2.setTimeZone(zone); 
			  try{
				 // JXL returns the cell date as a GMT instant; formatting it in GMT and reparsing
				 // in the local zone keeps the wall-clock time typed in the sheet. For example,
				 // 2020/05/01 08:30 in the cell stays 08:30 locally instead of shifting by the
				 // zone offset.
				 orderDate = sdf1.parse(sdf2.format(dc.getDate()));
			  }catch(ParseException e1){
				  throw new BusinessException("第"+(i+1)+"行，日期格式错误!");
			  }
			  String ysfs =  sheet.getCell(j++, i).getContents();//运输方式
			  String toName  = sheet.getCell(j++, i).getContents();//货主指示人
			  String zhqy  = sheet.getCell(j++, i).getContents();//装货区域
			  String shqy = sheet.getCell(j++, i).getContents();//送货区域
			  String shdz = sheet.getCell(j++, i).getContents();//送货地址
			  String mdbz = sheet.getCell(j++, i).getContents();//到达标志
			  String toLinkman = sheet.getCell(j++, i).getContents();//联系人
			  String toPhone=  sheet.getCell(j++, i).getContents();//电话
			  String wlmc="";
			  String wldm = "";
			  String hjdpsl="";
			  String wlgg = "";
			  String szbh = "";
			  if(!isJJ){
				  wlmc =  sheet.getCell(j++, i).getContents();//货物名称
				  hjdpsl =  sheet.getCell(j++, i).getContents();//件数
				  wlgg =  sheet.getCell(j++, i).getContents();//包装
				  wldm =  sheet.getCell(j++, i).getContents();//料号
				  szbh =  sheet.getCell(j++, i).getContents();//注释编号
			  }else{
				  wldm =  sheet.getCell(j++, i).getContents();//料号
				  wlmc =  sheet.getCell(j++, i).getContents();//货物名称
				  wlgg =  sheet.getCell(j++, i).getContents();//包装
				  szbh =  sheet.getCell(j++, i).getContents();//注释编号
				  hjdpsl =  sheet.getCell(j++, i).getContents();//件数
			  }
			  Item item = null;
			  PackageUnit packageUnit = null;
			 
			  // Shipment method text is mapped to stored codes, and any unrecognised or empty
			  // value becomes TRUCK.
			  if(ysfs.equals("普运")||ysfs.equals("汽运")){
				  ysfs = "TRUCK";
			  }else if(ysfs.equals("空运")){
				  ysfs = "AIR";
			  }else if(ysfs.equals("快运")){
				  ysfs ="RAILWAY";
			  }else if(ysfs.equals("快递")){
				  ysfs = "ZERO_SINGLE";		
			  }else if(ysfs.equals("加急")){
				  ysfs = "URGENT";
			  }else{
				  ysfs = "TRUCK";
			  }
			  // This check never fires, because the mapping above always assigns a non-empty code,
			  // and unknown methods fall back to TRUCK.
			  if(ysfs==null || ysfs.equals("")){
				  throw new BusinessException("第"+(i+1)+"行+"+(j+1)+"列，运输方式不能为空！");
			  }
			  if(toName==null || toName.equals("")){
				  throw new BusinessException("第"+(i+1)+"行+"+(j+1)+"列，货主指示人不能为空！");
			  }
			  if(toLinkman==null || toLinkman.equals("")){
				  throw new BusinessException("第"+(i+1)+"行+"+(j+1)+"列，收货联系人不能为空！");			  }
			  toLinkman = toLinkman.trim();
			  if(zhqy==null || zhqy.equals("")){
				  throw new BusinessException("第"+(i+1)+"行+"+(j+1)+"列，装货区域不能为空！");  
			  }
			  zhqy = zhqy.trim();
			  
			  List<Organization> cuss = commonDao.findByQuery("from Organization o  where o.shortName=:name ", 
					  new String[] { "name" }, new Object[] { consignorName });
			  Organization cus = null;
			  if(cuss.size()>0){
				  cus = cuss.get(0);
			  }else{
				  throw new BusinessException("第"+(i+1)+"行+"+(j+1) +"列，客户不存在！");
			  }
			//委托方=大金  校验是否存在货号信息
			if(cus.getShortName().equals("大金")){
				if(wlmc!=null && !wlmc.equals("")){
					wlmc = wlmc.trim();
				}
				if(wldm!=null && !wldm.equals("")){
					wldm = wldm.trim();
				}
				List<Item> Items = commonDao.findByQuery("from Item i  where i.code=:code ", 
						  new String[] { "code" }, new Object[] { wldm });
				if(Items.size()>0){
					  item = Items.get(0);
				}else{
					throw new BusinessException("第"+(i+1)+"行+"+(j+1) +"列，"+wldm+"\t货品不存在");
				}
				List<PackageUnit> PackageUnits = commonDao.findByQuery("from PackageUnit p  where p.item.id=:id ", 
						  new String[] { "id" }, new Object[] { item.getId() });
				if(PackageUnits.size()>0){
					packageUnit = PackageUnits.get(0);
				}
			}
			  City fromCity= new City();
			  
			 
			  if(zhqy==null || zhqy.equals("")){
				  throw new BusinessException("第"+(i+1)+"行+"+(j+1) +"列，出发城市不能为空！");
			  }
			  
			  List<City> fcs = commonDao.findByQuery("from City c  where  c.name=:name", 
					  new String[] { "name" }, new Object[] { zhqy });
			  if(fcs.size()>0){
				  fromCity = fcs.get(0);
			  }else{
				  throw new BusinessException("第"+(i+1)+"行+"+(j+1) +"列，出发城市"+zhqy +"没找到");
			  }
			  
			 
			  City toCity = new City();
			  if(shqy.equals("") || shqy==null){
				  throw new BusinessException("第"+(i+1)+"行+"+(j+1) +"列，目标城市不能为空！");
			  }else{
				  shqy = shqy.trim();
				  List<City> tcs = commonDao.findByQuery("from City c  where  c.name=:name", 
						  new String[] { "name" }, new Object[] { shqy });
				  if(tcs.size()>0){
					  toCity = tcs.get(0);
				  }else{
					  throw new BusinessException("第"+(i+1)+"行+"+(j+1) +"列，目标城市"+shqy +"没找到");
				  }
			  }
			  Double quantity = 0.0;
			  if(hjdpsl!=null && !hjdpsl.equals("")){
				  System.out.println(wlmc +"==="+(i+1));
				  String regEx="\\D";//正则表达式  
				  Pattern p = Pattern.compile(regEx);
		
				  Matcher m = p.matcher(hjdpsl);
		
				String result = m.replaceAll("").trim(); // 先去除非数字内容
		
				// This throws if the quantity cell holds no digit at all, because result is then
				// empty; that error is not turned into a BusinessException. Only the text from the
				// first digit onward is parsed, so "约12" gives 12.0.
				Character ch = result.charAt(0);// 获取首个数字
		
				int index = hjdpsl.indexOf(ch.charValue());// 从首个数字处截取数量内容
		
				String qty = hjdpsl.substring(index, hjdpsl.length()); 
					try{
					// Text with trailing non-numeric characters, such as "12箱", fails here and is
					// reported as a quantity format error.
					quantity = Double.parseDouble(qty);
					}catch(Exception e){
						throw new BusinessException("第"+(i+1)+"行+"+(j+1) +"列，数量格式有误！");
					}
			  }
			  
			  Order order = new Order();
			  List<Order> fths = null;
			  // Rows are merged into an existing AVAILABLE order of this platform on the same day.
			  // The matching key depends on the layout: the normal layout also matches method,
			  // delivery address and consignee; the other layout matches pickup address.
			  if(!isJJ){
				   //判断是否已有该订单 
				  fths = commonDao.findByQuery("from Order o  where to_char(o.orderDate,'yyyy-MM-dd')=:orderDate and o.toCityCountiy.id=:toCityId  and o.toContact.linkman=:linkman and o.status=:status and o.shipmentMethod=:shipmentMethod and o.contractor.id=:contractor_id and o.toContact.address=:address and o.toName=:toName",
						  new String[] { "orderDate","toCityId","linkman","status","shipmentMethod","contractor_id","address","toName" }, new Object[] { DateUtil.formatDateYMDToStr(orderDate),toCity.getId(),toLinkman,"AVAILABLE",ysfs,PlatFormHolder.getPlatForm().getId(),shdz,toName });  
			  
			  }else{
				  fths = commonDao.findByQuery("from Order o  where to_char(o.orderDate,'yyyy-MM-dd')=:orderDate and o.toCityCountiy.id=:toCityId  and o.toContact.linkman=:linkman and o.status=:status and o.fromContact.address=:thdz and o.contractor.id=:contractor_id",
						  new String[] { "orderDate","toCityId","linkman","status","thdz","contractor_id" }, new Object[] { DateUtil.formatDateYMDToStr(orderDate),toCity.getId(),toLinkman,"AVAILABLE",thdz,PlatFormHolder.getPlatForm().getId() });
			  }
			  // An existing order is reused as is, so fields from later rows (method, from
			  // location, dates) do not overwrite it.
			  if(fths.size()>0){
				  order = fths.get(0);
			  }else{
				  order.setShipmentMethod(ysfs);
				  order.setConsignor(cus);
				  if(orderJG!=null && !orderJG.equals("")){
					  List<TransLocation> ts = commonDao.findByQuery("from TransLocation l where l.name=:name ", 
							  new String[] { "name" }, new Object[] { orderJG });
					  if(ts.size()>0){
						  TransLocation l = new TransLocation();
						  l = ts.get(0);
						  order.setFromLocation(l);
						  order.setFromCode(l.getCode());
						  order.setFromName(l.getName());
						  order.setFromContact(l.getContact());
					  }
				  }
				  if(thdz!=null && !thdz.equals("")){
					  // The pickup address overrides the address on the from-location contact,
					  // which may be that location's own shared Contact object.
					  Contact ct = order.getFromContact();
					  if(ct==null){
						  ct = new Contact();
					  }
					  ct.setAddress(thdz);
					  order.setFromContact(ct);
				  }
				  order.setRelateBill1(relateBill1);
				  order.setDescription3(description3);
				  order.setDescription4(orderJG);
				  order.setOrderDate(orderDate);
				  order.setPlanFromDate(orderDate);
				  order.setFromCity(fromCity);
				  order.setFromCityCountiy(fromCity);
						//根据收货联系人查找维护的到货地址条目
				  List<TransLocation> toLs = commonDao.findByQuery("from TransLocation l where l.contact.linkman=:linkman", 
						  new String[] { "linkman" }, new Object[] { toLinkman });
				  //如果找到，就把送货地址带入运输单
					if(toLs.size()>0){
						TransLocation toL = toLs.get(0);
						order.setToLocation(toL);
						// The cargo type is taken from the matched location's workphone field.
						order.setCargoType(toL.getWorkphone());//货物类型=发货地址-离岸单位
					}
				  order.setToCity(toCity);
				  // Because shqy was already rejected when empty, this always sets toCity again.
				  if(!shqy.equals("") && shqy!=null){
						order.setToCity(toCity);
					  }else{
						  order.setToCity(fromCity);
					  }
				  if(!isJJ){
					  order.setCustomerOrderNO(szbh);
				  }
				  order.setToCityCountiy(toCity);
				  order.setToName(toName);
				  Contact toContact = new Contact();
				  toContact.setAddress(shdz);
				  toContact.setLinkman(toLinkman);
				  toContact.setPhone(toPhone);
				  order.setToContact(toContact);
				  order.setCode(codeManager.generateItemCode());
				  order.setStatus("AVAILABLE");
				  order.setGroupNo(codeManager.generateGroupNo());
				  order.setRelateBill3(codeManager.generateLegsCode(PlatFormHolder.getPlatForm().getCode()));
				  order.setCash(0.0);
				  order.setOperatorDate(new Date());
				  order.setCreateTime(new Date());
				  order.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
				  order.setContractor(PlatFormHolder.getPlatForm());
				  order.setOtherStatus("OPEN");
				  // Unit is set twice, so the stored value is TON_CUBIC.
				  order.setUnit("件");				  
				  order.setSuperviseType("UNSUPERVISE");
				  order.setPaymentMethod("月付");
				  order.setUnit("TON_CUBIC");
				  order.setDeliveryMode("送货上门");
				  // 导入时的到达标志存为到达组号
				int groupIndex = 1;
				try{
					groupIndex = Integer.parseInt(mdbz);
				}catch(Exception e){}
				  order.setGroupIndex(groupIndex);
				  // The order must be stored before its id is used in the detail query and in
				  // refreshQuantity.
				  commonDao.store(order);
			  }
			  OrderDetail orderDetail = new OrderDetail();
			  orderDetail.setItem(item);
			  
			 
			  
			  //用注释编号和物料代码对OrderDetail进行判断
			  String hql = "from OrderDetail d where 1=1 and d.order.id="+order.getId();
			  List<String> paramNames = new ArrayList<String>();
			  List<Object> paramValues = new ArrayList<Object>();
			  if (szbh != null && !szbh.equals("")) {
				  hql += " and d.annotationCode=:annotationCode";
				  paramNames.add("annotationCode");
				  paramValues.add(szbh);
			  }
			  if (wldm != null && !wldm.equals("")) {
				  hql += " and d.materielCode=:materielCode";
				  paramNames.add("materielCode");
				  paramValues.add(wldm);
			  }
			  List<OrderDetail> orderDetails;
			  if (paramNames.isEmpty()) {
				  orderDetails = commonDao.findByQuery(hql);
			  } else {
				  orderDetails = commonDao.findByQuery(hql,
						  paramNames.toArray(new String[paramNames.size()]), paramValues.toArray());
			  }
			  // A matching detail is kept unchanged, so re-importing the same row does not add its
			  // quantity again.
			  if(orderDetails.size()>0){
				  orderDetail = orderDetails.get(0);
			  } else{
				  orderDetail.setOrder(order);
				  orderDetail.setAnnotationCode(szbh);
				  orderDetail.setSerial(wlmc);
				  orderDetail.setQuantity(quantity);				
				  orderDetail.setFeeDetail(wlgg);
				  orderDetail.setMaterielCode(wldm);
				  //计算重量和体积
				  if(packageUnit!=null){
					  // The weight per unit is the larger of the package's weight and area. For
					  // example, weight 2.0 and area 3.5 with quantity 10 gives 35.0.
					  if(packageUnit.getWeight()>packageUnit.getArea()){
						  orderDetail
						  .setWeight(packageUnit.getWeight()
								  * quantity);
					  }else{
						  orderDetail
						  .setWeight(packageUnit.getArea()
								  * quantity);
					  }
					  orderDetail
					  .setVolume(packageUnit.getVolume()
							  * quantity);
				  }
				  orderDetail.setConsignorName(relateBill1);
				  commonDao.store(orderDetail);
			  }
			  // The order totals are recomputed after every row, including rows that matched an
			  // existing detail.
			  refreshQuantity(order.getId());
			  System.out.println(i);
		  }  
	  } catch (BiffException e) {
		  e.printStackTrace();
	  } catch (IOException e) {
		  e.printStackTrace();
	  }
  }
  
  //读取接单时间：日期单元格的年份小于1000时补加2000年，其他单元格按文本解析
 Date convertDate(CellType type,Cell cell,int i){
	 Date orderDate =null;
	  if(type == CellType.DATE){
		  DateCell dc =  (DateCell)cell;
		  orderDate =   dc.getDate();
			if(orderDate!=null){
			    Calendar   curr   =   Calendar.getInstance();
				    curr.setTime   (orderDate);
				    int   y   =   curr.get(Calendar.YEAR);
						    if   (y   <   1000)   {
							    	   curr.set(   Calendar.YEAR,   curr.get   (Calendar.YEAR)   +   2000);   
							    	   orderDate   =   curr.getTime(); 
						    	   }
		}
		  
	  }else{
		  String dateCell = cell.getContents();
		  if(dateCell==null || dateCell.equals("")){
			  throw new BusinessException("第"+(i+1)+"行，接单时间不存在！");
		  }
		  orderDate = DateUtil.getDateFormat2(dateCell);
	  }
	 return orderDate;
  }

	@SuppressWarnings("deprecation")
	@Override
    public void importGaoLiOrderDetail(File file) {
    	try {
			Workbook workbook = Workbook.getWorkbook(file);  
		    Sheet sheet = workbook.getSheet(0); 
		    int numrows = sheet.getRows();
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
		    // Row 0 is the header, so data starts at row 1; messages report i+1 so they match the
		    // row number the user sees in the sheet.
		    for (int i =1;i <numrows;i++) { 
		    	Contact toContact = new Contact(); 
		    	City fromCity = new City();
		    	City toCity =  new City();
		    	
				String thrq = sheet.getCell(0, i).getContents();
				String customerOrderNO = sheet.getCell(1, i).getContents();
				String zhqy = sheet.getCell(2, i).getContents();
				String shqy = sheet.getCell(3, i).getContents();
				String ysfs = sheet.getCell(4, i).getContents();
				
				// A blank transport mode stops the whole import at this row; rows already stored
				// before it are not rolled back by this method.
				if(ysfs==null ||ysfs.equals("")){
					throw new BusinessException("第"+(i+1)+"行，运输方式不能为空！");
				}
				
				String bm = sheet.getCell(5, i).getContents();
				String toLinkman = sheet.getCell(6, i).getContents();
				String toLinktng = sheet.getCell(7, i).getContents();
				String toPhone = sheet.getCell(8, i).getContents();
				String shdz = sheet.getCell(9, i).getContents();
				String cys = sheet.getCell(10, i).getContents();
				String shfs = sheet.getCell(11, i).getContents();
				String quantity = sheet.getCell(12, i).getContents();
				String weight = sheet.getCell(13, i).getContents();
				String qsrq = sheet.getCell(14, i).getContents();
				String qspeople = sheet.getCell(15, i).getContents();
				String memo = sheet.getCell(16, i).getContents();;
				String stmsQuantity = sheet.getCell(17, i).getContents();
				String shkTotal = sheet.getCell(18, i).getContents();;
				Item item=null;
				PackageUnit packageUnit=null;
				// Maps the sheet's Chinese transport labels to shipment method codes; any label
				// not listed falls back to TRUCK.
				if(ysfs.equals("普运")||ysfs.equals("汽运")||ysfs.equals("公路")||ysfs.equals("跨越")){
					ysfs="TRUCK";
				}else if(ysfs.equals("空运")||ysfs.equals("航空")){
					ysfs="AIR";
				}else{
					if(ysfs.equals("快运")){
						ysfs="RAILWAY";
					}else if (ysfs.equals("快递")){
						ysfs="ZERO_SINGLE";
					}else if (ysfs.equals("加急")){
						ysfs="URGENT";
					}else if (ysfs.equals("专车")){
						ysfs="SPECIAL_CAR";
					}else{
						ysfs="TRUCK";
					}
				}
				
				if(zhqy==null ||zhqy.equals("")){
					throw new BusinessException("第"+(i+1)+"行，装货区域不能为空！");
				}
				zhqy = zhqy.trim();
				// The consignor is always looked up by the fixed short name, not read from the
				// sheet, and the first match is used.
				List<Organization> organizations = this.commonDao.findByQuery("from Organization o  where o.shortName=:name ", new String[]{"name"},new Object[]{"高理"});
				
				Organization org = null;
				if(organizations.size()>0){
					org= organizations.get(0);
				}else{
					throw new BusinessException("第"+(i+1)+"行，客户不存在！");
				}

				List<Order> os = this.commonDao.findByQuery(" from Order o  where o.consignor.id=:consignorId and o.customerOrderNO=:customerOrderNO ", new String[]{"consignorId","customerOrderNO"},new Object[]{org.getId(),customerOrderNO});

				// A non-blank customer order number may appear only once per consignor; a blank
				// one is never checked for duplicates.
				if(customerOrderNO!=null&&os.size()>0&&!customerOrderNO.equals("")){
					throw new BusinessException("第"+(i+1)+"行，客户订单号"+customerOrderNO+"已存在");
				}
				if(zhqy==null ||zhqy.equals("")){
					throw new BusinessException("第"+(i+1)+"行，出发城市不能为空！");
				}
				// Cities are matched with a substring LIKE and the first hit is taken, so a short
				// name can match several cities.
				List<City> fcs  = commonDao.findByQuery("from City c  where   c.name like  :name", new String[]{"name"}, new Object[]{"%"+zhqy+"%"});
				if(fcs.size()>0){
					
				}else{
					throw new BusinessException("第"+(i+1)+"行，出发城市"+zhqy+"没找到");
				}
				fromCity=fcs.get(0);
				// A blank destination leaves toCity as a new, empty City; the order then uses the
				// departure city as its destination.
				if(!shqy.equals("")&&shqy!=null){
					shqy = shqy.trim();
					List<City> tcs  = commonDao.findByQuery("from City c  where   c.name like  :name", new String[]{"name"}, new Object[]{"%"+shqy+"%"});
					if(tcs.size()<=0){
						throw new BusinessException("第"+(i+1)+"行，目标城市"+shqy+"没找到");
					}
					toCity=tcs.get(0);
				}
				Organization carrier = null;
				// Carriers are organizations that are neither platform nor customer; a blank
				// carrier cell leaves the order without one.
				if(!cys.equals("")&&cys!=null){
					cys = cys.trim();
					List<Organization> carriers  = commonDao.findByQuery("from Organization org  where  org.bePlatForm=false and org.beCustomer=false and  org.shortName like  :name", new String[]{"name"}, new Object[]{"%"+cys+"%"});
					if(carriers.size()<=0){
						throw new BusinessException("第"+(i+1)+"行，承运商"+cys+"没找到");
					}
					carrier = carriers.get(0);
				}
				
				
				// The date must be in yyyy-MM-dd form; a cell that does not parse raises
				// ParseException, which is only printed, so this row and every later row are
				// skipped while earlier rows stay stored.
				Date thsj = sdf.parse(thrq);
				if(thsj!=null){
					// two-digit years parse as years below 1000
					Calendar curr = Calendar.getInstance();
					curr.setTime(thsj);
					int y = curr.get(Calendar.YEAR);
					// With yyyy, a cell such as 24-03-05 parses as year 24; adding 2000 turns it
					// into 2024. Years from 1000 up are kept as given.
					if(y<1000){
						curr.set(Calendar.YEAR, curr.get(Calendar.YEAR)+2000);
						thsj = curr.getTime();
					}
				}
				Order order = new Order();
				System.out.println(thsj);
				order.setPlanFromDate(thsj);
				order.setConsignor(org);
				order.setOrderDate(new Date());
				order.setCarrier(carrier);
				
				order.setCustomerOrderNO(customerOrderNO);
				order.setShipmentMethod(ysfs);
				order.setFromCity(fromCity);
				order.setFromCityCountiy(fromCity);
				// The destination location is matched only by contact name; when none matches, the
				// order has no location or cargo type.
				List<TransLocation> toLs = commonDao.findByQuery("from TransLocation l where l.contact.linkman=:linkman", new String[]{"linkman"}, new Object[]{toLinkman});
				TransLocation  toL = null;
				if(toLs.size()>0){
					toL = toLs.get(0);
					order.setToLocation(toL);
					order.setCargoType(toL.getWorkphone());
				}
				order.setToCity(toCity);
				if(!shqy.equals("")&&shqy!=null){
					order.setToCity(toCity);
				}else{
					order.setToCity(fromCity);
				}
				order.setToCityCountiy(toCity);
			
				
				
				
				toContact.setAddress(shdz);
				toContact.setLinkman(toLinkman);
				toContact.setPhone(toPhone);
				
				order.setToContact(toContact);
				order.setCode(codeManager.generateItemCode());
				order.setStatus("SIGNED");
				order.setGroupNo(codeManager.generateGroupNo());
				order.setRelateBill3(codeManager.generateLegsCode(PlatFormHolder.getPlatForm().getCode()));
				order.setCash(0.0);
				order.setOperatorDate(new Date());
				
				order.setCreateTime(new Date());
				order.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
				order.setContractor(PlatFormHolder.getPlatForm());
				order.setOtherStatus("OPEN");
				order.setUnit("件");
				order.setSuperviseType("UNSUPERVISE");
				order.setPaymentMethod("月付");
				// This overwrites the unit set above, so the stored unit is always WEIGHT.
				order.setUnit("WEIGHT");
				
				// Translates short delivery labels to full ones; any other value is stored as
				// written.
				if(shfs.equals("到门")){
					shfs="送货上门";
				}else if(shfs.equals("自提")){
					shfs="客户自提";
				}
				order.setDeliveryMode(shfs);
				
				order.setSignBy(qspeople);
				Date qs = sdf.parse(qsrq);
				Calendar curr = Calendar.getInstance();
				curr.setTime(qs);
				int t = curr.get(Calendar.YEAR);
				// Same two-digit year correction as for the plan date, for the sign date.
				if(t<1000){
					curr.set(Calendar.YEAR, curr.get(Calendar.YEAR)+2000);
					qs = curr.getTime();
				}
				
				
				order.setSignTime(qs);
				// The order must be stored first so it has an id for orderPrescription and the
				// detail lookup below.
				commonDao.store(order);
				orderPrescription(order);
				OrderDetail orderDetail = new OrderDetail();
				String hql = "from OrderDetail d where 1=1 and d.order.id="+order.getId() ;
				List<OrderDetail> orderDetails = this.commonDao.findByQuery(hql);
				// If a detail already exists for this order it is kept unchanged; otherwise one is
				// built from the quantity and weight cells, where non-numeric text throws
				// NumberFormatException.
				if(orderDetails.size()>0){
					orderDetail=orderDetails.get(0);
				}else{
					orderDetail.setOrder(order);
					orderDetail.setBusinessDepartment(bm);
					orderDetail.setQuantity(Double.parseDouble(quantity));
					orderDetail.setWeight(Double.parseDouble(weight));
					commonDao.store(orderDetail);
				}
				// Runs after the detail is stored so the order totals include it.
				refreshQuantity(order.getId());
				System.out.println(i);
		    }
		} catch (BiffException e) {  
			e.printStackTrace();  
		} catch (IOException e) {   
			e.printStackTrace();  
		} catch (ParseException e) {   
			e.printStackTrace();  
	  } 
    }
	
	@SuppressWarnings("deprecation")
	@Override
	public void importCurrencyOrder1(File file) {
    	try {
			Workbook workbook = Workbook.getWorkbook(file);  
		    Sheet sheet = workbook.getSheet(0); 
		    int numrows = sheet.getRows();
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd"); 
		    // Reads rows from 1 on but only looks up each consignor and an existing order by
		    // customer order number and prints the volume; nothing is stored.
		    for (int i =1;i < numrows;i++) { 
				Date thrq = null;
				Contact toContact = new Contact(); 
				String lxr = null;
				String phone = null;
				
				String kh = sheet.getCell(0, i).getContents();
				sheet.getCell(1, i).getContents();
				String shdw = sheet.getCell(2, i).getContents();
				String customerOrderNO = sheet.getCell(3, i).getContents();
				String zhqy = sheet.getCell(4, i).getContents();
				String shqy = sheet.getCell(5, i).getContents();
				String zhdz = sheet.getCell(6, i).getContents();
				String shdz = sheet.getCell(7, i).getContents();
				String hwms = sheet.getCell(8, i).getContents();
				String bz = sheet.getCell(9, i).getContents();
				String sl = sheet.getCell(10, i).getContents();
				String nb  = sheet.getCell(11, i).getContents();
				String xsqy = sheet.getCell(12, i).getContents();
				String lhcy = sheet.getCell(13, i).getContents();
				String djr = sheet.getCell(14, i).getContents();
				String zd = sheet.getCell(15, i).getContents();
				
				String volume = sheet.getCell(16, i).getContents();
				// An empty cell at column 17 becomes "0".
				String hz = sheet.getCell(17, i).getContents().equals("")?"0":sheet.getCell(17, i).getContents();
				String gd  = sheet.getCell(18, i).getContents();
				String cyfy = sheet.getCell(19, i).getContents();
				
				
				
				List<Organization> organizations = this.commonDao.findByQuery("from Organization o  where o.name=:name ", new String[]{"name"},new Object[]{kh});
				
				Organization org = null;
				if(organizations.size()>0){
					org= organizations.get(0);
				}else{
					// The customer must match an organization by full name, otherwise the import
					// stops at this row.
					throw new BusinessException("第"+(i+1)+"行，客户不存在！");
				}

				List<Order> os = this.commonDao.findByQuery(" from Order o  where o.consignor.id=:consignorId and o.customerOrderNO=:customerOrderNO  ", new String[]{"consignorId","customerOrderNO"},new Object[]{org.getId(),customerOrderNO});

				Order order = new Order();

				
					
				if(os.size()>0){
					order = os.get(0);
					order.getVolume();
				}
				System.out.println(i+"======"+customerOrderNO+"===体积="+volume);
				
		    }
		} catch (BiffException e) {  
			e.printStackTrace();  
		} catch (IOException e) {   
			e.printStackTrace();  
		}    		
	}

	/*
	 * 
	 * @see
	 * com.dev.stms.server.service.order.OrderManager#importCurrencyOrder(java
	 * .io.File, double)
	 */
	@Override
	public void importCurrencyOrder(File file, double v) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			// Row 0 is the header row. Each data row is read by fixed column position from 0 to
			// 20, so reordering the template columns breaks the import.
			for (int i = 1; i < sheet.getRows(); i++) {// 行数
				Date thrq = null;// 提货日期
				String zhqy = null;// 装货区域
				Contact toContacts = new Contact();
				// 获取每一格的数据
				String lxr = null;// 收货联系人
				String phone = null;// 收货电话
				String kh = sheet.getCell(0, i).getContents();
				String pp = sheet.getCell(1, i).getContents();
				if (sheet.getCell(2, i).getType() == CellType.DATE) {
					DateCell dc = (DateCell) sheet.getCell(2, i);
					// Only sdf2 gets the GMT zone. sdf1 must keep the default zone, or the round
					// trip above would no longer shift the time.
					TimeZone zone = TimeZone.getTimeZone("GMT");
					sdf2.setTimeZone(zone);
					try {
						// The cell date is formatted in GMT with sdf2 and then parsed back with
						// sdf1 in the default zone, so the wall-clock reading in the sheet is kept
						// rather than shifted by the server offset.
						thrq = (Date) sdf1.parse(sdf2.format(dc.getDate()));
					} catch (ParseException e1) {
						throw new BusinessException("第" + (i + 1) + "行，日期格式错误!");
					}
				}
				String customerOrderNO = sheet.getCell(3, i).getContents();// 客户编号
				String tydh = sheet.getCell(4, i).getContents();// 提运单号
				String thdw = sheet.getCell(5, i).getContents();// 提货单位
				String thdz = sheet.getCell(6, i).getContents();// 提货地址
				zhqy = sheet.getCell(7, i).getContents();// 起运城市
				String ysfs = sheet.getCell(8, i).getContents();// 运输方式
				String shdw = sheet.getCell(9, i).getContents();// 收货单位
				String toLinkman = sheet.getCell(10, i).getContents();// 收货联系人
				String lxfs = sheet.getCell(11, i).getContents();// 收货电话
				String shqy = sheet.getCell(12, i).getContents();// 收货城市
				// Quantity stays a string until it is parsed later, so an empty cell means 0 and a
				// non-numeric cell fails the row only after the customer, city and location
				// lookups have already run.
				String shdz = sheet.getCell(13, i).getContents();// 收货地址
				String quantity = sheet.getCell(14, i).getContents();
				double weight = 0;
				double volume = 0;
				// The first row with an empty customer name ends the whole import with return, not
				// continue, so later rows are never read. Rows already stored stay stored.
				if (kh.equals("") || kh == null) {
					return;
				}
				try {
					// The weight and volume cells must be numeric cells. A text cell holding
					// digits fails the cast and is reported as a format error for this row.
					NumberCell weightCell = (NumberCell) sheet.getCell(15, i);
					weight = weightCell.getValue();
				} catch (Exception e) {
					throw new BusinessException("第" + (i + 1) + "行，重量格式错误！");
				}
				try {
					NumberCell volumeCell = (NumberCell) sheet.getCell(16, i);
					volume = volumeCell.getValue();
				} catch (Exception e) {
					throw new BusinessException("第" + (i + 1) + "行，体积格式错误！");
				}
				String hz = sheet.getCell(17, i).getContents();
				String bz1 = sheet.getCell(18, i).getContents();
				String bz2 = sheet.getCell(19, i).getContents();
				// An empty goods-value cell becomes "0" so that the later parseDouble for the
				// predicted fee succeeds.
				hz = hz.equals("") ? "0" : hz;
				String jfcx = "";// 计费车型
				// Column 20 (billing vehicle type) is read only for this one customer. For every
				// other row jfcx stays "", so the vehicle type lookup below normally finds
				// nothing.
				if (kh.equals("宇鑫专车")) {
					jfcx = sheet.getCell(20, i).getContents();// 计费车型
				}
				if (ysfs == null || ysfs.equals("")) {
					throw new BusinessException("第" + (i + 1) + "行，运输方式不能为空！");
				}
				Contact toContact = null;
				Contact fromContact = null;
				Item item = null;
				PackageUnit packageUnit = null;
				// 运输方式
				if (ysfs.equals("普运") || ysfs.equals("汽运")) {
					ysfs = "TRUCK";
				} else if (ysfs.equals("空运")) {
					ysfs = "AIR";
				} else if (ysfs.equals("快运")) {
					ysfs = "RAILWAY";
				} else if (ysfs.equals("快递")) {
					ysfs = "ZERO_SINGLE";
				} else if (ysfs.equals("加急")) {
					ysfs = "URGENT";
				} else if (ysfs.equals("专车")) {
					ysfs = "SPECIAL_CAR";
				} else if (ysfs.equals("空运加急")) {
					ysfs = "AIR_URGENT";
				} else if (ysfs.equals("高铁")) {
					ysfs = "HIGHWAY";
				} else if (ysfs.equals("夜配")) {
					ysfs = "NIGHT_MATH";
				} else {
					ysfs = "TRUCK";
				}
				if (zhqy == null || zhqy.equals("")) {
					throw new BusinessException("第" + (i + 1) + "行，起运城市不能为空！");
				}
				zhqy = zhqy.trim();
				// 客户查询
				List<Organization> os = commonDao
						.findByQuery(
								"from Organization o  where o.name=:name ",
								new String[] { "name" },
								new Object[] { kh });
				Organization org = null;
				if (os.size() > 0) {
					org = os.get(0);
				} else {
					throw new BusinessException("第" + (i + 1) + "行，客户不存在！");
				}
				// Customer order numbers must be unique per consignor. An empty number is never
				// treated as a duplicate, so rows without one always import.
				List<Order> os1 = commonDao
						.findByQuery(
								" from Order o  where o.consignor.id=:consignorId and o.customerOrderNO=:customerOrderNO  ",
								new String[] { "consignorId",
										"customerOrderNO" }, new Object[] {
										org.getId(), customerOrderNO });
				if (customerOrderNO != null && os1.size() > 0
						&& !customerOrderNO.equals("")) {
					throw new BusinessException("第" + (i + 1) + "行，客户订单号"
							+ customerOrderNO + "已存在");
				}
				City fromCity = null;
				if (zhqy == null || zhqy.equals("")) {
					throw new BusinessException("第" + (i + 1) + "行，起运城市不能为空！");
				}
				// 起运城市
				List<City> fcs = commonDao.findByQuery("from City c  "
						+ "where   c.name like :name",
						new String[] { "name" }, new Object[] { zhqy + "%" });
				if (fcs.size() > 0) {
					fromCity = fcs.get(0);
				} else {
					throw new BusinessException("第" + (i + 1) + "行，起运城市"
							+ zhqy + "没找到");
				}
				City toCity = null;
				if (!shqy.equals("") && shqy != null) {
					shqy = shqy.trim();
					List<City> tcs = commonDao.findByQuery("from City c  "
							+ "where  c.name like :name",
							new String[] { "name" }, new Object[] { shqy + "%" });
					if (tcs.size() > 0) {
						toCity = tcs.get(0);
					} else {
						throw new BusinessException("第" + (i + 1) + "行，收货城市"
								+ shqy + "没找到");
					}
				}
				Order order = new Order();
				// 获取提货单位数据 （这里我装载了作业点）
				if (thdw != null && !thdw.equals("")) {
					List<TransLocation> tt = commonDao.findByQuery(
							"from TransLocation l where l.name=:name",
							new String[] { "name" }, new Object[] { thdw });
					if (tt.size() > 0) {
						TransLocation tLocation = tt.get(0);
						// When the pickup unit is a known location, its stored Contact instance is
						// attached to the order itself. The setters below only copy its fields
						// onto the same object.
						fromContact = tLocation.getContact();
						if (fromContact != null) {
							order.setFromContact(fromContact);
							order.getFromContact().setLinkman(
									fromContact.getLinkman());
							order.getFromContact().setPhone(
									fromContact.getPhone());
							order.getFromContact().setAddress(
									fromContact.getAddress());
						}
						order.setFromCityCountiy(tLocation.getCity());
						order.setFromLocation(tLocation);
						order.setFromName(tLocation.getName());
						order.setCargoType(tLocation.getWorkphone());
					} else {
						// For an unknown pickup unit, only the address from column 6 is kept. No
						// contact person or phone is taken from the sheet.
						Contact f = new Contact();
						f.setAddress(thdz);
						order.setFromContact(f);
						order.setFromName(thdw);// 提货单位
					}
				} else {
					order.setFromLocation(null);
				}
				order.setVolumeThree(v);
				// 获取收货单位数据
				if (shdw != null && !shdw.equals("")) {
					List<TransLocation> tt = commonDao.findByQuery(
							"from TransLocation l where l.name=:name",
							new String[] { "name" }, new Object[] { shdw });
					if (tt.size() > 0) {
						TransLocation tLocation = tt.get(0);
						toContact = tLocation.getContact();
						if (toContact != null) {
							order.setToContact(toContact);
							order.getToContact().setLinkman(
									toContact.getLinkman());
							order.getToContact()
									.setPhone(toContact.getPhone());
							order.getToContact().setAddress(
									toContact.getAddress());
						}
						order.setToCityCountiy(tLocation.getCity());
						order.setToLocation(tLocation);
						order.setToName(tLocation.getName());
					} else {
						order.setToName(shdw);
						toContacts.setAddress(shdz);
						toContacts.setLinkman(toLinkman);
						toContacts.setPhone(lxfs);
						order.setToContact(toContacts);
					}
				} else {
					order.setToLocation(null);
				}
				// 收货联系人 有的含有手机号 有的没有
				if (toLinkman != null && !toLinkman.equals("")) {
					// A linkman like "name/phone" keeps both parts in linkman. toContacts is the
					// contact attached to the order only when the consignee is not a known
					// location, so for known locations these edits have no effect.
					String[] strs = toLinkman.split("[/]");
					boolean status = toLinkman.contains("/");
					if (status == true) {
						lxr = strs[0];
						phone = strs[1];
						toContacts
								.setLinkman(lxr + "/" + phone);
						toContacts.setPhone(lxfs);
					} else {
						toContacts.setLinkman(toLinkman);
					}
				}
				order.setToCity(toCity);
				// Without a receiving city the order's destination city falls back to the origin
				// city. toCityCountiy is still set from toCity, which may be null.
				if (!shqy.equals("") && shqy != null) {
					order.setToCity(toCity);
				} else {
					order.setToCity(fromCity);
				}
				// 计费车型
				VehicleType vt = null;
				List<VehicleType> vts = commonDao
						.findByQuery(
								" from VehicleType d where 1=1 and d.name=:name and d.disabled=0  and d.beContractVehicle=1 ",
								new String[] { "name" },
								new Object[] { jfcx.trim() });
				if (vts.size() > 0) {
					vt = vts.get(0);
					order.setExtends1(vt);
				}
				order.setConsignor(org);
				order.setInvName(pp);
				order.setPlanFromDate(thrq);
				order.setCustomerOrderNO(customerOrderNO);
				order.setRelateBill1(tydh);
				order.setOrderDate(thrq);// 制单日期
				order.setShipmentMethod(ysfs);
				order.setFromCity(fromCity);
				order.setFromCityCountiy(fromCity);
				order.setToCityCountiy(toCity);
				if (quantity != null && !quantity.equals("")) {
					try {
						order.setQuantity(Double.parseDouble(quantity));
					} catch (Exception e) {
						throw new BusinessException("第" + (i + 1) + "行，数量类型错误!");
					}
				} else {
					order.setQuantity(0.0);
				}
				order.setWeight(DoubleUtils.formatByPrecision(weight, 5));
				order.setVolume(DoubleUtils.formatByPrecision(volume, 7));
				String ddbh = "";
				// The legs code is regenerated until no existing order uses it as relateBill3,
				// which keeps that field unique across orders.
				do {
					ddbh = codeManager.generateLegsCode(PlatFormHolder
							.getPlatForm().getCode());
					List<Order> list = commonDao
							.findByQuery("from Order o  where   o.relateBill3='"
									+ ddbh + "'");
					if (list.size() <= 0) {
						break;
					}
				} while (true);
				order.setRelateBill3(ddbh);
				try {
					order.setPredictFee(DoubleUtils.formatByPrecision(
							Double.parseDouble(hz), 5));
				} catch (Exception e) {
					throw new BusinessException("第" + (i + 1) + "行，货值类型错误!");
				}
				order.setCode(codeManager.generateItemCode());
				order.setStatus("AVAILABLE");
				order.setGroupNo(codeManager.generateGroupNo());
				order.setCash(0.0);
				order.setOperatorDate(new Date());
				order.setCreateTime(new Date());
				order.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));// 更新人
				order.setContractor(PlatFormHolder.getPlatForm());
				order.setOtherStatus("OPEN");
				// The unit is overwritten three lines below, so TON_CUBIC is the value that gets
				// stored.
				order.setUnit("件");
				order.setSuperviseType("UNSUPERVISE");
				order.setPaymentMethod("月付");
				// TON_CUBIC matches weight and volume being stored with precisions of 5 and 7.
				order.setUnit("TON_CUBIC");
				order.setDeliveryMode("送货上门");
				order.setDescription(bz1);
				order.setDescription1(bz2);
				commonDao.store(order);
				System.out.println(i);
			}
		} catch (BiffException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 
	 * @see
	 * com.dev.stms.server.service.order.OrderManager#addPack(com.dev.stms.server
	 * .model.roadway.Pack)
	 */
	@Override
	public void addPack(Pack pack) {
		// The box barcode, creator and platform are set only when the pack is first created. Later
		// updates keep them.
		if (pack.isNew()) {
			pack.setBoxbarCode(codeManager.packCode(""));
			new UserLoginLog();
			pack.setCreatPeople(UserHolder.getUser().getName());
			pack.setCreatTime(new Date());
			pack.setPlatform(PlatFormHolder.getPlatForm());
		}
		commonDao.store(pack);
		operationHisManager.storeOperationHis(pack.getId(), pack.getCode(),
				null, null, "打包管理", "添加", null, null, pack.getQuantity(),
				pack.getWeight(), pack.getVolume(), 0.0, null, "TMS");
		// 刷pack 相关的要数量 重量 体积 以及订单的要数量 包装笔数 等信息
		List<PackDetail> pds = commonDao.findByQuery(
				" from PackDetail pd where  pd.pack.id=:id ",
				new String[] { "id" }, new Object[] { pack.getId() });
		// After the pack is stored, every order it touches has its packed totals recomputed, and
		// then the pack's own quantity is.
		for (PackDetail pd : pds) {
			refPackOrder(pd.getOrder());
		}
		refPack(pack);
	}

	/*
	 * 
	 * @see
	 * com.dev.stms.server.service.order.OrderManager#deletePackDetail(java
	 * .lang.Long, java.util.List)
	 */

	@Override
	public void deletePackDetail(Long packid, List<Long> ids) {
		// 明细打包数量需要还原
		Pack p = (Pack) commonDao.load(Pack.class, packid);
		for (Long id : ids) {
			PackDetail pd = (PackDetail) commonDao.load(PackDetail.class, id);
			Order o = pd.getOrder();
			OrderDetail od = pd.getOrderDetail();
			// The detail's packed quantity is given back to the order detail before the pack
			// detail is deleted. This keeps quantity minus packQuantity equal to the unpacked
			// amount used in refPackOrder.
			od.setPackQuantity(od.getPackQuantity() - pd.getPackQuantity());
			operationHisManager.storeOperationHis(packid, p.getBoxbarCode(),
					id, od.getMaterielCode(), "打包管理", "移除打包记录",
					null, null, od.getQuantity(), 0.0, 0.0, 0.0, null, "TMS");
			commonDao.delete(pd);
			refPackOrder(o);
		}
		refPack(p);
	}

	/*
	 * 
	 * @see com.dev.stms.server.service.order.OrderManager#addPackDetail(java
	 * .lang.Long, java.util.Map)
	 */
	@Override
	public void addPackDetail(Long packid, Map map) {
		Pack p = (Pack) commonDao.load(Pack.class, packid);
		Set<Map.Entry<Long, List>> itor = map.entrySet();
		for (Map.Entry<Long, List> me : itor) {
			OrderDetail od = (OrderDetail) commonDao.load(OrderDetail.class,
					(Long) me.getKey());
			// Each map value is a list whose first element is the quantity to pack, given as
			// anything whose toString parses as a double. Example: entry 12 -> ["3"] adds 3 to
			// order detail 12.
			Double importance = Double.parseDouble(me.getValue().get(0)
					.toString());
			od.setPackQuantity(od.getPackQuantity() + importance);
			commonDao.store(od);
			PackDetail pd = new PackDetail();
			pd.setOrderDetail(od);
			pd.setPackQuantity(importance);
			pd.setQuantity(od.getQuantity());
			pd.setPack(p);
			pd.setOrder(od.getOrder());
			pd.setCreationPeople(UserHolder.getUser().getName());
			pd.setCreationTime(new Date());
			// The pack description is overwritten with each order's relateBill3, so it ends up
			// holding the order from the last entry.
			p.setDescription(od.getOrder().getRelateBill3());
			commonDao.store(pd);
			refPackOrder(od.getOrder());
			refPack(p);
			operationHisManager.storeOperationHis(((OrderDetail) od).getId(),
					((OrderDetail) od).getLot(), null, null, "打包数量为"
							+ importance, "添加订单明细", null, null,
					((OrderDetail) od).getQuantity(), 0.0, 0.0, 0.0, null,
					"TMS");
		}
	}

	/**
	 * 刷打包的数量
	 */
	public void refPack(Pack p) {
		// nvl makes a pack with no details get quantity 0 instead of null.
		Double qty = (Double) commonDao
				.findByQuery(
						"select nvl(sum(pd.packQuantity),0) from PackDetail pd where  pd.pack.id=:id ",
						new String[] { "id" },
						new Object[] { p.getId() }).get(0);
		p.setQuantity(qty);
		commonDao.store(p);
	}

	/**
	 * 刷订单的信息
	 */
	public void refPackOrder(Order order) {
		// The result has columns count of packs, total pack weight and total pack volume over all
		// packs holding any detail of this order.
		List<Object[]> objs = commonDao
				.findByQuery(
						" select " +
								" nvl(count(p.id),0)," +
								" nvl(sum(p.weight),0)," +
								" nvl(sum(p.volume),0) " +
								" from Pack p where p.id in (select  pd.pack.id from PackDetail pd where pd.order.id=:orderId)" ,
						new String[] { "orderId" },
						new Object[] { order.getId() });
		if (objs.size() > 0) {
			Object[] obj = objs.get(0);
			List<Double> v2s = commonDao
					.findByQuery(
							"select nvl(sum(d.quantity-d.packQuantity),0)" +
									" from OrderDetail d where d.order.id=:orderId",
									new String[] { "orderId" },
									new Object[] { order.getId() });
			Double qty = v2s.get(0);
			// quantityTwo counts each pack as one piece plus every still-unpacked detail quantity.
			// Example: 2 packs and 5 unpacked units give 7.
			order.setQuantityTwo(Double.parseDouble(obj[0].toString()) + qty);
			order.setWeightTwo((Double) obj[1]);
			order.setVolumeTwo((Double) obj[2]);
			order.setContainerBill(true);
		} else {
			order.setQuantityTwo(order.getQuantity());
			order.setWeightTwo(order.getWeight());
			order.setVolumeTwo(order.getVolume());
			order.setContainerBill(false);
		}
		commonDao.store(order);
	}

	/*
	 * 
	 * @see com.dev.stms.server.service.order.OrderManager#deletePack(java.
	 * util.List)
	 */
	@Override
	public void deletePack(List<Long> ids) {
		for (Long id : ids) {
			Pack pack = (Pack) commonDao.load(Pack.class, id);
			List<PackDetail> pds = commonDao
					.findByQuery("  from PackDetail pd where pd.pack.id=:packid ",
							new String[] { "packid" }, new Object[] { pack
									.getId() });
			for (PackDetail pd : pds) {
				pd.getOrder();
				OrderDetail od = pd.getOrderDetail();
				od.setPackQuantity(od.getPackQuantity() - pd.getPackQuantity());
				commonDao.delete(pd);
				refPackOrder(od.getOrder());
			}
			// The pack is deleted before its history is written. The history only uses the pack's
			// fields already held in memory.
			commonDao.delete(pack);
			operationHisManager.storeOperationHis(pack.getId(),
					pack.getBoxbarCode(), null, null, "打包管理", "删除", null, null,
					pack.getQuantity(), pack.getWeight(), pack.getVolume(),
					0.0, null, "TMS");
		}
	}

	/***
	 * 计划送达时间计算公式 
	 * 按创建时间计算：计划到货日期=创建日期+时效 
	 * 否则：计划到货日期=计划发货日期+24小时+时效
	 * 
	 */
	public void orderPrescription(Order order) {
		// Without a consignor and both cities no route can be matched, so the order is left
		// untouched.
		if (order.getConsignor() == null || order.getFromCity() == null
				|| order.getToCity() == null) {
			return;
		}
		String hql = "from RouteFee r where r.customer.id="
				+ order.getConsignor().getId() + "  and r.fromCity.id="
				+ order.getFromCity().getId() + " and r.toCity.id="
				+ order.getToCity().getId();

		String method = order.getShipmentMethod();
		double sx = 24;
		List<RouteFee> objs = commonDao.findByQuery(hql);
		if (objs.size() <= 0) {
			return;
		}
		// When a customer has several fees on the same route, the project name is matched against
		// the receiver name. If that narrows to none, nothing is set.
		if (objs.size() > 1) {
			objs = commonDao.findByQuery(hql + " and r.projectName=:projectName",
					new String[] { "projectName" },
					new Object[] { order.getToName() });
		}
		if (objs.size() > 0) {
			RouteFee r = objs.get(0);
			// 只有汽运按线路时效计算，其余按默认24小时

			if (method.equals("TRUCK") || method.equals("TRUCK_DF")) {
				sx = r.getTransportationAging();
			}
			order.setRouteFee(r);
			if (sx > 0) {
				Calendar calendar2 = Calendar.getInstance();
				// Route flagged by create time: arrival = create time + sx. Otherwise arrival =
				// planned ship date + 24 + sx, e.g. 48 route hours gives ship date + 72 h.
				if (r.isBeCreate()) {
					calendar2.setTime(order.getCreateTime());
				} else {
					calendar2.setTime(order.getPlanFromDate());
					sx = sx + 24;
				}
				Date d = calendar2.getTime();
				order.setPlanArriveTime(DateUtil.addHourToDate(d, sx));
			}
			// The stored value includes the extra 24 hours when counting from the ship date. It is
			// written even when sx <= 0 and no arrival time is set.
			order.setExpectLicense(String.valueOf(sx));
			commonDao.store(order);
		}
	}

	/***
	 * 订单自提
	 * 
	 * @param ids
	 */
	@Override
	public void customerSelf(List<Long> ids) {
		// Each order is marked arrived by self-pickup and an operation-history entry is written.
		// The order is not explicitly stored here.
		for (Long id : ids) {
			Order order = (Order) this.load(Order.class, id);
			order.setStatus("ARRIVED");
			order.setArriveTime(new Date());
			order.setSelfDelivery(true);
			operationHisManager.storeOperationHis(order.getId(), order
					.getRelateBill3(), null, null, "订单管理",
					"客户自提", null, null, order
							.getQuantity(), order.getWeight(), order
							.getVolume(), 0.0, null, "TMS");
		}
	}

	/***
	 * 打包保存：箱码、打包明细
	 * 
	 * @param pack
	 * @param ids
	 */
	@Override
	public void odpack(Pack pack, List<Long> ids, Map map) {
		if (pack.isNew()) {
			pack.setBoxbarCode(codeManager.packCode(""));
			UserLoginLog ull = new UserLoginLog();
			pack.setCreatPeople(UserHolder.getUser().getName());
			pack.setCreatTime(new Date());
		}
		commonDao.store(pack);
		// The pack is reloaded after storing so that details point at the persisted instance with
		// its id.
		Pack p = (Pack) commonDao.load(Pack.class, pack.getId());
		Set<Map.Entry<Long, List>> itor = map.entrySet();
		// The map keys are order detail ids, and each one gets a pack detail for its full
		// quantity. The pack description ends up as the last detail's order bill number.
		for (Map.Entry<Long, List> me : itor) {
			OrderDetail od = (OrderDetail) commonDao.load(OrderDetail.class, me
					.getKey());

			PackDetail pd = new PackDetail();
			pd.setOrderDetail(od);
			pd.setQuantity(od.getQuantity());
			
			pd.setPack(p);
			pd.setOrder(od.getOrder());
			pd.setCreationPeople(UserHolder.getUser().getName());
			pd.setCreationTime(new Date());
			p.setDescription(od.getOrder().getRelateBill3());
			commonDao.store(pd);

		}

	}

	/***
	 * 刷新订单总量 涉及：保存、删除
	 * @param id
	 */
	public void Refresh(Long id) {
		// Totals are recomputed from all details rather than adjusted, so saving and deleting both
		// stay consistent. nvl gives 0 when no detail is left.
		Order orders = (Order) commonDao.load(Order.class, id);
		List<Object[]> orderDetails = commonDao
				.findByQuery(
						"select nvl(sum(o.quantity),0),nvl(sum(o.weight),0),nvl(sum(o.volume),0)  from OrderDetail o where o.order.id=:id ",
						new String[] { "id" }, new Object[] { id });
		if (orderDetails.size() > 0) {
			Object[] obj = (Object[]) orderDetails.get(0);
			orders.setQuantity((Double) obj[0]);
			orders.setWeight((Double) obj[1]);
			orders.setVolume(DoubleUtils.formatByPrecision((Double) obj[2], 7));
		}
		commonDao.store(orders);
	}

	/**
	 * 添加订单明细，按收货位置换算体积后刷新订单总量
	 * @param id
	 * @param orderDetail
	 */
	@Override
	public void addOrderGaoliDetail(Long id, OrderDetail orderDetail) {

		Order orders = (Order) commonDao.load(Order.class, id);
		// 只有当OrderDetail对象是一个新对象时才设置与订单的关系
		if (orderDetail.isNew()) {
			// Only a new detail is attached to the order, which avoids adding an existing one
			// twice.
			orders.addOrderDetail(orderDetail);
		}

		if (orders.getToContact() != null) {
			TransLocation transLocation = null;
			List<TransLocation> TransLocations = commonDao
					.findByQuery(
							" from TransLocation t where t.name=:name ",
							new String[] { "name" },
							new Object[] { orders.getToContact()
									.getLinkman() });
			if (TransLocations.size() > 0) {
				transLocation = TransLocations.get(0);
				// Volume per piece comes from the receiver location's longitude for NTC and its
				// latitude for PTC. Other departments keep the given volume.
				if (orderDetail.getBusinessDepartment().equals(
						"NTC")) {
					orderDetail
							.setVolume(orderDetail.getQuantity()
									* transLocation.getLongitude());
				} else if (orderDetail.getBusinessDepartment().equals(
						"PTC")) {
					orderDetail.setVolume(orderDetail.getQuantity()
							* transLocation.getLatitude());
				}
			}
		}

		// The detail must be stored before Refresh, since the totals query reads the stored
		// details.
		commonDao.store(orderDetail);
		// 刷新订单总数
		this.Refresh(id);

	}

	/**
	 * 删除明细后刷新订单总量
	 * @param ids
	 */
	@Override
	public void deleteOrderGaoliDetail(List<Long> ids) {
		Long orderId = null;
		// All ids are taken to belong to one order. Only the order of the last detail is
		// refreshed.
		for (Long id : ids) {
			OrderDetail s = (OrderDetail) commonDao.load(
					OrderDetail.class, id);
			orderId = s.getOrder().getId();
			commonDao.delete(s);
		}
		if (orderId != null) {
			this.Refresh(orderId);
		}
	}
	/***
	 * 备注登记
	 * @param ids
	 * @param description
	 */
	@Override
	public void Remarksregistration(String description, List<Long> ids) {
		for (Long id : ids) {
			Order order = (Order) this.load(Order.class, id);
			order.setDescription5(description);
			commonDao.store(order);
		}
	}
	
	/***
	 * 把客户的excel订单导入tms  
	 * 星号为必填项
	 * @param file
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void importPublicOrder(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			// Row 0 is the header, so data starts at row 1. Every error thrown below aborts the
			// rest of the import, and rows handled before it are not undone here.
			for (int i = 1; i < sheet.getRows(); i++) {
				Date thrq = null;
				String consignorName = sheet.getCell(0, i).getContents();// 客户单位 *
				String description3 = sheet.getCell(1, i).getContents();// 订单号   *
				String thdz = sheet.getCell(2, i).getContents();// 提货地址
				String xsqdh = sheet.getCell(3, i).getContents();// 客户订单号
				
				
				double  predictFee=0;
				try {
					// The goods value must be a numeric cell. A text cell, even one holding
					// digits, fails the cast and aborts the whole import with the row number (i +
					// 1, the 1-based sheet row).
					NumberCell hwjzCell = (NumberCell)sheet.getCell( 4, i );//保证金额 + 数字
					 predictFee = hwjzCell.getValue();
				} catch (Exception e) {
					throw new BusinessException("第" + (i + 1) + "行，货值格式错误！");
				}
				
				// Only a real date cell is converted. For any other cell type the pickup date
				// stays null, so the new order's order date and planned ship date are null.
				if (sheet.getCell(5, i).getType() == CellType.DATE) {
					DateCell dc = (DateCell) sheet.getCell(5, i);
					TimeZone zone = TimeZone.getTimeZone("GMT");
					sdf2.setTimeZone(zone);
					try {
						// Formatting the cell's date in GMT and parsing the text back in the
						// server's zone keeps the wall-clock time typed in the sheet. The date
						// cell holds that time as if it were GMT, so a 09:00 cell becomes 09:00
						// local rather than shifted by the zone offset.
						thrq =sdf1.parse(sdf2.format(dc.getDate()));// 提货日期
					} catch (ParseException e) {
						throw new BusinessException("第" + (i + 1) + "行，日期格式错误!");
					}
				}

				String dbjs = sheet.getCell(6, i).getContents();// 打包件数
				String dbtj = sheet.getCell(7, i).getContents();// 打包体积
				String dbzl = sheet.getCell(8, i).getContents();// 打包重量
				String ysfs = sheet.getCell(9, i).getContents();// 运输方式
				double qty = 0d;
				double weight = 0d;
				double volume = 0d;
				if (dbjs != null && !dbjs.equals("")) {
					try {
						qty = Double.valueOf(dbjs);
					} catch (Exception e) {
						throw new BusinessException("第" + (i + 1) + "行,打包数量格式有误！");
					}
				}
				if (dbzl != null && !dbzl.equals("")) {
					try {
						weight = Double.valueOf(dbzl);
					} catch (Exception e) {

						throw new BusinessException("第" + (i + 1)
								+ "行，打包重量格式有误！");
					}
				}
				if (dbtj != null && !dbtj.equals("")) {
					try {
						volume = Double.valueOf(dbtj);
					} catch (Exception e) {

						throw new BusinessException("第" + (i + 1)
								+ "行，打包体积格式有误！");
					}
				}
				String khdm = sheet.getCell(10, i).getContents();// 收货单位代码
				String shdws = sheet.getCell(11, i).getContents();// 收货单位		 	*
				String zhqy = sheet.getCell(12, i).getContents();// 装货区域 	* 		 
				String shqy = sheet.getCell(13, i).getContents();// 收货区域
				String shdz = sheet.getCell(14, i).getContents();// 收货地址		*
				String toLinkman = sheet.getCell(15, i).getContents();// 收货人
				String toPhone = sheet.getCell(16, i).getContents();// 收货人电话
				String wlmc = sheet.getCell(17, i).getContents();// 物料名称描述
				
				
				String bc = sheet.getCell(18, i).getContents();// 备注
				sheet.getCell(19, i).getContents();

				// The end-of-import check runs only after all cells of the row are read. A blank
				// customer cell stops the loop, so later rows are never imported even if they are
				// filled.
				if (consignorName == null || consignorName.equals("")) {
					// 遇到客户单位为空的行即结束导入
					break;
				}
				List<Organization> organizations = commonDao.findByQuery(
						"from Organization o  where o.shortName=:name or o.code=:code", new String[]{"name","code"}, new Object[]{consignorName,consignorName});
				Organization org = new Organization();
				
				if (organizations.size() > 0) {
					org = organizations.get(0);
				} else {
					throw new BusinessException("第" + (i + 1) + "行，客户不存在！");
				}
				List<Order> os = commonDao
						.findByQuery(
								" from Order o  where o.consignor.id=:consignorId and o.customerOrderNO like:customerOrderNO ",
								new String[] { "consignorId",
										"customerOrderNO" }, new Object[] {
										org.getId(), xsqdh });
				// A customer order number already present for this customer rejects the row. An
				// empty number skips the check.
				if (xsqdh != null && os.size() > 0 && !xsqdh.equals("")) {
					throw new BusinessException("第" + (i + 1) + "行，客户订单号"
							+ xsqdh + "已存在");
				}
				System.out.println((i + 1) + "===" + description3 + "=="
						+ shdws);
				Order order = null;
				List<Order> os2 = commonDao
						.findByQuery(
								" from Order o  where o.consignor.id=:consignorId and o.toCode=:toCode and o.relateBill2=:relateBill2 and o.status=:status",
								new String[] { "consignorId", "toCode",
										"relateBill2", "status" },
								new Object[] { org.getId(), khdm,
										description3, "AVAILABLE" });
				// An open (AVAILABLE) order from the same customer with the same receiver code and
				// order number absorbs this row. Its customer order numbers are joined with a
				// comma, and goods value, quantity, weight and volume are added to it, so "A" then
				// "B" gives "A,B".
				if (os2.size() > 0) {

					order = os2.get(0);
					order.setCustomerOrderNO(order.getCustomerOrderNO() + ","
							+ xsqdh);
					
					order.setPredictFee(DoubleUtils.formatByPrecision(predictFee
							+ order.getPredictFee(), 5));
					order.setQuantity(DoubleUtils.format2Fraction(qty
							+ order.getQuantity()));
					order.setQuantityTwo(DoubleUtils.format2Fraction(qty
							+ order.getQuantityTwo()));
					order.setWeight(DoubleUtils.formatByPrecision(weight
							+ order.getWeight(), 5));
					order.setWeightTwo(DoubleUtils.formatByPrecision(weight
							+ order.getWeightTwo(), 5));
					// Volume keeps 7 decimals here, but the second volume keeps 5. A new order
					// stores 7 for both.
					order.setVolume(DoubleUtils.formatByPrecision(volume
							+ order.getVolume(), 7));
					order.setVolumeTwo(DoubleUtils.formatByPrecision(volume
							+ order.getVolumeTwo(), 5));
					commonDao.store(order);

				} else {
					if (zhqy == null || zhqy.equals("")) {
						throw new BusinessException("第" + (i + 1)
								+ "行，装货区域不能为空！");
					}
					zhqy = zhqy.trim();

					if (ysfs == null || ysfs.equals("")) {
						throw new BusinessException("第" + (i + 1)
								+ "行，运输方式不能为空！");
					}
					// Unknown or other transport labels fall back to TRUCK. orderPrescription
					// later treats only TRUCK and TRUCK_DF as using the route's transit hours.
					if (ysfs.equals("普运") || ysfs.equals("汽运")) {
						ysfs = "TRUCK";
					} else if (ysfs.equals("空运")) {
						ysfs = "AIR";
					} else if (ysfs.equals("快运")) {
						ysfs = "RAILWAY";
					}  else if (ysfs.equals("快递")) {
						ysfs = "ZERO_SINGLE";
					}  else if (ysfs.equals("加急")) {
						ysfs = "URGENT";
					} else {
						// 默认为汽运
						ysfs = "TRUCK";
					}
					City fromCity = new City();

					if (zhqy == null || zhqy.equals("")) {
						throw new BusinessException("第" + (i + 1)
								+ "行，出发城市不能为空！");
					}
					List<City> fcs = commonDao
							.findByQuery("from City c  where  c.name = :name",
									new String[] { "name" },
									new Object[] { zhqy });
					if (fcs.size() > 0) {
						fromCity = fcs.get(0);
					} else {
						throw new BusinessException("第" + (i + 1) + "行，出发城市"
								+ zhqy + "没找到");
					}
					City toCity = new City();
					if (shqy.equals("") && shqy == null) {
						return;
					} else if (!shqy.equals("") && shqy != null) {
						shqy = shqy.trim();
						List<City> tcs = commonDao
								.findByQuery("from City c  where  c.name = :name",
										new String[] { "name" },
										new Object[] { shqy });
						if (tcs.size() > 0) {
							toCity = tcs.get(0);
						} else {
							throw new BusinessException("第" + (i + 1) + "行，目标城市"
									+ shqy + "没找到");
						}
					}
					order = new Order();
					order.setShipmentMethod(ysfs);
					order.setConsignor(org);
					order.setDescription3(description3);
					order.setOrderDate(thrq);
					order.setPlanFromDate(thrq);
					order.setFromCity(fromCity);
					order.setFromCityCountiy(fromCity);
					List<TransLocation> toLs = commonDao
							.findByQuery(
									"from TransLocation l where l.code=:linkman  ",
									new String[] { "linkman" },
									new Object[] { khdm });
					// The receiver code is matched against location codes. On a hit, the
					// location's name replaces the sheet name only when the sheet name is
					// non-empty, and its workphone is stored as the cargo type.
					if (toLs.size() > 0) {
						TransLocation toL = toLs.get(0);
						order.setToLocation(toL);
						order.setToCode(toL.getCode());
						if (!(shdws == null || shdws.equals(""))) {
							order.setToName(toL.getName()); //存储位置信息简称，在订单上显示
						}
						order.setCargoType(toL.getWorkphone());
					} else {
						order.setToCode(khdm);
						order.setToName(shdws);
					}

					order.setToCity(toCity);
					if (!shqy.equals("") && shqy != null) {
						order.setToCity(toCity);
						order.setToCityCountiy(toCity);
					} else {
						order.setToCity(fromCity);
						order.setToCityCountiy(null);
					}

					Contact toContact = new Contact();
					toContact.setAddress(shdz);
					toContact.setLinkman(toLinkman);
					toContact.setPhone(toPhone);
					// When all three receiver fields are empty and the customer has a contact, the
					// customer's own contact is used as the receiver contact.
					if (org.getContact() != null && shdz.equals("")
							&& toLinkman.equals("") && toPhone.equals("")) {
						toContact = org.getContact();
					}
					Contact fromContact = new Contact();
					fromContact.setAddress(thdz);
					order.setFromContact(fromContact);
					order.setToContact(toContact);

					order.setCode(codeManager.generateItemCode());
					order.setStatus("AVAILABLE");
					order.setGroupNo(codeManager.generateGroupNo());
					order.setRelateBill3(codeManager
							.generateLegsCode(PlatFormHolder.getPlatForm()
									.getCode()));
					order.setCash(0d);
					order.setOperatorDate(new Date());
					order.setCreateTime(new Date());
					order.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
					order.setContractor(PlatFormHolder.getPlatForm());
					order.setOtherStatus("OPEN");
					order.setUnit("件");
					order.setSuperviseType("UNSUPERVISE");
					order.setPaymentMethod("月付");
					order.setDeliveryMode("送货上门");
					order.setCustomerOrderNO(xsqdh);
					order.setRelateBill2(description3);
					order.setPredictRemark(bc);
					order.setPredictFee(DoubleUtils.formatByPrecision(
							predictFee, 5));
					// This overrides the "件" unit set a few lines above, so a new order ends with
					// TON_CUBIC.
					order.setUnit("TON_CUBIC");
					order.setItemName(wlmc);
					order.setQuantity(qty);
					order.setQuantityTwo(qty);
					order.setWeight(DoubleUtils.formatByPrecision(weight, 5));
					order.setWeightTwo(DoubleUtils.formatByPrecision(weight, 5));
					order.setVolume(DoubleUtils.formatByPrecision(volume, 7));
					order.setVolumeTwo(DoubleUtils.formatByPrecision(volume, 7));
					commonDao.store(order);
					System.out.println((i + 1) + "===" + order.getDescription3()
							+ "==" + order.getToName() + "====" + order.getStatus());
				}
				OrderDetail orderDetail = null;
				String hql = "from OrderDetail d where 1=1 and d.order.id="
						+ order.getId();
				List<OrderDetail> orderDetails;
				// The detail is matched by customer order number when one is given. Otherwise the
				// order's first detail is reused, so rows without a number share one detail whose
				// split quantity is overwritten by the latest goods value.
				if (xsqdh != null && !xsqdh.equals("")) {
					hql += " and d.salesList=:salesList";
					orderDetails = commonDao.findByQuery(hql,
							new String[] { "salesList" }, new Object[] { xsqdh });
				} else {
					orderDetails = commonDao.findByQuery(hql);
				}
				if (orderDetails.size() > 0) {
					orderDetail = orderDetails.get(0);
					orderDetail.setSalesList(xsqdh);
					orderDetail.setSplitQuantity(predictFee);
					commonDao.store(orderDetail);
				} else {
					orderDetail = new OrderDetail();
					orderDetail.setOrder(order);
					orderDetail.setSalesList(xsqdh);
					orderDetail.setSplitQuantity(predictFee);
					commonDao.store(orderDetail);
				}
				System.out.println(i);
			}

		} catch (BiffException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

    void createSpecialFee(Order order) {
        String shipmentMethod = order.getShipmentMethod() == null ? "" : order.getShipmentMethod();
        Boolean DJJJ = order.getContractor().getName().equals("大金旧件") ? true : false;
        List<OrderDetail> ods = commonDao.findByQuery("from OrderDetail od where od.order.id=" + order.getId());
        double wwxs = 1d, ggxs = 1d, mxsl = 0d;
        //包装费、保险费、基础运费
        double bxf = 0d, hjw = 0d, bzf = 0d;
		//基础运费
        if (order.getConsignor().getCode().equals("DJKT")) {
            for (OrderDetail od : ods) {
                Item item = od.getItem();
                // The stored item is replaced by a lookup on the materiel code when it is missing
                // or its code no longer matches. The first match wins. If there is no match, the
                // line keeps its old item, which may be null.
                if (item == null || (item != null && !item.getCode().equals(od.getMaterielCode()))) {
                    List<Item> items = commonDao.findByQuery("from Item i  where i.code=:code ", new String[]{"code"}, new Object[]{od.getMaterielCode()});
                    if (items.size() > 0) {
                        item = items.get(0);
                        od.setItem(item);
                    }
                }
                if (item != null) {
                    od.setReceivedQuantity(item.getPrice());
                    //计算估算运输费，重量(取包装后体积/3000以及包装后重量各自较大值)
                    PackageUnit unit = item.getMinPackageUnit();
                    od.setWeight2(DoubleUtils.format4Fraction(unit.getWeight()));
                    double weight = unit.getWeight();
                    double volume = unit.getLength() * unit.getWidth() * unit.getHeight();
                    od.setVolume2(DoubleUtils.format4Fraction(unit.getLength() * unit.getWidth() * unit.getHeight()));
                    wwxs = item.getRatio();
                    // A specs ratio of 0 is treated as 1, so the divisions by ggxs below never
                    // divide by zero.
                    ggxs = item.getSpecsRatio() == 0d ? 1 : item.getSpecsRatio();
                    // The chargeable weight is the larger of the packed weight and the packed
                    // volume divided by 3000. For a 30 x 20 x 10 unit, the volume is 6000, which
                    // gives 2.0. For ZERO_SINGLE and KD_DF the divisor becomes 6000, so the same
                    // unit gives 1.0.
                    double jfv = (volume / 3000d);
                    if (order.getShipmentMethod() != null && !order.getShipmentMethod().equals("")
                            && (order.getShipmentMethod().equals("ZERO_SINGLE") || order.getShipmentMethod().equals("KD_DF"))) {
                        jfv = (volume / 6000d);
                    }
                    if (shipmentMethod.equals("ZERO_SINGLE") || shipmentMethod.equals("KD_DF") || !item.isBeMarkWeight()) {
                        // Chargeable weight is the larger of weight and volume weight, times the
                        // quantity, times the item ratio, divided by the specs ratio. For example,
                        // 2.0 * 5 * 1 / 1 = 10.00. Items with isBeMarkWeight set use three times
                        // the actual weight instead, unless the method is ZERO_SINGLE or KD_DF.
                        od.setJfWeight(DoubleUtils.format2Fraction((weight > jfv ? weight : jfv) * od.getQuantity() * wwxs / ggxs));
                    } else {
                        od.setJfWeight(DoubleUtils.format2Fraction((weight * 3) * od.getQuantity()));
                    }
                    //保险费
                    if (!DJJJ) {
                        // Self-delivery and SPECIAL_CAR orders carry neither fee. NIGHT_MATH
                        // orders carry only insurance.
                        if (order.getSelfDelivery()
                                || shipmentMethod.equals("SPECIAL_CAR")) {
                            od.setFee1(0d);
                            od.setFeeDes1("不收取保险费");
                            od.setFee2(0d);
                            od.setFeeDes1("不收取包装费");
                        } else {
                            if (shipmentMethod.equals("NIGHT_MATH")) {
                                od.setFee2(0d);
                                od.setFeeDes1("不收取包装费");
                            } else {
                                // The packing fee is 0.60 per unit of chargeable weight. For
                                // example, 10 * 0.60 = 6.00.
                                od.setFee2(DoubleUtils.format2Fraction(od.getJfWeight() * 0.60d));
                                od.setFeeDes1(od.getJfWeight() + "*" + 0.60d);
                            }
                            // The insurance fee is 0.5% of price times quantity. For example, 200
                            // * 3 * 0.005 = 3.00.
                            od.setFee1(DoubleUtils.format2Fraction(item.getPrice() * od.getQuantity() * 0.005));
                            od.setFeeDes1(od.getQuantity() + "*" + item.getPrice());
                        }
                    }
                }
                hjw += od.getJfWeight();
                bxf += od.getFee1();
                // These totals also include lines whose item could not be resolved. Those lines
                // add whatever fees and weight they already carry. ggxs keeps the value from the
                // last resolved item.
                mxsl += od.getQuantity() / ggxs;
                bzf += od.getFee2();
            }
            // For consignor DJKT, the summed chargeable weight replaces the order weight as the
            // base for WEIGHT-unit special fees. For every other consignor, the order's own weight
            // is copied.
            order.setWeightThree(DoubleUtils.format2Fraction(hjw));//基础运费重量
        } else {
            order.setWeightThree(DoubleUtils.format2Fraction(order.getWeight()));
        }
        // The packing fee type is always excluded here because it is created separately from the
        // bzf total. The filters added below narrow the fee types by contractor and shipment
        // method.
        String hql = "from SpecialFee s where s.contract.balance.id=:balanceId and s.feeType.name!='包装费' and  s.contract.platForm.id=:platFormId";
        if (DJJJ) {
            // This line dereferences the shipment method directly, so it fails on orders without
            // one. The earlier null-safe copy is not used here.
            if (order.getShipmentMethod().equals("ZERO_SINGLE") || order.getShipmentMethod().equals("SPECIAL_CAR")) {
                hql += " and s.feeType.name ='服务费'";
            }
            if (order.getToName() != null && (order.getToName().equals("武汉圣达") || order.getToName().equals("成都圣达"))) {
                hql += " and s.feeType.name !='送货费'";
            } else {
                hql += " and s.feeType.name !='服务费'";
            }
        } else if (order.getSelfDelivery()) {
            hql += " and s.feeType.name ='服务费'";
        } else if (order.getShipmentMethod().equals("NIGHT_MATH") || order.getShipmentMethod().equals("SPECIAL_CAR")) {
            hql += " and s.feeType.name ='服务费'";
        } else if ((order.getShipmentMethod().equals("KD_DF") || order.getShipmentMethod().equals("TRUCK_DF") || order.getShipmentMethod().equals("ZERO_SINGLE"))) {
            hql += " and s.feeType.name !='送货费'";
        }
        // Special fees are looked up under platform 1, or platform 3574 for the "大金旧件" contractor.
        Long platFormId = new Long("1");
        if (DJJJ) {
            platFormId = new Long("3574");
        }
        List<SpecialFee> sfs = commonDao.findByQuery(hql,
                new String[]{"balanceId", "platFormId"},
                new Object[]{order.getConsignor().getId(), platFormId});
        for (SpecialFee sf : sfs) {
            double totalFee = 0d,
                    qty = 0d;
            // Special fees with a unit other than WEIGHT or QUANTITY are charged on a quantity of
            // 0. This means they always end up at the minimum price.
            if (sf.getUnit().equals("WEIGHT")) {
                qty = order.getWeightThree();
            } else if (sf.getUnit().equals("QUANTITY")) {
                qty = mxsl;
            }
            totalFee = qty * sf.getPrice();
            Boolean temp = false;
            if(totalFee<sf.getMinPrice()){
              temp = true;
            }
            // The fee is raised to the minimum price. temp records that this happened, so the
            // remark can say so.
            totalFee = totalFee>=sf.getMinPrice()?totalFee:sf.getMinPrice();
            Fee fee = createFeeInfo(
                    order.getRelateBill3(),
                    order.getId(),
                    "ORDER",
                    order.getConsignor(),
                    sf.getFeeType(),
                    qty, sf.getPrice(),
                    totalFee, "RECEIVE",
                    sf.getUnit(),
                    order.getContractor());
            fee.setRemark(fee.getPrice()+"*"+fee.getQuantity());
            if(temp){fee.setRemark(fee.getRemark()+"不足最低价，按最低价算"+sf.getMinPrice());}
            commonDao.store(fee);
        }
		//创建保险费
        if (bxf > 0) {
            List<FeeType> fts = commonDao.findByQuery(
                    "from FeeType ft where ft.name=:name",
                    new String[]{"name"}, new Object[]{"保险费"});
            if (fts.size() > 0) {
                createFeeInfo(
                        order.getRelateBill3(),
                        order.getId(),
                        "ORDER",
                        order.getConsignor(),
                        fts.get(0), 1d, bxf, bxf, "RECEIVE", "TICKET", order.getContractor());
            } else {
                throw new BusinessException("请维护费用科目项‘保险费’");
            }
        }
        //创建包装费
        if (bzf > 0) {
            List<FeeType> fts = commonDao.findByQuery(
                    "from FeeType ft where ft.name=:name ",
                    new String[]{"name"}, new Object[]{"包装费", order.getContractor().getId()});
            if (fts.size() > 0) {
                createFeeInfo(
                        order.getRelateBill3(),
                        order.getId(),
                        "ORDER",
                        order.getConsignor(),
                        fts.get(0), 1d, bzf, bzf, "RECEIVE", "TICKET", order.getContractor());
            } else {
                throw new BusinessException("请维护费用科目项‘包装费’");
            }
        }
    }

    List<Contract> getContract(Long balanceId, Long platId) {
        List<Contract> cs = commonDao.findByQuery(
                "from Contract c where c.balance.id=:balanceId and c.platForm.id=:platFormId",
                new String[]{"balanceId", "platFormId"}, new Object[]{balanceId, platId});
        return cs;
    }

    void createDJFee(Order order) {
        String shipmentMethod = order.getShipmentMethod() == null ? "" : order.getShipmentMethod();
        // A contract fee is created when there is a positive base weight, or when the method is
        // SPECIAL_CAR or NIGHT_MATH. KD_DF and TRUCK_DF never get one from this method.
        if (order.getWeightThree() > 0.0 || shipmentMethod.equals("SPECIAL_CAR")
                || shipmentMethod.equals("NIGHT_MATH")) {
            if (shipmentMethod.equals("KD_DF") || shipmentMethod.equals("TRUCK_DF")) {
                return;
            } else {
                //计算基础费用
                double qty = order.getWeightThree();
                String unit = "WEIGHT";
                // SPECIAL_CAR and NIGHT_MATH are charged per ticket with a quantity of 1, not by
                // weight.
                if (shipmentMethod.equals("SPECIAL_CAR") || shipmentMethod.equals("NIGHT_MATH")) {
                    qty = 1.0;
                    unit = "TICKET";
                }
                createContractFee(order, order.getFromCity().getId(),
                        order.getToCity().getId(),
                        shipmentMethod,
                        unit, "1", qty);
            }
        } else {
            // With no chargeable weight, a zero-amount freight fee is stored if the type exists.
            // The order is marked "无此线路" either way.
            List<FeeType> fts = commonDao.findByQuery(
                    "from FeeType ft where ft.name=:name and ft.platForm.id=:platFormId",
                    new String[]{"name", "platFormId"}, new Object[]{"运输费", order.getContractor().getId()});
            if (fts.size() > 0) {
                Fee fee = createFeeInfo(
                        order.getRelateBill3(),
                        order.getId(),
                        "ORDER",
                        order.getConsignor(),
                        fts.get(0), 1d, 0d, 0d, "RECEIVE", "WEIGHT",
                        order.getContractor());
                fee.setDescription(fee.getDescription() + "无此线路");
                commonDao.store(fee);
            }
            order.setDescription(order.getDescription() + "无此线路");
        }
    }

    void createQKCusFee(Order order) {
        List<ContractRate> crs = null;
        String shipmentMethod = order.getShipmentMethod() == null ? "" : order.getShipmentMethod();

        // This method creates no fees unless both county-level cities are set.
        if (order.getFromCityCountiy() == null || order.getToCityCountiy() == null) {
            return;
        }
        crs = commonDao.findByQuery("from ContractRate c where   c.contract.balance.id=:balanceId and "
                        + "c.routeFee.transfer=0 and c.routeFee.fromCity.id=:fid and c.routeFee.toCity.id=:tid and "
                        + "c.transportMode=:transportMode ",
                new String[]{"balanceId", "fid", "tid", "transportMode"},
                new Object[]{order.getConsignor().getId(),
                    order.getFromCityCountiy().getId(),
                    order.getToCityCountiy().getId(),
                    shipmentMethod});
        for (ContractRate cr : crs) {
            double price, pricew, pricev,
                    ljdj = 0,
                    qty,
                    weight, volume;
            pricew = DoubleUtils.format3Fraction(cr.getPrice1() == null ? 0d : cr.getPrice1());//标准计价重量单价
            pricev = DoubleUtils.format3Fraction(cr.getPricet1() == null ? 0d : cr.getPricet1());//标准计价体积单价
            weight = order.getWeight();
            volume = order.getVolume();
            Boolean temp = false;
            //大于阶段1,且不大于阶段二
            if (weight > (cr.getFromRange1() == null ? 0d : cr.getFromRange1())
                    && (cr.getToRange1() == null || weight <= cr.getToRange1())) {
                pricew = DoubleUtils.format3Fraction(cr.getPrice1() == null ? 0d : cr.getPrice1());//标准计价重量单价
            }
            //大于二阶段
            if ((cr.getFromRange2() != null && weight >= cr.getFromRange2())) {
                pricew = DoubleUtils.format3Fraction(cr.getPrice2() == null ? 0d : cr.getPrice2());//标准计价重量单价
                temp = true;
            }
            // Volume tiers reuse the weight tier bounds divided by 300. For example, a weight tier
            // starting at 600 starts at 2.0 for volume.
            if (volume > ((cr.getFromRange1() == null ? 0d : cr.getFromRange1()) / 300D)
                    && (cr.getToRange1() == null || volume <= cr.getToRange1() / 300D)) {
                pricev = DoubleUtils.format3Fraction(cr.getPricet1() == null ? 0d : cr.getPricet1());//标准计价体积单价
            }
            if (cr.getFromRange2() != null && volume >= cr.getFromRange2() / 300D) {
                pricev = DoubleUtils.format3Fraction(cr.getPricet2() == null ? 0d : cr.getPricet2());
                temp = true;
            }
            //算出用哪个单价
            double tw = pricew * weight, tv = pricev * volume;
            qty = 0d;
            price = 0d;
            String remark = "", unit = "WEIGHT";
            // Whichever of weight charge or volume charge is higher sets the unit. A tie is
            // charged by volume.
            if (tw > tv) {
                //用重量单价
                qty = weight;
                price = pricew;
                remark = pricew + "*" + weight + "大于" + pricev + "*" + volume + "按重量计算";
            } else {
                //用体积单价
                unit = "VOLUME";
                qty = volume;
                price = pricev;
                remark = pricew + "*" + weight + "小于" + pricev + "*" + volume + "按体积计算";
            }
            Double totalFee = price * qty;
            if (cr.getFeeType().getName().equals("运输费")) {
                order.setFreight(price);
            }
            Fee fee = null;
            fee = createFeeInfo(
                    order.getRelateBill3(),
                    order.getId(),
                    "ORDER",
                    order.getConsignor(),
                    cr.getFeeType(),
                    qty, price,
                    totalFee, "RECEIVE",
                    unit,
                    order.getContractor());
            fee.setRemark(remark);


            // The minimum and maximum adjustments turn the fee into one TICKET, with the capped
            // amount as its price. The minimum is checked first, so a maximum below the minimum
            // still wins.
            if (cr.getMinPrice() != null && fee.getTotalFee() < cr.getMinPrice()) {
                totalFee = cr.getMinPrice();//小于最低收费取最低收费
                price = totalFee;
                qty = 1d;
                fee.setUnit("TICKET");
                fee.setTotalFee(totalFee);
                fee.setPrice(price);
                fee.setQuantity(qty);
                fee.setRemark(fee.getRemark() + "不足最低价，按最低价算" + cr.getMinPrice());
            }
            if (!temp) {
                //大于第一阶段最高收费取最高阶段
                if (cr.getMaxPrice1() != null && cr.getMaxPrice1() > 0d && fee.getTotalFee() > cr.getMaxPrice1()) {
                    totalFee = cr.getMaxPrice1();
                    price = totalFee;
                    qty = 1d;
                    fee.setUnit("TICKET");
                    fee.setTotalFee(totalFee);
                    fee.setPrice(price);
                    fee.setQuantity(qty);
                    fee.setRemark(fee.getRemark() + "大于阶段1最高价，按最高价算" + cr.getMaxPrice1());
                }
            } else {
                //大于第二阶段最高收费取最高阶段
                if (cr.getMaxPrice2() != null && cr.getMaxPrice2() > 0d && fee.getTotalFee() > cr.getMaxPrice2()) {
                    totalFee = cr.getMaxPrice2();
                    price = totalFee;
                    qty = 1d;
                    fee.setUnit("TICKET");
                    fee.setTotalFee(totalFee);
                    fee.setPrice(price);
                    fee.setQuantity(qty);
                    fee.setRemark(fee.getRemark() + "大于阶段2最高价，按最高价算" + cr.getMaxPrice2());
                }
            }
            commonDao.store(fee);
        }
    }

    void createZQMSCusFee(Order order) {
        List<ContractRate> crs = null;
        String shipmentMethod = order.getShipmentMethod() == null ? "" : order.getShipmentMethod();
        //专线配送查询合同规则

        String hql = "from ContractRate c where   c.contract.balance.id=:balanceId and "
                    + "c.routeFee.fromCity.id=:fid and c.routeFee.toCity.id=:tid and "
                    + "c.transportMode=:transportMode ";
            // Consignor LF only matches transfer routes, and it is always looked up as TRUCK,
            // whatever the order's own method is.
            if(order.getConsignor().getCode().equals("LF")){
              hql+=" and  c.routeFee.transfer=1";
              shipmentMethod="TRUCK";
            }
            crs = commonDao.findByQuery(hql,
                    new String[]{"balanceId", "fid", "tid", "transportMode"},
                    new Object[]{order.getConsignor().getId(),
                        order.getFromCityCountiy().getId(),
                        order.getToCityCountiy().getId(),
                        shipmentMethod});
        for (ContractRate cr : crs) {
            // With no matching tier, the price stays at tier 1.
            double price = DoubleUtils.format3Fraction(cr.getPrice1()),
                    ljdj = 0,
                    qty = 1.0;
            //计算运输费
            if (cr.getUnit().equals("WEIGHT")) {
                qty = order.getWeight();
            } else if (cr.getUnit().equals("VOLUME")) {
                qty = order.getVolume();
            } else if (cr.getUnit().equals("QUANTITY")) {
                qty = order.getQuantity();
            }
            if (cr.getFromRange1() != null && qty > cr.getFromRange1() && (cr.getToRange1() == null || qty <= cr.getToRange1())) {
                price = DoubleUtils.format3Fraction(cr.getPrice1());//标准计价重量单价
            }
            // If tier 2 has no upper bound, it applies whenever its start is set, even for
            // quantities below that start.
            if (cr.getFromRange2() != null && (cr.getToRange2() == null || qty >= cr.getFromRange2())) {
                //如果大于阶梯2以阶梯2为准
                price = DoubleUtils.format3Fraction(cr.getPrice2());//标准计价重量单价
                ljdj = DoubleUtils.format3Fraction(cr.getPrice2());//累计单价
            }
            if (cr.getFeeType().getName().equals("运输费")) {
                order.setFreight(price);
            }
            Double totalFee = price * qty;
            String remark = price + "*" + qty;
            Fee fee = null;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            //同一发货人、同一收货方、同一计划发货日已有送货费时不再收取送货费
            List<Fee> Fees = null;
            // The delivery fee is charged once per consignor, receiver and planned ship date. If
            // any order in that group already has one, this order's delivery fee rule is skipped,
            // but freight is still created.
            Fees = commonDao.findByQuery(" from Fee f where f.billId in "
                    + "(select o.id from Order o where o.consignor.id=:id and o.toName=:toName and to_char(o.planFromDate,'yyyy-MM-dd')='"
                    + sdf.format(order.getPlanFromDate()) + "' ) "
                    + "and f.billObject='ORDER' and f.feeName.name='送货费'  ",
                    new String[]{"id", "toName"},
                    new Object[]{order.getConsignor().getId(), order.getToName()});
            if (!(Fees.size() > 0)) {
                if (cr.getFeeType().getName().equals("送货费")) {
                    createFeeInfo(
                            order.getRelateBill3(),
                            order.getId(),
                            "ORDER",
                            order.getConsignor(),
                            cr.getFeeType(),
                            qty,
                            price,
                            totalFee,
                            "RECEIVE",
                            cr.getUnit(),
                            order.getContractor());
                    // After a delivery fee, this skips to the next rate.
                    continue;
                } else if (cr.getFeeType().getName().equals("运输费")) {
                    createFeeInfo(
                            order.getRelateBill3(),
                            order.getId(),
                            "ORDER",
                            order.getConsignor(),
                            cr.getFeeType(),
                            qty, price,
                            totalFee, "RECEIVE",
                            cr.getUnit(),
                            order.getContractor());
                }
            } else if (cr.getFeeType().getName().equals("运输费")) {
                createFeeInfo(
                        order.getRelateBill3(),
                        order.getId(),
                        "ORDER",
                        order.getConsignor(),
                        cr.getFeeType(),
                        qty, price,
                        totalFee, "RECEIVE",
                        cr.getUnit(),
                        order.getContractor());
            }


        }

    }

	//直签门市最新算法，按送货区域对订单分摊运费
	void createNewZQMSFee(Order order){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String lineName="";
		Contract c = null;
		double count=0;
		double sfj=0;
		double ysf=0;
		double shf=0;
		if(!(order.getFromCityCountiy()==null||order.getToCityCountiy()==null)){
		lineName =order.getFromCityCountiy().getName()+"-"+order.getToCityCountiy().getName();//出发-目的
		List<Contract> Contracts=commonDao.findByQuery(" from Contract c where c.balance.id=:id ", new String[]{"id"}, new Object[]{order.getConsignor().getId()});
		if(Contracts.size()>0){
		c=Contracts.get(0);
		ContractRate cr = null;
		 List<ContractRate> ContractRates=commonDao.findByQuery(" from ContractRate cr where cr.contract.id=:id and cr.routeFee.name=:name ",
				 new String[]{"id","name"}, new Object[]{c.getId(),lineName});
		 if(ContractRates.size()>0){
			 cr=ContractRates.get(0);
			 sfj=cr.getPrice1();
			 cr.getDeliveryFee();
			 // The sum is not null-guarded. The date is compared as text, so the time of day is
			 // ignored.
			 count=(Double)commonDao.findByQuery("select sum(o.quantity) from Order o where   o.consignor.id=:id and " +
				 		"to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate  and o.toName=:toName ",
					new String[]{"id","planFromDate","toName"}, new Object[]{order.getConsignor().getId(),
						sdf.format(order.getPlanFromDate()),order.getToName()}).get(0);
			 Order o=null;
			 List<Order> Orders=commonDao.findByQuery(" from Order o where o.consignor.id=:id and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate  and o.toName=:toName  ", new String[]{"id","planFromDate","toName"}, new Object[]{order.getConsignor().getId(),sdf.format(order.getPlanFromDate()),order.getToName()});
		if(Orders.size()>0){
			if(Orders.size()==1){
				o=Orders.get(0);
				ysf=o.getQuantity()*sfj;
				shf=60;
				feeManager.saveInputFee(o.getId(), "ORDER", null, "运输费",ysf);
				feeManager.saveInputFee(o.getId(), "ORDER", null, "送货费",shf);
				feeManager.refreshBillFee(o.getId(), "ORDER", true);
			}else{
				for(Order oo:Orders){
					shf=60/count*oo.getQuantity();
					ysf=oo.getQuantity()*sfj;
					feeManager.saveInputFee(oo.getId(), "ORDER", null, "运输费",ysf);
					feeManager.saveInputFee(oo.getId(), "ORDER", null, "送货费",shf);
					feeManager.refreshBillFee(oo.getId(), "ORDER", true);
				}
			}
			
		}
		}
		}else{
			throw new BusinessException("合同不存在!");
		}
		 }else{
				throw new BusinessException("提货区域或收货区域不存在!");
		}
	}
	
	
	/**
	 * is_city false matches rates by destination zone only, dropping the transport mode and origin
	 * filters. from_city adds the origin city to both the main query and the fallback query.
	 */
	void createQTCusFee(Order order, Boolean is_city,Boolean from_city) {

		List<ContractRate> crs = new ArrayList<ContractRate>();
		String shipmentMethod = order.getShipmentMethod() == null ? "" : order
				.getShipmentMethod();
		String xm=order.getToName();
		String planFromDate=DateUtil.formatDateYMDToStr(order.getPlanFromDate());
		String hql = "from ContractRate c where   c.contract.balance.id=:balanceId  and c.routeFee.toCity.id=:tid and c.transportMode=:transportMode ";
		// Copied before the LF transfer filter is added, so the search by supervise type never
		// carries it.
		String hqlxm=hql;
		String linkman=order.getToContact()==null?"":order.getToContact().getLinkman();
		String cuscode=order.getConsignor().getCode();
		if(order.getConsignor().getCode().equals("LF")){//LF客户只取中转线路，按汽运计费
			hql+=" and  c.routeFee.transfer=1";
			shipmentMethod="TRUCK";
		}
		Long fid=order.getFromCityCountiy().getId();
		if(from_city){//增加出发城市限制
			hql+=" and c.routeFee.fromCity.id="+fid;
			hqlxm+=" and c.routeFee.fromCity.id="+fid;
		}
		if (!is_city) {
			Long toId = null;
			// Wuhan is looked up under zone id 1050 instead of its own zone.
			if (order.getToCityCountiy().getName().equals("武汉市")) {
				toId = new Long(1050);
			} else {
				toId = order.getToCityCountiy().getZone().getId();
			}
			hql = "from ContractRate c where   c.contract.balance.id=:balanceId  and c.routeFee.toZone.id=:tid ";
			crs = commonDao.findByQuery(hql, new String[] { "balanceId", "tid" },
					new Object[] { order.getConsignor().getId(), toId });
		} else {
			// The receiver name is bound as the supervise type. If that finds nothing, the broader
			// query runs again, except for FT.
			if (order.getFromName()!=null) {//增加当品名检索出来的结果为0时，按原始sql重新检索
				hqlxm+=" and c.superviseType=:superviseType";
				crs = commonDao.findByQuery(hqlxm, new String[] { "balanceId",
							"tid", "transportMode", "superviseType" }, new Object[] {
							order.getConsignor().getId(),
							order.getToCityCountiy().getId(),
							shipmentMethod, xm });
			}
			if(crs!=null){
			if(crs.size()<=0&&!order.getConsignor().getCode().equals("FT")){
			crs = commonDao.findByQuery(hql, new String[] { "balanceId",
					"tid", "transportMode" }, new Object[] {
					order.getConsignor().getId(),
					order.getToCityCountiy().getId(),
					shipmentMethod });
			}}
		}
		for (ContractRate cr : crs) {
			double price = DoubleUtils.format3Fraction(cr.getPrice1());
			double ljdj=0;
			double qty = 1;
			if (cr.getUnit().equals("WEIGHT")) {
				qty = order.getWeight();
			} else if (cr.getUnit().equals("VOLUME")) {
				qty = order.getVolume();
			} else if (cr.getUnit().equals("QUANTITY")) {
				qty = order.getQuantity();
			}
			// Tier 1 excludes its lower bound and only sets price1 again, which is already the
			// default. Tier 2 includes its lower bound and wins when both tiers match.
			if (cr.getFromRange1() != null) {
				if (qty > cr.getFromRange1()) {
					if (cr.getToRange1() == null || qty < cr.getToRange1()) {
						price =DoubleUtils.format3Fraction(cr.getPrice1());
					}
				}
			}
			if (cr.getFromRange2() != null) {
				if (qty >= cr.getFromRange2()) {
					if (cr.getToRange2() == null
							|| qty < cr.getToRange2()) {
						price =DoubleUtils.format3Fraction(cr.getPrice2());
						ljdj=DoubleUtils.format3Fraction(cr.getPrice2());
					}
				}
			}
			if(cr.getFeeType().getName().equals("运输费")){
				order.setFreight(price);
			}
			//是否加收点数
			double rate=DoubleUtils.format2Fraction(cr.getContract().getRate());
			// A contract rate of 0 means no surcharge, so the multiplier becomes 1. For example,
			// price 2, qty 3 and rate 1.1 give a total of 6.6.
			if(rate==0){
				rate=1;
			}
			String remark="";
			double jl_volume=order.getVolume();
			// The rate's models value is a minimum quantity; JL orders are exempt.
			if(!cuscode.equals("JL")&&qty<cr.getModels()){
				remark="" + qty + "小于" + cr.getModels() +"取"+cr.getModels()+ ";";
				qty=cr.getModels();
			}
			Double  totalFee = price * qty;
			remark+=""+price+"*"+qty+"*"+rate;
			Fee fee = null;
			fee = createFeeInfo(order.getRelateBill3(), order.getId(), "ORDER", order.getConsignor(),
					cr.getFeeType(), qty, price, totalFee*rate, "RECEIVE", cr
							.getUnit(), order.getContractor());
			fee.setRemark(remark);
			// The minimum price is compared before the rate is applied, and only for orders under
			// 1 volume unit. The fee then becomes a single ticket at the minimum times the rate.
			if(cr.getMinPrice()!=null&&totalFee<cr.getMinPrice() && jl_volume<1){
				totalFee=cr.getMinPrice()*rate;
				price=totalFee;
				qty=1d;
				fee.setUnit("TICKET");
				fee.setTotalFee(totalFee);
				fee.setPrice(price);
				fee.setQuantity(qty);
				fee.setRemark(fee.getRemark()+"不足最低价，按最低价算"+cr.getMinPrice());				
			}
			// The freight fee is stored only inside this branch, so rates without a positive
			// delivery fee save nothing.
			if (cr.getDeliveryFee() != null&&cr.getDeliveryFee()>0) {
				List<Long> sids = null;
				// ZY groups deliveries by receiver contact, and other customers group them by
				// receiver name, all on the same plan day. The delivery fee is charged once per
				// group.
				if(cuscode.equals("ZY")){
					 sids = commonDao.findByQuery("select o.id from Order o where o.toContact.linkman=:linkman and to_char(o.planFromDate,'yyyy-mm-dd')=:planFromDate",
							 new String[]{"linkman","planFromDate"}, new Object[]{linkman,planFromDate});	
				}else{					
					 sids = commonDao.findByQuery("select o.id from Order o where o.toName=:toName and to_char(o.planFromDate,'yyyy-mm-dd')=:planFromDate",
							 new String[]{"toName","planFromDate"}, new Object[]{xm,planFromDate});	
				}
				//客户为ZY时，总体积若大于等于5方，删除送货费
				Boolean deleteFee=false;
				if(order.getConsignor().getCode().equals("ZY")){
					double volume=(Double)commonDao.findByQuery("select sum(o.volume) from Order o where  to_char(o.planFromDate,'yyyy-mm-dd')=:planFromDate and o.toContact.linkman=:linkman",
							new String[]{"planFromDate","linkman"}, new Object[]{planFromDate,linkman}).get(0);
					// When ZY's total volume for the day reaches 5, existing system delivery fees
					// are removed and no new one is made.
					if(volume>=5){
						deleteFee=true;
					}
				}
				FeeType ft=getFeeType("送货费");
				double shf=cr.getDeliveryFee();
				Boolean temp=true;
				List<Fee> fs=null;
				for (Long id : sids) {
					fs = commonDao.findByQuery("from Fee f where f.billId="+id+" and f.billObject=\'ORDER\' and f.feeName.id="+ft.getId()+" and f.operator='system'");
					if(fs.size()>0){
						temp=false;
						
						if(deleteFee){
							for(Fee f : fs){
								commonDao.delete(f);
							}	
						}
						// When the group already has a system delivery fee, this leaves the whole
						// method. The current fee and any remaining rates are not stored.
						return;
					}
				}
				if(temp&&!deleteFee){//不存在此送货费
					Fee f = createFeeInfo(order.getRelateBill3(), order.getId(), "ORDER", order.getConsignor(),
							ft, 1, shf, shf*rate, "RECEIVE", "TICKET", order.getContractor());
					f.setRemark(shf+"*"+rate);
					commonDao.store(f);
				}					
				commonDao.store(fee);
			}
			}
		}
	
	//按收货区域线路与当日总体积计费
	void createJLandLKCusFee(Order o){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		Zone zone=null;
		String lineName="";
		ContractRate cr = null;
		double price=0;
		double volume=0;
		if(o.getToCityCountiy()!=null){
			if(o.getToCityCountiy().getZone()!=null){
				zone = (Zone)commonDao.load(Zone.class, 1050L);
				lineName =zone.getName()+"-"+o.getToCityCountiy().getZone().getName();//出发-目的
				 List<ContractRate> ContractRates=commonDao.findByQuery(" from ContractRate cr where cr.contract.balance.id=:balanceId and cr.routeFee.name=:name ",
						 new String[]{"balanceId","name"}, new Object[]{o.getConsignor().getId(),lineName});
				 if(ContractRates.size()>0){
					 cr=ContractRates.get(0);
					 price=cr.getPrice1();
					 // nvl makes the total 0 instead of null when no order matches, so the Double
					 // cast does not fail.
					 volume=(Double)commonDao.findByQuery("select nvl(sum(o.volume),0) from Order o where   o.consignor.id=:id and " +
						 		"to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate and o.toName=:toName " +
						 		"and o.toCityCountiy.zone.name=:name ",
									new String[]{"id","planFromDate","toName","name"}, new Object[]{o.getConsignor().getId(),
										sdf.format(o.getPlanFromDate()),o.getToName(),o.getToCityCountiy().getZone().getName()}).get(0);
					 List<Order> Orders=commonDao.findByQuery(" from Order o where   o.consignor.id=:id and" +
					 		" to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate and o.toName=:toName " +
					 		"and o.toCityCountiy.zone.name=:name ", new String[]{"id","planFromDate","toName",
					 	"name"}, new Object[]{o.getConsignor().getId(),sdf.format(o.getPlanFromDate()),o.getToName()
					 				,o.getToCityCountiy().getZone().getName()});
					 // Above 1 volume unit, each matching order is charged the unit price times
					 // the group's total volume, not its own volume. Wuhan, Jiujiang and Yueyang
					 // use fixed prices in place of the contract price.
					 if(volume>1){//总体积大于1，按总体积计费
						 if(Orders.size()>0){
						 for(Order order:Orders){
							 if(order.getToCityCountiy().getName().equals("武汉市")){
								 price=44.1;
								 double zj=price*volume;
								 createFee(zj,volume,order);
							 }else if(order.getToCityCountiy().getName().equals("九江市")){
								 price=132.3;
								 double zj=price*volume;
								 createFee(zj,volume,order);
							 }else if(order.getToCityCountiy().getName().equals("岳阳市")){
								 price=127.4;
								 double zj=price*volume;
								 createFee(zj,volume,order);
							 }else{
								 double zj=price*volume;
								 createFee(zj,volume,order);
							 }
						 }
						 }
					 }else{
						 if(Orders.size()>0){
							 // A lone order at or under 1 volume unit pays the flat price once.
							 if(Orders.size()==1){
								 Order order=Orders.get(0);
								 double ysf;
								 if(order.getToCityCountiy().getName().equals("武汉市")){
									 ysf=44.1;
									 feeManager.saveInputFee(order.getId(), "ORDER", null, "运输费",ysf);
								 }else if(order.getToCityCountiy().getName().equals("九江市")){
									 ysf=132.3;
									 feeManager.saveInputFee(order.getId(), "ORDER", null, "运输费",ysf);
								 }else if(order.getToCityCountiy().getName().equals("岳阳市")){
									 ysf=127.4;
									 feeManager.saveInputFee(order.getId(), "ORDER", null, "运输费",ysf);
								 }else{
									 ysf=price;
									 feeManager.saveInputFee(order.getId(), "ORDER", null, "运输费",ysf);
								 }
								 feeManager.refreshBillFee(order.getId(), "ORDER", true);
							 }else{
							 for(Order order:Orders){
								 double ysf;
								 if(order.getToCityCountiy().getName().equals("武汉市")){
									 ysf=44.1;
									 createFee(ysf,volume,order);
								 }else if(order.getToCityCountiy().getName().equals("九江市")){
									 ysf=132.3;
									 createFee(ysf,volume,order);
								 }else if(order.getToCityCountiy().getName().equals("岳阳市")){
									 ysf=127.4;
									  createFee(ysf,volume,order);
								 }else{
									 // The flat price is shared by volume. For example, price 100,
									 // total 0.8 and an order of 0.2 give 25.
									 ysf=(price/volume)*order.getVolume();
									 feeManager.saveInputFee(order.getId(), "ORDER", null, "运输费",ysf);
									 feeManager.refreshBillFee(order.getId(), "ORDER", true);
								 }
							 }}
						 }
					 }
				 }
				 else{
					throw new BusinessException("合同费率不存在!");
			 }
			}else{
				throw new BusinessException("收货省份不存在!");
			} 
		}else{
			throw new BusinessException("收货区域不存在!");
		}
	}
		
	/**
	 * Charges every order of this consignor on the same plan day, whatever its receiver. The
	 * contract rate is only checked for existence; its prices are not used. Throws when either
	 * city is missing, the consignor has no contract, or no rate matches the line.
	 */
	void createJZSTFee(Order order){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		double price=0;
		double volume=0;
		String lineName="";
		if(!(order.getFromCityCountiy()==null||order.getToCityCountiy()==null)){
				lineName =order.getFromCityCountiy().getName()+"-"+order.getToCityCountiy().getName();//出发-目的
				Contract con=null;
				 List<Contract> Contracts=commonDao.findByQuery(" from Contract co where co.balance.id=:id ",
						 new String[]{"id"}, new Object[]{order.getConsignor().getId()});
				if(Contracts.size()>0){
				con=Contracts.get(0);
				 ContractRate cr = null;
				 List<ContractRate> ContractRates=commonDao.findByQuery(" from ContractRate cr where  cr.contract.id=:id and cr.routeFee.name=:name ",
						 new String[]{"id","name"}, new Object[]{con.getId(),lineName});
				 if(ContractRates.size()>0){
					 cr=ContractRates.get(0);
					 // The flat 80 delivery fee goes only to the order passed in, never to the
					 // other same-day orders below.
					 if(!order.getToCityCountiy().getName().equals("武汉市")){
							 price=80;
								feeManager.saveInputFee(order.getId(), "ORDER", null, "送货费",price);
								feeManager.refreshBillFee(order.getId(), "ORDER", true);
							}
					   List<Order> Orders=commonDao.findByQuery(" from Order o where   o.consignor.id=:id and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate ", new String[]{"id","planFromDate"}, new Object[]{order.getConsignor().getId(),sdf.format(order.getPlanFromDate())});
					   if(Orders.size()>0){
						   for(Order order1:Orders){
								  // The Wuhan test reads the destination of the order passed in,
								  // not order1, so one Wuhan order puts every same-day order on
								  // the 100-per-volume price.
								  if(order.getToCityCountiy().getName().equals("武汉市")){
									  price=100*order1.getVolume();	
									  feeManager.saveInputFee(order1.getId(), "ORDER", null, "运输费",price);
								  }else if(order1.getVolume()>1){
									  price=100*order1.getVolume();		 	
									  feeManager.saveInputFee(order1.getId(), "ORDER", null, "运输费",price);
								  }else{
									  // Small orders pay the larger of 10 per piece and 100 per
									  // volume unit, capped at 100. For example, 3 pieces and 0.5
									  // volume give 30 against 50, so 50 is charged.
									  double js=order1.getQuantity()*10;
									  double lf=order1.getVolume()*100;
									  if(js>lf){
										  price=js;
										  if(price>100){
											  price=100;
										  }
									  }
									  else{
										  price=lf;
										  if(price>100){
											  price=100;
										  }
									  }	  
									  feeManager.saveInputFee(order1.getId(), "ORDER", null, "运输费",price);
								  }
								  	feeManager.refreshBillFee(order1.getId(), "ORDER", true);
						   }	
					   }
				 }else{
					 throw new BusinessException("合同费率不存在,请维护合同费率!");
				 }
			 }else{
				 throw new BusinessException("客户合同不存在，请维护客户合同!");
		 }
		}else{
			throw new BusinessException("城市信息为空!");
		}
	}

	// 按线路合同费率生成送货费和运输费
	void createGQCQFee(Order order) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		double price = 0.0;
		double zvolume = 0.0;
		double fvolume = 0.0;
		double volume = 0.0;
		String lineName = "";
		if (order.getFromCityCountiy() == null
				|| order.getToCityCountiy() == null)
			throw new BusinessException("城市信息为空!");

		lineName = order.getFromCityCountiy().getName() + "-"
				+ order.getToCityCountiy().getName();
		Contract con = null;
		List<Contract> Contracts = commonDao.findByQuery(
				" from Contract co where co.balance.id=:id ",
				new String[] { "id" }, new Object[] { order.getConsignor()
						.getId() });
		// Only the first contract for the consignor is used when several exist.
		if (Contracts.size() > 0) {
			con = Contracts.get(0);
		} else {
			throw new BusinessException("客户合同不存在，请维护客户合同!");
		}
		ContractRate cr = null;
		List<ContractRate> ContractRates = commonDao
				.findByQuery(
						" from ContractRate cr where  cr.contract.id=:id and cr.routeFee.name=:name ",
						new String[] { "id", "name" }, new Object[] {
								con.getId(), lineName });
		if (ContractRates.size() > 0) {
			cr = ContractRates.get(0);
		} else {
			throw new BusinessException("合同费率不存在,请维护合同费率!");
		}

		zvolume = (Double) commonDao
				.findByQuery(
						"select nvl(sum(o.volume),0) from Order o where   o.consignor.id=:id and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate  and o.toName not in ('三环','盖瑞特') ",
						new String[] { "id", "planFromDate" }, new Object[] {
								order.getConsignor().getId(),
								sdf.format(order.getPlanFromDate()) }).get(0);
		// The 30 threshold applies to the consignor's total volume for that day, excluding 三环 and
		// 盖瑞特 orders. Below it Price1 applies, otherwise Price2.
		if (zvolume < 30) {
			price = cr.getPrice1();
		} else {
			price = cr.getPrice2();
		}

		// 城市+地址
		fvolume = (Double) commonDao
				.findByQuery(
						"select nvl(sum(o.volume),0) from Order o where   o.consignor.id=:id and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate and o.toName=:toName and  o.toCityCountiy.name=:name and o.toName not in ('三环','盖瑞特') ",
						new String[] { "id", "planFromDate", "toName", "name" },
						new Object[] { order.getConsignor().getId(),
								sdf.format(order.getPlanFromDate()),
								order.getToName(),
								order.getToCityCountiy().getName() }).get(0);

		// This list, unlike the sums above, does include 三环 and 盖瑞特 orders, so they receive their
		// fixed subsidies. Every matched order, not just the one passed in, gets fees saved and
		// refreshed.
		List<Order> Orders = commonDao
				.findByQuery(
						" from Order o where   o.consignor.id=:id and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate  and o.toName=:toName and o.toCityCountiy.name=:name ",
						new String[] { "id", "planFromDate", "toName", "name" },
						new Object[] { order.getConsignor().getId(),
								sdf.format(order.getPlanFromDate()),
								order.getToName(),
								order.getToCityCountiy().getName() });

		if (Orders.size() > 0) {
			for (Order o : Orders) {
				// 补贴
				if (o.getToName().equals("三环")) {
					feeManager.saveInputFee(o.getId(), "ORDER", null, "送货费", 150.0);
				} else if (o.getToName().equals("盖瑞特")) {
					feeManager.saveInputFee(o.getId(), "ORDER", null, "送货费", 480.0);
				} else {
					double shf = 0.0;

					// The 30 delivery fee is charged only per order under volume 2. Orders of 2 or
					// more get no delivery fee here.
					if (o.getVolume() < 2) {
						shf = 30;
						feeManager.saveInputFee(o.getId(), "ORDER", null, "送货费",
								shf);
					}
					// The day's volume is floored at 0.1 before multiplying by price, so a
					// near-zero total still produces a fee.
					if (fvolume < 0.1) {
						fvolume = 0.1;
						double ysf = price * fvolume;
						feeManager.saveInputFee(o.getId(), "ORDER", null, "运输费",
								ysf);
					} else {
						double ysf = price * fvolume;
						feeManager.saveInputFee(o.getId(), "ORDER", null, "运输费",
								ysf);
					}
				}
				feeManager.refreshBillFee(o.getId(), "ORDER", Boolean.TRUE);
			}
		}
	}

	/**
	 * 按平台生成运输费
	 */
	public void createYDSPFJFee(Order order) {

		double money = 0.0;

		if (order.getToCityCountiy() == null
				|| order.getToCityCountiy().getZone() == null)
			return;

		// The bill is refreshed even when the platform name matches none of the three rates and no
		// fee is saved.
		if (PlatFormHolder.getPlatForm().getName().equals("武汉圣达")) {
			// 50元 + 63元 × 体积
			money = 50.0 + 63.0 * order.getVolume();
			feeManager.saveInputFee(order.getId(), "ORDER", null, "运输费", money);

		} else if (PlatFormHolder.getPlatForm().getName().equals("长沙圣达")) {

			// 50元 + 70元 × 体积
			money = 50.0 + 70.0 * order.getVolume();
			feeManager.saveInputFee(order.getId(), "ORDER", null, "运输费", money);
		} else if (PlatFormHolder.getPlatForm().getName().equals("南昌圣达")) {

			// 50元 + 80元 × 体积
			money = 50.0 + 80.0 * order.getVolume();
			feeManager.saveInputFee(order.getId(), "ORDER", null, "运输费", money);
		}
		feeManager.refreshBillFee(order.getId(), "ORDER", Boolean.TRUE);
	}

	/**
	 * 按车型计算运费
	 */
	public void createYXZCFee(Order order) {

		String VehicleType1 = "";
		if (order.getExtends1() == null)
			return;
		VehicleType1 = order.getExtends1().getName();
		// Only 9.6 and 16.5 carry a fixed fee. Other vehicle names still trigger a refresh with no
		// fee saved.
		if (VehicleType1.trim().equals("9.6")) {
			feeManager.saveInputFee(order.getId(), "ORDER", null, "运输费", 1600.0);
		} else if (VehicleType1.trim().equals("16.5")) {
			feeManager.saveInputFee(order.getId(), "ORDER", null, "运输费", 2000.0);
		}
		feeManager.refreshBillFee(order.getId(), "ORDER", Boolean.TRUE);
	}

	// 按当天票数分摊运输费
	void createYQFTFee(Order order) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Long piao = 0L;
		List<Order> Orders = null;
		double ysf = 0;

		if (order.getToCityCountiy().getName().equals("九江市")) {
			// The query names two parameters but passes three values; the toName value has no
			// matching name.
			piao = (Long) commonDao
					.findByQuery(
							"select count(o.id) from Order o where   o.consignor.id=:id and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate  and  o.toCityCountiy.name='九江市' ",
							new String[] { "id", "planFromDate" },
							new Object[] { order.getConsignor().getId(),
									sdf.format(order.getPlanFromDate()),
									order.getToName() }).get(0);
			// 1500 / piao is Long division, so the share is truncated to a whole number before
			// being stored as a double: 1500 over 7 tickets gives 214, not 214.28. A count of zero
			// throws ArithmeticException.
			ysf = 1500 / piao;
			Orders = commonDao
					.findByQuery(
							" from Order o where   o.consignor.id=:id and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate  and o.toCityCountiy.name='九江市' ",
							new String[] { "id", "planFromDate" },
							new Object[] {
									order.getConsignor().getId(),
									sdf.format(order.getPlanFromDate()) });
		} else {
			piao = (Long) commonDao
					.findByQuery(
							"select count(o.id) from Order o where   o.consignor.id=:id and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate  and  o.toCityCountiy.name!='九江市' ",
							new String[] { "id", "planFromDate" },
							new Object[] { order.getConsignor().getId(),
									sdf.format(order.getPlanFromDate()),
									order.getToName() }).get(0);
			// Same truncating Long division as the other branch: 900 over 7 gives 128.
			ysf = 900 / piao;
			Orders = commonDao
					.findByQuery(
							" from Order o where   o.consignor.id=:id and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate  and o.toCityCountiy.name!='九江市' ",
							new String[] { "id", "planFromDate" },
							new Object[] {
									order.getConsignor().getId(),
									sdf.format(order.getPlanFromDate()) });
		}
		if (Orders.size() > 0) {
			for (Order o : Orders) {
				feeManager.saveInputFee(o.getId(), "ORDER", null, "运输费", ysf);
				feeManager.refreshBillFee(o.getId(), "ORDER", Boolean.TRUE);
			}
		}
	}

	public void createFee(double zj, double volume, Order order) {
		// Prorates a total charge by volume share: zj=900, volume=30 and an order of 6 give 180. A
		// zero volume yields Infinity or NaN rather than an exception.
		double ysf = (double) zj / (double) volume * order.getVolume();
		feeManager.saveInputFee(order.getId(), "ORDER", null, "运输费", ysf);
		feeManager.refreshBillFee(order.getId(), "ORDER", Boolean.TRUE);
	}

	// 生成合同费率费用
	void createContractFee(Order order, Long fid, Long tid,
			String shipmentMethod, String unit, String is_city, double qty) {
		// is_city 1城市 2区域 3区域到城市
		List<ContractRate> crs = null;
		// 大金旧件使用其平台的合同费率
		Boolean DJJJ = order.getContractor().getName().equals("大金旧件") ? Boolean.TRUE
				: Boolean.FALSE;
		// All rates come from platform 1 unless the contractor is the 大金旧件 one, which uses
		// platform 3574.
		Long platFormId = new Long("1");
		if (DJJJ)
			platFormId = new Long("3574");
		// is_city selects how fid and tid are matched: city to city, zone to zone, or zone to
		// city. Any other value leaves crs null, and the loop below throws NullPointerException.
		if (is_city.equals("1")) {
			crs = commonDao
					.findByQuery(
							"from ContractRate c where c.contract.platForm.id=:platFormId and  c.contract.balance.id=:balanceId and c.routeFee.fromCity.id=:fid and c.routeFee.toCity.id=:tid and c.transportMode=:transportMode and  c.unit=:unit ",
							new String[] { "platFormId", "balanceId", "fid",
									"tid", "transportMode", "unit" },
							new Object[] { platFormId,
									order.getConsignor().getId(), fid, tid,
									shipmentMethod, unit });
		} else if (is_city.equals("2")) {
			crs = commonDao
					.findByQuery(
							"from ContractRate c where c.contract.platForm.id=:platFormId and c.contract.balance.id=:balanceId and c.routeFee.fromZone.id=:fid and c.routeFee.toZone.id=:tid and c.transportMode=:transportMode and  c.unit=:unit ",
							new String[] { "platFormId", "balanceId", "fid",
									"tid", "transportMode", "unit" },
							new Object[] { platFormId,
									order.getConsignor().getId(), fid, tid,
									shipmentMethod, unit });
		} else if (is_city.equals("3")) {
			crs = commonDao
					.findByQuery(
							"from ContractRate c where c.contract.platForm.id=:platFormId and c.contract.balance.id=:balanceId and c.routeFee.fromZone.id=:fid and c.routeFee.toCity.id=:tid and c.transportMode=:transportMode and  c.unit=:unit ",
							new String[] { "platFormId", "balanceId", "fid",
									"tid", "transportMode", "unit" },
							new Object[] { platFormId,
									order.getConsignor().getId(), fid, tid,
									shipmentMethod, unit });

		}
		Boolean kd = Boolean.FALSE;
		if (shipmentMethod.equals("ZERO_SINGLE")) {
			kd = Boolean.TRUE;
		}
		// One Fee is stored per matching rate, and each stores over the same order's freight. This
		// means the last rate's freight is what remains on the order.
		for (ContractRate cr : crs) {
			double price = 0.0;
			double ljdj = 0.0;
			String remark = "";
			if (kd) {
				// The two ZERO_SINGLE tiers are checked independently. If qty falls in both, the
				// second tier wins. If it falls in neither, price stays 0.
				if (qty > cr.getFromRange1() && qty <= cr.getToRange1()) {
					price = DoubleUtils.format3Fraction(cr.getPrice1());
				}
				if (qty >= cr.getFromRange2()) {
					price = DoubleUtils.format3Fraction(cr.getPrice2());
					ljdj = DoubleUtils.format3Fraction(cr.getPrice2());
				}
			} else {
				// For XGGL, when the rate has a vehicle price, qty is decremented once before tier
				// lookup and once again before the remark. That second decrement carries into
				// totalFee and the stored quantity as well.
				if (order.getConsignor().getCode().equals("XGGL")
						&& cr.getVehiclePrice() > 0)
					qty = qty - 1;
				// A rate with no FromRange1 always uses Price1 and never reaches the other tiers.
				// Otherwise the first matching range wins, and a null upper bound means
				// open-ended.
				if (cr.getFromRange1() == null) {
					price = DoubleUtils.format3Fraction(cr.getPrice1());
				} else if (cr.getFromRange1() != null
						&& qty >= cr.getFromRange1()
						&& (cr.getToRange1() == null || qty <= cr.getToRange1())) {
					price = DoubleUtils.format3Fraction(cr.getPrice1());
				} else if ((cr.getFromRange2() != null)
						&& qty >= cr.getFromRange2()
						&& (cr.getToRange2() == null || qty <= cr.getToRange2())) {
					price = DoubleUtils.format3Fraction(cr.getPrice2());
					ljdj = DoubleUtils.format3Fraction(cr.getPrice2());
				} else if ((cr.getFromRange3() != null)
						&& qty >= cr.getFromRange3()
						&& (cr.getToRange3() == null || qty <= cr.getToRange3())) {
					price = DoubleUtils.format3Fraction(cr.getPrice3());
					ljdj = DoubleUtils.format3Fraction(cr.getPrice3());
				} else if ((cr.getFromRange4() != null)
						&& qty >= cr.getFromRange4()
						&& (cr.getToRange4() == null || qty <= cr.getToRange4())) {
					price = DoubleUtils.format3Fraction(cr.getPrice4());
					ljdj = DoubleUtils.format3Fraction(cr.getPrice4());
				} else if ((cr.getFromRange5() != null)
						&& qty >= cr.getFromRange5()
						&& (cr.getToRange5() == null || qty <= cr.getToRange5())) {
					price = DoubleUtils.format3Fraction(cr.getPrice5());
					ljdj = DoubleUtils.format3Fraction(cr.getPrice5());
				} else if ((cr.getFromRange6() != null)
						&& qty >= cr.getFromRange6()
						&& (cr.getToRange6() == null || qty <= cr.getToRange6())) {
					price = DoubleUtils.format3Fraction(cr.getPrice6());
					ljdj = DoubleUtils.format3Fraction(cr.getPrice6());
				} else if ((cr.getFromRange7() != null)
						&& qty >= cr.getFromRange7()) {
					price = DoubleUtils.format3Fraction(cr.getPrice7());
					ljdj = DoubleUtils.format3Fraction(cr.getPrice7());
				}
				if (order.getConsignor().getCode().equals("XGGL")
						&& cr.getVehiclePrice() > 0) {
					qty = qty - 1;
					remark = "首重" + cr.getVehiclePrice() + ";" + price + "*"
							+ qty;
				} else
					remark = price + "*" + qty;
			}
			// Night delivery and special-car orders get freight 0. Note that the kd branch below
			// overwrites freight for ZERO_SINGLE.
			if (shipmentMethod.equals("NIGHT_MATH")
					|| shipmentMethod
							.equals("SPECIAL_CAR")) {
				// 夜配单价设为 零单不影响价钱
				order.setFreight(0.0);
			} else {
				order.setFreight(price);
			}
			// For ZERO_SINGLE with a second-tier price, the tier total is recomputed on qty-1
			// below, and the start price and 5.0 receipt fee are added after that. With Price1=20,
			// Price2=3 and qty=10, the total is 3*9+20+5 = 52.
			Double totalFee = price * qty;
			Fee fee = null;
			if (ljdj > 0 && kd) {
				totalFee = price * (qty - 1);
				qty = qty - 1;
			}
			fee = createFeeInfo(order.getRelateBill3(), order.getId(),
					"ORDER", order.getConsignor(), cr.getFeeType(), qty, price,
					totalFee, "RECEIVE", cr.getUnit(),
					order.getContractor());
			if (order.getConsignor().getCode().equals("XGGL")
					&& cr.getVehiclePrice() > 0)
				fee.setTotalFee(DoubleUtils.format2Fraction(fee.getTotalFee() + cr.getVehiclePrice()));
			
			
			if (kd) {// 判断是否是零单

				order.setIncome(cr.getPrice2());
				order.setFreight(cr.getPrice1());
				fee.setRemark("起步价" + cr.getPrice1());
				if (ljdj > 0) {// 超过起步重量 要累加
					fee.setRemark(fee.getRemark() + "+续重" + cr.getPrice2() + "*"
							+ qty);
					fee.setInvQty(cr.getPrice1());// 起步价存入此字段
					fee.setTotalFee(fee.getTotalFee() + cr.getPrice1());
				}

			} else {
				fee.setRemark(remark);
			}
			if (kd) {// 判断是否是零单
				// 增加五元单据费用
				fee.setInvWeight(5.0);
				fee.setTotalFee(fee.getTotalFee() + fee.getInvWeight());
				fee.setRemark(fee.getRemark() + "+5元回单费用");
			}

			// The minimum price replaces the whole fee with one TICKET unit at the minimum. This
			// happens after the receipt fee and vehicle price are already included.
			if (cr.getMinPrice() != null && fee.getTotalFee() < cr.getMinPrice()) {
				totalFee = cr.getMinPrice();
				price = totalFee;
				qty = 1.0;
				fee.setUnit("TICKET");
				fee.setTotalFee(totalFee);
				fee.setPrice(price);
				fee.setQuantity(qty);
				fee.setRemark(fee.getRemark() + "不足最低价，按最低价算"
						+ cr.getMinPrice());
			}
			commonDao.store(fee);
		}
	}

	// 公路费用
	void createGLFee(Order order) {
		// Only XGGL orders with positive weight are charged here. ZERO_SINGLE uses special fees
		// and returns early, while every other method goes through the contract rates by city.
		if (order.getWeight() > 0 && order.getConsignor().getCode().equals("XGGL")) {
			String method = order.getShipmentMethod() == null ? "" : order
					.getShipmentMethod();
			if (method.equals("ZERO_SINGLE")) {
				List<SpecialFee> sfs = commonDao
						.findByQuery(
								" from SpecialFee sf where sf.contract.balance.id=:balanceId",
								new String[] { "balanceId" },
								new Object[] { +order.getConsignor().getId() });
				for (SpecialFee sf : sfs) {
					double totalFee = 0;
					double qty = 0;
					// Units other than WEIGHT leave qty 0, so the fee falls to the minimum price.
					if (sf.getUnit().equals("WEIGHT")) {
						qty = order.getWeightThree();
					}
					totalFee = qty * sf.getPrice();
					Boolean temp = Boolean.FALSE;
					if (totalFee < sf.getMinPrice()) {
						temp = Boolean.TRUE;
					}
					totalFee = totalFee >= sf.getMinPrice() ? totalFee : sf
							.getMinPrice();

					// Freight ends as the price of the last special fee, and the order is stored
					// once per special fee.
					order.setFreight(sf.getPrice());
					commonDao.store(order);
					Fee fee = createFeeInfo(order.getRelateBill3(),
							order.getId(), "ORDER", order.getConsignor(),
							sf.getFeeType(), qty, sf.getPrice(), totalFee,
							"RECEIVE", sf.getUnit(),
							order.getContractor());
					fee.setRemark(fee.getPrice() + "*" + fee.getQuantity());
					if (temp)
						fee.setRemark(fee.getRemark() + "不足最低价，按最低价算"
								+ sf.getMinPrice());
					commonDao.store(fee);
				}
				return;
			}
			if (order.getFromCity()==null || order.getToCity()==null) throw new BusinessException("提货区域和收获区域不能为空");
			createContractFee(order, order.getFromCity().getId(), order.getToCity().getId(), method,
					"WEIGHT", "1", order.getWeight());
		}
	}

	// 代征费用
	void createDZFee(Order order) {
		if (order.getPredictFee() > 0 && order.getToCityCountiy()!=null) {
			// For 武汉市 only the freight is set from the declared value, and no fee is created.
			if (!order.getToCityCountiy().getName().equals("武汉市")) {
				FeeType ft = this.getFeeType("运输费") ;
				// The total is 1.65% of the value taken net of 13%: 11300 gives
				// 1.65*11300/1.13/100 = 165. The quantity passed is that same ratio,
				// 1.65/1.13/100.
				Fee fee2 = createFeeInfo(order.getRelateBill3(), order.getId(),
						"ORDER", order.getConsignor(), ft, 0.014601769911504425,
						order.getPredictFee(), 1.65*order.getPredictFee() / 1.13 / 100,
						"RECEIVE", "TICKET",
						order.getContractor());
				fee2.setDescription(order.getPredictFee()+"货值/1.13*1.65%");
				commonDao.store(fee2);
				order.setFreight(order.getPredictFee());
				commonDao.store(order);
			} else {
				
				order.setFreight(order.getPredictFee());
				commonDao.store(order);
			}
		}
	}

	@Override
	public void createDZFee(Date date1, Date date2, double xs) {
		// Dates are compared as yyyy-mm-dd strings, so both bounds are inclusive whole days.
		List<Order> os = commonDao.findByQuery(new StringBuilder("from Order o where o.consignor.id=3175 and to_char(o.planFromDate,'yyyy-mm-dd')>='")
		.append(DateUtil.formatDateYMDToStr(date1)).append("'")
		.append("and to_char(o.planFromDate,'yyyy-mm-dd')<='").append(DateUtil.formatDateYMDToStr(date2))
		.append("'").append(" and o.status!='CANCEL'").toString());

		FeeType ft = this.getFeeType("运输费");

		int i=0;
		for(Order order : os){
			System.out.println(new StringBuilder(String.valueOf(i++)).append("====").append(new Date()).toString());
			// Orders without a predicted fee or a destination city are left untouched.
			if(order.getPredictFee() > 0.0 && order.getToCityCountiy() != null){
				List<Fee> fees = commonDao.findByQuery("from Fee f where  f.billId=:feeId and f.billCode=:billCode and (f.operator='system')",
						new String[]{"feeId","billCode"},new Object[]{order.getId(),order.getRelateBill3()});

				for(Fee fee : fees){
					// System fees on this order under any other fee type are deleted, so only the
					// transport fee survives a run.
					if(!fee.getFeeName().getId().equals(ft.getId())){
						commonDao.delete(fee);
						continue;
					}
					// A fee already linked to a bill stops the whole run with an exception,
					// leaving later orders in the range unprocessed.
					if(fee.getBillFee()!=null)
						throw new BusinessException(new StringBuilder(String.valueOf(order.getRelateBill3()))
						.append("费用已对帐，不能取消回单").toString());

					if(!order.getToCityCountiy().getName().equals("武汉市")){

						fee.setInvQty(xs);
						// Quantity holds the rate as a fraction, xs / 1.13 / 100, so quantity
						// times price equals the total set below.
						fee.setQuantity((xs/1.13)/100.0);
						fee.setPrice(order.getPredictFee());
						// With xs = 3 and a predicted fee of 1130, the total is 3 * 1130 / 1.13 /
						// 100 = 30, so xs is a percentage applied after dividing by 1.13.
						fee.setTotalFee(((xs*order.getPredictFee())/1.13)/100.0);
						fee.setDescription(new StringBuilder(String.valueOf(order.getPredictFee())).append("货值/1.13*").append(xs).append("%").toString());
						commonDao.store(fee);
						order.setFreight(order.getPredictFee());
						commonDao.store(order);
						feeManager.refreshBillFee(order.getId(), "ORDER", true);
					}else{
						// An exact double comparison: a Wuhan fee already equal to the predicted
						// fee is skipped, and the order is not re-stored.
						if((fee.getTotalFee() - order.getPredictFee()) == 0.0)
							continue;
						fee.setInvQty(xs);
						fee.setQuantity(1.0);
						fee.setPrice(order.getPredictFee());
						fee.setTotalFee(1.0 * order.getPredictFee());
						fee.setDescription(new StringBuilder(String.valueOf(order.getPredictFee())).append("货值").toString());
						commonDao.store(fee);
						feeManager.refreshBillFee(order.getId(), "ORDER", true);
					}
					order.setFreight(order.getPredictFee());
					commonDao.store(order);
				}

				// The fee list is the one loaded before the loop, so deletions above do not
				// trigger creation here. A new fee is made only when the order had no system fee
				// at all.
				if(fees.size() <= 0){
					if(!order.getToCityCountiy().getName().equals("武汉市")){
						Fee fee = this.createFeeInfo(order.getRelateBill3(), order.getId(), "ORDER",order.getConsignor(),
								ft, (xs/1.13)/100.0, order.getPredictFee(), ((xs*order.getPredictFee())/1.13)/100.0,
								"RECEIVE", "TICKET", order.getContractor());

						fee.setDescription(new StringBuilder(String.valueOf(order.getPredictFee())).append("货值/1.13*").append(xs).append("%").toString());
						commonDao.store(fee);
						order.setFreight(order.getPredictFee());
						commonDao.store(order);
					}else{
						Fee fee = this.createFeeInfo(order.getRelateBill3(), order.getId(), "ORDER",order.getConsignor(),
								ft, 1.0, order.getPredictFee(), 1.0*order.getPredictFee(),
								"RECEIVE", "TICKET", order.getContractor());
						fee.setDescription(new StringBuilder(String.valueOf(order.getPredictFee())).append("货值").toString());//设置备注信息 根据订单来
						commonDao.store(fee);
						order.setFreight(order.getPredictFee());
						commonDao.store(order);
					}
					feeManager.refreshBillFee(order.getId(), "ORDER", true);
				}
			}
		}
	}

	void createYYKFee(Order order){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		double price = 0.0,volume=0.0;
		String lineName = "";
		if(order.getFromCityCountiy() ==null || order.getToCityCountiy() ==null)
			throw new BusinessException("城市信息为空!");
		// The route name is matched exactly against the contract rate's route, written as
		// origin-destination.
		lineName = order.getFromCityCountiy().getName() +"-"+order.getToCityCountiy().getName();
		Contract con = null;
		List<Contract> Contracts = commonDao.findByQuery(" from Contract co where co.balance.id=:id ", new String[]{"id"},
																	new Object[]{order.getConsignor().getId()});
		// Only the first contract found for the consignor is used. None at all aborts with an
		// exception.
		if(Contracts.size() > 0)
			con = Contracts.get(0);
		else
			throw new BusinessException("客户合同不存在，请维护客户合同!");
		ContractRate cr = null;
		List<ContractRate> ContractRates = commonDao.findByQuery(" from ContractRate cr where  cr.contract.id=:id and cr.routeFee.name=:name ",
															new String[]{"id","name"}, new Object[]{con.getId(),lineName});
		List<Order> Orders = commonDao.findByQuery(" from Order o where   o.consignor.id=:id " +
															"and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate ",
															new String[]{"id","planFromDate"},
															new Object[]{order.getConsignor().getId(),
																		 sdf.format(order.getPlanFromDate())});
		List<Order> mdOrders = commonDao.findByQuery(" from Order o where   o.consignor.id=:id " +
				"and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate and o.toName=:toName ",
				new String[]{"id","planFromDate","toName"},
				new Object[]{order.getConsignor().getId(),
							 sdf.format(order.getPlanFromDate()),
							 order.getToName()});
		if(ContractRates.size() > 0)
			cr = ContractRates.get(0);
		else
			throw new BusinessException("合同费率不存在,请维护合同费率!");
		// Wuhan destinations are priced by quantity, and other destinations by volume.
		if(order.getToCityCountiy().getName().equals("武汉市")){
			if(Orders.size() > 0){
				//送货费=数量*0.082*费率+送货附加费
				for (Order o : Orders){
					// Each same-day order of the consignor adds a delivery fee to the given order,
					// computed from that other order's quantity.
					price = (o.getQuantity()*0.082)*cr.getPrice1()+cr.getDeliveryFee();
					feeManager.saveInputFee(order.getId(), "ORDER", null, "送货费", price);
					feeManager.refreshBillFee(order.getId(), "ORDER", true);
				}
			}
			if(mdOrders.size() > 0){
				for (Order o : mdOrders){
					//30 为提货费，按同日同收货方的订单数分摊
					price = 30.0/mdOrders.size();
					feeManager.saveInputFee(order.getId(), "ORDER", null, "提货费", price);
					feeManager.refreshBillFee(order.getId(), "ORDER", true);
				}
			}
		}else{
			//武汉外市，按体积
			price = (cr.getPrice1()*order.getVolume())+cr.getDeliveryFee();
			feeManager.saveInputFee(order.getId(), "ORDER", null, "送货费", price);
			feeManager.refreshBillFee(order.getId(), "ORDER", true);
			volume = (Double) commonDao.findByQuery("select nvl(sum(o.volume),0) from Order o where   o.consignor.id=:id " +
					"and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate  ",
					new String[]{"id","planFromDate"},
					new Object[]{order.getConsignor().getId(),
								 sdf.format(order.getPlanFromDate())}).get(0);
			//当日总体积不超过20体时分摊提货费
			if(volume <= 20.0 && Orders.size() > 0){
				for (Order o : Orders){
					//200 提货费按体积比例分摊
					double thff = (200.00/volume)*o.getVolume();
					System.out.println(thff);
					feeManager.saveInputFee(o.getId(), "ORDER", null, "提货费", thff);
					feeManager.refreshBillFee(o.getId(), "ORDER", true);
				}
			}
		}
	}

	/**
	 * Recomputes transport fees for every order of the day from the two consignors, not only for
	 * the order passed in.
	 */
	void createFTAndBTFee(Order order){
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		double price = 0.0,volume=0.0;
		String billObject = "ORDER";
		//5254、5253两个客户当天订单的总体积
		volume = (Double) commonDao.findByQuery("select nvl(sum(o.volume),0) from Order o where  o.consignor.id in(5254,5253) " +
				"and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate ",
				new String[]{"planFromDate"},
				new Object[]{sdf.format(order.getPlanFromDate())}).get(0);
		List<Order> Orders = commonDao.findByQuery(" from Order o where   o.consignor.id in(5254,5253) " +
				"and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate ",
				new String[]{"planFromDate"}, new Object[]{sdf.format(order.getPlanFromDate())});

		if(Orders.size() > 0){
			for (Order o : Orders){
				//总体积小于15体时分摊1100，否则按每体100计入运费
				if (volume < 15.0){
					//按体积比例分配
					price = (1100.00/volume)*o.getVolume();
					feeManager.saveInputFee(o.getId(), billObject, null, "运输费", price);
					feeManager.refreshBillFee(o.getId(), billObject, true);
				}else{
					// At 15 or more, each volume unit costs 100, so the charge no longer depends
					// on the day's total.
					price = 100*o.getVolume();
					feeManager.saveInputFee(o.getId(), billObject, null, "运输费", price);
					feeManager.refreshBillFee(o.getId(), billObject, true);
				}
			}
		}
	}

	void createDZYDFee(Order order){
		// Nothing is created when the predicted fee is zero or negative.
		if(order.getPredictFee()>0){
			FeeType ft = this.getFeeType("运输费");

			// A fixed 2.4% of the predicted fee. With 1000, the total is 24.
			Fee fee = this.createFeeInfo(order.getRelateBill3(), order.getId(), "ORDER",order.getConsignor(),
				ft, (2.4)/100.0, order.getPredictFee(), (2.4*order.getPredictFee())/100.0, "RECEIVE", "TICKET", order.getContractor());

				fee.setDescription(new StringBuilder(String.valueOf(order.getPredictFee())).append("货值*2.4%").toString());
			commonDao.store(fee);
			order.setFreight(order.getPredictFee());
			commonDao.store(order);

		}
	}

	void createZYFee(Order order) {
		double qty = order.getVolume();
		String unit = "VOLUME";
		Long fId = null, tId = null;

		if(order.getFromCity().getName().equals("武汉市"))
			fId = new Long(1050);
		else
			fId = order.getFromCity().getZone().getId();
		if(order.getToCity() != null)
			tId = order.getToCity().getId();
		else
			tId = order.getToCity().getZone().getId();

		this.createContractFee(order, fId, tId, order.getShipmentMethod(), unit, "3", qty);
	}

	void createJLFee(Order order) {
			double qty = order.getVolume();
			String unit = "VOLUME";
			if (order.getUnit() != null && order.getUnit().equals("WEIGHT")) {
				qty = order.getWeight();
				unit = "WEIGHT";
			}
			// A non-positive quantity creates no fee, and anything under 1 is charged as 1.
			if (qty <= 0)
				return;
			else if (qty < 1)
					qty = 1;
			Long fId = null, tId = null;
			if(order.getFromCity().getName().equals("武汉市"))
				fId = new Long(1050);
			else
				fId = order.getFromCity().getZone().getId();

			if(order.getToCity().getName().equals("武汉市"))
				tId = new Long(1050);
			else
				tId = order.getToCity().getZone().getId();

			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			List<Long> orderIDs = commonDao.findByQuery(" select id from Order o where o.consignor.code='JL' AND to_char(o.planFromDate,'yyyy-mm-dd')=:planFromDate" +
										   " and o.toName=:toName",
										   new String[]{"planFromDate","toName"},
										   new Object[]{sdf2.format(order.getPlanFromDate()), order.getToName()});
			List<Double> orders = commonDao.findByQuery(" select nvl(sum(o.volume),0) from Order o where o.consignor.code='JL' " +
							"AND to_char(o.planFromDate,'yyyy-mm-dd')=:planFromDate and o.toName=:toName",
							new String[]{"planFromDate","toName"},
							new Object[]{sdf2.format(order.getPlanFromDate()), order.getToName()});
			StringBuilder sb = new StringBuilder();
			// Joins the IDs with commas for the IN clause below.
			for (int i = 0; i < orderIDs.size(); i++) {
				if (i == orderIDs.size() - 1) {
					sb.append(orderIDs.get(i));
				} else {
					sb.append(orderIDs.get(i));
					sb.append(",");
				}
			}
			String hql = " from Fee f where f.account.code='JL' AND f.billId in ("+sb.toString()+") " +
							"and f.billObject='ORDER' and f.feeName.code='运输费' ";
			List<Long> fees = commonDao.findByQuery(hql);
			// The contract fee is created only when no JL transport fee exists yet for the same
			// day and receiver. It uses the summed volume of those orders when positive.
			if(fees.size()==0){
			if (orders.get(0) > 0)
				qty = orders.get(0);

			createContractFee(order, fId, tId, order.getShipmentMethod(), unit, "2", qty);
		  }
	}

	@Override
	public void detailArriveConfirm(List<Long> legsIds,Date arriveTime,Long platFormId) {
		// Arrival is confirmed first, because the status check below depends on it.
		shipmentManager.detailArriveConfirm(legsIds, arriveTime, platFormId);
		List<Long> list = new ArrayList<Long>();
		// Only shipments whose status became ARRIVE after confirmation get their fees refreshed. A
		// shipment is listed once per leg.
		for(Long id:legsIds){
		    Legs l = (Legs)commonDao.load(Legs.class, id);
		    Shipment s = (Shipment)commonDao.load(Shipment.class, l.getShipment().getId());
		    if(s.getStatus().equals("ARRIVE"))
		    	list.add(l.getShipment().getId());
		}
		if(list.size()>0)
		  this.refreshShipmentFee(list);
	}

	@Override
	@Transactional
	public void wholeArriveComfirm(Long shipmentId, Date arriveTime) {
		shipmentManager.wholeArriveComfirm(shipmentId, arriveTime, false);
	}

	@Override
	public void detailSignImage(List<Long> legsIds,Date arriveTime,String imageType,
			String objectType,File signImage,String signBy,String description,String sjStar,String ddStar,String carryMode,
			Long unloadLocationId,String unloadAddress,Long unOrgId) {

		   shipmentManager.detailSignImage(legsIds, arriveTime, imageType, objectType, signImage, signBy, description, sjStar, ddStar, carryMode, unloadLocationId, unloadAddress, unOrgId);
		   List<Long> list = new ArrayList<Long>();
			for(Long id:legsIds){
			    Legs l = (Legs)commonDao.load(Legs.class, id);
			    Shipment s = (Shipment)commonDao.load(Shipment.class, l.getShipment().getId());
			    if(s.getStatus().equals("ARRIVE"))
			    	list.add(l.getShipment().getId());
			}
			if(list.size()>0)
			  this.refreshShipmentFee(list);
	}

	/**
	 * Builds a receivable fee marked as system-created and stores it. Callers that change fields
	 * afterwards must store it again.
	 */
	public Fee createFeeInfo(String billCode, Long billId, String billObject,
			Organization account, FeeType ft, double qty, double price,
			double totalFee, String payOrReceive, String unit,Organization pt) {
		Fee fee = (Fee) EntityFactory.getEntity(Fee.class);

		fee.setBillCode(billCode);
		fee.setBillId(billId);
		fee.setBillObject(billObject);
		fee.setAccount(account);
		fee.setFeeName(ft);
		// Quantity and price are rounded to three decimals and amounts to two, before the tax
		// split uses the rounded total.
		fee.setQuantity(DoubleUtils.format3Fraction(qty));
		fee.setPrice(DoubleUtils.format3Fraction(price));
		fee.setTotalFee(DoubleUtils.format2Fraction(totalFee));
		fee.setStatus("CHECK");
		// The net amount is derived from the total. At a tax of 13 and a total of 113, the net is
		// 100 and the tax is 13.
		fee.setNoTaxFee(DoubleUtils.format2Fraction(fee.getTotalFee() / (1 + fee.getTax() / 100.00)));
		fee.setTaxFee(DoubleUtils.format2Fraction(fee.getNoTaxFee() * fee.getTax() / 100));
		fee.setFeeDate(new Date());
		fee.setOperator("system");
		fee.setOperatorDate(new Date());
		fee.setPayOrReceive(payOrReceive);
		fee.setUnit(unit);
		fee.setPlatForm(pt);
		fee.setBeShare(true);
		fee.setDivideWaybill("月付");
		commonDao.store(fee);

		return fee;

	}

	@Override
	public void importPlanOrderTime(File file) {
		try {

			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			@SuppressWarnings("unused")
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			// Row 0 is a header, and data starts at row 1.
			for (int i = 1; i < sheet.getRows(); i++) {
				//计划装车时间
				Date thrq = null;

				String kh = sheet.getCell(0, i).getContents();
				String thDate = sheet.getCell(1, i).getContents();

				thrq = DateUtil.getDateFormat2(thDate);
				//年份小于1000时加2000纠正
				if(thrq!=null){
					Calendar curr = Calendar.getInstance();
					curr.setTime(thrq);
					int y = curr.get(Calendar.YEAR);
					// Years below 1000 come from two-digit input. Adding 2000 turns year 24 into
					// 2024.
					if(y<1000){
						curr.set(Calendar.YEAR, curr.get(Calendar.YEAR) + 2000);
						thrq = curr.getTime();
					}
				}
				Order order = new Order();
				List<Order> Orders = commonDao.findByQuery("from Order o  where   o.relateBill3=:relateBill3",
				                    new String[]{"relateBill3"}, new Object[]{kh});
				// Rows whose customer number matches no order are skipped silently. Only the first
				// match is updated.
				if(Orders.size() > 0){
					order = Orders.get(0);

					order.setPlanFromDate(thrq);
					commonDao.store(order);
				}
				System.out.println(i);
			}
		} catch (BiffException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void importLegsFee(File file) {
		String meg ="";
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			@SuppressWarnings("unused")
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy/MM/dd");
			for (int i = 1; i < sheet.getRows(); i++) {
				String dh = sheet.getCell(0, i).getContents();

				// The first empty shipment code ends the import.
				if (dh == null || dh.equals("")) {
					break;
				}
				List<Shipment> ts = commonDao.findByQuery(
						"from Shipment s where s.code=:code",
						new String[]{"code"}, new Object[]{dh});
				for (Shipment s : ts) {
					Long s_id = s.getId();
					// Fee name and amount pairs start at column 3. The amount column is read only
					// when its name is present, so j advances one column less after an empty name.
					int j = 3;
					String feeName1 = sheet.getCell(j++, i).getContents();
					if (feeName1 != null && !feeName1.equals("")) {
						String fee1 = sheet.getCell(j++, i).getContents();
						try {
							feeManager.saveInputFee(s_id, "SHIPMENT", null,
									feeName1, Double.parseDouble(fee1));
						} catch (Exception e) {
							// Any save or number-parse failure reports the row number counted from
							// 1.
							throw new BusinessException(new StringBuilder("第")
									.append(i + 1).append("行数据有误").toString());
						}
					}
					String feeName2 = sheet.getCell(j++, i).getContents();
					if (feeName2 != null && !feeName2.equals("")) {
						String fee2 = sheet.getCell(j++, i).getContents();
						try {
							feeManager.saveInputFee(s_id, "SHIPMENT", null,
									feeName2, Double.parseDouble(fee2));
						} catch (Exception e) {
							throw new BusinessException(new StringBuilder("第")
									.append(i + 1).append("行数据有误").toString());
						}
					}
					String feeName3 = sheet.getCell(j++, i).getContents();
					if (feeName3 != null && !feeName3.equals("")) {
						String fee3 = sheet.getCell(j++, i).getContents();
						try {
							feeManager.saveInputFee(s_id, "SHIPMENT", null,
									feeName3, Double.parseDouble(fee3));
						} catch (Exception e) {
							throw new BusinessException(new StringBuilder("第")
									.append(i + 1).append("行数据有误").toString());
						}
					}
					String feeName4 = sheet.getCell(j++, i).getContents();
					if (feeName4 != null && !feeName4.equals("")) {
						String fee4 = sheet.getCell(j++, i).getContents();
						try {
							feeManager.saveInputFee(s_id, "SHIPMENT", null,
									feeName4, Double.parseDouble(fee4));
						} catch (Exception e) {
							throw new BusinessException(new StringBuilder("第")
									.append(i + 1).append("行数据有误").toString());
						}
					}
					// Totals are refreshed once per shipment after its up to four fees.
					feeManager.refreshBillFee(s.getId(), "SHIPMENT", true);
				}
			}
		} catch (BiffException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}finally{
			// This runs on every exit path, including success.
			meg = meg + "导入失败";
			System.out.println(meg);
		}

	}

    @SuppressWarnings("unchecked")
    public Legs getLegs(String kh, String cys) {
        // The carrier name matches as a substring. If several legs match, the first one returned
        // is used. No match throws.
        List<Legs> ls = commonDao.findByQuery("from Legs o  where   o.order.customerOrderNO=:kh and o.shipment.carrier.name like :cys",
                new String[]{"kh", "cys"}, new Object[]{kh, "%" + cys + "%"});
        if (ls.size() > 0) {
            return ls.get(0);
        } else {
            throw new BusinessException("当前区域未维护" + kh + "的承运商：" + cys + "无找到");
        }
    }

    @SuppressWarnings("unchecked")
    public Shipment getShipment(String kh, String cys) {
        // Same lookup rule as getLegs: the first shipment whose carrier name contains cys, or an
        // error if none match.
        List<Shipment> ls = commonDao.findByQuery("from Shipment s  where   s.code=:kh and s.carrier.name like :cys",
                new String[]{"kh", "cys"}, new Object[]{kh, "%" + cys + "%"});
        if (ls.size() > 0) {
            return ls.get(0);
        } else {
            throw new BusinessException("这个调度单号" + kh + "，承运商为：" + cys + "无找到");
        }
    }

    @SuppressWarnings("unchecked")
    public Fee getShipmentFee(Long kh, Long feeName) {

        // Returns null rather than throwing when no fee exists, so callers must check for null.
        List<Fee> ls = commonDao.findByQuery("from Fee o  where   o.billId=" + kh + " and o.billObject ='SHIPMENT' AND o.feeName.id=" + feeName + "");
        if (ls.size() > 0) {
            return ls.get(0);
        } else {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public Fee getLegsFee(Long kh, Long feeName) {

        List<Fee> ls = commonDao.findByQuery("from Fee o  where   o.billId=" + kh + " and o.billObject ='LEGS' AND o.feeName.id=" + feeName + "");
        if (ls.size() > 0) {
            return ls.get(0);
        } else {
            return null;
        }
    }

    public Fee saveLegsFee(Long l, String feeName, double je, String type, Organization o) {
        Fee fee = null;
        FeeType ft = this.getFeeType(feeName);
        // A fee is created only if the lookup finds none. An existing fee is returned as it is,
        // and je is ignored.
        fee = this.getShipmentFee(l, ft.getId());
        if (fee == null) {
            fee = (Fee) EntityFactory.getEntity(Fee.class);
            fee.setAccount(o);
            fee.setFeeName(ft);
            // The fee is one unit at price je, so the amount equals je.
            fee.setQuantity(1d);
            fee.setPrice(je);
            fee.setUnit("TICKET");
            fee.setFeeDate(new Date());
            fee.setOperator(UserHolder.getUser().getName());
            fee.setOperatorDate(new Date());
            fee.setPayOrReceive("PAY");

            fee.setRemark("DR");
            feeManager.saveFee(fee, l, type);

        }
        return fee;
    }

    @Override
    public void batchArrive(List<Long> shipemntId, Date arriveTime) {
        // Each shipment is confirmed in list order with the same arrival time. An exception stops
        // the remaining ids.
        for (Long id : shipemntId) {
            wholeArriveComfirm(id, arriveTime);
        }
    }

    @Override
    public void check_order(
            Order order
            , Long platFormId
            , Long userId
            , String userName
            , Long license_id
    ) {
        order.setStatus("TRANS_AVAILABLE");


        // City and receiver name are filled from the stored location only when the order lacks a
        // city. An order that already has a to-city keeps its current receiver name.
        if (order.getFromCityCountiy() == null && order.getFromLocation() != null) {
            TransLocation fromL = commonDao.get(TransLocation.class, order.getFromLocation().getId());
            order.setFromCityCountiy(fromL.getCity());
        }
        if (order.getToCityCountiy() == null && order.getToLocation() != null) {
            TransLocation toL = commonDao.get(TransLocation.class, order.getToLocation().getId());
            order.setToCityCountiy(toL.getCity());
            if (toL.getName() == null)
                order.setToName("收货");
            else
                order.setToName(toL.getName());
        }
        // fromCity and toCity copy the city/county values, including null when neither the order
        // nor a location gives one.
        order.setFromCity(order.getFromCityCountiy());
        order.setToCity(order.getToCityCountiy());
        // The order is stored before orderPrescription and the leg query, which use the order and
        // its id.
        commonDao.store(order);
        orderPrescription(order);
        order.setFeeTime(new Date());
        order.setActiveTime(new Date());

        // The second quantity, weight and volume start equal to the originals when the order
        // becomes available.
        order.setQuantityTwo(order.getQuantity());
        order.setWeightTwo(order.getWeight());
        order.setVolumeTwo(order.getVolume());

        // Legs are counted before fees are created. The available-order publish happens only when
        // the order has no legs yet.
        List<Legs> legs = commonDao.findByQuery("from Legs l where l.order.id=:orderId", new String[]{"orderId"}, new Object[]{order.getId()});
        if (legs.size() <= 0)
            publishEdiServerAvailableOrder(order);
        createCusFee(order);
        feeManager.refreshBillFee(order.getId(), "ORDER", Boolean.TRUE);

        // Legs are queried again after the publish and fee refresh, because legs may exist now
        // that did not exist on the first query. A shipment is created for the first leg only, and
        // only when a license id is given.
        List<Legs> legs2 = commonDao.findByQuery("from Legs l where l.order.id=:orderId", new String[]{"orderId"}, new Object[]{order.getId()});
        if (legs2.size() > 0 && license_id != null) {
            shipmentManager.createShipment_demo(legs2.get(0).getId(), license_id, userId, userName);
        }
    }


    @Override
    public void cretate_shipment(String ids, Long platFormId, Long userId, String userName, Long carrier_id, Long license_id, Long driver_id, String driver_tel, String ps_node) {


        // ids is a comma-separated list of leg ids. An empty entry or non-numeric text makes
        // parseLong throw before any shipment is created.
        String[] id = ids.split(",");
        List<Long> leg_id = new ArrayList<Long>();
        for (int i = 0; i < id.length; i++) {
            leg_id.add(Long.parseLong(id[i].toString()));
        }
        shipmentManager.createShipment_demo(leg_id, carrier_id, license_id, driver_id, driver_tel, ps_node);

    }

    @Override
    public void importCurrencyOrderFee(File file) {
        String meg = "";
        try {
            Workbook workbook = Workbook.getWorkbook(file);
            Sheet sheet = workbook.getSheet(0);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            // Row 0 is the header. Column 1 holds the customer order number, and columns 11 and 12
            // hold the two fee amounts.
            for (int i = 1; i < sheet.getRows(); i++) {
                String dh = sheet.getCell(1, i).getContents();
                String fee = sheet.getCell(11, i).getContents();
                String fee1 = sheet.getCell(12, i).getContents();
                List<Order> ts = commonDao.findByQuery(" from Order o where o.customerOrderNO=:customerOrderNO",
                        new String[]{"customerOrderNO"}, new Object[]{dh});
                if (ts.size() > 0) {
                    // Every order sharing the customer order number gets the same fees.
                    for (Order o : ts) {
                        double f1 = 0.00;
                        double f2 = 0.00;
                        // An empty cell counts as zero. Zero or negative amounts are not saved,
                        // but the bill fee is still refreshed.
                        if (fee != null && !fee.equals(""))
                            f1 = Double.parseDouble(fee);
                        if (fee1 != null && !fee1.equals(""))
                            f2 = Double.parseDouble(fee1);

                        if (f1 > 0) {
                            feeManager.saveInputFee(o.getId(), "ORDER", null, "运输费", f1);
                        }
                        if (f2 > 0) {
                            feeManager.saveInputFee(o.getId(), "ORDER", null, "其他费", f2);
                        }
                        feeManager.refreshBillFee(o.getId(), "ORDER", Boolean.TRUE);
                    }
                } else {
                    // Unmatched order numbers are joined with no separator.
                    meg += dh;
                }
                System.out.println(i);
            }
            System.out.println("不存在的客户订单号---" + meg);
        } catch (BiffException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            meg += "导入失败";
            System.out.println(meg);
        }

    }

    @Override
    public void updateMethod(List<Long> ids, String shipmentMethod) {
        for (Long id : ids) {
            Order o = commonDao.get(Order.class, id);
            o.setShipmentMethod(shipmentMethod);
            commonDao.store(o);
            List<Long> fos = new ArrayList<Long>();
            // Fees are refreshed only for orders that are not TRANS_AVAILABLE. A new list is built
            // for each id, so each refresh covers one order.
            if (!o.getStatus().equals("TRANS_AVAILABLE")) {
                fos.add(id);
                refreshOrderFee(fos);
            }

        }
    }

    @Override
    public void updateIndex(List<Long> ids, int groupIndex) {
        for (Long id : ids) {
            Order o = commonDao.get(Order.class, id);
            o.setGroupIndex(groupIndex);
            commonDao.store(o);
        }

    }

    @Override
    public void saveOrder(Order orders) {
        // A new order takes its code from relateBill3 and starts as AVAILABLE and OPEN, owned by
        // the current platform.
        if (orders.isNew()) {
            orders.setCode(orders.getRelateBill3());
            orders.setStatus("AVAILABLE");
            orders.setCreateTime(new Date());
            orders.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
            orders.setContractor(PlatFormHolder.getPlatForm());
            orders.setOtherStatus("OPEN");
            commonDao.store(orders);
        } else {
            // For an existing order, only the fields listed here are copied onto the stored
            // entity. Any other field sent by the caller is ignored. The contacts are changed in
            // place, so both orders must have contacts that are not null.
            Order newOrder = load(Order.class, orders.getId());
            newOrder.setRelateBill1(orders.getRelateBill1());
            newOrder.setOrderDate(orders.getOrderDate());
            newOrder.setShipmentMethod(orders.getShipmentMethod());
            newOrder.setShipmentWay(orders.getShipmentWay());
            newOrder.setLoading(orders.getLoading());
            newOrder.setPriority(orders.getPriority());
            newOrder.setCurrentPosition(orders.getCurrentPosition());
            newOrder.setFromName(orders.getFromName());
            newOrder.getFromContact().setPhone(orders.getFromContact().getPhone());
            newOrder.getFromContact().setAddress(orders.getFromContact().getAddress());
            newOrder.setDescription1(orders.getDescription1());
            newOrder.setToName(orders.getToName());
            newOrder.getToContact().setPhone(orders.getToContact().getPhone());
            newOrder.getToContact().setAddress(orders.getToContact().getAddress());
            newOrder.setDescription1(orders.getDescription1());
            newOrder.setDescription2(orders.getDescription2());
            commonDao.store(newOrder);
        }
    }

    @Override
    public void addOrderDetail(long orderId, OrderDetail od) {
        // An order id of 0 means no order, and the detail is neither saved nor counted.
        if (orderId != 0) {
            Order orders = commonDao.load(Order.class, orderId);
            if (od.isNew()) {

                od.setItem(od.getItem());
                od.setQuantity(od.getQuantity());
                od.setWeight(od.getWeight());
                od.setVolume(od.getVolume());
                od.setOrder(orders);
                commonDao.store(od);
            } else {
                OrderDetail nod = load(OrderDetail.class, od.getId());
                nod.setItem(od.getItem());
                nod.setQuantity(od.getQuantity());
                nod.setWeight(od.getWeight());
                nod.setVolume(od.getVolume());
                nod.setOrder(orders);
                commonDao.store(nod);
            }
            // Totals are recomputed after every detail save. deleteDetail does not recompute them.
            refreshQuantity(orderId);
        }

    }

    @Override
    public void deleteDetail(List<Long> ids) {
        for (Long id : ids) {
            OrderDetail od = load(OrderDetail.class, id);
            commonDao.delete(od);

        }
    }

    @Override
    public void orderImport(File file) {
        try {


            Workbook workbook = Workbook.getWorkbook(file);
            Sheet sheet = workbook.getSheet(0);
            Map<String, String> code_map_old = new HashMap<String, String>();
            Map<String, String> code_map = new HashMap<String, String>();
            StringBuffer sb1 = new StringBuffer();
            // The first pass only validates and collects order numbers. It reads every row before
            // anything is stored, so a missing item or customer stops the import with nothing
            // written.
            for (int i = 1; i < sheet.getRows(); i++) {
                String khdm = sheet.getCell(0, i).getContents();
                String relateBill3 = sheet.getCell(2, i).getContents();
                String itemCode = sheet.getCell(3, i).getContents();
                // An empty customer code in column 0 marks the end of the data. Rows below it are
                // not checked.
                if (khdm == null || khdm.length() <= 0)
                    break;
                List<Items> Items = commonDao.findByQuery(" from Items item where item.code=:code ", new String[]{"code"}, new Object[]{
                        itemCode
                });
                if (Items.size() <= 0) {

                    // The sheet row number is i + 1 because row 0 is the header. For example, i =
                    // 4 reports row 5.
                    sb1.append((i + 1) + "行" + itemCode + ";");
                }

                List<Organization> consignors = commonDao.findByQuery(" from Organization o where upper(o.code)=upper(:code) ", new String[]{"code"}, new Object[]{
                        khdm
                });
                if (consignors.size() <= 0) {
                    throw new BusinessException(khdm + "客户不存在!");
                }
                // A relateBill3 already seen in an existing order is skipped on later rows. Values
                // that match no stored order go into code_map.
                if (!code_map_old.containsKey(relateBill3)) {
                    List<Order> Orders = commonDao.findByQuery("from Order o where o.relateBill3=:relateBill3 ", new String[]{"relateBill3"}, new Object[]{relateBill3});
                    if (Orders.size() > 0)
                        code_map_old.put(relateBill3, relateBill3);
                    else
                        code_map.put(relateBill3, relateBill3);
                }
            }
            if (sb1 != null && !sb1.toString().equals("")) {
                throw new BusinessException(sb1.toString() + "货品不存在!");
            }
            // If every relateBill3 in the sheet already belongs to a stored order, nothing is
            // imported.
            if (code_map.size() <= 0) {
                return;
            }

            // The second pass creates the order for the first row of each relateBill3. Later rows
            // with the same value reuse it, found by the same query, and each row adds one detail
            // line.
            for (int i = 1; i < sheet.getRows(); i++) {
                String khdm = sheet.getCell(0, i).getContents();
                String dp = sheet.getCell(1, i).getContents();
                String relateBill3 = sheet.getCell(2, i).getContents();
                String itemCode = sheet.getCell(3, i).getContents();
                String qty = sheet.getCell(4, i).getContents();
                String lxr = sheet.getCell(5, i).getContents();
                String phone = sheet.getCell(6, i).getContents();
                String qy = sheet.getCell(7, i).getContents();
                String address = sheet.getCell(8, i).getContents();
                String bz = sheet.getCell(9, i).getContents();
                // This end-of-data check looks at the item code in column 3, while the first pass
                // looks at the customer code.
                if (khdm == null || itemCode.length() <= 0)
                    break;


                Organization consignor = null;
                List<Organization> consignors = commonDao.findByQuery(" from Organization o where upper(o.code)=upper(:code) ", new String[]{"code"}, new Object[]{
                        khdm
                });
                if (consignors.size() > 0) {
                    consignor = consignors.get(0);
                }
                Item item = null;
                List<Item> Items = commonDao.findByQuery(" from Item item where item.code=:code ", new String[]{"code"}, new Object[]{
                        itemCode
                });
                if (Items.size() > 0) {
                    item = Items.get(0);
                }
                Order order = null;
                List<Order> Orders = commonDao.findByQuery(" from Order o where o.relateBill3=:relateBill3 ", new String[]{"relateBill3"}, new Object[]{relateBill3});
                if (Orders.size() > 0) {
                    order = Orders.get(0);
                } else {
                    // A new order takes its sender name, phone and address from the consignor's
                    // contact. The receiver comes from columns 5, 6 and 8. Code and relateBill3
                    // share the same value, as in saveOrder.
                    order = EntityFactory.getEntity(Order.class);
                    order.setRelateBill3(relateBill3);
                    order.setCode(relateBill3);
                    order.setConsignor(consignor);
                    order.setRelateBill1(dp);
                    order.setOrderDate(new Date());
                    order.setShipmentMethod("TRUCK");
                    order.setFromName(consignor.getContact().getLinkman());
                    Contact fromContact = new Contact();
                    fromContact.setPhone(consignor.getContact().getPhone());
                    fromContact.setAddress(consignor.getContact().getAddress());
                    order.setFromContact(fromContact);
                    order.setToName(lxr);
                    Contact toContact = new Contact();
                    toContact.setPhone(phone);
                    toContact.setAddress(address);
                    order.setToContact(toContact);
                    order.setBusinessType(qy);
                    order.setDescription2(bz);
                    order.setStatus("AVAILABLE");
                    order.setCreateTime(new Date());
                    order.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
                    order.setContractor(PlatFormHolder.getPlatForm());
                    order.setOtherStatus("OPEN");
                    commonDao.store(order);
                }


                OrderDetail od = EntityFactory.getEntity(OrderDetail.class);
                od.setOrder(order);
                od.setItem(item);
                // Quantity must parse as a number. An empty or non-numeric cell throws here, and
                // the catch below stops the rest of the import.
                od.setQuantity(Double.parseDouble(qty));
                commonDao.store(od);
                // The order totals are recomputed after every detail, so they include each row as
                // it is added.
                refreshQuantity(order.getId());


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void legsImport(File file) {
        try {
            Workbook workbook = Workbook.getWorkbook(file);
            Sheet sheet = workbook.getSheet(0);

            // Row 0 is the header. Column 0 holds the leg id and column 16 the position. The leg
            // and its order get the same position.
            for (int i = 1; i < sheet.getRows(); i++) {
                String legId = sheet.getCell(0, i).getContents();
                String contractCode = sheet.getCell(1, i).getContents();
                String currentPosition = sheet.getCell(16, i).getContents();
                // Rows with an empty leg id are skipped, and the loop goes on to the next row.
                // This differs from orderImport, which stops at the first empty row.
                if (legId != null && legId.length() > 0) {
                    Legs leg = (Legs) this.load(Legs.class, Long.parseLong(legId));
                    if (leg != null) {
                        leg.setCurrentPosition(currentPosition);
                        commonDao.store(leg);
                        Order order = leg.getOrder();
                        order.setCurrentPosition(currentPosition);
                        commonDao.store(order);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void licenseConfirm(Map map) {
        // Each map key must be a leg id (Long). Each value is a list whose first element is the
        // new current position. An empty list throws.
        Set<Map.Entry<Long, List>> itor = map.entrySet();
        double sum = 0;
        for (Map.Entry<Long, List> me : itor) {
            Legs legs = commonDao.load(Legs.class, me.getKey());
            legs.getPayfee();
            String currentPosition = me.getValue().get(0).toString();
            legs.setCurrentPosition(currentPosition);
            commonDao.store(legs);
            Order order = legs.getOrder();
            order.setCurrentPosition(currentPosition);
            commonDao.store(order);
            // One history record is written per leg, after the leg and its order are stored.
            operationHisManager.storeOperationHis(legs.getId(), legs.getEcNo(), null, null, "计划表-车号确认", "车号确认", null, null, legs.getQuantity(), legs.getWeight(), legs.getVolume(), 0.0, legs.getDescription(), "TMS");
        }

    }


    @Override
    public String getSignBy(Map map) {
        return UserHolder.getUser().getName();

    }

    @Override
    public void modifySaveOrder(Order order) {
        // An order that is already SIGNED is rejected, so a receipt can be signed only once.
        if (order.getStatus().equals("SIGNED")) {
            throw new BusinessException("订单已回单!");
        }
        order.setStatus("SIGNED");
        commonDao.store(order);
        // The history entry always records ARRIVED as the previous status, whatever the stored
        // status was.
        operationHisManager.storeOperationHis(order.getId(), order.getRelateBill3(), null, null, "回单管理-回单签收管理", "回单签收", OperationHisUtil.operationHisStatus("ARRIVED"), OperationHisUtil.operationHisStatus("SIGNED"), order.getQuantity(), order.getWeight(), order.getVolume(), 0.0, order.getDescription(), "TMS");

    }

    @Override
    public void signOrderUpload(Long id, String imageType, File file, String objectType) {
        try {
            Order order = this.load(Order.class, id);
            // The null file check runs after the order is loaded, and it is inside the try. The
            // exception thrown here is caught below and only printed, so it does not reach the
            // caller.
            if (file == null) {
                throw new BusinessException("请上传回单照!");
            }
            // imageStatus is set only after the image import returns without throwing.
            imageFileManager.importImageZip(id, file, imageType, objectType);
            order.setImageStatus(true);
            commonDao.store(order);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
