/*
 * Holds one fee-allocation row. It has an id; Long references to a charge item, a fee record, an
 * apply-bill detail, an apply-month detail, a department, a consignor and a platform; a bill
 * object, fee time and service type; and one total_fee. Each field is set and read on its own
 * through a get/set pair. total_fee is stored as given, not summed from other values.
 */
package com.dev.stms.server.model.view;

import com.dev.energy.server.model.Entity;

import java.util.Date;

/**
 * Declares no serialVersionUID, unlike BillFeeView and LegsFeeView.
 */
public class FeeObjectView extends Entity {
    /**
     * 主键ID
     */
    private Long id;
    /**
     * 收费项目表ID
     */
    private Long reimbursemengt_id;
    /**
     * 费用ID
     */
    private Long billfee_id;
    /**
     * 申报单底下的明细ID
     */
    private Long apply_bill_detail_id;
    /**
     * 报销单底下明细的ID
     */
    private Long apply_month_detail_id;
    /**
     * 部门表ID
     */
    private Long department_id;
    /**
     * 机构表ID
     */
    private Long consignor_id;
    /**
     * 平台ID
     */
    private Long plat_id;
    /**
     * 账单对象
     */
    private String bill_object;
    /**
     * 收费时间
     */
    private Date fee_time;
    /**
     * 业务类型
     */
    private String service_type;
    /**
     * 总金额
     */
    private double total_fee;
    
    /**
     * Overrides Entity's id accessor, so the id comes from this class's own field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The accessor names keep the field's spelling reimbursemengt_id, so the bean property is
     * reimbursemengt_id as well. Renaming the field or the methods alone would break any lookup
     * that matches property names.
     */
    public Long getReimbursemengt_id() {
        return reimbursemengt_id;
    }

    public void setReimbursemengt_id(Long reimbursemengt_id) {
        this.reimbursemengt_id = reimbursemengt_id;
    }

    public Long getBillfee_id() {
        return billfee_id;
    }

    public void setBillfee_id(Long billfee_id) {
        this.billfee_id = billfee_id;
    }

    public Long getApply_bill_detail_id() {
        return apply_bill_detail_id;
    }

    public void setApply_bill_detail_id(Long apply_bill_detail_id) {
        this.apply_bill_detail_id = apply_bill_detail_id;
    }

    public Long getApply_month_detail_id() {
        return apply_month_detail_id;
    }

    public void setApply_month_detail_id(Long apply_month_detail_id) {
        this.apply_month_detail_id = apply_month_detail_id;
    }

    public Long getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(Long department_id) {
        this.department_id = department_id;
    }

    public Long getConsignor_id() {
        return consignor_id;
    }

    public void setConsignor_id(Long consignor_id) {
        this.consignor_id = consignor_id;
    }

    public Long getPlat_id() {
        return plat_id;
    }

    public void setPlat_id(Long plat_id) {
        this.plat_id = plat_id;
    }

    public String getBill_object() {
        return bill_object;
    }

    public void setBill_object(String bill_object) {
        this.bill_object = bill_object;
    }

    /**
     * Returns the stored Date object itself, not a copy. Calling setTime on the returned value
     * therefore also changes this view's fee_time.
     */
    public Date getFee_time() {
        return fee_time;
    }

    /**
     * Keeps a reference to the caller's Date, so later changes to that object show through. Null
     * is accepted and clears the time.
     */
    public void setFee_time(Date fee_time) {
        this.fee_time = fee_time;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    /**
     * total_fee is a primitive double, so an unset total reads as 0.0 rather than null.
     */
    public double getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(double total_fee) {
        this.total_fee = total_fee;
    }


}
