/*
 * Records a vehicle payment tied to a fee item: the amount, a transaction cycle, the date until
 * which it is valid, and linked fee records. Equality and hashing use the vehicle, the fee item
 * and the valid end date together. getCloneVehiclePayment builds a new payment from the entity
 * factory and fills it with the properties of the payment passed in, clearing its id.
 */
package com.dev.stms.server.model.vehicle;

import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.EntityFactory;
import com.dev.stms.server.model.base.basis.UpdateInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * VehiclePayment entity.
 */

public class VehiclePayment extends Entity {

    // Fields

    private static final long serialVersionUID = 1L;
    private Vehicle vehicle;
    private VehicleFeeItem vehicleFeeItem;
    /**
     * A boxed Double, so it can be null, unlike the primitive transactCycle.
     */
    private Double amount;
    /**
     * Defaults to 0 when not set.
     */
    private int transactCycle = 0;
    private Date validEndDate;
    private String description;
    private UpdateInfo updateInfo;
    private Set<VehicleFee> vehicleFees;

    // Constructors
    public VehiclePayment() {
    }

    // Property accessors
    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public VehicleFeeItem getVehicleFeeItem() {
        return vehicleFeeItem;
    }

    public void setVehicleFeeItem(VehicleFeeItem vehiclFeeItem) {
        this.vehicleFeeItem = vehiclFeeItem;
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
        if (!(other instanceof VehiclePayment))
            return false;
        VehiclePayment castOther = (VehiclePayment) other;

        // Two payments match when vehicle, fee item and valid end date all match, so amount and
        // description do not affect equality.
        return new EqualsBuilder()
                .append(vehicle, castOther.getVehicle())
                .append(vehicleFeeItem, castOther.getVehicleFeeItem())
                .append(validEndDate, castOther.getValidEndDate())
                .isEquals();
    }

    @Override
    public int hashCode() {

        // Hashes the same three fields that equals compares, which keeps equal payments in the
        // same bucket.
        return new HashCodeBuilder()
                .append(vehicle).append(vehicleFeeItem).append(validEndDate)
                .toHashCode();
    }

    public int getTransactCycle() {
        return transactCycle;
    }

    public void setTransactCycle(int transactCycle) {
        this.transactCycle = transactCycle;
    }

    public Date getValidEndDate() {
        return validEndDate;
    }

    public void setValidEndDate(Date validEndDate) {
        this.validEndDate = validEndDate;
    }

    /**
     * Copies the argument, not the receiver. The result is a separate VehiclePayment whose
     * properties come from vehiclePayment, apart from the id.
     */
    public VehiclePayment getCloneVehiclePayment(VehiclePayment vehiclePayment) {
        VehiclePayment newVehiclePayment = (VehiclePayment) EntityFactory.getEntity(VehiclePayment.class);
        try {
            // BeanUtils takes the destination first and the source second; swapping them would
            // overwrite the source with the blank new entity.
            BeanUtils.copyProperties(newVehiclePayment, vehiclePayment);
            // Clears the id copied from the source, so the clone does not share the source's
            // identifier.
            newVehiclePayment.setId(null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return newVehiclePayment;
    }

    public Set<VehicleFee> getVehicleFees() {
        return vehicleFees;
    }

    public void setVehicleFees(Set<VehicleFee> vehicleFees) {
        this.vehicleFees = vehicleFees;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

}
