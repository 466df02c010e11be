package com.dev.stms.server.service.shipment.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.LegPackage;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.shipment.TransportBill;
import com.dev.stms.server.model.vehicle.VehicleMileCheckIn;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.shipment.ShipmentManager;
import com.dev.stms.server.utils.CheckUtils;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.web.filter.PlatFormHolder;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultShipmentManager extends DefaultBaseManager implements ShipmentManager {

    protected final TmsOperationHisManager operationHisManager;

    protected final FeeManager feeManager;
    
    protected Integer getLegsSizeByTempShip(Long tempShipId) {
        String sizeHql = "SELECT COUNT(*) FROM Legs leg WHERE leg.tempShipment.id = :tempShipId";
        return ((Long) commonDao.findByQueryUniqueResult(sizeHql, new String[] { "tempShipId" }, new Object[] { tempShipId })).intValue();
    }

    /**
     * 拆零部分点击作废时，数量、重量和体积放回母票
     */
    @Override
    public void cancelSplitlegs(List ids) {
        // Only the first id in the list is used, and it must parse as a Long. The leg it names is
        // the split-off part that gets merged back and then deleted.
        Legs leg = (Legs) load(Legs.class, new Long(ids.get(0).toString()));
        // The consignor id is joined straight into the HQL. Only ecNo is a bound parameter.
        String hql = new StringBuilder("from Legs leg where leg.ecNo = :ecNo")
                .append(" and leg.consignor.id=").append(leg.getConsignor().getId()).toString();
        // Legs with beSplit = 0 under the same relateBill3 are treated as parent tickets. Every
        // one of them gets the split part's quantity, weight and volume added back.
        String hql1 = "from Legs leg where leg.order.relateBill3 = :relateBill3 and leg.beSplit =0";
        List<Legs> legs = commonDao.findByQuery(hql, new String[] { "ecNo" }, new Object[] { leg.getEcNo() });
        Legs parentleg = null;
        // An empty match means nothing is merged back and the leg is not deleted.
        if (legs.size() > 0) {
            List<Legs> ls = commonDao.findByQuery(hql1, new String[] { "relateBill3" },
                    new Object[] { leg.getOrder().getRelateBill3() });
            for (Legs l : ls) {
                l.setQuantity(l.getQuantity() + leg.getQuantity());
                l.setWeight(l.getWeight() + leg.getWeight());
                l.setVolume(l.getVolume() + leg.getVolume());
                commonDao.store(l);
                List<LegPackage> legps = commonDao.findByQuery("from LegPackage l where l.leg.id=:id",
                        new String[] { "id" }, new Object[] { l.getId() });
                // This takes the first leg matched by ecNo and consignor as parentleg. Its
                // packages decide which package line numbers are merged.
                for (Legs packages : legs) {
                    parentleg = packages;
                    break;
                }
                for (LegPackage legp : legps) {
                    for (LegPackage lp : parentleg.getPackages()) {
                        // Package rows are paired by line number. The package quantity is reset to
                        // the merged product quantity. Weight and volume add the whole leg's
                        // figures, not one package's.
                        if (legp.getLineNo() == lp.getLineNo()) {
                            legp.setProductQuantity(legp.getProductQuantity() + lp.getProductQuantity());
                            legp.setQuantity(legp.getProductQuantity());
                            legp.setWeight(legp.getWeight() + leg.getWeight());
                            legp.setVolume(legp.getVolume() + leg.getVolume());
                            commonDao.store(legp);
                        }
                    }
                }
            }

            // This pass runs after the merge loop, so parentleg is the value set inside it.
            // Matching lines have the split quantity taken off.
            Set<LegPackage> tt = leg.getPackages();
            for (LegPackage lp : parentleg.getPackages()) {
                for (LegPackage legPackage : tt) {
                    if (legPackage.getLineNo() == lp.getLineNo()) {
                        lp.setQuantity(lp.getQuantity() - legPackage.getQuantity());
                    }
                }
            }

            // Deletion comes last because the merge loops still read the leg's quantity, weight
            // and packages.
            commonDao.delete(leg);
        }
    }

    

    /**
     * This builds the next free suffix code for a leg of the same order, leaving the leg itself
     * out. Say ecNo is "A100" and the order already has "A100-1" and "A100-3": the result is
     * "A100-4". With no match the result is "A100-1".
     */
    private String getAvailableCode(Legs legs) {
        String code = legs.getEcNo();
        String hql = new StringBuilder("select l.ecNo from Legs l where l.order.id=").append(legs.getOrder().getId())
                .append(" and l.id!=").append(legs.getId()).append(" and l.ecNo like :code").append(
                        " order by l.id").toString();
        // LIKE code% also matches the bare code and longer codes such as "A1001". Each match must
        // split into at least two parts around code + "-", with a numeric second part, or the
        // parse below throws.
        List<String> codes = commonDao.findByQuery(hql, new String[] { "code" }, new Object[] { code + "%" });
        if (codes.size() < 1) {
            code = new StringBuilder(String.valueOf(code)).append("-1").toString();
        } else {
            int current = 0;
            for (String newCode : codes) {
                // String.split reads its argument as a regular expression, so regex metacharacters
                // in ecNo change how it splits.
                String[] s = newCode.split(new StringBuilder(String.valueOf(code)).append("-").toString());
                int i = Integer.valueOf(s[1]).intValue();
                if (current < i) {
                    current = i;
                }
            }
            // The highest existing suffix plus one is used, so gaps left by deleted codes are not
            // refilled.
            code = new StringBuilder(String.valueOf(code)).append("-").append(current + 1).toString();
        }
        return code;
    }

    @Override
    public void storeVehicleMileage(Long id, Integer vehicleMileage) {
        // The mileage on the shipment is overwritten. Each call also adds a new check-in row, so
        // the row history keeps every reading.
        Shipment shipment = (Shipment) commonDao.load(Shipment.class, id);
        shipment.setVehicleMileage(vehicleMileage);
        commonDao.store(shipment);

        VehicleMileCheckIn vmci = (VehicleMileCheckIn) EntityFactory.getEntity(VehicleMileCheckIn.class);
        vmci.setShipment(shipment);
        vmci.setCheckInTime(new Date());
        vmci.setDistance(vehicleMileage);
        // UserHolder.getUser() must return a logged-in user here, or this line fails after the
        // shipment has already been stored.
        vmci.setOperator(UserHolder.getUser().getName());
        vmci.setOperatorDate(new Date());
        vmci.setCarrier(shipment.getCarrier());
        commonDao.store(vmci);
    }

    @Override
    public void addTransportBill(Long id, TransportBill bill) {
        double price = 0;
        Fee fee = (Fee) commonDao.load(Fee.class, id);
        Legs leg = (Legs) commonDao.load(Legs.class, fee.getBillId());
        bill.setLegs(leg);
        bill.setCreateBy(UserHolder.getUser().getName());
        bill.setCreateDate(new Date());
        bill.setFeeType(fee.getFeeName());
        bill.setFeeId(id);
        // The bill is stored before the query, so the recomputed total includes it.
        commonDao.store(bill);
        List<TransportBill> bills = commonDao.findByQuery("from TransportBill t where t.feeId=:feeId",
                new String[] { "feeId" }, new Object[] { fee.getId() });
        // The fee total is rebuilt from every bill for this fee, rounded to four decimals. Bills
        // 12.5 and 7.25 give 19.75. If no bills are found, totalFee is left unchanged.
        for (TransportBill tb : bills) {
            price += tb.getPrice();
            fee.setTotalFee(DoubleUtils.format4Fraction(price));
        }
        commonDao.store(fee);
    }

    @Override
    public void saveShipmentBillFee(Fee fee, Long id, String ecNo) {
        Legs l = (Legs) commonDao.load(Legs.class, id);
        // New fees take their bill links, platform and the "OPEN" status from the leg. An existing
        // fee keeps those fields and only has the editable fields below copied in.
        if (fee.isNew()) {
            fee.setBillCode(ecNo);
            fee.setBillId(id);
            fee.setOrderId(l.getOrder().getId());
            fee.setPlatForm(PlatFormHolder.getPlatForm());
            fee.setBillObject("LEGS");

            Legs leg = (Legs) commonDao.get(Legs.class, id);
            Shipment s = leg.getShipment();
            // The branch order id is set only when the leg is already on a shipment.
            if (s != null) {
                fee.setBranchOrderId(s.getId());
            }

            fee.setStatus("OPEN");
            // Price 12.5 and quantity 16 give a total of 200.0. Tax is a percentage, so tax 6
            // gives a taxFee of 12.0. The tax amount itself is not rounded.
            fee.setTotalFee(DoubleUtils.format4Fraction(fee.getPrice() * fee.getQuantity()));
            fee.setTaxFee(fee.getTax() * fee.getTotalFee() / 100.0);
            fee.setOperator(UserHolder.getUser().getName());
            fee.setOperatorDate(new Date());
            commonDao.store(fee);
        } else {
            Fee f = (Fee) commonDao.load(Fee.class, fee.getId());
            f.setDepartment(fee.getDepartment());
            f.setGeneralDepartment(fee.getGeneralDepartment());
            f.setAccount(fee.getAccount());
            f.setFeeName(fee.getFeeName());
            f.setPayOrReceive(fee.getPayOrReceive());
            f.setType(fee.getType());
            f.setInvoiceType(fee.getInvoiceType());
            f.setTax(fee.getTax());
            f.setPrice(fee.getPrice());
            f.setQuantity(fee.getQuantity());
            // The total is computed from the incoming price and quantity, the same values just
            // copied onto f.
            f.setTotalFee(DoubleUtils.format4Fraction(fee.getPrice() * fee.getQuantity()));
            f.setTaxFee(f.getTotalFee() * f.getTax() / 100.0);
            f.setUnit(fee.getUnit());
            f.setFeeDate(fee.getFeeDate());
            f.setInvoiceNo(fee.getInvoiceNo());
            f.setRemark(fee.getRemark());
            commonDao.store(f);
        }
    }

    @Override
    public void delete(List<Long> ids) {
        for (Long id : ids) {
            Fee fee = (Fee) commonDao.load(Fee.class, id);
            // Bill object, bill id and the share flag are read before deletion, because
            // refreshBillFee needs them once the fee is gone.
            String billObject = fee.getBillObject();
            Long billId = fee.getBillId();
            boolean beShare = fee.isBeShare();
            // A fee already attached to a statement stops the whole batch. Fees earlier in the
            // list have already been deleted by then.
            if (fee.getBillFee() != null) {
                throw new BusinessException("费用已添加对账单，删除失败!");
            }
            delete(fee);
            List<TransportBill> bills = commonDao.findByQuery("from TransportBill t where t.feeId=:feeId",
                    new String[] { "feeId" }, new Object[] { fee.getId() });
            for (TransportBill bill : bills) {
                delete(bill);
            }
            // The parent bill's fee totals are refreshed after the fee and its transport bills are
            // removed.
            feeManager.refreshBillFee(billId, billObject, beShare);
            operationHisManager.storeOperationHis(fee.getId(), fee.getFeeName().getName(), null, null, "费用录入-删除", "删除",
                    fee.getStatus(), null, 0.0, 0.0, 0.0, 0.0, fee.getDescription(), "TMS");
        }
    }

    @Override
    public void deletebill(List<Long> ids) {
        for (Long id : ids) {
            TransportBill bill = (TransportBill) commonDao.load(TransportBill.class, id);
            Fee fee = (Fee) commonDao.load(Fee.class, bill.getFeeId());
            // The bill's price is taken off its fee's total and rounded to four decimals. The fee
            // is not explicitly stored here.
            fee.setTotalFee(DoubleUtils.format4Fraction(fee.getTotalFee() - bill.getPrice()));
            delete(bill);
        }
    }

    @Override
    public double getQuantityMap(Map map) {
        System.out.println();
        Set<Map.Entry<String, Object>> ens = map.entrySet();
        // The map must hold a "parentIds" list of Long leg ids. A missing key throws when the loop
        // starts. An empty list returns 0.
        List<Long> list = (List<Long>) map.get("parentIds");
        double quantity = 0;
        for (Long id : list) {
            Legs l = (Legs) commonDao.load(Legs.class, id);
            commonDao.store(l);
            quantity += l.getQuantity();
        }
        // Sums are rounded to three decimals. Quantities 1.2345 and 2 give 3.235 after rounding.
        return DoubleUtils.format3Fraction(quantity);
    }

    @Override
    public double getWeightMap(Map map) {
        Set<Map.Entry<String, Object>> ens = map.entrySet();
        List<Long> list = (List<Long>) map.get("parentIds");
        double weight = 0;
        for (Long id : list) {
            Legs l = (Legs) commonDao.load(Legs.class, id);
            weight += l.getWeight();
            commonDao.store(l);
        }
        return DoubleUtils.format3Fraction(weight);
    }

    @Override
    public double getVolumeMap(Map map) {
        Set<Map.Entry<String, Object>> ens = map.entrySet();
        List<Long> list = (List<Long>) map.get("parentIds");
        double volume = 0;
        for (Long id : list) {
            Legs l = (Legs) commonDao.load(Legs.class, id);
            // When a leg has no positive volume, its share weight comes from its weight as weight
            // × 0.001 × 3. A weight of 500 gives 1.5. Otherwise the share weight equals the
            // volume.
            if (l.getVolume() <= 0) {
                l.setShareWeight(DoubleUtils.format3Fraction(l.getWeight() * 0.001 * 3));
            } else {
                l.setShareWeight(l.getVolume());
            }
            commonDao.store(l);
            // The volume returned is the raw leg volume, not the share weight just set.
            volume += l.getVolume();
        }
        return DoubleUtils.format3Fraction(volume);
    }

    /**
     * 按承运商合同生成委外调度单的应付费用，并回写调度单的应付金额
     */
    public void contractZXFee(Long id, FeeType ft) {
        Shipment s = (Shipment) commonDao.load(Shipment.class, id);
        // Only enabled contracts of the shipment's carrier on the current platform are used.
        List<Contract> contracts = commonDao.findByQuery(
                "from Contract c where c.disabled=0 and c.balance.id=:id and c.platForm.id=:pid",
                new String[] { "id", "pid" }, new Object[] { s.getCarrier().getId(),
                        PlatFormHolder.getPlatForm().getId() });
        Order o = null;
        // The order comes from the first detail leg. A shipment with no details passes a null
        // order to fee creation.
        if (s.getDetails().size() > 0) {
            o = ((Legs) s.getDetails().iterator().next()).getOrder();
        }
        if (contracts.size() < 1) {
            feeManager.createContractPayZeroFee("SHIPMENT", id, "没找到对应的有效合同", ft);
            Organization carrier = s.getCarrier();
            // The operation-history note is written only when the organisation is flagged as a
            // carrier. The zero fee is created either way.
            if (carrier.isBeCarrier()) {
                operationHisManager.storeOperationHis(s.getId(), s.getCode(), null, null, new StringBuilder(String.valueOf(carrier.getCode()))
                        .append("该承运商没有签署对应合同").toString(), null, null, null, 0.0, 0.0, 0.0, 0.0, s.getCode(), "TMS");
            }
        } else {
            for (Contract c : contracts) {
                // Contract validity is checked against the shipment's arrive time. The supplier
                // path checks against the current time.
                String remark = feeManager.checkContract(c, s.getArriveTime());
                double totalFee = 0d;
                if (s.getRouteFee() != null) {
                    if (s.getUnit().equals("VEHICLETYPE")) {
                        List<ContractRate> rates = null;
                        // Rates are fetched only when a vehicle type is set. Otherwise rates stays
                        // null.
                        if (s.getVehicleType() != null) {
                            rates = feeManager.getContractRate(s.getCode(), null, s.getSuperviseType(), s.getRouteFee()
                                    .getId(), c, s.getUnit(), s.getVehicleType());
                        }
                        if (rates.size() <= 0) {
                            feeManager.createContractPayZeroFee("SHIPMENT", id, "没找到对应的整车合同费率", ft);
                        }
                        for (ContractRate rate : rates) {
                            // totalFee accumulates across rates, and each fee gets the running sum
                            // as its price with quantity 1. For rates of 300 and 200, the second
                            // fee carries 500.
                            totalFee += rate.getVehiclePrice();

                            Fee fee = feeManager.createContractFee(s.getCode(), s.getId(), "SHIPMENT", o, rate,
                                    totalFee, 1.0, "PAY", s.isWhetherVent(), rate.getFeeType());
                            if (remark != null && !remark.equals("")) {
                                fee.setRemark(new StringBuilder(String.valueOf(c.getCode())).append(remark).toString());
                            }
                            commonDao.store(fee);
                        }

                    } else {
                        List<ContractRate> rates = feeManager.getContractRateLD(s.getCode(), null, s.getUnit(), s
                                .getSuperviseType(), s.getRouteFee().getId(), c);
                        if (rates.size() <= 0) {
                            feeManager.createContractPayZeroFee("SHIPMENT", id, "没找到对应的零担合同费率", ft);
                        }
                        for (ContractRate rate : rates) {
                            if (rate != null) {
                                double quantity = 0;
                                // Only WEIGHT, TICKET and CHARTERED set a quantity. Any other unit
                                // leaves it at 0, which gives a zero total.
                                if ("WEIGHT".equals(s.getUnit())) {
                                    quantity = s.getWeightFee();
                                } else if ("TICKET".equals(s.getUnit())
                                        || "CHARTERED".equals(s.getUnit())) {
                                    quantity = 1;
                                }
                                Double price = 0d;
                                if ("TICKET".equals(s.getUnit())
                                        || "CHARTERED".equals(s.getUnit())) {
                                    // Per-ticket and chartered units use the rate's vehicle price
                                    // directly. Other units get a price from the contract for the
                                    // given quantity.
                                    price = rate.getVehiclePrice();
                                } else {
                                    price = feeManager.getContractRatePrice(rate, quantity);
                                }
                                // The total is replaced, not added, so only the last rate's amount
                                // reaches payfee.
                                totalFee = price * quantity;
                                Fee fee = feeManager.createContractFee(s.getCode(), s.getId(), "SHIPMENT", o, rate,
                                        price, quantity, "PAY", s.isWhetherVent(),rate.getFeeType());
                                if (remark != null && !remark.equals("")) {
                                    fee.setRemark(new StringBuilder(String.valueOf(c.getCode())).append(remark).toString());
                                }
                                commonDao.store(fee);
                            }
                        }
                    }
                } else {
                    feeManager.createContractPayZeroFee("SHIPMENT", id, "没找到对应的计费线路", ft);
                }
                // Payfee is written once per contract. With several contracts, the last one
                // processed decides the stored value.
                s.setPayfee(DoubleUtils.format3Fraction(totalFee));
                commonDao.store(s);
            }
        }
    }

    /**
     * 按供应商合同生成运段的应付费用，并回写运段的供应商费用
     */
    public void contractGYSFee(Long id, FeeType ft) {
        Legs l = (Legs) commonDao.load(Legs.class, id);
        // Unlike the carrier path, this contract query does not filter out disabled contracts.
        List<Contract> contracts = commonDao.findByQuery("from Contract c where c.balance.id=:id and c.platForm.id=:pid",
                new String[] { "id", "pid" }, new Object[] { l.getSupplier().getId(),
                        PlatFormHolder.getPlatForm().getId() });
        Boolean isSHF = Boolean.FALSE ;
        if(!CheckUtils.isEmpty(l.getCarryMode())){
        	// An extra delivery fee applies only to door-delivery legs under 3000 weight and under
        	// 9000 volume. Legs at either limit get none.
        	if(l.getCarryMode().equals("送货上门")
        		&&l.getWeight()<3000
        		&&l.getVolume()<9000){
        		isSHF = Boolean.TRUE;
        	}
        }
        Order o = l.getOrder();
        if (contracts.size() < 1) {
            feeManager.createContractPayZeroFee("LEGS", id, "没找到对应的有效合同", ft);
            Organization carrier = l.getSupplier();
            if (carrier.isBeCarrier()) {
                operationHisManager.storeOperationHis(l.getId(), l.getEcNo(), null, o.getRelateBill3(), new StringBuilder(String.valueOf(carrier
                        .getCode())).append("该承运商没有签署对应合同").toString(), null, null, null, 0.0, 0.0, 0.0, 0.0, l.getEcNo(),
                        "TMS");
            }
        } else {
            for (Contract c : contracts) {
                String remark = feeManager.checkContract(c, new Date());
                double totalFee = 0d;
                if (l.getShareRouteFee() != null) {
                    if (l.getUnit().equals("VEHICLETYPE")) {
                        List<ContractRate> rates = null;
                        if (l.getVt() != null) {
                            rates = feeManager.getContractRate(l.getEcNo(), o.getRelateBill3(), o.getSuperviseType(), l
                                    .getShareRouteFee().getId(), c, l.getUnit(), l.getVt());
                        }
                        if (rates.size() <= 0) {
                            feeManager.createContractPayZeroFee("LEGS", id, "没找到对应的整车合同费率", ft);
                        }
                        for (ContractRate rate : rates) {
                            totalFee += rate.getVehiclePrice();
                            Fee fee = feeManager.createContractFee(l.getEcNo(), l.getId(), "LEGS", o, rate, totalFee, 1.0,
                                    "PAY", Boolean.FALSE ,rate.getFeeType());
                            if (remark != null && !remark.equals("")) {
                                fee.setRemark(new StringBuilder(String.valueOf(c.getCode())).append(remark).toString());
                            }
                            // Fees are booked to the leg's dispatch node.
                            fee.setBelongDep(l.getDispatchNode());
                            commonDao.store(fee);
                        }
                    } else {
                        List<ContractRate> rates = feeManager.getContractRateLD(l.getEcNo(), o.getRelateBill3(), l
                                .getUnit(), o.getSuperviseType(), l.getShareRouteFee().getId(), c);
                        int rateSize = rates.size();
                        for (ContractRate rate : rates) {
                            if (rate != null) {
                                double quantity = 0;
                                if ("WEIGHT".equals(l.getUnit())) {
                                    quantity = l.getWeight();
                                } else if ("VOLUME".equals(l.getUnit())) {
                                    quantity = l.getVolume();
                                }else if ("TICKET".equals(l.getUnit())
                                        || "CHARTERED".equals(l.getUnit())) {
                                    quantity = 1;
                                }
                                Double price = 0d;
                                if ("TICKET".equals(l.getUnit())
                                        || "CHARTERED".equals(l.getUnit())) {
                                    price = rate.getVehiclePrice();
                                } else {
                                    price = feeManager.getContractRatePrice(rate, quantity);
                                }
                                // Here totalFee adds up over the rates, unlike the shipment path,
                                // where it is replaced.
                                totalFee += price * quantity;
                                Fee fee = feeManager.createContractFee(l.getEcNo(), l.getId(), "LEGS", o, rate, price,
                                        quantity, "PAY", Boolean.FALSE, rate.getFeeType());
                                if(isSHF){
                                	// 送货上门时另加一笔送货费
                                	Fee f2 = feeManager.createContractFee(l.getEcNo(), l.getId(), "LEGS", o, rate, rate.getDeliveryFee()==null?0.0:rate.getDeliveryFee().doubleValue(), 1.0,
                                            "PAY", Boolean.FALSE, getFeeType("送货费"));
                                	f2.setRemark("送货费"+rate.getDeliveryFee());
                                	f2.setBelongDep(l.getDispatchNode());
                                	f2.setUnit("TICKET");
                                	commonDao.store(f2);
                                	// The delivery fee's own total is added to the supplier fee.
                                	totalFee += f2.getTotalFee();
                                }
                                
                                if (remark != null && !remark.equals("")) {
                                    fee.setRemark(new StringBuilder(String.valueOf(c.getCode())).append(remark).toString());
                                }
                                fee.setBelongDep(l.getDispatchNode());
                                commonDao.store(fee);
                            }
                        }
                    }
                }

                // The supplier fee is overwritten for each contract. When the leg has no share
                // route fee, the value written is 0.
                l.setSupplierFee(totalFee);
                commonDao.store(l);
                // The leg's bill fee is refreshed with the share flag set after every contract.
                feeManager.refreshBillFee(id, "LEGS", Boolean.TRUE);
            }
        }
    }

    @Override
    public void checkShipment(List<Long> ShipmentIds) {
        for (long l : ShipmentIds) {
            Shipment s = (Shipment) commonDao.load(Shipment.class, l);
            // The checked flag is not explicitly stored. The change is kept only if the loaded
            // entity is persisted when the session flushes.
            s.setChecked(true);
            operationHisManager.storeOperationHis(s.getId(), s.getCode(), null, null, "委外调度单管理", "审核", null, null, 0.0, 0.0, 0.0, 0.0,
                    null, "TMS");
        }
    }

}
