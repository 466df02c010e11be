/*
 * Holds four amounts for one record, receivefee, oh_qtf, leg_qtf and payfee, each a double with
 * its own getter and setter. No method relates them, so this class never nets receivable against
 * payable amounts. An unset amount reads as 0.0.
 */
package com.dev.stms.server.model.view;

import com.dev.energy.server.model.Entity;

/**
 * 到港后应付的费用
 */
public class OrderDaoguaView extends Entity {
    /**
     * Id
     */
    private Long id;
    /**
     * 应收买方实际金额
     */
    private double receivefee;
    /**
     * 应收买方实际的其他费用
     */
    private double oh_qtf;
    /**
     * 应收卖方实际其他费用
     */
    private double leg_qtf;
    /**
     * 应付卖方实际金额
     */
    private double payfee;

    /**
     * Id
     * 
     * @return
     */
    @Override
    public Long getId() {
        // Overrides Entity's id accessor. It returns null until setId runs.
        return id;
    }

    /**
     * Id
     * 
     * @param id
     */
    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 应收买方实际金额
     * 
     * @return
     */
    public double getReceivefee() {
        // Getters and setters are interleaved rather than kept in pairs, but each one touches only
        // its own field.
        return receivefee;
    }

    /**
     * 应收买方实际的其他费用
     * 
     * @return
     */
    public double getOh_qtf() {
        return oh_qtf;
    }

    /**
     * 应收买方实际金额
     * 
     * @param receivefee
     */
    public void setReceivefee(double receivefee) {
        this.receivefee = receivefee;
    }

    /**
     * 应收买方实际的其他费用
     * 
     * @param oh_qtf
     */
    public void setOh_qtf(double oh_qtf) {
        this.oh_qtf = oh_qtf;
    }

    /**
     * leg_qtf defaults to 0.0 and is independent of oh_qtf. Setting one leaves the other
     * unchanged.
     */
    public double getLeg_qtf() {
        return leg_qtf;
    }

    public void setLeg_qtf(double leg_qtf) {
        this.leg_qtf = leg_qtf;
    }

    /**
     * 应付卖方实际金额
     * 
     * @return
     */
    public double getPayfee() {
        // payfee is stored as given, and nothing here compares it with receivefee.
        return payfee;
    }

    /**
     * 应付卖方实际金额
     * 
     * @param payfee
     */
    public void setPayfee(double payfee) {
        this.payfee = payfee;
    }
}
