/*
 * Records one certificate held by a vehicle: its type, grant and expiry dates, handling cycle and
 * fee. Equality combines the vehicle (compared by license and carrier), the certificate type and
 * the grant date. verifyDate guards the date order, and cloneVehicleCertificate yields an id-less
 * copy of another certificate.
 */
package com.dev.stms.server.model.vehicle;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.EntityFactory;
import com.dev.stms.server.model.base.basis.UpdateInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 资质证书相关信息
 */
public class VehicleCertificate  extends Entity{
	
	private static final long serialVersionUID = 1L;
	
	private VehicleCertificateType vehicleCertificateType;  //证照类型
	private Vehicle vehicle;             //车辆信息
	private Date grantDate;               //授予时间
	private Date expireDate;              //有效期至
	private String description;           //描述信息
	private UpdateInfo updateInfo;   //更新信息
	private int transactCycle=0;     //办理周期
	private Double amount=0d;         //费用
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public Date getExpireDate() {
		return expireDate;
	}
	
	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}
	
	public Date getGrantDate() {
		return grantDate;
	}
	
	public void setGrantDate(Date grantDate) {
		this.grantDate = grantDate;
	}
	
	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}
	
	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}
	
	public Vehicle getVehicle() {
		return vehicle;
	}
	
	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	public int getTransactCycle() {
		return transactCycle;
	}

	public void setTransactCycle(int transactCycle) {
		this.transactCycle = transactCycle;
	}

	/**
	 * Same vehicle, same type and same grant date make two certificates equal even if expiry, fee
	 * or description differ; hashCode uses these three fields too.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof VehicleCertificate)) return false;
	    VehicleCertificate castOther = (VehicleCertificate) other;
		return new EqualsBuilder()
			            .append(vehicle, castOther.getVehicle())
			            .append(vehicleCertificateType, castOther.getVehicleCertificateType())
			            .append(grantDate, castOther.grantDate)
			            .isEquals();	}

	
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
				            .append(vehicle)
				            .append(vehicleCertificateType)
				            .append(grantDate)
				            .toHashCode();
	}
	
	/**
	 * Checks the argument, not this. It throws when grantDate is on or after expireDate, so equal
	 * dates are rejected too: granted and expiring on the same day fails, expiring one day later
	 * passes. If either date is null the check is skipped.
	 */
	public void verifyDate(VehicleCertificate vehicleCertificate) {
		if (vehicleCertificate.grantDate != null && vehicleCertificate.expireDate != null && vehicleCertificate.grantDate.compareTo(vehicleCertificate.expireDate) >=0) throw new BusinessException("grantDate.after.expireDate");
	}
	
	/**
	 * Gets a fresh instance from EntityFactory, copies the argument's bean properties onto it
	 * (Commons BeanUtils takes the destination first), then clears the id so the copy no longer
	 * carries the source's identity.
	 */
	public VehicleCertificate cloneVehicleCertificate(VehicleCertificate vehicleCertificate) {
		VehicleCertificate vc = (VehicleCertificate) EntityFactory.getEntity(VehicleCertificate.class);
		try {
			BeanUtils.copyProperties(vc,vehicleCertificate);
			vc.setId(null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return vc;
	}
	
	

	public VehicleCertificateType getVehicleCertificateType() {
		return vehicleCertificateType;
	}

	public void setVehicleCertificateType(
			VehicleCertificateType vehicleCertificateType) {
		this.vehicleCertificateType = vehicleCertificateType;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}
}
