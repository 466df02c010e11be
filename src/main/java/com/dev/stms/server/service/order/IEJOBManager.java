/*
 * Declares the IEJOB service: saving and deleting records, attaching a fee and status to a record
 * by id, and importing two kinds of file.
 */
package com.dev.stms.server.service.order;

import com.dev.stms.server.model.complain.IEJOB;
import com.dev.stms.server.model.fee.Fee;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface IEJOBManager {
	
	/**
	 * 数据存储
	 * 
	 * @param iejob
	 */
	@Transactional
	public void saveIEJOB(IEJOB iejob);
	
	@Transactional
	public void deleteIEJOB(List<Long> ids);
	
	@Transactional
	public void saveFee(Fee fee, Long iejobId, String iejobStatus);
	
	@Transactional
	public void importHYBG(File file);
	
	@Transactional
	public void importIEJOB(File file);
	
	/**
	 * Overload of saveIEJOB that builds the record from separate field values instead of an IEJOB
	 * instance and returns the saved record. Many neighbouring parameters share a type, so callers
	 * must keep this positional order exactly.
	 */
	@Transactional
	public IEJOB saveIEJOB(String no, String orderNo, String invoiceNo, String ctnrNo, String shipNo, 
			String locNo, String headNo, String trailerNo, String accountPeriod, String portMark, 
			Date jobDate, 
			boolean isComplaint, boolean isPreBind, 
			boolean isEmptyInvoice, double orderOut, double orderIn, double actOut,  String sztCard,
			String trans, String loc, String cty, String contact, String phone,
			String opt, String wtUnit, String status, String statusName, String verifier,
			double totalWt, String comments, String type, String category,
			Date createTime, Date updateTime, 
			Date confirmTime, Date cancelTime, Date finishTime, Date reTime,
			Date foreCancelTime, Date reachTime, Date outGateTime,
			int sequence, String source, String feeNo, boolean isFinished, Date inGateTime,
			int ctnrCount, String dest, String deliverTo);

}
