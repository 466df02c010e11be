package com.dev.stms.server.service.order.pojo;
import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.route.Zone;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.utils.DateUtil;
import com.dev.stms.server.utils.DoubleUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DefaultOrderManager extends DefaultBaseManager implements OrderManager {

	protected final FeeManager feeManager;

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
	
}
