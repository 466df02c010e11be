/*
 * Has the same fields, types and accessors as BillFeeView: bill, fee, apply, invoice and company
 * references plus the fees ysf through qtewf, all as independent get/set pairs with no
 * computation. The two classes share no supertype beyond Entity, so a row in one form cannot be
 * assigned to the other and must be copied field by field.
 */
package com.dev.stms.server.model.view;

import com.dev.energy.server.model.Entity;

/**
 * Adds no constructor, so all references start null and all fees start at 0.0.
 */
public class OrderFeeInfoView extends Entity {
    /**
     * A fixed serialVersionUID keeps the Java serialization version constant when fields are added
     * or removed.
     */
    private static final long serialVersionUID = 1L;
    // 发票ID
    private Long id;
    // 账单ID
    private Long bill_id;
    // 账单对象
    private String bill_object;
    // 费用ID
    private Long billfee_id;
    // 账单号
    private String bill_code;
    //申报单据ID
    private Long apply_bill_id;
    // 申报单据编号
    private String apply_code;
    // 发票id
    private Long invoice_id;
    // 发票单号
    private String invoice_no;
    // 开票方id
    private Long invoice_company_id;
    // 开票方
    private String company_name;
    // 运输费
    private double ysf;
    // 提货费
    private double thf;
    // 送货费
    private double shf;
    // 进仓（装）费
    private double jjf;
    // 代收（垫）费
    private double dsf;
    // 保险费
    private double bxf;
    // 单单费
    private double ddf;
    // 其他费
    private double qtf;
    // 其他（额外）费用
    private double qtewf;

    /**
     * Overrides Entity's id accessor. The id is null until setId is called.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getBill_id() {
        return bill_id;
    }

    public void setBill_id(Long bill_id) {
        this.bill_id = bill_id;
    }

    public String getBill_object() {
        return bill_object;
    }

    public void setBill_object(String bill_object) {
        this.bill_object = bill_object;
    }

    /**
     * billfee_id and bill_id are independent fields, and no setter checks or updates the other.
     */
    public Long getBillfee_id() {
        return billfee_id;
    }

    public void setBillfee_id(Long billfee_id) {
        this.billfee_id = billfee_id;
    }

    public String getBill_code() {
        return bill_code;
    }

    public void setBill_code(String bill_code) {
        this.bill_code = bill_code;
    }

    public Long getApply_bill_id() {
        return apply_bill_id;
    }

    public void setApply_bill_id(Long apply_bill_id) {
        this.apply_bill_id = apply_bill_id;
    }

    public String getApply_code() {
        return apply_code;
    }

    public void setApply_code(String apply_code) {
        this.apply_code = apply_code;
    }

    /**
     * invoice_id and invoice_no are stored separately. Setting one neither looks up nor changes
     * the other.
     */
    public Long getInvoice_id() {
        return invoice_id;
    }

    public void setInvoice_id(Long invoice_id) {
        this.invoice_id = invoice_id;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public Long getInvoice_company_id() {
        return invoice_company_id;
    }

    public void setInvoice_company_id(Long invoice_company_id) {
        this.invoice_company_id = invoice_company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    /**
     * A fee that was never set reads as 0.0, because the fields are primitive doubles.
     */
    public double getYsf() {
        return ysf;
    }

    /**
     * Passing a null Double throws NullPointerException during unboxing, and the previous value
     * stays.
     */
    public void setYsf(double ysf) {
        this.ysf = ysf;
    }

    public double getThf() {
        return thf;
    }

    public void setThf(double thf) {
        this.thf = thf;
    }

    public double getShf() {
        return shf;
    }

    public void setShf(double shf) {
        this.shf = shf;
    }

    public double getJjf() {
        return jjf;
    }

    public void setJjf(double jjf) {
        this.jjf = jjf;
    }

    public double getDsf() {
        return dsf;
    }

    public void setDsf(double dsf) {
        this.dsf = dsf;
    }

    public double getBxf() {
        return bxf;
    }

    public void setBxf(double bxf) {
        this.bxf = bxf;
    }

    public double getDdf() {
        return ddf;
    }

    public void setDdf(double ddf) {
        this.ddf = ddf;
    }

    public double getQtf() {
        return qtf;
    }

    public void setQtf(double qtf) {
        this.qtf = qtf;
    }

    /**
     * qtewf stays separate from qtf, and this class computes no total over the fee fields.
     */
    public double getQtewf() {
        return qtewf;
    }

    public void setQtewf(double qtewf) {
        this.qtewf = qtewf;
    }

}
