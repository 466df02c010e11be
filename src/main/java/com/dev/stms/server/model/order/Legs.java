/*
 * Models one leg of an order as a persistent entity (it extends VersionalEntity). A leg holds its
 * parties, locations, planned and actual times, driver data, fee and settlement figures,
 * confirmation flags and a set of LegPackage children. The cargo totals (quantity, weight, volume,
 * unitQuantity) are kept apart from the package set. addLegPackage and canelUnbind add package
 * figures into those totals, while the add and cut methods adjust them directly with BigDecimal
 * arithmetic. Identity rests only on order plus ecNo. getClientLegs turns the entity into a
 * client-side CustomLegs, and cloneLegs and getCopyLegs copy legs in two different ways.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.VersionalEntity;
import com.dev.stms.client.page.model.CustomLegs;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.basis.ShipmentType;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.multiStyleTransport.ExecutePlanTask;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.shipment.TempShipment;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.utils.BeanUtils;
import com.dev.stms.server.utils.DoubleUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * equals and hashCode look only at order and ecNo. Two legs with the same order and ecNo therefore
 * count as one in a HashSet, even if every other field differs. Changing either field while the
 * leg sits in a hashed collection makes it unfindable there.
 */
public class Legs extends VersionalEntity{
	/**
	 * The starting value of planNo for every new leg. It stays until setPlanNo or a bean copy
	 * replaces it.
	 */
	public static final String DEFAULT_PLAN_NO = "未配载";
	public static final String DEFAULT_LEG_NO = "1";

	private static final long serialVersionUID = 1L;
    private Organization executer;//执行效劳单位:支线单位(合同单位),外调承运商，微调承运商
	private Order order;
	private String legNo;
	/**
	 * Together with order, this makes up the whole of the leg's equality and hash code.
	 */
	private String ecNo;
	private String status;
	private Organization consignor;
	private String library;
	private Organization contractor;
	private String shipmentMethod;
	/**
	 * May hold a fraction. addLegPackage rounds the running sum with a one-fraction helper, and
	 * resetPackageDesc truncates it to an int.
	 */
	private double quantity = 0; // 可用的
	private double weight = 0;
	private double volume = 0;
	private String businessType;
	private String claim;

	private String fromName;
	private Contact fromContact;
	private String toName;
	private Contact toContact;
	private String description;
	private String packageDesc;
	private String loading;
	private String wtbmName;
	private String currentPosition;
	/**
	 * Starts false and changes only through setBeSplit.
	 */
	private boolean beSplit = false;
	private String createName;
	private Date createTime;
	private String packUnit;
	private Organization subContractor;
	private String carrierNumber;
	public String getCarrierNumber() {
		return carrierNumber;
	}
	public void setCarrierNumber(String carrierNumber) {
		this.carrierNumber = carrierNumber;
	}
	private Department predictionDepartment;

	/**
	 * sortIndex starts at 0 while nodeIndex starts at 1. Code that counts nodes from zero must
	 * allow for this offset.
	 */
	private int sortIndex = 0;

	private int nodeIndex = 1;

	private ShipmentType shipmentType;

	private TransLocation fromLocation;

	private TransLocation toLocation;

	private int distance = 0;
	private double expense = 0;

	private String fromCode;

	private String toCode;

	// 始发时间
	private Date planLeaveTime;

	private Date planArriveTime; // 预计到达时间;

	private Date leaveTime;
	
	private Date arriveTime;

	private Date receiveTime; // 接单时间

	private Date putawayTime; // 上架时间

	private Date pickTime;

	private Date shipTime;

	private Date dispatchTime;

	private ExecutePlanTask executePlanTask;

	/**
	 * Begins as DEFAULT_PLAN_NO rather than null, so a fresh leg always has a plan number string.
	 */
	private String planNo = DEFAULT_PLAN_NO;

	private Shipment shipment;

	private TempShipment tempShipment;

	private UpdateInfo updateInfo;

	/**
	 * Starts as an empty set, but setPackages can replace it with null. addLegPackage and
	 * removeLegPackage guard against that null; addPackages, getLegPackageByUnit and canelUnbind
	 * do not.
	 */
	private Set<LegPackage> packages = new HashSet<LegPackage>();

	// 默认为0
	private int unitQuantity = 0;

	// ======== 费用结算项========
	/**
	 * 分摊费用
	 */
	private double fee = 0;

	/**
	 * 运输调整费用率
	 */
	private double feeRate = 0;

	// 是否结算费用
	private boolean balanced = false;

	// 已收费用
	private double receivefee = 0;

	// 已付费用
	private double payfee = 0;

	// 其他费用
	private double otherFee = 0;

	/**
	 * fee1 to fee6 are plain stored amounts. Nothing in this class reads or combines them.
	 */
	private double fee1 = 0;

	private double fee2 = 0;

	private double fee3 = 0;

	private double fee4 = 0;

	private double fee5 = 0;

	private double fee6 = 0;

	private double profit = 0;

	private String operator;

	private Date operatorDate;

	private double turnover = 0;

	/**
	 * Boxed Double, unlike the primitive fee fields, so setCoef and setTotal can store null.
	 * Callers that unbox them must check for null first.
	 */
	private Double coef = 0.0;

	private Double total = 0.0;

	private String costStatus;

	private String otherStatus;

	private Department wtDepartment;

	private boolean checked = false;

	private int printCount = 0;

	/* 到达确认 */
	private String appArriveStatus;

	private boolean appArrive = false;

	private Date appArriveTime;

	private String appArriveName;

	private String appOnroadStatus;

	private boolean appOnroad = false;

	private String appOnroadName;

	private Date appOnroadTime;
	/* 送货确认 */
	private boolean appDd = false;

	private String appDdName;

	private Date appDdTime;

	private String shipmentDepartment;

	private boolean turnCar = false;

	private boolean turnDelivery = false;

	private boolean turnShipment = false;
	
	private Organization supplier;
	
	private RouteFee routeFee;
	
	private String routeName;
	
	private String carryMode;
	
	private Organization company;
	
	private String unloadAddress;
	
	/**
	 * Defaults to 1.0 rather than 0, so a leg that never had it set still carries a neutral weight
	 * factor.
	 */
	private double importance = 1.0;
	
	private RouteFee shareRouteFee;
	
	private String shareRouteName;
	
	private int shareDistance = 0;
	
	private String unit;
	
	private VehicleType vt;
	
	private double supplierFee = 0;
	
	private double shareWeight = 0;
	
	private boolean beStorage = false;	
	
	private Date positionTime;
	
	private String license;
	
	private Driver driver;
	
	private Driver secondDriver;
	
	private String signBy;
	
	private String dispatchType;
	
	private String driverName;
	
	private String secondDriverName;
	
	private String driverPhone;
	
	private String secondDriverPhone;
	
	private City unloadRegion;
	
	private TransLocation unloadLocation;
	
	private Date sendDate;
	
	private String dispatchNode;
	
	private String evaluate;

	// 配送最后（送达）状态 用于透视表
	private String ddName;
	private Date ddTime;
	
	//最后供应商处理结束状态
	private	String supplierName;
	private	Date supplierTime;
	
	//最后中转处理结束状态 用于透视表
	private	String ztName;
	private	Date ztTime;
	
	//最后移动处理结束状态 用于透视表
	private	String ydName;
	private	Date ydTime;
    
	/* 中转确认 内含提送确认 */
	private String appZtName;
	private Date appZtTime;
	
	private String appYdName;
	private Date appYdTime;
	
	/**
	 * 出发地
	 */
	private City fromCity;
	
	/**
	 * 结束地
	 */
	private City toCity;
	
	private Organization unloadingCompany;
	
	public String getAppOnroadName() {
		return appOnroadName;
	}
	public void setAppOnroadName(String appOnroadName) {
		this.appOnroadName = appOnroadName;
	}
	public boolean isAppDd() {
		return appDd;
	}
	public void setAppDd(boolean appDd) {
		this.appDd = appDd;
	}
	public String getAppDdName() {
		return appDdName;
	}
	public void setAppDdName(String appDdName) {
		this.appDdName = appDdName;
	}
	public Date getAppDdTime() {
		return appDdTime;
	}
	public void setAppDdTime(Date appDdTime) {
		this.appDdTime = appDdTime;
	}
	public Organization getUnloadingCompany() {
		return unloadingCompany;
	}
	public void setUnloadingCompany(Organization unloadingCompany) {
		this.unloadingCompany = unloadingCompany;
	}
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
	public String getAppZtName() {
		return appZtName;
	}
	public void setAppZtName(String appZtName) {
		this.appZtName = appZtName;
	}
	public Date getAppZtTime() {
		return appZtTime;
	}
	public void setAppZtTime(Date appZtTime) {
		this.appZtTime = appZtTime;
	}
	public String getAppYdName() {
		return appYdName;
	}
	public void setAppYdName(String appYdName) {
		this.appYdName = appYdName;
	}
	public Date getAppYdTime() {
		return appYdTime;
	}
	public void setAppYdTime(Date appYdTime) {
		this.appYdTime = appYdTime;
	}
	public String getSupplierName() {
		return supplierName;
	}
	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
	}
	public Date getSupplierTime() {
		return supplierTime;
	}
	public void setSupplierTime(Date supplierTime) {
		this.supplierTime = supplierTime;
	}
	public String getDdName() {
		return ddName;
	}
	public void setDdName(String ddName) {
		this.ddName = ddName;
	}
	public Date getDdTime() {
		return ddTime;
	}
	public void setDdTime(Date ddTime) {
		this.ddTime = ddTime;
	}
	public String getZtName() {
		return ztName;
	}
	public void setZtName(String ztName) {
		this.ztName = ztName;
	}
	public Date getZtTime() {
		return ztTime;
	}
	public void setZtTime(Date ztTime) {
		this.ztTime = ztTime;
	}
	public String getYdName() {
		return ydName;
	}
	public void setYdName(String ydName) {
		this.ydName = ydName;
	}
	public Date getYdTime() {
		return ydTime;
	}
	public void setYdTime(Date ydTime) {
		this.ydTime = ydTime;
	}
	public String getCreateName() {
		return createName;
	}
	public void setCreateName(String createName) {
		this.createName = createName;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getEvaluate() {
		return evaluate;
	}
	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}
	public double getFee3() {
		return fee3;
	}
	public void setFee3(double fee3) {
		this.fee3 = fee3;
	}
	public double getFee4() {
		return fee4;
	}
	public void setFee4(double fee4) {
		this.fee4 = fee4;
	}
	public double getFee5() {
		return fee5;
	}
	public void setFee5(double fee5) {
		this.fee5 = fee5;
	}
	public double getFee6() {
		return fee6;
	}
	public void setFee6(double fee6) {
		this.fee6 = fee6;
	}
	public double getFee1() {
		return fee1;
	}
	public void setFee1(double fee1) {
		this.fee1 = fee1;
	}
	public double getFee2() {
		return fee2;
	}
	public void setFee2(double fee2) {
		this.fee2 = fee2;
	}
	public String getDispatchNode() {
		return dispatchNode;
	}
	public void setDispatchNode(String dispatchNode) {
		this.dispatchNode = dispatchNode;
	}
	public Date getSendDate() {
		return sendDate;
	}
	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}
	public TransLocation getUnloadLocation() {
		return unloadLocation;
	}
	public void setUnloadLocation(TransLocation unloadLocation) {
		this.unloadLocation = unloadLocation;
	}
	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public String getSecondDriverName() {
		return secondDriverName;
	}
	public void setSecondDriverName(String secondDriverName) {
		this.secondDriverName = secondDriverName;
	}
	public String getDriverPhone() {
		return driverPhone;
	}
	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}
	public String getSecondDriverPhone() {
		return secondDriverPhone;
	}
	public void setSecondDriverPhone(String secondDriverPhone) {
		this.secondDriverPhone = secondDriverPhone;
	}
	public City getUnloadRegion() {
		return unloadRegion;
	}
	public void setUnloadRegion(City unloadRegion) {
		this.unloadRegion = unloadRegion;
	}
	public String getUnloadAddress() {
		return unloadAddress;
	}
	public void setUnloadAddress(String unloadAddress) {
		this.unloadAddress = unloadAddress;
	}
	public String getDispatchType() {
		return dispatchType;
	}
	public void setDispatchType(String dispatchType) {
		this.dispatchType = dispatchType;
	}
	public String getSignBy() {
		return signBy;
	}
	public void setSignBy(String signBy) {
		this.signBy = signBy;
	}
	public String getClaim() {
		return claim;
	}
	public void setClaim(String claim) {
		this.claim = claim;
	}
	public String getLicense() {
		return license;
	}
	public void setLicense(String license) {
		this.license = license;
	}
	public Driver getDriver() {
		return driver;
	}
	public void setDriver(Driver driver) {
		this.driver = driver;
	}
	public Driver getSecondDriver() {
		return secondDriver;
	}
	public void setSecondDriver(Driver secondDriver) {
		this.secondDriver = secondDriver;
	}
	public String getLibrary() {
		return library;
	}
	public void setLibrary(String library) {
		this.library = library;
	}
	public Date getLeaveTime() {
		return leaveTime;
	}
	public void setLeaveTime(Date leaveTime) {
		this.leaveTime = leaveTime;
	}
	public Date getPositionTime() {
		return positionTime;
	}
	public void setPositionTime(Date positionTime) {
		this.positionTime = positionTime;
	}
	public String getCurrentPosition() {
		return currentPosition;
	}
	public void setCurrentPosition(String currentPosition) {
		this.currentPosition = currentPosition;
	}
	public String getPackUnit() {
		return packUnit;
	}
	public void setPackUnit(String packUnit) {
		this.packUnit = packUnit;
	}
	public double getSupplierFee() {
		return supplierFee;
	}
	public void setSupplierFee(double supplierFee) {
		this.supplierFee = supplierFee;
	}
	public VehicleType getVt() {
		return vt;
	}
	public void setVt(VehicleType vt) {
		this.vt = vt;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public boolean isBeStorage() {
		return beStorage;
	}
	public void setBeStorage(boolean beStorage) {
		this.beStorage = beStorage;
	}
	public double getShareWeight() {
		return shareWeight;
	}
	public void setShareWeight(double shareWeight) {
		this.shareWeight = shareWeight;
	}
	public RouteFee getShareRouteFee() {
		return shareRouteFee;
	}
	public void setShareRouteFee(RouteFee shareRouteFee) {
		this.shareRouteFee = shareRouteFee;
	}
	public String getShareRouteName() {
		return shareRouteName;
	}
	public void setShareRouteName(String shareRouteName) {
		this.shareRouteName = shareRouteName;
	}
	public int getShareDistance() {
		return shareDistance;
	}
	public void setShareDistance(int shareDistance) {
		this.shareDistance = shareDistance;
	}
	public double getImportance() {
		return importance;
	}
	public void setImportance(double importance) {
		this.importance = importance;
	}
	public Organization getCompany() {
		return company;
	}
	public void setCompany(Organization company) {
		this.company = company;
	}
	public String getCarryMode() {
		return carryMode;
	}
	public void setCarryMode(String carryMode) {
		this.carryMode = carryMode;
	}
	public int getNodeIndex() {
		return nodeIndex;
	}
	public void setNodeIndex(int nodeIndex) {
		this.nodeIndex = nodeIndex;
	}
	public String getRouteName() {
		return routeName;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	public RouteFee getRouteFee() {
		return routeFee;
	}
	public void setRouteFee(RouteFee routeFee) {
		this.routeFee = routeFee;
	}
	public Organization getSupplier() {
		return supplier;
	}
	public void setSupplier(Organization supplier) {
		this.supplier = supplier;
	}
	public boolean isTurnCar() {
		return turnCar;
	}
	public void setTurnCar(boolean turnCar) {
		this.turnCar = turnCar;
	}
	public boolean isTurnDelivery() {
		return turnDelivery;
	}
	public void setTurnDelivery(boolean turnDelivery) {
		this.turnDelivery = turnDelivery;
	}
	public boolean isTurnShipment() {
		return turnShipment;
	}
	public void setTurnShipment(boolean turnShipment) {
		this.turnShipment = turnShipment;
	}
	public String getShipmentDepartment() {
		return shipmentDepartment;
	}
	public void setShipmentDepartment(String shipmentDepartment) {
		this.shipmentDepartment = shipmentDepartment;
	}
	public String getAppArriveName() {
		return appArriveName;
	}
	public void setAppArriveName(String appArriveName) {
		this.appArriveName = appArriveName;
	}
	public String getAppArriveStatus() {
		return appArriveStatus;
	}
	public void setAppArriveStatus(String appArriveStatus) {
		this.appArriveStatus = appArriveStatus;
	}
	public boolean isAppArrive() {
		return appArrive;
	}
	public void setAppArrive(boolean appArrive) {
		this.appArrive = appArrive;
	}
	public Date getAppArriveTime() {
		return appArriveTime;
	}
	public void setAppArriveTime(Date appArriveTime) {
		this.appArriveTime = appArriveTime;
	}
	public String getAppOnroadStatus() {
		return appOnroadStatus;
	}
	public void setAppOnroadStatus(String appOnroadStatus) {
		this.appOnroadStatus = appOnroadStatus;
	}
	public boolean isAppOnroad() {
		return appOnroad;
	}
	public void setAppOnroad(boolean appOnroad) {
		this.appOnroad = appOnroad;
	}
	public Date getAppOnroadTime() {
		return appOnroadTime;
	}
	public void setAppOnroadTime(Date appOnroadTime) {
		this.appOnroadTime = appOnroadTime;
	}
	public int getPrintCount() {
		return printCount;
	}
	public void setPrintCount(int printCount) {
		this.printCount = printCount;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public String getWtbmName() {
		return wtbmName;
	}
	public void setWtbmName(String wtbmName) {
		this.wtbmName = wtbmName;
	}
	public Department getWtDepartment() {
		return wtDepartment;
	}
	public void setWtDepartment(Department wtDepartment) {
		this.wtDepartment = wtDepartment;
	}
	public String getCostStatus() {
		return costStatus;
	}
	public void setCostStatus(String costStatus) {
		this.costStatus = costStatus;
	}
	public String getOtherStatus() {
		return otherStatus;
	}
	public void setOtherStatus(String otherStatus) {
		this.otherStatus = otherStatus;
	}
	public double getOtherFee() {
		return otherFee;
	}
	public void setOtherFee(double otherFee) {
		this.otherFee = otherFee;
	}
	public Department getPredictionDepartment() {
		return predictionDepartment;
	}
	public void setPredictionDepartment(Department predictionDepartment) {
		this.predictionDepartment = predictionDepartment;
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
	public boolean isBeSplit() {
		return beSplit;
	}
	public void setBeSplit(boolean beSplit) {
		this.beSplit = beSplit;
	}
	public Double getCoef() {
		return coef;
	}
	public boolean isBalanced() {
		return balanced;
	}
	public void setBalanced(boolean balanced) {
		this.balanced = balanced;
	}
	public TempShipment getTempShipment() {
		return tempShipment;
	}
	public void setTempShipment(TempShipment tempShipment) {
		this.tempShipment = tempShipment;
	}
	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}
	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}
	public Organization getConsignor() {
		return consignor;
	}
	public void setConsignor(Organization consignor) {
		this.consignor = consignor;
	}
	public Organization getContractor() {
		return contractor;
	}
	public void setContractor(Organization contractor) {
		this.contractor = contractor;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public String getEcNo() {
		return ecNo;
	}
	public void setEcNo(String ecNo) {
		this.ecNo = ecNo;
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
	public String getLegNo() {
		return legNo;
	}
	public void setLegNo(String legNo) {
		this.legNo = legNo;
	}
	public String getLoading() {
		return loading;
	}
	public void setLoading(String loading) {
		this.loading = loading;
	}
	public Order getOrder() {
		return order;
	}
	public void setOrder(Order order) {
		this.order = order;
	}
	public Date getPickTime() {
		return pickTime;
	}
	public void setPickTime(Date pickTime) {
		this.pickTime = pickTime;
	}
	public Date getPlanArriveTime() {
		return planArriveTime;
	}
	public void setPlanArriveTime(Date planArriveTime) {
		this.planArriveTime = planArriveTime;
	}
	public Date getPlanLeaveTime() {
		return planLeaveTime;
	}
	public void setPlanLeaveTime(Date planLeaveTime) {
		this.planLeaveTime = planLeaveTime;
	}
	public String getPlanNo() {
		return planNo;
	}
	public void setPlanNo(String planNo) {
		this.planNo = planNo;
	}
	public Date getPutawayTime() {
		return putawayTime;
	}
	public void setPutawayTime(Date putawayTime) {
		this.putawayTime = putawayTime;
	}
	public double getQuantity() {
		return quantity;
	}
	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
	public Date getReceiveTime() {
		return receiveTime;
	}
	public void setReceiveTime(Date receiveTime) {
		this.receiveTime = receiveTime;
	}
	public String getShipmentMethod() {
		return shipmentMethod;
	}
	public void setShipmentMethod(String shipmentMethod) {
		this.shipmentMethod = shipmentMethod;
	}
	public Date getDispatchTime() {
		return dispatchTime;
	}
	public void setDispatchTime(Date dispatchTime) {
		this.dispatchTime = dispatchTime;
	}
	public ShipmentType getShipmentType() {
		return shipmentType;
	}
	public void setShipmentType(ShipmentType shipmentType) {
		this.shipmentType = shipmentType;
	}
	public Date getShipTime() {
		return shipTime;
	}
	public void setShipTime(Date shipTime) {
		this.shipTime = shipTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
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

	/**
	 * Returns the live set, not a copy. Adding or removing through it bypasses the totals and the
	 * package back-links.
	 */
	public Set<LegPackage> getPackages() {
		return packages;
	}
	/**
	 * Swaps the whole set without touching quantity, weight, volume or unitQuantity, and without
	 * setting each package's leg.
	 */
	public void setPackages(Set<LegPackage> packages) {
		this.packages = packages;
	}
	public Shipment getShipment() {
		return shipment;
	}
	public void setShipment(Shipment shipment) {
		this.shipment = shipment;
	}
	public int getSortIndex() {
		return sortIndex;
	}
	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}
	public Organization getExecuter() {
		return executer;
	}
	public void setExecuter(Organization executer) {
		this.executer = executer;
	}
	/**
	 * Adds the package and links it back to this leg, but unlike addLegPackage it leaves the
	 * totals alone. It also assumes both the set and the argument are non-null, else it throws
	 * NullPointerException.
	 */
	public void addPackages(LegPackage packages) {
		this.packages.add(packages);
		packages.setLeg(this);
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPackageDesc() {
		return packageDesc;
	}
	public void setPackageDesc(String packageDesc) {
		this.packageDesc = packageDesc;
	}
	public int getUnitQuantity() {
		return unitQuantity;
	}
	public void setUnitQuantity(int unitQuantity) {
		this.unitQuantity = unitQuantity;
	}
	/**
	 * Removes the package from the set only. The totals and the package's own leg reference stay
	 * as they were, so callers that need matching totals must follow with the cut methods.
	 */
	public void removeLegPackage(LegPackage lp) {
		if(packages == null) {
			return;
		}
		packages.remove(lp);
	}
	/**
	 * A null package is ignored. Otherwise the package's figures are added to this leg's totals
	 * before it joins the set, so the totals grow even if an equal package is already present and
	 * the set add leaves the set unchanged.
	 */
	public void addLegPackage(LegPackage lp) {
		if(lp == null) {
			return;
		}
		if(lp._isCase()) {
			// unitQuantity grows only for packages whose _isCase() is true. The cast truncates the
			// package quantity, so 2.7 adds 2.
			unitQuantity += (int) lp.getQuantity();
		}
		// The sums pass through the DoubleUtils format helpers: one fraction digit for quantity,
		// three for weight and volume. This keeps float noise from piling up across many adds.
		quantity = DoubleUtils.format1Fraction(quantity + lp.getQuantity());
		weight = DoubleUtils.format3Fraction(weight + lp.getWeight());
		volume = DoubleUtils.format3Fraction(volume + lp.getVolume());
		// Recreates the set if it was nulled through setPackages, so the add below cannot fail.
		if(packages == null) {
			packages = new HashSet<LegPackage>();
		}
		// The package is linked to this leg before it enters the set.
		lp.setLeg(this);
		packages.add(lp);
	}
	public Date getArriveTime() {
		return arriveTime;
	}
	public void setArriveTime(Date arriveTime) {
		this.arriveTime = arriveTime;
	}
	/**
	 * new BigDecimal(double) takes the exact binary value. The sum is rounded to 4 decimals
	 * (HALF_UP) and then to 7 significant digits (DECIMAL32, HALF_EVEN). For example, 0.1 + 0.2
	 * becomes 0.3000, which returns 0.3, while 1234567.25 + 0.25 becomes 1234567.5000 and then
	 * 1234568. Values above 7 digits lose precision.
	 */
	public void addQuantity(double quantity) {
		this.quantity = (new BigDecimal(this.quantity).add
		                    (new BigDecimal(quantity))).setScale(4,BigDecimal.ROUND_HALF_UP).round(MathContext.DECIMAL32).doubleValue();
	}
	/**
	 * Same rounding as addQuantity: 4 decimals, then 7 significant digits.
	 */
	public void addWeight(double weight) {
		this.weight = (new BigDecimal(this.weight).add
							(new BigDecimal(weight))).setScale(4,BigDecimal.ROUND_HALF_UP).round(MathContext.DECIMAL32).doubleValue();
	}
	/**
	 * Same rounding as addQuantity, applied to volume.
	 */
	public void addVolume(double volume) {
		this.volume = (new BigDecimal(this.volume).add
							(new BigDecimal(volume))).setScale(4,BigDecimal.ROUND_HALF_UP).round(MathContext.DECIMAL32).doubleValue();
	}
	/**
	 * The Integer is unboxed, so a null argument throws NullPointerException.
	 */
	public void addUnitQuantity(Integer unitQuantity) {
		this.unitQuantity += unitQuantity.intValue();
	}
	/**
	 * Unlike the add methods there is no rounding, so binary noise stays in the result. For
	 * example, 0.3 minus 0.1 gives 0.19999999999999998. Nothing stops the result going negative.
	 */
	public void cutQuantity(double quantity) {
		this.quantity = (new BigDecimal(this.quantity).subtract
					(new BigDecimal(quantity))).doubleValue();
	}
	public void cutWeight(double weight) {
		this.weight = (new BigDecimal(this.weight).subtract
					(new BigDecimal(weight))).doubleValue();
	}
	/**
	 * The same unrounded exact subtraction as cutQuantity, applied to volume.
	 */
	public void cutVolumn(double volume) {
		this.volume = (new BigDecimal(this.volume).subtract
					(new BigDecimal(volume))).doubleValue();
	}
	/**
	 * The argument is truncated before subtracting, so cutting 2.9 removes 2. The result can go
	 * below zero.
	 */
	public void cutUnitQuantity(double unitQuantity) {
		this.unitQuantity -= (int) unitQuantity;
	}
	public ExecutePlanTask getExecutePlanTask() {
		return executePlanTask;
	}
	public void setExecutePlanTask(ExecutePlanTask executePlanTask) {
		this.executePlanTask = executePlanTask;
	}
	/**
	 * Returns the first package for which compare(oldLp) is true, or null if none match. Iteration
	 * order of a HashSet is not fixed, so if several packages match, which one comes back is not
	 * predictable. It throws NullPointerException if the set was nulled.
	 */
	public LegPackage getLegPackageByUnit(LegPackage oldLp) {
		for (Iterator iterator = packages.iterator(); iterator.hasNext();) {
			LegPackage lp = (LegPackage) iterator.next();
			if(lp.compare(oldLp)) {
				return lp;
			}
		}
		return null;
	}
	/**
	 * The result shows unitQuantity, then the truncated quantity minus unitQuantity. For example,
	 * unitQuantity 3 and quantity 10.5 give "3 / 7". Call it after the totals change, as
	 * canelUnbind does.
	 */
	public void resetPackageDesc() {
		packageDesc = unitQuantity + " / " + (((int)quantity)-unitQuantity);		
	}
	public double getFee() {
		return fee;
	}
	public void setFee(double fee) {
		this.fee = fee;
	}
	public double getFeeRate() {
		return feeRate;
	}
	public void setFeeRate(double feeRate) {
		this.feeRate = feeRate;
	}

	/**
	 * instanceof lets subclass instances compare equal to a Legs. Returns false for null.
	 * EqualsBuilder compares order and ecNo with their own equals, and two nulls count as equal.
	 */
	public boolean equals(Object other) {
		if ( !(other instanceof Legs) ) return false;
		Legs castOther = (Legs) other;
		return new EqualsBuilder()
				       .append(this.order, castOther.order)
				       .append(this.ecNo, castOther.ecNo)
				       .isEquals();
	}

	/**
	 * Built from the same two fields as equals, so equal legs hash alike. The hash changes if
	 * order or ecNo changes.
	 */
	public int hashCode() {
		return new HashCodeBuilder()
                .append(this.order)
                .append(this.ecNo)
                .toHashCode();
	}
	
	public Organization getSubContractor() {
		return subContractor;
	}
	public void setSubContractor(Organization subContractor) {
		this.subContractor = subContractor;
	}
	
	public String getBusinessType() {
		return businessType;
	}
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
	
	public boolean isNotEmptyPlanLeaveTime() {
		if(planLeaveTime != null) {
			return true;
		}
		return false;
	}
	/**
	 * Always starts with OUT_TOWN and switches to IN_TOWN only when both locations' city codes
	 * match. It needs fromLocation, toLocation, their cities and the from-city code to be
	 * non-null, else it throws NullPointerException.
	 */
	public void setBusinessType() {
		this.businessType = "OUT_TOWN";
		if(this.fromLocation.getCity().getCode().equals(this.toLocation.getCity().getCode())) {
			this.businessType = "IN_TOWN";
		}
	}
	/**
	 * Steps the contracting chain back one level per call, comparing by id. Say executer is E,
	 * contractor is C and subContractor is S. The first call sets the subcontractor to C. The
	 * second call finds subcontractor equal to contractor and sets both to E. A third call sees
	 * contractor equal to executer and changes nothing.
	 */
	public void moveBack() {
		if(!contractor.getId().equals(this.executer.getId())) {
			// Reached only when contractor differs from executer. Here subContractor and its id
			// must be non-null, else this line throws NullPointerException.
			if(!subContractor.getId().equals(contractor.getId())) {
				subContractor = contractor;
			}else{
				contractor = executer;
				subContractor = executer;
			}
		}	
	}
	/**
	 * Uses Organization.equals, while moveBack compares ids. The two can disagree if equals is not
	 * id-based. It throws NullPointerException when contractor is null.
	 */
	public boolean beSubContractor() {
		return !contractor.equals(executer);
	}
	
	/**
	 * Bean-copies this entity's properties into a new CustomLegs. It then fills the organization
	 * and location fields explicitly: null organizations map to null, and a missing contact or
	 * location maps to an empty string.
	 */
	public CustomLegs getClientLegs() {
		CustomLegs customLeg = new CustomLegs();
		BeanUtils.copyEntity(customLeg, this);
		customLeg.setCustomConsignor(consignor!= null? consignor.getClientOrganization() : null);
		customLeg.setCustomContractor(contractor != null? contractor.getClientOrganization() : null);
		customLeg.setCustomSubContractor(subContractor != null? subContractor.getClientOrganization() : null);
		customLeg.setToAddress(toContact != null? toContact.getAddress() : "");
		customLeg.setFromLocationName(fromLocation != null? fromLocation.getName() : "");
		customLeg.setToLocationName(toLocation != null? toLocation.getName() : "");
		return customLeg;
	}
	/**
	 * 接口函数：取消绑定后将规格同步到原ITEM
	 * @param leg
	 */
	public void canelUnbind(Legs leg)  {
		// Merges each package of the other leg into this one. A matching package found by
		// getLegPackageByUnit absorbs the quantity, weight, volume and product quantity. An
		// unmatched one is cloned, so the other leg keeps its own objects.
		for (LegPackage lp : leg.getPackages()) {
				LegPackage mainLp = getLegPackageByUnit(lp);
				if(mainLp != null) {
					mainLp.addQuantity(lp.getQuantity());
					mainLp.addWeight(lp.getWeight());
					mainLp.addVolume(lp.getVolume());
					mainLp.addProductQuantity(lp.getProductQuantity());
				}else{
					LegPackage newLp = lp.clone();
					// The clone is pointed at this leg and then added straight to the live set, so
					// no totals change here. The totals are added in bulk after the loop.
					newLp.setLeg(this);
					getPackages().add(newLp);
				}
			}
		// The totals come from the other leg's own totals, not from summing its packages. They
		// stay correct only if that leg's totals already matched its packages. resetPackageDesc
		// must run last so it sees the updated unitQuantity and quantity.
		addUnitQuantity(leg.getUnitQuantity());
		addQuantity(leg.getQuantity());
		addWeight(leg.getWeight());
		addVolume(leg.getVolume());
		this.resetPackageDesc();
	}
	/**
	 * Makes a new, unsaved copy: the bean copy is followed by an explicit subContractor assignment
	 * and a null id. Packages start as an empty set and all totals reset to zero, so packages must
	 * be added through addLegPackage to rebuild the totals. Other referenced objects such as order
	 * and locations are shared, not copied.
	 */
	public Legs cloneLegs() {
		Legs leg = new Legs();
		BeanUtils.copyEntity(leg, this);
		leg.subContractor = this.subContractor;
		leg.setId(null);
		leg.packages = new HashSet<LegPackage>();
		leg.quantity = 0;
		leg.weight = 0;
		leg.volume = 0;
		leg.unitQuantity = 0;
		return leg;
	}
	/**
	 * After this call all three roles hold the same organization. beSubContractor then returns
	 * false (if Organization.equals holds for the same instance), and moveBack changes nothing.
	 */
	public void setExecuterAndContractor(Organization org) {
		this.subContractor = org;
		this.contractor = org;
		this.executer = org;		
	}
	/**
	 * Replaces toContact with the contact object held by toLocation. It throws
	 * NullPointerException when toLocation is null.
	 */
	public void resetToReceiverAddress() {
		this.toContact = toLocation.getContact();		
	}
	public Double getTotal() {
		return total;
	}
	public void setTotal(Double total) {
		this.total = total;
	}
	public void setCoef(Double coef) {
		this.coef = coef;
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
	 * Despite the get prefix, this copies from the argument into this leg. It copies only the
	 * listed fields, including the totals but not packages. The totals may therefore no longer
	 * match this leg's own package set.
	 */
	public void getCopyLegs(Legs leg) {
		this.setLegNo(leg.getLegNo());
		this.setQuantity(leg.getQuantity());
		this.setUnitQuantity(leg.getUnitQuantity());
		this.setWeight(leg.getWeight());
		this.setVolume(leg.getVolume());
		this.setOrder(leg.getOrder());
		this.setConsignor(leg.getConsignor());
		this.setContractor(leg.getContractor());
		this.setSubContractor(leg.getSubContractor());
		this.setShipmentMethod(leg.getShipmentMethod());
		this.setPlanLeaveTime(leg.getPlanLeaveTime());
		this.setPlanArriveTime(leg.getPlanArriveTime());
		this.setExecuter(leg.getExecuter());
		this.setShipmentMethod(leg.getShipmentMethod());
		this.setLoading(leg.getLoading());
		this.setShipmentDepartment(leg.getShipmentDepartment());
	}
}
