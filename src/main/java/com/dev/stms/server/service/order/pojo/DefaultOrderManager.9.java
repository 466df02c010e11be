package com.dev.stms.server.service.order.pojo;

import com.dev.energy.server.config.globalparam.GlobalParam;
import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.utils.CheckUtils;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.utils.OperationHisUtil;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultOrderManager extends DefaultBaseManager implements OrderManager {
	protected final TmsOperationHisManager operationHisManager;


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

}
