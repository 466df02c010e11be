/*
 * Runs the fee settlement workflow from fees to application bills, bill details, invoices and
 * verification records, for both the receiving side and the paying side. Fees are attached to an
 * ApplyBillDetail under an ApplyBill, the detail's amounts are summed by fee type, and
 * refreshApplyBill rolls every detail total back onto the bill. Bills then move through submit,
 * invoicing and cash verification, or through the pay-side chain of supervisor, manager, finance
 * and cashier checks, with each step switching status strings that the next step tests. All reads
 * and writes go through the inherited commonDao, the current user comes from UserHolder and the
 * platform from PlatFormHolder, and most state changes add an entry through operationHisManager.
 */
package com.dev.stms.server.service.fee.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.fee.ApplyBill;
import com.dev.stms.server.model.fee.ApplyBillDetail;
import com.dev.stms.server.model.fee.ApplyInvoice;
import com.dev.stms.server.model.fee.ApplyMonthDetail;
import com.dev.stms.server.model.fee.BillFee;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.fee.FeeVerificationDetail;
import com.dev.stms.server.model.fee.HfDayselling;
import com.dev.stms.server.model.fee.Invoice;
import com.dev.stms.server.model.fee.InvoiceCompany;
import com.dev.stms.server.model.fee.InvoiceDetail;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.service.fee.ApplyBillManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.utils.CheckUtils;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.utils.OperationHisUtil;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.transaction.annotation.Transactional;

/**
 * Persists through commonDao and uses the get and load helpers; neither is declared here, so both
 * come from DefaultBaseManager.
 */
public class DefaultApplyBillManager extends DefaultBaseManager implements
		ApplyBillManager {
	/**
	 * Produces the apply codes, with prefix "KP" for new receive bills and "ZF" for pay bills.
	 */
	private BussinessCodeManager codeManager;
	/**
	 * Writes the operation history entries that follow most state changes below.
	 */
	private TmsOperationHisManager operationHisManager;

	public DefaultApplyBillManager(BussinessCodeManager codeManager
			                                           ,TmsOperationHisManager operationHisManager) {
		this.codeManager = codeManager;
		this.operationHisManager = operationHisManager;
	}

	// 保存申请单
	@Override
	public void saveApplyBill(ApplyBill applyBill) {
		// Only a new bill gets status, applicant, platform, code and direction here; an existing
		// bill keeps the values it has.
		if (applyBill.isNew()) {
			applyBill.setStatus("OPEN");
			applyBill.setApplicant(UserHolder.getUser().getName());
			applyBill.setPlatForm(PlatFormHolder.getPlatForm());
			// paymentBill must be non-null on a new bill because equals is called on it; "BILL"
			// gives a KP code and RECEIVE, any other value gives a ZF code and PAY.
			if (applyBill.getPaymentBill().equals("BILL")) {
				applyBill.setApplyCode(new StringBuilder().append(
						codeManager.generateLegsCode("KP")).toString());
				applyBill.setPayOrReceive("RECEIVE");
			} else {
				applyBill.setApplyCode(new StringBuilder().append(
						codeManager.generateLegsCode("ZF")).toString());
				applyBill.setPayOrReceive("PAY");
			}
		}
		
        // Runs for new and existing bills alike, so the consignor must be set; the consignor
        // organization takes the bill's tax rate, and the bill takes the organization's carPeople
        // as its salesman.
        Organization cus = (Organization) commonDao.get(Organization.class,	applyBill.getConsignor().getId());
		     cus.setTaxRate(applyBill.getTax());		
		     applyBill.setSalesMan(cus.getCarPeople());
		     // The organization is stored before the bill, so both changes are written in the same
		     // call.
		     commonDao.store(cus);
		commonDao.store(applyBill);
	}

	//保存支付申请
	@Override
	public void saveApplyBillPay(ApplyBill applyBill) {
		// Unlike saveApplyBill, a new bill here gets a ZF code whatever paymentBill holds; only
		// payOrReceive still follows it.
		if (applyBill.isNew()) {
			applyBill.setStatus("OPEN");
			applyBill.setApplyCode(new StringBuilder().append(codeManager
					.generateLegsCode("ZF")).toString());
			applyBill.setPlatForm(PlatFormHolder.getPlatForm());
			if (applyBill.getPaymentBill().equals("BILL")) {
				applyBill.setPayOrReceive("RECEIVE");
			} else {
				applyBill.setPayOrReceive("PAY");
			}
		}
		// The applicant is filled only when null or empty, so an edited bill keeps an applicant it
		// already has.
		if(applyBill.getApplicant()==null||applyBill.getApplicant().equals("")){
			applyBill.setApplicant(UserHolder.getUser().getName());
		}
		commonDao.store(applyBill);
	}

	// 删除申请收款单
	@Override
	public void deleteApplyBill(List<Long> ids) {
		// For each bill, its detail ids go to deleteApplyBillFee first, which detaches their fees,
		// deletes the details, refreshes totals and logs history; a bill with no details is
		// deleted directly.
		for (long id : ids) {
			ApplyBill applyBill = (ApplyBill) commonDao.load(ApplyBill.class,id);
			List<Long> details = commonDao.findByQuery(
					"select d.id from ApplyBillDetail d where d.applyBill.id=:ID",
				    new String[]{"ID"}, new Object[]{id});
			if (details.size() > 0) {
				deleteApplyBillFee(details, id);
			}
			commonDao.delete(applyBill);
		}
	}

	// 保存收款新增明细
	@Override
	public void saveAddBillReceive(ApplyBillDetail abd, List<Long> ids, Long abId) {
		// The ids are BillFee ids; each one yields its own new detail built from the abd template,
		// holding only the fees of that bill fee that are not yet on any detail.
		for (Long id : ids) {
			BillFee bf = (BillFee) commonDao.load(BillFee.class, id);
			List<Long> feeIds = commonDao.findByQuery("select f.id from Fee f where f.billFee.id=:Id and f.applyBillDetail is null",new String[]{"Id"},new Object[]{id});
			    saveApplyBillDetailCus(abd, feeIds, abId, bf);
		}
	}

	// 保存收款申请完成
	@Override
	public void saveCompleteBill(int taxRate, String billProject,List<Long> feeids, Long applyBillId, double taxMoney) {
		// Reuses the first detail of this bill that has the same tax rate and bill project; only
		// when none exists is a new OPEN detail created and stored so that fees can point at it.
		ApplyBill applyBill = (ApplyBill) commonDao.load(ApplyBill.class,applyBillId);
		ApplyBillDetail ABD = new ApplyBillDetail();
		List<ApplyBillDetail> abds = commonDao.findByQuery(
				"from ApplyBillDetail d where  d.taxRate=:taxRate and d.billProject=:billProject and d.applyBill.id=:applyBillId ",
				new String[] { "taxRate", "billProject", "applyBillId" },
				new Object[] { taxRate, billProject, applyBillId });
		if (abds.size() > 0) {
			ABD = abds.get(0);
		} else {
			ABD.setApplyBill(applyBill);
			ABD.setOperator(UserHolder.getUser().getName());
			ABD.setOperatorDate(new Date());
			ABD.setBillProject(billProject);
			ABD.setTaxRate(taxRate);
			ABD.setStatus("OPEN");
			commonDao.store(ABD);
		}
		// Each fee is attached to the detail and its applyFee set to its full totalFee.
		for (Long id : feeids) {
			Fee f = (Fee) commonDao.get(Fee.class, id);
			f.setApplyBillDetail(ABD);
			f.setApplyFee(f.getTotalFee());
			commonDao.store(f);
		}
		// Sums are taken over every fee on the detail, including those attached earlier, grouped
		// by type: a null or empty type counts as turnover, "IN" as ticketMat, "OUT" as
		// outTicketMat, and any other type is ignored.
		List<Object[]> objs = commonDao.findByQuery("select f.type,nvl(sum (f.totalFee),0) from Fee f where f.applyBillDetail.id=:id group by f.type",new String[]{"id"},new Object[]{ABD.getId()});
		for (Object[] obj : objs) {
			String type = obj[0]==null?"":(String) obj[0];
			if(type==null||type.equals("")){
				ABD.setTurnover(DoubleUtils.format2Fraction((Double)obj[1]));
			}else if(type.equals("IN")){
				ABD.setTicketMat(DoubleUtils.format2Fraction((Double)obj[1]));
			}else if(type.equals("OUT")){
				ABD.setOutTicketMat(DoubleUtils.format2Fraction((Double)obj[1]));
			}
		}
		// taxMoney adds to what the detail already holds, so reusing a detail across calls
		// accumulates it; e.g. 5 then 3 gives 8.
		ABD.setTaxMoney(DoubleUtils.format2Fraction((ABD.getTaxMoney()+taxMoney)));
		// totalFee is turnover plus ticketMat plus taxMoney; outTicketMat is left out of it.
		ABD.setTotalFee(DoubleUtils.format3Fraction(ABD.getTurnover()+ABD.getTicketMat()+ABD.getTaxMoney()));
		if(ABD.getTicketMat()>0){
		   // Net amounts strip the tax rate in percent; e.g. ticketMat 110 at rate 10 gives 110 /
		   // 1.10 = 100.00. When an amount is zero its net value keeps whatever the detail already
		   // held.
		   ABD.setNotTicketMat(DoubleUtils.format2Fraction(ABD.getTicketMat()/(1+taxRate*0.01)));
		}
		if(ABD.getTurnover()>0){
		   ABD.setNotTurnover(DoubleUtils.format2Fraction(ABD.getTurnover()/(1+taxRate*0.01)));
		}
		// noTaxFee adds the two net parts and taxFee is the gross minus that; e.g. ticketMat 110,
		// turnover 0, taxMoney 5, rate 10 gives noTaxFee 100 and taxFee 115 - 100 = 15.
		ABD.setNoTaxFee(DoubleUtils.format2Fraction(ABD.getNotTicketMat()+ABD.getNotTurnover()));
		ABD.setTaxFee(DoubleUtils.format2Fraction(ABD.getTurnover()+ABD.getTicketMat()+ABD.getTaxMoney()-ABD.getNoTaxFee()));
		commonDao.store(ABD);
		// Detail changes must be stored before the bill is refreshed, since refreshApplyBill reads
		// detail sums from the database.
		applyBill = refreshApplyBill(applyBill);
		commonDao.store(applyBill);
		operationHisManager.storeOperationHis(
				applyBill.getId(),
				applyBill.getApplyCode(),
				null,
				null,
				"客户结算管理-开票管理",
				"添加申请单明细",
				OperationHisUtil.operationHisStatus("INVOICED"),
				OperationHisUtil.operationHisStatus("SUBMIT"),
				0.0, 0.0, 0.0, 0.0,
				applyBill.getApplicationFee() + "", "TMS");
	}

	// 编辑申请单明细
	@Override
	public void editApplyBillDetail(ApplyBillDetail applyBillDetail) {
		// Editing is refused once the parent bill is linked to an invoice; the detail's totalFee
		// and amount sums are never changed here.
		ApplyBillDetail abd = (ApplyBillDetail) commonDao.load(
				ApplyBillDetail.class, applyBillDetail.getId());
		ApplyBill bill = abd.getApplyBill();
		if (bill.getInvoice() != null) {
			throw new BusinessException("已开票，不能修改申请信息");
		} else {
			abd.setBillProject(applyBillDetail.getBillProject());
			abd.setPcs(applyBillDetail.getPcs());
			abd.setUnit(applyBillDetail.getUnit());
			abd.setQuantity(applyBillDetail.getQuantity());
			abd.setAmount(applyBillDetail.getAmount());
			// taxFee comes from the caller; for RECEIVE details noTaxFee is then derived as
			// totalFee minus taxFee, e.g. 115 - 15 = 100.
			abd.setTaxFee(DoubleUtils.format2Fraction(applyBillDetail.getTaxFee()));
			if(!CheckUtils.isTrimEmpty(abd.getPayOrReceive())&&abd.getPayOrReceive().equals("RECEIVE")){
				abd.setNoTaxFee(DoubleUtils.format2Fraction(abd.getTotalFee()-abd.getTaxFee()));
			}
			commonDao.store(abd);
		}
		// The bill totals are re-summed after the edit so they match the changed detail.
		ApplyBill applyBill = refreshApplyBill(abd.getApplyBill());
		commonDao.store(applyBill);
		operationHisManager.storeOperationHis(
				applyBill.getId(),
				applyBill.getApplyCode(),
				null,
				null,
				"客户结算管理-开票管理",
				"修改申请单明细",
				OperationHisUtil.operationHisStatus("INVOICED"),
				OperationHisUtil.operationHisStatus("SUBMIT"),
				0.0, 0.0, 0.0, 0.0,
				applyBill.getApplicationFee() + "", "TMS");
	}

	/**
	 * Replaces the bill's ten summary amounts with sums over all its details and returns the same
	 * object without storing it; callers must store it. applicationFee, taxMoney and taxFee are
	 * rounded to two decimals, the rest to three.
	 */
	private ApplyBill refreshApplyBill(ApplyBill applyBill) {
		// An aggregate without group by yields one row, and nvl turns empty sums into 0, so a bill
		// with no details gets all zeros rather than nulls. Column order in the select must match
		// the indexes read below.
		Object[] abdObjs = (Object[]) commonDao.findByQuery(
						"select nvl(sum(d.totalFee),0),nvl(sum(d.ticketMat),0),nvl(sum(d.outTicketMat),0),nvl(sum(d.turnover),0),nvl(sum(d.taxMoney),0),nvl(sum(d.noTaxFee),0),nvl(sum(d.taxFee),0),nvl(sum(d.payTurnover),0),nvl(sum(d.notTicketMat),0),nvl(sum(d.notTurnover),0)  from ApplyBillDetail d where d.applyBill.id=:ID",
						new String[] { "ID" }, new Object[] { applyBill.getId() }).get(0);
		applyBill.setTicketMat(DoubleUtils.format3Fraction((Double) abdObjs[1]));
		applyBill.setTurnover(DoubleUtils.format3Fraction((Double) abdObjs[3]));
		applyBill.setOutTicketMat(DoubleUtils.format3Fraction((Double) abdObjs[2]));
		applyBill.setApplicationFee(DoubleUtils.format2Fraction((Double) abdObjs[0]));
		applyBill.setTaxMoney(DoubleUtils.format2Fraction((Double) abdObjs[4]));
		applyBill.setNoTaxFee(DoubleUtils.format3Fraction((Double) abdObjs[5]));
		applyBill.setTaxFee(DoubleUtils.format2Fraction((Double) abdObjs[6]));
		applyBill.setPayTurnover(DoubleUtils.format3Fraction((Double) abdObjs[7]));
		applyBill.setNotTicketMat(DoubleUtils.format3Fraction((Double) abdObjs[8]));
		applyBill.setNotTurnover(DoubleUtils.format3Fraction((Double) abdObjs[9]));
		return applyBill;
	}

	// 删除申请单费用
	@Override
	public void deleteApplyBillFee(List<Long> ids, long applyBillId) {
		// The ids are detail ids; every fee of each detail is detached, its applyFee zeroed and
		// its order summary rebuilt before the detail itself is deleted.
		ApplyBill applyBill = (ApplyBill) commonDao.load(ApplyBill.class,applyBillId);
		for (long id : ids) {
			ApplyBillDetail d = (ApplyBillDetail) commonDao.load(ApplyBillDetail.class, id);
			List<Fee> fees = commonDao
					.findByQuery(
							"from Fee f where f.applyBillDetail.id=:ID",
							new String[] { "ID" }, new Object[] { id });
			for (Fee fee : fees) {
				fee.setApplyBillDetail(null);
				fee.setApplyFee(0.0);
				commonDao.store(fee);
				// Rebuilds the bill code and invoice strings on the fee's order so they follow the
				// fee's new detail link.
				writeOrderInvInfo(fee);
			}
			commonDao.delete(d);			
		}
		// Totals are refreshed once, after all listed details are gone.
		applyBill = refreshApplyBill(applyBill);
		commonDao.store(applyBill);
		operationHisManager.storeOperationHis(
				applyBill.getId(),
				applyBill.getApplyCode(),
				null,
				null,
				"客户结算管理-开票管理",
				"删除申请单明细",
				OperationHisUtil.operationHisStatus("INVOICED"),
				OperationHisUtil.operationHisStatus("SUBMIT"),
				0.0, 0.0, 0.0, 0.0,
				applyBill.getApplicationFee() + "", "TMS");
	}

	// 提交审核申请单
	@Override
	public void AuditApplyBill(List<Long> ids) {
		// Each bill must be OPEN and have at least one detail or a BusinessException stops the
		// loop; bills earlier in the list have already been changed by then.
		for (Long id : ids) {
			ApplyBill applyBill = (ApplyBill) commonDao.load(ApplyBill.class,id);
			if (!applyBill.getStatus().equals("OPEN")) {
				throw new BusinessException(applyBill.getApplyCode()+"状态不正确，不能提交");
			}
			List<ApplyBillDetail> list = commonDao.findByQuery("from ApplyBillDetail a where a.applyBill.id=:aId",new String[]{"aId"},new Object[]{applyBill.getId()});
			if(list.size()<=0){//添加是否有明细判断
				throw new BusinessException(applyBill.getApplyCode()+"没有明细，不能提交");
			}
			// Distinct invoice numbers of the details are appended comma-separated to the bill's
			// current invoiceNo; e.g. an empty value and details "A" and "B" give "A,B", while an
			// existing "A" with the same details gives "A,A,B".
			List<String> invoiceNos = commonDao.findByQuery("select distinct(abd.invoiceNo) from ApplyBillDetail abd where abd.applyBill.id="+id);
			applyBill.setStatus("SUBMIT");
			applyBill.setSubmitDate(new Date());
			applyBill.setSubmitBy(UserHolder.getUser().getName());
			if(invoiceNos.size()>0){
				for(int i=0;i<invoiceNos.size();i++){
					if(applyBill.getInvoiceNo()!=null&&!applyBill.getInvoiceNo().equals("")){
					   applyBill.setInvoiceNo(applyBill.getInvoiceNo()+","+invoiceNos.get(i));
					}else{
						applyBill.setInvoiceNo(invoiceNos.get(i));
					}
				}
			}
			// Every fee of every detail takes the joined invoice string as its invoiceInfo.
			for(ApplyBillDetail d:list){
				List<Fee> fees = commonDao.findByQuery("from Fee f where f.applyBillDetail.id=:abdId",new String[]{"abdId"},new Object[]{d.getId()});
				for(Fee f:fees){
					f.setInvoiceInfo(applyBill.getInvoiceNo());
				}
			}
			commonDao.store(applyBill);
			operationHisManager.storeOperationHis(
					applyBill.getId(),
					applyBill.getApplyCode(),
					null,
					null,
					"客户结算管理-开票管理",
					"提交开票申请",
					OperationHisUtil.operationHisStatus("INVOICED"),
					OperationHisUtil.operationHisStatus("SUBMIT"),
					0.0, 0.0, 0.0, 0.0,
					applyBill.getApplicationFee() + "", "TMS");
		}

	}
    //关联月结账单
	public void feeApplyMonth(Long ApplyBillDetailID){
		// Links each fee of a detail to the month detail with the same general department and
		// whose month equals the fee's business time in yyyyMM form: an ORDER fee uses its order's
		// feeTime, an AVIATION fee its HfDayselling businessTime.
		List<Fee> fees = commonDao.findByQuery("from Fee f where f.applyBillDetail.id=:abdId",new String[]{"abdId"},new Object[]{ApplyBillDetailID});
		List<ApplyMonthDetail> ApplyMonthDetails = commonDao.findByQuery("from ApplyMonthDetail f where f.applyBillDetail.id=:abdId",new String[]{"abdId"},new Object[]{ApplyBillDetailID});
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		// Nothing changes when the detail has no month details; fees with other bill objects are
		// skipped.
		if(ApplyMonthDetails.size()>0){
		for(Fee f:fees){
			if(f.getBillObject().equals("ORDER")){
				Order o = (Order) commonDao.load(Order.class,f.getOrderId());
				// When several month details match, the last one in the list wins.
				for(ApplyMonthDetail amd:ApplyMonthDetails){
					if(f.getGeneralDepartment().getId()==amd.getGeneralDepartment().getId()
							&&sdf.format(o.getFeeTime()).equals(amd.getMonth())){
						 f.setApplyMonthDetail(amd);
					}
				}
				commonDao.store(f);
			}else if(f.getBillObject().equals("AVIATION")){
				HfDayselling hf = (HfDayselling) commonDao.load(HfDayselling.class,f.getBillId());
				for(ApplyMonthDetail amd:ApplyMonthDetails){
					if(f.getGeneralDepartment().getId()==amd.getGeneralDepartment().getId()&&
							sdf.format(hf.getBusinessTime()).equals(amd.getMonth())){
						 f.setApplyMonthDetail(amd);
					}
				}
				commonDao.store(f);
			}
		 }
	  }
	}
	
	//退回申请单
    @Override
	public void retrnApplyBill(List<Long> ids) {
		// A bill is returned only if none of its details has an ApplyInvoice; the first one found
		// throws and stops the loop.
		for (Long id : ids) {
			ApplyBill applyBill = (ApplyBill) commonDao.load(ApplyBill.class,id);
			List<ApplyBillDetail> list = commonDao.findByQuery("from ApplyBillDetail a where a.applyBill.id=:aId",new String[]{"aId"},new Object[]{applyBill.getId()});
			for(ApplyBillDetail ad : list){
			List<ApplyInvoice> applyInvoices = commonDao.findByQuery("from ApplyInvoice a where a.applyBillDetail.id=:aId",new String[]{"aId"},new Object[]{ad.getId()});
			    if (applyInvoices.size() > 0) {
				   throw new BusinessException("费用明细已开票，不能退回");
			    }
			// Status and submit date are reset inside the detail loop, so a bill without details
			// keeps its status while its month and invoiceNo are still cleared.
			applyBill.setStatus("OPEN");
			applyBill.setSubmitDate(null);
			List<Fee> fees = commonDao.findByQuery("from Fee f where f.applyBillDetail.id=:abdId",new String[]{"abdId"},new Object[]{ad.getId()});
			// Month detail links are cleared so feeApplyMonth can relink the fees after
			// resubmission.
			for(Fee f:fees){
				f.setApplyMonthDetail(null);
				commonDao.store(f);
			}
			}
			applyBill.setMonth(null);
			applyBill.setInvoiceNo(null);
			commonDao.store(applyBill);
			operationHisManager.storeOperationHis(
					applyBill.getId(),
					applyBill.getApplyCode(),
					null,
					null,
					"承运商结算管理-支付申请管理",
					"退回支付申请",
					OperationHisUtil.operationHisStatus("INVOICED"),
					OperationHisUtil.operationHisStatus("OPEN"),
					0.0, 0.0, 0.0, 0.0,
					applyBill.getApplicationFee() + "", "TMS");
		}
	}

	//正则判断
	public boolean check(String input,String regex) {  
	    // Returns true only when the whole input matches the regex; a bad pattern or a null input
	    // raises an exception that is caught and turns into false.
	    boolean flag = false;  
	    try {  
	       Pattern pattern = Pattern.compile(regex);    
	       Matcher matcher = pattern.matcher(input);  
	       flag = matcher.matches();  
	    } catch (Exception e) { 
	       flag = false;  
	    }  
	    return flag;  
	}   


	// 保存发票
	@Override
	public void saveInvoice(List<Long> ids, String invoiceNo, Date issuingDate,String invoiceNumber1,String invoiceNumber2,String invoiceNumber3,String invoiceNumber4,String invoiceNumber5) {
		
		// Running sums over all listed bills, written onto the new invoice after the loop.
		double taxFee = 0.0;
		double noTaxFee = 0.0;
		double taxMoney = 0.0;
		double ticketMat = 0.0;
		double outTicketMat = 0.0;
		double turnover = 0.0;
		double notTicketMat=0.0;
		double notTurnover=0.0;
	    
		
		// The invoice number is optional; when given it must be digits only and 6 to 8 long, e.g.
		// "1234567" passes, "12345" fails on length and "12a456" on format.
		if(invoiceNo!=null && !"".equals(invoiceNo)){
			String invoiceNoPattern="^[0-9]*$";
			if(!check(invoiceNo,invoiceNoPattern)){
				throw new BusinessException(invoiceNo+"发票号格式不正确!");
			}
			if(invoiceNo.length()<6 || invoiceNo.length()>8){
				throw new BusinessException(invoiceNo+"发票号位数不正确!");
			}
		}
	
		// One invoice covers all listed bills; its company, departments, consignor and salesman
		// come from the first bill only.
		Invoice invoice = (Invoice) EntityFactory.getEntity(Invoice.class);
		invoice.setInvoiceNo(invoiceNo);
		invoice.setIssuingDate(issuingDate);
		invoice.setInvoiceState("OPEN");
		invoice.setCreatePerson(UserHolder.getUser().getName());
		invoice.setCreateTime(new Date());
		invoice.setPayOrReceive("RECEIVE");
		invoice.setPlatForm(PlatFormHolder.getPlatForm());
		if(ids.size()>0){
		   ApplyBill ab = (ApplyBill) commonDao.get(ApplyBill.class, ids.get(0));
		   invoice.setInvoiceCompany(ab.getInvoiceCompany());
		   invoice.setGeneralDepartment(ab.getGeneralDepartment());
		   invoice.setDepartment(ab.getDepartment());
		   invoice.setConsignor(ab.getConsignor());
		   invoice.setCompany(ab.getCompany());
		   // The five extra invoice numbers are stored on the first bill only.
		   ab.setInvoiceNumber1(invoiceNumber1);
		   ab.setInvoiceNumber2(invoiceNumber2);
		   ab.setInvoiceNumber3(invoiceNumber3);
		   ab.setInvoiceNumber4(invoiceNumber4);
		   ab.setInvoiceNumber5(invoiceNumber5);
		   invoice.setSalesMan(ab.getSalesMan());
		   commonDao.store(ab);
		}
		// The invoice is stored before the loop so bills and details can reference it, and stored
		// again after the totals are set.
		commonDao.store(invoice);  
		for (Long id : ids) {
			ApplyBill ab = (ApplyBill) commonDao.get(ApplyBill.class, id);
			// Only SUBMIT, INVALID_INVOICE or PUNCHING_INVOICE bills may be invoiced; the last two
			// are what changeInvoice leaves behind, so voided or reversed bills can be invoiced
			// again.
			if (!ab.getStatus().equals("SUBMIT")&&!ab.getStatus().equals("INVALID_INVOICE")&&!ab.getStatus().equals("PUNCHING_INVOICE")) {
				throw new BusinessException(ab.getApplyCode() + "申请单的状态不正确!");
			}
			ab.setStatus("COMPLETE_INVOICE");
			ab.setInvoiceNo(invoiceNo);
			ab.setInvoiceDate(issuingDate);
			ab.setInvoiceBy(UserHolder.getUser().getName());
			ab.setInvoice(invoice);
			commonDao.store(ab);
			List<ApplyBillDetail> abds = commonDao.findByQuery("from ApplyBillDetail abd where abd.applyBill.id=:abId",new String[]{"abId"},new Object[]{id});
			for(ApplyBillDetail abd:abds){
				abd.setInvoiceNo(invoiceNo);
				abd.setInvoice(invoice);
				// The invoice tax rate is overwritten per detail, so the last detail processed
				// decides it.
				invoice.setTax(abd.getTaxRate());
				commonDao.store(abd);
				List<Fee> fees = commonDao.findByQuery("from Fee f where f.applyBillDetail.id=:abdId",new String[]{"abdId"},new Object[]{abd.getId()});
				for(Fee fee:fees){
					fee.setStatus("COMPLETE_INVOICE");
					fee.setInvoiceInfo(invoiceNo);
					commonDao.store(fee);
					// Each fee's order summary is rebuilt so it picks up the bill's new invoice
					// number.
					writeOrderInvInfo(fee);
				}
			}
			// Totals use the bill-level amounts kept current by refreshApplyBill.
			taxFee += ab.getTaxFee();
			noTaxFee += ab.getNoTaxFee();
			taxMoney += ab.getTaxMoney();
			ticketMat+=ab.getTicketMat();
			outTicketMat+=ab.getOutTicketMat();
			turnover+=ab.getTurnover();
			notTicketMat +=ab.getNotTicketMat();
			notTurnover +=ab.getNotTurnover();
		}
		invoice.setTaxFee(DoubleUtils.format2Fraction(taxFee));
		// billingFee leaves outTicketMat out and turnover has taxMoney folded in; e.g. ticketMat
		// 110, turnover 50, taxMoney 5 give billingFee 165 and invoice turnover 55.
		invoice.setBillingFee(DoubleUtils.format2Fraction(ticketMat + turnover +taxMoney));
		invoice.setNoTaxFee(DoubleUtils.format2Fraction(noTaxFee));
		invoice.setTaxMoney(DoubleUtils.format2Fraction(taxMoney));
		invoice.setTicketMat(DoubleUtils.format2Fraction(ticketMat));
		invoice.setOutTicketMat(DoubleUtils.format2Fraction(outTicketMat));
		invoice.setTurnover(DoubleUtils.format2Fraction(turnover+taxMoney));
		invoice.setNotTicketMat(DoubleUtils.format2Fraction(notTicketMat));
		invoice.setNotTurnover(DoubleUtils.format2Fraction(notTurnover));
		commonDao.store(invoice);
		operationHisManager.storeOperationHis(
				invoice.getId(),
				invoice.getInvoiceNo(),
				null,
				null,
				"客户结算管理-发票管理",
				"开票登记",
				OperationHisUtil.operationHisStatus("INVOICED"),
				OperationHisUtil.operationHisStatus("SUBMIT"),
				0.0, 0.0, 0.0, 0.0,
				invoice.getBillingFee() + "", "TMS");
	}

	// 保存发票
	@Override
	public void saveInvoice(List<Long> ids, String invoiceNo, Date issuingDate,String payOrReceive) {
		// The ids are detail ids; one invoice is created per call, covering only the part of each
		// detail not invoiced before.
		Invoice invoice = new Invoice();
		invoice.setInvoiceNo(invoiceNo);
		invoice.setIssuingDate(issuingDate);
		invoice.setInvoiceState("OPEN");
		invoice.setCreatePerson(UserHolder.getUser().getName());
		invoice.setCreateTime(new Date());
		invoice.setPlatForm(PlatFormHolder.getPlatForm());
		commonDao.store(invoice);
		int tax = 0;
		double turnover = 0.0;
		double ticketMat = 0.0;
		double outTicketMat=0.0;
		double taxMoney=0.0;
		for (Long id : ids) {
			ApplyBillDetail a = (ApplyBillDetail) commonDao.load(ApplyBillDetail.class, id);
			//过滤票内、票外、营业额为未核销的费用
			double unTicketMat=a.getTicketMat()-a.getTicketMatHas();
			double unOutTicketMat=a.getOutTicketMat()-a.getOutTicketMatHas();
			double unTurnover=a.getTurnover()-a.getTurnoverHas();
			// The invoice tax rate comes from the last detail in the list.
			tax=a.getTaxRate();
			ticketMat+=a.getTicketMat()-a.getTicketMatHas();
			outTicketMat+=a.getOutTicketMat()-a.getOutTicketMatHas();
			turnover+=a.getTurnover()-a.getTurnoverHas();
			// taxMoney is added in full each time, not reduced by earlier invoices.
			taxMoney +=a.getTaxMoney();
			// ApplyInvoice records how much of this detail went onto this invoice; its fee is the
			// sum of the three remaining parts.
			ApplyInvoice AI = new ApplyInvoice();
			AI.setOutTicketMat(DoubleUtils.format3Fraction(a.getOutTicketMat()-a.getOutTicketMatHas()));
			AI.setTicketMat(DoubleUtils.format3Fraction(a.getTicketMat()-a.getTicketMatHas()));
			AI.setTurnover(DoubleUtils.format3Fraction(a.getTurnover()-a.getTurnoverHas()));
			AI.setInvoice(invoice);
			AI.setFee(DoubleUtils.format3Fraction(AI.getTicketMat()+AI.getOutTicketMat()+AI.getTurnover()));
			AI.setApplyBillDetail(a);
			commonDao.store(AI);
			a.setInvoiceNo(invoiceNo);
			// Setting the Has amounts to the full totals marks the detail fully invoiced, so a
			// later call sees zero remaining.
			a.setTicketMatHas(DoubleUtils.format3Fraction(a.getTicketMat()));
			a.setOutTicketMatHas(DoubleUtils.format3Fraction(a.getOutTicketMat()));
			a.setTurnoverHas(DoubleUtils.format3Fraction(a.getTurnover()));
			a.setTotalFeeHas(DoubleUtils.format3Fraction(a.getTotalFee()));
			// A PAY detail becomes INVOICED_PART, any other becomes INVOICED.
			if(payOrReceive.equals("PAY")){
				a.setStatus("INVOICED_PART");
			}else{
				a.setStatus("INVOICED");
			}
			commonDao.store(a);
			// Fees are stamped greedily in query order while any remainder is left, so the last
			// stamped fee can overshoot; e.g. remainder 150 with fees of 100, 100 and 100 stamps
			// the first two (150 to 50 to -50) and stops at the third.
			if(unTicketMat>0){
			   List<Fee> feeIns=commonDao.findByQuery("from Fee f where f.applyBillDetail.id=:aId and f.type='IN'", new String[]{"aId"},new Object[]{a.getId()});
			      for(Fee fee:feeIns){
				     if(unTicketMat>0){
				        fee.setInvoiceNo(invoiceNo);
				        commonDao.store(fee);
				        unTicketMat-=fee.getTotalFee();
				     }else{
					    break;
				     }
			      }
			}
			if(unOutTicketMat>0){
			   List<Fee> feeOuts=commonDao.findByQuery("from Fee f where f.applyBillDetail.id=:aId and f.type='OUT'", new String[]{"aId"},new Object[]{a.getId()});
			      for(Fee fee:feeOuts){
				     if(unOutTicketMat>0){
				        fee.setInvoiceNo(invoiceNo);
				        commonDao.store(fee);
				        unOutTicketMat-=fee.getTotalFee();
				     }else{
					    break;
				     }
			      }
			}
			if(unTurnover>0){
			   List<Fee> fees=commonDao.findByQuery("from Fee f where f.applyBillDetail.id=:aId and f.type is null ", new String[]{"aId"},new Object[]{a.getId()});
			      for(Fee fee:fees){
				     if(unTurnover>0){
				        fee.setInvoiceNo(invoiceNo);
				        commonDao.store(fee);
				        unTurnover-=fee.getTotalFee();
				     }else{
					    break;
				     }
			      }
			}
		}
		// Direction and tax rate are set here; tax figures are recomputed from billingFee just
		// below.
		invoice.setPayOrReceive(payOrReceive);
		invoice.setTax(tax);
		invoice.setTaxFee(DoubleUtils.format3Fraction(((turnover+ticketMat)*tax)/100));
		invoice.setTicketMat(DoubleUtils.format3Fraction(ticketMat));
		invoice.setOutTicketMat(DoubleUtils.format3Fraction(outTicketMat));
		invoice.setBillingFee(DoubleUtils.format3Fraction(outTicketMat + ticketMat + turnover +taxMoney));
		// Example: billingFee 220 at tax 10 gives noTaxFee 220 / 1.10 = 200 and taxFee 10 * 200 /
		// 100 = 20.
		invoice.setNoTaxFee(DoubleUtils.format3Fraction(invoice.getBillingFee() / (1 + (invoice.getTax()) / 100.0))); // 发票金额/（1+税率）
		invoice.setTaxFee(DoubleUtils.format2Fraction((invoice.getTax() * invoice.getNoTaxFee()) / 100)); // 发票金额/(1+税率）*税率
		// taxMoney is zeroed on the invoice even though it is included in billingFee.
		invoice.setTaxMoney(0d);
		commonDao.store(invoice);
	}

	// 删除发票
	@Override
	public void deleteInvoice(List<Long> ids, long applyBillId) {
		// Each id is an ApplyInvoice; the link and its invoice are both deleted, while the
		// detail's Has amounts and the fees' invoice numbers are left as they are.
		for (long id : ids) {
			ApplyInvoice AI = (ApplyInvoice) commonDao.load(ApplyInvoice.class, id);
			Invoice invoice = (Invoice) commonDao.load(Invoice.class, AI.getInvoice().getId());
			commonDao.delete(AI);
			commonDao.delete(invoice);
		}
		
	}

	@Override
	public String getInvoiceNo(Map map) {
		// Reads the invoice id under the key "AI.invoice.id", which must hold a Long.
		Long odId = (Long) map.get("AI.invoice.id");
		Invoice od = (Invoice) get(Invoice.class,odId);
		return od.getInvoiceNo();
	}

	@Override
	@Transactional
	public void saveInvoiceInfo(List<Long> ids, String documentNumber,Date cashTime) {
		// Verifies each invoice in full; the outstanding amounts are taken before the cash fields
		// are raised, since they feed the InvoiceDetail below.
		for (long id : ids) {
			Invoice invoice = (Invoice) commonDao.load(Invoice.class, id);
			double unOutTicketMat=invoice.getOutTicketMat()-invoice.getCashOutTicketMat();
			double unTurnover=invoice.getTurnover() - invoice.getCashTumover();
			double unTicketMat=invoice.getTicketMat()-invoice.getCashTicketMat();
			invoice.setCashPerson(UserHolder.getUser().getName());
			// cashFee, cashOutTicketMat and cashTumover are raised to their full amounts and the
			// state becomes VERIFICATION.
			invoice.setCashFee(DoubleUtils.format3Fraction(invoice.getBillingFee()));
			invoice.setCashOutTicketMat(DoubleUtils.format3Fraction(invoice.getOutTicketMat()));
			invoice.setCashTumover(DoubleUtils.format3Fraction(invoice.getTurnover()));
			invoice.setInvoiceState("VERIFICATION");
			invoice.setDocumentNumber(documentNumber);
			invoice.setCashTime(cashTime);
			commonDao.store(invoice);
			
			InvoiceDetail invoiceDetail = new InvoiceDetail();
			invoiceDetail.setInvoiceNo(invoice.getInvoiceNo());
			invoiceDetail.setCashPerson(UserHolder.getUser().getName());
			invoiceDetail.setCashTime(cashTime);
			invoiceDetail.setDescription(invoice.getDescription());
			// generationPadFee is the outstanding in- and out-ticket amount together; e.g. 30 out
			// and 70 in give 100.
			invoiceDetail.setGenerationPadFee(DoubleUtils.format3Fraction(unOutTicketMat+unTicketMat));
			invoiceDetail.setTurnover(DoubleUtils.format3Fraction(unTurnover));
			invoiceDetail.setInvoice(invoice);
			invoiceDetail.setDocumentNumber(documentNumber);
			commonDao.store(invoiceDetail);
			
			// Bills are found through their invoice link, so only bills invoiced by saveInvoice
			// onto this invoice take part.
			List<ApplyBill> abs = commonDao.findByQuery("from ApplyBill ab where ab.invoice.id=:invoiceId",new String[]{"invoiceId"},new Object[]{id});
			for(ApplyBill ab:abs){
				List<ApplyBillDetail> abds= commonDao.findByQuery("from ApplyBillDetail abd where abd.applyBill.id=:abId",new String[]{"abId"},new Object[]{ab.getId()});
				for(ApplyBillDetail abd:abds){
					abd.setTicketMatHas(DoubleUtils.format2Fraction(abd.getTicketMat()));
					abd.setOutTicketMatHas(DoubleUtils.format2Fraction(abd.getOutTicketMat()));
					abd.setTurnoverHas(DoubleUtils.format2Fraction(abd.getTurnover()));
					commonDao.store(abd);
					// Fees already VERIFICATION are skipped; each other fee gets a verification
					// record for its outstanding amount in the column of its type, e.g. total 100
					// with cashFee 40 records 60, and then counts as fully cashed.
					List<Fee> fees =  commonDao.findByQuery("from Fee f where f.applyBillDetail.id=:abdId and f.status!='VERIFICATION'",new String[]{"abdId"},new Object[]{abd.getId()});
					for(Fee fee:fees){
						FeeVerificationDetail fvd = (FeeVerificationDetail) EntityFactory.getEntity(FeeVerificationDetail.class);
						fvd.setGeneralDepartment(fee.getGeneralDepartment());
						fvd.setInvoiceDetail(invoiceDetail);
						fvd.setApplyMonthDetail(fee.getApplyMonthDetail());
						fvd.setFee(fee);
						if(fee.getType()!=null&&!fee.getType().equals("")){
							 if(fee.getType().equals("IN")){
								 fvd.setCashTicketMat(fee.getTotalFee()-fee.getCashFee());
							 }else if(fee.getType().equals("OUT")){
								 fvd.setCashOutTicketMat(fee.getTotalFee()-fee.getCashFee());
							 }
						}else{
							fvd.setCashTumover(fee.getTotalFee()-fee.getCashFee());
						}
						fvd.setCashTime(new Date());
						commonDao.store(fvd);
						fee.setStatus("VERIFICATION");
						fee.setCashFee(DoubleUtils.format3Fraction(fee.getTotalFee()));
						fee.setCashTime(new Date());
						fee.setCashPerson(UserHolder.getUser().getName());
						commonDao.store(fee);
					}
				}
			}
			operationHisManager.storeOperationHis(
					invoice.getId(),
					invoice.getInvoiceNo(),
					null,
					null,
					"客户结算管理-核销管理",
					"全部核销",
					OperationHisUtil.operationHisStatus("VERIFICATION"),
					OperationHisUtil.operationHisStatus("SUBMIT"),
					0.0, 0.0, 0.0, 0.0,
					invoice.getBillingFee() + "", "TMS");
		}
	}

	@Override
	public void partCheckInvoice(Long id, double cashTicketMat,
			double cashOutTicketMat, double cashTumover,String documentNumber,Date cashTime,String description) {
		Invoice invoice = (Invoice) commonDao.load(Invoice.class, id);
		
		// Each amount must not exceed what is still outstanding for its category; the first
		// failing check throws, and only this upper bound is tested.
		if(cashTicketMat>invoice.getTicketMat()-invoice.getCashTicketMat()){
			throw new BusinessException("票内核销金额不正确");
		}else if(cashOutTicketMat>invoice.getOutTicketMat()-invoice.getCashOutTicketMat()){	
			throw new BusinessException("票外核销金额不正确");
		}else if(cashTumover>invoice.getTurnover()-invoice.getCashTumover()){
			throw new BusinessException("营业额核销金额不正确");
		}
		invoice.setCashPerson(UserHolder.getUser().getName());
		invoice.setCashTime(cashTime);
		// Cash amounts accumulate over repeated partial verifications.
		invoice.setCashFee(DoubleUtils.format3Fraction(invoice.getCashFee()+cashTumover+cashOutTicketMat+cashTicketMat));
		invoice.setCashOutTicketMat(DoubleUtils.format3Fraction(invoice.getCashOutTicketMat()+cashOutTicketMat));
		invoice.setCashTicketMat(DoubleUtils.format3Fraction(invoice.getCashTicketMat()+cashTicketMat));
		invoice.setCashTumover(DoubleUtils.format3Fraction(invoice.getCashTumover()+cashTumover));
		invoice.setDocumentNumber(documentNumber);
		invoice.setDescription(description);
		// The invoice counts as fully verified once cashFee reaches billingFee; e.g. billingFee
		// 165 with cashFee 165 gives VERIFICATION, 120 gives PART_VERIFICATION.
		if(invoice.getBillingFee() - invoice.getCashFee()<=0){
			invoice.setInvoiceState("VERIFICATION");
		}else{
		    invoice.setInvoiceState("PART_VERIFICATION");
		}
		commonDao.store(invoice);
		
		// One InvoiceDetail records this payment; the fee-level records below point to it.
		InvoiceDetail invoiceDetail = new InvoiceDetail();
		invoiceDetail.setInvoiceNo(invoice.getInvoiceNo());
		invoiceDetail.setCashPerson(UserHolder.getUser().getName());
		invoiceDetail.setCashTime(cashTime);
		invoiceDetail.setDescription(invoice.getDescription());
		invoiceDetail.setGenerationPadFee(DoubleUtils.format3Fraction(cashOutTicketMat+cashTicketMat));
		invoiceDetail.setTurnover(DoubleUtils.format3Fraction(cashTumover));
		invoiceDetail.setDocumentNumber(documentNumber);
		invoiceDetail.setInvoice(invoice);
		commonDao.store(invoiceDetail);
		
		// These remainders carry across all details and bills of the invoice; once one reaches
		// zero its fee query is no longer run.
		double unCashOutTicketMat=cashOutTicketMat;
		double unCashTumover=cashTumover;
		double unCashTicketMat=cashTicketMat;
		List<ApplyBill> abs = commonDao.findByQuery("from ApplyBill ab where ab.invoice.id=:invoiceId",new String[]{"invoiceId"},new Object[]{id});
		for(ApplyBill ab:abs){
			List<ApplyBillDetail> abds= commonDao.findByQuery("from ApplyBillDetail abd where abd.applyBill.id=:abId",new String[]{"abId"},new Object[]{ab.getId()});
			for(ApplyBillDetail abd:abds){
				// Details are marked fully settled whatever amount is paid now.
				abd.setTicketMatHas(DoubleUtils.format3Fraction(abd.getTicketMat()));
				abd.setOutTicketMatHas(DoubleUtils.format3Fraction(abd.getOutTicketMat()));
				abd.setTurnoverHas(DoubleUtils.format3Fraction(abd.getTurnover()));
				commonDao.store(abd);
				// Out-ticket fees not yet verified are paid in billId order; e.g. 150 against
				// outstanding 100 and 80 settles the first fully (50 left), then pays 50 on the
				// second, marks it PART_VERIFICATION and stops.
				if(unCashOutTicketMat>0){
					List<Fee> feeOuts= commonDao.findByQuery("from Fee f where f.applyBillDetail.id=:abdId and f.status!='VERIFICATION' and f.type='OUT' order by f.billId",new String[]{"abdId"},new Object[]{abd.getId()});
					  for(Fee fee:feeOuts){
						  FeeVerificationDetail fvd = (FeeVerificationDetail) EntityFactory.getEntity(FeeVerificationDetail.class);
						  fvd.setFee(fee);
						  fvd.setInvoiceDetail(invoiceDetail);
						  fvd.setApplyMonthDetail(fee.getApplyMonthDetail());
						  fvd.setGeneralDepartment(fee.getGeneralDepartment());
						  fvd.setCashTime(new Date());
						  fee.setCashTime(new Date());
						  fee.setCashPerson(UserHolder.getUser().getName());
						  if(unCashOutTicketMat>=(fee.getTotalFee()-fee.getCashFee())){
							 fvd.setCashOutTicketMat(DoubleUtils.format3Fraction(fee.getTotalFee()-fee.getCashFee()));
							 commonDao.store(fvd);
							 unCashOutTicketMat-=(fee.getTotalFee()-fee.getCashFee());
							 fee.setStatus("VERIFICATION");
							 fee.setCashFee(DoubleUtils.format3Fraction(fee.getTotalFee()));
							 commonDao.store(fee);
						  }else{
							 fvd.setCashOutTicketMat(unCashOutTicketMat);
							 commonDao.store(fvd);
							 fee.setStatus("PART_VERIFICATION");
							 fee.setCashFee(DoubleUtils.format3Fraction(fee.getCashFee()+unCashOutTicketMat));
							 commonDao.store(fee);
							 unCashOutTicketMat=0;
							 break;
						  }
					  }
				}
			    // Same allocation for in-ticket fees; a fully paid fee's cashFee is set to its
			    // total without rounding.
			    if(unCashTicketMat>0){
				    List<Fee> feeOuts= commonDao.findByQuery("from Fee f where f.applyBillDetail.id=:abdId and f.status!='VERIFICATION' and f.type='IN' order by f.billId",new String[]{"abdId"},new Object[]{abd.getId()});
				       for(Fee fee:feeOuts){
				    	  FeeVerificationDetail fvd = (FeeVerificationDetail) EntityFactory.getEntity(FeeVerificationDetail.class);
						  fvd.setFee(fee);
						  fvd.setGeneralDepartment(fee.getGeneralDepartment());
						  fvd.setCashTime(new Date());
						  fvd.setInvoiceDetail(invoiceDetail);
						  fvd.setApplyMonthDetail(fee.getApplyMonthDetail());
						  fee.setCashTime(new Date());
						  fee.setCashPerson(UserHolder.getUser().getName());
						  
					   if(unCashTicketMat>= (fee.getTotalFee()-fee.getCashFee())){
						  fvd.setCashTicketMat(fee.getTotalFee()-fee.getCashFee());
						  commonDao.store(fvd);
						  unCashTicketMat-= (fee.getTotalFee()-fee.getCashFee());
						  fee.setStatus("VERIFICATION");
						  fee.setCashFee(fee.getTotalFee());
						  commonDao.store(fee);
					   }else{
						  fvd.setCashTicketMat(DoubleUtils.format3Fraction(unCashTicketMat));
						  commonDao.store(fvd);
						  fee.setStatus("PART_VERIFICATION");
						  fee.setCashFee(DoubleUtils.format3Fraction((fee.getCashFee()+unCashTicketMat)));
						  commonDao.store(fee);
						  unCashTicketMat=0;
						  break;
					   }
				    }
			    }
			    // Same allocation for fees with no type, which count as turnover.
			    if(unCashTumover>0){
				    List<Fee> fees= commonDao.findByQuery("from Fee f where f.applyBillDetail.id=:abdId and f.status!='VERIFICATION' and f.type is null order by f.billId",new String[]{"abdId"},new Object[]{abd.getId()});
				       for(Fee fee:fees){
				    	  fee.setCashTime(new Date());
				    	  fee.setCashPerson(UserHolder.getUser().getName());
				    	  FeeVerificationDetail fvd = (FeeVerificationDetail) EntityFactory.getEntity(FeeVerificationDetail.class);
				    	  fvd.setGeneralDepartment(fee.getGeneralDepartment());
						  fvd.setFee(fee);
						  fvd.setInvoiceDetail(invoiceDetail);
						  fvd.setApplyMonthDetail(fee.getApplyMonthDetail());
						  fvd.setCashTime(new Date());
					   if(unCashTumover>=fee.getTotalFee()-fee.getCashFee()){
						  fvd.setCashTumover(fee.getTotalFee()-fee.getCashFee());
						  commonDao.store(fvd);
						  unCashTumover-=(fee.getTotalFee()-fee.getCashFee());
						  fee.setStatus("VERIFICATION");
						  fee.setCashFee(fee.getTotalFee());
						  commonDao.store(fee);
					   }else{
						  fvd.setCashTumover(unCashTumover);
						  commonDao.store(fvd);
						  fee.setStatus("PART_VERIFICATION");
						  fee.setCashFee(DoubleUtils.format3Fraction(fee.getCashFee()+unCashTumover));
						  commonDao.store(fee);
						  unCashTumover=0.0;
						  break;
					   }	
				    }
			    }
			}
		}
		operationHisManager.storeOperationHis(
				invoice.getId(),
				invoice.getInvoiceNo(),
				null,
				null,
				"客户结算管理-核销管理",
				"部分核销",
				OperationHisUtil.operationHisStatus("PART_VERIFICATION"),
				OperationHisUtil.operationHisStatus("SUBMIT"),
				0.0, 0.0, 0.0, 0.0,
				invoice.getBillingFee() + "", "TMS");
	}
	
	//保存部分汇票号
	@Override
	public void savePartNumber(Invoice invoice,String documentNumber,Date remittanceTime) {
		// Every InvoiceDetail of the invoice gets the document number and remittance time; the
		// invoice itself takes only the document number and is stored as passed.
		List<InvoiceDetail> list = commonDao.findByQuery("from InvoiceDetail d where d.invoice.id=:invoiceID",new String[]{"invoiceID"},new Object[]{invoice.getId()});
		for(InvoiceDetail d : list){
			d.setDocumentNumber(documentNumber);
			d.setRemittanceTime(remittanceTime);
			commonDao.store(d);
		}
		invoice.setDocumentNumber(documentNumber);
		commonDao.store(invoice);
	}

	// 保存开票信息
	@Override
	public void saveInvoiceCompany(Long orgID, InvoiceCompany invoiceCompany) {
		// The consignor is loaded in both branches but assigned only to a new company; an existing
		// company keeps its consignor.
		Organization consignor = (Organization) commonDao.load(Organization.class, orgID);
		if (invoiceCompany.isNew()) {
			invoiceCompany.setConsignor(consignor);
			invoiceCompany.setDisabled(false);
			// The history entry is written before the company is stored.
			operationHisManager.storeOperationHis(
					invoiceCompany.getId(),
					invoiceCompany.getCompanyName(),
					null,
					null,
					"客户管理-添加开票信息",
					"新增",
					null,
					null,
					0.0, 0.0, 0.0, 0.0,
					invoiceCompany.getConsignor().getDescription(), "TMS");
		} else {
			operationHisManager.storeOperationHis(
					invoiceCompany.getId(),
					invoiceCompany.getCompanyName(),
					null,
					null,
					"客户管理-添加开票信息",
					"修改",
					null,
					null,
					0.0, 0.0, 0.0, 0.0,
					invoiceCompany.getConsignor().getDescription(), "TMS");
		}
		commonDao.store(invoiceCompany);
	}

	// 审核开票信息
	@Override
	public void AuditCompany(List<Long> ids) {
		// Enables each listed company.
		for (long id : ids) {
			InvoiceCompany ic = (InvoiceCompany) commonDao.load(InvoiceCompany.class, id);
			ic.setDisabled(false);
			commonDao.store(ic);
		}

	}

	// 删除开票信息
	@Override
	public void deleteCompany(List<Long> ids) {
		// Removal is a soft delete: the company is kept and marked disabled.
		for (long id : ids) {
			InvoiceCompany ic = (InvoiceCompany) commonDao.load(InvoiceCompany.class, id);
			ic.setDisabled(true);
			commonDao.store(ic);
		}
	}

	// 保存调整
	@Override
	public void saveAdjustBillFee(BillFee billFee) {
		commonDao.store(billFee);
	}

	// 获取申请单票内费用
	@Override
	public Double initTicketMat(Map map) {
		// Sums ticketMat over the bills listed under "parentIds", which must be present; the other
		// init and total helpers below follow this same pattern.
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double ticketMat = 0;
		for (Long id : list) {
			ApplyBill abd = (ApplyBill) commonDao.load(ApplyBill.class, id);
			ticketMat += abd.getTicketMat();
		}
		return DoubleUtils.format3Fraction(ticketMat);
	}

	// 获取申请单票外费用
	@Override
	public Double initOutTicketMat(Map map) {
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double outTicketMat = 0;
		for (Long id : list) {
			ApplyBill abd = (ApplyBill) commonDao.load(ApplyBill.class, id);
			outTicketMat += abd.getOutTicketMat();
		}
		return DoubleUtils.format3Fraction(outTicketMat);
	}

	// 获取申请单 营业额
	@Override
	public Double initTurnover(Map map) {
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double turnover = 0;
		for (Long id : list) {
			ApplyBill abd = (ApplyBill) commonDao.load(ApplyBill.class, id);
			turnover += abd.getTurnover();
		}
		return DoubleUtils.format3Fraction(turnover);
	}

	// 计算支付票内费用
	@Override
	public Double initTicketMatPay(Map map) {
		// The pay variants read details rather than bills, so "parentIds" must hold detail ids.
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double ticketMat = 0;
		for (Long id : list) {
			ApplyBillDetail abd = (ApplyBillDetail) commonDao.load(ApplyBillDetail.class, id);
			ticketMat += abd.getTicketMat();
		}
		return DoubleUtils.format3Fraction(ticketMat);
	}

	// 计算支付票外费用
	@Override
	public Double initOutTicketMatPay(Map map) {
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double outTicketMat = 0;
		for (Long id : list) {
			ApplyBillDetail abd = (ApplyBillDetail) commonDao.load(ApplyBillDetail.class, id);
			outTicketMat += abd.getOutTicketMat();
		}
		return DoubleUtils.format3Fraction(outTicketMat);
	}

	// 计算 支付营业额
	@Override
	public Double initTurnoverPay(Map map) {
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double turnover = 0;
		for (Long id : list) {
			ApplyBillDetail abd = (ApplyBillDetail) commonDao.load(ApplyBillDetail.class, id);
			turnover += abd.getTurnover();
		}
		return DoubleUtils.format3Fraction(turnover);
	}

	/**
	 * Here "parentIds" holds invoice ids; payTurnover is summed over every detail linked to each
	 * invoice.
	 */
	@Override
	public Double payTurnover(Map map) {
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double payTurnover = 0;
		for (Long id : list) {
			Invoice invoice = (Invoice) commonDao.load(Invoice.class, id);
			List<ApplyBillDetail> abds = commonDao.findByQuery("from ApplyBillDetail abd where abd.invoice.id=:abId",new String[]{"abId"},new Object[]{invoice.getId()});
			for(ApplyBillDetail abd:abds){
			    payTurnover += abd.getPayTurnover();
			}
		}
		return DoubleUtils.format3Fraction(payTurnover);
	}
	
	/**
	 * Sums billingFee over the listed invoices, rounded to three decimals.
	 */
	@Override
	public Double billingFee(Map map) {
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double billingFee = 0;
		for (Long id : list) {
			Invoice invoice = (Invoice) commonDao.load(Invoice.class, id);
		    billingFee += invoice.getBillingFee();
		}
		return DoubleUtils.format3Fraction(billingFee);
	}

	@Override
	public Double taxFee(Map map) {
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double taxFee = 0;
		for (Long id : list) {
			Invoice invoice = (Invoice) commonDao.load(Invoice.class, id);
		    taxFee += invoice.getTaxFee();
		}
		return DoubleUtils.format3Fraction(taxFee);
	}

	@Override
	public Double noTaxFee(Map map) {
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double noTaxFee = 0;
		for (Long id : list) {
			Invoice invoice = (Invoice) commonDao.load(Invoice.class, id);
		    noTaxFee += invoice.getNoTaxFee();
		}
		return DoubleUtils.format3Fraction(noTaxFee);
	}

	//初始化收款
	@Override
	public Double initNoTaxFee(Map map) {
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double noTaxFee = 0;
		for (Long id : list) {
			ApplyBill ab = (ApplyBill) commonDao.load(ApplyBill.class, id);
		    noTaxFee += ab.getNoTaxFee();
		}
		return DoubleUtils.format3Fraction(noTaxFee);
	}

	@Override
	public Double initTaxFee(Map map) {
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double taxFee = 0;
		for (Long id : list) {
			ApplyBill ab = (ApplyBill) commonDao.load(ApplyBill.class, id);
		    taxFee += ab.getTaxFee();
		}
		return DoubleUtils.format3Fraction(taxFee);
	}

	@Override
	public Double initTaxMoney(Map map) {
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double taxMoney = 0;
		for (Long id : list) {
			ApplyBill ab = (ApplyBill) commonDao.load(ApplyBill.class, id);
		    taxMoney += ab.getTaxMoney();
		}
		return DoubleUtils.format3Fraction(taxMoney);
	}

	//初始化结算单位
	@Override
	public void addCompany(Long consignorID, List<Long> ids) {
		// Assigns the consignor to every listed company, replacing any consignor it had.
		Organization consignor = (Organization) commonDao.load(Organization.class, consignorID);
		for(Long id:ids){
			InvoiceCompany ic =(InvoiceCompany) commonDao.load(InvoiceCompany.class,id);
			ic.setConsignor(consignor);
			commonDao.store(ic);
		}
		
		
	}
	
	//去掉结算单位
	@Override
	public void  Company(List<Long> ids) {
		// Detaches every listed company from its consignor.
		for(Long id:ids){
			InvoiceCompany ic =(InvoiceCompany) commonDao.load(InvoiceCompany.class,id);
			ic.setConsignor(null);
			commonDao.store(ic);
		}
		
		
	}

	//批量费用审核
	@Override
	public void multiCheckOrderFee(Long dpId, Long accountId,String nodeFeeDate) {
		// Selects OPEN ORDER fees whose order is in the department; the consignor filter applies
		// only when accountId is non-null and non-zero.
		String hql = "from Fee f where f.status='OPEN' and f.billObject='ORDER' and f.billId in ( select o.id from Order o where o.department.id= "+dpId;
		if(accountId!=null&&!accountId.equals(Long.valueOf(0L)))
			hql +=" and o.consignor.id= "+accountId;
		
		// nodeFeeDate must be in the year-month form produced by to_char with 'yyyy-mm'.
		hql += " and to_char(o.nodeFeeDate,'yyyy-mm')= :nodeFeeDate)";
		List<Fee> fees = commonDao.findByQuery(hql,new String[]{"nodeFeeDate"},new Object[]{nodeFeeDate});
		// Each matching fee becomes CHECK and gets its own history entry.
		for(Fee f :fees){
			f.setStatus("CHECK");
			commonDao.store(f);
			operationHisManager.storeOperationHis(
					f.getId(),
					f.getBillCode(),
					null,
					null,
					"客户结算管理-客户费用管理",
					"批量审核",
					null,
					null,
					0.0, 0.0, 0.0, 0.0,
					f.getRemark(), "TMS");
		}
	}

	//保存支付完成申请
	@Override
	public void saveCompleteBillPay(String billProject,String invoiceNo,double totalFee, double noTaxFee,double taxFee, int taxRate,double taxMoney, List<Long> parentIds, Long applyBillId, String payOrReceive) {
		ApplyBill applyBill = (ApplyBill) commonDao.load(ApplyBill.class,applyBillId);
		// A new detail is built on every call, even when one with the same project exists.
		ApplyBillDetail ABD = new ApplyBillDetail();
		double payTurnover = 0;
		BillFee bf = new BillFee();
		for (Long id : parentIds) {
			Fee f = (Fee) commonDao.get(Fee.class, id);
			// After the loop bf is the bill fee of the last fee; with an empty list it stays a new
			// BillFee.
			bf = f.getBillFee();
			// Fees point at the detail before it is first stored; the detail is stored before the
			// method ends.
			f.setApplyBillDetail(ABD);
			f.setApplyFee(f.getTotalFee());
			commonDao.store(f);
		}
		ABD.setPayOrReceive(applyBill.getPayOrReceive());
		ABD.setApplyBill(applyBill);
		ABD.setOperator(UserHolder.getUser().getName());
		ABD.setOperatorDate(new Date());
		ABD.setBillProject(billProject);
		ABD.setTaxRate(taxRate);
		ABD.setStatus("OPEN");
		commonDao.store(ABD);
		ABD.setInvoiceNo(invoiceNo);
		// taxMoney is added to the detail's current value, while noTaxFee and taxFee are taken as
		// given.
		ABD.setTaxMoney(DoubleUtils.format3Fraction((ABD.getTaxMoney() + taxMoney)));
		// The detail total is the bill fee's total, and turnover is set equal to it.
		ABD.setTotalFee(DoubleUtils.format3Fraction(bf.getTotalFee()));
		ABD.setNoTaxFee(DoubleUtils.format3Fraction(noTaxFee));
		ABD.setTurnover(ABD.getTotalFee());
		ABD.setTaxFee(DoubleUtils.format3Fraction(taxFee));
		ABD.setBillFee(bf);
		commonDao.store(ABD);
		applyBill = refreshApplyBill(applyBill);
		commonDao.store(applyBill);
	}

	//保存支付新增费用申请单
	@Override
	public void saveAddBillPay(String billProject,String invoiceNo,double totalFee,double noTaxFee, double taxFee, int taxRate,double taxMoney, List<Long> parentIds, Long applyBillId, String payOrReceive) {
		// Each BillFee id yields its own detail holding only its unattached fees; the same amounts
		// are passed for every bill fee.
		for (Long id : parentIds) {
			List<Long> feeIds = commonDao.findByQuery("select f.id from Fee f where f.billFee.id=:Id and f.applyBillDetail.id is null",new String[]{"Id"},new Object[]{id});
			    saveCompleteBillPay(billProject, invoiceNo, totalFee, noTaxFee, taxFee, taxRate, taxMoney, feeIds, applyBillId, payOrReceive);
		}	
	}
	
	//保存发票
	  @Override
	  public void saveInvoicePay(List<Long> ids,String invoiceNo, Date issuingDate,String transferVoucher,String description) {
		  // Marks existing invoices as paid: cashFee equals billingFee and the state becomes
		  // VERIFICATION.
		  for(Long invoiceID : ids){
			  Invoice invoice = (Invoice) commonDao.load(Invoice.class, invoiceID);
			  invoice.setIssuingDate(issuingDate);
			  invoice.setCashFee(invoice.getBillingFee());
			  invoice.setTransferVoucher(transferVoucher);
			  List<ApplyBillDetail> abds = commonDao.findByQuery("from ApplyBillDetail d where d.invoice.id=:id  ",new String[]{"id"},new Object[]{invoiceID});
			  for (ApplyBillDetail abd : abds) {
			      // Each linked detail takes the invoice's billingFee as totalFeeHas and becomes
			      // PAYMENT_COMPLETE.
			      abd.setTotalFeeHas(invoice.getBillingFee());
			      abd.setStatus("PAYMENT_COMPLETE");
			      ApplyBill applyBill = (ApplyBill) commonDao.load(ApplyBill.class,abd.getApplyBill().getId());
				Long count = (Long) commonDao.findByQuery("select count(d.id) from ApplyBillDetail d where d.applyBill.id="+ abd.getApplyBill().getId()).get(0);
			    Long count1 = (Long) commonDao.findByQuery("select count(d.id) from ApplyBillDetail d where d.status='PAYMENT_COMPLETE' and d.applyBill.id="+ abd.getApplyBill().getId()).get(0);
			    // The bill becomes PAYMENT_COMPLETE only when its detail count equals its count of
			    // PAYMENT_COMPLETE details.
			    if (count.intValue() == count1.intValue()) {
						applyBill.setStatus("PAYMENT_COMPLETE");
					}
				// Every fee of the detail is marked PAYMENT_COMPLETE.
				List<Fee> fees = commonDao.findByQuery(" from Fee f where f.applyBillDetail.id=:id ",new String[]{"id"},new Object[] { abd.getId() });
				for (Fee fee : fees) {
						fee.setStatus("PAYMENT_COMPLETE");
						commonDao.store(fee);
				}
			}
			invoice.setDescription(description);
			invoice.setCashTime(new Date());
			invoice.setCreatePerson(UserHolder.getUser().getName());
		    invoice.setInvoiceState("VERIFICATION");
		    commonDao.store(invoice);
		}
	}
	
	@Override
	 public void saveInvoicePay(ApplyBillDetail ad,String invoiceNo, Date issuingDate,int taxRate,double ticketMat,double outTicketMat,double turnover,String payOrReceive) {
	     // Creates one invoice for the given amounts on a single detail; the amounts need not
	     // equal the detail's totals.
	     ApplyBill a = (ApplyBill) commonDao.load(ApplyBill.class, ad.getApplyBill().getId());
	     Invoice invoice = new Invoice();
		   invoice.setInvoiceNo(invoiceNo);
		   invoice.setIssuingDate(issuingDate);
		   invoice.setInvoiceState("OPEN");
		   invoice.setCreatePerson(UserHolder.getUser().getName());
		   invoice.setCreateTime(new Date());
		   invoice.setPayOrReceive(payOrReceive);
		   invoice.setTax(taxRate);
		   // taxFee is the gross of the three parts times the rate in percent, and billingFee adds
		   // the detail's taxMoney to that gross.
		   invoice.setTaxFee(DoubleUtils.format3Fraction((((turnover+ticketMat+outTicketMat)*taxRate)/100)));
		   invoice.setBillingFee(DoubleUtils.format3Fraction(turnover+ticketMat+outTicketMat+ad.getTaxMoney()));
		   invoice.setPlatForm(PlatFormHolder.getPlatForm());
		   double f =invoice.getTaxFee()/(1+invoice.getTax()/100);
		   BigDecimal b =   new   BigDecimal(f); 
		   invoice.setNoTaxFee(b.setScale(2,4).doubleValue());
		   invoice.setTaxMoney(a.getTaxMoney());
		   // The invoice ends up with the detail's own noTaxFee and taxMoney, set last.
		   invoice.setNoTaxFee(ad.getNoTaxFee());
		   invoice.setTaxMoney(ad.getTaxMoney());
		   invoice.setTicketMat(DoubleUtils.format3Fraction(ticketMat));
		   invoice.setOutTicketMat(DoubleUtils.format3Fraction(outTicketMat));
		   invoice.setTurnover(DoubleUtils.format3Fraction(turnover));
		   commonDao.store(invoice);
		   
		   a.setStatus("COMPLETE_INVOICE");
		   
		   // The ApplyInvoice fee includes the detail's taxMoney, matching billingFee.
		   ApplyInvoice AI = new ApplyInvoice();
			AI.setFee(DoubleUtils.format3Fraction(turnover+ticketMat+outTicketMat+ad.getTaxMoney()));
			AI.setOutTicketMat(DoubleUtils.format3Fraction(outTicketMat));
			AI.setTicketMat(DoubleUtils.format3Fraction(ticketMat));
			AI.setTurnover(DoubleUtils.format3Fraction(turnover));
			AI.setInvoice(invoice);
			AI.setApplyBillDetail(ad);
			commonDao.store(AI);
		   
		 ad.setInvoiceNo(invoiceNo);
		 // Has amounts are replaced with the amounts of this call, not added to earlier ones.
		 ad.setTicketMatHas(DoubleUtils.format3Fraction(ticketMat));
		 ad.setOutTicketMatHas(DoubleUtils.format3Fraction(outTicketMat));
		 ad.setTurnoverHas(DoubleUtils.format3Fraction(turnover));
		 ad.setTotalFeeHas(DoubleUtils.format3Fraction(ad.getTicketMatHas()+ad.getOutTicketMatHas()+ad.getTurnoverHas()));
		 ad.setTaxRate(taxRate);
	     // Example: 100 in total at rate 6 gives taxFee 6 and noTaxFee 94.
	     ad.setTaxFee(DoubleUtils.format3Fraction((ticketMat+outTicketMat+turnover)*taxRate/100));
	     ad.setNoTaxFee(DoubleUtils.format3Fraction(ticketMat+outTicketMat+turnover-ad.getTaxFee()));
	     ad.setPayOrReceive(payOrReceive);
	     if(payOrReceive.equals("PAY")){
	    	  // A PAY detail is complete only when totalFee exactly equals totalFeeHas; e.g. 100
	    	  // and 100 give PAYMENT_COMPLETE, 100 and 60 give INVOICED_PART.
	    	  if(ad.getTotalFee()==ad.getTotalFeeHas()){
	    		 ad.setStatus("PAYMENT_COMPLETE");
	    	  }else{
	    		 ad.setStatus("INVOICED_PART"); 
	    	  }
		 }else{
		     ad.setStatus("INVOICED");
		 }
		 commonDao.store(ad);
		 // Fees are stamped and marked PAYMENT_COMPLETE greedily in query order while a remainder
		 // is left, as in saveInvoice.
		 double unTicketMat=ticketMat;
		 double unOutTicketMat=outTicketMat;
		 double unTurnover=turnover;
		 if(unTicketMat>0){
		   List<Fee> feeIns=commonDao.findByQuery("from Fee f where f.applyBillDetail.id=:aId and f.type='IN'", new String[]{"aId"},new Object[]{ad.getId()});
		      for(Fee fee:feeIns){
			     if(unTicketMat>0){
			        fee.setInvoiceNo(invoiceNo);
			        fee.setStatus("PAYMENT_COMPLETE");
			        commonDao.store(fee);
			        unTicketMat-=fee.getTotalFee();
			     }else{
				    break;
			     }
		      }
		 }
		 if(unOutTicketMat>0){
		   List<Fee> feeOuts=commonDao.findByQuery("from Fee f where f.applyBillDetail.id=:aId and f.type='OUT'", new String[]{"aId"},new Object[]{ad.getId()});
		      for(Fee fee:feeOuts){
			     if(unOutTicketMat>0){
			        fee.setInvoiceNo(invoiceNo);
			        fee.setStatus("PAYMENT_COMPLETE");
			        commonDao.store(fee);
			        unOutTicketMat-=fee.getTotalFee();
			     }else{
				    break;
			     }
		      }
		 }
		 if(unTurnover>0){
		   List<Fee> fees=commonDao.findByQuery("from Fee f where f.applyBillDetail.id=:aId and f.type is null ", new String[]{"aId"},new Object[]{ad.getId()});
		      for(Fee fee:fees){
			     if(unTurnover>0){
			        fee.setInvoiceNo(invoiceNo);
			        fee.setStatus("PAYMENT_COMPLETE");
			        commonDao.store(fee);
			        unTurnover-=fee.getTotalFee();
			     }else{
				    break;
			     }
		      }
		 }
	 }
	
	//作废发票
	@Override
	public void invalidInvoice(List<Long> ids) {
		// Voids the invoices through changeInvoice.
		changeInvoice(ids,"INVALID_INVOICE");
	}
	
	//冲红发票
	@Override
	public void thrustInvoice(List<Long> ids) {
		// Reverses the invoices through changeInvoice.
		changeInvoice(ids,"PUNCHING_INVOICE");
	}
	
	public void changeInvoice(List<Long> ids,String status){
		for(Long id:ids){
			Invoice invoice = (Invoice) commonDao.load(Invoice.class, id);
			// Only OPEN invoices may be changed; another state throws and stops the loop.
			if(!invoice.getInvoiceState().equals("OPEN"))
				throw new BusinessException(invoice.getInvoiceNo() + "发票状态不正确!");
			List<ApplyBill> applyBills = commonDao.findByQuery("from ApplyBill abd where abd.invoice.id=:abId",new String[]{"abId"},new Object[]{invoice.getId()});
			for(ApplyBill ab : applyBills){
				List<ApplyBillDetail> abds = commonDao.findByQuery("from ApplyBillDetail abd where abd.applyBill.id=:abId",new String[]{"abId"},new Object[]{ab.getId()});
				for(ApplyBillDetail abd:abds){
					List<Fee> fees = commonDao.findByQuery("from Fee f where f.applyBillDetail.id=:abdId",new String[]{"abdId"},new Object[]{abd.getId()});
					// Fees return to COMPLETE_Bill with invoice and cash data cleared, and details
					// reopen, so they can be invoiced again.
					for(Fee fee:fees){
						fee.setStatus("COMPLETE_Bill");
						fee.setInvoiceInfo(null);
						fee.setInvoiceNo(null);
						fee.setCashTime(null);
						fee.setCashPerson(null);
						fee.setCashFee(0.0);
						commonDao.store(fee);
					}
					abd.setInvoiceNo(null);
					abd.setStatus("OPEN");
					commonDao.store(abd);
				}
				// Bills are unlinked and take the given status, which saveInvoice accepts for
				// re-invoicing.
				ab.setInvoiceNo(null);
				ab.setInvoice(null);
				ab.setStatus(status);
				commonDao.store(ab);
			}
			// Voiding zeroes billingFee and reversal negates it, e.g. 165 becomes -165; any other
			// status leaves it unchanged.
			if(status.equals("INVALID_INVOICE"))
			  invoice.setBillingFee(0.0);
			else if(status.equals("PUNCHING_INVOICE"))
			  invoice.setBillingFee(-invoice.getBillingFee());
			
			invoice.setInvoiceState(status);
			commonDao.store(invoice);
		}
		
	}
	
	//转账凭证
	@Override
	public void transferVoucher(String voucher, List<Long> ids) {
		// Sets the voucher on every listed invoice and logs it.
		for(Long id: ids){
			Invoice invoice = (Invoice) commonDao.load(Invoice.class, id);
			invoice.setTransferVoucher(voucher);
			commonDao.store(invoice);
			operationHisManager.storeOperationHis(
					invoice.getId(),
					invoice.getInvoiceNo(),
					null,
					null,
					"客户结算管理-核销管理",
					"转账凭证号",
					null,
					null,
					0.0, 0.0, 0.0, 0.0,
					voucher, "TMS");	
		}
		
	}

	//获取票内未核销金额
	@Override
	public double getUnCashTicketMat(Map map) {
		// Sums the outstanding in-ticket amount, total minus cashed, over the listed invoices,
		// rounded to two decimals.
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double ticketMat = 0;
		for (Long id : list) {
			Invoice invoice =(Invoice) commonDao.load(Invoice.class, id);
			ticketMat += invoice.getTicketMat()-invoice.getCashTicketMat();
		}
		return DoubleUtils.format2Fraction(ticketMat);
	}

	//获取票外未核销金额
	@Override
	public double getUnCashOutTicketMat(Map map) {
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double outticketMat = 0;
		for (Long id : list) {
			Invoice invoice =(Invoice) commonDao.load(Invoice.class, id);
			outticketMat += invoice.getOutTicketMat()-invoice.getCashOutTicketMat();
		}
		return DoubleUtils.format2Fraction(outticketMat);
	}

	//获取营业额未核销金额
	@Override
	public double getUnCashTumover(Map map) {
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double tumover = 0;
		for (Long id : list) {
			Invoice invoice =(Invoice) commonDao.load(Invoice.class, id);
			tumover += invoice.getTurnover()-invoice.getCashTumover();
		}
		return DoubleUtils.format2Fraction(tumover);
	}

	@Override
	public void storeApplyMonthDetail(ApplyMonthDetail applyMonthDetail) {
		// Example: notTicketMat 100 and notTurnover 50 give noTaxFee 150; ticketMat 110, turnover
		// 55 and taxMoney 0 then give taxFee 15.
		applyMonthDetail.setNoTaxFee(DoubleUtils.format2Fraction(applyMonthDetail.getNotTicketMat()+applyMonthDetail.getNotTurnover()));
		applyMonthDetail.setTaxFee(DoubleUtils.format2Fraction(applyMonthDetail.getTicketMat() + applyMonthDetail.getTurnover() + applyMonthDetail.getTaxMoney() - applyMonthDetail.getNoTaxFee()));
		commonDao.store(applyMonthDetail);
		
		// The month detail must carry both its detail and its bill. Grouping by one detail id
		// yields at most one row.
		List<Object[]> objs = commonDao.findByQuery("select nvl(sum(amd.turnover),0),nvl(sum(amd.taxMoney),0),nvl(sum(amd.noTaxFee),0),nvl(sum(amd.taxFee),0) from ApplyMonthDetail amd where amd.applyBillDetail.id=:id group by amd.applyBillDetail.id",new String[]{"id"},new Object[]{applyMonthDetail.getApplyBillDetail().getId()});
		if(objs.size()>0){
			ApplyBillDetail applyBillDetail=(ApplyBillDetail) commonDao.load(ApplyBillDetail.class,applyMonthDetail.getApplyBillDetail().getId());
			for (Object[] obj : objs) {
				applyBillDetail.setTurnover(DoubleUtils.format3Fraction((Double)obj[0]));
				applyBillDetail.setTaxMoney(DoubleUtils.format3Fraction((Double)obj[1]));
				applyBillDetail.setNoTaxFee(DoubleUtils.format3Fraction((Double)obj[2]));
				applyBillDetail.setTaxFee(DoubleUtils.format3Fraction((Double)obj[3]));
				// The detail total is turnover plus taxMoney, replacing its earlier value.
				applyBillDetail.setTotalFee(DoubleUtils.format3Fraction(applyBillDetail.getTurnover()+applyBillDetail.getTaxMoney()));
			}
			commonDao.store(applyBillDetail);
		}
		// Only five bill fields are refreshed here, unlike refreshApplyBill.
		List<Object[]> ads = commonDao.findByQuery("select nvl(sum(amd.totalFee),0),nvl(sum(amd.turnover),0),nvl(sum(amd.taxMoney),0),nvl(sum(amd.noTaxFee),0),nvl(sum(amd.taxFee),0) from ApplyBillDetail amd where amd.applyBill.id=:id group by amd.applyBill.id",new String[]{"id"},new Object[]{applyMonthDetail.getApplyBill().getId()});
		if(ads.size()>0){
			ApplyBill applyBill=(ApplyBill) commonDao.load(ApplyBill.class,applyMonthDetail.getApplyBill().getId());
			for (Object[] ad : ads) {
				applyBill.setApplicationFee(DoubleUtils.format3Fraction((Double)ad[0]));
				applyBill.setTurnover(DoubleUtils.format3Fraction((Double)ad[1]));
				applyBill.setTaxMoney(DoubleUtils.format3Fraction((Double)ad[2]));
				applyBill.setNoTaxFee(DoubleUtils.format3Fraction((Double)ad[3]));
				applyBill.setTaxFee(DoubleUtils.format3Fraction((Double)ad[4]));
			}
			commonDao.store(applyBill);
		}
	}

	@Override
	public void savetransferVoucher(Invoice invoice) {
	commonDao.store(invoice);
		
	}

	@Override
	public double getABDAmountMap(Map map) {
		// Sums the totalFee of the listed fees.
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double tumover = 0;
		for (Long id : list) {
			Fee fee =(Fee) commonDao.load(Fee.class, id);
			tumover += fee.getTotalFee();
		}
		return DoubleUtils.format2Fraction(tumover);
	}

	@Override
	public double gettotalFeeMap(Map map) {
		// Sums the totalFee of the listed bill fees.
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double totalFee = 0;
		for (Long id : list) {
			BillFee bf =(BillFee) commonDao.load(BillFee.class, id);
			totalFee += bf.getTotalFee();
		}
		return DoubleUtils.format2Fraction(totalFee);
	}
	
	
	/**
	 * 保存申请单明细——收款——客户
	 */
	@Override
	public void saveApplyBillDetailCus(ApplyBillDetail abd, List<Long> ids,
			Long abId, BillFee billFee) {
		// 申请单
		ApplyBill applyBill = (ApplyBill) commonDao.get(ApplyBill.class, abId);
		// 新增申请单详情
		ApplyBillDetail d = (ApplyBillDetail) EntityFactory
				.getEntity(ApplyBillDetail.class);
		// The new detail copies project, pcs, unit, quantity and amount from the template, but its
		// tax rate comes from the bill.
		d.setApplyBill(applyBill);
		d.setOperator(UserHolder.getUser().getName());
		d.setOperatorDate(new Date());
		d.setBillProject(abd.getBillProject());
		int taxRate = applyBill.getTax();
		d.setTaxRate(taxRate);
		d.setStatus("OPEN");
		d.setPcs(abd.getPcs());
		d.setUnit(abd.getUnit());
		d.setQuantity(abd.getQuantity());
		d.setAmount(abd.getAmount());
		d.setPayOrReceive("RECEIVE");
		// 获取费用主单
		d.setBillFee(billFee);
		// The detail is stored before fees point at it and before the sum query filters on its id.
		commonDao.store(d);
		// 关联费用
		for (Long id : ids) {
			Fee f = (Fee) commonDao.get(Fee.class, id);
			f.setApplyBillDetail(d);
			f.setApplyFee(f.getTotalFee());
			commonDao.store(f);
			// Each attached fee's order summary is rebuilt to include this bill.
			writeOrderInvInfo(f);
		}

		// 计算分类费用
		List<Object[]> objs = commonDao.findByQuery("select f.type,nvl(sum (f.totalFee),0) from Fee f where f.applyBillDetail.id=:id group by f.type",new String[]{"id"},new Object[]{d.getId()});
		// Null or empty type counts as turnover, "IN" as ticketMat and "OUT" as outTicketMat;
		// other types are ignored.
		for (Object[] obj : objs) {
			String type = obj[0]==null?"":(String) obj[0];
			if(type==null||type.equals("")){
				d.setTurnover(DoubleUtils.format2Fraction((Double)obj[1]));
			}else if(type.equals("IN")){
				d.setTicketMat(DoubleUtils.format2Fraction((Double)obj[1]));
			}else if(type.equals("OUT")){
				d.setOutTicketMat(DoubleUtils.format2Fraction((Double)obj[1]));
			}
		}

		// 合计总金额
		d.setTotalFee(DoubleUtils.format3Fraction(d.getTurnover()+ d.getTicketMat()));
		if(d.getTicketMat()>0){
			// Example: ticketMat 110 at rate 10 gives 100.00.
			d.setNotTicketMat(DoubleUtils.format2Fraction(d.getTicketMat()/(1+taxRate*0.01)));
		}
		if(d.getTurnover()>0){
			d.setNotTurnover(DoubleUtils.format2Fraction(d.getTurnover()/(1+taxRate*0.01)));
		}
		d.setNoTaxFee(DoubleUtils.format2Fraction(d.getNotTicketMat()+d.getNotTurnover()));
		// taxFee is gross minus net, e.g. 110 - 100 = 10.
		d.setTaxFee(DoubleUtils.format2Fraction(d.getTurnover()+d.getTicketMat()-d.getNoTaxFee()));
		commonDao.store(d);
		applyBill = refreshApplyBill(applyBill);
		commonDao.store(applyBill);
		operationHisManager.storeOperationHis(
				applyBill.getId(),
				applyBill.getApplyCode(),
				null,
				null,
				"客户结算管理-开票管理",
				"添加申请单明细",
				OperationHisUtil.operationHisStatus("INVOICED"),
				OperationHisUtil.operationHisStatus("SUBMIT"),
				0.0, 0.0, 0.0, 0.0,
				applyBill.getApplicationFee() + "", "TMS");

	}

	/**
	 * 向订单写入账单编号和发票编号
	 * @param fee
	 */
	private void writeOrderInvInfo(Fee fee) {
		// Only ORDER fees with a billId are handled; a missing order is skipped.
		if (fee.getBillId() != null && fee.getBillObject() != null&& !fee.getBillObject().equals("")&& fee.getBillObject().equals("ORDER")) {
			Order o= (Order) commonDao.get(Order.class, fee.getBillId());
			if(o!=null){
				// All of the order's fees that belong to a bill fee are collected, not only the
				// one passed in.
				List<Fee> fs = commonDao.findByQuery("from Fee f where f.billId=:billId and f.billObject='ORDER' and f.billFee.id is not null",new String[]{"billId"},new Object[]{fee.getBillId()});
				String billCode="";
				String invCode="";
				String invName="";
				Date responseTime=null;
				for(Fee f:fs){
					// Values are joined with ";" and skipped when already present as a substring;
					// e.g. codes B1, B2, B1 give "B1;B2".
					if(billCode.equals("")){
						billCode = f.getBillFee().getCode();
					}else if(billCode.indexOf(f.getBillFee().getCode())<0){
						billCode+=";"+f.getBillFee().getCode();
					}

					  if(f.getApplyBillDetail()!=null ){
						    // A fee with a detail needs its bill's invoice company set, as its
						    // name is read here.
						    String name = f.getApplyBillDetail().getApplyBill().getInvoiceCompany().getCompanyName();
						    String no=f.getApplyBillDetail().getApplyBill().getInvoiceNo();
						    // responseTime ends as the invoice date of the last such fee.
						    responseTime=  f.getApplyBillDetail().getApplyBill().getInvoiceDate();
						    if(invName.equals("")){
						    	invName = name;
						    }else if(invName.indexOf(name)<0){
						    	invName+=";"+name;
						    }
					  
						    if(no!= null&&!no.equals("")){
							   if(invCode.equals("")){
								   invCode = no;
							   }else if(invCode.indexOf(no)<0){
								   invCode+=";"+ no;
							   }
						    }
					 }
					
					// The order is stored after each fee, so it ends with the values built from
					// all fees; with no matching fees it is not touched.
					o.setBillCode(billCode);
					o.setInvCode(invCode);
					o.setResponseTime(responseTime);
					o.setInvName(invName);
					commonDao.store(o);
				}
				
			}
		}

	}

	
	@Override
	public void zgCheck(List<Long> ids) {
		for (Long id : ids) {
			ApplyBill ab = (ApplyBill) commonDao.load(ApplyBill.class, id);
			// Only SUBMIT bills move to CHECK; others are skipped without error.
			if (ab.getStatus().equals("SUBMIT")) {
				ab.setStatus("CHECK");
				ab.setZgCheckBy(UserHolder.getUser().getName());
				ab.setZgCheckDate(new Date());
				commonDao.store(ab);
				operationHisManager.storeOperationHis(
						ab.getId(),
						ab.getConsignor().getName(),
						null,
						null,
						"承运商结算管理-支付申请管理",
						"主管审核",
						"已提交",
						"主管审核",
						0.0,
						0.0,
						0.0,
						0.0,
						ab.getDescription(), "TMS");
			}
		}

	}

	@Override
	public void zgReturnCheck(List<Long> ids, String returnDes) {
		for (Long id : ids) {
			ApplyBill ab = (ApplyBill) commonDao.get(ApplyBill.class, id);
			// Only SUBMIT bills are returned to OPEN; their submit data is cleared and the reason
			// kept.
			if (ab.getStatus().equals("SUBMIT")) {
				ab.setStatus("OPEN");
				ab.setSubmitBy(null);
				ab.setSubmitDate(null);
				ab.setZgReturnDes(returnDes);
				commonDao.store(ab);
				operationHisManager.storeOperationHis(
						ab.getId(),
						ab.getConsignor().getName(),
						null,
						null,
						"承运商结算管理-支付申请管理",
						"主管退回",
						"已提交",
						"打开",
						0.0,
						0.0,
						0.0,
						0.0,
						returnDes, "TMS");
			}
		}

	}

	// 经理审核
	@Override
	public void jlCheck(List<Long> ids) {
		for (Long id : ids) {
			ApplyBill ab = (ApplyBill) commonDao.load(ApplyBill.class, id);

			// Only CHECK bills move to CHECK1.
			if (ab.getStatus().equals("CHECK")) {
				List<ApplyBillDetail> abds = commonDao.findByQuery(
						"from ApplyBillDetail abd where abd.applyBill.id=:abId",
						new String[] { "abId" }, new Object[] { ab.getId() });
				Invoice invoice = null;
				for (ApplyBillDetail abd : abds) {
					// A detail without an invoice joins the first invoice with the same number,
					// raising its billingFee and turnover, or gets a new invoice built from its
					// own amounts.
					if (abd.getInvoice() == null) {
						List<Invoice> objs = commonDao.findByQuery(" from Invoice i where i.invoiceNo=:invoiceNo ",new String[] { "invoiceNo" }, new Object[] { abd.getInvoiceNo() });
						if (objs.size() > 0) {
							invoice = objs.get(0);
							invoice.setBillingFee(invoice.getBillingFee() + abd.getTotalFee());
							invoice.setTurnover(invoice.getTurnover() + abd.getTurnover());
							abd.setInvoice(invoice);
							commonDao.store(abd);
						} else {
							invoice = new Invoice();
							invoice.setInvoiceNo(abd.getInvoiceNo());
							invoice.setPlatForm(PlatFormHolder.getPlatForm());
							invoice.setTax(abd.getTaxRate());
							invoice.setBillingFee(abd.getTotalFee());
							invoice.setTaxFee(abd.getTaxFee());
							invoice.setTaxMoney(abd.getTaxMoney());
							invoice.setTicketMat(abd.getTicketMat());
							invoice.setOutTicketMat(abd.getOutTicketMat());
							invoice.setTurnover(abd.getTurnover());
							invoice.setCreatePerson(UserHolder.getUser().getName());
							invoice.setCreateTime(new Date());
							invoice.setInvoiceState("OPEN");
							invoice.setNoTaxFee(abd.getNoTaxFee());
							invoice.setPayOrReceive(abd.getPayOrReceive());
							invoice.setConsignor(ab.getConsignor());
							invoice.setInvoiceCompany(ab.getInvoiceCompany());
							invoice.setGeneralDepartment(ab.getGeneralDepartment());
							invoice.setDepartment(ab.getDepartment());
							commonDao.store(invoice);
							abd.setInvoice(invoice);
							commonDao.store(abd);
						}
					}
				}
				// The bill needs at least one detail without an invoice, since invoice is read
				// here; it takes the last invoice touched.
				ab.setInvoiceNo(invoice.getInvoiceNo());
				ab.setInvoice(invoice);
				ab.setStatus("CHECK1");
				ab.setJlCheckBy(UserHolder.getUser().getName());
				ab.setJlCheckDate(new Date());
				commonDao.store(ab);
				operationHisManager.storeOperationHis(
						ab.getId(),
						ab.getConsignor().getName(),
						null,
						null,
						"承运商结算管理-支付申请管理",
						"经理审核",
						"主管审核",
						"经理审核",
						0.0,
						0.0,
						0.0,
						0.0,
						ab.getDescription(), "TMS");
			}
		}
	}

	@Override
	public void jlReturnCheck(List<Long> ids, String returnDes) {
		for (Long id : ids) {
			ApplyBill ab = (ApplyBill) commonDao.get(ApplyBill.class, id);
			// Only CHECK bills are returned to OPEN; submit and supervisor data are cleared.
			if (ab.getStatus().equals("CHECK")) {
				ab.setStatus("OPEN");
				ab.setSubmitBy(null);
				ab.setSubmitDate(null);
				ab.setZgCheckBy(null);
				ab.setZgCheckDate(null);
				ab.setJlReturnDes(returnDes);
				commonDao.store(ab);
				operationHisManager.storeOperationHis(
						ab.getId(),
						ab.getConsignor().getName(),
						null,
						null,
						"承运商结算管理-支付申请管理",
						"经理退回",
						"主管审核",
						"打开",
						0.0,
						0.0,
						0.0,
						0.0,
						returnDes, "TMS");
			}
		}

	}

	@Override
	public void cwCheck(List<Long> ids, String cwNo,double yjzfAmount, Date yjzfDate,String cwzfDes) {
		for (Long id : ids) {
			Invoice invoice = (Invoice) load(Invoice.class, id);
			// Only OPEN invoices are processed; the invoice moves to CHECK2 even when no linked
			// bill is in CHECK1.
			if (invoice.getInvoiceState().equals("OPEN")) {
				List<ApplyBillDetail> abds = commonDao.findByQuery(" from ApplyBillDetail abd where abd.invoice.id=:Id",
						new String[] { "Id" }, new Object[] { invoice.getId() });
				if (abds.size() > 0) {
					for (ApplyBillDetail abd : abds) {
						ApplyBill ab = (ApplyBill) commonDao.load(ApplyBill.class, abd.getApplyBill().getId());
						if (ab.getStatus().equals("CHECK1")) {
							ab.setCwCheckDate(new Date());
							ab.setCwCheckBy(UserHolder.getUser().getName());
							ab.setStatus("CHECK2");
							ab.setInvoice(invoice);
							ab.setCwNo(cwNo);
							// The planned payment amount is the invoice's billingFee.
							ab.setYjzfAmount(invoice.getBillingFee());
							ab.setYjzfDate(yjzfDate);
							ab.setCwzfDes(cwzfDes);
							commonDao.store(ab);
						}
					}
				}
				invoice.setInvoiceState("CHECK2");
	    	    commonDao.store(invoice);
				// The invoice needs a consignor, as its name goes into the history entry.
				operationHisManager.storeOperationHis(
						invoice.getId(),
						invoice.getConsignor().getName(),
						null,
						null,
						"承运商结算管理-支付申请管理",
						"财务审核",
						"经理审核",
						"财务审核",
						0.0,
						0.0,
						0.0,
						0.0,
						invoice.getDescription(), "TMS");
			}
		}
	}

	@Override
	public void cwReturnCheck(List<Long> ids, String returnDes) {
		for (Long id : ids) {
			Invoice invoice = (Invoice) commonDao.get(Invoice.class, id);
			// Only OPEN invoices are returned; CHECK1 bills reopen with their approval data
			// cleared.
			if (invoice.getInvoiceState().equals("OPEN")) {
				List<ApplyBillDetail> abds = commonDao.findByQuery(" from ApplyBillDetail abd where abd.invoice.id=:Id",
						new String[] { "Id" }, new Object[] { invoice.getId() });
				if (abds.size() > 0) {
					for (ApplyBillDetail abd : abds) {
						ApplyBill ab = (ApplyBill) commonDao.load(ApplyBill.class, abd.getApplyBill().getId());
						if (ab.getStatus().equals("CHECK1")) {
							ab.setStatus("OPEN");
							ab.setCwReturnDes(returnDes);
							ab.setZgCheckBy(null);
							ab.setZgCheckDate(null);
							ab.setJlCheckBy(null);
							ab.setJlCheckDate(null);
							ab.setSubmitBy(null);
							ab.setSubmitDate(null);
							ab.setInvoice(null);
							ab.setInvoiceNo(null);
							commonDao.store(ab);
							operationHisManager.storeOperationHis(
									ab.getId(),
									ab.getConsignor().getName(),
									null,
									null,
									"承运商结算管理-支付申请管理",
									"财务退回",
									"经理审核",
									"打开",
									0.0,
									0.0,
									0.0,
									0.0,
									returnDes,
									"TMS");
						}
						// Every linked detail is unlinked whatever its bill's status, and the
						// invoice is deleted.
						abd.setInvoice(null);
						commonDao.store(abd);
					}

				}
				commonDao.delete(invoice);
			}
		}
	}
	
	@Override
	public void cnReturnInvoice(List<Long> ids,String returnDes) {
		for (Long id : ids) {
			Invoice invoice=(Invoice) commonDao.load(Invoice.class, id);
			// Only CHECK2 invoices are returned; every linked bill is reset to OPEN whatever its
			// status.
			if(invoice.getInvoiceState().equals("CHECK2")){
				List<ApplyBillDetail> abds = commonDao.findByQuery(" from ApplyBillDetail abd where abd.invoice.id=:Id",
						new String[] { "Id" }, new Object[] { invoice.getId() });
				if (abds.size() > 0) {
					for (ApplyBillDetail abd : abds) {
						ApplyBill ab = (ApplyBill) commonDao.load(ApplyBill.class, abd.getApplyBill().getId());
						ab.setStatus("OPEN");
						ab.setSubmitBy(null);
					    ab.setSubmitDate(null);
						ab.setZgCheckBy(null);
						ab.setZgCheckDate(null);
						ab.setJlCheckBy(null);
						ab.setJlCheckDate(null);
						ab.setCwCheckBy(null);
						ab.setCwCheckDate(null);
						ab.setYjzfAmount(0.0);
						ab.setYjzfDate(null);
						ab.setCwNo(null);
						ab.setCwzfDes(null);
						
						ab.setInvoiceNo(null);
						ab.setInvoice(null);
						
						abd.setInvoice(null);
						
						// Earlier return reasons are cleared and only the cashier's reason is
						// kept.
						ab.setZgReturnDes(null);
						ab.setJlReturnDes(null);
						ab.setCwReturnDes(null);
						ab.setCnReturnDes(returnDes);
						
						commonDao.store(abd);
						commonDao.store(ab);
					}

					// The invoice is deleted only when it had linked details.
					commonDao.delete(invoice);
				}
			}
			
			// History is written for every id, including ones whose state was not CHECK2.
			operationHisManager.storeOperationHis(
			  invoice.getId(),
			  invoice.getInvoiceNo(),
			  null,
			  null,
			  "承运商结算管理-支付管理",
			  "退回",
			  "财务审核",
			  "打开",
			  0.0, 0.0, 0.0, 0.0,
			  invoice.getDescription(), "TMS");
			
			
		}
		
	}

	@Override
	public double getyjzfAmountMap(Map map) {
		map.entrySet();
		// Sums billingFee over the listed invoices, storing each one as it is read.
		List<Long> list = (List<Long>) map.get("parentIds");
		double yjzfAmount = 0;
		for (Long id : list) {
			  Invoice invoice = (Invoice) commonDao.load(Invoice.class, id);
			  yjzfAmount += invoice.getBillingFee();
			  commonDao.store(invoice);
		}
		return DoubleUtils.format3Fraction(yjzfAmount);
	}
	
}
