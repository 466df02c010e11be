/*
 * Carries one order's fee breakdown for one account: orderId, accountId, a payOrReceive marker and
 * a status, followed by a long list of separately named double fee amounts. Each field has its own
 * get/set pair and no method combines fields, so the class has no built-in total, validation or
 * call order. Unlike BillFeeView it declares no serialVersionUID. If instances are
 * Java-serialized, the version id is therefore computed from the class shape and changes whenever
 * fields or methods change.
 */
package com.dev.stms.server.model.view;

import com.dev.energy.server.model.Entity;

/**
 * Adds no constructor, so a new instance has null ids, null strings and every fee at 0.0.
 */
public class FeeNameView extends Entity {
    /**
     * Backing field for the overridden getId and setId; it stays null until setId runs.
     */
    private Long id;
    /**
     * 订单ID
     */
    private Long orderId;
    
    /**
     * payOrReceive is a free String. Nothing here limits it to particular values, so whatever the
     * caller passes is stored as given.
     */
    private String payOrReceive;
    
    /**
     * accountId is independent of orderId, and neither setter checks or changes the other.
     */
    private Long accountId;
    /**
     * 状态
     */
    private String status;
    /**
     * 应收款
     */
    private double ysf;
    /**
     * 应垫款 
     */
    private double ykf;
    /**
     * 开发费 
     */
    private double kff;
    
    /*
     * 代收费 
     */
    private double dsf;
    
    /**
     * 运材费 
     */
    private double ycf;
    
    /**
     * 仓运费 
     */
    private double cyf;
    
    /**
     * 手机费
     */
    private double sjf;
    /**
     * 包装费
     */
    private double byf;
    /**
     * 过路过桥过隧道费
     */
    private double gbf;
    /**
     * 交接费
     */
    private double jff;
    /**
     * 报关费
     */
    private double bgf;
    /**
     * 油料燃费(加油费)
     */
    private double ylrf;
    /**
     * 滤点费
     */
    private double ldf;
    /**
     * 报关(产验费)费用
     */
    private double bgcyf;
    /**
     * 提货费
     */
    private double thf;
    /**
     * 仓库费
     */
    private double ckf;
    
    /**
     * Behaves like the other fee fields: a primitive double that defaults to 0.0 and is reached
     * only through getHygwf and setHygwf.
     */
    private double hygwf;
    //港务费
    private double gwf;
    
    /**
     * Likewise defaults to 0.0 and is read and written only through getFzf and setFzf.
     */
    private double fzf;
    /**
     * 其他代垫费
     */
    private double qtddf;
    /**
     * 其他
     */
    private double qtf;

    /**
     * These accessors are declared ahead of getId, apart from the rest, but declaration order has
     * no effect on behavior.
     */
    public double getGwf() {
		return gwf;
	}
	public void setGwf(double gwf) {
		this.gwf = gwf;
	}
    
    /**
     * Overrides Entity's id accessor, so Entity-typed callers read this class's own id field.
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

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Every fee getter returns the stored double unchanged, with no rounding or scaling. A value
     * of 12.345 set through setYsf comes back as 12.345.
     */
    public double getYsf() {
        return ysf;
    }

    /**
     * As with every fee setter here, a negative or very large amount is stored as given, because
     * nothing checks the range.
     */
    public void setYsf(double ysf) {
        this.ysf = ysf;
    }

    public double getYkf() {
        return ykf;
    }

    public void setYkf(double ykf) {
        this.ykf = ykf;
    }

    public double getKff() {
        return kff;
    }

    public void setKff(double kff) {
        this.kff = kff;
    }

    public double getDsf() {
        return dsf;
    }

    public void setDsf(double dsf) {
        this.dsf = dsf;
    }

    public double getYcf() {
        return ycf;
    }

    public void setYcf(double ycf) {
        this.ycf = ycf;
    }

    public double getCyf() {
        return cyf;
    }

    public void setCyf(double cyf) {
        this.cyf = cyf;
    }

    public double getSjf() {
        return sjf;
    }

    public void setSjf(double sjf) {
        this.sjf = sjf;
    }

    public double getByf() {
        return byf;
    }

    public void setByf(double byf) {
        this.byf = byf;
    }

    public double getGbf() {
        return gbf;
    }

    public void setGbf(double gbf) {
        this.gbf = gbf;
    }

    public double getJff() {
        return jff;
    }

    public void setJff(double jff) {
        this.jff = jff;
    }

    public double getBgf() {
        return bgf;
    }

    public void setBgf(double bgf) {
        this.bgf = bgf;
    }

    public double getYlrf() {
        return ylrf;
    }

    public void setYlrf(double ylrf) {
        this.ylrf = ylrf;
    }

    public double getLdf() {
        return ldf;
    }

    public void setLdf(double ldf) {
        this.ldf = ldf;
    }

    public double getBgcyf() {
        return bgcyf;
    }

    public void setBgcyf(double bgcyf) {
        this.bgcyf = bgcyf;
    }

    public double getThf() {
        return thf;
    }

    public void setThf(double thf) {
        this.thf = thf;
    }

    public double getCkf() {
        return ckf;
    }

    public void setCkf(double ckf) {
        this.ckf = ckf;
    }

    public double getHygwf() {
        return hygwf;
    }

    public void setHygwf(double hygwf) {
        this.hygwf = hygwf;
    }

    public double getFzf() {
        return fzf;
    }

    public void setFzf(double fzf) {
        this.fzf = fzf;
    }

    public double getQtddf() {
        return qtddf;
    }

    public void setQtddf(double qtddf) {
        this.qtddf = qtddf;
    }

    public double getQtf() {
        return qtf;
    }

    /**
     * qtf is a separate bucket from qtddf, and nothing here folds one into the other.
     */
    public void setQtf(double qtf) {
        this.qtf = qtf;
    }

}
