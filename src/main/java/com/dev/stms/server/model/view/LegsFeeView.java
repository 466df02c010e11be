/*
 * Holds one segment fee row: its id, legs_id, the order fee it belongs to, the bill and bill
 * object, invoice text and invoice id, the apply bill, and the same fee fields, ysf through qtewf,
 * as BillFeeView. Each field is read and written only through its own get/set pair. Nothing sums
 * the amounts or ties one id to another. Unlike BillFeeView, it carries the invoice as a single
 * invoice_info String instead of a number plus company fields.
 */
package com.dev.stms.server.model.view;

import com.dev.energy.server.model.Entity;

/**
 * Extends Entity and adds no constructor, so all Long and String fields start null and all fees
 * start at 0.0.
 */
public class LegsFeeView extends Entity {
    /**
     * The same fixed serialVersionUID as BillFeeView and OrderFeeInfoView keeps the serialized
     * version constant when fields change.
     */
    private static final long serialVersionUID = 1L;
    // 运段ID
    private Long id;
    // 运段ID
    private Long legs_id;
    // 订单费用ID
    private Long fee_id;
    // 账单ID
    private Long bill_id;
    // 账单对象
    private String bill_object;
    // 发票信息
    private String invoice_info;
    // 费用ID
    private Long billfee_id;
    //申报单据ID
    private Long apply_bill_id;
    // 发票id
    private Long invoice_id;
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
     * id and legs_id are separate fields, and setting one leaves the other unchanged.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getLegs_id() {
        return legs_id;
    }

    public void setLegs_id(Long legs_id) {
        this.legs_id = legs_id;
    }

    /**
     * fee_id and billfee_id are both kept, and no method derives one from the other.
     */
    public Long getFee_id() {
        return fee_id;
    }

    public void setFee_id(Long fee_id) {
        this.fee_id = fee_id;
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
     * invoice_info is held as one String, and nothing here parses or splits it.
     */
    public String getInvoice_info() {
        return invoice_info;
    }

    public void setInvoice_info(String invoice_info) {
        this.invoice_info = invoice_info;
    }

    public Long getBillfee_id() {
        return billfee_id;
    }

    public void setBillfee_id(Long billfee_id) {
        this.billfee_id = billfee_id;
    }

    public Long getApply_bill_id() {
        return apply_bill_id;
    }

    public void setApply_bill_id(Long apply_bill_id) {
        this.apply_bill_id = apply_bill_id;
    }

    public Long getInvoice_id() {
        return invoice_id;
    }

    public void setInvoice_id(Long invoice_id) {
        this.invoice_id = invoice_id;
    }

    /**
     * Fee getters return the raw stored double, which is 0.0 when the setter was never called.
     */
    public double getYsf() {
        return ysf;
    }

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

    public double getQtewf() {
        return qtewf;
    }

    /**
     * qtewf is the last fee field, and no method here adds it to the others.
     */
    public void setQtewf(double qtewf) {
        this.qtewf = qtewf;
    }
}
