/*
 * Describes one keep-new job on a vehicle: its type, begin and finish dates, three odometer
 * readings, the expense, a description and a set of detail lines. Equality and hashing are keyed
 * on the vehicle, the type and the begin date together. verifyDate is the only rule check and
 * throws a BusinessException under the key vehicleRepair.date.error when a finish date comes
 * before the begin date. The fields and checks match VehicleRepair, except that this class starts
 * with an empty detail set instead of null.
 */
package com.dev.stms.server.model.vehicle;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.UpdateInfo;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * VehicleKeepNew entity.
 */

public class VehicleKeepNew extends Entity {

    // Fields

    private static final long serialVersionUID = 1L;
    private Vehicle vehicle;
    private String type;
    private Date beginDate;
    private Date finishDate;
    /**
     * The three distances are primitive ints, so an unset reading is 0 rather than null.
     */
    private int currentDistance;
    private int lastRepairDistance;
    private int lastMaintainDistance;
    private double expense;
    private String description;
    private UpdateInfo updateInfo;
    /**
     * Starts as an empty HashSet, so detail lines can be added without a null check. setDetails
     * replaces this instance outright.
     */
    private Set<VehicleKeepNewDetail> details = new HashSet<>();

    // Constructors
    public VehicleKeepNew() {
    }

    // Property accessors
    public Date getBeginDate() {
        return this.beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public int getCurrentDistance() {
        return this.currentDistance;
    }

    public void setCurrentDistance(int currentDistance) {
        this.currentDistance = currentDistance;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getExpense() {
        return this.expense;
    }

    public void setExpense(double expense) {
        this.expense = expense;
    }

    public Date getFinishDate() {
        return this.finishDate;
    }

    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }

    public int getLastRepairDistance() {
        return this.lastRepairDistance;
    }

    public void setLastRepairDistance(int lastRepairDistance) {
        this.lastRepairDistance = lastRepairDistance;
    }

    /**
     * Returns a literal that matches the serialVersionUID field, so the two must be changed
     * together.
     */
    public static long getSerialVersionUID() {
        return 1L;
    }

    public int getLastMaintainDistance() {
        return lastMaintainDistance;
    }

    public void setLastMaintainDistance(int lastMaintainDistance) {
        this.lastMaintainDistance = lastMaintainDistance;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public Vehicle getVehicle() {
        return this.vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public Set<VehicleKeepNewDetail> getDetails() {
        return details;
    }

    public void setDetails(Set<VehicleKeepNewDetail> details) {
        this.details = details;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof VehicleKeepNew))
            return false;
        VehicleKeepNew castOther = (VehicleKeepNew) other;

        // Two jobs are equal when vehicle, type and begin date all match; expense, distances and
        // details are not compared.
        return new EqualsBuilder()
                .append(vehicle, castOther.getVehicle())
                .append(type, castOther.getType())
                .append(beginDate, castOther.getBeginDate())
                .isEquals();
    }

    @Override
    public int hashCode() {

        // Uses the same three fields as equals. Changing any of them while the job is held in a
        // HashSet strands it under its old hash.
        return new HashCodeBuilder()
                .append(vehicle).append(type).append(beginDate)
                .toHashCode();
    }

    /**
     * Checks the dates of the argument, not of the object it is called on. The receiver's own
     * fields are never read.
     */
    public void verifyDate(VehicleKeepNew vehicleRepair) {
        // A null finish date skips the check. Date.after is strict, so equal begin and finish
        // pass, and only a begin of day 10 with a finish of day 9 throws.
        if (vehicleRepair.finishDate != null && vehicleRepair.beginDate.after(vehicleRepair.finishDate)) {
            throw new BusinessException("vehicleRepair.date.error");
        }
    }

}
