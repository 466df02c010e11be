/*
 * Holds a shorter fee breakdown for one order and account: orderId, payOrReceive, accountId,
 * billObject and status, then the fee amounts ysf, thf, xhf, shf, qtddf and qtf, each with a
 * get/set pair. No method relates one field to another, so this class computes no totals and runs
 * no checks. Names such as ysf, thf and qtf also appear in FeeNameView, but the classes share no
 * code, so values moving between them must be copied field by field.
 */
package com.dev.stms.server.model.view;

import com.dev.energy.server.model.Entity;

/**
 * Declares no serialVersionUID and no constructor, so a new instance starts with null references
 * and zero fees.
 */
public class KejFeeNameView extends Entity {
    /**
     * Backing field for the overridden id accessors; it is null until setId is called.
     */
    private Long id;
    /**
     * 订单ID
     */
    private Long orderId;
    
    /**
     * Stored exactly as the caller passes it. No value is checked or normalized.
     */
    private String payOrReceive;
    /*
     * 对应客户费用官方生成的发票ID
     */
    private Long accountId;
    /*
     * 对应账目名称的名称(供方名称)
     */
    private String billObject;
    
    /**
     * 状态
     */
    private String status;
    /**
     * 运输费
     */
    private double ysf;
    /**
     * 提货费 
     */
    private double thf;
    /**
     * 卸货费 
     */
    private double xhf;
    
    /*
     * 送货费 
     */
    private double shf;
    
    /**
     * 其它代垫费 
     */
    private double qtddf;
    
    /**
     * 其他 
     */
    private double qtf;
    
    /**
     * Overrides Entity's id accessor, so Entity-typed code reads this class's id field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getPayOrReceive() {
        return payOrReceive;
    }

    public void setPayOrReceive(String payOrReceive) {
        this.payOrReceive = payOrReceive;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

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

    /**
     * The accountId and billObject accessors come after the fee accessors. Declaration order does
     * not change behavior.
     */
    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getBillObject() {
        return billObject;
    }

    public void setBillObject(String billObject) {
        this.billObject = billObject;
    }

    /**
     * @return the xhf
     */
    public double getXhf() {
        // xhf, qtddf and qtf start at 0.0, like the other fees, until their setters run.
        return xhf;
    }

    /**
     * @param xhf the xhf to set
     */
    public void setXhf(double xhf) {
        this.xhf = xhf;
    }

    /**
     * @return the qtddf
     */
    public double getQtddf() {
        return qtddf;
    }

    /**
     * @param qtddf the qtddf to set
     */
    public void setQtddf(double qtddf) {
        this.qtddf = qtddf;
    }

    /**
     * @return the qtf
     */
    public double getQtf() {
        return qtf;
    }

    /**
     * @param qtf the qtf to set
     */
    public void setQtf(double qtf) {
        this.qtf = qtf;
    }

}
