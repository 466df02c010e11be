package com.dev.stms.server.service.shipment.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.CaseModel;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.basis.Product;
import com.dev.stms.server.model.order.CollectionSite;
import com.dev.stms.server.model.order.FeeDetails;
import com.dev.stms.server.model.order.KeyFeeDetails;
import com.dev.stms.server.model.order.LegPackage;
import com.dev.stms.server.model.order.LegPackageProduct;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.shipment.TempShipment;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.shipment.ShipmentManager;
import com.dev.stms.server.utils.OperationHisUtil;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.math.NumberUtils;

public class DefaultShipmentManager extends DefaultBaseManager implements ShipmentManager {
	protected final TmsOperationHisManager operationHisManager;
	protected final FeeManager feeManager;

	@Override
	public void deleteLegsSB(List<Long> ids,Boolean equipment,Long platFormId,Long userId,String userName) {
		// The shipment is taken from the first leg, and every id in the list is treated as
		// belonging to it. An empty list fails here.
		Shipment ship = ((Legs)load(Legs.class, ids.get(0))).getShipment() ;
		if(ship.getArriveTime() != null){
			throw new BusinessException("调度单状态不正确,不能移除运单!");
		}
		String code = "";
		// The platform id passed in is replaced by the shipment's own platform id.
		platFormId = ship.getPlatForm().getId();
		for (Long id : ids) {
			Legs leg = (Legs) load(Legs.class, id);
			// A leg that has already arrived cannot be removed, even when the shipment itself has
			// not arrived.
			if (leg.getArriveTime() != null) {
				throw new BusinessException("运单状态不正确,不能移除运单!");
			}
			ship.removeLegs(leg);
			// This resets the leg to the undistributed state. It fails if any later leg of the
			// same order is already dispatched.
			leg = clearLegsInfo(leg,"调度管理-特殊修改","移除运单","",equipment,platFormId,userId,userName);
			// Shipment totals are only recalculated while it still has details left.
			if (ship.getDetails().size() > 0) {
				ship.resetShipment();
			}
			commonDao.store(leg);
			Order o = leg.getOrder() ;
			// This check runs after the leg has been stored. The exception relies on rolling back
			// the surrounding transaction.
			if (o.getStatus().equals("SIGNED")) {
				throw new BusinessException(o.getRelateBill3() + "对应运输订单已回单，请先取消回单");
			}
			// The order takes the status of its preceding leg. When this is the first leg, the
			// order becomes TRANS_AVAILABLE again.
			List<Legs> ls2 = commonDao.findByQuery("from Legs l where l.order.id=:orderId and l.nodeIndex=:nodeIndex",
					new String[] { "orderId", "nodeIndex" }, new Object[] { o.getId(), leg.getNodeIndex() - 1 });
			if (ls2.size() > 0) {
				o.setStatus(ls2.get(0).getStatus());
			} else {
				o.setStatus("TRANS_AVAILABLE");
			}
			commonDao.store(o);
			// Removed leg numbers are collected, separated by semicolons, for the single history
			// record below.
			code += leg.getEcNo()+";" ;
		}
		if(equipment){
			operationHisManager.saveOperationHis(ship.getId(),code,null, ship.getCarrier().getShortName(),
					"App-移除运单","App-移除运单", OperationHisUtil.operationHisStatus(ship.getStatus()), OperationHisUtil.operationHisStatus("UNDISTRIBUTION"),
					ship.getQuantity(), ship.getWeight(),ship.getVolume(), 0.0, ship.getCode()+";"+ship.getLicense(), "TMS",true, platFormId, userId, userName);
		}else{
			operationHisManager.storeOperationHis(ship.getId(),code,null, ship.getCarrier().getShortName(),
					"调度管理-特殊修改","删除运单", OperationHisUtil.operationHisStatus(ship.getStatus()), OperationHisUtil.operationHisStatus("UNDISTRIBUTION"),
					ship.getQuantity(), ship.getWeight(),ship.getVolume(), 0.0, ship.getCode()+";"+ship.getLicense(), "TMS");
		}
	}
	/**
	 * 清空运单的调度信息,后续运单已调度时不能退回
	 * @param legs
	 * @param equipment  为true时按App方式记录操作历史
	 * @param platFormId 关联平台id,当equipment=true
	 * @param userId equipment=true
	 * @param userName equipment=true
	 * @return Legs
	 */
	private Legs clearLegsInfo(Legs legs,String pageInfo,String action,String remark,Boolean equipment,Long platFormId,Long userId,String userName) {
		Order o = legs.getOrder() ;
		// Any leg with a higher node index in the same order blocks the rollback once it has a
		// shipment.
		List<Legs> ls1 = commonDao.findByQuery("from Legs l where l.order.id=:orderId and l.nodeIndex>=:nodeIndex",
				new String[] { "orderId", "nodeIndex" }, new Object[] { o.getId(), legs.getNodeIndex() + 1 });
		for (Legs l : ls1) {
			if (l.getShipment() != null) {
				throw new BusinessException("下一段运输单" + l.getEcNo() + "已经调度，不能退回！");
			}
		}
		legs.setShipment(null);
		legs.setPlanNo("未配载");
		legs.setStatus("UNDISTRIBUTION");
		legs.setPayfee(0.0);
		legs.setProfit(0.0);
		legs.setFee1(0.0);
		legs.setFee2(0.0);
		legs.setFee3(0.0);
		legs.setFee4(0.0);
		legs.setFee5(0.0);
		legs.setFee6(0.0);
		legs.setReceivefee(0.0);
		legs.setPrintCount(0);
		legs.setExpense(0.0);
		legs.setDescription(null);
		legs.setImportance(1.0);
		legs.setShareDistance(0);
		legs.setOtherFee(0.0);
		legs.setSupplier(null);
		legs.setSupplierName(null);
		legs.setSupplierTime(null);
		legs.setCarryMode(o.getDeliveryMode());
		legs.setShareRouteFee(null);
		legs.setShareRouteName(null);
		legs.setSupplierFee(0.0);
		legs.setUnit(null);
		legs.setVt(null);
		legs.setCompany(null);
		legs.setBeStorage(false);
		legs.setDispatchType(null);
		legs.setDispatchNode(null);
		legs.setBusinessType(null);
		legs.setTempShipment(null);
		legs.setClaim(null);
		legs.setLeaveTime(null);
		legs.setAppOnroadTime(null);
		legs.setAppArriveTime(null);
		legs.setAppOnroadName(null);
		legs.setAppArriveName(null);
		legs.setArriveTime(null);
		legs.setAppArrive(false);
		legs.setAppOnroad(false);
		legs.setDispatchTime(null);
		// Only the first leg inherits the order's storage flag. All other legs keep false.
		if(legs.getNodeIndex() == 1){
			legs.setBeStorage(o.isBeStorage());
		}
		// The destination is restored from the order. When the order has no destination, the leg
		// keeps its current one.
		if (o.getToLocation() != null) {
			legs.setToCode(o.getToLocation().getCode());
			legs.setToLocation(o.getToLocation());
			legs.setToContact(o.getToContact());
			legs.setToName(o.getToLocation().getName());
		}
		//清空费用
		List<Long> feeIds = commonDao.findByQuery("select id from Fee f where f.billId=:billId and f.billObject=:billType",
				new String[] { "billId", "billType" }, new Object[] { legs.getId(), "LEGS" });
		feeManager.deleteFee(feeIds);
		//清空揽货数据
		List<CollectionSite> sites = commonDao.findByQuery(
				"from CollectionSite s where s.legs.id=:legId", 
				new String[] { "legId"}, new Object[] {legs.getId() }) ;
		if(sites.size()>0){
			commonDao.deleteAll(sites);
		}
		//清空评分
		List<CollectionSite> srs = commonDao.findByQuery(
				"from StarRating s where s.leg.id=:legId", 
				new String[] { "legId"}, new Object[] {legs.getId() }) ;
		if(srs.size()>0){
			commonDao.deleteAll(srs);
		}
		// Status before and after are both read after the reset, so each one records
		// UNDISTRIBUTION.
		if(equipment){
			operationHisManager.saveOperationHis(legs.getId(), legs.getEcNo(), null, null, 
					pageInfo, action, 
					OperationHisUtil.operationHisStatus(legs.getStatus()), OperationHisUtil.operationHisStatus(legs.getStatus()) , 
					legs.getQuantity(), legs.getWeight(), legs.getVolume(), 0.0, action+legs.getEcNo()+remark, "TMS",true,
					platFormId, userId, userName) ;
		}else{
			operationHisManager.storeOperationHis(legs.getId(), legs.getEcNo(), null, null, 
					pageInfo, action, 
					OperationHisUtil.operationHisStatus(legs.getStatus()), OperationHisUtil.operationHisStatus(legs.getStatus()) , 
					legs.getQuantity(), legs.getWeight(), legs.getVolume(), 0.0, action+legs.getEcNo()+remark, "TMS") ;
		}
		return legs ;
	}

	private void updateOrderStatusForCancelLegs(Legs l){
		Order o = l.getOrder() ;
		// The order status is taken from the first leg at or after the previous node, with no
		// ordering guaranteed by the query.
		List<Legs> ls2 = commonDao.findByQuery("from Legs l where l.order.id=:orderId and l.nodeIndex>=:nodeIndex",
				new String[] { "orderId", "nodeIndex" }, new Object[] { o.getId(), l.getNodeIndex() - 1 });
		if (ls2.size() > 0) {
			o.setStatus(ls2.get(0).getStatus());
		} else {
			o.setStatus("TRANS_AVAILABLE");
		}
		commonDao.store(o);
	}

	@Override
	public String initOrderGroupCode(Map params) {
		Shipment shipment = (Shipment)commonDao.load(Shipment.class, (Long)params.get("maintainPrepareVehiclePage.id"));
		return shipment.getOrderGroupCode() ;
	}
    //包装
    @Override
    public void packPackage(Long shipmentId, Long caseId, Map map, String serial, Integer packQuantity) {
        Shipment shipment = (Shipment)load(Shipment.class, shipmentId);
        CaseModel caseModel = (CaseModel)load(CaseModel.class, caseId);

        // At least one case must be packed. A null or zero count is rejected before any package is
        // touched.
        if(packQuantity == null || packQuantity.compareTo(NumberUtils.INTEGER_ONE) < 0)
            throw new BusinessException("pack.quantity.must.be.input");

        double productQuantity = 0;
        Set <LegPackageProduct> newPackageProducts = new HashSet();
        Long orderId = null;
        Legs leg = null;

        // Keys are package ids. The first list element is the per-case quantity, parsed from its
        // string form.
        Set<Map.Entry<Long, List>> selectRowIter = map.entrySet();
        for(Map.Entry<Long, List> row: selectRowIter) {
        	Long selectedId = row.getKey();

        	double quantity = Double.parseDouble(row.getValue().get(0).toString());
            LegPackage theLegPackage = (LegPackage)load(LegPackage.class, selectedId);

            Long currentOrderId = theLegPackage.getLeg().getOrder().getId();
            leg = theLegPackage.getLeg();

            // Each row's quantity is per case, so the package must hold at least quantity times
            // the number of cases. Example: 4 per case and 3 cases need at least 12.
            if(theLegPackage.getQuantity() < quantity * packQuantity.intValue())
                throw new BusinessException("input.quantity.must.less.than.package.quantity");
            if(theLegPackage.isMixPackage())
                throw new BusinessException("not.to.pack.mix.package");
            // All selected packages must belong to one order, because a single case package is
            // attached to one leg below.
            if(orderId == null)
                orderId = currentOrderId;
            else if(!orderId.equals(currentOrderId))
                throw new BusinessException("must.same.order");

            LegPackageProduct newOpp = new LegPackageProduct();
            Product product = theLegPackage.getProdcut();
            newOpp.setQuantity(quantity);
            newOpp.setProduct(product);
            newOpp.setLot(theLegPackage.getLot());
            newOpp.setSerial(theLegPackage.getSerial());
            // Loose pieces keep the product's piece unit. Anything else is recorded in the
            // product's case unit.
            if(theLegPackage.getUnit().equals("PCS")) {
                newOpp.setUnit(product.getPackageUnit().getMuCode());
                newOpp.setUnitName(product.getPackageUnit().getMuName());
            }
            else {
                newOpp.setUnit(product.getPackageUnit().getCaseCode());
                newOpp.setUnitName(product.getPackageUnit().getCaseName());
            }
            newPackageProducts.add(newOpp);

            // If the whole package is packed it is deleted. Otherwise only the used amount is
            // subtracted. Equality is tested on doubles, so fractional inputs may fall into the
            // second branch.
            if(theLegPackage.getQuantity() == quantity * packQuantity.intValue())
                commonDao.delete(theLegPackage);
            else if(theLegPackage.getQuantity() > quantity * packQuantity.intValue()) {
                theLegPackage.setQuantity(theLegPackage.getQuantity() - quantity * packQuantity.intValue());
                commonDao.store(theLegPackage);
            }
            // Only the last row's per-case quantity is kept as the new package's product quantity.
            productQuantity = quantity;
        }
        LegPackage newPackage = null;
        List<LegPackage> packages = commonDao.findByQuery(
                "from LegPackage lp  where lp.leg.shipment.id = :shipmentId and lp.leg.order.id = :orderId", 
                new String[] {"shipmentId", "orderId"}, new Object[] {shipment.getId(), leg.getOrder().getId()});
        for(LegPackage originalPackage: packages) {
        	for(LegPackageProduct packageProduct: newPackageProducts)
        		packageProduct.setLegPackage(originalPackage);
        	// Each new product is pointed at the candidate package before the comparison, so the
        	// sets are compared with the same parent. The first existing package whose details
        	// match the new ones exactly takes the packed quantity instead of a new package being
        	// created.
        	if(originalPackage.getDetails().equals(newPackageProducts)) {
        		newPackage = originalPackage;
        		break;
        	}
        }
        if(newPackage == null) {
            newPackage = (LegPackage)EntityFactory.getEntity(LegPackage.class);

            // Line numbers continue from the leg's current maximum. A leg with no packages gives
            // null, which becomes "", which becomes 0, so the first package gets line 1.
            String currentLineNo = ObjectUtils.toString(
                    commonDao.findByQueryUniqueResult("select max(lp.lineNo) as lineNo from LegPackage lp where lp.leg.id=:legId",
                            new String[]{"legId"}, new Object[]{leg.getId()})
                    , "");
            // Two concurrent packs on the same leg can read the same maximum and produce the same
            // line number.
            int nextLineNo = NumberUtils.toInt(currentLineNo, 0) + 1;
            newPackage.setLineNo(nextLineNo);
            newPackage.setQuantity(packQuantity.intValue());
            newPackage.setSerial(serial);
            newPackage.setPackageDesc(caseModel.getCaseName());
            newPackage.setType(caseModel.getCaseName());
            newPackage.setUnit("CASE");
            newPackage.setProductQuantity(productQuantity);
            newPackage.setVolume(caseModel.getVolume() * packQuantity.intValue());
            newPackage.setWeight(caseModel.getWeight() * packQuantity.intValue());
            newPackage.setLeg(leg);
            for(LegPackageProduct packageProduct: newPackageProducts) {
                packageProduct.setLegPackage(newPackage);
                newPackage.addDetail(packageProduct);
            }
            store(newPackage);
        }
        else {
            double originalQty = newPackage.getQuantity();
            double currentQty = newPackage.getQuantity() + packQuantity.intValue();
            newPackage.setQuantity(currentQty);
            // Weight and volume are scaled by the new count rather than re-added from the case
            // model, so per-case values stay as they were. Example: 2 cases weighing 10.0 plus 3
            // more gives 10.0 / 2 * 5 = 25.0.
            newPackage.setWeight(newPackage.getWeight() / originalQty * currentQty);
            newPackage.setVolume(newPackage.getVolume() / originalQty * currentQty);
            commonDao.store(newPackage);
        }
        // The temp shipment and the shipment both have their totals recomputed after the packages
        // change, so both summaries reflect the new package counts.
        TempShipment tempShipment = (TempShipment)load(TempShipment.class, leg.getShipment().getId());
        tempShipment.updateQuantity();
        commonDao.store(tempShipment);
        //update shipment quantitys
        shipment.updateQuantity();
        commonDao.store(shipment);
    }
    @Override
    public void splitPackage(Long shipmentId, Map map) {
        Shipment shipment = (Shipment)load(Shipment.class, shipmentId);
        // Packages can only be split while the shipment is AVAILABLE or UNAVAILABLE.
        if(!shipment.getStatus().equals("AVAILABLE") && !shipment.getStatus().equals("UNAVAILABLE"))
            throw new BusinessException("shipment.status.wrong");

        Set<Map.Entry<Long, List>> itor = map.entrySet();
        for(Map.Entry<Long, List> me:itor) {
            Long legPackageId = me.getKey();
            List list = me.getValue();
            double quantity = Double.parseDouble(list.get(0).toString());

            LegPackage legPackage = (LegPackage)load(LegPackage.class, legPackageId);
            Legs leg = legPackage.getLeg();

            // Only case packages can be split into pieces.
            if(!"CASE".equals(legPackage.getUnit()))
                throw new BusinessException("package.unit.must.be.case");

            if(legPackage.getQuantity() < quantity)
                throw new BusinessException("input.quantity.must.less.than.package.quantity");

            for(LegPackageProduct packageProduct: legPackage.getDetails()) {
                Product product = (Product)load(Product.class, packageProduct.getProduct().getId());
                String packageDesc = product.getName();
                LegPackageProduct newLpp = new LegPackageProduct();
                newLpp.setQuantity(1.0);
                newLpp.setProduct(product);
                newLpp.setLot(packageProduct.getLot());
                newLpp.setSerial(packageProduct.getSerial());
                newLpp.setUnit(product.getPackageUnit().getMuCode());
                newLpp.setUnitName(product.getPackageUnit().getMuName());

                LegPackage newPackage = null;
                String queryHql = "from LegPackage lp where lp.leg.id = :legId and lp.packageDesc = :packageDesc and lp.unit = :packageUnit";
                // Pieces of the same product on the same leg are merged into the existing PCS
                // package with that description, if there is one.
                List otherLegPackages = commonDao.findByQuery(queryHql, new String[] {"legId", "packageDesc", "packageUnit"}, new Object[] {leg.getId(), packageDesc, "PCS"});
                if(!otherLegPackages.isEmpty())
                    newPackage = (LegPackage)otherLegPackages.get(0);
                if(newPackage == null) {
                    newPackage = (LegPackage)EntityFactory.getEntity(LegPackage.class);
                    newLpp.setLegPackage(newPackage);
                }
                // A newly created package gets quantity equal to cases split times pieces per
                // case. Example: 2 cases of 6 gives 12. Weight and volume are taken from the piece
                // unit times the number of cases split.
                if(newPackage.isNew()) {
                    newPackage.addDetail(newLpp);
                    newPackage.setProductQuantity(1.0);
                    newPackage.setQuantity(quantity * packageProduct.getQuantity());
                    newPackage.setWeight(quantity * product.getPackageUnit().getMuWeight());
                    newPackage.setVolume(quantity * product.getPackageUnit().getMuVolume());
                    newPackage.setLot(packageProduct.getLot());
                    newPackage.setSerial(packageProduct.getSerial());

                    String currentLineNo = ObjectUtils.toString(
                            commonDao.findByQueryUniqueResult("select max(op.lineNo) as lineNo from LegPackage op where op.leg.id=:legId",
                                    new String[]{"legId"}, new Object[]{leg.getId()})
                            , "");
                    int nextLineNo = NumberUtils.toInt(currentLineNo, 0) + 1;
                    newPackage.setPackageDesc(packageDesc);
                    newPackage.setDimension(product.getPackageUnit().getMuLength() + "*" + product.getPackageUnit().getMuWidth()
                            + "*" + product.getPackageUnit().getMuHeight());
                    newPackage.setUnit("PCS");
                    newPackage.setLineNo(nextLineNo);
                    newPackage.setType(product.getName());
                    newPackage.setLeg(leg);
                    leg.getPackages().add(newPackage);
                }
                else {
                    // An existing piece package grows by cases times pieces per case. Weight and
                    // volume are scaled in proportion to the old quantity. An old quantity of 0
                    // would divide by zero.
                    double originalQty = newPackage.getQuantity();
                    double currentQty = newPackage.getQuantity() + quantity * packageProduct.getQuantity();
                    newPackage.setQuantity(currentQty);
                    newPackage.setWeight(newPackage.getWeight() / originalQty * currentQty);
                    newPackage.setVolume(newPackage.getVolume() / originalQty * currentQty);
                }
            }
            // The case package is removed from the leg's collection before deletion, so the
            // collection and the database stay in step.
            if(legPackage.getQuantity() == quantity) {
                leg.getPackages().remove(legPackage);
                commonDao.delete(legPackage);
            }
            else if(legPackage.getQuantity() > quantity) {
                legPackage.setQuantity(legPackage.getQuantity() - quantity);
                commonDao.store(legPackage);
            }
            // Totals are recomputed after every split row, not once at the end.
            TempShipment tempShipment = (TempShipment)load(TempShipment.class, leg.getShipment().getId());
            tempShipment.updateQuantity();
            commonDao.store(tempShipment);
            //update shipment quantitys
            shipment.updateQuantity();
            commonDao.store(shipment);
        }
    }

    @Override
	public void fee(Long id, Long feeTypeId, double moneyFeeamount, String remark) {
		Shipment shipment = (Shipment)commonDao.load(Shipment.class, id);
		FeeType feeType = (FeeType)commonDao.load(FeeType.class, feeTypeId);
		FeeDetails fee = new FeeDetails() ;
		KeyFeeDetails keyFee = new KeyFeeDetails(); 
		// The fee summary is a semicolon-separated list of "name:amount" entries. The first entry
		// is written without a separator.
		if ("".equals(shipment.getFeeDetail()) || shipment.getFeeDetail() == null ) {
			shipment.setFeeDetail(feeType.getName()+":"+moneyFeeamount);
		} else {
			shipment.setFeeDetail(shipment.getFeeDetail()+";"+feeType.getName()+":"+moneyFeeamount+"");
		}
	    keyFee.setJointId(id);
		fee.setFeeAmount(moneyFeeamount);
		keyFee.setFeeType(feeType);
		keyFee.setJointObject("Shipment");
		fee.setJointC(keyFee) ;
		fee.setRemark(remark);
		commonDao.store(fee) ;
  
	}
	
	@Override
	public void deleteFee(List<Long> ids) { 
		for (Long id:ids) {
		    FeeDetails fee = (FeeDetails)commonDao.load(FeeDetails.class, id);
		    Shipment shipment = (Shipment)commonDao.load(Shipment.class, fee.getJointC().getJointId()) ;
			// The entry text is rebuilt from the fee type name and amount. It must format exactly
			// as in fee() to match, and every identical entry is dropped.
			String[] feeDetail =  shipment.getFeeDetail().split(";") ;
			String details = fee.getJointC().getFeeType().getName()+":"+fee.getFeeAmount() ;
			String remainingDetail = "";
			for (int i = 0 ;i<feeDetail.length;i++) {
				if (!feeDetail[i].equals(details)) {
				   if (i == 0) {
					   remainingDetail+=feeDetail[i] ;
				   } else {
				       remainingDetail+=";"+feeDetail[i] ;
				   }
				}
			}
			shipment.setFeeDetail(remainingDetail);
		    commonDao.delete(fee);
		}
	}
	

}
