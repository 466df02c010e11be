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


}
