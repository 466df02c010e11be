/*
 * Manages fees for transport orders, shipments, legs and aviation day-selling records, using the
 * commonDao inherited from DefaultBaseManager. A fee is tied to its bill by billObject ("ORDER",
 * "SHIPMENT", "LEGS" or "AVIATION") plus billId. Most write paths end in refreshBillFee, which
 * adds fee totals back onto the owning order, leg or shipment, and then onto related orders
 * through getOrderPayfee. Fees can be grouped into reimbursements (Reimbursemengt) and
 * reconciliation statements (BillFee); once a fee belongs to either, most edit and delete paths
 * refuse to change it. User-visible writes are logged through operationHisManager, with the
 * current user and platform read from UserHolder and PlatFormHolder.
 */
package com.dev.stms.server.service.fee.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.sequence.service.sequence.SequenceGenerater;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.fee.BillFee;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.fee.HfDayselling;
import com.dev.stms.server.model.fee.InvoiceCompany;
import com.dev.stms.server.model.fee.Reimbursemengt;
import com.dev.stms.server.model.fee.SpecialFee;
import com.dev.stms.server.model.order.BranchOrder;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.utils.CheckUtils;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.utils.OperationHisUtil;
import com.dev.stms.server.web.filter.PlatFormHolder;
import com.dev.swms.server.web.filter.WarehouseHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Apart from the two date formatters it holds no mutable state; all persistence goes through the
 * inherited commonDao and store/delete.
 */
public class DefaultFeeManager extends DefaultBaseManager implements FeeManager {
	/**
	 * Produces the numbered codes for reimbursements ("BX" prefix) and statements ("DZD" prefix).
	 */
	private final SequenceGenerater sequenceGenerater;
	protected final TmsOperationHisManager operationHisManager;
	/**
	 * Day stamp used as the sequence prefix, so a code is keyed by "BX" or "DZD" followed by
	 * yyyyMMdd.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Month key that addHFBillFee compares against to_char(businessTime,'yyyy-MM') when it looks
	 * up the monthly aviation record.
	 */
	private SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM");

	public DefaultFeeManager(final SequenceGenerater sequenceGenerater,final TmsOperationHisManager operationHisManager) {
		this.sequenceGenerater = sequenceGenerater;
		this.operationHisManager = operationHisManager;
	}

	@Override
	public void saveLegsFee(Fee fee, Long id) {
		String billObjectType = "LEGS";
		if (!fee.isNew()) {
			billObjectType = fee.getBillObject();
			saveFee(fee, id, billObjectType);
		} else {
			saveFee(fee, id, billObjectType);
		}
	}

	@Override
	public void saveKQLegsFee(Fee fee, Long id) {
		String billObjectType = "LEGS";
		List<Long> list = commonDao.findByQuery("select l.id from Legs l where l.order.id="
						+ id);
		if (!fee.isNew()) {
			billObjectType = fee.getBillObject();
			saveFee(fee, list.get(0), billObjectType);
		} else {
			saveFee(fee, list.get(0), billObjectType);
		}
	}

	/**
	 * Upserts the fee of type ft on a bill. The first matching fee takes the new amount and any
	 * further duplicates are deleted, so one row remains; when none exists, a fee is created only
	 * for a positive amount.
	 */
	private void saveInputFee(String billObject, Long id, FeeType ft,
			double amount) {
		
		List<Fee> fs = commonDao
				.findByQuery(
						"from Fee f where f.billObject=:billObject and f.billId=:billId and f.feeName.id=:ftId)",
						new String[] { "billObject", "billId", "ftId" },
						new Object[] { billObject, id, ft.getId() });
		// Example: three matching fees and amount 50 leave the first fee at 50 and delete the
		// other two.
		if (fs.size() > 0) {
			int i = 0;
			for (Fee f : fs) {
				if (i == 0) {
					Fee fee = updateFee(f, amount);
					commonDao.store(fee);
					i++;
				} else {
					commonDao.delete(f);
				}
			}
		} else {
			// A zero or negative amount with no existing fee creates nothing.
			if (amount > 0) {
				createFee(id, billObject, ft, null, amount, UserHolder.getUser().getName());
				
			}
		}
		

	}
	/**
	 * Rewrites a fee as one unit of amount and splits it into tax and net; nothing changes when
	 * amount already equals totalFee. Example: amount 113 with tax 13 gives net 113/1.13 =
	 * 100.000, tax 13*100/100 = 13.00, and finally net 113-13 = 100.00.
	 */
	private Fee updateFee(Fee f,double amount){
		if (f.getTotalFee() - amount != 0) {
			f.setTotalFee(amount);
			f.setPrice(amount);
			f.setQuantity(1);
			// Net is first derived from the gross and then recomputed as gross minus the rounded
			// tax, so net plus tax equals the gross exactly at two decimals.
			f.setNoTaxFee(DoubleUtils
					.format3Fraction(f.getTotalFee()
							/ (1.0 + f.getTax() / 100.0)));
			f.setTaxFee(DoubleUtils
					.format2Fraction(f.getTax() * f.getNoTaxFee() / 100.0));
			f.setNoTaxFee(DoubleUtils.format2Fraction(f
					.getTotalFee()
					- f.getTaxFee()));
		}
		return f;
	}

	@Override
	public void updateFee(Fee fee) {
		saveFee(fee, fee.getBillId(), fee.getBillObject());

		Fee f = (Fee) commonDao.get(Fee.class, fee.getId());
        
		// When a user edits a fee whose operator is exactly "sys", the user's name is appended to
		// it.
		if (f.getOperator()!=null&&f.getOperator().equals("sys")) {
			
			f.setOperator(f.getOperator() + UserHolder.getUser().getName());
		}
		// This statement check runs only after saveFee has already stored the edit and refreshed
		// the aggregates.
		if(fee.getBillFee()!=null&&fee.getBillFee().getId()!=null)
			throw new BusinessException("费用已添加对账单不能修改!");
		commonDao.store(f);
	}

	@Override
	public <T extends Entity> void saveFee(Fee fee, Long id,
			String billObjectType) {
		String billCode = "";
		Long billId = null;
		String billObject = "";
		
		Long orderId = null;
		//默认为票数
		double quantity = 1;
		String actionName = "新建";
		String sourceSystem = "TMS";
		String description = "";
		// Captured before the update branch, so refreshBillFee still gets a share flag when the
		// submitted fee has it cleared.
		Boolean beShare=false;
		beShare=fee.isBeShare();

		if (CheckUtils.isTrimEmpty(fee.getUnit())) {
			throw new BusinessException("计量单位必填");
		}
		// A "DEDICATED" invoice type with a zero tax rate is rejected.
		if(fee.getInvoiceType()!=null&&!fee.getInvoiceType().equals("")&&fee.getInvoiceType().equals("DEDICATED")&&fee.getTax()==0){
			throw new BusinessException ("专业发票，税率不能为0!");
		}

		// Order fees carry extra locks. A fee can be edited only while costStatus is "OPEN". No
		// fee may be added or changed while any fee of the order sits on a statement. A reimbursed
		// fee cannot be edited.
		if (billObjectType.equals("ORDER")) {
			Order order = commonDao.load(Order.class, id);
			if (!order.getCostStatus().equals("OPEN")&&!fee.isNew()) {
				throw new BusinessException("费用已审核，不能再修改");
			}
			// Any single fee of this bill on a statement blocks both new and edited fees.
			List<Fee> fees = commonDao
					.findByQuery(
							"from Fee f where f.billObject=:billObject and f.billId=:billId and f.billFee.id is not null",
							new String[] { "billObject", "billId" },
							new Object[] { billObjectType, id });
			if (fees.size() > 0) {
				throw new BusinessException("该单据下已有费用加入对账，不能新增或修改");
			}
			if(!fee.isNew()){
				if (fee.getReimbursemengt() != null) {
					throw new BusinessException("该费用已报销，不能修改");
				}
			}
		}
		// New fee: copy identity and defaults from the bill, compute totals and tax, store it,
		// then log it.
		if (fee.isNew()) {
			if (billObjectType.equals("ORDER")) {
				Order order = commonDao.load(Order.class, id);
				if (fee.getAccount() == null) {
					fee.setAccount(order.getConsignor());
				}
				billCode = order.getRelateBill3();
				billId = order.getId();
				billObject = "ORDER";
				// Quantity follows the unit. "QUANTITY", "WEIGHT" or "VOLUME" take the matching
				// figure from the order, so unit "WEIGHT" on an order weighing 250 gives quantity
				// 250. Any other unit keeps 1 unless it is overridden further down.
				if (fee.getUnit().equals("QUANTITY")) {
					quantity = order.getQuantity();
				} else if (fee.getUnit().equals("WEIGHT")) {
					quantity = order.getWeight();
				} else if (fee.getUnit().equals("VOLUME")) {
					quantity = order.getVolume();
				}
				if (fee.getAccount() == null) {
					fee.setAccount(order.getConsignor());
				}
				orderId = order.getId();
				// Order fees start as "CHECK"; shipment and leg fees start as "OPEN".
				fee.setStatus("CHECK");
			} else if (billObjectType.equals("SHIPMENT")) {
				Shipment shipment = commonDao.load(Shipment.class, id);
				billCode = shipment.getCode();
				billId = shipment.getId();
				billObject = "SHIPMENT";
				if (fee.getUnit().equals("QUANTITY")) {
					quantity = shipment.getQuantity();
				} else if (fee.getUnit().equals("WEIGHT")) {
					quantity = shipment.getWeight();
				} else if (fee.getUnit().equals("VOLUME")) {
					quantity = shipment.getVolume();
				}
				if (fee.getAccount() == null) {
					fee.setAccount(shipment.getCarrier());
				}
				description = shipment.getDescription();
				fee.setStatus("OPEN");

			} else if (billObjectType.equals("LEGS")) {
				Legs leg = commonDao.load(Legs.class, id);
				billCode = leg.getEcNo();
				billId = leg.getId();
				billObject = "LEGS";
				if (fee.getUnit().equals("QUANTITY")) {
					quantity = leg.getQuantity();
				} else if (fee.getUnit().equals("WEIGHT")) {
					quantity = leg.getWeight();
				} else if (fee.getUnit().equals("VOLUME")) {
					quantity = leg.getVolume();
				}
				// The leg's order must exist, because its department and id are read below.
				Order o = leg.getOrder();

				// A leg's payable account defaults to its shipment's carrier. It falls back to the
				// leg supplier when the leg has no shipment or the shipment has no carrier.
				if (fee.getAccount() == null) {
					if (leg.getShipment() != null&& leg.getShipment().getCarrier() != null) {
						fee.setAccount(leg.getShipment().getCarrier());	
					} else {
						fee.setAccount(leg.getSupplier());
					}
				}
				if (fee.getGeneralDepartment() == null) {
					fee.setGeneralDepartment(o.getDepartment());
				}
				orderId = leg.getOrder().getId();
				fee.setStatus("OPEN");
				// branchOrderId links the fee to the shipment id; refreshBranchOrder later sums
				// fees by this id.
				Shipment s = leg.getShipment();
				if (s != null) {
					fee.setBranchOrderId(s.getId());
				}
			}
			// A blank settlement term defaults to "月付".
			if (fee.getDivideWaybill() == null
					|| fee.getDivideWaybill().equals("")) {
				fee.setDivideWaybill("月付");
			}
			// For these units the quantity entered on the fee wins over any figure taken from the
			// bill.
			if (fee.getUnit().equals("VEHICLETYPE") || fee.getUnit().equals("TICKET")||fee.getUnit().equals("MILEAGE")) {
				quantity = fee.getQuantity();
			}
			fee.setQuantity(quantity);
			// Total = price × quantity + invWeight, then + invQty unless the unit is "TICKET",
			// with each step rounded to four places. Example: price 2, quantity 10, invWeight 5
			// and invQty 3 give 28 for "WEIGHT" but 25 for "TICKET".
			fee.setTotalFee(DoubleUtils.format4Fraction(DoubleUtils
					.format4Fraction(fee.getPrice() * quantity)
					+ fee.getInvWeight()));
			if (!fee.getUnit().equals("TICKET")) {
				fee.setTotalFee(DoubleUtils.format4Fraction(fee.getTotalFee()
						+ fee.getInvQty()));
			}
			fee.setBillCode(billCode);
			fee.setBillId(billId);
			fee.setBillObject(billObject);
			fee.setOperator(UserHolder.getUser().getName());
			fee.setOperatorDate(new Date());
			fee.setOrderId(orderId);
			fee.setPlatForm(PlatFormHolder.getPlatForm());
			fee.setFeeDate(new Date());
			// Same gross-to-net split as updateFee(Fee,double): net is gross/(1+tax/100), tax is
			// taken from that net, then net is recomputed as gross minus tax.
			fee.setNoTaxFee(DoubleUtils.format3Fraction(fee.getTotalFee()
					/ (1.0 + fee.getTax() / 100.0)));
			fee.setTaxFee(DoubleUtils
					.format2Fraction(fee.getTax() * fee.getNoTaxFee() / 100.0));
			fee.setNoTaxFee(DoubleUtils.format2Fraction(fee.getTotalFee()
					- fee.getTaxFee()));
			// The shipment's description is appended to whatever the caller supplied; for order
			// and leg bills the suffix is empty.
			fee.setDescription(fee.getDescription() + description);
			//代垫费用必须选择代垫类型
			if(fee.getFeeName()!=null){
				FeeType ft=fee.getFeeName();
				if(ft.isBeAdvance()&&(fee.getType()==null||"".equals(fee.getType()))){
					throw new BusinessException ("费用项为代垫费用，代垫类型必填！");
				}
			}
			// Stored before logging, so fee.getId() in the history entry refers to the saved row.
			commonDao.store(fee);
			
			// The fee type is reloaded to get its name; the history text is that name followed by
			// the total.
			String feeName = "";
			if (fee.getFeeName() != null) {
				FeeType ft = (FeeType) commonDao.get(FeeType.class, fee.getFeeName().getId());
				feeName = ft.getName();
			}
			operationHisManager.storeOperationHis(fee.getId(),
					fee.getBillCode(), null, feeName + fee.getTotalFee(),
					"费用录入-费用录入维护", actionName, OperationHisUtil
							.operationHisStatus("OPEN"), OperationHisUtil
							.operationHisStatus("OPEN"), 0.0, 0, 0.0, 0.0, fee
							.getDescription(), sourceSystem);
		} else {
			// Edit path: f is the persisted fee, and only the fields listed below move over from
			// the submitted one.
			Fee f = (Fee) commonDao.get(Fee.class, fee.getId());
			// When the submitted flag is false, the stored flag is read and passed to
			// refreshBillFee; f itself still takes the submitted flag.
			if(!beShare){
				beShare=(Boolean)commonDao.findByQuery("select f.beShare from Fee f where f.id=:feeId",new String[]{"feeId"}, new Object[]{fee.getId()}).get(0);
			}
			f.setBeShare(fee.isBeShare());
			f.setPrice(fee.getPrice());
			f.setQuantity(fee.getQuantity());
			// On edit the total ignores invWeight and invQty and is simply price × quantity.
			f.setTotalFee(DoubleUtils.format4Fraction(fee.getPrice()
					* fee.getQuantity()));
			actionName = "修改";
			// A zero tax on the submission falls back to the fee type's taxRate. fee.getFeeName()
			// must then be non-null.
			if(fee.getTax()!=0.0&&fee.getTax()!=0){
				f.setTax(fee.getTax());		
			}else {
				f.setTax(fee.getFeeName().getTaxRate());
			}
			f.setFeeName(fee.getFeeName());	
			// Net is not rounded before the tax is derived from it; the final net is rounded after
			// the rounded tax is subtracted.
			f.setNoTaxFee(f.getTotalFee() / (1.0 + f.getTax() / 100.0));
			f.setTaxFee(DoubleUtils.format2Fraction(f.getTax()
					* f.getNoTaxFee() / 100.0));
			f.setNoTaxFee(DoubleUtils.format2Fraction(f.getTotalFee()
					- f.getTaxFee()));
			f.setTotalWaybill(fee.getTotalWaybill());
			f.setDivideWaybill(fee.getDivideWaybill());
			f.setType(fee.getType());
			f.setInvoiceType(fee.getInvoiceType());
			f.setReimbursemengtMode(fee.getReimbursemengtMode());
			f.setInvoiceNo(fee.getInvoiceNo());
			f.setVoucherNo(fee.getVoucherNo());
			f.setBeApply(fee.isBeApply());
			f.setDescription(fee.getDescription());
			f.setUnit(fee.getUnit());
			// Aggregates are refreshed for the fee's own bill, not for the id passed in.
			id=fee.getBillId();

			
			String feeName = "";
			if (fee.getFeeName() != null) {
				FeeType ft = (FeeType) commonDao.get(FeeType.class, fee.getFeeName().getId());
				feeName = ft.getName();
			}
			
			operationHisManager.storeOperationHis(fee.getId(),
					fee.getBillCode(), null, feeName + fee.getTotalFee(),
					"费用录入-费用录入维护", actionName, OperationHisUtil
							.operationHisStatus("OPEN"), OperationHisUtil
							.operationHisStatus("OPEN"), 0.0, 0, 0.0, 0.0, fee
							.getDescription(), sourceSystem);
			commonDao.store(f);
			// If the fee already sits on a statement, the statement totals are recomputed so they
			// show the new amount.
			refreshBill(f);
		} 
		// Runs on both paths, with the bill id resolved above.
		refreshBillFee(id, billObjectType, beShare);
	}

    
	
    /**
     * Recomputes a statement's three buckets from its fees, grouped by type. A blank type goes to
     * turnover, "IN" to ticketMat and "OUT" to outTicketMat, and totalFee is their sum. A bucket
     * with no rows in the result keeps its previously stored value. Fees not on a statement are
     * left alone.
     */
    public void refreshBill(Fee f){
		if(f.getBillFee()!=null){
			BillFee bf = f.getBillFee();
			List<Object[]> objs = commonDao.findByQuery("select f.type,coalesce(sum (f.totalFee),0) from Fee f "
							+ " where f.billFee.id=:id  "
							+ "  group by f.type",new String[]{"id"},new Object[]{bf.getId()});
			if (objs.size() > 0) {
				for (int i = 0; i < objs.size(); i++) {
					Object[] obj = objs.get(i);
					// A null group key is mapped to "" so it lands in turnover.
					String type = obj[0] == null ? "" : (String) obj[0];
					if (type == null || type.equals("")) {
						bf.setTurnover((Double) obj[1]);
					} else {
						if (type.equals("IN")) {
							bf.setTicketMat((Double) obj[1]);
						} else if (type.equals("OUT")) {
							bf.setOutTicketMat((Double) obj[1]);
						}
					}
				}
			}
			bf.setTotalFee(DoubleUtils.format3Fraction(bf.getTurnover()+bf.getTicketMat()+bf.getOutTicketMat()));
			commonDao.store(bf);
		}
    }
	@Override
	public void refreshBranchOrder(Long id){
		BranchOrder bo=commonDao.get(BranchOrder.class, id);
		double disposalFee=0;
		double excesssCharge=0;
		double storageCharge=0;
		double plateFee=0;
		double extraFreight=0;
		double returnFee=0;
		double otherFee=0;
	   List<Fee> fs=commonDao.findByQuery("from Fee f where f.branchOrderId=:branchOrderId", new String[]{"branchOrderId"}, new Object[]{id});
	   for (Fee f:fs) {
		  if (f.getFeeName().getName().equals("处置费")) {
			disposalFee+=f.getTotalFee();
		}else if (f.getFeeName().getName().equals("超重费")) {
			excesssCharge+=f.getTotalFee();
		}
		  else if (f.getFeeName().getName().equals("仓储费")) {
				storageCharge+=f.getTotalFee();
			}
		  else if (f.getFeeName().getName().equals("垫板费")) {
				plateFee+=f.getTotalFee();
			}
		  else if (f.getFeeName().getName().equals("特货费")) {
				extraFreight+=f.getTotalFee();
			}
		  else if (f.getFeeName().getName().equals("退货费")) {
				returnFee+=f.getTotalFee();
			}
		  else  {
				otherFee+=f.getTotalFee();
			}
	}
	   bo.setDisposalFee(disposalFee);
	   bo.setExcesssCharge(excesssCharge);
	   bo.setStorageCharge(storageCharge);
	   bo.setPlateFee(plateFee);
	   bo.setExtraFreight(extraFreight);
	   bo.setReturnFee(returnFee);
	   bo.setOtherFee(otherFee);
		commonDao.store(bo);  
	}
	@Override
	public void refreshBillFee(Long billId, String billObjectType,Boolean isShare) {

		if (billObjectType.equals("ORDER")) {
			Order order = (Order) commonDao.load(Order.class, billId);
			// Fees named "代收运费" are left out of the receivable totals but reported on their own in
			// fee11.
			List<Fee> fees = commonDao
					.findByQuery(
							"from Fee f where f.billObject='ORDER' and f.feeName.name not in('代收运费') and f.billId=:billId",
							new String[] { "billId" },
							new Object[] { billId});
			double receivefee = 0.0;
			double matFee = 0.0;
			double pwdd=0.0;
			// A blank type adds to receivefee, "IN" to matFee and "OUT" to pwdd; other types are
			// ignored.
			for (Fee fee : fees) {
				String type = fee.getType();
				if (CheckUtils.isTrimEmpty(type)) {
					receivefee = receivefee + fee.getTotalFee();
				} else {
					if (type.equals("IN")) {
						matFee += fee.getTotalFee();
					} else if(type.equals("OUT")){
						pwdd+=fee.getTotalFee();
					}

				}
			}
			// The old values are kept so that a change in receivefee or matFee can reopen the
			// order's cost status below. The new sums are unrounded, while the stored values are
			// compared exactly.
			double receivefee1=order.getReceivefee();		
			double matFee1=order.getMatFee();	
			
			order.setReceivefee(DoubleUtils.format3Fraction(receivefee));
			order.setMatFee(DoubleUtils.format3Fraction(matFee));
			order.setPwdd(DoubleUtils.format3Fraction(pwdd));
			// Order payable = sum over its legs of payfee+otherFee+supplierFee+expense, plus pwdd.
			// Profit = receivefee − payfee + otherFee. Example: receivefee 500, legs totalling
			// 300, pwdd 20 and otherFee 10 give payfee 320 and profit 190.
			order.setPayfee(DoubleUtils.format3Fraction(getOrderPayfee(order.getId())+pwdd));
			order.setProfit(DoubleUtils.format3Fraction(order.getReceivefee()
					- order.getPayfee() + order.getOtherFee()));
            // fee1 is "运输费" without the fees marked "现付" or "到付"; fee7 is the "到付" part alone.
            order.setFee1(getFeeAmountFKFS(billId, "ORDER", "运输费", null));
            order.setFee2(getFeeAmount(billId, "ORDER", "提货费"));
            order.setFee3(getFeeAmount(billId, "ORDER", "送货费"));
            order.setFee4(getFeeAmount(billId, "ORDER", "保险费"));
            order.setFee11(getFeeAmount(billId, "ORDER", "代收运费"));
            // For consignor code "DJKT", a zero fee4 clears fee1 and receivedQuantity on every
            // order detail. A zero fee9 likewise clears detail fee2 below.
            if (order.getFee4()==0&&order.getConsignor().getCode().equals("DJKT")) {
            	List<OrderDetail>ods=commonDao.findByQuery("from OrderDetail od where od.order.id="+order.getId());
            	for (OrderDetail od:ods) {
					od.setFee1(0);
					od.setReceivedQuantity(0);
					commonDao.store(od);
				}
			}
            order.setFee5(getFeeAmount(billId, "ORDER", "加急费"));
            order.setFee6(getFeeAmount(billId, "ORDER", "服务费"));
            order.setFee7(getFeeAmountFKFS(billId, "ORDER", "运输费", "到付"));
            order.setFee8(getFeeAmount(billId, "ORDER", "其他费"));
			order.setFee9(getFeeAmount(billId, "ORDER", "包装费"));
			if (order.getFee9()==0&&order.getConsignor().getCode().equals("DJKT")) {
            	List<OrderDetail>ods=commonDao.findByQuery("from OrderDetail od where od.order.id="+order.getId());
            	for (OrderDetail od:ods) {
					od.setFee2(0);
					commonDao.store(od);
				}
			}
			//费用审核之后再修改票数和金额，将单据修改为打开状态
			if(receivefee1!=receivefee||matFee1!=matFee)
				order.setCostStatus("OPEN");
			commonDao.store(order);

		} else if (billObjectType.equals("LEGS")) {
			Legs legs = (Legs) commonDao.load(Legs.class, billId);
			// Sums all "LEGS" fees of the leg. The total goes to supplierFee when the leg has no
			// shipment and to otherFee when it has one.
			double totalFee = (Double) commonDao
					.findByQuery(
							"select coalesce(sum(f.totalFee),0) from Fee f where f.billObject='LEGS' and f.billId=:billId)",
							new String[] { "billId" },
							new Object[] { billId }).get(0);
			if (legs.getShipment() == null) {
				legs.setSupplierFee(totalFee);
			} else {
				legs.setOtherFee(totalFee);
			}
            legs.setFee1(getFeeAmount(billId, "LEGS", "运输费"));
            legs.setFee2(getFeeAmount(billId, "LEGS", "其他费"));
            legs.setFee3(getFeeAmount(billId, "LEGS", "提货费"));
            legs.setFee4(getFeeAmount(billId, "LEGS", "送货费"));
            legs.setFee5(getFeeAmount(billId, "LEGS", "卸货费"));
            legs.setFee6(getFeeAmount(billId, "LEGS", "待时费"));
			commonDao.store(legs);

			Order order = legs.getOrder();
			Long orderId=order.getId();
			// Order payable is rebuilt from all legs of the order, including the one just stored.
			order.setPayfee(DoubleUtils.format3Fraction(getOrderPayfee(order
					.getId())));
			order.setProfit(DoubleUtils.format3Fraction(order.getReceivefee()
					- order.getPayfee() + order.getOtherFee()));
            order.setFee1(getFeeAmount(orderId, "ORDER", "运输费"));
            order.setFee2(getFeeAmount(orderId, "ORDER", "提货费"));
            order.setFee3(getFeeAmount(orderId, "ORDER", "送货费"));
            order.setFee4(getFeeAmount(orderId, "ORDER", "保险费"));
            order.setFee5(getFeeAmount(orderId, "ORDER", "加急费"));
            // In this branch fee6 holds the "现付" freight, whereas the ORDER branch fills fee6 from
            // "服务费".
            order.setFee6(getFeeAmountFKFS(orderId, "ORDER", "运输费", "现付"));
            order.setFee7(getFeeAmountFKFS(orderId, "ORDER", "运输费", "到付"));
            order.setFee8(getFeeAmount(orderId, "ORDER", "其他费"));
			commonDao.store(order);

			// Leg fee changes also reach the shipment: payfee from the shipment's own fees and
			// otherFee as the sum of its legs' otherFee.
			if (legs.getShipment() != null) {
				Shipment s = legs.getShipment();
				s.setPayfee(DoubleUtils.format3Fraction(getShipmentPayfee(s
						.getId())));
				s.setOtherFee(DoubleUtils
						.format3Fraction(getShipmentLegsOtherfee(s.getId())));
				commonDao.store(s);
			}
		} else if (billObjectType.equals("SHIPMENT")) {
			Shipment s = (Shipment) commonDao.load(Shipment.class, billId);
			s.setPayfee(DoubleUtils.format3Fraction(getShipmentPayfee(s
					.getId())));
			s.setOtherFee(DoubleUtils
					.format3Fraction(getShipmentLegsOtherfee(s.getId())));
            s.setFee1(getFeeAmount(billId, "SHIPMENT", "运输费"));
            s.setFee2(getFeeAmount(billId, "SHIPMENT", "提货费"));
            s.setFee3(getFeeAmount(billId, "SHIPMENT", "送货费"));
            s.setFee4(getFeeAmount(billId, "SHIPMENT", "待时费"));
            s.setFee6(getFeeAmount(billId, "SHIPMENT", "卸货费"));
            s.setFee7(getFeeAmount(billId, "SHIPMENT", "上楼费"));
            s.setFee5(getFeeAmount(billId, "SHIPMENT", "其他费"));
			// A cancelled cost status is reopened whenever shipment fees change.
			if (s.getCostStatus().equals("CANCEL"))
				s.setCostStatus("OPEN");
			commonDao.store(s);

			// Spreads the shipment's new payfee across its legs before each order's payable is
			// rebuilt from those legs.
			shareShipmentFee(s.getId());

			for (Legs legs : s.getDetails()) {
				Order order = legs.getOrder();
				order.setPayfee(DoubleUtils.format3Fraction(getOrderPayfee(order
						.getId())));
				order.setProfit(DoubleUtils.format3Fraction(order
						.getReceivefee()
						- order.getPayfee() + order.getOtherFee()));
				commonDao.store(order);
			}
		}
	}


	@Override
	public void saveReimbursemengt(Reimbursemengt r) {
		if (r.getReimbursemengtMode() == null) {
			throw  new BusinessException("报销方式必填！");
		}
		if (r.getApplicant() == null||r.getApplicant().equals("")) {
			r.setApplicant(UserHolder.getUser().getName());
		}

		if (r.isNew()) {
			r.setRequesrNo(generateShipmentSequence());
			r.setPlatForm(PlatFormHolder.getPlatForm());
			r.setApplicationStatus("OPEN");
			r.setOperator(UserHolder.getUser().getName());
			r.setOperatorDate(new Date());
			operationHisManager.storeOperationHis(r.getId(), r.getRequesrNo(),
					null, null, "结费管理-报销维护", "新建", OperationHisUtil
							.operationHisStatus("OPEN"), OperationHisUtil
							.operationHisStatus("OPEN"), 0.0, 0, 0.0, 0.0, r
							.getDescription(), "TMS");
		} else {
			operationHisManager.storeOperationHis(r.getId(), r.getRequesrNo(),
					null, null, "结费管理-报销维护", "修改", OperationHisUtil
							.operationHisStatus(r.getApplicationStatus()),
					OperationHisUtil.operationHisStatus(r
							.getApplicationStatus()), 0.0, 0, 0.0, 0.0, r
							.getDescription(), "TMS");
		}
		commonDao.store(r);
	}

	/**
	 * The sequence is keyed by "BX" plus today's yyyyMMdd.
	 */
	protected String generateShipmentSequence() {
		return sequenceGenerater.generateSequence("BX" + sdf.format(new Date()), 3);
	}

	@Override
	public void saveReimbursemengtFee(List<Long> feeIds, long reimbursemengtId) {
		Reimbursemengt r = (Reimbursemengt) commonDao.load(
				Reimbursemengt.class, reimbursemengtId);
		for (long id : feeIds) {
			Fee fee = (Fee) commonDao.load(Fee.class, id);
			fee.setReimbursemengt(r);
			commonDao.store(fee);
			int number = commonDao
					.findByQuery(
							"from Fee f where f.reimbursemengt.id=:id",
							new String[] { "id" },
							new Object[] { reimbursemengtId }).size();
			Long l = (Long) commonDao
					.findByQueryUniqueResult(
							"select count(distinct f.billId) from Fee f where f.reimbursemengt.id=:id",
							new String[] { "id" },
							new Object[] { reimbursemengtId });
			int number1 = l.intValue();
			if ((number + number1) >= 15) {
				throw new BusinessException("打印条数过多");
			}
		}
		// The totals cover every fee on the reimbursement, not just the ones added now.
		List<Fee> list = commonDao.findByQuery(
				"from Fee f where f.reimbursemengt.id=:id",
				new String[] { "id" }, new Object[] { reimbursemengtId });
		// Each setter runs only when a matching fee is seen. With no "IN" fees, ticketMat keeps
		// its previous value; the same holds for outTicketMat and, on an empty list, for the other
		// totals.
		double ticketMat = 0;
		for (Fee f : list) {
			if (f.getType() != null && !f.getType().equals("")) {
				if (f.getType().equals("IN")) {
					ticketMat += f.getTotalFee();
					r.setTicketMat(ticketMat);
				}
			}
		}
		double outTicketMat = 0;
		for (Fee f : list) {
			if (f.getType() != null && !f.getType().equals("")) {
				if (f.getType().equals("OUT")) {
					outTicketMat += f.getTotalFee();
					r.setOutTicketMat(outTicketMat);
				}
			}
		}

		double taxFee = 0;
		double noTaxFee = 0;
		for (Fee f : list) {
			taxFee += f.getTaxFee();
			noTaxFee += f.getNoTaxFee();
			r.setTaxFee(taxFee);
			r.setNoTaxFee(noTaxFee);
		}
		double amount = 0;
		for (Fee f : list) {
			amount += f.getTotalFee();
			r.setApplicationsAmount(amount);
		}
	}

	@Override
	public void auditReimbursemengt(List<Long> ids) {
		for (long id : ids) {
			Reimbursemengt r = (Reimbursemengt) commonDao.load(
					Reimbursemengt.class, id);
			r.setApplicationStatus("SUBMIT");
			r.setSubmitter(UserHolder.getUser().getName());
			r.setSubmitDate(new Date());
			commonDao.store(r);
			operationHisManager.storeOperationHis(r.getId(), r.getRequesrNo(),
					null, null, "结费管理-报销维护", "提交",
					OperationHisUtil.operationHisStatus("OPEN"),
					OperationHisUtil.operationHisStatus("SUBMIT"), 0.0, 0, 0.0,
					0.0, r.getDescription(), "TMS");
		}
	}

	@Override
	public void cancelAuditReimbursemengt(List<Long> ids) {
		for (long id : ids) {
			Reimbursemengt r = (Reimbursemengt) commonDao.load(
					Reimbursemengt.class, id);
			r.setApplicationStatus("OPEN");
			r.setSubmitter(null);
			r.setSubmitDate(null);
			commonDao.store(r);
			operationHisManager.storeOperationHis(r.getId(), r.getRequesrNo(),
					null, null, "结费管理-报销维护", "取消提交",
					OperationHisUtil.operationHisStatus("SUBMIT"),
					OperationHisUtil.operationHisStatus("OPEN"), 0.0, 0, 0.0,
					0.0, r.getDescription(), "TMS");
		}
	}

	@Override
	public void deleteReimbursemengtFee(List<Long> feeIds,long reimbursemengtId) {
		Reimbursemengt r = (Reimbursemengt) commonDao.load(
				Reimbursemengt.class, reimbursemengtId);
		double tatal = r.getApplicationsAmount();
		double ticketMat = r.getTicketMat();
		double outTicketMat = r.getOutTicketMat();
		double taxFee = r.getTaxFee();
		double noTaxFee = r.getNoTaxFee();
		for (long id : feeIds) {
			Fee fee = (Fee) commonDao.load(Fee.class, id);
			fee.setReimbursemengt(null);
			r.setApplicationsAmount(tatal-fee.getTotalFee());
			if(fee.getType()!=null){
				if (fee.getType().equals("IN")) {
					ticketMat = ticketMat - fee.getTotalFee();
					r.setTicketMat(ticketMat);
				}
				if (fee.getType().equals("OUT")) {
					outTicketMat = outTicketMat - fee.getTotalFee();
					r.setOutTicketMat(outTicketMat);
				}
			}
			taxFee = taxFee - fee.getTaxFee();
			noTaxFee = noTaxFee - fee.getNoTaxFee();
			tatal = tatal - fee.getTotalFee();
			r.setTaxFee(taxFee);
			r.setNoTaxFee(noTaxFee);
			r.setApplicationsAmount(tatal);
		}
		commonDao.store(r);
	}

	@Override
	public void confirmReimbursemengt(List<Long> ids,String voucherNo) {
		for (long id : ids) {
			Reimbursemengt r=(Reimbursemengt) commonDao.load(Reimbursemengt.class, id);
			List<Fee> list = commonDao.findByQuery(
					"from Fee f where f.reimbursemengt.id=:id",
					new String[] { "id" }, new Object[] { r.getId() });
			if ((list.size()) > 0) {
				for (Fee f : list) {
					f.setStatus("COMPLETE_REIMBURSEMENT");
					commonDao.store(f);
					// The customer comes from the last fee whose account has one; f.getAccount()
					// must not be null.
					if (f.getAccount().getCustomer()!=null) {
						r.setCustomer(f.getAccount().getCustomer());
					} 
				}
			}
			r.setVoucherNo(voucherNo);
			r.setApplicationStatus("COMPLETE_REIMBURSEMENT");
			r.setReimbursementPerson(UserHolder.getUser().getName());
			r.setReimbursementDate(new Date());
			commonDao.store(r);
		}
	}

	@Override
	public void saveBillFee(BillFee billFee) {
		if (billFee.getCode() == null || billFee.getCode().equals("")) {
			billFee.setCode(sequenceGenerater.generateSequence("DZD"
					+ sdf.format(new Date()), 3));
		}
		try{
		Date d=null;
		  SimpleDateFormat   sd=new SimpleDateFormat   ("yyyy-MM");   
		  sd.setLenient(false);   
		  d=sd.parse(billFee.getMonth());  
		} catch(Exception e){
			throw new BusinessException("对账月份格式输入不正确！");
		}
		// A new statement is "OPEN" and bound to the current platform, or else to the current
		// warehouse; history is logged only in the platform case.
		if (billFee.isNew()) {
			billFee.setStatus("OPEN");
			if (PlatFormHolder.getPlatForm() != null) {
				billFee.setPlatForm(PlatFormHolder.getPlatForm());
				operationHisManager.storeOperationHis(billFee.getId(),
						billFee.getCode(), null, null, "结费管理-对账维护", "新建",
						OperationHisUtil.operationHisStatus("OPEN"),
						OperationHisUtil.operationHisStatus("OPEN"), 0.0, 0,
						0.0, 0.0, billFee.getDescription(), "TMS");
			} else if (WarehouseHolder.getWarehouse() != null) {
				billFee.setWarehouse(WarehouseHolder.getWarehouse());
			}
			billFee.setOperator(UserHolder.getUser().getName());
			billFee.setOperatorDate(new Date());
		}
		commonDao.store(billFee);
	}

	@Override
	public void saveBill(List<Long> feeId, long billId) {
		BillFee b = (BillFee) commonDao.load(BillFee.class, billId);

		for (long id : feeId) {
			Fee fee = (Fee) commonDao.load(Fee.class, id);
			fee.setBillFee(b);
			commonDao.store(fee);
		}

		List<Object[]> objs = commonDao
				.findByQuery(
						"select f.type,coalesce(sum (f.totalFee),0) from Fee f "
								+ " where f.billFee.id=:id  "
								+ "  group by f.type",
						new String[] { "id" }, new Object[] { billId });
		for (Object[] obj : objs) {
			String type = obj[0] == null ? "" : (String) obj[0];
			if (type == null || type.equals("")) {
				b.setTurnover((Double) obj[1]);
			} else {
				if (type.equals("IN")) {
					b.setTicketMat((Double) obj[1]);
				} else if (type.equals("OUT")) {
					b.setOutTicketMat((Double) obj[1]);
				}
			}
		}
		b.setTotalFee(b.getTicketMat() + b.getOutTicketMat() + b.getTurnover());
		if (b.getPayOrReceive().equals("RECEIVE")) {
			b.setReciveFee(b.getTotalFee());
		} else {
			b.setPayFee(b.getTotalFee());
		}

		commonDao.store(b);
	}

	@Override
	public void deleteReimbursemengt(List<Long> ids) {
		for (long id : ids) {
			Reimbursemengt r = (Reimbursemengt) commonDao.load(
					Reimbursemengt.class, id);

			List<Fee> list = commonDao.findByQuery(
					"from Fee f where f.reimbursemengt.id=:id",
					new String[] { "id" }, new Object[] { id });
			if ((list.size()) > 0) {
				for (Fee fee : list) {
					fee.setReimbursemengt(null);
					commonDao.store(fee);
				}
			}
			commonDao.delete(r);
		}
	}

	@Override
	public void checkReceiveFee(List<Long> ids) {
		for (Long id : ids) {
			Fee fee=(Fee) commonDao.load(Fee.class, id);
			fee.setStatus("CHECK");
			fee.setReview(UserHolder.getUser().getName());
			fee.setReviewDate(new Date());
		    store(fee);			
		}
	}

	@Override
	public void inCheciReceiveFee(List<Long> ids) {
		for (Long id : ids) {
			Fee fee=(Fee) commonDao.load(Fee.class, id);
			if(fee.getReimbursemengt()!=null){
				throw new BusinessException("费用也申请报销，不能取消审核！");
			}
			if(fee.getBillFee()!=null){
				throw new BusinessException("费用也对账，不能取消审核！");
			}
			fee.setStatus("OPEN");
		    store(fee);	
		    operationHisManager.storeOperationHis(fee.getId(), fee.getBillCode(), null,
						null, "承运商结算管理-承运商费用管理", "取消审核",
						"", "", 0.0, 0,
						0.0, 0.0, fee.getDescription(), "TMS");
		}
	}

	@Override
	public void deleteReceiveFee(List<Long> ids) {
		for (Long id : ids) {
			Fee fee=(Fee) commonDao.load(Fee.class, id);
			if(fee.getReimbursemengt()!=null){
				throw new BusinessException("费用也申请报销，不能删除！");
			}
			if(fee.getBillFee()!=null){
				throw new BusinessException("费用也对账，不能删除！");
			}
			delete(fee);
		    operationHisManager.storeOperationHis(fee.getId(), fee.getBillCode(), null,
					null, "承运商结算管理-承运商费用管理", "删除",
					"", "", 0.0, 0,
					0.0, 0.0, fee.getDescription(), "TMS");
		}
	}

	@Override
	public void saveReceiveFee(Fee fee) {
		fee.setTotalFee(DoubleUtils.format4Fraction(fee.getPrice() * fee.getQuantity()));
		fee.setNoTaxFee(fee.getTotalFee()/ (1.0+fee.getTax()/100.0));	
		if(fee.getReimbursemengt()!=null){
			throw new BusinessException("费用已申请报销，不能调整！");
		}
		if(fee.getBillFee()!=null){
			throw new BusinessException("费用已对账，不能调整！");
		}
		commonDao.store(fee);
		refreshBillFee(fee.getBillId(), fee.getBillObject(), fee.isBeShare());
		operationHisManager.storeOperationHis(fee.getId(), fee.getBillCode(), null,
				null, "承运商结算管理-承运商费用管理", "费用调整",
				"", "", 0.0, 0,
				0.0, 0.0, fee.getDescription(), "TMS");
	}
	@Override
	public void savePayFee(Fee fee, Long accountId,String voucherNo,String code) {
		Reimbursemengt r=new Reimbursemengt();
		Organization company=(Organization) commonDao.load(Organization.class, accountId);
		fee.setAccount(company);
		fee.setPlatForm(PlatFormHolder.getPlatForm());
		r.setVoucherNo(voucherNo);
		store(r);
		fee.setReimbursemengt(r);
		commonDao.store(fee);
	}
	@Override
	public void deleteBill(List<Long> ids) {
		for (Long l : ids) {
			BillFee billFee = (BillFee) commonDao.load(BillFee.class, l);
			List<Fee> list = commonDao.findByQuery("from Fee f " + "where f.billFee.id=:id", new String[] { "id" }, new Object[] { l });
			for (Fee fee : list) {
				fee.setBillFee(null);
				commonDao.store(fee);
			}
			commonDao.delete(billFee);
		}
	}

	@Override
	public void effectBill(List<Long> ids) {
		for (Long id : ids) {
			BillFee bfee = (BillFee) commonDao.load(BillFee.class, id);
			bfee.setStatus("BILL_CHECK");
			bfee.setAuditor(UserHolder.getUser().getName());
			bfee.setAuditDate(new Date());
		    List<Fee> list = commonDao.findByQuery("from Fee f " + " where f.billFee.id=:id", new String[] { "id" }, new Object[] { id });
			if (list.size() > 0) {
				for (Fee f : list) {
					f.setStatus("COMPLETE_Bill");	
					commonDao.store(f);
				}
			}
			operationHisManager.storeOperationHis(bfee.getId(), bfee.getCode(),
					null, null, "结费管理-对账维护", "审核", OperationHisUtil
							.operationHisStatus("OPEN"), OperationHisUtil
							.operationHisStatus("CHECKED"), 0.0, 0, 0.0, 0.0,
					bfee.getDescription(), "TMS");
		}

	}
	public void effectSpecial(BillFee bFee){
		
	}
	@Override
	public void unEffectBill(List<Long> ids) {
		for (Long id : ids) {
			BillFee bfee = (BillFee) commonDao.load(BillFee.class, id);
			List<Fee> list = commonDao.findByQuery("from Fee f where f.billFee.id=:id", new String[] { "id" }, new Object[] {id });
			if (list.size() > 0) {
				for (Fee f : list) {
					if(f.getApplyBillDetail()!=null){
						throw new BusinessException("该费用已经申请开票");
					}
					if(f.getReimbursemengt()==null){						
						f.setStatus("CHECK");
					}else{
						f.setStatus("COMPLETE_REIMBURSEMENT");
					}
					commonDao.store(f);
				}
				bfee.setStatus("OPEN");
				bfee.setAuditor(null);
				bfee.setAuditDate(null);

				operationHisManager.storeOperationHis(bfee.getId(), bfee
						.getCode(), null, null, "结费管理-对账维护", "取消审核",
						OperationHisUtil.operationHisStatus("CHECKED"),
						OperationHisUtil.operationHisStatus("OPEN"), 0.0, 0,
						0.0, 0.0, bfee.getDescription(), "TMS");
			}
		}
	}

	@Override
	public void completeBill(List<Long> ids) {
		for (Long id : ids) {
			BillFee bfee = (BillFee) commonDao.load(BillFee.class, id);
			bfee.setStatus("COMPLETE_Bill");
			bfee.setCashTime(new Date());
		}
	}

	@Override
	public void deleteBillFee(List<Long> ids, long billFeeId) {
		BillFee bfee = (BillFee) commonDao.load(BillFee.class, billFeeId);
		double reciveFee = bfee.getReciveFee();
		double payFee = bfee.getPayFee();
		double totalFee = bfee.getTotalFee();

		for (long id : ids) {
			Fee fee = (Fee) commonDao.load(Fee.class, id);
			totalFee -= fee.getTotalFee();
			// fee.getPayOrReceive() must be non-null here.
			if (fee.getPayOrReceive().equals("RECEIVE")) {
				reciveFee -= fee.getTotalFee();
			}
			if (fee.getPayOrReceive().equals("PAY")) {
				payFee -= fee.getTotalFee();
			}
			if (fee.getType() == null || fee.getType().equals("")) {
				bfee.setTurnover(bfee.getTurnover() - fee.getTotalFee());
			} else {
				if (fee.getType().equals("IN")) {
					bfee.setTicketMat(bfee.getTicketMat() - fee.getTotalFee());
				} else {
					bfee
							.setOutTicketMat(bfee.getOutTicketMat()
									- fee.getTotalFee());
				}
			}

			fee.setBillFee(null);
			commonDao.store(fee);
		}
		bfee.setReciveFee(DoubleUtils.format3Fraction(reciveFee));
		bfee.setPayFee(DoubleUtils.format3Fraction(payFee));
		bfee.setTotalFee(DoubleUtils.format3Fraction(totalFee));
		commonDao.store(bfee);
	}

	@Override
	public void deleteFee(List<Long> ids) {
		for (long id : ids) {
			Fee fee = (Fee) commonDao.load(Fee.class, id);
			if ((fee.getReimbursemengt() != null) || (fee.getBillFee() != null)) {
				throw new BusinessException("该费用已经报销或对账，不能删除");
			}
			if (fee.getBillObject().equals("ORDER")) {
				Order order = (Order) commonDao.load(Order.class, fee
						.getBillId());
				List<Fee> fees = commonDao
						.findByQuery(
								"from Fee f where f.billObject='ORDER'"
										+ " and f.billId=:billId ",
								new String[] { "billId" },
								new Object[] { fee.getBillId() });
				for (Fee f : fees) {
					if (f.getBillFee() != null) {
						throw new BusinessException("该单据下已有费用已经加入对账，不能新增或修改");
					}
				}
			}
			// The fee is zeroed and stored first, so refreshBillFee recomputes the bill's totals
			// without it; the original amount is kept for the history text.
			double amount = fee.getTotalFee();
			fee.setTotalFee(0.0);
			commonDao.store(fee);
			refreshBillFee(fee.getBillId(), fee.getBillObject(), fee
					.isBeShare());
			
			String feeName = "";
			if (fee.getFeeName() != null) {
				FeeType ft = (FeeType) commonDao.get(FeeType.class, fee.getFeeName().getId());
				feeName = ft.getName();
			}
			operationHisManager.storeOperationHis(fee.getId(),
					fee.getBillCode(), null, feeName + amount,
					"删除费用", "删除费用", OperationHisUtil
							.operationHisStatus("CHECKED"),
					OperationHisUtil.operationHisStatus("OPEN"), 0.0, 0, 0.0,
					0.0, fee.getDescription(), "TMS");
			commonDao.delete(fee);
			
		}


	}

	@Override
	public void saveSpecialFee(Map map, Long oId) {
		Set<Map.Entry<Long, List>> itor = map.entrySet();
		Order order = (Order) commonDao.load(Order.class, oId);
		for (Map.Entry<Long, List> me : itor) {
			Long id = (Long) me.getKey();
			SpecialFee sf = (SpecialFee) commonDao.load(SpecialFee.class, id);
			if(sf==null)continue;
			Fee fee = new Fee();
			fee.setBillId(oId);	
			fee.setBillCode(order.getRelateBill3());	
			fee.setGeneralDepartment(order.getDepartment());
			fee.setAccount(order.getConsignor());
			fee.setUnit("TICKET");
			fee.setBillObject("ORDER");
			fee.setStatus("OPEN");
			fee.setOperator(UserHolder.getUser().getName());
			fee.setOperatorDate(new Date());
			fee.setFeeDate(new Date());
			fee.setPayOrReceive(sf.getPayOrReceive());
			fee.setFeeName(sf.getFeeType());
			fee.setPrice(Double.parseDouble(me.getValue().get(0).toString()));
			fee.setQuantity(1);
			fee.setTotalFee(DoubleUtils.format3Fraction(Double.parseDouble(me
					.getValue().get(0).toString())));
			fee.setTax(fee.getFeeName().getTaxRate());
			fee.setNoTaxFee(DoubleUtils.format3Fraction(fee.getTotalFee()
					/ (1.0 + fee.getTax() / 100.0)));
			fee.setTaxFee(DoubleUtils.format3Fraction(fee.getTax()
					* fee.getNoTaxFee() / 100));
			fee.setOrderId(oId);
			commonDao.store(fee);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<ContractRate> getContractRate(String code, String relatebill3,
			String superviseType, Long routeId, Contract contract, String unit,
			VehicleType vt) {
		// 合同运价必须和合同的监管类型和线路属性和车型都对应
		List<ContractRate> rates = commonDao.findByQuery(
				"from ContractRate c where c.contract.id=:id "
						+ "and unit=:unit and superviseType=:superviseType "
						+ "and c.routeFee.id=:rfId and c.vehicleType.id=:vtId",
				new String[] { "id", "unit", "superviseType", "rfId", "vtId" },
				new Object[] { contract.getId(), unit, superviseType, routeId,
						vt.getId() });
		// A miss is only logged, against the contract with relatebill3 and code; the caller still
		// gets the empty list.
		if (rates.size() <= 0) {
			operationHisManager.storeOperationHis(contract.getId(), contract
					.getCode(), null, relatebill3, "没有找到符合条件的整车合同费率", null,
					null, null, 0.0, 0, 0.0, 0.0, code, "TMS");
		}
		return rates;
	}
	@Override
	@SuppressWarnings("unchecked")
	public List<ContractRate> getContractRateLD(String code,String relatebill3, String unit,String superviseType, Long routeId, Contract contract) {

		// 合同运价必须和合同的监管类型和线路属性都对应
		List<ContractRate> rates = commonDao.findByQuery(
				"from ContractRate c where c.contract.id=:id "
						+ "and unit=:unit and superviseType=:superviseType "
						+ "and c.routeFee.id=:rfId",
				new String[] { "id", "unit", "superviseType", "rfId" },
				new Object[] { contract.getId(), unit, superviseType, routeId });
		if (rates.size() <= 0) {
			operationHisManager.storeOperationHis(contract.getId(), contract
					.getCode(), null, relatebill3, "没有找到符合条件的零担合同费率",null, null, null, 0.0, 0, 0.0,
					0.0, code,"TMS");
		}
		return rates;
	}

	@Override
	public Double getContractRatePrice(ContractRate cra, double quantity) {
		Double fromRange1 = cra.getFromRange1() == null ? 0.0 : cra
				.getFromRange1();
		// 获取区间一范围
		Double toRange1 = cra.getToRange1() == null ? 99999.0 : cra
				.getToRange1();
		// 获取区间二范围
		Double fromRange2 = cra.getFromRange2() ;
		Double toRange2 = cra.getToRange2() == null ? 99999.0 : cra
				.getToRange2();
		// 获取区间三范围
		Double fromRange3 =cra.getFromRange3() ;
		Double toRange3 = cra.getToRange3() == null ? 99999.0 : cra
				.getToRange3();
		// 获取区间四范围
		Double fromRange4 = cra.getFromRange4() ;
		Double toRange4 = cra.getToRange4() == null ? 99999.0 : cra
				.getToRange4();
		// 获取区间五范围
		Double fromRange5 = cra.getFromRange5() ;
		Double toRange5 = cra.getToRange5() == null ? 99999.0 : cra
				.getToRange5();
		Double price = null;
		if (fromRange1 == 0) {
			price = cra.getVehiclePrice();
		}
		if (fromRange1 < quantity && quantity <= toRange1) {
			price = cra.getVehiclePrice();
		} else if (fromRange2 != null && fromRange2 < quantity
				&& quantity <= toRange2) {
			price = cra.getPrice2() == null ? 0.0 : cra.getPrice2();
		} else if (fromRange3 != null && fromRange3 < quantity
				&& quantity <= toRange3) {
			price = cra.getPrice3() == null ? 0.0 : cra.getPrice3();
		} else if (fromRange4 != null && fromRange4 < quantity
				&& quantity <= toRange4) {
			price = cra.getPrice4() == null ? 0.0 : cra.getPrice4();
		} else if (fromRange5 != null && fromRange5 < quantity
				&& quantity <= toRange5) {
			price = cra.getPrice5() == null ? 0.0 : cra.getPrice5();
		} else {
			// A quantity outside every band is logged with the contract code, route name and
			// quantity, and priced 0.0.
			operationHisManager.storeOperationHis(cra.getId(), cra
					.getContract().getCode(), null, cra.getRouteFee().getName(),
					quantity + "没有找到对应的区间价格", null, null, null, 0.0, 0, 0.0,
					0.0, null, "TMS");
			return 0.0;
		}
		return price;
	}

	@Override
	public Fee createContractFee(String code, Long billId, String billType,
			Order o, ContractRate rate, Double price, double quantity,
			String payOrReceive, Boolean vent, FeeType ft) {
		// The entity comes from EntityFactory and is persisted by the store call at the end.
		Fee fee = (Fee) EntityFactory.getEntity(Fee.class);

		fee.setBillCode(code);
		fee.setBillId(billId);
		fee.setBillObject(billType);
		fee.setAccount(rate.getContract().getBalance());
		fee.setFeeName(ft);
		fee.setQuantity(quantity);
		fee.setPrice(price);
		// With vent set and a positive rate vent, the price becomes that percentage of price and
		// the fee type switches to the one named "放空费". Example: price 1000 and vent 30 give 300.
		if(rate.getVent()>0&&vent){
			fee.setPrice(price*rate.getVent()*0.01);
			fee.setFeeName(getFeeType("放空费"));
		}
		fee.setTotalFee(DoubleUtils.format4Fraction(quantity * fee.getPrice()));
		fee.setStatus("OPEN");
		if(payOrReceive.equals("RECEIVE")){
			fee.setStatus("CHECK");
		}
		// The tax rate comes from the rate's own fee type, not from the ft argument.
		ft=rate.getFeeType();
		fee.setTax(ft.getTaxRate());
		fee.setNoTaxFee(DoubleUtils.format3Fraction(fee.getTotalFee()
				/ (1.0 + fee.getTax() / 100.0)));
		fee.setTaxFee(DoubleUtils.format3Fraction(fee.getNoTaxFee()
				* fee.getTax() / 100.0));
		fee.setFeeDate(new Date());
		fee.setOperator("system");
		fee.setOperatorDate(new Date());
		fee.setPayOrReceive(payOrReceive);
		fee.setUnit(rate.getUnit());

		// For "ORDER", o must be non-null because its department is read here.
		if (billType.equals("ORDER")) {
			Order order = (Order) commonDao.get(Order.class, billId);
			fee.setPlatForm(order.getContractor());
			fee.setGeneralDepartment(o.getDepartment());
		} else if (billType.equals("SHIPMENT")) {
			Shipment shipment = (Shipment) commonDao.get(Shipment.class, billId);
			fee.setPlatForm(shipment.getPlatForm());
		} else if (billType.equals("LEGS")) {
			// Leg fees also get branchOrderId from the leg's shipment, as in saveFee.
			Legs l = (Legs) commonDao.get(Legs.class, billId);
			fee.setPlatForm(l.getExecuter());
			Shipment s = l.getShipment();
			if (s != null) {
				fee.setBranchOrderId(s.getId());
			}
		}
		// When o is given, its id and department override anything set above.
		if (o != null) {
			fee.setOrderId(o.getId());
			fee.setGeneralDepartment(o.getDepartment());
		}
		fee.setBeShare(true);
		// rateId records which rate and vehicle price produced the fee, e.g. "42:800.0;".
		fee.setRateId(rate.getId()+":"+rate.getVehiclePrice()+";");
		commonDao.store(fee);
		return fee;
	}
	@Override
	public Fee createZFContractFee(Fee f,ContractRate rate,FeeType ft){
		Fee fee = (Fee) EntityFactory.getEntity(Fee.class);

		fee.setBillCode(f.getBillCode());
		fee.setBillId(f.getBillId());
		fee.setBillObject(f.getBillObject());
		fee.setAccount(rate.getContract().getBalance());
		fee.setFeeName(ft);
		fee.setQuantity(1);
		fee.setPrice(DoubleUtils.format4Fraction(f.getTotalFee()/(1-rate.getRate()*0.01)-f.getTotalFee()));
	    double totalFee=fee.getPrice();
		fee.setTotalFee(totalFee);
		fee.setStatus("OPEN");
		fee.setStatus(f.getStatus());
		fee.setTax(ft.getTaxRate());
		fee.setNoTaxFee(DoubleUtils.format2Fraction(fee.getTotalFee()
				/ (1.0 + fee.getTax() / 100.0)));
		fee.setTaxFee(DoubleUtils.format2Fraction(fee.getNoTaxFee()
				* fee.getTax() / 100.0));
		fee.setFeeDate(new Date());
		fee.setOperator("system");
		fee.setOperatorDate(new Date());
		fee.setPayOrReceive(f.getPayOrReceive());
		fee.setUnit(rate.getUnit());
		fee.setPlatForm(f.getPlatForm());
		fee.setOrderId(f.getOrderId());
		fee.setGeneralDepartment(f.getGeneralDepartment());
		fee.setBeShare(true);
		fee.setRateId(rate.getId()+":"+rate.getVehiclePrice()+";");
		commonDao.store(fee);
		return fee;
	}

	/**
	 * Copies a shipment-level fee onto a leg with that leg's share as totalFee. The share is noted
	 * in the remark and logged against the shipment licence, so leg.getShipment() must be set.
	 */
	public Fee copyContractFee(Legs leg, Fee f, double price, double totalFee) {
		Fee fee = (Fee) EntityFactory.getEntity(Fee.class);

		fee.setBillCode(leg.getOrder().getRelateBill3());
		fee.setBillId(leg.getId());
		fee.setBillObject("LEGS");
		fee.setAccount(f.getAccount());
		fee.setFeeName(f.getFeeName());
		fee.setQuantity(f.getQuantity());
		fee.setPrice(price);
		fee.setTotalFee(DoubleUtils.format3Fraction(totalFee));
		fee.setStatus("OPEN");
		fee.setTax(f.getTax());
		fee.setNoTaxFee(DoubleUtils.format3Fraction(fee.getTotalFee()
				/ (1.0 + fee.getTax() / 100.0)));
		fee.setTaxFee(DoubleUtils.format3Fraction(fee.getNoTaxFee()
				* fee.getTax() / 100.0));
		fee.setFeeDate(f.getFeeDate());
		fee.setOperator("system");
		fee.setOperatorDate(new Date());
		fee.setPayOrReceive(f.getPayOrReceive());
		fee.setUnit(f.getUnit());
		fee.setGeneralDepartment(leg.getOrder().getDepartment());
		fee.setPlatForm(f.getPlatForm());
		fee.setOrderId(leg.getOrder().getId());
		fee.setBeShare(true);
		fee.setDescription(f.getDescription());
		fee.setRateId(f.getRateId());
		
		// String concatenation turns a null source remark into the text "null" ahead of the share.
		fee.setRemark(f.getRemark()+";成本均摊:"+fee.getTotalFee());
		commonDao.store(fee);
		
		operationHisManager.storeOperationHis(fee.getId(), f.getBillCode(), null,
				leg.getShipment().getLicense(), "成本均摊"+fee.getTotalFee(), null, null, null, 0.0, 0, 0.0,
				0.0,f.getBillCode(),"TMS");
		
		return fee;
	}

	@Override
	public String checkContract(Contract c, Date computeDate) {

		String description = "";
		// 检验合同
		Date contractDateEnd = c.getContractDateEnd();
		if (contractDateEnd == null) {
			description += "合同未设置有效期" + ";";
		} else {
			if (computeDate.getTime() > contractDateEnd.getTime()) {
				description += "合同已到期" + ";";
			}
		}
		if (c.getStatus().equals("OPEN")) {
			description += "合同为打开状态，需区域审核" + ";";
		} else if (c.getStatus().equals("PART_CEHCK")) {
			description += "合同为区域审核状态，需总部审核" + ";";
		}
		return description;
	}

	/**
	 * Moves shipment payables onto legs, but only once every leg on the shipment belongs to a
	 * "SIGNED" order. A shipment with one leg passes its payfee straight to it; otherwise payfee
	 * is split by each leg's turnover. Example: payfee 90 with turnovers 1 and 2 gives 30 and 60.
	 */
	public void payLegsFee(Order order) {
		for (Legs leg : order.getOrderLegs()) {
			Shipment s = leg.getShipment();
			if (s == null) {
				continue;
			}
			s.setPayfee(DoubleUtils
					.format3Fraction(getShipmentPayfee(s.getId())));

			List<Legs> legCount = commonDao
					.findByQuery(
							"from Legs l where l.shipment.id=:shipmenId and l.order.status!=:orderStatus",
							new String[] { "shipmenId", "orderStatus" },
							new Object[] { s.getId(), "SIGNED" });
			// legCount holds legs whose order is not yet signed; any such leg postpones the split
			// for that shipment.
			if (legCount.size() <= 0) {
				// 如果是一个派车单下只有一条支线的运单,运单的提发费就为派车单的提发费
				if (s.getDetails().size() == 1) {
					leg.setPayfee(s.getPayfee());

					double otherFee = (Double) commonDao
							.findByQuery(
									"select coalesce(sum(f.totalFee),0) from Fee f where  f.billObject='LEGS' and f.billId=:billId",
									new String[] { "billId" },
									new Object[] { leg.getId() }).get(0);
					leg.setOtherFee(otherFee);
					commonDao.store(leg);
				} else {
					// 算计次数总金额
					double totalFee = 0.0;
					for (Legs l : s.getDetails()) {
						totalFee += l.getTurnover();
					}
					// 派车单总提发费按运单的计次比例平摊
					if (totalFee > 0) {
						for (Legs l : s.getDetails()) {

							l
									.setPayfee(DoubleUtils.format3Fraction(s
											.getPayfee()
											* l.getTurnover() / totalFee));

							double otherFee = (Double) commonDao
									.findByQuery(
											"select coalesce(sum(f.totalFee),0) from Fee f where f.billObject='LEGS' and f.billId=:billId",
											new String[] { "billId" },
											new Object[] { l.getId() }).get(0);
							l.setOtherFee(otherFee);
							commonDao.store(l);

							Order o = l.getOrder();
							o.setPayfee(DoubleUtils.format3Fraction(getOrderPayfee(o.getId())));
							o.setProfit(DoubleUtils.format3Fraction(o.getReceivefee()
									- o.getPayfee() + o.getOtherFee()));
							commonDao.store(o);
						}
					}
				}
			}
		}
		// The given order is always recalculated at the end, including when no shipment was split.
		order.setPayfee(DoubleUtils.format3Fraction(getOrderPayfee(order.getId())));
		order.setProfit(DoubleUtils.format3Fraction(order.getReceivefee()
				- order.getPayfee() + order.getOtherFee()));
		commonDao.store(order);
	}

	/**
	 * Adds a share of the shipment payfee to each leg's existing payfee according to the shipment
	 * unit, then rebuilds each order's payfee and profit. With one leg (or none), the leg's payfee
	 * is set to the whole shipment payfee instead of being added to.
	 */
	public void payShipmnetLegsFee(Shipment s) {
		List<Legs> legs = commonDao.findByQuery(
						"from Legs l where l.shipment.id=:shipmentId order by l.order.id desc",
						new String[] { "shipmentId" },
						new Object[] { s.getId() });
		if (legs.size() > 1) {
			double totalCount = 0.0;
			// Weight and volume units weight legs by their own figure; legs with zero weight or
			// volume get no share.
			if(s.getUnit().equals("WEIGHT")||s.getUnit().equals("VOLUME")){
				for (Legs leg : legs) {
					totalCount += s.getUnit().equals("WEIGHT") ? leg.getWeight() : leg.getVolume();
				}
			}
			// Vehicle-type weighting: an order with a vehicle counts its weight (1 when zero)
			// times vehicleNumber1 when that is above 1; an order without a vehicle counts 1.
			// Example: A with weight 2 and vehicleNumber1 3 counts 6, B counts 1, so A gets 6/7 of
			// payfee.
			if(s.getUnit().equals("VEHICLETYPE")){
				for (Legs leg : legs) {
					Order o = leg.getOrder();
					if (o.getVehicle() != null) {
						totalCount += o.getWeight() == 0 ? 1 : o.getWeight();
						if (o.getVehicleNumber1() != null
								&& o.getVehicleNumber1() > 1) {
							totalCount = totalCount
									+ ((o.getWeight() == 0 ? 1 : o.getWeight()) * (o.getVehicleNumber1() - 1));
						}
					} else {
						totalCount += 1;
					} 
				}
			} 
			for (Legs leg : legs) {

				if(s.getUnit().equals("VEHICLETYPE")){
					Order o = leg.getOrder();                        
					double avgCount = 1.0;
					if (o.getVehicle() != null) {
						avgCount =o.getWeight() == 0 ? 1 : o.getWeight();
						if (o.getVehicleNumber1() != null
								&& o.getVehicleNumber1() > 1) {
							avgCount = avgCount * o.getVehicleNumber1();
						}
					} 
					leg.setPayfee(DoubleUtils.format3Fraction(leg.getPayfee()+s.getPayfee() / totalCount* avgCount));
				}else if(s.getUnit().equals("WEIGHT")){
					if (leg.getWeight() > 0)
						leg.setPayfee(DoubleUtils.format3Fraction(leg.getPayfee()+s.getPayfee() * leg.getWeight() / totalCount));
				}else if(s.getUnit().equals("VOLUME")){
					if (leg.getVolume() > 0)
						leg.setPayfee(DoubleUtils.format3Fraction(leg.getPayfee()+s.getPayfee() * leg.getVolume() / totalCount));
				}else if(s.getUnit().equals("TICKET")){
					// "TICKET" splits evenly by leg count; any other unit adds nothing.
					leg.setPayfee(DoubleUtils.format3Fraction(leg.getPayfee()+s.getPayfee()/legs.size()));
				}
				commonDao.store(leg);
				Order o = leg.getOrder();

				o.setPayfee(getOrderPayfee(o.getId()));
				// Profit here is receivefee − payfee − otherFee.
				o.setProfit(DoubleUtils.format3Fraction(o.getReceivefee()
						- o.getPayfee() - o.getOtherFee()));
				commonDao.store(o);
			}
		} else {
			for (Legs leg : legs) {
				leg.setPayfee(s.getPayfee());
				commonDao.store(leg);
				Order o = leg.getOrder();

				o.setPayfee(getOrderPayfee(o.getId()));
				o.setProfit(DoubleUtils.format3Fraction(o.getReceivefee()
						- o.getPayfee() - o.getOtherFee()));
				commonDao.store(o);
			}
		}
	}

	/**
	 * Sum of leg turnover on a shipment, rounded to three places.
	 */
	private double getLegsTurnover(Long shipmentId) {
		double turnover = (Double) commonDao
				.findByQuery(
						"select coalesce(sum(turnover),0) from Legs l where l.shipment.id=:shipmentId",
						new String[] { "shipmentId" },
						new Object[] { shipmentId }).get(0);
		return DoubleUtils.format3Fraction(turnover);
	}

	/**
	 * Order payable = Σ over its legs of payfee + otherFee + supplierFee + expense, rounded to
	 * three places; 0 when the order has no legs.
	 */
	private double getOrderPayfee(Long orderId) {
		double payfee = (Double) commonDao
				.findByQuery(
						"select coalesce(sum(payfee+otherFee+supplierFee+expense),0) from Legs l where l.order.id=:orderId",
						new String[] { "orderId" }, new Object[] { orderId })
				.get(0);
		return DoubleUtils.format3Fraction(payfee);
	}

	private double getShipmentLegsOtherfee(Long shipmentId) {
		double payfee = (Double) commonDao
				.findByQuery(
						"select coalesce(sum(otherFee),0) from Legs l where l.shipment.id=:shipmentId",
						new String[] { "shipmentId" },
						new Object[] { shipmentId }).get(0);
		return DoubleUtils.format3Fraction(payfee);
	}

	/**
	 * Sum of the fees of one name on one bill, 0 when there are none, rounded to three places.
	 */
	private double getFeeAmount(Long billId, String billObject, String feeName) {
		double feeAmount = (Double) commonDao
				.findByQuery(
						"select coalesce(sum(f.totalFee),0) from Fee f where f.billObject=:billObject and f.billId=:billId and f.feeName.name=:feeName)",
						new String[] { "billObject", "billId", "feeName" },
						new Object[] { billObject, billId, feeName }).get(0);
		return DoubleUtils.format3Fraction(feeAmount);
	}

	/**
	 * With fkfs null, sums fees whose divideWaybill is null or neither "现付" nor "到付"; otherwise
	 * sums only fees with exactly that term.
	 */
	private double getFeeAmountFKFS(Long billId, String billObject,
			String feeName,String fkfs) {
		double feeAmount = 0;
		if(fkfs==null){
			feeAmount = (Double) commonDao
					.findByQuery(
							"select coalesce(sum(f.totalFee),0) from Fee f where f.billObject=:billObject and f.billId=:billId and f.feeName.name=:feeName and (f.divideWaybill is null or f.divideWaybill not in ('现付','到付')) )",
							new String[] { "billObject", "billId", "feeName" },
							new Object[] { billObject, billId, feeName, fkfs })
					.get(0);
		}else {
			feeAmount = (Double) commonDao
					.findByQuery(
							"select coalesce(sum(f.totalFee),0) from Fee f where f.billObject=:billObject and f.billId=:billId and f.feeName.name=:feeName and f.divideWaybill=:divideWaybill)",
							new String[] { "billObject", "billId", "feeName","divideWaybill" },
							new Object[] { billObject, billId, feeName, fkfs })
					.get(0);
		}

		return DoubleUtils.format3Fraction(feeAmount);
	}

	/**
	 * Sum of all "SHIPMENT" fees on the shipment.
	 */
	private double getShipmentPayfee(Long shipmentId) {
		double payfee = (Double) commonDao
				.findByQuery(
						"select coalesce(sum(f.totalFee),0) from Fee f where f.billObject='SHIPMENT' and f.billId=:billId )",
						new String[] { "billId" }, new Object[] { shipmentId })
				.get(0);
		return DoubleUtils.format3Fraction(payfee);
	}
	
	private double getShipmentSupplierPayfee(Long shipmentId){
		double payfee = (Double) commonDao
		.findByQuery(
				"select coalesce(sum(f.totalFee),0) from Fee f where f.billObject='SHIPMENT' and f.billId=:billId and f.feeName.name='提发费')",
				new String[] { "billId" }, new Object[] { shipmentId })
		.get(0);
return DoubleUtils.format3Fraction(payfee);
	}

	 /**
	 * 生成合同0费率的单据
	 */
	@Override
	public Fee createContractPayZeroFee(String billType,Long billId,String remark,FeeType ft) {

		Fee fee = (Fee) EntityFactory.getEntity(Fee.class);
		if (billType.equals("SHIPMENT")) {
			Shipment s = commonDao.get(Shipment.class, billId);
			fee.setBillCode(s.getCode());
			fee.setAccount(s.getCarrier());
			// A shipment with no details gets no order id.
			if(s.getDetails().size()>0){
				Order o=s.getDetails().iterator().next().getOrder();
				fee.setOrderId(o.getId());
			}
			fee.setUnit(s.getUnit());
		} else if(billType.equals("LEGS")){
			Legs l=commonDao.get(Legs.class, billId);
			fee.setBillCode(l.getLegNo());
			fee.setAccount(l.getSupplier());
			fee.setOrderId(l.getOrder().getId());
			fee.setUnit(l.getUnit());
		}
		fee.setFeeName(ft);		
		fee.setBillId(billId);
		fee.setBillObject(billType);
		fee.setQuantity(1);
		fee.setPrice(0.0);
		fee.setTotalFee(0.0);
		fee.setStatus("OPEN");
		fee.setTax(0.0);
		fee.setNoTaxFee(0.0);
		fee.setTaxFee(0.0);
		fee.setFeeDate(new Date());
		fee.setOperator("system");
		fee.setOperatorDate(new Date());
		fee.setPayOrReceive("PAY");
		fee.setPlatForm(PlatFormHolder.getPlatForm());
		fee.setRemark(remark);
		fee.setBeShare(true);
        commonDao.store(fee);
		return fee;
	
	}
	/**
	 * 生成合同0费率 应收费用单
	 * @param o
	 * @return
	 */
	@Override
	public Fee createContractOrderFee(Order o,String remark) {
		
		List<FeeType> fts = commonDao.findByQuery(
						"from FeeType ft where ft.code=:code and ft.platForm.id=:platFormId",
						new String[] { "code", "platFormId" }, new Object[] {
								"YSF", o.getContractor().getId() });
		Fee fee = (Fee) EntityFactory.getEntity(Fee.class);
		fee.setBillCode(o.getRelateBill3());
		fee.setBillId(o.getId());
		fee.setBillObject("ORDER");
		fee.setGeneralDepartment(o.getDepartment());
		fee.setAccount(o.getConsignor());
		fee.setQuantity(1);
		fee.setPrice(0.0);
		fee.setTotalFee(0.0);
		fee.setStatus("CHECK");
		fee.setTax(0.0);
		fee.setNoTaxFee(0.0);
		fee.setTaxFee(0.0);
		fee.setFeeDate(new Date());
		fee.setOperator("system");
		fee.setOperatorDate(new Date());
		fee.setPayOrReceive("RECEIVE");
		fee.setUnit(o.getUnit());
		fee.setPlatForm(o.getContractor());
		fee.setRemark(remark);
		fee.setBeShare(true);
		fee.setOrderId(o.getId());
		if(fts.size()>0){
			fee.setFeeName(fts.get(0));
		}
		commonDao.store(fee);
		return fee;
	}

	@Override
	public void test() {
		List<Fee> fs = commonDao
				.findByQuery("from Fee f where f.beShare=1 and f.billObject='SHIPMENT'");

		for (Fee f : fs) {
			Shipment s = commonDao.load(Shipment.class, f.getBillId());

			List<Long> ohIds = commonDao
					.findByQuery("select v.tsCarrierId from WwPrintLegsView v where v.ohId in (select l.order.id from Legs l where l.shipment.id=:shipmentId ) group by v.tsCarrierId",
									new String[] { "shipmentId" },
									new Object[] { s.getId() });
			List<Legs> legs = commonDao.findByQuery(
							"from Legs l where l.shipment.id=:shipmentId order by l.order.id desc",
							new String[] { "shipmentId" },
							new Object[] { s.getId() });

			if (ohIds.size() > 1) {
				int i = 0;
				for (Legs leg : legs) {
					if (i < ohIds.size()) {
						copyContractFee(leg, f, f.getPrice(), f.getTotalFee()
								/ ohIds.size());
						// Leg payfee grows by the same share, and each order's payfee and profit
						// are rebuilt from it.
						leg.setPayfee(leg.getPayfee() + f.getTotalFee()
								/ ohIds.size());

					} else {
						copyContractFee(leg, f, f.getPrice(), 0.0);
					}
					i++;
					commonDao.store(leg);
					Order o = leg.getOrder();

					o.setPayfee(getOrderPayfee(o.getId()));
					o.setProfit(DoubleUtils.format3Fraction(o.getReceivefee()
							- o.getPayfee() - o.getOtherFee()));
					commonDao.store(o);
				}
			} else {
				int i = 0;
				for (Legs leg : legs) {
					if (i == 0) {
						copyContractFee(leg, f, f.getPrice(), f.getTotalFee());
						leg.setPayfee(leg.getPayfee() + f.getTotalFee());
					} else {
						copyContractFee(leg, f, f.getPrice(), 0.0);
					}
					i++;
					commonDao.store(leg);
					Order o = leg.getOrder();

					o.setPayfee(getOrderPayfee(o.getId()));
					o.setProfit(o.getReceivefee() - o.getPayfee()
							- o.getOtherFee());
					commonDao.store(o);
				}
			}
		}
	}

	@Override
	public double applicationsAmount(Map map) {
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double volume = 0.0;
		for (Long id : list) {
			Reimbursemengt l = (Reimbursemengt) commonDao.load(
					Reimbursemengt.class, id);
			volume += l.getApplicationsAmount();
		}
		return DoubleUtils.format3Fraction(volume);
	}
	@Override
	public double noTaxFee(Map map) {
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double volume = 0.0;
		for (Long id : list) {
			Reimbursemengt l = (Reimbursemengt) commonDao.load(
					Reimbursemengt.class, id);
			volume += l.getNoTaxFee();
		}
		return DoubleUtils.format3Fraction(volume);
	}
	@Override
	public double taxFee(Map map) {
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double volume = 0.0;
		for (Long id : list) {
			Reimbursemengt l = (Reimbursemengt) commonDao.load(
					Reimbursemengt.class, id);
			volume += l.getTaxFee();
		}
		return DoubleUtils.format3Fraction(volume);
	}
	@Override
	public String voucherNo(Map map) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月");
		String str=sdf.format(new Date());
		return str;
	}

	// 特殊报销调整
	@Override
	public void saveSpecialReimbursement(Fee fee,Long reimbursemengtID) {
		fee.setTotalFee(DoubleUtils.format4Fraction(fee.getQuantity()*fee.getPrice()));
		commonDao.store(fee);
		updateReimbursementFee(reimbursemengtID);
		operationHisManager.storeOperationHis(fee.getId(), fee.getBillCode(), null,
				null, "报销费用调整", null,
				null, null, fee.getQuantity(), fee.getPrice(), 0.0, 0.0, fee.getBillCode(), "TMS");
		refreshBillFee(fee.getBillId(), "ORDER", fee.isBeShare());
	}
	//更新报销费用
	public void updateReimbursementFee(Long reimbursemengtID){
		Reimbursemengt r=(Reimbursemengt) commonDao.load(Reimbursemengt.class, reimbursemengtID);
		List<Fee> list = commonDao.findByQuery(
				"from Fee f where f.reimbursemengt.id=:id",
				new String[] { "id" }, new Object[] {reimbursemengtID});
		double ticketMat=0;
		double outTicketMat=0;
		double noTaxFee=0;
		double taxFee=0;
		double totalFee=0;
		for (Fee fs:list) {
			if("IN".equals(fs.getType()))
			{
				ticketMat=ticketMat+fs.getTotalFee();
			}
			if("OUT".equals(fs.getType())){
				outTicketMat=outTicketMat+fs.getTotalFee();
			}
			noTaxFee=noTaxFee+fs.getNoTaxFee();
			taxFee=taxFee+fs.getTaxFee();
			totalFee=totalFee+fs.getTotalFee();
		}
        r.setTaxFee(DoubleUtils.format2Fraction(taxFee));
        r.setTicketMat(DoubleUtils.format2Fraction(ticketMat));
        r.setOutTicketMat(DoubleUtils.format2Fraction(outTicketMat));
        r.setApplicationsAmount(DoubleUtils.format2Fraction(totalFee));
        r.setNoTaxFee(DoubleUtils.format2Fraction(noTaxFee));
		commonDao.store(r);

	}

	@Override
	public void saveHFFee(Fee f, Long hf_id) {
		if(f.isNew()){
			HfDayselling dayselling=(HfDayselling) commonDao.load(HfDayselling.class, hf_id);
			List<Department> departments=commonDao.findByQuery(" from Department d where  d.code=:code",new String[]{"code"},new Object[]{"HF"});
			if(departments.size()<=0){
				throw new BusinessException("请维护代码为HF的航服短驳总控部门");
			}
			f.setGeneralDepartment(departments.get(0));
			f.setAccount(dayselling.getAccount());	
			f.setBillId(dayselling.getId());
			f.setBillObject("AVIATION");
			f.setOperator(UserHolder.getUser().getName());
			f.setOperatorDate(new Date());
			f.setStatus("CHECK");
			f.setFeeDate(new Date());
			f.setPlatForm(PlatFormHolder.getPlatForm());
		}
		f.setTotalFee(f.getPrice()*f.getQuantity());
		if(f.getTax()>0){
			f.setNoTaxFee(f.getTotalFee()
					/ (1.0 + f.getTax() / 100.0));
			f.setTaxFee(DoubleUtils.format2Fraction(f.getTax()
					* f.getNoTaxFee() / 100.0));
			f.setNoTaxFee(DoubleUtils.format2Fraction(f.getTotalFee()
					- f.getTaxFee()));
		}
		commonDao.store(f);
		
	}
	/**
	 * First fee type with exactly this name, or null; the lookup is not filtered by platform.
	 */
	public FeeType getFeeType(String name){
		List<FeeType> fts=commonDao.findByQuery("from FeeType ft where ft.name=:name "
				, new String[]{"name"}, new Object[]{name});
		if(fts.size()>0){
			return fts.get(0);
		}
		return null;
	}

	@Override
	public void addHFBillFee(Fee f,Long billFee_id) {
		BillFee billFee=(BillFee) commonDao.load(BillFee.class,billFee_id);
		f.setAccount(billFee.getAccount());
		List<HfDayselling> hfs=commonDao.findByQuery(" from HfDayselling hf where to_char(hf.businessTime,'yyyy-MM')=:businessTime "
				+ "and hf.businesstype is null and hf.account.id=:account and hf.org.id=:platFormId",
				new String[]{"businessTime","account","platFormId"},new Object[]{sd.format(f.getFeeDate()),f.getAccount().getId(),PlatFormHolder.getPlatForm().getId()});
		// The new record is stored only when no match exists, so that its id can become the fee's
		// billId.
		HfDayselling dayselling=new HfDayselling();
		if(hfs.size()>0){
			dayselling=hfs.get(0);
		}else {
			dayselling.setAccount(billFee.getAccount());
			dayselling.setBusinessTime(f.getFeeDate());
			dayselling.setBusinesstype(null);
			dayselling.setDept1(billFee.getAccount().getName());
			dayselling.setDept2(null);
			dayselling.setDayweight(0.0);
			dayselling.setDayturnover(0.0);
			dayselling.setOperator(UserHolder.getUser().getName());
			dayselling.setOperatorDate(new Date());
			dayselling.setOrg(PlatFormHolder.getPlatForm());
			dayselling.setDescription(null);
			commonDao.store(dayselling);
		}
		
		f.setBillId(dayselling.getId());
		f.setStatus("CHECK");
		// Assumes a department with code "HF" exists; with none, get(0) throws.
		List<Department> departments=commonDao.findByQuery(" from Department d where  d.code=:code",new String[]{"code"},new Object[]{"HF"});
		f.setGeneralDepartment(departments.get(0));
		f.setPayOrReceive("RECEIVE");
		f.setPlatForm(PlatFormHolder.getPlatForm());
		f.setTotalFee(DoubleUtils.format2Fraction(f.getPrice()*f.getQuantity()));
		f.setOperator(UserHolder.getUser().getName());
		f.setOperatorDate(new Date());
		f.setBillFee(billFee);
		commonDao.store(f);
		List<Object[]> objs = commonDao.findByQuery(
				"select f.type,coalesce(sum (f.totalFee),0) from Fee f "
						+ " where f.billFee.id=:id  "
						+ "  group by f.type",
				new String[] { "id" }, new Object[] { billFee_id });
		for (Object[] obj : objs) {
			String type = obj[0] == null ? "" : (String) obj[0];
			if (type == null || type.equals("")) {
				billFee.setTurnover((Double) obj[1]);
			} else {
				if (type.equals("IN")) {
					billFee.setTicketMat((Double) obj[1]);
				} else if (type.equals("OUT")) {
					billFee.setOutTicketMat((Double) obj[1]);
				}
			}
		}
		// payTurnover is reset to 0 and the whole total is treated as receivable.
		billFee.setPayTurnover(0.0);
		billFee.setTotalFee(DoubleUtils.format3Fraction(billFee.getTicketMat()+billFee.getOutTicketMat()+billFee.getTurnover()));
		billFee.setReciveFee(billFee.getTotalFee());
		commonDao.store(billFee);
		
	}
	/**
	 * 生成相应合同费率费用
	 * @param objectId   对应单据ID
	 * @param objectType 对应单据类型
	 * @param ft         对应费用种类
	 * @param type       CASH、THF 或空
	 * @param userName   对应用户名称
	 */
	@Override
	public Fee createFee(Long objectId,String objectType,FeeType ft,String type,double amount,
			String userName) {
		String code = "";
		Organization account = null;
		double quantity = 0.00;
		double price = 0.00;
		String unit = null;
		String payOrReceive = null;
        String status="OPEN";
		Organization platForm = null;
		
		Fee fee = (Fee) EntityFactory.getEntity(Fee.class);
		if (objectType.equals("SHIPMENT")) {
			Shipment s = commonDao.get(Shipment.class, objectId);
            code = s.getCode();
            quantity = 1.00;
            payOrReceive = "PAY";
            unit = "TICKET";
            account = s.getCarrier();
            platForm = s.getPlatForm();
			// Recalculates the shipment payfee from its legs without a supplier; the value is set
			// on the loaded shipment, not on the fee.
			double payFee = (Double) commonDao
					.findByQuery(
							"select coalesce(sum(l.payfee),0) from Legs l where l.shipment.id=:shipmentId and  l.supplier.id is null",
							new String[] { "shipmentId" },
							new Object[] { objectId }).get(0);
			s.setPayfee(payFee);
			price = amount;
			fee.setDescription(s.getDescription()+fee.getDescription());
          
		}
		else if(objectType.equals("ORDER")){
			status="CHECK";
			Order o = commonDao.get(Order.class, objectId);
			code = o.getRelateBill3();
            quantity = 1.00;
            payOrReceive = "RECEIVE";
            unit = "TICKET";
            account = o.getConsignor();
            platForm = o.getContractor();
            // For orders, "CASH" takes the price from the order's cash and its payment terms,
            // "THF" or a blank type uses amount, and any other type leaves the price at 0.
            if(!CheckUtils.isTrimEmpty(type)){
            	 if(type.equals("CASH")){
                  	fee.setDivideWaybill(o.getPaymentMethod());
                  	fee.setBeApply(o.isCheckBill());
                  	price=o.getCash();
                  }else if(type.equals("THF")){
                  	price=amount;
                  }
               }else {
               	price=amount;
               }
		}
		else if(objectType.equals("LEGS")){
			
			Legs leg = commonDao.get(Legs.class, objectId);
			Order o = leg.getOrder();
			code = leg.getLegNo();
            quantity = 1.00;
            payOrReceive = "PAY";
            unit = "TICKET";
            if (leg.getShipment() != null) {
				account = leg.getShipment().getCarrier();
			} else {
				account=leg.getSupplier();
			}
			
            platForm = leg.getExecuter();
		
               // For legs, "CASH" yields −amount only when the order is paid "到付", otherwise 0; a
               // blank type uses amount, and any other type gives 0.
               if(!CheckUtils.isTrimEmpty(type)){
            	 if(type.equals("CASH")){
               	  if(!CheckUtils.isTrimEmpty(o.getPaymentMethod())&&o.getPaymentMethod().equals("到付"))
               		  price=-amount;
                 }
               }else {
               	price=amount;
               }
               Shipment s = leg.getShipment();
               if (s != null) {
				fee.setBranchOrderId(s.getId());
			}
		}
		fee.setBillCode(code);
		fee.setBillId(objectId);
		fee.setBillObject(objectType);
		fee.setAccount(account);
		fee.setFeeName(ft);
		fee.setQuantity(quantity);
		fee.setPrice(price);
		fee.setTotalFee(DoubleUtils.format4Fraction(quantity * fee.getPrice()));
		fee.setStatus(status);
		if(ft!=null){
			fee.setTax(ft.getTaxRate());
		}
		fee.setNoTaxFee(DoubleUtils.format3Fraction(fee.getTotalFee()
				/ (1.0 + fee.getTax() / 100.0)));
		fee.setTaxFee(DoubleUtils.format3Fraction(fee.getNoTaxFee() * fee.getTax()/100.0));
		fee.setFeeDate(new Date());
		fee.setOperator(userName);
		fee.setOperatorDate(new Date());
		fee.setPayOrReceive(payOrReceive);
		fee.setUnit(unit);
		// The term is written last, so every fee from this method is stored as "月付"; saveInputFee
		// overwrites it afterwards when a term is requested.
		fee.setDivideWaybill("月付");
	    fee.setPlatForm(platForm);
	    // ft must be non-null, because its name is read here.
	    if(fee.getFeeName().getName().equals("代收运费")){
	    	 fee.setBeShare(false);
	    }else {
	      	 fee.setBeShare(true);
	    }
		commonDao.store(fee);
		return fee;

	}

	@Override
	public void shareShipmentFee(Long shipmentId) {
		Shipment s = (Shipment) commonDao.get(Shipment.class, shipmentId);
		if (s != null) {
			//无论几个订单都按重量体积分摊
			shareShipmentZXFee(shipmentId);
		}
	}

	/**
	 * Splits shipment payfee across legs by volume × importance, using weight × 0.001 × 3 in place
	 * of volume when volume ≤ 0, or by importance alone when there is neither. The last leg takes
	 * the remainder, so the shares add up to payfee exactly. Example: payfee 100, importance 1,
	 * leg A volume 2, leg B volume 0 and weight 1000 (counted as 3): total 5, A gets 40, B gets
	 * 60.
	 */
	public void shareShipmentZXFee(Long shipmentId) {
		Double totalVolume = (Double) commonDao
				.findByQuery(
						"select coalesce(sum(l.volume*l.importance),0) from Legs l where l.shipment.id=:shipmentId",
						new String[] { "shipmentId" },
						new Object[] { shipmentId }).get(0);
		Double totalWeight = (Double) commonDao
				.findByQuery(
						"select coalesce(sum(l.weight*0.001*3*l.importance),0) from Legs l where l.shipment.id=:shipmentId and l.volume<=0",
						new String[] { "shipmentId" },
						new Object[] { shipmentId }).get(0);
		Double totalImportance = (Double) commonDao
				.findByQuery(
						"select coalesce(sum(l.importance),0) from Legs l where l.shipment.id=:shipmentId",
						new String[] { "shipmentId" },
						new Object[] { shipmentId }).get(0);
		Shipment s = (Shipment) commonDao.get(Shipment.class, shipmentId);
		double w = 0;

		// totalWeight becomes the combined denominator of volumes and converted weights.
		totalWeight = totalWeight + totalVolume;
		double unTotalFee = s.getPayfee();
		int i = 0;
		for (Legs l : s.getDetails()) {
			i++;
			// i counts from 1, so it equals the details size only for the last leg iterated.
			if (i == s.getDetails().size()) {
				l.setPayfee(unTotalFee);
			} else {
				if (totalWeight > 0) {
					w = l.getVolume();
					if (l.getVolume() <= 0) {
						w = l.getWeight() * 0.001 * 3;
					}
					l.setPayfee(DoubleUtils.format3Fraction(s
							.getPayfee()
							* w * l.getImportance() / totalWeight));
				} else {
					l.setPayfee(DoubleUtils
							.format3Fraction(s.getPayfee()
									* l.getImportance() / totalImportance));
				}
				unTotalFee = unTotalFee - l.getPayfee();
			}
			commonDao.store(l);
		}

	}

	@Override
	public void checkVerification(List<Long> ids) {
		for (Long id : ids) {
			Fee fee = (Fee) commonDao.load(Fee.class, id);
			fee.setStatus("VERIFICATION");
			fee.setCashFee(fee.getTotalFee());
			fee.setCashPerson(UserHolder.getUser().getName());
			fee.setCashTime(new Date());
			commonDao.store(fee);
		}
	}



	@Override
	public void saveInvoiceCompany(List<Long> ids, Long invoice_id) {
		InvoiceCompany ic = (InvoiceCompany) commonDao.load(
				InvoiceCompany.class, invoice_id);
		for (Long id : ids) {
			Order order = (Order) commonDao.load(Order.class, id);
			order.setInvoiceCompany(ic);
			commonDao.store(order);
		}

	}
	@Override
	public Double getysfMap(Map map) {
		map.entrySet();
		Long orderId = (Long)map.get("orders.id");
		Double ysf = getFeeAmount(orderId, "ORDER", "运输费");
		return ysf;
	}
	
	@Override
	public Double getthfMap(Map map) {
		map.entrySet();
		Long orderId = (Long)map.get("orders.id");
		Double tthf = getFeeAmount(orderId, "ORDER", "提货费");
		return tthf;
	}
	@Override
	public Double getshfMap(Map map) {
		map.entrySet();
		Long orderId = (Long)map.get("orders.id");
		Double shf = getFeeAmount(orderId, "ORDER", "送货费");
		return shf;
	}
	@Override
	public Double getjjfMap(Map map) {
		map.entrySet();
		Long orderId = (Long)map.get("orders.id");
		Double jjf = getFeeAmount(orderId, "ORDER", "加急费");
		return jjf;
	}
	@Override
	public Double getqtfMap(Map map) {
		map.entrySet();
		Long orderId = (Long)map.get("orders.id");
		Double qtf = getFeeAmount(orderId, "ORDER", "其他费");
		return qtf;
	}

	@Override
	public void saveOrderInputFee(Order order) {
		if(!"".equals(order.getBillCode())&&order.getBillCode()!=null)
			throw new BusinessException("已对账！不能修改。");		
		commonDao.store(order);
		Long id=order.getId();
		String billObject="ORDER";
		saveInputFee(id,billObject, null, "加急费", order.getFee5());
		saveInputFee(id,billObject, null, "其他费", order.getFee8());	
		saveInputFee(id,billObject, null, "代收运费", order.getFee11());
		refreshBillFee(id, billObject, true);
	}

	@Override
	public void saveShipmetInputFee(Long id,String billObject,Double ysf, Double thf, Double shf, Double qtf) {
		Shipment s=commonDao.get(Shipment.class,id);
		String des="运输费"+ysf+";提货费"+thf+";送货费"+shf+";其他费"+qtf;
		 saveInputFee(id,billObject, null, "运输费",ysf);
		 saveInputFee(id,billObject, null, "提货费",thf);
		 saveInputFee(id,billObject, null, "送货费",shf);
		 saveInputFee(id,billObject, null, "其他费",qtf);
		 
		 operationHisManager.storeOperationHis(s.getId(),
					s.getCode(), null, null + "", "调度成本维护",null,null,null, s.getQuantity(),s.getWeight(),s.getVolume(), 0.0,des,"TMS");
		 refreshBillFee(id, billObject, true);
	}
	
	@Override
	public void saveShipmentInputFee(Shipment shipment) {
		commonDao.store(shipment);
		Long id=shipment.getId();
		String billObject="SHIPMENT";
		String des="运输费"+shipment.getFee1()+";提货费"+shipment.getFee2()+
				";送货费"+shipment.getFee3()+";加急费"+shipment.getFee4()+";其他费"+shipment.getFee5();
		saveInputFee(id,billObject, null, "运输费",shipment.getFee1());
		saveInputFee(id,billObject, null, "提货费",shipment.getFee2());
		saveInputFee(id,billObject, null, "送货费",shipment.getFee3());
		saveInputFee(id,billObject, null, "待时费",shipment.getFee4());
		saveInputFee(id,billObject, null, "其他费",shipment.getFee5());
		saveInputFee(id,billObject, null, "卸货费",shipment.getFee6());
		saveInputFee(id,billObject, null, "上楼费",shipment.getFee7());
		
		
		operationHisManager.storeOperationHis(shipment.getId(),
				shipment.getCode(), null, null + "", "调度成本维护",null,null,null, shipment.getQuantity(),shipment.getWeight(),shipment.getVolume(), 0.0,des,"TMS");
		refreshBillFee(id, billObject, true);
	}
	
	@Override
	public void saveLegsInputFee(Legs leg) {
		commonDao.store(leg);
		Long id=leg.getId();
		String billObject="LEGS";
		String des="运输费"+leg.getFee1()+";提货费"+leg.getFee3()+";送货费"+leg.getFee4()+";其他费"+leg.getFee2()+";卸货费"+leg.getFee5()+";等待费"+leg.getFee6();
		saveInputFee(id,billObject, "月付", "运输费", leg.getFee1());
		saveInputFee(id,billObject, "月付", "其他费", leg.getFee2());
		saveInputFee(id,billObject, "月付", "提货费", leg.getFee3());
		saveInputFee(id,billObject, "月付", "送货费", leg.getFee4());
		saveInputFee(id, billObject, "月付", "卸货费", leg.getFee5());
		saveInputFee(id, billObject, "月付", "待时费", leg.getFee6());
	
		operationHisManager.storeOperationHis(leg.getId(),
				leg.getEcNo(), null, null + "", "调度成本维护",null,null,null, leg.getQuantity(), leg.getWeight(),leg.getVolume(), 0.0,des,"TMS");
		refreshBillFee(id, billObject, true);
	}
	

	@Override
	public void saveInputFee(Long id, String billObject,String divideWaybill,
			String feeName, Double amount) {
		FeeType feeType = getFeeType(feeName);
		amount = amount == null ? 0.0 : amount;
		if (feeType == null) {
			if (amount > 0) {
				throw new BusinessException("请维护名称为" + feeName
						+ "的费用科目项");
			} else {
				return;
			}
		}
		String hql="from Fee f where f.billObject=:billObject and f.billId=:billId and f.feeName.id=:ftId";
		if(CheckUtils.isEmpty(divideWaybill)||!(divideWaybill.equals("现付")||divideWaybill.equals("到付"))){
			hql=hql+" and (f.divideWaybill is null or f.divideWaybill not in ('现付','到付'))";
		}else {
			// divideWaybill 此处只可能是"现付"或"到付"
			hql=hql+" and f.divideWaybill='"+divideWaybill+"'";
		}	
			List<Fee> fs = commonDao.findByQuery(hql,
					new String[] { "billObject", "billId", "ftId" },
					new Object[] { billObject, id, feeType.getId() });
			// Example: two matching "其他费" fees and amount 80 set the first to 80 and delete the
			// second, writing one history entry for each.
			if (fs.size() > 0) {
				int i = 0;
				for (Fee f : fs) {
					String des = "";
					String action = "";
					if (i == 0) {
						des = f.getBillObject() + "从" + f.getTotalFee() + "修改为"
								+ amount;
						Fee fee = updateFee(f, amount);
						commonDao.store(fee);
						action = "费用修改";
						i++;
						// Keeps the statement totals in step when the updated fee is on a
						// statement.
						refreshBill(f);
					} else {
						des = f.getBillObject() + "费用金额为" + f.getTotalFee();
						action = "费用删除";
						commonDao.delete(f);
					}
					operationHisManager.storeOperationHis(f.getId(), f
							.getBillCode(), null, feeType.getName(), action,
							null, null, null, f.getQuantity(), 0.0, 0.0, 0.0,
							des, "TMS");

				}
			} else {
				// A zero or negative amount with no existing fee adds nothing.
				if (amount > 0) {
					Fee fee = createFee(id, billObject, feeType, null, amount,
							UserHolder.getUser().getName());
					// Replaces the "月付" written by createFee with the requested term, which may be
					// null.
					fee.setDivideWaybill(divideWaybill);
					fee.getTotalFee();
					commonDao.store(fee);

					String des = fee.getBillObject() + "费用金额为"
							+ fee.getTotalFee();

					operationHisManager.storeOperationHis(fee.getId(), fee
							.getBillCode(), null, feeType.getName(), "新增费用",
							null, null, null, fee.getQuantity(), 0.0, 0.0, 0.0,
							des, "TMS");
				}
			}
		}

	@Override
	public Double getysfShipmet(Map map) {
		map.entrySet();
		Long shipmentId = (Long)map.get("shipment.id");
		return getFeeAmount(shipmentId, "SHIPMENT", "运输费");
	}

	@Override
	public Double getthfShipmet(Map map) {
		map.entrySet();
		Long shipmentId = (Long)map.get("shipment.id");
		return getFeeAmount(shipmentId, "SHIPMENT", "提货费");
	}

	@Override
	public Double getshfShipmet(Map map) {
		map.entrySet();
		Long shipmentId = (Long)map.get("shipment.id");
		return getFeeAmount(shipmentId, "SHIPMENT", "送货费");
	}

	@Override
	public Double getqtfShipmet(Map map) {
		map.entrySet();
		Long shipmentId = (Long)map.get("shipment.id");
		return getFeeAmount(shipmentId, "SHIPMENT", "其他费");
	}

	@Override
	public void changeFeeApply(List<Long> ids) {
		for (Long id : ids) {
			Fee fee=(Fee)commonDao.get(Fee.class, id);
			if(fee.getApplyBillDetail()!=null){
				throw new BusinessException(fee.getBillCode()+"对应运输费用已加入开票申请，不能更改");
			}
			if(fee.isBeApply()){
				fee.setBeApply(false);
			}else {		
				fee.setBeApply(true);
			}
			operationHisManager.storeOperationHis(fee.getId(), fee
					.getBillCode(), null, fee.isBeApply()+"", "调整费用是否开票", null, null, null, fee.getQuantity(), fee.getPrice(), 0.0, 0.0,fee.getBillCode(), "TMS");
		
		}
		
	}
}
