/*
 * Describes one repair on a vehicle: its type, begin and finish dates, three odometer readings,
 * the expense, a description and a set of repair detail lines. Equality and hashing are keyed on
 * the vehicle, the type and the begin date together. verifyDate throws a BusinessException under
 * the key vehicleRepair.date.error when a finish date comes before the begin date. The detail set
 * is not initialised and stays null until setDetails is called.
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
 * VehicleRepair entity.
 */

public class VehicleRepair extends Entity {

    // Fields

    private static final long serialVersionUID = 1L;
    private Vehicle vehicle;
    private String type;
    private Date beginDate;
    private Date finishDate;
    /**
     * The distances are primitive ints, so an unset reading is 0 rather than null.
     */
    private int currentDistance;
    private int lastRepairDistance;
    private int lastMaintainDistance;
    private double expense;
    private String description;
    private UpdateInfo updateInfo;
    /**
     * Null by default, so code reading the details must check for null before iterating.
     */
    private Set<VehicleRepairDetail> details;

    // Constructors
    public VehicleRepair() {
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

    public Set<VehicleRepairDetail> getDetails() {
        return details;
    }

    public void setDetails(Set<VehicleRepairDetail> details) {
        this.details = details;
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

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof VehicleRepair))
            return false;
        VehicleRepair castOther = (VehicleRepair) other;

        // Repairs are equal when vehicle, type and begin date all match; expense, distances and
        // details are ignored.
        return new EqualsBuilder()
                .append(vehicle, castOther.getVehicle())
                .append(type, castOther.getType())
                .append(beginDate, castOther.getBeginDate())
                .isEquals();
    }

    @Override
    public int hashCode() {

        // Uses the same three fields as equals, so changing one while the repair is in a HashSet
        // leaves it under its old hash.
        return new HashCodeBuilder()
                .append(vehicle).append(type).append(beginDate)
                .toHashCode();
    }

    /**
     * Validates the argument's own dates and ignores the receiver, so it can be called on any
     * instance.
     */
    public void verifyDate(VehicleRepair vehicleRepair) {
        // A null finish date skips the check. Date.after is strict, so equal dates pass, and a
        // begin of day 10 with a finish of day 9 throws.
        if (vehicleRepair.finishDate != null && vehicleRepair.beginDate.after(vehicleRepair.finishDate)) {
            throw new BusinessException("vehicleRepair.date.error");
        }
    }

}
