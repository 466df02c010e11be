/*
 * Holds a vehicle's registration fee record: the main and secondary registration numbers, the
 * owning department, three fee amounts, a check time, a description and who recorded it and when.
 * The class has only plain getters and setters, with no validation and no equals or hashCode of
 * its own.
 */
package com.dev.stms.server.model.vehicle;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.order.Department;

import java.util.Date;

public class VehicleRegFee extends Entity {

    private Vehicle vehicle;// 车辆
    private String mainRegNo;// 主登注册登记证号
    private Department department;// 车属单位
    private String secondRegNo;// 次登注册登记证号
    /**
     * The three fees are primitive doubles, so an unset fee reads 0.0 and cannot be told apart
     * from a fee of zero.
     */
    private double regCardFee;// 注册登记证费用
    private double buyFee;// 购置附加税费用
    private double billFee;// 发票费用
    private Date checkTime;// 临空查验时间
    private String description;// 说明
    /**
     * Free-text operator name paired with operatorDate, and no link to any user entity.
     */
    private String operator;// 操作人
    private Date operatorDate;// 操作日期

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public String getMainRegNo() {
        return mainRegNo;
    }

    public void setMainRegNo(String mainRegNo) {
        this.mainRegNo = mainRegNo;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public String getSecondRegNo() {
        return secondRegNo;
    }

    public void setSecondRegNo(String secondRegNo) {
        this.secondRegNo = secondRegNo;
    }

    public double getRegCardFee() {
        return regCardFee;
    }

    public void setRegCardFee(double regCardFee) {
        this.regCardFee = regCardFee;
    }

    public double getBuyFee() {
        return buyFee;
    }

    public void setBuyFee(double buyFee) {
        this.buyFee = buyFee;
    }

    public double getBillFee() {
        return billFee;
    }

    public void setBillFee(double billFee) {
        this.billFee = billFee;
    }

    public Date getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(Date checkTime) {
        this.checkTime = checkTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Date getOperatorDate() {
        return operatorDate;
    }

    public void setOperatorDate(Date operatorDate) {
        this.operatorDate = operatorDate;
    }
}
