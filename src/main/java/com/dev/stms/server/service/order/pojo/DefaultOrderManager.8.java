package com.dev.stms.server.service.order.pojo;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.NetResources;
import com.dev.stms.server.model.base.route.Quota;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.FeeDetails;
import com.dev.stms.server.model.order.KeyFeeDetails;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.web.filter.PlatFormHolder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultOrderManager extends DefaultBaseManager implements
		OrderManager {
    protected final TmsOperationHisManager operationHisManager;
    protected final FeeManager feeManager;
    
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
			// Compares ids with ==, so this relies on both getters returning a primitive or the
			// same boxed instance.
			if(quota.getCarrier().getId() == org.getId()){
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
	
}
