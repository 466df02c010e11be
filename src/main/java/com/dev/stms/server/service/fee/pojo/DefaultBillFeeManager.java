/*
 * Manages two kinds of fee groupings: reimbursement requests (Reimbursemengt) and bill statements
 * (BillFee), each owning Fee rows through a link stored on the fee. Most operations follow one
 * path: load the parent, then link, unlink or restatus its fees through commonDao, then recompute
 * the parent's cached amounts from grouped sums over its fees, and record an entry through
 * operationHisManager. Codes for new parents come from sequenceGenerater, using a prefix plus
 * today's date from the shared sdf. Link changes are stored before totals are read back, because
 * the totals come from queries over the stored links. Three methods read the first sheet of an
 * Excel workbook through jxl to fill bills.
 */
package com.dev.stms.server.service.fee.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.sequence.service.sequence.SequenceGenerater;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.fee.BillFee;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.fee.Reimbursemengt;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.service.fee.BillFeeManager;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.utils.OperationHisUtil;
import com.dev.stms.server.web.filter.PlatFormHolder;
import com.dev.swms.server.web.filter.WarehouseHolder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 对账处理接口
 */
public class DefaultBillFeeManager extends DefaultBaseManager implements
		BillFeeManager {
	
	/**
	 * Issues the running codes for new reimbursements and bills; each call passes a prefix ending
	 * in the yyyyMMdd date and 3 as the second argument.
	 */
	private final SequenceGenerater sequenceGenerater;
	/**
	 * Receives one history entry per state-changing action, tagged with a module label, an action
	 * label, before and after statuses, and "TMS".
	 */
	protected final TmsOperationHisManager operationHisManager;
	/**
	 * Used only by saveSpecialReimbursement, to refresh the order-side figures after a fee amount
	 * changes.
	 */
	protected final FeeManager feeManager;
	
	/**
	 * Shared formatter for the date part of sequence prefixes; voucherNo declares its own local
	 * formatter under the same name instead.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	
	public DefaultBillFeeManager(SequenceGenerater  sequenceGenerater,TmsOperationHisManager operationHisManager,FeeManager feeManager) {
		this.sequenceGenerater = sequenceGenerater;
		this.operationHisManager=operationHisManager;
		this.feeManager=feeManager;
	}
	
	
	/**
	 * Validates and stores a reimbursement. The mode is required, and a blank applicant becomes
	 * the current user. A new record gets a request number, the current platform when one is set,
	 * status OPEN and the operator stamp, and its history action is 新建. An existing record keeps
	 * those fields and is logged as 修改. Both history status slots receive the record's current
	 * status.
	 */
	@Override
	public void saveReimbursemengt(Reimbursemengt r) {
		if (r.getReimbursemengtMode() == null) {
			throw new BusinessException("报销方式必填！");
		}
		String actionName="新建";
		if (r.getApplicant()==null || r.getApplicant().equals("")) {
			r.setApplicant(UserHolder.getUser().getName());
		}
		if (r.isNew()) {
			// The key is "BX" followed by today's eight yyyyMMdd digits, so numbers run per day.
			r.setRequesrNo(sequenceGenerater.generateSequence("BX"+sdf.format(new Date()), 3));
			if (PlatFormHolder.getPlatForm()!=null) {
				r.setPlatForm(PlatFormHolder.getPlatForm());	
			}else {
				WarehouseHolder.getWarehouse();
			}
			r.setApplicationStatus("OPEN");
			r.setOperator(UserHolder.getUser().getName());
			r.setOperatorDate(new Date());
		}else {
			actionName="修改";
		}
		//添加操作记录
		operationHisManager.storeOperationHis(r.getId(), r.getRequesrNo(), null, null,
				"结费管理-报销维护", actionName, OperationHisUtil
						.operationHisStatus(r.getApplicationStatus()),
				OperationHisUtil.operationHisStatus(r.getApplicationStatus()), 0, 0, 0, 0, r
						.getDescription(), "TMS");
		commonDao.store(r);
	}
	
	/**
	 * Recomputes a reimbursement's cached amounts from its fees and stores it. Only fees with a
	 * non-null type are grouped, and nvl turns null sums into 0. The IN sum goes to ticketMat and
	 * the OUT sum to outTicketMat, while tax and no-tax sums add up across every returned type.
	 * applicationsAmount is IN plus OUT. Example: IN 100 (tax 6, no-tax 94) and OUT 50 (tax 3,
	 * no-tax 47) give amount 150, taxFee 9 and noTaxFee 141.
	 */
	private Reimbursemengt refreshReimbursemengt(Long id){
		Reimbursemengt r=(Reimbursemengt) commonDao.get(Reimbursemengt.class,id);
		List<Object[]> objs = commonDao.findByQuery(
										              "select f.type,nvl(sum (f.totalFee),0),nvl(sum (f.noTaxFee),0),nvl(sum (f.taxFee),0) from Fee f " 
										            + " where f.reimbursemengt.id=:id "
										            + " and f.type is not null group by f.type",
										            new String[]{"id"}, new Object[]{id});
		// All five amounts are zeroed first, so a reimbursement whose last fee was removed ends at
		// 0 instead of keeping its old totals.
		r.setOutTicketMat(0);
		r.setTicketMat(0);
		r.setTaxFee(0);
		r.setNoTaxFee(0);
		r.setApplicationsAmount(0);
		if(objs.size()>0){
			double taxFee=0,noTaxFee=0;
			for (Object[] obj : objs) {
				String type = obj[0]==null?"":(String) obj[0];
				if (type.equals("IN")) {
					r.setTicketMat((Double) obj[1]);
				}else if (type.equals("OUT")) {
					r.setOutTicketMat((Double) obj[1]);
				}
				taxFee+=((Double) obj[3]);
				noTaxFee+=((Double) obj[2]);				
			}
			r.setTaxFee(DoubleUtils.format2Fraction(taxFee));
			r.setNoTaxFee(DoubleUtils.format2Fraction(noTaxFee));
			r.setApplicationsAmount(r.getTicketMat()+r.getOutTicketMat());
		}
		commonDao.store(r);
		return r;
	}
	
	/**
	 * Links the given fees to the reimbursement one by one, then recomputes its totals once at the
	 * end. When the current platform is absent or has no fee unit, a print-size limit is checked
	 * after each link: the number of linked fees plus the number of distinct billIds among them
	 * must stay under 15.
	 */
	@Override
	public void saveReimbursemengtFee(List<Long> feeIds, long reimbursemengtId) {
		Reimbursemengt r=(Reimbursemengt) commonDao.load(Reimbursemengt.class, reimbursemengtId);
		Organization org=PlatFormHolder.getPlatForm();
		for (long id : feeIds) {
			Fee fee = (Fee) commonDao.load(Fee.class, id);
			fee.setReimbursemengt(r);
			commonDao.store(fee);
			//判断打印json格式返回条数
			if(org==null||org.getFeeUnit()==null||org.getFeeUnit().equals("")){
				int number = commonDao.findByQuery(
													"from Fee f  "+ 
												    " where f.reimbursemengt.id=:id", 
												    new String[]{"id"}, 
												    new Object[]{reimbursemengtId}).size();
				Long l = (Long) commonDao.findByQueryUniqueResult(
																   "select count(distinct f.billId) from Fee f  "+ 
																   " where f.reimbursemengt.id=:id", 
																   new String[]{"id"}, 
																   new Object[]{reimbursemengtId});
				int number1 = l.intValue();
				// Example: 9 linked fees spread over 6 billIds give 15, which throws; 9 fees over
				// 5 billIds give 14 and pass. The fee that crossed the limit was passed to store
				// before the throw.
				if((number+number1)>=15){
					throw new BusinessException("打印条数过多");
				}
			}
		}		
		refreshReimbursemengt(r.getId());
	}
	
	/**
	 * For each order id, links every IN fee billed to that order (billObject ORDER) to the
	 * reimbursement, then recomputes the reimbursement's totals once.
	 */
	@Override
	public void saveCDReimbursemengtFee(List<Long> orderIds, long reimbursemengtId) {
		Reimbursemengt r=(Reimbursemengt) commonDao.load(Reimbursemengt.class, reimbursemengtId);
		PlatFormHolder.getPlatForm();
		for(long id:orderIds){
			List<Fee> fees=commonDao.findByQuery(
							              "from Fee f "
							            + "where f.billId=:id  "
							            + "and f.billObject='ORDER' "
							            + "and f.type='IN' ",
							            new String[]{"id"}, new Object[]{id});
			for (Fee fee : fees) {
				fee.setReimbursemengt(r);
				commonDao.store(fee);					
			}
		}
		refreshReimbursemengt(r.getId());
	}
	
	/**
	 * Moves each reimbursement to SUBMIT, with the current user and time as submitter; no check is
	 * made on the status it had before.
	 */
	@Override
	public void auditReimbursemengt(List<Long> ids) {
		for (long id : ids) {
			Reimbursemengt r=(Reimbursemengt) commonDao.load(Reimbursemengt.class, id);
			r.setApplicationStatus("SUBMIT");
			r.setSubmitter(UserHolder.getUser().getName());
			r.setSubmitDate(new Date());
			commonDao.store(r);
			//添加操作记录
			operationHisManager.storeOperationHis(r.getId(), r.getRequesrNo(), null, null,
					"结费管理-报销维护", "提交", OperationHisUtil
							.operationHisStatus("OPEN"), OperationHisUtil
							.operationHisStatus("SUBMIT"), 0, 0, 0, 0, r.getDescription(), "TMS");
		}		
	}

	/**
	 * Returns each reimbursement to OPEN, clears the submitter stamp and overwrites the
	 * description with the given text, which is also what the history entry records.
	 */
	@Override
	public void cancelAuditReimbursemengt(List<Long> ids, String description) { 
		for (long id : ids) {
			Reimbursemengt r=(Reimbursemengt) commonDao.load(Reimbursemengt.class, id);
			r.setApplicationStatus("OPEN");
			r.setSubmitter(null);
			r.setSubmitDate(null);
			r.setDescription(description);
			commonDao.store(r);
			//添加操作记录
			operationHisManager.storeOperationHis(r.getId(), r.getRequesrNo(), null, null,
					"结费管理-报销维护", "取消提交", OperationHisUtil
							.operationHisStatus("SUBMIT"), OperationHisUtil
							.operationHisStatus("OPEN"), 0, 0, 0, 0, r.getDescription(), "TMS");
		}		
	}	
	
	/**
	 * Reverses confirmReimbursemengt. Linked fees go back to CHECK with a reimbursed amount of 0
	 * and stay linked, and the reimbursement drops its voucher and reimburser and returns to
	 * SUBMIT.
	 */
	@Override
	public void cancelReimbursemengt(List<Long> ids) {
		for (long id : ids) {
			Reimbursemengt r=(Reimbursemengt) commonDao.load(Reimbursemengt.class, id);
			List<Fee> list=commonDao.findByQuery("from Fee f where f.reimbursemengt.id=:id ", new String[]{"id"}, new Object[]{r.getId()});
			if(list.size()>0){
				for (Fee f : list) {
					f.setStatus("CHECK");
					f.setReimbursemengtFee(0);
					commonDao.store(f);
				}		
			}						 
			r.setVoucherNo(null);
			r.setApplicationStatus("SUBMIT");
			r.setReimbursementPerson(null);
			r.setReimbursementDate(null);
			commonDao.store(r);
			//添加操作记录
			operationHisManager.storeOperationHis(r.getId(), r.getRequesrNo(), null, null,
					"结费管理-报销维护", "报销撤回", OperationHisUtil
							.operationHisStatus("OPEN"), OperationHisUtil
							.operationHisStatus("SUBMIT"), 0, 0, 0, 0, r.getDescription(), "TMS");		
		}		
	}
	
	/**
	 * Unlinks the given fees without checking which reimbursement they were on, then recomputes
	 * the totals of the reimbursement named by id.
	 */
	@Override
	public void deleteReimbursemengtDetail(List<Long> feeIds, long reimbursemengtId) {
		Reimbursemengt r=(Reimbursemengt) commonDao.load(Reimbursemengt.class, reimbursemengtId);
		for (long id : feeIds) {
			Fee fee=(Fee) commonDao.load(Fee.class,id);
			fee.setReimbursemengt(null);
			commonDao.store(fee);	
		}			
		refreshReimbursemengt(r.getId());
	}
	
	/**
	 * Completes each reimbursement. Every linked fee becomes COMPLETE_REIMBURSEMENT with its
	 * reimbursed amount set to its total fee, and the reimbursement takes the voucher number plus
	 * the current user and time.
	 */
	@Override
	public void confirmReimbursemengt(List<Long> ids,String voucherNo) {
		for (long id : ids) {
			Reimbursemengt r=(Reimbursemengt) commonDao.load(Reimbursemengt.class, id);
			List<Fee> list=commonDao.findByQuery("from Fee f where f.reimbursemengt.id=:id ", new String[]{"id"}, new Object[]{r.getId()});
			if(list.size()>0){
				for (Fee f : list) {
					f.setStatus("COMPLETE_REIMBURSEMENT");	
					f.setReimbursemengtFee(f.getTotalFee());
					commonDao.store(f);
					// A blank customer is filled from the first linked fee's account; later fees
					// find it set and leave it. That fee must have an account.
					if(r.getCustomer()==null||r.getCustomer().equals("")){
						//维护下客户信息
						r.setCustomer(f.getAccount().getCustomer());
					}
				}		
			}						 
			r.setVoucherNo(voucherNo);
			r.setApplicationStatus("COMPLETE_REIMBURSEMENT");
			r.setReimbursementPerson(UserHolder.getUser().getName());
			r.setReimbursementDate(new Date());
			commonDao.store(r);
			//添加操作记录
			operationHisManager.storeOperationHis(r.getId(), r.getRequesrNo(), null, null,
					"结费管理-报销维护", "报销确认", OperationHisUtil
							.operationHisStatus("OPEN"), OperationHisUtil
							.operationHisStatus("SUBMIT"), 0, 0, 0, 0, r.getDescription(), "TMS");
		}		
	}
	
	/**
	 * Stores a bill statement. A missing code is generated with prefix PZD when payOrReceive is
	 * PAY, and with DZD for any other value, null or blank included. A new bill starts OPEN with
	 * the platform, or with the warehouse when no platform is set, plus the operator stamp. The
	 * salesman is refreshed from the account organization's carPeople on every save, so the
	 * account must be set. The history action is 新建 for new and existing bills alike.
	 */
	@Override
	public void saveBillFee(BillFee billFee) {
		if(billFee.getCode()==null || billFee.getCode().equals("") ){
			if(billFee.getPayOrReceive()!=null&&!billFee.getPayOrReceive().equals("")&&billFee.getPayOrReceive().equals("PAY")){
				billFee.setCode(sequenceGenerater.generateSequence("PZD"+sdf.format(new Date()), 3));
			}else{
				billFee.setCode(sequenceGenerater.generateSequence("DZD"+sdf.format(new Date()), 3));
			}
			
		}
		if (billFee.isNew()) {
			billFee.setStatus("OPEN");
			if (PlatFormHolder.getPlatForm()!=null) {
				billFee.setPlatForm(PlatFormHolder.getPlatForm());
			}else if (WarehouseHolder.getWarehouse()!=null) {
				billFee.setWarehouse(WarehouseHolder.getWarehouse());
			}
			billFee.setOperator(UserHolder.getUser().getName());
			billFee.setOperatorDate(new Date());
		}
		Organization cus=(Organization) commonDao.get(Organization.class,billFee.getAccount().getId());
		billFee.setSalesMan(cus.getCarPeople());
		//添加操作记录
		operationHisManager.storeOperationHis(billFee.getId(), billFee.getCode(), null, null,
				"结费管理-对账维护", "新建", OperationHisUtil
				.operationHisStatus("OPEN"), OperationHisUtil
				.operationHisStatus("OPEN"), 0, 0, 0, 0, billFee.getDescription(), "TMS");
		commonDao.store(billFee);
	}
	
	/**
	 * Collects the SHIPMENT fees of each shipment id and adds them to the bill. Because every
	 * saveBillFeeDetail call ends with a full recalculation, totals are recomputed once per
	 * shipment.
	 */
	@Override
	public void saveBillFeeDetailCD(List<Long> shipmentIds, long billId) {
		for (long id : shipmentIds) {
			List<Long> fees=commonDao.findByQuery(
						  "select id from Fee f "
						+ "where f.billId=:id and f.billObject='SHIPMENT' ",
						new String[]{"id"}, new Object[]{id});
			saveBillFeeDetail(fees,billId);		
		}		
	}
	
	/**
	 * Same as saveBillFeeDetailCD, for fees whose billObject is DECLARE.
	 */
	@Override
	public void saveBillFeeDetailBG(List<Long> IEJOBId, long billId) {
		for (long id : IEJOBId) {
			List<Long> fees=commonDao.findByQuery(
						  "select id from Fee f "
						+ "where f.billId=:id and f.billObject='DECLARE' ",
						new String[]{"id"}, new Object[]{id});
			saveBillFeeDetail(fees,billId);		
		}		
	}
	
	/**
	 * Links fees to a bill and recalculates its cached figures. It reads the line-haul turnover
	 * from the legs behind the bill's LEGS fees, picks a driver and license, sums fees by type,
	 * then sets the total plus the receive or pay side. An amount for a type that has no fees on
	 * the bill is not reset here and keeps its previous value.
	 */
	@Override
	public void saveBillFeeDetail(List<Long> feeId,long billId) { 
		BillFee b=(BillFee) commonDao.load(BillFee.class, billId);
		double payTurnover=0;
		for (long id : feeId) {
			Fee fee=(Fee) commonDao.load(Fee.class, id);
			fee.setBillFee(b);
			commonDao.store(fee);
			//回写订单的对账单号和发票信息
			if (fee.getBillObject().equals("ORDER")&&(fee.getBillId()!=null)) {
				writeOrderInvInfo(fee);				
			}                
		}	
		//取得干线运费
		String sql=
			"select sum(l.turnover) from  Legs l "
		  + "where l.id in (select f.billId from Fee f where f.billObject='LEGS' and f.billFee.id="+billId+")";
		// With no LEGS fees on the bill the sum is null, and payTurnover stays 0.
		List list=commonDao.findByQuery(sql);
		if(list.size()>0 && list.get(0)!=null){
			payTurnover=(Double) list.get(0);
		}
		//取得司机信息
		String driverName="";
		String license="";
		// max is taken per column over legs whose shipment has both a driver and a license. When
		// several qualify, the name and the license can come from different shipments.
		String d1=
			"select max(l.shipment.driverName),max(l.shipment.license) from  Legs l "
		  + "where l.id in (select f.billId from Fee f where f.billObject='LEGS' and f.billFee.id="+billId+")"
		  + " and l.shipment.driverName is not null and l.shipment.license is not null";
		List<Object[]> d1s=commonDao.findByQuery(d1);
		// An aggregate query yields one row even with no match, holding nulls, hence the check on
		// the first column.
		if(d1s.size()>0 && d1s.get(0)!=null && d1s.get(0)[0]!=null){
			b.setDriverName(d1s.get(0)[0].toString());
			b.setLicense(d1s.get(0)[1].toString());
		}else{
			//干线上没有司机信息时从调度单取
			String d2=
			"select max(s.driverName),max(s.license) from  Shipment s "
		  + "where s.id in (select f.billId from Fee f where f.billObject='SHIPMENT' and f.billFee.id="+billId+")"
		  + " and s.driverName is not null and s.license is not null";
			// Fallback when no leg qualifies: the same max pick over shipments referenced by the
			// bill's SHIPMENT fees. If neither query finds one, the bill keeps its current driver
			// and license.
			List<Object[]> d2s=commonDao.findByQuery(d2);
			if(d2s.size()>0 && d2s.get(0)!=null && d2s.get(0)[0]!=null){
				b.setDriverName(d2s.get(0)[0].toString());
				b.setLicense(d2s.get(0)[1].toString());
			}
		}
		
		List<Object[]> objs = commonDao.findByQuery(
					              "select f.type,nvl(sum (f.totalFee),0) from Fee f " 
					            + " where f.billFee.id=:id "
					            + " group by f.type",
					            new String[]{"id"}, new Object[]{billId});
		for (Object[] obj : objs) {
			// A null type is mapped to "" and counted as turnover; types other than IN and OUT are
			// not counted anywhere.
			String type = obj[0]==null?"":(String) obj[0];
			if (type==null || type.equals("")) {
				b.setTurnover((Double) obj[1]);
			}else if (type.equals("IN")) {
				b.setTicketMat((Double) obj[1]);
			}else if (type.equals("OUT")) {
				b.setOutTicketMat((Double) obj[1]);
			}	
		}	
		//冗余干线运费
		b.setPayTurnover(payTurnover);
		// Example: turnover 200, IN 100 and OUT 50 give a total of 350, which goes through
		// format3Fraction.
		b.setTotalFee(DoubleUtils.format3Fraction((b.getTicketMat()+b.getOutTicketMat()+b.getTurnover())));
		// payOrReceive must be non-null here. A RECEIVE bill copies the total into reciveFee and
		// any other value into payFee; the other field is left as it was.
		if (b.getPayOrReceive().equals("RECEIVE")) {
			b.setReciveFee(b.getTotalFee());
		}else {
			b.setPayFee(b.getTotalFee());
		}
		commonDao.store(b);
	}
	
	/**
	 * Unlinks every fee of each reimbursement, leaving their statuses unchanged, then deletes the
	 * reimbursement.
	 */
	@Override
	public void deleteReimbursemengt(List<Long> ids) {
		for (long id : ids) {
			Reimbursemengt r = (Reimbursemengt) commonDao.load(Reimbursemengt.class, id);	
			List<Fee> list = commonDao.findByQuery(
								                    "from Fee f " +
									                "where f.reimbursemengt.id=:id ",
									                new String[]{"id"},
									                new Object[]{id}
			                                      );
			if(list.size()>0){
				for (Fee fee : list) {
					fee.setReimbursemengt(null);
					commonDao.store(fee);
				}		
			}			
			commonDao.delete(r);
		}
	}

	/**
	 * Recomputes a bill's type buckets and total from grouped fee sums, with the same mapping as
	 * saveBillFeeDetail: null type to turnover, IN to ticketMat, OUT to outTicketMat. It leaves
	 * payTurnover, driver data and the receive or pay side alone, and a bucket with no fees keeps
	 * its old value.
	 */
	private BillFee refreshBillFee(Long id){
		BillFee f = (BillFee) commonDao.get(BillFee.class,id);
		List<Object[]> objs = commonDao.findByQuery(
	              "select f.type,nvl(sum (f.totalFee),0) from Fee f " 
	            + " where f.billFee.id=:id "
	            + " group by f.type",
	            new String[]{"id"}, new Object[]{id});
		if(objs.size()>0){
			for(int i=0;i<objs.size();i++){
				Object[] obj = objs.get(i);
				String type = obj[0]==null?"":(String) obj[0];
				if (type==null || type.equals("")) {
					f.setTurnover((Double) obj[1]);
				}else {
					if (type.equals("IN")) {
						f.setTicketMat((Double) obj[1]);
					}else if (type.equals("OUT")) {
						f.setOutTicketMat((Double) obj[1]);
					}
				}
			}			
		}
		f.setTotalFee(DoubleUtils.format3Fraction(f.getTurnover()+f.getTicketMat()+f.getOutTicketMat()));
		commonDao.store(f);
		return f;
	}

	/**
	 * Marks each fee CHECK and stamps the current user and time as reviewer; the fee is stored
	 * through the inherited store rather than commonDao.
	 */
	public void checkReceiveFee(List<Long> ids) {
		for (long id : ids) {
			Fee fee = (Fee) commonDao.load(Fee.class, id);
			fee.setStatus("CHECK");
			fee.setReview(UserHolder.getUser().getName());
			fee.setReviewDate(new Date());
			store(fee);
		}
	}

	/**
	 * Returns each fee to OPEN, refusing any fee that is already on a reimbursement or a bill. The
	 * checks run inside the loop, so fees earlier in the list have already been processed when a
	 * later one throws.
	 */
	public void inCheciReceiveFee(List<Long> ids) {
		for (long id : ids) {
			Fee  fee=(Fee) commonDao.load(Fee.class, id);
			if (fee.getReimbursemengt()!=null) {
				throw new BusinessException("费用已申请报销，不能取消审核！");
			}
			if (fee.getBillFee()!=null) {
				throw new BusinessException("费用已对账，不能取消审核！");
			}
			fee.setStatus("OPEN");
			commonDao.store(fee);
			//操作记录
			operationHisManager.storeOperationHis(fee.getId(), fee.getBillCode(), null, null,
					"承运商结算管理-承运商费用管理", "取消审核","","", 0, 0, 0, 0, fee.getDescription(), "TMS");
		}
	}

	/**
	 * Deletes each fee behind the same two guards as inCheciReceiveFee. The history entry is
	 * written after the delete, from the fee object still in memory.
	 */
	public void deleteReceiveFee(List<Long> ids) {
		for (long id : ids) {
			Fee  fee=(Fee) commonDao.load(Fee.class, id);
			if (fee.getReimbursemengt()!=null) {
				throw new BusinessException("费用也申请报销，不能删除！");
			}
			if (fee.getBillFee()!=null) {
				throw new BusinessException("费用也对账，不能删除！");
			}
			delete(fee);
			//操作记录
			operationHisManager.storeOperationHis(fee.getId(), fee.getBillCode(), null, null,
					"承运商结算管理-承运商费用管理", "删除","","", 0, 0, 0, 0, fee.getDescription(), "TMS");
		}
	}
	//根据费用回写订单的信息
	private void writeOrderInvInfo(Fee fee){
		// Rebuilds an order's bill codes, invoice numbers, invoice company names and response time
		// from all of its ORDER fees that are still on a bill, and ignores non-ORDER fees. It
		// reads the stored links rather than the passed fee, so callers store the fee's new bill
		// link first. After an unlink, that bill's code drops out of the order.
		if (fee.getBillObject()==null || fee.getBillObject().equals("") || !fee.getBillObject().equals("ORDER")) {
			return;
		}
		Order o=(Order) commonDao.get(Order.class, fee.getBillId());
		if (o!=null) {
			// Each text is joined with ";", and a value is appended only when indexOf does not
			// find it in the text built so far. Example: three fees on bills A, B and B give
			// "A;B".
			List<Fee> fs=commonDao.findByQuery("from Fee f where f.billId=:billId and f.billObject='ORDER' and f.billFee.id is not null",new String[]{"billId"},new Object[]{fee.getBillId()});
			String billCode = "";
			String invCode = "";
			String invName = "";
			Date responseTime = null;
			for (Fee f : fs) {
				if (f.getBillFee()!=null) {
					if (billCode.equals("")) 
					{
						billCode=f.getBillFee().getCode();
					}
					else if (billCode.indexOf(f.getBillFee().getCode()) < 0
						) {
						billCode+=";"+f.getBillFee().getCode();
					}
				}
				// Invoice data comes from the fee's apply-bill detail. responseTime takes the
				// invoice date of the last such fee in query order.
				if (f.getApplyBillDetail()!=null) {
					String name=f.getApplyBillDetail().getApplyBill().getInvoiceCompany().getCompanyName();
					String no=f.getApplyBillDetail().getApplyBill().getInvoiceNo();
					responseTime = f.getApplyBillDetail().getApplyBill().getInvoiceDate();
					if (invName.equals("")) 
					{
						invName=name;
					}
					else if (invName.indexOf(name) < 0) 
					{
						invName += ";" + name;
					}	

					// Null or blank invoice numbers are skipped; company names are added without
					// that check.
					if (no!=null && !no.equals("")) {
						if (invCode.equals("")) 
						{
							invCode=no;	
						} 
						else if (invCode.indexOf(no) < 0) 
						{
							invCode+=";"+no;
						}						
					}
				}
			}
			o.setBillCode(billCode);
			o.setInvCode(invCode);
			o.setResponseTime(responseTime);
			o.setInvName(invName);
			commonDao.store(o);
		}
	}
	
	/**
	 * Deletes each bill. Its fees are unlinked first, and those pointing at an order rewrite that
	 * order's bill and invoice text, so the deleted bill's code drops out. Fee statuses are not
	 * changed.
	 */
	@Override
	public void deleteBillFee(List<Long> ids) {
		for (long id : ids) {
			BillFee billFee=(BillFee) commonDao.load(BillFee.class, id);
			List<Fee> list = commonDao.findByQuery("from Fee f where f.billFee.id=:id", new String[]{"id"}, new Object[]{id});
			for (Fee fee :list) {
				fee.setBillFee(null);
				commonDao.store(fee);
				if(fee.getBillId()!=null&&fee.getBillObject().equals("ORDER")){
					writeOrderInvInfo(fee);
				}
			}
			//添加操作记录
			operationHisManager.storeOperationHis(billFee.getId(), billFee.getCode(), null, null,
					"结算管理-对账管理", "删除对账单", OperationHisUtil
							.operationHisStatus("OPEN"), OperationHisUtil
							.operationHisStatus("COMPLETE_Bill"), 0, 0, 0, 0, billFee.getDescription(), "TMS");
			commonDao.delete(billFee);
		}
	}
	
	/**
	 * Marks each bill and every fee on it COMPLETE_Bill; no prior status is required.
	 */
	@Override
	public void confrimBillFee(List<Long> ids) {
		for (long id : ids) {
			BillFee bfee=(BillFee) commonDao.load(BillFee.class, id);
			bfee.setStatus("COMPLETE_Bill");
			commonDao.store(bfee); 
			List<Fee> list = commonDao.findByQuery("from Fee f where f.billFee.id=:id", new String[]{"id"}, new Object[]{id});
			for (Fee f :list) {
				f.setStatus("COMPLETE_Bill");
				commonDao.store(f);
			}
			//添加操作记录
			operationHisManager.storeOperationHis(bfee.getId(), bfee.getCode(), null, null,
					"结算管理-客户对账管理", "对账完成", OperationHisUtil
							.operationHisStatus("OPEN"), OperationHisUtil
							.operationHisStatus("COMPLETE_Bill"), 0, 0, 0, 0, bfee.getDescription(), "TMS");
		}
	}

	/**
	 * Moves each bill and all of its fees to BILL_CHECK, and stamps the current user and time as
	 * auditor.
	 */
	@Override
	public void auditBillFee(List<Long> ids) {
		for (long id : ids) {
			BillFee bfee=(BillFee) commonDao.load(BillFee.class, id);
			bfee.setStatus("BILL_CHECK");
			bfee.setAuditor(UserHolder.getUser().getName());
			bfee.setAuditDate(new Date());
			List<Fee> list = commonDao.findByQuery("from Fee f where f.billFee.id=:id", new String[]{"id"}, new Object[]{id});
			for (Fee f :list) {
				f.setStatus("BILL_CHECK");
				commonDao.store(f);
			}
			//添加操作记录
			operationHisManager.storeOperationHis(bfee.getId(), bfee.getCode(), null, null,
					"结算管理-对账管理", "对账审核", OperationHisUtil
							.operationHisStatus("OPEN"), OperationHisUtil
							.operationHisStatus("BILL_CHECK"), 0, 0, 0, 0, bfee.getDescription(), "TMS");
		}		
	}
	
	/**
	 * Sends each bill back to OPEN and clears its auditor. Its fees return to CHECK, or to
	 * COMPLETE_REIMBURSEMENT when they are on a reimbursement. Any fee already on an invoice
	 * application aborts with an exception, after earlier fees in the list have been changed.
	 */
	@Override
	public void returnBillFee(List<Long> ids) {
		for (long id : ids) {
			BillFee bfee=(BillFee) commonDao.load(BillFee.class, id);
			List<Fee> list = commonDao.findByQuery("from Fee f where f.billFee.id=:id", new String[]{"id"}, new Object[]{id});
			for (Fee f :list) {
				if (f.getApplyBillDetail()!=null) {
					throw new BusinessException("该费用已经申请开票");
				}else {
					if (f.getReimbursemengt()==null) {
						f.setStatus("CHECK");						
					}else {
						f.setStatus("COMPLETE_REIMBURSEMENT");							
					}
					commonDao.store(f);
				}				
			}
			bfee.setStatus("OPEN");
			bfee.setAuditor(null);
			bfee.setAuditDate(null);
			//添加操作记录
			operationHisManager.storeOperationHis(bfee.getId(), bfee.getCode(), null, null,
					"结算管理-对账管理", "对账退回", OperationHisUtil
							.operationHisStatus("CHECKED"), OperationHisUtil
							.operationHisStatus("OPEN"), 0, 0, 0, 0, bfee.getDescription(), "TMS");
		}		
	}
	
	/**
	 * Removes the SHIPMENT fees of each shipment id from the bill through deleteBillFeeDetail, one
	 * shipment at a time.
	 */
	@Override
	public void deleteBillFeeDetailCD(List<Long> shipmentids, long billFeeId) {
		for (long id : shipmentids) {
			List<Long> fees=commonDao.findByQuery(
					  "select id from Fee f where f.billId=:id and f.billObject='SHIPMENT' ",
					  new String[]{"id"}, new Object[]{id});
			deleteBillFeeDetail(fees, billFeeId);
		}
	}
	
	/**
	 * Same as deleteBillFeeDetailCD, for DECLARE fees.
	 */
	@Override
	public void deleteBillFeeDetailBG(List<Long> IEJOBids, long billFeeId) {
		for (long id : IEJOBids) {
			List<Long> fees=commonDao.findByQuery(
					  "select id from Fee f where f.billId=:id and f.billObject='DECLARE' ",
					  new String[]{"id"}, new Object[]{id});
			deleteBillFeeDetail(fees, billFeeId);
		}
	}

	/**
	 * Removes fees from a bill by subtracting their amounts from the cached figures instead of
	 * re-summing; only payTurnover is re-queried, after the unlinks are stored. The bill must be
	 * OPEN. Each fee's total comes off totalFee, off reciveFee or payFee by the fee's own
	 * payOrReceive, and off one bucket: IN from ticketMat, any other non-blank type from
	 * outTicketMat, blank or null from turnover. Example: with total 350 and reciveFee 350,
	 * removing a RECEIVE IN fee of 100 leaves 250 and 250, and ticketMat drops by 100.
	 */
	@Override
	public void deleteBillFeeDetail(List<Long> ids,long billFeeId) {
		BillFee bfee=(BillFee) commonDao.load(BillFee.class, billFeeId);
		// When the lookup by id yields null, the bill is taken from the first fee's own link; an
		// empty list skips this path.
		if (bfee==null && ids.size()>0) {
			Fee fee=(Fee) commonDao.load(Fee.class, ids.get(0));
			bfee=(BillFee) commonDao.load(BillFee.class, fee.getBillFee().getId());
		}
		if (!bfee.getStatus().equals("OPEN")) {
			throw new BusinessException("先退回才能删除");
		}
		double reciveFee=bfee.getReciveFee();
		double payFee=bfee.getPayFee();
		double totalFee=bfee.getTotalFee();
		double payTurnover=0;
		for (long id : ids) {
			Fee fee=(Fee) commonDao.load(Fee.class, id);
			totalFee-=fee.getTotalFee();
			if(fee.getPayOrReceive().equals("RECEIVE")){
				reciveFee-=fee.getTotalFee();
			}
			if(fee.getPayOrReceive().equals("PAY")){
				payFee-=fee.getTotalFee();
			}
			if (fee.getType()!=null && !fee.getType().equals("")) {
				if (fee.getType().equals("IN")) {
					bfee.setTicketMat(bfee.getTicketMat()-fee.getTotalFee());
				}else {
					bfee.setOutTicketMat(bfee.getOutTicketMat()-fee.getTotalFee());
				}
			}
			if (fee.getType()==null || fee.getType().equals("")) {
				bfee.setTurnover(bfee.getTurnover()-fee.getTotalFee());
			}
			fee.setBillFee(null);
			commonDao.store(fee);
			// The order text is rebuilt after the unlink is stored, so this bill's code leaves the
			// order.
			if(fee.getBillId()!=null&&fee.getBillObject().equals("ORDER")){
				writeOrderInvInfo(fee);
			}
		}
		//取得干线运费
		String sql=
			"select sum(l.turnover) from  Legs l "
		  + "where l.id in(select f.billId from Fee f where f.billObject='LEGS' and f.billFee.id="+billFeeId+")";
		List list=commonDao.findByQuery(sql);
		if(list.size()>0 && list.get(0)!=null){
			payTurnover=(Double) list.get(0);
		}
		bfee.setPayTurnover(DoubleUtils.format3Fraction(payTurnover));
		bfee.setReciveFee(DoubleUtils.format3Fraction(reciveFee));
		bfee.setPayFee(DoubleUtils.format3Fraction(payFee));
		bfee.setTotalFee(DoubleUtils.format3Fraction(totalFee));
		commonDao.store(bfee);
	}

	/**
	 * Sums applicationsAmount over the reimbursement ids in map["parentIds"], which must hold a
	 * List<Long>; an empty list gives 0. The sum passes through format3Fraction.
	 */
	@Override
	public double applicationsAmount(Map map) {
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double volume=0;
		for (Long id : list) {
			Reimbursemengt l=(Reimbursemengt) commonDao.load(Reimbursemengt.class, id);
			volume+=l.getApplicationsAmount();
		}
		return DoubleUtils.format3Fraction(volume);
	}

	/**
	 * Same as applicationsAmount, summing noTaxFee.
	 */
	@Override
	public double noTaxFee(Map map) {
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double volume=0;
		for (Long id : list) {
			Reimbursemengt l=(Reimbursemengt) commonDao.load(Reimbursemengt.class, id);
			volume+=l.getNoTaxFee();
		}
		return DoubleUtils.format3Fraction(volume);
	}

	/**
	 * Same as applicationsAmount, summing taxFee.
	 */
	@Override
	public double taxFee(Map map) {
		map.entrySet();
		List<Long> list = (List<Long>) map.get("parentIds");
		double volume=0;
		for (Long id : list) {
			Reimbursemengt l=(Reimbursemengt) commonDao.load(Reimbursemengt.class, id);
			volume+=l.getTaxFee();
		}
		return DoubleUtils.format3Fraction(volume);
	}

	/**
	 * Ignores the map and returns the current year and month in the pattern yyyy年MM月. The local
	 * formatter hides the shared field.
	 */
	@Override
	public String voucherNo(Map map) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
		String str=sdf.format(new Date());
		return str;
	}	
	
	/**
	 * Recomputes the fee's total as quantity times price through format4Fraction, then stores it
	 * and refreshes the reimbursement's totals. It records the quantity and price in history, and
	 * asks feeManager to refresh the order-side figures for the fee's billId with its share flag.
	 * Example: quantity 3 at price 12.5 gives 37.5.
	 */
	@Override
	public void saveSpecialReimbursement(Fee fee,Long reimbursemengtID) {
		fee.setTotalFee(DoubleUtils.format4Fraction( fee.getQuantity() * fee.getPrice() ));
		commonDao.store(fee);
		refreshReimbursemengt(reimbursemengtID);
		//操作记录
		operationHisManager.storeOperationHis(fee.getId(), fee.getBillCode(), null, null,
				"报销费用调整", null, null,null, fee.getQuantity(),
				fee.getPrice(), 0, 0, fee.getBillCode(), "TMS");
		feeManager.refreshBillFee(fee.getBillId(),"ORDER",fee.isBeShare());

	}

	/**
	 * Marks every fee on the bill VERIFICATION and copies the given waybill text. It sets each
	 * fee's cash amount equal to its total and stamps the current user and time. The bill itself
	 * is not changed.
	 */
	@Override
	public void checkVerification(Long billFeeid, String totalWaybill) {
		List<Fee> fees = commonDao.findByQuery(" from Fee f where f.billFee.id=:id ",new String[]{"id"},new Object[]{billFeeid});
		for (Fee f : fees) {
			f.setTotalWaybill(totalWaybill);
			f.setStatus("VERIFICATION");
			f.setCashFee(f.getTotalFee());
			f.setCashPerson(UserHolder.getUser().getName());
			f.setCashTime(new Date() );
			commonDao.store(f);
		}
	}
	/*
	 * 进仓费
	 */
	@Override
	public void saveStorageFee(Fee fee, Long billfFeeID) {
		// Adds a storage-in fee to a bill, with a direction that follows the bill. A RECEIVE bill
		// gives a RECEIVE, ORDER, CHECK fee; any other bill gives a PAY, SHIPMENT, OPEN fee. The
		// fee also takes the bill's account, the operator stamp and today as fee date.
		BillFee bf=(BillFee) commonDao.load(BillFee.class, billfFeeID);
		//是否收钱
		if(bf.getPayOrReceive().equals("RECEIVE")){
			fee.setPayOrReceive("RECEIVE");
			fee.setBillObject("ORDER");
			fee.setStatus("CHECK");
		}else{
			fee.setPayOrReceive("PAY");
			fee.setBillObject("SHIPMENT");
			fee.setStatus("OPEN");
		}
		//其他项目
		fee.setAccount(bf.getAccount());
		fee.setOperator(UserHolder.getUser().getName());
		fee.setOperatorDate(new Date());
		fee.setFeeDate(new Date()); 
		//算费用
		fee.setTotalFee(DoubleUtils.format3Fraction(fee.getPrice()*fee.getQuantity()));
		fee.setNoTaxFee(DoubleUtils.format3Fraction(fee.getTotalFee()/(1.0+fee.getTax()/100.0)));
		fee.setTaxFee(DoubleUtils.format3Fraction(fee.getTax()*fee.getNoTaxFee()/100));
		
		fee.setBillFee(bf);
		commonDao.store(fee);
		//冗余总额和运费，返程费
		Double totalFee  = (Double)commonDao.findByQuery("select sum(f.totalFee) from Fee f where f.billFee.id=:billFeeid  ",new String[]{"billFeeid"},new Object[]{billfFeeID}).get(0);
		Double turnover  = (Double)commonDao.findByQuery("select sum(f.totalFee) from Fee f where f.billFee.id=:billFeeid and f.type is null ",new String[]{"billFeeid"},new Object[]{billfFeeID}).get(0);
		bf.setTotalFee(totalFee);
		bf.setTurnover(turnover==null?0:turnover);
		commonDao.store(bf);		
		//重算账单汇总
		refreshBillFee(billfFeeID);
	}

	/**
	 * Fills a bill from the first sheet of an Excel file. Column 0 of each row after the header
	 * holds a shipment code, and reading stops at the first blank code. Each code must name a
	 * shipment carried by the bill's account. The shipment's SHIPMENT fees and the LEGS fees of
	 * its legs are linked when they are not yet on any bill. The bill is then recomputed as in
	 * saveBillFeeDetail, without the driver lookup. Workbook read errors are printed and the
	 * recompute still runs.
	 */
	@Override
	public void importBillFeeDetail(File file,long billId) {
		Long startTime=System.currentTimeMillis();
		BillFee b=(BillFee) commonDao.load(BillFee.class, billId);
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			SimpleDateFormat sfd=new SimpleDateFormat("yyyy/MM/dd");
			for (int i = 1; i < sheet.getRows(); i++) {
				String shipmentCode=sheet.getCell(0, i).getContents();
				if (shipmentCode==null || shipmentCode.equals("")) {
					break;
				}
				//查找调度单
				List<Shipment> ss=
					commonDao.findByQuery(
							"from Shipment s "
							+"where s.code=:code "
							+"and s.carrier.id=:carrierId",
							new String[]{"code","carrierId"},
							new Object[]{shipmentCode,b.getAccount().getId()});
				if (ss.size()<=0) {
					// i is the zero-based sheet row, so i+1 is the row number a spreadsheet shows,
					// with the header as row 1.
					throw new BusinessException("第"+(i+1)+"行，调度单号不存在！");
				};
				// With several matches, the first in the returned list is used.
				Shipment s=ss.get(0);
				//把调度单费用填入账单
				List<Fee> fs1=commonDao.findByQuery(
						"from Fee f "
						+"where f.billId="+s.getId()+" "
						+"and f.billObject='SHIPMENT' "
						+"and f.billFee.id is null");
				for (Fee fee : fs1) {
					fee.setBillFee(b);
					commonDao.store(fee);
				}
				//把干线费用填入账单
				List<Legs> ls=commonDao.findByQuery(
						"from Legs l "
						+"where l.shipment.id="+s.getId());
				for (Legs l : ls) {
					List<Fee> fs2=commonDao.findByQuery(
							"from Fee f "
							+"where f.billId="+l.getId()+" "
							+"and f.billObject='LEGS' "
							+"and f.billFee.id is null");
					for (Fee fee : fs2) {
						fee.setBillFee(b);
						commonDao.store(fee);
					}
				}
			}
		} catch (BiffException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		//重算账单费用
		double payTurnover=0;
		//取得干线运费
		String sql=
			"select sum(l.turnover) from  Legs l "
		  + "where l.id in(select f.billId from Fee f where f.billObject='LEGS' and f.billFee.id="+billId+")";
		List list=commonDao.findByQuery(sql);
		if(list.size()>0 && list.get(0)!=null){
			payTurnover=(Double) list.get(0);
		}
		//汇总费用
		List<Object[]> objs = commonDao.findByQuery(
					              "select f.type,nvl(sum (f.totalFee),0) from Fee f " 
					            + " where f.billFee.id=:id "
					            + " group by f.type",
					            new String[]{"id"}, new Object[]{billId});
		for (Object[] obj : objs) {
			String type = obj[0]==null?"":(String) obj[0];
			if (type==null || type.equals("")) {
				b.setTurnover((Double) obj[1]);
			}else if (type.equals("IN")) {
				b.setTicketMat((Double) obj[1]);
			}else if (type.equals("OUT")) {
				b.setOutTicketMat((Double) obj[1]);
			}	
		}	
		//冗余干线运费
		b.setPayTurnover(payTurnover);
		b.setTotalFee(DoubleUtils.format3Fraction((b.getTicketMat()+b.getOutTicketMat()+b.getTurnover())));
		if (b.getPayOrReceive().equals("RECEIVE")) {
			b.setReciveFee(b.getTotalFee());
		}else {
			b.setPayFee(b.getTotalFee());
		}
		commonDao.store(b);
		Long endTime=System.currentTimeMillis();
		Long tempTime=endTime-startTime;
		System.out.println(tempTime);
	}
	/**
	 * Reaches the same links as importBillFeeDetail with native SQL, in a session it opens itself
	 * and closes in finally. It builds one quoted list of all codes. It updates the unbilled
	 * SHIPMENT fees of shipments that have those codes and the bill's carrier. It also updates the
	 * unbilled LEGS fees of legs whose shipment has one of those codes, with no carrier condition.
	 * The recompute afterwards matches importBillFeeDetail.
	 */
	@Override
	public void importBillFeeDetail2(File file,long billId) {
		Long startTime=System.currentTimeMillis();
		BillFee b=(BillFee) commonDao.load(BillFee.class, billId);
		Session session=null;
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			SimpleDateFormat sfd=new SimpleDateFormat("yyyy/MM/dd");
			StringBuffer sb=new StringBuffer();
			String code = "";
			session=((HibernateDaoSupport)commonDao).getSessionFactory().openSession();
			
			for (int i = 1; i < sheet.getRows(); i++) {
				String shipmentCode=sheet.getCell(0, i).getContents();
				if(shipmentCode==null || shipmentCode.equals("") ) break;
				//单引号转义后拼入SQL
				code=sb.append("'").append(shipmentCode.replace("'", "''")).append("'").append(",").toString();
				code=code.substring(0,code.length()-1);
			}
			String sql=
					  "select f.id from BMS_FEE f "
					+ "where f.BILL_ID in (select s.id from TMS_SHIPMENT s where s.code in ("+code+") and s.CARRIER_ID="+b.getAccount().getId()+") and f.BILL_OBJECT='SHIPMENT' and f.BILLFEE_ID is null ";
			Query query=session.createSQLQuery(sql);
			List<Long> list=query.list();
			//更新shipment的账单费用
			if(list.size()>0){
				// List.toString gives text such as "[1, 2]", and stripping the brackets leaves "1,
				// 2" for the in list.
				String fid=StringUtils.strip(list.toString(), "[]");				
				String update_sql=" update BMS_FEE f set f.BILLFEE_ID="+b.getId()+" where f.id in("+fid+") ";
				int num=session.createSQLQuery(update_sql).executeUpdate();
				System.out.println("shipment："+num);
			}
			//更新leg的账单费用
			String sql2="select f.id from BMS_FEE f "
					+"where f.BILL_ID in (select l.id from TMS_LEGS l where l.SHIPMENT_ID in (select s.id from TMS_SHIPMENT s where s.code in ("+code+"))) and f.BILL_OBJECT='LEGS' and f.BILLFEE_ID is null  ";
			Query query2=session.createSQLQuery(sql2);
			List<Long> list2=query2.list();
			if(list2.size()>0){
				String fid=StringUtils.strip(list2.toString(), "[]");				
				String update_sql2=" update BMS_FEE f set f.BILLFEE_ID="+b.getId()+" where f.id in("+fid+") ";
				int num2=session.createSQLQuery(update_sql2).executeUpdate();
				System.out.println("leg："+num2);
			}
		} catch (BiffException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (session!=null) {
				session.close();
			}
		}
		//重算账单费用
		double payTurnover=0;
		//取得干线运费
		String sql=
			"select sum(l.turnover) from  Legs l "
		  + "where l.id in(select f.billId from Fee f where f.billObject='LEGS' and f.billFee.id="+billId+")";
		List list=commonDao.findByQuery(sql);
		if(list.size()>0 && list.get(0)!=null){
			payTurnover=(Double) list.get(0);
		}
		//汇总费用
		List<Object[]> objs = commonDao.findByQuery(
					              "select f.type,nvl(sum (f.totalFee),0) from Fee f " 
					            + " where f.billFee.id=:id "
					            + " group by f.type",
					            new String[]{"id"}, new Object[]{billId});
		for (Object[] obj : objs) {
			String type = obj[0]==null?"":(String) obj[0];
			if (type==null || type.equals("")) {
				b.setTurnover((Double) obj[1]);
			}else if (type.equals("IN")) {
				b.setTicketMat((Double) obj[1]);
			}else if (type.equals("OUT")) {
				b.setOutTicketMat((Double) obj[1]);
			}	
		}	
		//冗余干线运费
		b.setPayTurnover(payTurnover);
		b.setTotalFee(DoubleUtils.format3Fraction((b.getTicketMat()+b.getOutTicketMat()+b.getTurnover())));
		if (b.getPayOrReceive().equals("RECEIVE")) {
			b.setReciveFee(b.getTotalFee());
		}else {
			b.setPayFee(b.getTotalFee());
		}
		commonDao.store(b);
		Long endTime=System.currentTimeMillis();
		Long tempTime=endTime-startTime;
		System.out.println(tempTime);
	}
	
	/**
	 * Builds carrier pay bills from a sheet whose columns are carrier name, shipment code,
	 * customer order number, project, period and remark. Reading starts after the header row and
	 * runs to the last row. Each row needs a shipment code or a customer order number, plus an
	 * existing carrier organization that is not a platform. A row with only a shipment code adds
	 * that shipment's unbilled SHIPMENT fees for the carrier. A row with a customer order number
	 * adds the unbilled LEGS fees of every leg of that order for the carrier, through one
	 * saveBillFeeDetail call per leg.
	 */
	@Override
	public void reconciliationImport(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			int i=1;		
			String name;
			while (i < sheet.getRows()) {
				//承运商名称
				name=sheet.getCell(0, i).getContents();
				//调度单号
				String code=sheet.getCell(1, i).getContents();
				//客户单号
				String customerOrderNO=sheet.getCell(2, i).getContents();
				//项目编号
				String project=sheet.getCell(3, i).getContents();
				//期间
				String month=sheet.getCell(4, i).getContents();
				//备注
				String description=sheet.getCell(5, i).getContents();			
				// There is no blank-row stop, so any counted row with both of these columns empty
				// raises this error.
				if (
						(code == null || code.length() <= 0)
					 && (customerOrderNO==null || customerOrderNO.length()<=0)
					) {
					throw new BusinessException("第"+(i+1)+"行，"
							+ "调度单号和客户单号二选一必填即可!");
				}
				
				Organization account=null;
				// The name is matched after trimming, and the first match wins when several
				// carriers share it.
				List<Organization> Organizations=commonDao.findByQuery(" from Organization org where 1=1 and org.name=:name  and org.bePlatForm=false and (org.beCarrier=true or org.beInCarrier=true ) ",new String[]{"name"},new Object[]{name.trim()});
				if(Organizations.size()>0){
					account= Organizations.get(0);
				}else{
					throw new BusinessException("第"+(i+1)+"行，"+name+"承运商不存在!");
				}
				
				BillFee billFee=null;
				// Rows that share a project and carrier reuse the first bill with them. Otherwise a
				// new PAY bill is created with that row's period, carrier and description.
				List<BillFee> BillFees=commonDao.findByQuery(" from BillFee bf where bf.project=:project and bf.account.id=:accountId ",new String[]{"project","accountId"},new Object[]{project,account.getId()});
				if(BillFees.size()>0){
					billFee= BillFees.get(0);
				}else{
					billFee=(BillFee) EntityFactory.getEntity(BillFee.class);
					// A code with the PZD prefix is generated only when the new entity has none.
					if(billFee.getCode()==null || billFee.getCode().length()<=0){
						billFee.setCode(sequenceGenerater.generateSequence("PZD"+sdf.format(new Date()), 3));
					}
					billFee.setStatus("OPEN");
					billFee.setPlatForm(PlatFormHolder.getPlatForm());
					billFee.setWarehouse(WarehouseHolder.getWarehouse());
					billFee.setOperator(UserHolder.getUser().getName());
					billFee.setOperatorDate(new Date());
					billFee.setSalesMan(account.getCarPeople());
					billFee.setMonth(month);
					billFee.setAccount(account);
					billFee.setDescription(description);
					billFee.setPayOrReceive("PAY");
					billFee.setProject(project);
					commonDao.store(billFee);
					//添加操作记录
					operationHisManager.storeOperationHis(billFee.getId(), billFee.getCode(), null, null,
							"结费管理-对账维护", "导入", "OPEN", "OPEN", 0, 0, 0, 0, billFee.getDescription(), "TMS");
				}
				
				System.out.println(billFee.getId());
				
				// Shipment path: a shipment code is present and the customer order number is
				// empty.
				if (code != null && code.length() > 0
						&& (customerOrderNO==null || customerOrderNO.length()<=0) 
					) {
					Shipment shipment=null;
					// The shipment is matched by code alone; the fee query below then limits to
					// fees of this carrier.
					List<Shipment> Shipments=commonDao.findByQuery(" from Shipment s where s.code=:code ",new String[]{"code"},new Object[]{code.trim()});
					if(Shipments.size()>0){
						shipment= Shipments.get(0);
					}else{
						throw new BusinessException("第"+(i+1)+"行，"+code+"调度单号不存在!");
					}
					List<Long> feeId=commonDao.findByQuery("select fee.id from Fee fee where " 
						+" fee.billFee.id is null " 
						+" and fee.billObject='SHIPMENT' "
						+" and fee.account.id=:accountId and " 
						+" fee.billId=:billId "
						+"    ",
						new String[]{"accountId","billId"}, new Object[]{account.getId(),shipment.getId()});
					saveBillFeeDetail(feeId,billFee.getId());
				}else if(	(customerOrderNO!=null && customerOrderNO.length() > 0 ) 
						&& (code == null || code.length()<=0)
						||(customerOrderNO!=null && customerOrderNO.length() > 0 ) 
						&& (code != null && code.length()>0)
						){
					// The branch condition reduces to a non-empty customer order number, so a
					// shipment code on the same row is ignored here.
					Order order=null;
					// The order is looked up by customer order number without trimming, unlike the
					// code and the name; the first match is used.
					List<Order> Orders=commonDao.findByQuery(" from Order o where o.customerOrderNO=:customerOrderNO ",new String[]{"customerOrderNO"},new Object[]{customerOrderNO});
					if(Orders.size()>0){
						order= Orders.get(0);
					}else{
						throw new BusinessException("第"+(i+1)+"行，"+customerOrderNO+"客戶订单号不存在!");
					}
					List<Legs> Legs=commonDao.findByQuery(" from Legs l where l.order.id=:orderId ",new String[]{"orderId"},new Object[]{order.getId()});
					if(Legs.size()>0){
						for(Legs leg: Legs){
							List<Long> feeId=commonDao.findByQuery("select fee.id from Fee fee where " 
								+" fee.billFee.id is null " 
								+" and fee.billObject='LEGS' "
								+" and fee.account.id=:accountId and " 
								+" fee.billId=:billId "
								+"    ",
								new String[]{"accountId","billId"}, new Object[]{account.getId(),leg.getId()});
							saveBillFeeDetail(feeId,billFee.getId());
						}
					}
				}
				
				i++;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Business errors, the row messages above included, pass through unchanged; any other
			// exception is wrapped with its message.
			if (ex instanceof BusinessException) {
				throw (BusinessException) ex;
			}
			throw new BusinessException(ex.getMessage());
		}
		
	}
	
	
}
