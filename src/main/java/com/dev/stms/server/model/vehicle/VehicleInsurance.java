/*
 * Holds one insurance record for a vehicle: bill code, insurer, insured amount, the date the
 * insurance was taken out, a from/to coverage window and linked fee records. Equality and hashing
 * use only the bill code and the vehicle, so two records sharing that pair count as one entry in a
 * set. judgeInsureDate is the only rule check: it throws a BusinessException carrying a message
 * key when the dates are out of order, and returns quietly otherwise.
 */
package com.dev.stms.server.model.vehicle;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.UpdateInfo;

import java.util.Date;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * VehicleInsurance entity.
 */

public class VehicleInsurance extends Entity {

    // Fields

    private static final long serialVersionUID = 1L;
    private String billCode;
    private String description;
    private String insuranceCompany;
    private Double sumsInsured;// 投保金额
    private Date insureDate;// 投保日期
    /**
     * Start of the coverage window: judgeInsureDate requires it to be no earlier than insureDate
     * and strictly before toDate.
     */
    private Date fromDate;
    private Date toDate;
    private UpdateInfo updateInfo;
    private Vehicle vehicle;
    /**
     * Not initialised here, so it reads null until setVehicleFees is called.
     */
    private Set<VehicleFee> vehicleFees;

    // Constructors
    public VehicleInsurance() {
    }

    // Property accessors
    public String getBillCode() {
        return this.billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getFromDate() {
        return this.fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public String getInsuranceCompany() {
        return this.insuranceCompany;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    public Date getInsureDate() {
        return this.insureDate;
    }

    public void setInsureDate(Date insureDate) {
        this.insureDate = insureDate;
    }

    public Date getToDate() {
        return this.toDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public Vehicle getVehicle() {
        return this.vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public Double getSumsInsured() {
        return sumsInsured;
    }

    public void setSumsInsured(Double sumsInsured) {
        this.sumsInsured = sumsInsured;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    @Override
    public boolean equals(Object other) {
        // A null argument fails the instanceof test and returns false, while a subclass instance
        // passes it.
        if (!(other instanceof VehicleInsurance))
            return false;
        VehicleInsurance castOther = (VehicleInsurance) other;

        // Only billCode and vehicle are compared, and EqualsBuilder treats two nulls as equal, so
        // two records on the same vehicle with null bill codes are equal whatever their dates or
        // amounts.
        return new EqualsBuilder()
                .append(billCode, castOther.billCode)
                .append(vehicle, castOther.vehicle)
                .isEquals();
    }

    @Override
    public int hashCode() {

        // Built from the same two fields as equals, so equal records hash alike. Changing billCode
        // or vehicle while the record is in a hash set leaves it under its old hash.
        return new HashCodeBuilder()
                .append(billCode)
                .append(vehicle)
                .toHashCode();
    }

    /**
     * Checks the insure date against the start date first, then the start date against the end
     * date, and throws at the first rule broken.
     */
    public void judgeInsureDate() {
        // Runs only when both dates are set. An insure date on the start day passes, because
        // compareTo gives 0. An insureDate of day 5 with a fromDate of day 1 gives a positive
        // result and throws.
        if (insureDate != null && fromDate != null && insureDate.compareTo(fromDate) > 0) {
            throw new BusinessException("insureDate.alread.invalid");
        } else if (fromDate.compareTo(toDate) >= 0) {
            throw new BusinessException("fromDate&toDate.invalid");
        }
    }

    public Set<VehicleFee> getVehicleFees() {
        return vehicleFees;
    }

    public void setVehicleFees(Set<VehicleFee> vehicleFees) {
        this.vehicleFees = vehicleFees;
    }

}
