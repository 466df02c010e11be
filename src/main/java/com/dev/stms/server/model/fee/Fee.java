/*
 * Holds one fee record as a mutable bean built on Entity. Amounts and counts are doubles or ints,
 * dates are java.util.Date, and references point to the reimbursement, bill, departments, customer
 * Organization, Structure account, fee type, warehouse, invoice applications and project customer
 * it belongs to. Every accessor only reads or writes its own field, so no amount is computed here
 * and setting one value never updates another. Only beApply starts at something other than its
 * Java default: a new Fee reports true. Callers that change price, quantity, tax or links must set
 * any dependent fields themselves.
 */
package com.dev.stms.server.model.fee;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.organization.ProjectCustomer;
import com.dev.stms.server.model.order.Department;
import com.dev.swms.server.model.base.Structure;
import com.dev.swms.server.model.base.Warehouse;

import java.util.Date;

/**
 * 费用实体类
 */
public class Fee extends Entity {

    /**
     * Fixed stream version id for Java serialization; changing it makes Fee objects written under
     * the old id fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 单号
     */
    private String billCode;

    /**
     * 此费用归属的单子id
     */
    private Long billId;

    /**
     * 业务对象
     */
    private String billObject;

    /**
     * 归属哪一张报销单
     */
    private Reimbursemengt reimbursemengt;
    /**
     * 归属哪张账单
     */
    private BillFee billFee;

    /**
     * 归属部门
     */
    private Department department;

    /**
     * 一级部门
     */
    private Department generalDepartment;

    /**
     * 账户(归属客户账户)
     */
    private Organization account;
    
    /**
     * 仓储系统归属账户
     */
    private Structure wmsAccount;

    /**
     * 类型
     */
    private String type;

    /**
     * 发票类型
     */
    private String invoiceType;

    /**
     * 发票编号
     */
    private String invoiceNo;
    /**
     * 归属费用项
     */
    private FeeType feeName;
    /**
     * 单价
     */
    private double price;
    /**
     * 数量
     */
    private double quantity;

    /**
     * 状态
     */
    private String status;
    /**
     * 总费用
     */
    private double totalFee;

    /**
     * 税费
     */
    private double taxFee;
    /**
     * 税
     */
    private double tax;
    /**
     * 费用日期
     */
    private Date feeDate;
    /**
     * 发票信息
     */
    private String invoiceInfo;
    /**
     * 凭证号
     */
    private String voucherNo;
    /**
     * 现金费用
     */
    private double cashFee;
    /**
     * 现金提交人
     */
    private String cashPerson;
    /**
     * 现金提交时间
     */
    private Date cashTime;
    /**
     * 操作员
     */
    private String operator;

    /**
     * 操作时间
     */
    private Date operatorDate;
    /**
     * 开票日期
     */
    private Date invoiceTime;
    /**
     * 提现日期
     */
    private Date withdrawalDate;
    /**
     * 提现单号
     */
    private String withdrawalNo;
    /**
     * 备注
     */
    private String description;
    /**
     * 是否已报销
     */
    private boolean byReimbursemengt;
    /**
     * 应付或应收
     */
    private String payOrReceive;
    /**
     * 单位
     */
    private String unit;
    /**
     * 复核
     */
    private String review;
    /**
     * 复核时间
     */
    private Date reviewDate;
    /**
     * 备注
     */
    private String remark;

    /**
     * 平台
     */
    private Organization platForm;
    /**
     * 归属仓库
     */
    private Warehouse warehouse;
    
    /**
     * 任务id
     */
    private Long orderId;

    /**
     * 总运单号
     */
    private String totalWaybill;
    /**
     * 分运单号
     */
    private String divideWaybill;
    /**
     * 是否申请开票
     */
    private boolean beApply = Boolean.TRUE;

    /**
     * 已申请开票的发票详情
     */
    private ApplyBillDetail applyBillDetail;

    /**
     * 申请开票的金额
     */
    private double applyFee;

    /**
     * 不含税金额
     */
    private double noTaxFee = 0D;

    /**
     * 税率ID
     */
    private String rateId;

    /**
     * 是否金额分摊
     */
    private boolean beShare;

    /**
     * 报销模式
     */
    private String reimbursemengtMode;

    /**
     * 费用确认标记
     */
    private String checkFee;
    /**
     * 入库日期
     */
    private Date inDate;
    /**
     * 库内天数
     */
    private int invAge;
    /**
     * 库存数量
     */
    private double invQty;
    /**
     * 重量
     */
    private double invWeight;

    /**
     * 体积
     */
    private double invVolume;
    /**
     * 仓租天数
     */
    private int feeAge;

    /**
     * 归属的月度开票申请明细
     */
    private ApplyMonthDetail applyMonthDetail;

    /**
     * 子任务的id
     */
    private Long branchOrderId;

    /**
     * 货运站
     */
    private String freightStstion;

    /**
     * 修改描述
     */
    private String updatedes;
    /**
     * 报销费用金额
     */
    private double reimbursemengtFee;

    /**
     * 归属项目客户
     */
    private ProjectCustomer projectCustomer;

    /**
     * 来源ID
     */
    private String sourceId;

    /**
     * 归属部门：（费用所归属的部门）
     */
    private String belongDep;
    
    /**
     * Returns true for a freshly built Fee because the field is initialised from Boolean.TRUE,
     * which unboxes to true; every other boolean flag here starts false.
     */
    public boolean isBeApply() {
		return beApply;
	}

	/**
	 * Stores the flag as given; it does not touch applyFee, applyBillDetail or applyMonthDetail,
	 * so clearing it leaves any recorded application links in place.
	 */
	public void setBeApply(boolean beApply) {
		this.beApply = beApply;
	}

	/**
	 * Plain stored amount, 0.0 until set; nothing here ties it to totalFee, so applyFee 120
	 * against totalFee 100 is accepted as is.
	 */
	public double getApplyFee() {
		return applyFee;
	}

	public void setApplyFee(double applyFee) {
		this.applyFee = applyFee;
	}

	public String getBelongDep() {
        return belongDep;
    }

    public void setBelongDep(String belongDep) {
        this.belongDep = belongDep;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Returns the stored ProjectCustomer reference itself, not a copy; it is null until set and
     * independent of account.
     */
    public ProjectCustomer getProjectCustomer() {
        return projectCustomer;
    }

    public void setProjectCustomer(ProjectCustomer projectCustomer) {
        this.projectCustomer = projectCustomer;
    }

    /**
     * Kept apart from totalFee and cashFee: setting it changes neither, and the byReimbursemengt
     * flag stays as it was.
     */
    public double getReimbursemengtFee() {
        return reimbursemengtFee;
    }

    public void setReimbursemengtFee(double reimbursemengtFee) {
        this.reimbursemengtFee = reimbursemengtFee;
    }

    public String getUpdatedes() {
        return updatedes;
    }

    public void setUpdatedes(String updatedes) {
        this.updatedes = updatedes;
    }

    public String getFreightStstion() {
        return freightStstion;
    }

    public void setFreightStstion(String freightStstion) {
        this.freightStstion = freightStstion;
    }

    /**
     * Boxed Long, so null until set; unboxing a null value into a long throws
     * NullPointerException. It is stored independently of orderId.
     */
    public Long getBranchOrderId() {
        return branchOrderId;
    }

    public void setBranchOrderId(Long branchOrderId) {
        this.branchOrderId = branchOrderId;
    }

    /**
     * Set independently of applyBillDetail; a fee can hold both, one or neither of the two
     * application links.
     */
    public ApplyMonthDetail getApplyMonthDetail() {
        return applyMonthDetail;
    }

    public void setApplyMonthDetail(ApplyMonthDetail applyMonthDetail) {
        this.applyMonthDetail = applyMonthDetail;
    }

    public String getInvoiceInfo() {
        return invoiceInfo;
    }

    public void setInvoiceInfo(String invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    public double getInvQty() {
        return invQty;
    }

    public void setInvQty(double invQty) {
        this.invQty = invQty;
    }

    public double getInvWeight() {
        return invWeight;
    }

    public void setInvWeight(double invWeight) {
        this.invWeight = invWeight;
    }

    public double getInvVolume() {
        return invVolume;
    }

    public void setInvVolume(double invVolume) {
        this.invVolume = invVolume;
    }

    /**
     * Stored count, not derived from inDate or invAge; a Fee with inDate set and feeAge never set
     * still reports 0.
     */
    public int getFeeAge() {
        return feeAge;
    }

    public void setFeeAge(int feeAge) {
        this.feeAge = feeAge;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it changes this Fee's
     * inDate; the same holds for every Date getter in this class.
     */
    public Date getInDate() {
        return inDate;
    }

    public void setInDate(Date inDate) {
        this.inDate = inDate;
    }

    public int getInvAge() {
        return invAge;
    }

    public void setInvAge(int invAge) {
        this.invAge = invAge;
    }

    /**
     * Plain string mark with no default, so null means never set; no allowed values are enforced
     * here.
     */
    public String getCheckFee() {
        return checkFee;
    }

    public void setCheckFee(String checkFee) {
        this.checkFee = checkFee;
    }

	/**
	 * A Structure held apart from the Organization in account; nothing here keeps the two in
	 * agreement.
	 */
	public Structure getWmsAccount() {
		return wmsAccount;
	}

	public void setWmsAccount(Structure wmsAccount) {
		this.wmsAccount = wmsAccount;
	}

	public String getReimbursemengtMode() {
        return reimbursemengtMode;
    }

    public void setReimbursemengtMode(String reimbursemengtMode) {
        this.reimbursemengtMode = reimbursemengtMode;
    }

    /**
     * False by default; setting it only records the flag and changes no amount on this or any
     * other fee.
     */
    public boolean isBeShare() {
        return beShare;
    }

    public void setBeShare(boolean beShare) {
        this.beShare = beShare;
    }

    public String getRateId() {
        return rateId;
    }

    public void setRateId(String rateId) {
        this.rateId = rateId;
    }

    /**
     * Returns the stored value, which stays 0.0 until set: with totalFee 106 and taxFee 6,
     * noTaxFee still reads 0 rather than 100 unless a caller writes 100.
     */
    public double getNoTaxFee() {
        return noTaxFee;
    }

    public void setNoTaxFee(double noTaxFee) {
        this.noTaxFee = noTaxFee;
    }

    public ApplyBillDetail getApplyBillDetail() {
        return applyBillDetail;
    }

    public void setApplyBillDetail(ApplyBillDetail applyBillDetail) {
        this.applyBillDetail = applyBillDetail;
    }

    /**
     * Null until set, like billId and branchOrderId; the three ids are independent and no setter
     * cross-checks them.
     */
    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Organization getPlatForm() {
        return platForm;
    }

    public void setPlatForm(Organization platForm) {
        this.platForm = platForm;
    }

    public Warehouse getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(Warehouse warehouse) {
        this.warehouse = warehouse;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public Date getReviewDate() {
        return reviewDate;
    }

    public void setReviewDate(Date reviewDate) {
        this.reviewDate = reviewDate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Independent of the reimbursemengt reference: attaching a Reimbursemengt through
     * setReimbursemengt leaves this false, and setting this true needs no reference.
     */
    public boolean isByReimbursemengt() {
        return byReimbursemengt;
    }

    public void setByReimbursemengt(boolean byReimbursemengt) {
        this.byReimbursemengt = byReimbursemengt;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    /**
     * Boxed Long, null for a fee not yet tied to a bill; billCode is stored separately, so the id
     * and the code can disagree.
     */
    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public String getBillObject() {
        return billObject;
    }

    public void setBillObject(String billObject) {
        this.billObject = billObject;
    }

    /**
     * Returns the referenced Reimbursemengt or null; the same object is returned, so changes made
     * to it are seen through this Fee.
     */
    public Reimbursemengt getReimbursemengt() {
        return reimbursemengt;
    }

    public void setReimbursemengt(Reimbursemengt reimbursemengt) {
        this.reimbursemengt = reimbursemengt;
    }

    public BillFee getBillFee() {
        return billFee;
    }

    public void setBillFee(BillFee billFee) {
        this.billFee = billFee;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public Department getGeneralDepartment() {
        return generalDepartment;
    }

    public void setGeneralDepartment(Department generalDepartment) {
        this.generalDepartment = generalDepartment;
    }

    public Organization getAccount() {
        return account;
    }

    public void setAccount(Organization account) {
        this.account = account;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    /**
     * Returns the FeeType object, not a name string; it is null until set, so callers reading its
     * fields must check for null.
     */
    public FeeType getFeeName() {
        return feeName;
    }

    public void setFeeName(FeeType feeName) {
        this.feeName = feeName;
    }

    /**
     * Unit price only; setPrice and setQuantity do not recompute totalFee, so price 2.5 and
     * quantity 4 leave totalFee at whatever was last set rather than 10.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Stored as a double, so sums of amounts behave as binary floating point, e.g. 0.1 plus 0.2
     * gives 0.30000000000000004; round before comparing totals for equality.
     */
    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public double getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(double taxFee) {
        this.taxFee = taxFee;
    }

    /**
     * tax and taxFee are two separate doubles; neither setter updates the other or totalFee.
     */
    public double getTax() {
        return tax;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public Date getFeeDate() {
        return feeDate;
    }

    public void setFeeDate(Date feeDate) {
        this.feeDate = feeDate;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    /**
     * Cash amount stored on its own; cashPerson and cashTime are separate fields and are not
     * filled in when this is set.
     */
    public double getCashFee() {
        return cashFee;
    }

    public void setCashFee(double cashFee) {
        this.cashFee = cashFee;
    }

    public String getCashPerson() {
        return cashPerson;
    }

    public void setCashPerson(String cashPerson) {
        this.cashPerson = cashPerson;
    }

    public Date getCashTime() {
        return cashTime;
    }

    public void setCashTime(Date cashTime) {
        this.cashTime = cashTime;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Date getOperatorDate() {
        return operatorDate;
    }

    public void setOperatorDate(Date operatorDate) {
        this.operatorDate = operatorDate;
    }

    public Date getInvoiceTime() {
        return invoiceTime;
    }

    public void setInvoiceTime(Date invoiceTime) {
        this.invoiceTime = invoiceTime;
    }

    public Date getWithdrawalDate() {
        return withdrawalDate;
    }

    public void setWithdrawalDate(Date withdrawalDate) {
        this.withdrawalDate = withdrawalDate;
    }

    public String getWithdrawalNo() {
        return withdrawalNo;
    }

    public void setWithdrawalNo(String withdrawalNo) {
        this.withdrawalNo = withdrawalNo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Free-form string; FeePayReceive in this package defines the values "RECEIVE" and "PAY", and
     * the setter accepts any other string, including null, without checking.
     */
    public String getPayOrReceive() {
        return payOrReceive;
    }

    public void setPayOrReceive(String payOrReceive) {
        this.payOrReceive = payOrReceive;
    }

    public String getTotalWaybill() {
        return totalWaybill;
    }

    /**
     * totalWaybill and divideWaybill are independent strings; nothing here links a divideWaybill
     * number to its totalWaybill number.
     */
    public void setTotalWaybill(String totalWaybill) {
        this.totalWaybill = totalWaybill;
    }

    public String getDivideWaybill() {
        return divideWaybill;
    }

    public void setDivideWaybill(String divideWaybill) {
        this.divideWaybill = divideWaybill;
    }
}
