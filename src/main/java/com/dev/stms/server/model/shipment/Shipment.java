/*
 * Holds one dispatched shipment: its parties, vehicle and drivers, locations, planned and actual
 * times, fee and status fields, and the set of Legs it carries. The leg methods keep several
 * things in step: each leg's back-reference to this shipment, the quantity, weight and volume
 * totals, the stop count in points, and the sort index that orders the legs. resetShipment then
 * renumbers the sort indexes and takes the from and to locations from the first and last leg.
 * Equality rests on code alone. newShipment stamps a fresh record, active and unactive toggle the
 * status, and getClientMap flattens selected fields into keys for a client form.
 */
package com.dev.stms.server.model.shipment;

import com.dev.energy.client.ui.table.RowData;
import com.dev.energy.server.model.Entity;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.CarrierServiceType;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.OrderType;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.utils.DateUtil;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 调度信息表
 * 
 */
public class Shipment extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * The only field read by equals and hashCode, so two shipments with the same code are equal.
	 * Changing it after the shipment sits in a hash-based collection stops that collection from
	 * finding it.
	 */
	private String code;
	
	private Organization customer;

	/** 指令类型: 指定由运单关联的指令类型. */
	private OrderType orderType;

	/** 物流服务: 指定由运单关联的物流服务. */
	private CarrierServiceType serviceType;

	/**
	 * 承运商
	 */
	private Organization carrier;

	/**
	 * 车辆信息
	 */
	private Vehicle vehicle;

	/**
	 * 驾驶员 页面上没有对应的值 但是title里面有该值得合计
	 */
	private Driver driver;

	/**
	 * Filled by updateShipment from the vehicle's master driver when it is still empty and no
	 * driver was set.
	 */
	private String driverName;

	private String driverPhone;
	
	/**
	 * Filled by updateShipment from the master driver's ID card under the same conditions as
	 * driverName.
	 */
	private String driverIdentityCard;

	/** 副驾驶 */
	private Driver secondDriver;

	/**
	 * Filled by updateShipment from the vehicle's minor driver when it is empty and no second
	 * driver was set.
	 */
	private String secondDriverName;

	private String secondDriverPhone;
	/**
	 * Filled from the minor driver's ID card under the same conditions as secondDriverName.
	 */
	private String secondDriverIdentity;
	
	/** 车牌号 */
	private String license;

	/** 运输方式 */
	private String shipmentMethod;

	/** 总件数 */
	private double quantity = 0d;

	/** 总重量 */
	private double weight = 0d;

	/** 总体积 */
	private double volume = 0d;

	/**
	 * 平台
	 */
	private Organization platForm;

	/**
	 * 运输类型
	 */
	private String transportType;

	/**
	 * 提货时间
	 */
	private Date leaveTime;

	private Date arriveTime;
	
	/** 发派时间 */
	private Date dispatchTime;


	/** Size: 表示捡货点的数量. */
	private int distance = 0;

	/** 是否需要押车 */
	private boolean guard = false;
	
	/** 是否需要等时 */
	private boolean waitTime = false;


	/** 是否需要比价 */
	private boolean needSinglePrice = false;

	/** 是否需要返回车辆 */
	private boolean needBackVehicle = false;
	
	/**是否出短途*/
	private boolean isShortBarge = false;
	
	
	
	/** 是否有回单 */
	private boolean whetherVent = false;
	private boolean whetherSign = false;
	
	
	/** 是否核对成本 */
	private boolean check = false;
	
	/**
	 * 随货同行单据
	 */
	private String cargoManifest;
		
	/**
	 * 车辆实际承运商
	 */
	private Organization actualCarrier;

	/**物品追储*/
	private String tracer;


	/**
	 * 始发地
	 */
	private TransLocation fromLocation;
		
	
	/**装卸要求*/
	private String loading;
	
	/**
	 * Overwritten by resetShipmentLocation with the last leg's destination by sort index.
	 */
	private TransLocation toLocation;

	public String getSecondDriverPhone() {
		return secondDriverPhone;
	}

	public void setSecondDriverPhone(String secondDriverPhone) {
		this.secondDriverPhone = secondDriverPhone;
	}
	
	/**应收运费*/
	private double receivefee = 0d;
	
	/**应付运费*/
	private double payfee = 0d;
	
	/**毛利*/
	private double profit = 0d;
	
	/** 其他费用 */
	private double otherFee = 0d;
	
	/** 报销 */
	private double expense = 0d;
	
	/** 结算时间 */
	private Date balanceTime;

	/**
	 * 始发地编号
	 */
	private String fromCode;

	/**
	 * 始发地名称
	 */
	private String fromName;

	/**
	 * 始发地联系人
	 */
	private Contact fromContact;


	/**
	 * 目的地编号
	 */
	private String toCode;

	/**
	 * 目的地名称
	 */
	private String toName;

	/**
	 * 目的地联系人
	 */
	private Contact toContact;


	/**
	 * 计划离开时间
	 */
	private Date planLeaveTime;

	/**
	 * 计划到达时间
	 */
	private Date planArriveTime;


	/**
	 * 调度时录入的运单描述信息
	 */
	private String description;

	/**
	 * 时否已经打印的小票
	 */
	private boolean printed = false;
	
	/**
	 * 当前位置 --回单“接收中转站”录入
	 */
	private String currentPosition;




	/**
	 * 中转记录的发生时间 --回单“接收中转站”时间的录入
	 */
	private Date positionTime;

	/**
	 * 节点数 页面上没有对应的值
	 */
	private int points = 0;

	/**
	 * 次数 页面上没有对应的值
	 */
	private int times = 0;

	/**
	 * 装载状态
	 */
	private String status;
	
	/**
	 * newShipment replaces this with a new UpdateInfo built from UserHolder's current user.
	 */
	private UpdateInfo updateInfo;
	
	
	/**
	 * 记录维护
	 */

	private Set<Legs> details = new HashSet<Legs>();
			
	
	/**
	 * GPS编号
	 */
	private String gps;
	
	/**
	 * 承运商运单号
	 */
	private String carrierTrackCode;
	
	/** 借支 */
	private double imprest = 0d;
	
	
	/** 到库时间 */
	private Date arriveWHTime;
	
	/** 装货时间 */
	private Date loadingTime;
	
	/** 离开时间 */
	private Date leaveWHTime;
	
	/**业务类型*/
	private String businessType;
	
	/**车辆类型*/
	private VehicleType vehicleType;
	
	/** 组合订单号 */
	private String orderGroupCode;
	
	/** 人工批次核对成本*/
	private boolean checked = false;

	/**费用组成*/
	private String feeDetail;

	/**车辆里程*/
	private int vehicleMileage = 0;

	/**使用费用的运价*/
	private RouteFee routeFee;

	/**件数费用*/
	private double quantityFee;

	/**吨费用*/
	private double weightFee;

	/**体积费用*/
	private double volumeFee;

	/** 操作人 */
	private String operator;

	/** 操作时间 */
	private Date operatorDate;
	
	/** 营业额相加之后 */
	private double turnover = 0d;
	/**
	 * 单位
	 */
	private String unit;


	/**
	 * 进度类型
	 */
	private String superviseType;
	
	/** 打印次数 */
	private int printCount = 0;
	
	private boolean other = false;
	
	
	/**
	 * Starts as "OPEN"; no method shown here changes it apart from its setter.
	 */
	private String costStatus = "OPEN";
	
	/**
	 * Starts as "OPEN", like costStatus, and only its setter changes it.
	 */
	private String turnoverStatus = "OPEN";
	
	private Date orderDate;
	/**
	 * 配送方式
	 */
	private String deliveryMode;
	
	/**
	 * 调派部门
	 */
	private String shipmentDepartment;
	
	/**
	 * This is the shipment's own value; removeLegs clears the unloading company on the removed
	 * leg, not this field.
	 */
	private Organization unloadingCompany;
	
	/**一卡通充值费用 */
	private double fee1 = 0d;
	
	public double getFee1() {
		return fee1;
	}

	public void setFee1(double fee1) {
		this.fee1 = fee1;
	}
	/**装卸费 */
	private double fee2 = 0d;
	
	public double getFee2() {
		return fee2;
	}

	public void setFee2(double fee2) {
		this.fee2 = fee2;
	}
	
	/**过路过桥 */
	private double fee3 = 0d;
	
	public double getFee3() {
		return fee3;
	}

	public void setFee3(double fee3) {
		this.fee3 = fee3;
	}
	
	/**燃油费 */
	private double fee4 = 0d;
	
	public double getFee4() {
		return fee4;
	}

	public void setFee4(double fee4) {
		this.fee4 = fee4;
	}
	
	/**高速费 */
	private double fee5 = 0d;
	
	public double getFee5() {
		return fee5;
	}

	public void setFee5(double fee5) {
		this.fee5 = fee5;
	}
	
	/**市内运输费*/
	private double fee6 = 0d;
	
	public double getFee6() {
		return fee6;
	}

	public void setFee6(double fee6) {
		this.fee6 = fee6;
	}
	
	/**预留*/
	private double fee7 = 0d;
	
	public double getFee7() {
		return fee7;
	}

	public void setFee7(double fee7) {
		this.fee7 = fee7;
	}
	
	/**预留*/
	private double fee8 = 0d;
	
	public double getFee8() {
		return fee8;
	}

	public void setFee8(double fee8) {
		this.fee8 = fee8;
	}
	
	/**预留*/
	private double fee9 = 0d;
	
	public double getFee9() {
		return fee9;
	}

	public void setFee9(double fee9) {
		this.fee9 = fee9;
	}
	
	/**预留*/
	private double fee10 = 0d;
	
	public double getFee10() {
		return fee10;
	}

	public void setFee10(double fee10) {
		this.fee10 = fee10;
	}
	
	
	
	/**
	 * Kept apart from fromLocation; isInTown compares the cities of the locations, not this field
	 * or toCity.
	 */
	private City fromCity;
	
	private City toCity;
	
	public City getFromCity() {
		return fromCity;
	}

	public void setFromCity(City fromCity) {
		this.fromCity = fromCity;
	}

	public City getToCity() {
		return toCity;
	}

	public void setToCity(City toCity) {
		this.toCity = toCity;
	}

	public Date getLoadingTime() {
		return loadingTime;
	}

	public void setLoadingTime(Date loadingTime) {
		this.loadingTime = loadingTime;
	}

	public Organization getUnloadingCompany() {
		return unloadingCompany;
	}

	public void setUnloadingCompany(Organization unloadingCompany) {
		this.unloadingCompany = unloadingCompany;
	}

	public String getShipmentDepartment() {
		return shipmentDepartment;
	}

	public void setShipmentDepartment(String shipmentDepartment) {
		this.shipmentDepartment = shipmentDepartment;
	}

	public String getDeliveryMode() {
		return deliveryMode;
	}

	public void setDeliveryMode(String deliveryMode) {
		this.deliveryMode = deliveryMode;
	}

	public String getTransportType() {
		return transportType;
	}

	public void setTransportType(String transportType) {
		this.transportType = transportType;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public String getCostStatus() {
		return costStatus;
	}

	public void setCostStatus(String costStatus) {
		this.costStatus = costStatus;
	}

	public String getTurnoverStatus() {
		return turnoverStatus;
	}

	public void setTurnoverStatus(String turnoverStatus) {
		this.turnoverStatus = turnoverStatus;
	}

	public boolean isWhetherVent() {
		return whetherVent;
	}

	public void setWhetherVent(boolean whetherVent) {
		this.whetherVent = whetherVent;
	}

	public boolean isWhetherSign() {
		return whetherSign;
	}

	public void setWhetherSign(boolean whetherSign) {
		this.whetherSign = whetherSign;
	}

	public boolean isGuard() {
		return guard;
	}

	public void setGuard(boolean guard) {
		this.guard = guard;
	}

	public boolean isWaitTime() {
		return waitTime;
	}

	public void setWaitTime(boolean waitTime) {
		this.waitTime = waitTime;
	}


	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isOther() {
		return other;
	}

	public void setOther(boolean other) {
		this.other = other;
	}

	public int getPrintCount() {
		return printCount;
	}

	public void setPrintCount(int printCount) {
		this.printCount = printCount;
	}

	public Organization getActualCarrier() {
		return actualCarrier;
	}

	public void setActualCarrier(Organization actualCarrier) {
		this.actualCarrier = actualCarrier;
	}

	public double getOtherFee() {
		return otherFee;
	}

	public void setOtherFee(double otherFee) {
		this.otherFee = otherFee;
	}

	public String getSuperviseType() {
		return superviseType;
	}

	public void setSuperviseType(String superviseType) {
		this.superviseType = superviseType;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getTurnover() {
		return turnover;
	}

	public void setTurnover(double turnover) {
		this.turnover = turnover;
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

	public double getQuantityFee() {
		return quantityFee;
	}

	public void setQuantityFee(double quantityFee) {
		this.quantityFee = quantityFee;
	}

	public double getWeightFee() {
		return weightFee;
	}

	public void setWeightFee(double weightFee) {
		this.weightFee = weightFee;
	}

	public double getVolumeFee() {
		return volumeFee;
	}

	public void setVolumeFee(double volumeFee) {
		this.volumeFee = volumeFee;
	}

	public RouteFee getRouteFee() {
		return routeFee;
	}

	public void setRouteFee(RouteFee routeFee) {
		this.routeFee = routeFee;
	}

	public int getVehicleMileage() {
		return vehicleMileage;
	}

	public void setVehicleMileage(int vehicleMileage) {
		this.vehicleMileage = vehicleMileage;
	}

	public String getCargoManifest() {
		return cargoManifest;
	}

	public void setCargoManifest(String cargoManifest) {
		this.cargoManifest = cargoManifest;
	}

	public String getFeeDetail() {
		return feeDetail;
	}

	public void setFeeDetail(String feeDetail) {
		this.feeDetail = feeDetail;
	}
	
	public boolean isNeedBackVehicle() {
		return needBackVehicle;
	}

	public void setNeedBackVehicle(boolean needBackVehicle) {
		this.needBackVehicle = needBackVehicle;
	}

	public boolean isNeedSinglePrice() {
		return needSinglePrice;
	}

	public void setNeedSinglePrice(boolean needSinglePrice) {
		this.needSinglePrice = needSinglePrice;
	}

	public CarrierServiceType getServiceType() {
		return serviceType;
	}

	public void setServiceType(CarrierServiceType serviceType) {
		this.serviceType = serviceType;
	}

	public Date getArriveWHTime() {
		return arriveWHTime;
	}

	public void setArriveWHTime(Date arriveWHTime) {
		this.arriveWHTime = arriveWHTime;
	}

	public Date getDispatchTime() {
		return dispatchTime;
	}

	public void setDispatchTime(Date dispatchTime) {
		this.dispatchTime = dispatchTime;
	}

	public Date getLeaveWHTime() {
		return leaveWHTime;
	}

	public void setLeaveWHTime(Date leaveWHTime) {
		this.leaveWHTime = leaveWHTime;
	}

	public double getImprest() {
		return imprest;
	}

	public void setImprest(double imprest) {
		this.imprest = imprest;
	}

	public String getLicense() {
		return license;
	}

	public String getDriverPhone() {
		return driverPhone;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	public Date getArriveTime() {
		return arriveTime;
	}

	public void setArriveTime(Date arriveTime) {
		this.arriveTime = arriveTime;
	}

	public Date getBalanceTime() {
		return balanceTime;
	}

	public void setBalanceTime(Date balanceTime) {
		this.balanceTime = balanceTime;
	}

	public Organization getCarrier() {
		return carrier;
	}

	public void setCarrier(Organization carrier) {
		this.carrier = carrier;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(String currentPosition) {
		this.currentPosition = currentPosition;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set<Legs> getDetails() {
		return details;
	}

	public void setDetails(Set<Legs> details) {
		this.details = details;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public Driver getDriver() {
		return driver;
	}

	public void setDriver(Driver driver) {
		this.driver = driver;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public double getExpense() {
		return expense;
	}

	public void setExpense(double expense) {
		this.expense = expense;
	}

	public String getFromCode() {
		return fromCode;
	}

	public void setFromCode(String fromCode) {
		this.fromCode = fromCode;
	}

	public Contact getFromContact() {
		return fromContact;
	}

	public void setFromContact(Contact fromContact) {
		this.fromContact = fromContact;
	}

	public TransLocation getFromLocation() {
		return fromLocation;
	}

	public void setFromLocation(TransLocation fromLocation) {
		this.fromLocation = fromLocation;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public Date getLeaveTime() {
		return leaveTime;
	}

	public void setLeaveTime(Date leaveTime) {
		this.leaveTime = leaveTime;
	}

	public String getLoading() {
		return loading;
	}

	public void setLoading(String loading) {
		this.loading = loading;
	}

	public Date getPlanArriveTime() {
		return planArriveTime;
	}

	public void setPlanArriveTime(Date planArriveTime) {
		this.planArriveTime = planArriveTime;
	}

	/**
	 * Text overload; the parsing and its result on unparsable text are decided by
	 * DateUtil.formatDateYMD_HM.
	 */
	public void setPlanArriveTime(String planArriveTime) {
		this.planArriveTime = DateUtil.formatDateYMD_HM(planArriveTime);
	}

	public Date getPlanLeaveTime() {
		return planLeaveTime;
	}

	public void setPlanLeaveTime(Date planLeaveTime) {
		this.planLeaveTime = planLeaveTime;
	}
	
	/**
	 * Text overload, parsed by the same DateUtil helper as setPlanArriveTime.
	 */
	public void setPlanLeaveTime(String planLeaveTime) {
		this.planLeaveTime = DateUtil.formatDateYMD_HM(planLeaveTime);
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public Date getPositionTime() {
		return positionTime;
	}

	public void setPositionTime(Date positionTime) {
		this.positionTime = positionTime;
	}

	public boolean isPrinted() {
		return printed;
	}

	public void setPrinted(boolean printed) {
		this.printed = printed;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public Driver getSecondDriver() {
		return secondDriver;
	}

	public void setSecondDriver(Driver secondDriver) {
		this.secondDriver = secondDriver;
	}

	public String getSecondDriverName() {
		return secondDriverName;
	}

	public void setSecondDriverName(String secondDriverName) {
		this.secondDriverName = secondDriverName;
	}

	public String getShipmentMethod() {
		return shipmentMethod;
	}

	public void setShipmentMethod(String shipmentMethod) {
		this.shipmentMethod = shipmentMethod;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public String getToCode() {
		return toCode;
	}

	public void setToCode(String toCode) {
		this.toCode = toCode;
	}

	public Contact getToContact() {
		return toContact;
	}

	public void setToContact(Contact toContact) {
		this.toContact = toContact;
	}

	public TransLocation getToLocation() {
		return toLocation;
	}

	public void setToLocation(TransLocation toLocation) {
		this.toLocation = toLocation;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public String getTracer() {
		return tracer;
	}

	public void setTracer(String tracer) {
		this.tracer = tracer;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
	
	public String getCarrierTrackCode() {
		return carrierTrackCode;
	}

	public void setCarrierTrackCode(String carrierTrackCode) {
		this.carrierTrackCode = carrierTrackCode;
	}

	public String getDriverIdentityCard() {
		return driverIdentityCard;
	}

	public void setDriverIdentityCard(String driverIdentityCard) {
		this.driverIdentityCard = driverIdentityCard;
	}

	public String getSecondDriverIdentity() {
		return secondDriverIdentity;
	}

	public void setSecondDriverIdentity(String secondDriverIdentity) {
		this.secondDriverIdentity = secondDriverIdentity;
	}

	public Organization getCustomer() {
		return customer;
	}

	public void setCustomer(Organization customer) {
		this.customer = customer;
	}

	public OrderType getOrderType() {
		return orderType;
	}

	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Instances of subclasses also pass the instanceof test. With EqualsBuilder, two shipments
	 * whose code is still null compare as equal.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof Shipment))
			return false;
		Shipment castOther = (Shipment) other;
		return new EqualsBuilder().append(this.code, castOther.getCode()).isEquals();
	}

	/**
	 * Built from code alone so that it agrees with equals.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.code).toHashCode();
	}

	/**
	 * Moves only "AVAILABLE" to "UNAVAILABLE" and returns true. Any other status, null included,
	 * is left unchanged and yields false. The legs keep their status.
	 */
	public boolean unactive() {
		
		if ("AVAILABLE".equals(getStatus())) {
			setStatus("UNAVAILABLE");
			return true;
		}
		return false;
	}

	/**
	 * Reverse of unactive, and it also marks every leg "DISTRIBUTIONED". Statuses other than
	 * "UNAVAILABLE" leave both the shipment and the legs untouched and return false.
	 */
	public boolean active() {
		if ("UNAVAILABLE".equals(getStatus())) {
			setStatus("AVAILABLE");
			Set<Legs> details = getDetails();
			for (Legs legs : details) {
				legs.setStatus("DISTRIBUTIONED");
			}
			return true;
		}
		return false;
	}

	/**
	 * 判定是否为同一收货人
	 */
	public boolean isSameReceiver(Legs legs) {
		// A match needs both toCodes non-null and equal, and equal consignors. The matched leg's
		// consignor must therefore be non-null. On the first match the given leg takes that leg's
		// sort index, so legs for one receiver share a stop number. Because HashSet order is
		// unspecified, which matching leg is found first is unspecified too.
		for (Legs leg : details) {
			if (leg.getToCode() != null && legs.getToCode() != null && leg.getToCode().equals(legs.getToCode())
					&& leg.getConsignor().equals(legs.getConsignor())) {
				legs.setSortIndex(leg.getSortIndex());
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 0 for an empty set. For legs at indexes 1, 1 and 2 it returns 2.
	 */
	public int getMaxSortIndex() {
		int maxSortIndex = 0;
		for (Legs leg : details) {
			if (leg.getSortIndex() > maxSortIndex) {
				maxSortIndex = leg.getSortIndex();
			}
		}
		
		return maxSortIndex;
	}

	
	/**
	 * 添加一条维护记录.
	 * 
	 * @param legs
	 *            维护记录
	 */
	public void addLegs(Legs legs) {
		// Creates the set lazily so that addLegsCascade, which adds to it directly, does not meet
		// null.
		if (details == null) {
			details = new HashSet<Legs>();			
		}
		
		
		// A new receiver counts as one more stop and goes after the current last index. With legs
		// at 1 and 2, a new receiver gets index 3 and points rises by one. A leg for the receiver
		// already at 2 gets 2, and points stays the same.
		if (!isSameReceiver(legs)) {
			points++;
			legs.setSortIndex(getMaxSortIndex() + 1);
		}
		addLegsCascade(legs);
	}

	/**
	 * Takes points from tempShip's pointer instead of counting receivers. The leg keeps whatever
	 * sort index it already has, and details must already be non-null.
	 */
	public void addLegs(Legs legs, TempShipment tempShip) {
		points = tempShip.getPointer();
		addLegsCascade(legs);
	}

	/**
	 * Adds every leg of tempShip unchanged: no sort index is assigned and points is not touched.
	 * Totals and loading still change through addLegsCascade.
	 */
	public void addLegs(TempShipment tempShip) {
		for (Legs leg : tempShip.getLegss()) {
			addLegsCascade(leg);
		}
	}

	/**
	 * Order matters here: the back-reference and set entry come first, then loading is overwritten
	 * with this leg's value, so the last added leg wins. The totals grow by this leg's amounts.
	 * details must be non-null.
	 */
	public void addLegsCascade(Legs leg) {
		leg.setShipment(this);

		details.add(leg);
		this.loading=leg.getLoading();
		
		updateQuantity(leg);

	}

	/**
	 * Incremental form: each sum is turned into text and passed through
	 * DoubleUtils.format4Fraction, so the stored totals follow that helper's formatting after
	 * every leg.
	 */
	public void updateQuantity(Legs leg) {
		this.quantity = DoubleUtils.format4Fraction((this.quantity + leg.getQuantity()) + "");
		this.weight = DoubleUtils.format4Fraction((this.weight + leg.getWeight()) + "");
		this.volume = DoubleUtils.format4Fraction((this.volume + leg.getVolume()) + "");
	}

	/**
	 * Rebuilds the totals from scratch by summing every leg, with no formatting step. An empty set
	 * gives 0 for all three.
	 */
	public void updateQuantity() {
		double quantity = 0d;
		double weight = 0d;
		double volume = 0d;

		for (Legs leg : details) {
			quantity += leg.getQuantity();
			weight += leg.getWeight();
			volume += leg.getVolume();
		}

		this.quantity = quantity;
		this.weight = weight;
		this.volume = volume;

	}

	/**
	 * Same stop and index logic as addLegs, but the totals grow by plain addition with no
	 * format4Fraction step, and loading is left unchanged.
	 */
	public void addLegsToManualShip(Legs legs) {
		if (details == null) {
			details = new HashSet<Legs>();
		}
		legs.setShipment(this);

		quantity += legs.getQuantity();
		weight += legs.getWeight();
		volume += legs.getVolume();

		if (!isSameReceiver(legs)) {
			points++;
			legs.setSortIndex(getMaxSortIndex() + 1);
		}
		getDetails().add(legs);
	}

	/**
	 * Returns a new list, so the set's order is untouched. The Legs objects are shared, though, so
	 * changing an index on a returned leg changes the shipment's leg; moveToSortIndex depends on
	 * this. Legs with equal indexes come out in the set's unspecified order.
	 */
	public List<Legs> sortDetailsIndex() {
		List<Legs> legs = new ArrayList<Legs>();
		legs.addAll(details);

		Collections.sort(legs, new Comparator<Legs>() {
			public int compare(Legs o1, Legs o2) {
				return o1.getSortIndex() - o2.getSortIndex();
			}

		});
		return legs;
	}

	/**
	 * Locations are taken from the current ordering before renumbering. Renumbering keeps the
	 * relative order, so the first and last legs stay the same apart from ties.
	 */
	public void resetShipment() {
		resetShipmentLocation();
		resetSortIndex();
	}

	/**
	 * Assumes details holds at least one leg, because it reads element 0 of the sorted list. The
	 * indexes are compacted: the first leg becomes 1, and each following leg either repeats the
	 * previous index or adds one. For example, indexes 2, 2, 5 become 1, 1, 2 when the first two
	 * legs share a receiver, and 1, 2, 3 otherwise. points is not recalculated.
	 */
	public void resetSortIndex() {
		List<Legs> sortLegs = sortDetailsIndex();
		Legs startleg = sortLegs.get(0);
		if (1 != startleg.getSortIndex()) {
			startleg.setSortIndex(1);
		}

		for (int i = 0; i < sortLegs.size() - 1; i++) {
			Legs leg1 = sortLegs.get(i);
			Legs leg2 = sortLegs.get(i + 1);
			int nextSortIndex = 0;
			// Here receivers match by toCode and consignor id, while isSameReceiver compares
			// consignor objects with equals. Each leg2 is compared with the index leg1 has just
			// been given, so the numbering runs on without gaps.
			if (leg1.getToCode() != null && leg2.getToCode() != null && leg1.getToCode().equals(leg2.getToCode())
					&& leg1.getConsignor().getId().equals(leg2.getConsignor().getId())) {
				nextSortIndex = leg1.getSortIndex();
			} else {
				nextSortIndex = leg1.getSortIndex() + 1;
			}
			leg2.setSortIndex(nextSortIndex);
		}
	}

	/**
	 * 重置运单的发出地与到达地
	 */
	public void resetShipmentLocation() {
		// A sorted copy gives first and last by sort index without touching the set.
		LinkedList<Legs> linkeds = new LinkedList<Legs>(details);
		Collections.sort(linkeds, new Comparator<Legs>() {

			public int compare(Legs o1, Legs o2) {
				return o1.getSortIndex() - o2.getSortIndex();
			}
		});
		// With no legs, both locations keep their previous values.
		if (!linkeds.isEmpty()) {
			this.fromLocation = linkeds.getFirst().getFromLocation();
			this.toLocation = linkeds.getLast().getToLocation();
		}
	}

	/**
	 * Null or empty input does nothing. Each leg goes through removeLegs, so totals and points are
	 * adjusted one leg at a time.
	 */
	public void removeDetails(Collection<Legs> details) {
		if (details == null || details.isEmpty()) {
			return;
		}
		for (Legs leg : details) {
			removeLegs(leg);
		}
	}

	/**
	 * 删除一条维护记录.
	 * 
	 * @param legs
	 *            要删除的维护记录
	 */
	public void removeLegs(Legs legs) {
		// Resets the leg's plan number to a fixed marker string, sets its sort index to 0 and
		// clears its unloading company. Then it detaches the leg and subtracts its amounts from
		// the totals by plain subtraction.
		legs.setPlanNo("\u672a\u914d\u8f7d");
		legs.setSortIndex(0);
		legs.setUnloadingCompany(null);
		remove(legs);
		quantity -= legs.getQuantity();
		weight -= legs.getWeight();
		volume -= legs.getVolume();

		// The check runs after removal. If no leg left in the set has this receiver, one stop
		// fewer remains and points drops by one; otherwise points stays the same.
		if (!isSameReceiver(legs)) {
			points--;
		}
	}

	/**
	 * Variant that takes points from tempShip's pointer. The leg's plan number, sort index and
	 * unloading company are left as they were.
	 */
	public void removeLegs(Legs legs, TempShipment tempShip) {
		remove(legs);
		quantity -= legs.getQuantity();
		weight -= legs.getWeight();
		volume -= legs.getVolume();
		
		points = tempShip.getPointer();
	}

	/**
	 * Only detaches the leg from both sides. Totals and points are left to the caller.
	 */
	public void remove(Legs leg) {
		details.remove(leg);
		leg.setShipment(null);
	}
	
	/**
	 * Gives each leg its own new index after the current maximum, even when the receiver matches
	 * an existing leg. Totals, points and loading are not changed.
	 */
	public void addLegsWithNotProperty(Legs legs) {
		if (details == null) {
			details = new HashSet<Legs>();
		}
		legs.setShipment(this);

		legs.setSortIndex(getMaxSortIndex() + 1);
		getDetails().add(legs);
	}
	
	/**
	 * Rebuilds the totals from scratch with no formatting step.
	 */
	public void updateLegsQuantity() {
		double quantity = 0d;
		double weight = 0d;
		double volume = 0d;
		int points = 0;

		if (getDetails().size() > 0) {
			for (Legs detail : getDetails()) {
				quantity += detail.getQuantity();
				weight += detail.getWeight();
				volume += detail.getVolume();	
				
				// Keeps the current points value whenever there are legs. An empty set gives 0.
				points = getPoints();
			}
		}
		
		setQuantity(quantity);
		setWeight(weight);
		setVolume(volume);	
		setPoints(points);
	}

	/**
	 * 将源点移到指定目标点.
	 * 
	 * @param srcSortIndex
	 *            源点
	 * @param sortIndex
	 *            目标点
	 */
	public void moveToSortIndex(int srcSortIndex, int sortIndex) {
		// Does nothing when source and target are equal or when the target lies past the highest
		// index. All legs sharing srcSortIndex move together. For example, with legs at 1 to 4,
		// moving 4 to 2 gives the old leg 4 index 2 and shifts the old 2 and 3 to 3 and 4. Moving
		// 1 to 3 shifts the old 2 and 3 down to 1 and 2.
		if (srcSortIndex == sortIndex || sortIndex > getMaxSortIndex()) {
			return;
		}
		boolean flag = srcSortIndex > sortIndex;
		// Works on shared leg objects through sortDetailsIndex. Each leg is visited once, and each
		// test reads that leg's index before it is changed.
		for (Legs l : sortDetailsIndex()) {
			if (l.getSortIndex() == srcSortIndex) {
				l.setSortIndex(sortIndex);
			} else if (flag) {
				if (l.getSortIndex() < srcSortIndex && l.getSortIndex() >= sortIndex) {
					// Each leg in the range moves back by exactly one place, as long as indexes
					// are consecutive.
					l.setSortIndex(l.getSortIndex() + 1);
				}
			} else {
				if (l.getSortIndex() > srcSortIndex && l.getSortIndex() <= sortIndex) {
					// Each leg in the range moves forward by exactly one place, as long as
					// indexes are consecutive.
					l.setSortIndex(l.getSortIndex() - 1);
				}
			}
		}
	}

	public Date getBillDate() {
		return billDate;
	}

	public void setBillDate(Date billDate) {
		this.billDate = billDate;
	}

	/**
	 * The status starts as "UNAVAILABLE", so active must be called before the shipment is
	 * available. The user and platform are read from UserHolder and PlatFormHolder at call time,
	 * and the bill date is the current time.
	 */
	public void newShipment(String code) {
		this.code = code;
		status = "UNAVAILABLE";
		this.updateInfo = new UpdateInfo(UserHolder.getUser());
		this.platForm = PlatFormHolder.getPlatForm();
		this.billDate = new Date();
	}

	public void updateShipment() {
		// With no vehicle, nothing is filled in.
		if (vehicle == null) {
			return;
		}

		// Values entered by hand are kept; the vehicle's license is only a fallback for an empty
		// field.
		if (StringUtils.isEmpty(license)) {
			this.license = vehicle.getLicense();
		}

		// The driver is copied only when none is set, and it stays null if the vehicle has no
		// master driver. An already assigned driver's name and ID card are never refreshed here.
		if (driver == null) {
			driver = vehicle.getMasterDriver();
			if (vehicle.getMasterDriver() != null) {
				if (StringUtils.isEmpty(driverName)) {
					driverName = vehicle.getMasterDriver().getName();
				}
				if (StringUtils.isEmpty(driverIdentityCard)) {
					driverIdentityCard = vehicle.getMasterDriver().getIdCard();
				}
			}
		}

		// Mirrors the master-driver step, using the vehicle's minor driver.
		if (secondDriver == null) {
			secondDriver = vehicle.getMinorDriver();
			if (vehicle.getMinorDriver() != null) {
				if (StringUtils.isEmpty(secondDriverName)) {
					secondDriverName = vehicle.getMinorDriver().getName();
				}
				if (StringUtils.isEmpty(secondDriverIdentity)) {
					secondDriverIdentity = vehicle.getMinorDriver().getIdCard();
				}
			}
		}
	}

	/**
	 * With a service type, it asks getFillDate for a time. If that time is earlier than one hour
	 * after leaveTime, it calls itself again with that time, so it ends only once getFillDate
	 * returns a time no earlier than that bound. Without a service type, the result is one hour
	 * after date, or one hour after leaveTime when date is null; for example, leaveTime 08:00 and
	 * no date give 09:00.
	 */
	public Date getWayFillPlanTime(Date date) {
		if (serviceType != null) {
			Date d = serviceType.getFillDate(date, leaveTime);
			Date temp = DateUtil.addHourToDate(leaveTime, 1);
			if (d.before(temp)) {
				return getWayFillPlanTime(d);
			}
			return d;
		}
		
		if (date == null) {
			return DateUtil.addHourToDate(leaveTime, 1);
		}
		return DateUtil.addHourToDate(date, 1);
	}

	/**
	 * Prefers the shipment's own method. When that is empty, serviceType must be non-null to
	 * supply its shipment mode.
	 */
	public String getShipMethod() {
		return StringUtils.isEmpty(shipmentMethod) ? serviceType.getShipmentMode() : shipmentMethod;
	}

	
	/**
	 * Set to the current time by newShipment.
	 */
	private Date billDate;
	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	/**
	 * Compares the City of both locations with equals. A null toLocation gives false, but when
	 * toLocation is set, fromLocation must be non-null.
	 */
	public boolean isInTown(){
		if(getToLocation()!=null && getFromLocation().getCity().equals(getToLocation().getCity())){
			return true;
		}
		return false;
	}

	public VehicleType getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(VehicleType vehicleType) {
		this.vehicleType = vehicleType;
	}

	public String getOrderGroupCode() {
		return orderGroupCode;
	}

	public void setOrderGroupCode(String orderGroupCode) {
		this.orderGroupCode = orderGroupCode;
	}

	public boolean getIsShortBarge() {
		return isShortBarge;
	}

	public void setIsShortBarge(boolean isShortBarge) {
		this.isShortBarge = isShortBarge;
	}

	public double getReceivefee() {
		return receivefee;
	}

	public void setReceivefee(double receivefee) {
		this.receivefee = receivefee;
	}

	public double getPayfee() {
		return payfee;
	}

	public void setPayfee(double payfee) {
		this.payfee = payfee;
	}

	public double getProfit() {
		return profit;
	}

	public void setProfit(double profit) {
		this.profit = profit;
	}
	
	/**
	 * serviceType and carrier must be non-null because their id and name are read directly. A
	 * missing vehicle only gives a null vehicle id.
	 */
	public Map<String, Object> getClientMap() {
		Map<String, Object> result = new HashMap<String, Object>();
		
		result.put("shipment.id", getId());
		result.put("shipment.serviceType.id", serviceType.getId());
		result.put("shipment.carrier.id", carrier.getId());
		result.put("shipment.vehicle.id", (vehicle==null)?null:vehicle.getId());
		result.put("shipment.serviceType.name", serviceType.getName());
		result.put("shipment.carrier.name", carrier.getName());
		List<RowData> rowDatas = new ArrayList<RowData>();
		// The shipmentMethod key is present only for non-blank text. Its value is a one-row list
		// that holds the same text in both columns.
		if (StringUtils.isNotBlank(shipmentMethod)) {
			RowData rowData = new RowData();
			rowData.addColumnValue(shipmentMethod);
			rowData.addColumnValue(shipmentMethod);
			rowDatas.add(rowData);
			result.put("shipment.shipmentMethod", rowDatas);
		}
		
		// The license is stored under two keys, one with the "shipment." prefix and one without.
		result.put("shipment.license", license);
		result.put("license", license);
		
		// The driver row holds id, code and name in that order. Without a driver the key is left
		// out, but driverName is still put, even when it is null.
		RowData driverData = new RowData();
		if (driver != null) {
			
			driverData.addColumnValue(driver.getId());
			driverData.addColumnValue(driver.getCode());
			driverData.addColumnValue(driver.getName());
			result.put("shipment.driver.id", driverData);
		}
		result.put("shipment.driverName", driverName);
		
		RowData secondDriverData = new RowData();
		if (secondDriver != null) {
			
			secondDriverData.addColumnValue(secondDriver.getId());
			secondDriverData.addColumnValue(secondDriver.getCode());
			secondDriverData.addColumnValue(secondDriver.getName());
			result.put("shipment.secondDriver.id", secondDriverData);
		}
		result.put("shipment.secondDriverName", secondDriverName);
		
		// Plan times are put as Date objects, not formatted text.
		result.put("shipment.planLeaveTime", this.planLeaveTime);
		result.put("shipment.planArriveTime", this.planArriveTime);
		result.put("shipment.needSinglePrice", this.needSinglePrice);
		result.put("shipment.imprest", imprest);
		result.put("shipment.expense", expense);
		result.put("shipment.needBackVehicle", needBackVehicle);
		result.put("shipment.description", description);
		
		return result;
	}
}
