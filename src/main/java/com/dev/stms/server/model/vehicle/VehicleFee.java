/*
 * Records one fee paid for a vehicle: amount, type, payment method, bill codes, handler and the
 * period from occurDate to toDate. equals and hashCode compare vehicle, occurDate, amount and
 * vehiclePayment, and judgePayMentDate guards the period's order.
 */
package com.dev.stms.server.model.vehicle;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.UpdateInfo;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 车辆费用相关信息
 */
public class VehicleFee extends Entity{
	
	private static final long serialVersionUID = 1L;
	
     private Vehicle vehicle;              //车辆信息
     private Date occurDate;           //发生日期
     /**
      * A boxed Double, so it may be null; EqualsBuilder then matches it only against another null.
      */
     private Double amount;            //金额
     private String type;              //费用类型
     private VehiclePayment vehiclePayment;     //支付方式
     private Long contractId; //合同id 
     private String billCode1;          //帐单编码1
     private String billCode2;         //帐单编码2
     private String transactor;          //经办人
     private Date toDate;                //截止
     private UpdateInfo updateInfo;      //更新信息
          
	/**
	 * Uses the same four fields as equals. Type, bill codes, contract, transactor and toDate are
	 * left out, so two fees that differ only in those are equal and a set such as a fuel
	 * charging's vehicleFees keeps just one of them.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
		        .append(vehicle)
		        .append(occurDate)
		        .append(amount)
		        .append(vehiclePayment)
		        .toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof VehicleFee)) return false;
        VehicleFee castOther = (VehicleFee) other;
		return new EqualsBuilder()
			            .append(vehicle, castOther.getVehicle())
			            .append(occurDate, castOther.getOccurDate())
			            .append(amount, castOther.getAmount())
			            .append(vehiclePayment, castOther.getVehiclePayment())
			            .isEquals();
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getBillCode1() {
		return billCode1;
	}

	public void setBillCode1(String billCode1) {
		this.billCode1 = billCode1;
	}

	public String getBillCode2() {
		return billCode2;
	}

	public void setBillCode2(String billCode2) {
		this.billCode2 = billCode2;
	}

	public Date getOccurDate() {
		return occurDate;
	}

	public void setOccurDate(Date occurDate) {
		this.occurDate = occurDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	public String getTransactor() {
		return transactor;
	}

	public void setTransactor(String transactor) {
		this.transactor = transactor;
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
		return vehicle;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	public VehiclePayment getVehiclePayment() {
		return vehiclePayment;
	}

	public void setVehiclePayment(VehiclePayment vehiclePayment) {
		this.vehiclePayment = vehiclePayment;
	}
	
	/**
	 * Throws paymentDate.alread.invalid when occurDate is on or after toDate; equal dates fail, a
	 * toDate one day later passes, and a missing date skips the check. It checks this fee, unlike
	 * the verifyDate methods that check an argument.
	 */
	public void judgePayMentDate(){
		if(this.occurDate != null && this.toDate != null && this.occurDate.compareTo(this.toDate)>=0)throw new BusinessException("paymentDate.alread.invalid");
	}

	public Long getContractId() {
		return contractId;
	}

	public void setContractId(Long contractId) {
		this.contractId = contractId;
	}
}
