package com.dev.stms.server.service.order.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.CaseModel;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.basis.Product;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.order.FeeDetails;
import com.dev.stms.server.model.order.KeyFeeDetails;
import com.dev.stms.server.model.order.LegPackage;
import com.dev.stms.server.model.order.LegPackageProduct;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.model.order.OrderPackage;
import com.dev.stms.server.model.order.OrderPackageProduct;
import com.dev.stms.server.model.shipment.TempShipment;
import com.dev.stms.server.service.order.OrderManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class DefaultOrderManager extends DefaultBaseManager implements
		OrderManager {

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
	
	
}
