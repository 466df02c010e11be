/*
 * Manages branch orders under an order and the fees tied to them: it saves a branch order, deletes
 * branch orders with their fees, and imports extra fees from an Excel sheet. Fees point to a
 * branch order only through a branchOrderId value, so saving and deleting look fees up by that id.
 * The import reads the sheet twice. The first pass validates each row and throws on the first
 * problem; the second creates a Fee for each positive amount through addBranchOrderFee and stores
 * the branch order. Fee types and new fees belong to the platform in PlatFormHolder.
 */
package com.dev.stms.server.service.order.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.BranchOrder;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.order.BranchOrderManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.io.File;
import java.util.Date;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import org.springframework.transaction.annotation.Transactional;

/**
 * Each public write method is transactional, so a runtime exception anywhere in it undoes every
 * fee and branch order change made during that call.
 */
public class DefaultBranchOrderManager extends DefaultBaseManager
implements BranchOrderManager {

protected final FeeManager feeManager;
protected final TmsOperationHisManager operationHisManager;

public DefaultBranchOrderManager(FeeManager feeManager,
		TmsOperationHisManager operationHisManager) {
	super();
	this.feeManager = feeManager;
	this.operationHisManager = operationHisManager;
}
@Override
@Transactional
public void storeBranchOrder(Long orderid, BranchOrder branchorder) {
	// An existing branch order may have new master or sub bill numbers, so every fee carrying its
	// id gets the current numbers copied into totalWaybill and divideWaybill.
	if (!branchorder.isNew()) {
		List<Fee> fs=commonDao.findByQuery("from Fee f where f.branchOrderId=:branchOrderId",
				new String[]{"branchOrderId"}, new Object[]{branchorder.getId()});
		for (Fee f : fs) {
				f.setTotalWaybill(branchorder.getRelateBill1());
				f.setDivideWaybill(branchorder.getRelateBill2());
		}
	} else {
		// Only a new branch order is attached to the order given by orderid; for an existing one,
		// orderid is not read.
		Order order = commonDao.load(Order.class, orderid);
			branchorder.setOrder(order);
			// 从托运单的第一段运输中取运单到分运单
			if (order.getOrderLegs().size() > 0) {
				// The first leg is whatever the legs collection's iterator yields first. With no
				// legs, the shipment is left as it was.
				branchorder.setShipment(order.getOrderLegs().iterator().next()
						.getShipment());
			}
	}
	// Both branches end with this store, so the fee updates and the branch order save share one
	// transaction.
	commonDao.store(branchorder);
}
@Override
@Transactional
public void delete(List<Long> ids) {
	// For each id, the fees pointing at it by branchOrderId are deleted first and then the branch
	// order itself; an id with no fees only deletes the branch order.
	for(Long id:ids){
		List<Fee> fs=commonDao.findByQuery("from Fee f where f.branchOrderId=:branchOrderId", new String[]{"branchOrderId"}, new Object[]{id});
		for(Fee f:fs){
			commonDao.delete(f);
		}
		commonDao.delete(load(BranchOrder.class, id));
	}
	
}
@Override
@Transactional
public void importBrachOrderFee(File file) {
		 // Runtime exceptions, including the row validation errors, pass through unchanged;
		 // checked exceptions from jxl while reading the workbook are wrapped below.
		 try {
		 Workbook workbook = Workbook.getWorkbook(file);
		 // Only the first sheet is read. Row 0 is treated as a header, since both passes start at
		 // row 1.
		 Sheet sheet = workbook.getSheet(0);
//		 				检验数据是否合法；
	    	for(int i=1;i<sheet.getRows();i++){
	    		// Column layout used by both passes: 2 transport order number, 3 supplier, 4
	    		// platform, 5 master bill, 6 sub bill, 7 quantity, 8 weight, 9 station, 10 to 16
	    		// the seven fee amounts, 17 in/out type, 18 tax rate, 19 reimbursement mode.
	    		String relateBill3=sheet.getCell(2, i).getContents();//运输订单号
	    		 if(relateBill3.equals("") || relateBill3==null){
	    			 throw new BusinessException("第"+i+"行"+"运输订单号不能为空！");
	    		 }else{
	    		    // The transport order number is matched against Legs.ecNo. When several legs
	    		    // match, the first result decides which order the row belongs to.
	    		    List<Legs> legss=commonDao.findByQuery("from Legs l where l.ecNo=:code", new String[]{"code"}, new Object[]{relateBill3});
	        	    if(legss.size()==0){
	        		   throw new BusinessException("第"+i+"行"+"运输订单号不存在！");
	        	    }
		    	Legs leg=legss.get(0);	
	    	    Order order=commonDao.load(Order.class, leg.getOrder().getId());   
	    	    String relateBill1=sheet.getCell(5, i).getContents();//获取主单号 
			    if(relateBill1==null || relateBill1.equals("")){
				  throw new BusinessException(relateBill1+"主单号不能为空！");
			    }else{
				    // The order id is written into the query text, while the bill numbers are
				    // bound as parameters. A blank sub bill cell matches on the master bill alone,
				    // so several branch orders may match and the first one is used when saving.
				    String hql=" from BranchOrder b where b.order.id="+order.getId()+" and  b.relateBill1=:relateBill1 ";
				    String relateBill2=sheet.getCell(6, i).getContents();
				    List<BranchOrder> branchOrders=null;
				    if(!relateBill2.equals("")&&!relateBill2.equals(null)){
					  hql+=" and b.relateBill2=:relateBill2";
					  branchOrders=commonDao.findByQuery(hql, new String[]{"relateBill1","relateBill2"}, new Object[]{relateBill1,relateBill2});
				      }else {
					   branchOrders=commonDao.findByQuery(hql, new String[]{"relateBill1"}, new Object[]{relateBill1});
				      }
				    if(branchOrders.size()==0){
					   throw new BusinessException("第"+i+"行"+relateBill1+"没找到该分运单！");
				    }
				
				    // A blank cell means no fee, and any other text must parse as a double,
				    // otherwise NumberFormatException aborts the import. Each nonzero amount,
				    // negative included, needs a fee type of that exact name on the current
				    // platform.
				    Double disposalFee=sheet.getCell(10, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(10, i).getContents());
				    if(disposalFee!=null && disposalFee!=0){
				       List<FeeType> feeTypes=getFeeType("处置费");
				       if(feeTypes.size()<=0){
					    throw new BusinessException("处置费,没有费用名称！");
				       }
				    }
				    Double excesssCharge=sheet.getCell(11, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(11, i).getContents());
				    if(excesssCharge!=null && excesssCharge!=0){
						List<FeeType> feeTypes=getFeeType("超重费");
						if(feeTypes.size()<=0){
		        		    throw new BusinessException("超重费,没有费用名称！");
						}
				    }
				    Double storageCharge=sheet.getCell(12, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(12, i).getContents());
				    if(storageCharge!=null && storageCharge!=0){
						List<FeeType> feeTypes=getFeeType("仓储费");
						if(feeTypes.size()<=0){
		        		    throw new BusinessException("仓储费,没有费用名称！");
						}
				    }
				    Double plateFee=sheet.getCell(13, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(13, i).getContents());
				    if(plateFee!=null && plateFee!=0){
						List<FeeType> feeTypes=getFeeType("垫板费");
						if(feeTypes.size()<=0){
		        		    throw new BusinessException("垫板费,没有费用名称！");
						}
				    }
				    Double extraFreight=sheet.getCell(14, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(14, i).getContents());
				    if(extraFreight!=null && extraFreight!=0){
						List<FeeType> feeTypes=getFeeType("待货费");
						if(feeTypes.size()<=0){
		        		    throw new BusinessException("待货费,没有费用名称！");
						}
				    }
				    Double returnFee=sheet.getCell(15, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(15, i).getContents());
				    if(returnFee!=null && returnFee!=0){
						List<FeeType> feeTypes=getFeeType("退货费");
						if(feeTypes.size()<=0){
		        		    throw new BusinessException("退货费,没有费用名称！");
						}
				    }
				    Double otherFee=sheet.getCell(16, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(16, i).getContents());
				    if(otherFee!=null && otherFee!=0){
						List<FeeType> feeTypes=getFeeType("其他费");
						if(feeTypes.size()<=0){
		        		    throw new BusinessException("其他费,没有费用名称！");
						}
				    }
			}
    	}
	 }
  
//					保存数据
    	   for(int i=1;i<sheet.getRows();i++){
    		sheet.getCell(0, i).getContents();
    		sheet.getCell(1, i).getContents();
    		// This pass repeats the first pass's lookups, which already proved that the leg,
    		// branch order and needed fee types exist, so the get(0) calls below only see rows
    		// that passed validation.
    		String relateBill3=sheet.getCell(2, i).getContents();//运输订单号
    	    List<Legs> legss=commonDao.findByQuery("from Legs l where l.ecNo=:code", new String[]{"code"}, new Object[]{relateBill3});
    	    Legs leg=legss.get(0);	
    	    Order order=commonDao.load(Order.class, leg.getOrder().getId());
    	    String supplierName=sheet.getCell(3, i).getContents();//供包厂
    	    String crossBorderName=sheet.getCell(4, i).getContents();//跨境平台
    	    String relateBill1=sheet.getCell(5, i).getContents();//主运单号
		    String hql=" from BranchOrder b where b.order.id="+order.getId()+" and  b.relateBill1=:relateBill1 ";
		    String relateBill2=sheet.getCell(6, i).getContents();//分运单号
		    List<BranchOrder> branchOrders=null;
		    if(!relateBill2.equals("")&&!relateBill2.equals(null)){
		        hql+=" and b.relateBill2=:relateBill2";
		        branchOrders=commonDao.findByQuery(hql, new String[]{"relateBill1","relateBill2"}, new Object[]{relateBill1,relateBill2});
		    }else{  
		    	branchOrders=commonDao.findByQuery(hql, new String[]{"relateBill1"}, new Object[]{relateBill1});
		    }	
		    BranchOrder branchOrder=branchOrders.get(0);
		    Double quantity=sheet.getCell(7, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(7, i).getContents());//外包件数
			Double weight=sheet.getCell(8, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(8, i).getContents());//外包重量
			String freightStstion=sheet.getCell(9, i).getContents();//国际/老件
			Double disposalFee=sheet.getCell(10, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(10, i).getContents());
		    Double excesssCharge=sheet.getCell(11, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(11, i).getContents());
		    Double storageCharge=sheet.getCell(12, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(12, i).getContents());
		    Double plateFee=sheet.getCell(13, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(13, i).getContents());
		    Double extraFreight=sheet.getCell(14, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(14, i).getContents());
		    Double returnFee=sheet.getCell(15, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(15, i).getContents());
		    Double otherFee=sheet.getCell(16, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(16, i).getContents());
		    // Type, reimbursement mode and station are mapped from their sheet labels to codes,
		    // for example 票内代垫 to IN and 现金 to CASH. Any other label is stored exactly as written.
		    String type=sheet.getCell(17, i).getContents();//"票内,票外"
		    // A blank tax cell means a rate of 0. A non-integer text such as 6.5 throws
		    // NumberFormatException.
		    int tax=sheet.getCell(18, i).getContents().equals("")?0:Integer.parseInt(sheet.getCell(18, i).getContents());//税率
		    String reimbursemengtMode=sheet.getCell(19, i).getContents();//reimbursementMode
		    if(type.equals("票内代垫")){
		    	type="IN";
			}else if(type.equals("票外代垫")){
				type="OUT";
			}
		    if(reimbursemengtMode.equals("支票")){
		    	reimbursemengtMode="CHECK";
			}else if(reimbursemengtMode.equals("现金")){
				reimbursemengtMode="CASH";
			}
			
		    if(freightStstion.equals("老")){
		    	freightStstion="OLD";
			}else if(freightStstion.equals("国际")){
				freightStstion="INTER";
			}
		    // Set before any fee is added, because addBranchOrderFee copies the branch order's
		    // freight station into each fee.
		    branchOrder.setFreightStstion(freightStstion);
		  
			// Only positive amounts create a fee and are recorded on the branch order; zero or
			// negative amounts pass validation but are skipped here. Only the disposal fee gets
			// the sheet's tax rate.
			if(disposalFee!=null && disposalFee>0){
				List<FeeType> feeTypes=getFeeType("处置费");
				if(feeTypes.size()>0){
					 addBranchOrderFee(order, branchOrder,disposalFee, type, tax, feeTypes.get(0), reimbursemengtMode);//处置费
				    branchOrder.setDisposalFee(disposalFee);
				 }
			    }
		    // This fee and the ones after it pass a tax rate of 0, so their tax part is formatted
		    // from 0 and their untaxed part from the whole total.
		    if(excesssCharge!=null && excesssCharge>0){
		    	FeeType feeType=null;
		    	List<FeeType> feeTypes=getFeeType("超重费");
		    	feeType=feeTypes.get(0);
			    addBranchOrderFee(order, branchOrder, excesssCharge, type, 0, feeType, reimbursemengtMode);//超重费
			    branchOrder.setExcesssCharge(excesssCharge);
			    }
			if(storageCharge!=null && storageCharge>0){
				FeeType feeType=null;
				List<FeeType> feeTypes=getFeeType("仓储费");
				feeType=feeTypes.get(0);
			    addBranchOrderFee(order, branchOrder,storageCharge, type, 0, feeType, reimbursemengtMode);//仓储费
			    branchOrder.setStorageCharge(storageCharge);
			 }
			if(plateFee!=null &&plateFee>0){
				FeeType feeType=null;
				List<FeeType> feeTypes=getFeeType("垫板费");
				feeType=feeTypes.get(0);
			    addBranchOrderFee(order, branchOrder, plateFee, type, 0, feeType, reimbursemengtMode);//垫板费
			    branchOrder.setPlateFee(plateFee);
			 }
			if(extraFreight!=null&&extraFreight>0){
				FeeType feeType=null;
				List<FeeType> feeTypes=getFeeType("待货费");
				feeType=feeTypes.get(0);
			    addBranchOrderFee(order, branchOrder, extraFreight, type, 0, feeType, reimbursemengtMode);//待货费
			    branchOrder.setExtraFreight(extraFreight);
			}
			if(returnFee!=null&&returnFee>0){
				FeeType feeType=null;
				List<FeeType> feeTypes=getFeeType("退货费");
				feeType=feeTypes.get(0);
			    addBranchOrderFee(order, branchOrder, returnFee, type, 0, feeType, reimbursemengtMode);//退货费
			    branchOrder.setReturnFee(returnFee);
			}
			if(otherFee!=null&&otherFee>0){
				FeeType feeType=null;
				List<FeeType> feeTypes=getFeeType("其他费");
				feeType=feeTypes.get(0);
			    addBranchOrderFee(order, branchOrder, otherFee, type, 0, feeType, reimbursemengtMode);//其他费
			    branchOrder.setOtherFee(otherFee);
			}
			// Stored once per row after all its fees are added. Importing the same row again adds
			// further Fee records, while the amount fields on the branch order are overwritten.
			commonDao.store(branchOrder);
    	}
		 }catch (Exception e) {
			 // Wrapping checked exceptions makes the method end with a runtime exception, which
			 // Spring's default rules roll back.
			 if (e instanceof RuntimeException) {
				 throw (RuntimeException) e;
			 }
			 throw new RuntimeException(e);
		}
}
/**
 * Returns every fee type with this exact name on the current platform. The import checks for an
 * empty result during validation and uses the first element when saving.
 */
List<FeeType> getFeeType(String feeName){
	return commonDao.findByQuery("from FeeType f where f.name=:name  and f.platForm.id=:platFormId",
			new String[]{"name","platFormId"}, new Object[]{feeName,PlatFormHolder.getPlatForm().getId()});
}
/**
 * 单个分运单的其他费添加（处置费，超重费等）
 * 
 * @param order
 *            外层的托运单
 * @param branchOrder
 *            要添加的分运单
 * @param totalFee
 *            金额
 * @param type
 *            "IN"，"OUT"
 * @param tax
 *            税率
 * @param feeType
 *            费用类型
 * @param reimbursemengtMode
 *            "CHECK"，"CASH"
 */
public void addBranchOrderFee(Order order, BranchOrder branchOrder,
		double totalFee, String type, int tax, FeeType feeType,String reimbursemengtMode) {
	Fee f = new Fee();
	f.setFeeName(feeType);
	f.setTotalFee(totalFee);
	f.setFreightStstion(branchOrder.getFreightStstion());
	f.setType(type);
	// Priced as a single ticket, so the price equals the total fee.
	f.setQuantity(1d);
	f.setStatus("CHECK");
	f.setReimbursemengtMode(reimbursemengtMode);
	f.setPrice(totalFee);
	f.setUnit("TICKET");
	// The branch order must already have an id, since only this value links the fee back;
	// storeBranchOrder and delete find fees through it.
	f.setBranchOrderId(branchOrder.getId());
	f.setBillId(order.getId());
	f.setBillCode(order.getRelateBill3());
	f.setBillObject("ORDER");
	// Requires a current user in UserHolder and a platform in PlatFormHolder on this thread.
	f.setOperator(UserHolder.getUser().getName());
	f.setOperatorDate(new Date());
	f.setPayOrReceive("RECEIVE");
	f.setPlatForm(PlatFormHolder.getPlatForm());
	f.setOrderId(order.getId());
	f.setTotalWaybill(branchOrder.getRelateBill1());
	f.setDivideWaybill(branchOrder.getRelateBill2());
	f.setFeeDate(new Date());
	// The account and general department come from the order's consignor and department, so the
	// order must have both.
	Organization org = (Organization) commonDao.load(Organization.class, order.getConsignor()
			.getId());
	Department generalDepartment = (Department) commonDao.load(Department.class, order
			.getDepartment().getId());
	f.setGeneralDepartment(generalDepartment);
	f.setAccount(org);
	f.setTax(tax);
	// Splits the tax-inclusive total: with a total of 106 and a tax rate of 6, the first untaxed
	// value is 106 / 1.06 = 100, and the tax part is 6 * 100 / 100 = 6, passed through
	// format2Fraction.
	f.setNoTaxFee(f.getTotalFee() / (1d + f.getTax() / 100d));
	f.setTaxFee(DoubleUtils.format2Fraction(f.getTax() * f.getNoTaxFee() / 100d));
	// The untaxed fee is then recomputed as the total minus the formatted tax part (106 - 6 =
	// 100), so both stored parts derive from the total rather than from the raw quotient.
	f.setNoTaxFee(DoubleUtils.format2Fraction(f.getTotalFee() - f.getTaxFee()));
	commonDao.store(f);
	}
}
