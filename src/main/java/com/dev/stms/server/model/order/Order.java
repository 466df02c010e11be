/*
 * Models a transport order as a versioned entity: header fields, shipper and receiver data, and
 * four owned collections of detail lines, packages, legs and sign files, each linked back to the
 * order. Detail lines feed the order totals through updateOrderQuantity and feed package building
 * through autoOrderPackage, autoPack and the pack helpers. When the execute plan is expanded, the
 * order is cloned into legs and monitors are generated from the plan's tasks. updateStatus then
 * folds an ordered monitor list into monitorStatus, currentPosition and monitorFinishTime. The
 * fields monitors, sequence and arrivedSequence are shared scratch state: expandByExecutePlan
 * resets them, and the private expansion helpers read and update them in call order.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.annotation.UniqueKey;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.model.VersionalEntity;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.client.page.monitor.tranferobject.TransmissibleOrderMonitor;
import com.dev.stms.server.action.StmsCallback;
import com.dev.stms.server.model.base.basis.CaseModel;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.basis.ShipmentType;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.organization.ProjectCustomer;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.Receiver;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.fee.InvoiceCompany;
import com.dev.stms.server.model.multiStyleTransport.ExecutePlan;
import com.dev.stms.server.model.multiStyleTransport.ExecutePlanTask;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.utils.DateUtil;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.utils.ExecutePlanHelper;
import com.dev.swms.server.model.shipping.PickTicket;

import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Equality and hashing use only code and consignor, so two instances with the same code for the
 * same consignor count as one element in any hash-based collection, whatever their other fields
 * hold.
 */
public class Order extends VersionalEntity{

    private static final long serialVersionUID = 1L;
    //	退货订单类型代码
    public static final String RTN_ORDER_TYPE_CODE = "RTN";
    public static final String ISOUT = "OUT";
    public static final String ISIN = "IN";
    public static final String STRAIGHT = "STRAIGHT";

    private Organization consignor; //货主
    /**
     * Besides identifying the order, code drives derived values: processOrderData appends "_R" to
     * it, leg numbers in expandNotBlankTask are built as code + "_" + group key, and generateTOM
     * breaks it for display after 12 characters.
     */
    @UniqueKey
    private String code; //运单号
    private String relateBill3; //关联单据号
    private String relateBill1; //关联单据号

    private Date orderDate; //业务日期

    /**
     * These three totals are overwritten by updateOrderQuantity with sums over the detail lines,
     * so any value set directly is lost on the next recalculation. processLegs also copies them
     * into a leg.
     */
    private double quantity=0;//总数量
    private double weight=0;//总重量
    private double volume=0;//总体积

    private String businessType; //业务类型
    private String shipmentMethod; //运输方式
    private String shipmentWay;//出货方式
    private String loading; //货物名称
    private String priority; //优先级
    /**
     * Only setCurrentPosition guards this field, and it ignores null or empty input. updateStatus
     * can therefore leave the previous position in place when no monitor supplies one.
     */
    private String currentPosition;//当前位置

    private String itemName; //明细名称
    private String fromName; //发
    private Contact fromContact; //发
    private String description1;
    private String toName; //收
    private Contact toContact; //收
    private String description; //备注

    private Date createTime; //下单时间

    private String description2; //箱单

    private Driver driver; //司机
    private String driverName; //司机姓名
    private Vehicle vehicle; //车辆
    private String vehicleCode; //车牌
    private String license; //车牌号

    private Date leaveTime; // 离开时间
    private Date arriveTime; //到达时间
    private String signNote;
    private String  signBy; //收货人
    private UpdateInfo updateInfo;

    private Boolean imageStatus = false; //图片上传
    private OrderType orderType;
    private Long shipmentID;
    private String relateBill2; //关联单据号
    /**
     * Starts as "AVAILABLE". processOrderData sets "INPUT" on a return order and resetFeeInfor
     * sets "SIGNED"; no other method here changes it.
     */
    private String status="AVAILABLE"; //订单状态
    /**
     * Written by updateStatus as the lexicographically smallest monitor status code, or a final
     * code once the last monitor is executed. generateTOM passes it on unchanged.
     */
    private String monitorStatus ="6NU";//监控状态
    private ProjectCustomer projectCustomer;//大项目

    private Organization consignorTwo; //货主2
    private Organization contractor; //执行人
    private ShipmentType shipmentType; //出库类型

    private TransLocation fromLocation; //发
    private TransLocation toLocation; //收
    /**
     * A null plan means isExpandDefaultLeg is true and needDelivery, isOut and isIn all return
     * false. A non-null plan is required by expandByExecutePlan, which groups its tasks into legs
     * and monitors.
     */
    private ExecutePlan executePlan; //执行计划

    private String groupNo; //组别
    private Integer groupIndex; //组次

    private int distance=0; //公里数
    private Long sourceId; //来源id
    private String sourceType;//来源单据类型
    private PickTicket pt; //来源单据

    private double expense=0; //费用
    private Date balanceTime;

    private String fromCode; //发
    private Receiver fromReceiver; //发
    private String toCode; //收
    private Receiver toReceiver; //收
    private Date planLeaveTime;//计划离开时间
    private Date planArriveTime; //计划到达时间
    private Date positionTime; //位置时间
    private Date monitorFinishTime;//监控完成时间
    private Date activeTime; //有效时间

    /**
     * Copied as is into every monitor that generateMonitor creates.
     */
    private Date endPlanArriveTime;//甘特到达

    private String signNo; //签收单号
    private Date signTime; //签收时间
    /**
     * The three sign counters are changed cumulatively by signQuantity(...), which adds deltas
     * instead of replacing values.
     */
    private double signQuantity=0; //签收件数
    private double badQuantity=0; //签收坏品
    private double deltaQuantity=0; //签收增加数
    private Boolean printed = false; //打印
    private Organization carrier; //承运商
    /**
     * Every collection starts as an empty HashSet, so the add and remove helpers can run on a new
     * order without null checks. A setter can still replace a set with null, and only the
     * notEmpty... checks tolerate that.
     */
    private Set<OrderPackage> packages = new HashSet<OrderPackage>();//包装
    /**
     * Detail lines are the source for updateOrderQuantity, the packing methods, getSplitQuantity
     * and the shipped and signed sums.
     */
    private Set<OrderDetail> details = new HashSet<OrderDetail>();  //明细
    /**
     * Legs are added through addOrderLegs, which also sets each leg's order. removeAllOrderLegs
     * drops legs from this set but does not clear their order reference.
     */
    private Set<Legs> orderLegs = new HashSet<Legs>(); //运段
    private Set<SignFile> files = new HashSet<SignFile>(); //签收文件

    /**
     * Starts as "UNPACKAGE"; none of the packing methods in this class change it.
     */
    private String packageStatus="UNPACKAGE"; //未包装
    private boolean signException=false;	//签收异常
    private Date responseTime; //相应时间
    private Boolean selfDelivery=false;

    /**
     * resetFeeInfor sets both fee and feeRate to 0.0, not back to these initial values, so after a
     * reset feeRate no longer holds 3.0.
     */
    private double fee=0.0; //补录费用
    private double feeRate=3.0; //汇率

    private double receivefee =0.0; //收款
    private double payfee =0.0; //应付
    private double profit =0.0; //利润
    private String costStatus="OPEN"; //费用状态
    private String otherStatus="OPEN"; //其他状态
    private String customOrderType;
    private double matFee=0.0; //辅料
    private double otherFee=0.0; //其他费用

    private String bussinessMode;//业务模式

    private Boolean isError = false;//计算异常
    /**
     * Staging set of packages. refreshOrderPackage merges its contents into packages and then
     * replaces it with a new empty set.
     */
    protected Set<OrderPackage> ops =new HashSet<OrderPackage>();//拆单大项
    private String orderGroupCode;

    /**
     * Plain flag with a getter and setter; no logic in this class reads it.
     */
    private boolean splited = false;
    private String feeDetail;
    private String monitorExtend;
    /**
     * Boxed Double, unlike most numeric fields, so it can hold null if set that way; it starts at
     * 0.0.
     */
    private Double legTotal=0.0;
    private RouteFee routeFee;

    private VehicleType extends1;
    private VehicleType extends2;
    private VehicleType extends3;
    private VehicleType extends4;
    private Integer vehicleNumber1;
    private Integer vehicleNumber2;
    private Integer vehicleNumber3;
    private Integer vehicleNumber4;
    private Integer vehicleCountNum;
    private Department department; //部门

    /**
     * Independent boolean document flags; checkBill is the only one that starts true.
     */
    private boolean redBill=false; //红单
    private boolean whiteBill=false; //白单
    private boolean	transBill=false; //运输单
    private boolean	cuscover=false; //海关
    private boolean	noteBill=false; //透单
    private boolean	checkBill=true; //理货
    private boolean	containerBill=false;
    private boolean	cusBill=false;
    private boolean	asnBill=false;
    private boolean	receiveBill=false;
    private boolean	pickBill=false;
    private boolean	inspectionBill=false;
    private boolean	goodsDamageBill=false;
    private boolean outInBill = false;

    private Boolean isShortBarge = false;//是否短驳

    private String superviseType;
    private String operator;
    private Date operatorDate;

    private String unit; //单位
    private String declare; //申报

    private int orderPrint=0;
    private int shipmentPrint=0;

    private boolean singleIdentity=false;
    private String customerOrderNO; //客户单号
    private Double quantityTwo=0.0;
    private Double weightTwo=0.0;
    private Double volumeTwo=0.0;
    private Double quantityThree=0.0;
    private Double weightThree=0.0;
    private Double volumeThree=0.0;
    private String unitTwo;
    private String unitOne; //单位

    private Date  shipmentDate; //出货日期
    private String description3; //描述
    private String description4; //描述
    private String description5; //描述

    private String feeCode; //费用编号
    private Date  feeTime; //费用截至日期
    private String feeAddress; //费用地址
    private String cancelShipmentRemark; //作废原因

    private Date dispatchTime;
    private Date arriveWHTime;
    private Date leaveWHTime;

    private boolean guard=false;//是否口岸
    private boolean waitTime=false;//是否等卸
    private boolean check=false;//是否抽柜
    private boolean other=false;//杂费
    private String remark;//其他费用明细;
    private Date nodeFeeDate;
    private double thf; //退货费
    private double sjf; //上架费
    private double qtdd; //起停上架费
    private double pwdd; //贴仓费
    private double predictFee; //预估费用
    private String predictRemark; //预估备注
    private boolean upside=false; //上翻费
    private String carPeople;
    private String transforPoint;
    private String expectLicense;
    private boolean whetherVent=false;
    private boolean whetherSign=false;
    private Date paperSignDate;
    private String cargoType;
    private boolean beStorage=false;
    private boolean beReturn=false;
    private boolean beCustomerReceipt=false;
    private String paymentMethod;
    private String deliveryMode;
    private String departureStation;
    private String terminus;

    private String packUnit;

    private Date planFromDate;
    private String planFromTime;

    private double cash=0.0;
    private double deliveryCash=0.0;

    private InvoiceCompany invoiceCompany;

    private City fromCity;
    private City toCity;
    private City fromCityCountiy;
    private City toCityCountiy;
    /**
     * References another Order of the same type; no method here follows or sets it besides the
     * accessors.
     */
    private Order outOrder;

    /**
     * The twelve numbered fee fields are plain values; no logic in this class reads them. Only the
     * leg's own fee fields are zeroed in expandLegsByDefaultExecutePlan.
     */
    private double fee1 = 0;
    private double fee2 = 0;
    private double fee3  = 0;
    private double fee4  = 0;
    private double fee5  = 0;
    private double fee6  = 0;
    private double fee7  = 0;
    private double fee8  = 0;
    private double fee9  = 0;
    private double fee10 = 0;
    private double fee11 = 0;
    private double fee12 = 0;

    private String billCode;
    private String invCode;
    private String invName;
    private double  freight;
    private double  income=0.0;
    private Date mailTime;


    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public PickTicket getPt() {
        return pt;
    }

    public void setPt(PickTicket pt) {
        this.pt = pt;
    }

    public double getFee11() {
        return fee11;
    }

    public void setFee11(double fee11) {
        this.fee11 = fee11;
    }

    public double getFee12() {
        return fee12;
    }


    public void setFee12(double fee12) {
        this.fee12 = fee12;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public Double getQuantityThree() {
        return quantityThree;
    }

    public void setQuantityThree(Double quantityThree) {
        this.quantityThree = quantityThree;
    }

    public Double getWeightThree() {
        return weightThree;
    }

    public void setWeightThree(Double weightThree) {
        this.weightThree = weightThree;
    }

    public Double getVolumeThree() {
        return volumeThree;
    }

    public void setVolumeThree(Double volumeThree) {
        this.volumeThree = volumeThree;
    }

    public Double getWeightTwo() {
        return weightTwo;
    }

    public void setWeightTwo(Double weightTwo) {
        this.weightTwo = weightTwo;
    }

    public Double getVolumeTwo() {
        return volumeTwo;
    }

    public void setVolumeTwo(Double volumeTwo) {
        this.volumeTwo = volumeTwo;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public String getInvCode() {
        return invCode;
    }

    public void setInvCode(String invCode) {
        this.invCode = invCode;
    }

    public String getInvName() {
        return invName;
    }

    public void setInvName(String invName) {
        this.invName = invName;
    }

    public double getPwdd() {
        return pwdd;
    }

    public void setPwdd(double pwdd) {
        this.pwdd = pwdd;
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

    public double getFee7() {
        return fee7;
    }

    public void setFee7(double fee7) {
        this.fee7 = fee7;
    }

    public double getFee8() {
        return fee8;
    }

    public void setFee8(double fee8) {
        this.fee8 = fee8;
    }

    public double getFee9() {
        return fee9;
    }

    public void setFee9(double fee9) {
        this.fee9 = fee9;
    }

    public double getFee10() {
        return fee10;
    }

    public void setFee10(double fee10) {
        this.fee10 = fee10;
    }

    public Order getOutOrder() {
        return outOrder;
    }

    public void setOutOrder(Order outOrder) {
        this.outOrder = outOrder;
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

    public City getFromCityCountiy() {
        return fromCityCountiy;
    }

    public void setFromCityCountiy(City fromCityCountiy) {
        this.fromCityCountiy = fromCityCountiy;
    }

    public City getToCityCountiy() {
        return toCityCountiy;
    }

    public void setToCityCountiy(City toCityCountiy) {
        this.toCityCountiy = toCityCountiy;
    }

    public Date getMailTime() {
        return mailTime;
    }

    public void setMailTime(Date mailTime) {
        this.mailTime = mailTime;
    }

    public String getFromCode() {
        return fromCode;
    }

    public void setFromCode(String fromCode) {
        this.fromCode = fromCode;
    }

    public String getToCode() {
        return toCode;
    }

    public void setToCode(String toCode) {
        this.toCode = toCode;
    }

    public InvoiceCompany getInvoiceCompany() {
        return invoiceCompany;
    }

    public void setInvoiceCompany(InvoiceCompany invoiceCompany) {
        this.invoiceCompany = invoiceCompany;
    }

    public double getDeliveryCash() {
        return deliveryCash;
    }

    public void setDeliveryCash(double deliveryCash) {
        this.deliveryCash = deliveryCash;
    }




    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public Date getPlanFromDate() {
        return planFromDate;
    }

    public void setPlanFromDate(Date planFromDate) {
        this.planFromDate = planFromDate;
    }

    public String getPlanFromTime() {
        return planFromTime;
    }

    public void setPlanFromTime(String planFromTime) {
        this.planFromTime = planFromTime;
    }

    public boolean isBeReturn() {
        return beReturn;
    }

    public void setBeReturn(boolean beReturn) {
        this.beReturn = beReturn;
    }

    public boolean isBeCustomerReceipt() {
        return beCustomerReceipt;
    }

    public void setBeCustomerReceipt(boolean beCustomerReceipt) {
        this.beCustomerReceipt = beCustomerReceipt;
    }

    public String getCargoType() {
        return cargoType;
    }

    public void setCargoType(String cargoType) {
        this.cargoType = cargoType;
    }

    public boolean isBeStorage() {
        return beStorage;
    }

    public void setBeStorage(boolean beStorage) {
        this.beStorage = beStorage;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(String deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public String getDepartureStation() {
        return departureStation;
    }

    public void setDepartureStation(String departureStation) {
        this.departureStation = departureStation;
    }

    public String getTerminus() {
        return terminus;
    }

    public void setTerminus(String terminus) {
        this.terminus = terminus;
    }

    public String getPackUnit() {
        return packUnit;
    }

    public void setPackUnit(String packUnit) {
        this.packUnit = packUnit;
    }

    public Date getPaperSignDate() {
        return paperSignDate;
    }

    public void setPaperSignDate(Date paperSignDate) {
        this.paperSignDate = paperSignDate;
    }

    public String getCarPeople() {
        return carPeople;
    }

    public void setCarPeople(String carPeople) {
        this.carPeople = carPeople;
    }

    public String getTransforPoint() {
        return transforPoint;
    }

    public void setTransforPoint(String transforPoint) {
        this.transforPoint = transforPoint;
    }

    public String getExpectLicense() {
        return expectLicense;
    }

    public void setExpectLicense(String expectLicense) {
        this.expectLicense = expectLicense;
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

    public boolean isUpside() {
        return upside;
    }

    public void setUpside(boolean upside) {
        this.upside = upside;
    }

    public double getPredictFee() {
        return predictFee;
    }

    public void setPredictFee(double predictFee) {
        this.predictFee = predictFee;
    }

    public String getPredictRemark() {
        return predictRemark;
    }

    public void setPredictRemark(String predictRemark) {
        this.predictRemark = predictRemark;
    }

    public Integer getVehicleCountNum() {
        return vehicleCountNum;
    }

    public void setVehicleCountNum(Integer vehicleCountNum) {
        this.vehicleCountNum = vehicleCountNum;
    }

    public Date getNodeFeeDate() {
        return nodeFeeDate;
    }

    public void setNodeFeeDate(Date nodeFeeDate) {
        this.nodeFeeDate = nodeFeeDate;
    }

    public double getThf() {
        return thf;
    }

    public void setThf(double thf) {
        this.thf = thf;
    }

    public double getSjf() {
        return sjf;
    }

    public void setSjf(double sjf) {
        this.sjf = sjf;
    }

    public double getQtdd() {
        return qtdd;
    }

    public void setQtdd(double qtdd) {
        this.qtdd = qtdd;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    public Date getDispatchTime() {
        return dispatchTime;
    }

    public void setDispatchTime(Date dispatchTime) {
        this.dispatchTime = dispatchTime;
    }

    public Date getArriveWHTime() {
        return arriveWHTime;
    }

    public void setArriveWHTime(Date arriveWHTime) {
        this.arriveWHTime = arriveWHTime;
    }

    public Date getLeaveWHTime() {
        return leaveWHTime;
    }

    public void setLeaveWHTime(Date leaveWHTime) {
        this.leaveWHTime = leaveWHTime;
    }

    /**
     * Exposes the sequence of the last ARRIVED task found by the most recent expansion, or 100000
     * if none was found. expandByExecutePlan resets it on each run.
     */
    public int getArrivedSequence() {
        return arrivedSequence;
    }

    public void setArrivedSequence(int arrivedSequence) {
        this.arrivedSequence = arrivedSequence;
    }

    public String getCancelShipmentRemark() {
        return cancelShipmentRemark;
    }

    public void setCancelShipmentRemark(String cancelShipmentRemark) {
        this.cancelShipmentRemark = cancelShipmentRemark;
    }

    public String getFeeAddress() {
        return feeAddress;
    }

    public void setFeeAddress(String feeAddress) {
        this.feeAddress = feeAddress;
    }

    public Date getFeeTime() {
        return feeTime;
    }

    public void setFeeTime(Date feeTime) {
        this.feeTime = feeTime;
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

    public double getMatFee() {
        return matFee;
    }

    public void setMatFee(double matFee) {
        this.matFee = matFee;
    }

    public double getOtherFee() {
        return otherFee;
    }

    public void setOtherFee(double otherFee) {
        this.otherFee = otherFee;
    }

    public String getSignBy() {
        return signBy;
    }

    public void setSignBy(String signBy) {
        this.signBy = signBy;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public void setFeeCode(String feeCode) {
        this.feeCode = feeCode;
    }

    public Date getShipmentDate() {
        return shipmentDate;
    }

    public void setShipmentDate(Date shipmentDate) {
        this.shipmentDate = shipmentDate;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getDescription1() {
        return description1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public String getDescription3() {
        return description3;
    }

    public void setDescription3(String description3) {
        this.description3 = description3;
    }

    public String getDescription4() {
        return description4;
    }

    public void setDescription4(String description4) {
        this.description4 = description4;
    }

    public String getDescription5() {
        return description5;
    }

    public void setDescription5(String description5) {
        this.description5 = description5;
    }

    public String getUnitOne() {
        return unitOne;
    }

    public void setUnitOne(String unitOne) {
        this.unitOne = unitOne;
    }

    public boolean isSingleIdentity() {
        return singleIdentity;
    }

    public void setSingleIdentity(boolean singleIdentity) {
        this.singleIdentity = singleIdentity;
    }

    public int getOrderPrint() {
        return orderPrint;
    }

    public void setOrderPrint(int orderPrint) {
        this.orderPrint = orderPrint;
    }

    public int getShipmentPrint() {
        return shipmentPrint;
    }

    public void setShipmentPrint(int shipmentPrint) {
        this.shipmentPrint = shipmentPrint;
    }

    public String getDeclare() {
        return declare;
    }

    public void setDeclare(String declare) {
        this.declare = declare;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
    public String getShipmentWay() {
        return shipmentWay;
    }

    public void setShipmentWay(String shipmentWay) {
        this.shipmentWay = shipmentWay;
    }

    public Organization getConsignorTwo() {
        return consignorTwo;
    }

    public void setConsignorTwo(Organization consignorTwo) {
        this.consignorTwo = consignorTwo;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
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

    public String getSuperviseType() {
        return superviseType;
    }

    public void setSuperviseType(String superviseType) {
        this.superviseType = superviseType;
    }

    public Boolean getIsShortBarge() {
        return isShortBarge;
    }

    public void setIsShortBarge(Boolean isShortBarge) {
        this.isShortBarge = isShortBarge;
    }

    public boolean isRedBill() {
        return redBill;
    }

    public void setRedBill(boolean redBill) {
        this.redBill = redBill;
    }

    public boolean isWhiteBill() {
        return whiteBill;
    }

    public void setWhiteBill(boolean whiteBill) {
        this.whiteBill = whiteBill;
    }

    public boolean isTransBill() {
        return transBill;
    }

    public void setTransBill(boolean transBill) {
        this.transBill = transBill;
    }

    public boolean isCuscover() {
        return cuscover;
    }

    public void setCuscover(boolean cuscover) {
        this.cuscover = cuscover;
    }

    public boolean isNoteBill() {
        return noteBill;
    }

    public void setNoteBill(boolean noteBill) {
        this.noteBill = noteBill;
    }

    public boolean isCheckBill() {
        return checkBill;
    }

    public void setCheckBill(boolean checkBill) {
        this.checkBill = checkBill;
    }

    public boolean isContainerBill() {
        return containerBill;
    }

    public void setContainerBill(boolean containerBill) {
        this.containerBill = containerBill;
    }

    public boolean isCusBill() {
        return cusBill;
    }

    public void setCusBill(boolean cusBill) {
        this.cusBill = cusBill;
    }

    public boolean isAsnBill() {
        return asnBill;
    }

    public void setAsnBill(boolean asnBill) {
        this.asnBill = asnBill;
    }

    public boolean isReceiveBill() {
        return receiveBill;
    }

    public void setReceiveBill(boolean receiveBill) {
        this.receiveBill = receiveBill;
    }

    public boolean isPickBill() {
        return pickBill;
    }

    public void setPickBill(boolean pickBill) {
        this.pickBill = pickBill;
    }

    public boolean isInspectionBill() {
        return inspectionBill;
    }

    public void setInspectionBill(boolean inspectionBill) {
        this.inspectionBill = inspectionBill;
    }

    public boolean isGoodsDamageBill() {
        return goodsDamageBill;
    }

    public void setGoodsDamageBill(boolean goodsDamageBill) {
        this.goodsDamageBill = goodsDamageBill;
    }

    public boolean isOutInBill() {
        return outInBill;
    }

    public void setOutInBill(boolean outInBill) {
        this.outInBill = outInBill;
    }

    public Set<OrderPackage> getOps() {
        return ops;
    }

    public void setOps(Set<OrderPackage> ops) {
        this.ops = ops;
    }

    public RouteFee getRouteFee() {
        return routeFee;
    }

    public void setRouteFee(RouteFee routeFee) {
        this.routeFee = routeFee;
    }

    public VehicleType getExtends1() {
        return extends1;
    }

    public void setExtends1(VehicleType extends1) {
        this.extends1 = extends1;
    }

    public VehicleType getExtends2() {
        return extends2;
    }

    public void setExtends2(VehicleType extends2) {
        this.extends2 = extends2;
    }

    public VehicleType getExtends3() {
        return extends3;
    }

    public void setExtends3(VehicleType extends3) {
        this.extends3 = extends3;
    }

    public VehicleType getExtends4() {
        return extends4;
    }

    public void setExtends4(VehicleType extends4) {
        this.extends4 = extends4;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    /**
     * Holds the smallest task sequence met during the most recent expandByExecutePlan run. Setting
     * it outside an expansion has no effect, because the next expansion resets it to 1000000.
     */
    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public Long getShipmentID() {
        return shipmentID;
    }

    public void setShipmentID(Long shipmentID) {
        this.shipmentID = shipmentID;
    }

    public Double getLegTotal() {
        return legTotal;
    }

    public void setLegTotal(Double legTotal) {
        this.legTotal = legTotal;
    }

    public String getMonitorExtend() {
        return monitorExtend;
    }

    public void setMonitorExtend(String monitorExtend) {
        this.monitorExtend = monitorExtend;
    }

    /**
     * Appends rather than replaces: each call adds the platform's code, then its short name, then
     * "|". With code "P1" and short name "North" on an empty field, the result is "P1North|"; a
     * second platform adds "P2South|" after it. A null field is treated as empty. The platform
     * must be non-null.
     */
    public void setMonitorExtend(Organization platForm) {
        this.monitorExtend = (monitorExtend==null?"":monitorExtend)+platForm.getCode()+platForm.getShortName()+"|";
    }

    public String getFeeDetail() {
        return feeDetail;
    }

    public void setFeeDetail(String feeDetail) {
        this.feeDetail = feeDetail;
    }

    public Date getPositionTime() {
        return positionTime;
    }

    public void setPositionTime(Date positionTime) {
        this.positionTime = positionTime;
    }

    public Boolean getSelfDelivery() {
        return selfDelivery;
    }

    public void setSelfDelivery(Boolean selfDelivery) {
        this.selfDelivery = selfDelivery;
    }

    public double getDeltaQuantity() {
        return deltaQuantity;
    }

    public void setDeltaQuantity(double deltaQuantity) {
        this.deltaQuantity = deltaQuantity;
    }

    public Date getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(Date responseTime) {
        this.responseTime = responseTime;
    }

    public double getBadQuantity() {
        return badQuantity;
    }

    public void setBadQuantity(double badQuantity) {
        this.badQuantity = badQuantity;
    }

    public Boolean getImageStatus() {
        return imageStatus;
    }

    public void setImageStatus(Boolean imageStatus) {
        this.imageStatus = imageStatus;
    }
    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public Date getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(Date activeTime) {
        this.activeTime = activeTime;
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

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(String currentPosition) {
        // Null or empty values are ignored, so callers can pass a maybe-empty position without
        // erasing the one already stored.
        if(StringUtils.isEmpty(currentPosition)){
            return;
        }
        this.currentPosition = currentPosition;
    }

    public Set<OrderDetail> getDetails() {
        return details;
    }

    public void setDetails(Set<OrderDetail> details) {
        this.details = details;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public Set<SignFile> getFiles() {
        return files;
    }

    public void setFiles(Set<SignFile> files) {
        this.files = files;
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

    public Integer getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(Integer groupIndex) {
        this.groupIndex = groupIndex;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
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

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public Set<Legs> getOrderLegs() {
        return orderLegs;
    }

    public void setOrderLegs(Set<Legs> orderLegs) {
        this.orderLegs = orderLegs;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public Set<OrderPackage> getPackages() {
        return packages;
    }

    public void setPackages(Set<OrderPackage> packages) {
        this.packages = packages;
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

    public Date getMonitorFinishTime() {
        return monitorFinishTime;
    }

    public void setMonitorFinishTime(Date monitorFinishTime) {
        this.monitorFinishTime = monitorFinishTime;
    }

    public Boolean getPrinted() {
        return printed;
    }

    public void setPrinted(Boolean printed) {
        this.printed = printed;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getRelateBill1() {
        return relateBill1;
    }

    public void setRelateBill1(String relateBill1) {
        this.relateBill1 = relateBill1;
    }

    public String getRelateBill2() {
        return relateBill2;
    }

    public void setRelateBill2(String relateBill2) {
        this.relateBill2 = relateBill2;
    }

    public String getRelateBill3() {
        return relateBill3;
    }

    public void setRelateBill3(String relateBill3) {
        this.relateBill3 = relateBill3;
    }

    public ShipmentType getShipmentType() {
        return shipmentType;
    }

    public void setShipmentType(ShipmentType shipmentType) {
        this.shipmentType = shipmentType;
    }

    public String getSignNo() {
        return signNo;
    }

    public void setSignNo(String signNo) {
        this.signNo = signNo;
    }

    public double getSignQuantity() {
        return signQuantity;
    }

    public void setSignQuantity(double signQuantity) {
        this.signQuantity = signQuantity;
    }

    public Date getSignTime() {
        return signTime;
    }

    public void setSignTime(Date signTime) {
        this.signTime = signTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Receiver getFromReceiver() {
        return fromReceiver;
    }

    public void setFromReceiver(Receiver fromReceiver) {
        this.fromReceiver = fromReceiver;
    }

    public Receiver getToReceiver() {
        return toReceiver;
    }

    public void setToReceiver(Receiver toReceiver) {
        this.toReceiver = toReceiver;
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

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode;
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

    public String getSignNote() {
        return signNote;
    }

    public void setSignNote(String signNote) {
        this.signNote = signNote;
    }

    public String getPackageStatus() {
        return packageStatus;
    }

    public void setPackageStatus(String packageStatus) {
        this.packageStatus = packageStatus;
    }

    public ExecutePlan getExecutePlan() {
        return executePlan;
    }

    public void setExecutePlan(ExecutePlan executePlan) {
        this.executePlan = executePlan;
    }

    public boolean isSignException() {
        return signException;
    }

    public void setSignException(boolean signException) {
        this.signException = signException;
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


    public void setIsError(Boolean isError) {
        this.isError = isError;
    }

    public Integer getVehicleNumber1() {
        return vehicleNumber1;
    }

    public void setVehicleNumber1(Integer vehicleNumber1) {
        this.vehicleNumber1 = vehicleNumber1;
    }

    public Integer getVehicleNumber2() {
        return vehicleNumber2;
    }

    public void setVehicleNumber2(Integer vehicleNumber2) {
        this.vehicleNumber2 = vehicleNumber2;
    }

    public Integer getVehicleNumber3() {
        return vehicleNumber3;
    }

    public void setVehicleNumber3(Integer vehicleNumber3) {
        this.vehicleNumber3 = vehicleNumber3;
    }

    public Integer getVehicleNumber4() {
        return vehicleNumber4;
    }

    public void setVehicleNumber4(Integer vehicleNumber4) {
        this.vehicleNumber4 = vehicleNumber4;
    }

    public Boolean getIsError() {
        return isError;
    }

    /**
     * Returns the live list that expandByExecutePlan fills. The next expansion clears this same
     * list, so callers holding it see it change.
     */
    public List<OrderMonitor> getMonitors() {
        return monitors;
    }

    public void setMonitors(List<OrderMonitor> monitors) {
        this.monitors = monitors;
    }

    /**
     * Matches the hashCode below: both use code and consignor, and EqualsBuilder treats two nulls
     * as equal. The instanceof test makes any non-Order argument, including null, unequal.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof Order) ) return false;
        Order castOther = (Order) other;
        return new EqualsBuilder()
                .append(this.code, castOther.getCode())
                .append(this.consignor, castOther.getConsignor())
                .isEquals();
    }

    public int hashCode() {
        return new HashCodeBuilder()
                .append(this.code)
                .append(this.consignor)
                .toHashCode();
    }

    /**
     * True only when toLocation is set and both locations resolve to equal City objects. The null
     * check covers only toLocation, so fromLocation and both cities must be present whenever
     * toLocation is.
     */
    public boolean isInTown(){
        if(this.getToLocation()!=null && this.fromLocation.getCity().equals(this.toLocation.getCity())){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 多点运单划分
     * @return
     */
    public boolean _isExecutePlan(){
        boolean result = false;
        // Counts tasks, not task kinds: a plan with exactly one task gives false, and two or more
        // give true.
        if(this.executePlan!=null && this.executePlan.getTasks().size()>1){
            result = true;
        }
        return result;
    }
    /**
     * 是否配送
     * @return
     */
    public boolean needDelivery(){
        boolean result = false;
        if(this.getExecutePlan()!=null){
            for(ExecutePlanTask task:this.getExecutePlan().getTasks()){
                if(task.isTransportNode()){
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 是否出库
     * @return
     */
    public boolean isOut(){
        boolean result = false;
        if(this.getExecutePlan()!=null){
            for(ExecutePlanTask task:this.getExecutePlan().getTasks()){
                if(task.isShippingNode()){
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 是否是入库
     * @return
     */
    public boolean isIn(){
        boolean result = false;
        if(this.getExecutePlan()!=null){
            for(ExecutePlanTask task:this.getExecutePlan().getTasks()){
                if(task.isReceivingNode()){
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 是否是直通
     * 非出且非入且配送
     *
     * @return
     */
    public boolean isTraight(){
        // True only for an order that moves goods without shipping or receiving tasks. For
        // example, a plan with one transport task and no shipping or receiving task gives true,
        // and adding a shipping task makes it false.
        if(!this.isOut() && !this.isIn() && this.needDelivery()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns true to signal a problem: delivery is needed but one of the two locations has id 0.
     * With from id 5 and to id 0 the result is true. Without delivery the result is always false.
     * Both locations and their ids must be non-null when delivery is needed.
     */
    public boolean validateDeliverRequiredTransLocation(){
        if(this.needDelivery()){
            if(this.fromLocation.getId().intValue()==0 || this.toLocation.getId().intValue()==0){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }
    public boolean _isShipment(){
        boolean flag = false;
        // Scans every leg without stopping early; the result matches checkShipment, which returns
        // on the first leg with a shipment.
        for(Legs leg: this.orderLegs){
            if(leg.getShipment()!=null){
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 是否需要库存查询，获取成品库存
     * 订单类型上维护
     * @return
     */
    public boolean needInventoryQuery(){
        // Delegates to the order type's flag, so orderType must be set. The flag is unboxed into a
        // primitive boolean, so it must not be null either.
        return this.orderType.getCheckInventory();
    }

    /**
     * Links the detail to this order before adding it. Totals are not recalculated; use
     * addDetailAndUpdateQuantity for that.
     */
    public void addDetail(OrderDetail orderDetail) {
        orderDetail.setOrder(this);
        details.add(orderDetail);
    }

    /**
     * Adds the leg, then points it back at this order. Re-adding a leg that is already in the set
     * leaves the set unchanged and only sets the leg's order again, which processReLeg depends on.
     */
    public void addOrderLegs(Legs leg) {
        orderLegs.add(leg);
        leg.setOrder(this);
    }


    public void removeAllOrderLegs(Collection<Legs> c){
        orderLegs.removeAll(c);
    }
    public void removeAllPackages(Collection<OrderPackage> c){
        packages.removeAll(c);
    }

    /**
     * Keeps quantity, weight and volume in step with the detail set after an insert.
     */
    public void addDetailAndUpdateQuantity(OrderDetail orderDetail) {
        this.addDetail(orderDetail);
        this.updateOrderQuantity();
    }

    public void removeDetailAndUpdateQuantity(OrderDetail orderDetail) {
        this.removeDetail(orderDetail);
        this.updateOrderQuantity();
    }
    /**
     * Clears the detail's back-reference as well as removing it. Order totals are left unchanged;
     * removeDetailAndUpdateQuantity recalculates them.
     */
    public void removeDetail(OrderDetail orderDetail) {
        this.getDetails().remove(orderDetail);
        orderDetail.setOrder(null);
    }

    public void removeAllDetail() {
        // Nothing to unlink on an empty set. Totals are not recalculated either way.
        if(this.getDetails().size()<1){
            return;
        }
        // iterate over a copy, removeDetail modifies the details set
        Iterator<OrderDetail> iter = new ArrayList<OrderDetail>(this.getDetails()).iterator();
        while(iter.hasNext()){
            OrderDetail orderDetail = iter.next();
            this.removeDetail(orderDetail);
        }
    }

    /**
     * Replaces, not adds to, the three totals. For details (3, 1.5, 0.2) and (2, 1.0, 0.1) the
     * result is quantity 5, weight 2.5 and volume about 0.3, within floating-point rounding. An
     * empty detail set resets all three to 0.
     */
    public void updateOrderQuantity() {
        double quantity = 0;
        double weight = 0;
        double volume = 0;
        if (this.getDetails().size() > 0) {
            Iterator<OrderDetail> iter = this.getDetails().iterator();
            while (iter.hasNext()) {
                OrderDetail detail = iter.next();
                quantity = quantity + detail.getQuantity();
                weight = weight + detail.getWeight();
                volume = volume + detail.getVolume();
            }
        }
        this.quantity = quantity;
        this.weight = weight;
        this.volume = volume;
    }
    /**
     * Fills this order as the return order of the given one: code gets "_R" (e.g. "A100" becomes
     * "A100_R"), the sender and receiver sides are swapped, both dates are set to now, and status
     * becomes "INPUT". Details, packages and legs are not copied.
     */
    public void processOrderData(Order order) {
        this.code = order.getCode()+"_R";
        this.signException = false;
        this.consignor =  order.getConsignor();
        this.shipmentType = order.getShipmentType();
        this.contractor = order.getContractor();
        this.orderDate = new Date();
        this.createTime = new Date();
        this.status = "INPUT";
        this.loading = order.getLoading();

        this.fromReceiver = order.getToReceiver();
        this.fromName = order.getToName();
        this.fromContact = order.getToContact();
        this.fromLocation = order.getToLocation();

        this.toReceiver = order.getFromReceiver();
        this.toName = order.getFromName();
        // Reads the source's field directly instead of through its getter; the value is the same
        // sender contact.
        this.toContact = order.fromContact;
        this.toLocation= order.getFromLocation();

    }
    /**
     * Links the package to this order before adding it; duplicates follow the package's own
     * equals.
     */
    public void addPackages(OrderPackage orderPackage) {
        orderPackage.setOrder(this);
        packages.add(orderPackage);
    }
    /**
     * Chooses the packing strategy from the consignor's pack rule, so the consignor and its rule
     * must be non-null. "PACK" builds one package for the whole order. Any other rule packs each
     * detail: full cases go to their own packages. Under "WHOLEPACK", loose pieces from all
     * details are pooled into a single package at the end; under other rules, each detail gets its
     * own loose-piece package.
     */
    public void autoOrderPackage() {
        double allscattteredQuantity = 0;
        if (!this.getConsignor().getPackRule().equals("PACK")) {
            double scattteredQuantity = 0;
            for (OrderDetail detail : this.getDetails()) {
                //拆箱
                if(!StringUtils.isEmpty(detail.getUnit()) && detail.isCasePackage()){
                    processOrderPackage(detail);
                    detail.setPackQuantity(detail.getQuantity());
                }else {
                    // Holds only the current detail's loose remainder; allscattteredQuantity
                    // carries the running pooled total across details.
                    scattteredQuantity = detail.getScatteredQuantity();

                    if (detail.isPackage()){//整箱
                        processOrderPackage(detail);

                        // Under WHOLEPACK, a detail with 3 loose pieces followed by one with 2
                        // leaves allscattteredQuantity at 5. That total becomes one package after
                        // the loop.
                        if (scattteredQuantity > 0) {//箱中产品小于一箱
                            OrderPackage scattteredOrderPackage = (OrderPackage) EntityFactory.getEntity(OrderPackage.class);
                            if (this.getConsignor().getPackRule().equals("WHOLEPACK")) {
                                allscattteredQuantity = allscattteredQuantity + scattteredQuantity;
                            }else {
                                scattteredOrderPackage.autoScattteredPackage(detail, scattteredQuantity);
                                this.addPackages(scattteredOrderPackage);
                            }
                        }
                        if (this.getConsignor().getPackRule().equals("WHOLEPACK")) {//整票中有一箱
                            detail.setPackQuantity(detail.getQuantity());
                        }else {
                            detail.setPackQuantity();
                        }
                    }else {//整票中没一箱时
                        OrderPackage scattteredOrderPackage = (OrderPackage) EntityFactory.getEntity(OrderPackage.class);
                        if (this.getConsignor().getPackRule().equals("WHOLEPACK")) {
                            allscattteredQuantity = allscattteredQuantity + scattteredQuantity;
                            detail.setPackQuantity(detail.getQuantity());
                        }else {
                            scattteredOrderPackage.autoScattteredPackage(detail, detail.getQuantity());
                            detail.setPackQuantity(0.0);
                            this.addPackages(scattteredOrderPackage);
                        }
                    }
                }

            }
            // One pooled package is created only under WHOLEPACK and only if at least one loose
            // piece was found.
            if (this.getConsignor().getPackRule().equals("WHOLEPACK") && allscattteredQuantity > 0) {
                OrderPackage scattteredOrderPackage = (OrderPackage) EntityFactory.getEntity(OrderPackage.class);
                scattteredOrderPackage.autoScattteredFullPackage(this, allscattteredQuantity);
                this.addPackages(scattteredOrderPackage);
            }
        } else {
            OrderPackage orderPackage = (OrderPackage) EntityFactory.getEntity(OrderPackage.class);
            orderPackage.autoFullorderPackage(this);
            this.addPackages(orderPackage);
        }
    }

    /**
     * Packs detail by detail. A case-packaged detail with a unit becomes a single box, and the
     * rest of its handling is skipped. Every other detail gets a box of full cases. Under
     * "PACKALLPIECE", its loose pieces are merged into one mixed box shared by all details. Under
     * any other type, they go into a separate piece package with packLessThanCase. type must be
     * non-null.
     */
    public void packEachDetail(CaseModel caseModel, String type) {
        OrderPackage orderPackage = null;
        for (OrderDetail orderDetail : this.getDetails()) {
            OrderPackage boxPackage = (OrderPackage) EntityFactory.getEntity(OrderPackage.class);
            OrderPackage piecePackage = null;
            if(!StringUtils.isEmpty(orderDetail.getUnit()) && orderDetail.isCasePackage()){
                packToCase(boxPackage, orderDetail, true, false);
                continue;
            }
            //打整箱包
            packToCase(boxPackage, orderDetail, false, false);
            if (orderDetail.getScatteredQuantity() > 0) {
                if (type.equals("PACKALLPIECE")) {
                    // packIntoCase creates the shared box on the first call and grows it on later
                    // calls, so orderPackage must be carried across loop iterations.
                    orderPackage = packIntoCase(orderPackage, orderDetail);
                } else {
                    piecePackage = (OrderPackage) EntityFactory.getEntity(OrderPackage.class);
                    piecePackage.setLineNo(orderDetail.getProduct().getId().intValue());
                    //打零散箱
                    packLessThanCase(piecePackage, orderDetail, type);
                }
            }

            // The line number comes from the product id cut to an int, so the product and its id
            // must be present.
            boxPackage.setLineNo(orderDetail.getProduct().getId().intValue());
            this.addPackages(boxPackage);
            if (piecePackage != null) {
                piecePackage.setLineNo(orderDetail.getProduct().getId().intValue());
                this.addPackages(piecePackage);
            }
        }
        // The shared mixed box gets its description rebuilt after all details have been merged,
        // and is added once.
        if (orderPackage != null) {
            orderPackage.updatePackageDesc();
            this.addPackages(orderPackage);
        }
    }
    //按每行包装
    public void packAsDetail() {
        for (OrderDetail orderDetail : this.getDetails()) {
            OrderPackage onePackage = (OrderPackage) EntityFactory.getEntity(OrderPackage.class);
            if(orderDetail.isCasePackage()){
                packToCase(onePackage, orderDetail, true, true);
            }else {
                onePackage.setPackageDesc(orderDetail.getProduct().getName());
                onePackage.setLot(orderDetail.getLot());
                onePackage.setSerial(orderDetail.getSerial());
                onePackage.setPackageDesc(orderDetail.getProduct().getName());
                if (orderDetail.getProduct().getType() != null) {
                    onePackage.setType(orderDetail.getProduct().getType().getName());
                }
                onePackage.setQuantity(orderDetail.getQuantity());
                onePackage.setProductQuantity(1);
                onePackage.setVolume(DoubleUtils.formatByPrecision(orderDetail.getVolume() / orderDetail.getQuantity(), 6));
                onePackage.setWeight(DoubleUtils.formatByPrecision(orderDetail.getWeight() / orderDetail.getQuantity(), 6));
                onePackage.setDimension(orderDetail.getMuDimension());
                onePackage.setUnit("PCS");
                OrderPackageProduct packageProduct = onePackage.cloneOrderPackageProduct(orderDetail);
                packageProduct.setQuantity(1);
                onePackage.addDetails(packageProduct);
            }
            this.addPackages(onePackage);
        }
    }

    /**
     * Sizes a box three ways. Manual packing uses the detail totals. A case-packaged detail uses
     * case volume times quantity. Otherwise it uses case volume times packageQuantity cut to an
     * int: case volume 0.05 with 3.0 cases gives 0.15. For a case-packaged detail the box holds
     * the detail quantity with one product each; otherwise it holds whole cases with caseQuantity
     * products each. The box is added to the order here.
     */
    private void packToCase(OrderPackage boxPackage, OrderDetail orderDetail, boolean isCase, boolean isManual) {
        if(!isManual) {
            if(!isCase) {
                boxPackage.setVolume(orderDetail.getCaseVolume() * orderDetail.getPackageQuantity().intValue()); //外箱体积
                boxPackage.setWeight(orderDetail.getCaseWeight() * orderDetail.getPackageQuantity().intValue());
            }else {
                boxPackage.setVolume(orderDetail.getCaseVolume() * orderDetail.getQuantity());//外箱体积
                boxPackage.setWeight(orderDetail.getCaseWeight() * orderDetail.getQuantity());
            }
        }else {
            boxPackage.setVolume(orderDetail.getVolume());//外箱体积
            boxPackage.setWeight(orderDetail.getWeight());

        }
        boxPackage.setDimension(orderDetail.getCaseDimension());
        boxPackage.setPackageDesc(orderDetail.getProduct().getName());
        boxPackage.setLot(orderDetail.getLot());
        boxPackage.setSerial(orderDetail.getSerial());
        boxPackage.setUnit("CASE");
        boxPackage.setProductQuantity(1);
        if (orderDetail.getProduct().getType() != null) {
            boxPackage.setType(orderDetail.getProduct().getType().getName());
        }
        if(isCase) {
            boxPackage.setQuantity(orderDetail.getQuantity());//箱内产品
        }else {
            boxPackage.setQuantity(orderDetail.getPackageQuantity().intValue());
            boxPackage.setProductQuantity(orderDetail.getCaseQuantity());//箱内产品
        }
        OrderPackageProduct opp = boxPackage.cloneOrderPackageProduct(orderDetail);
        if(isCase) {
            opp.setQuantity(1);
        }else {
            opp.setQuantity(orderDetail.getCaseQuantity());
        }
        boxPackage.addDetails(opp);
        this.addPackages(boxPackage);
    }

    /**
     * "PIECENOPACK" keeps the loose pieces as separate "PCS" units, each with per-unit volume and
     * weight. Any other rule puts them in one "CASE" whose volume and weight scale with the loose
     * count: 3 loose pieces at 0.02 give 0.06. The package is not added to the order here; the
     * caller does that.
     */
    private void packLessThanCase(OrderPackage piecePackage, OrderDetail orderDetail, String packRule) {
        piecePackage.setPackageDesc(orderDetail.getProduct().getName());
        piecePackage.setLot(orderDetail.getLot());
        piecePackage.setSerial(orderDetail.getSerial());
        piecePackage.setPackageDesc(orderDetail.getProduct().getName());
        if (orderDetail.getProduct().getType() != null) {
            piecePackage.setType(orderDetail.getProduct().getType().getName());
        }
        if (packRule.equals("PIECENOPACK")) {
            piecePackage.setQuantity(orderDetail.getScatteredQuantity());//箱内产品
            piecePackage.setProductQuantity(1);
            piecePackage.setVolume(orderDetail.getMuVolume());
            piecePackage.setWeight(orderDetail.getMuWeight());
            piecePackage.setDimension(orderDetail.getMuDimension());
            piecePackage.setUnit("PCS");
        } else {
            piecePackage.setQuantity(1);
            piecePackage.setProductQuantity(orderDetail.getScatteredQuantity());//箱内产品
            piecePackage.setVolume(DoubleUtils.formatByPrecision(orderDetail.getMuVolume() * orderDetail.getScatteredQuantity(), 6));
            piecePackage.setWeight(DoubleUtils.formatByPrecision(orderDetail.getMuWeight() * orderDetail.getScatteredQuantity(), 6));
            piecePackage.setUnit("CASE");
        }
        OrderPackageProduct packageProduct = piecePackage.cloneOrderPackageProduct(orderDetail);
        if (packRule.equals("PIECENOPACK")) {
            packageProduct.setQuantity(1);
        } else {
            packageProduct.setQuantity(orderDetail.getScatteredQuantity());
        }
        piecePackage.addDetails(packageProduct);
    }

    /**
     * Accumulates loose pieces from many details into one box. The first call creates the box from
     * that detail, including description, lot, serial and type. Later calls only add to product
     * count, weight and volume. With 2 pieces at weight 1.5 and then 1 piece at weight 4, the box
     * ends with 3 products and weight 7.0.
     */
    private OrderPackage packIntoCase(OrderPackage orderPackage, OrderDetail orderDetail) {
        if (orderPackage == null) {
            orderPackage = (OrderPackage) EntityFactory.getEntity(OrderPackage.class);
            orderPackage.setQuantity(1);
            orderPackage.setProductQuantity(orderDetail.getScatteredQuantity());//箱内产品
            orderPackage.setWeight(DoubleUtils.formatByPrecision(orderDetail.getScatteredQuantity() * orderDetail.getMuWeight(), 6));
            orderPackage.setVolume(DoubleUtils.formatByPrecision(orderDetail.getScatteredQuantity() * orderDetail.getMuVolume(), 6));
            orderPackage.setPackageDesc(orderDetail.getProduct().getName());
            orderPackage.setLot(orderDetail.getLot());
            orderPackage.setSerial(orderDetail.getSerial());
            orderPackage.setUnit("CASE");
            // "CASE" is only the fallback type; a product type name on the first detail replaces
            // it.
            orderPackage.setType("CASE");
            if (orderDetail.getProduct().getType() != null) {
                orderPackage.setType(orderDetail.getProduct().getType().getName());
            }
        } else {
            orderPackage.setProductQuantity(orderPackage.getProductQuantity() + orderDetail.getScatteredQuantity());
            orderPackage.setWeight(DoubleUtils.formatByPrecision(orderPackage.getWeight() + orderDetail.getScatteredQuantity() * orderDetail.getMuWeight(), 6));
            orderPackage.setVolume(DoubleUtils.formatByPrecision(orderPackage.getVolume() + orderDetail.getScatteredQuantity() * orderDetail.getMuVolume(), 6));
        }
        OrderPackageProduct packageProduct = orderPackage.cloneOrderPackageProduct(orderDetail);
        packageProduct.setQuantity(orderDetail.getScatteredQuantity());
        orderPackage.addDetails(packageProduct);
        return orderPackage;
    }

    /**
     * Wraps the whole order in a single package; caseModel is not read.
     */
    public void packWhole(CaseModel caseModel) {
        OrderPackage orderPackage = (OrderPackage) EntityFactory.getEntity(OrderPackage.class);
        orderPackage.autoFullorderPackage(this);
        this.addPackages(orderPackage);
    }

    /**
     * "PACKORDERWHOLE" gives one package for the order. Any other rule string is passed on as
     * packEachDetail's type, where "PACKALLPIECE" and "PIECENOPACK" have special meaning. packRule
     * must be non-null.
     */
    public void autoPack(String packRule) {
        if (packRule.equals("PACKORDERWHOLE")) {
            packWhole(null);
        } else {
            packEachDetail( null, packRule);
        }
    }
    public void handOrderPackage(List<OrderDetail> detail, double quantity, double weight, double volume) {
        OrderPackage handOrderPackage = (OrderPackage) EntityFactory.getEntity(OrderPackage.class);
        handOrderPackage.handOrderPackage(detail, quantity, weight, volume);
    }
    /**
     * One full-case package per detail, attached to the order at once.
     */
    private void processOrderPackage(OrderDetail detail) {
        OrderPackage orderPackage = (OrderPackage) EntityFactory.getEntity(OrderPackage.class);
        orderPackage.autoFullPackage(detail);
        this.addPackages(orderPackage);
    }

    private void legAddDetail(Legs leg) {
    }

    /**
     * Copies header values into a new leg, starting it as "UNDISTRIBUTION" with fixed plan and
     * dispatch texts. relateBill3 gives the leg number and an ecNo with "_1" appended ("B7" gives
     * "B7_1"). expandNotBlankTask replaces that ecNo afterwards. UserHolder.getUser() must return
     * a user, since its name is read.
     */
    private void processLegs(Legs leg) {
        leg.setExecuter(this.getContractor());
        leg.setConsignor(this.getConsignor());
        leg.setLibrary(this.getRelateBill1());
        leg.setLegNo(this.getRelateBill3());
        leg.setEcNo(this.getRelateBill3() + "_1");
        leg.setStatus("UNDISTRIBUTION");
        leg.setPlanNo("\u672a\u914d\u8f7d");
        leg.setQuantity(this.getQuantity());
        leg.setWeight(this.getWeight());
        leg.setVolume(this.getVolume());
        leg.setBusinessType(this.getBusinessType());
        leg.setFromName(this.getFromName());
        leg.setFromContact(this.getFromContact());
        leg.setToName(this.getToName());
        leg.setToContact(this.getToContact());
        leg.setDescription(this.getDescription());
        leg.setClaim(this.getItemName());
        leg.setPackageDesc(this.getShipmentWay());
        leg.setLoading(this.getLoading());
        leg.setWtbmName(this.getPriority());
        leg.setCurrentPosition(getCurrentPosition());
        leg.setCreateName(UserHolder.getUser().getName());
        leg.setCreateTime(new Date());
        leg.setPackUnit(this.getDescription2());
        // 默认
        leg.setDispatchNode("\u5f85\u6d3e\u8f66");
    }

    /**
     * For each existing leg: recompute its totals from the order's packages, append package
     * clones, then re-add it so its order reference is set. Running it twice appends a second set
     * of clones to each leg.
     */
    public void processReLeg() {
        for (Legs leg : this.getOrderLegs()) {
            processReLegs(leg);
            legAddReDetail(leg);
            addOrderLegs(leg);
        }
    }

    private void processReLegs(Legs leg) {
        // Default when the order has no packages: the unit count is the leg quantity cut to an
        // int.
        leg.setUnitQuantity((int)leg.getQuantity());
        leg.resetPackageDesc();
        if(notEmptyPackages()){
            double quantity = 0;
            int unitQuantity = 0;
            double legWeight = 0;
            double legVolume = 0;
            // With packages, the leg totals become package sums and only "CASE" packages count
            // toward unitQuantity. A CASE package of quantity 2 plus a PCS package of 5 gives
            // quantity 7 and unitQuantity 2. The compound += on the int cuts off any fraction.
            for (OrderPackage op : this.packages) {
                quantity += op.getQuantity();
                legWeight += op.getWeight();
                legVolume += op.getVolume();
                if("CASE".equals(op.getUnit())){
                    unitQuantity += op.getQuantity();
                }
            }
            leg.setWeight(legWeight);
            leg.setVolume(legVolume);
            leg.setQuantity(quantity);
            leg.setUnitQuantity(unitQuantity);
            //包装描述
            leg.resetPackageDesc();
        }
    }

    /**
     * Clones every order package into the leg, whatever it contains, so each leg gets the full
     * package list.
     */
    private void legAddReDetail(Legs leg) {
        for (OrderPackage op : packages) {
            LegPackage lp = op.cloneReLegPackage();
            leg.addPackages(lp);
        }
    }

    /**
     * Uses the default locale's NumberFormat, so grouping and the decimal sign follow the JVM
     * locale. Rounding is half-even: 1234.5678 with 2 digits becomes "1,234.57" in a locale that
     * groups with commas.
     */
    protected String stringFormat(double number, int digits) {
        NumberFormat format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(digits);
        return format.format(number);
    }
    /**
     * Casts toward zero: 2.9 becomes 2 and -2.9 becomes -2.
     */
    protected Integer integerFormat(double number) {
        return new Integer((int)number);
    }
    /**
     * Null-safe: a null or empty set both give false, as do the two checks below.
     */
    public boolean notEmptyDetails() {
        if (details != null && details.size() > 0) {
            return true;
        }
        return false;
    }
    public boolean notEmptyPackages() {
        if (packages!=null && packages.size()>0){
            return true;
        }
        return false;
    }
    public boolean notEmptyLegs() {
        if(orderLegs!=null && orderLegs.size()>0){
            return true;
        }
        return false;
    }

    /**
     * Sums shipped quantity over all details; with no details the result is 0.0.
     */
    public double getDetailShipedQuantity(){
        double shipedQuantity = 0.0;
        if(notEmptyDetails()){
            for(OrderDetail od : details){
                shipedQuantity+=od.getShipedQuantity();
            }
            return shipedQuantity;
        }else{
            return shipedQuantity;
        }
    }
    public double getDetailSignQuantity(){
        double signQuantity = 0.0;
        if(notEmptyDetails()){
            for(OrderDetail od : details){
                signQuantity+=od.getSignQuantity();
            }
            return signQuantity;
        }else{
            return signQuantity;
        }
    }
    /**
     * True when shipped and signed totals differ. With 10 shipped and 9 signed the result is true.
     * The comparison is exact double equality, and an order with no details always gives false.
     */
    public boolean recedeException(){
        if(!notEmptyDetails()){
            return false;
        }
        if(this.getDetailShipedQuantity()==this.getDetailSignQuantity()){
            return false;
        }else{
            return true;
        }
    }

    /**
     * BeanUtils.copyProperties(dest, orig) copies every same-named readable and writable property
     * from the order onto the new leg. The lines below then clear values that must not carry over:
     * times, app fields, id and packages. The order's contractor becomes the subcontractor. If
     * reflection fails, the trace is printed and the partly copied leg is still returned.
     */
    protected Legs cloneLegs(){
        Legs leg = (Legs) EntityFactory.getEntity(Legs.class);
        try{
            BeanUtils.copyProperties(leg, this);
            leg.setArriveTime(null);
            leg.setLeaveTime(null);
            leg.setAppOnroadTime(null);
            leg.setAppArriveTime(null);
            leg.setAppOnroadName(null);
            leg.setAppArriveName(null);
            leg.setId(null);
            leg.setPackages(new HashSet<LegPackage>());
            leg.setSubContractor(this.contractor);
            //leg mirroring can't copy with packages
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return leg;
    }

    /**
     * Adds the file and links it back; removeFiles below removes it but leaves that back-reference
     * in place.
     */
    public void addFiles(SignFile signFile){
        files.add(signFile);
        signFile.setOrder(this);
    }

    public void removeFiles(SignFile signFile){
        this.getFiles().remove(signFile);
    }

    /**
     * Builds a display object. code, consignor and orderType must be non-null. A code longer than
     * 12 characters gets "<br/>" after its 12th character, so "ABCDEFGHIJKLMN" becomes
     * "ABCDEFGHIJKL<br/>MN". City names are filled only when both locations exist.
     */
    public TransmissibleOrderMonitor generateTOM(List<OrderMonitor> monitors){
        TransmissibleOrderMonitor tom = new TransmissibleOrderMonitor();
        if(this.code.length()>12){
            StringBuffer buf = new StringBuffer(this.code);
            buf.insert(12, "<br/>");
            tom.setCode(buf.toString());
        }else{
            tom.setCode(this.getCode());
        }
        tom.setCompanyName(this.getConsignor().getShortName());
        tom.setCompanyCode(this.getConsignor().getCode());
        tom.setId(this.getId());
        tom.setOrderType(this.getOrderType().getName());
        tom.setStatus(this.monitorStatus);
        if(this.getFromLocation()!=null && this.getToLocation()!=null){
            tom.setInsideCity(this.getFromLocation().getCity().equals(this.getToLocation().getCity())?true:false);
            tom.setFromLocationName(this.getFromLocation().getCity().getName());
            tom.setToLocationName(this.getToLocation().getCity().getName());
        }else{
            tom.setInsideCity(false);
        }
        tom.setCurrentCity(this.currentPosition);
        String position = "";
        String groupNo = "";
        // The first monitor's group starts the comparison, so no split marker goes before it. The
        // loop below calls monitors.size(), so the list must be non-null even though this check
        // allows null.
        if(monitors!=null && !monitors.isEmpty()){
            OrderMonitor m = monitors.get(0);
            groupNo = m.getGroupNo();
        }
        for(int i = 0;i<monitors.size();i++){
            OrderMonitor om = monitors.get(i);
            // A "split_leg" marker goes in each time the group number changes. Groups "1","1","2"
            // give detail, detail, marker, detail.
            if(!groupNo.equals(om.getGroupNo())){
                groupNo = om.getGroupNo();
                tom.addDetail("split_leg");
            }
            // The position is shown only when it differs from the previous monitor's; repeats get
            // an empty position.
            if(!position.equals(om.getCurrentPosition())){
                position = om.getCurrentPosition();
                tom.addDetail(om.generateTOMD(position));
            }else{
                tom.addDetail(om.generateTOMD(""));
            }
        }
        return tom;
    }

    public String getMonitorStatus() {
        return monitorStatus;
    }

    public void setMonitorStatus(String monitorStatus) {
        this.monitorStatus = monitorStatus;
    }

    /**
     * Folds an ordered monitor list into the order's monitor status. An empty list changes
     * nothing. The status is the smallest code by String.compareTo, starting from "8NE", with
     * "2AU" mapped to "1AE". The position comes from the EXECUTING monitors. If the last monitor
     * is EXECUTED, the status becomes "7AE" when abnormal, otherwise "8NE", and the last monitor
     * supplies the position and finish time. refresh also closes earlier unexecuted monitors.
     */
    public void updateStatus(List<OrderMonitor> list, boolean refresh) {
        int size = list.size();
        List<OrderMonitor> listForUpdate= new ArrayList<OrderMonitor>();
        if (size < 1)
            return;
        //update order status
        String status = "8NE";
        boolean hasAbnomalClosedNode = false;
        for (OrderMonitor monitor : list) {
            if(!hasAbnomalClosedNode && monitor.getStatus().equals("7AE")){
                hasAbnomalClosedNode = true;
            }

            // Comparison is character by character: "6NU" against "8NE" keeps "6NU" because '6'
            // sorts before '8'.
            if (monitor.getStatus().compareTo(status) < 0) {
                status = monitor.getStatus();
            }
            if ("EXECUTING".equals(monitor.getNodeExecuteStatus())) {
                listForUpdate.add(monitor);
            }
        }
        // Abnormal if any monitor is exactly "7AE", or if the smallest code sorts before "5NE".
        // For example "3AE" sorts before it, so it counts as abnormal.
        if (hasAbnomalClosedNode || status.compareTo("5NE") < 0) {
            hasAbnomalClosedNode = true;
        }
        if (status.equals("2AU"))
            status = "1AE";
        if (!listForUpdate.isEmpty()) {//设置当前地点
            String currentPosition = null;
            // Among executing monitors, the last one that is way-filled wins. If none is, the last
            // executing monitor's position is used. An empty result leaves the old position,
            // because the setter ignores it.
            for (OrderMonitor om : listForUpdate) {
                if (om.isWayFill()) {
                    currentPosition = om.getCurrentPosition();
                }
            }
            if (StringUtils.isEmpty(currentPosition))
                currentPosition = listForUpdate.get(listForUpdate.size() - 1).getCurrentPosition();
            this.setCurrentPosition(currentPosition);
        }
        OrderMonitor last = list.get(size - 1);
        // The last monitor must have a non-null execute status, since equals is called on it.
        if (last.getNodeExecuteStatus().equals("EXECUTED")) {
            if (hasAbnomalClosedNode) {
                status = "7AE";
            }else {
                status = "8NE";
            }
            this.setCurrentPosition(last.getCurrentPosition());
            this.setMonitorFinishTime(last.getRecordTime());
        }
        if(refresh) {
            handleNotExecutedMonitor(list);
        }
        this.setMonitorStatus(status);
    }
    /**
     * Reopens the children of the last executed monitor when later monitors in the list are still
     * pending, then runs the full status update with refresh. In a list of 4 whose last EXECUTED
     * entry is at index 1, that monitor's UNEXECUTE children become EXECUTING. If the last entry
     * is executed, or none is, nothing is reopened.
     */
    public void changShipUpdateStatus(List<OrderMonitor> list) {
        int size = list.size();
        int index = -1;
        for (int i = size - 1; i >= 0; i--) {
            OrderMonitor current = list.get(i);
            if (current.getNodeExecuteStatus().equals("EXECUTED")) {
                index = i;
                break;
            }

        }

        // When no monitor is executed, or when the last monitor is executed, nothing is reopened.
        if (index != -1 && index != size - 1) {
            OrderMonitor monitor = list.get(index);
            Set<OrderMonitor> children = monitor.getChildren();
            for (OrderMonitor om : children) {
                if ("UNEXECUTE".equals(om.getNodeExecuteStatus())) {
                    om.manualSetNodeExecuteStatus("EXECUTING");
                }
            }
        }
        this.updateStatus(list);
    }
    /**
     * Default entry point: always refreshes, so monitors before the last executed one are closed.
     */
    public void updateStatus(List<OrderMonitor> list) {
        updateStatus(list, true);
    }
    /**
     * Closes every monitor before the last executed one. [EXECUTED, EXECUTING, EXECUTED,
     * UNEXECUTE] finds index 2, sets item 1 to EXECUTED with NORMAL monitor status, and leaves
     * item 3 untouched. With no executed monitor, nothing changes.
     */
    private void handleNotExecutedMonitor(List<OrderMonitor> list){
        int size  = list.size();
        int index = -1;
        for(int i =size-1;i>=0;i--){
            OrderMonitor m = list.get(i);
            if(m.getNodeExecuteStatus().equals("EXECUTED")){
                index = i;
                break;
            }
        }
        if(index!=-1){
            for(int i = 0;i<index;i++){
                OrderMonitor temp = list.get(i);
                if(!"EXECUTED".equals(temp.getNodeExecuteStatus())){
                    temp.setNodeExecuteStatus("EXECUTED");
                    temp.manualSetNodeMonitorStatus("NORMAL");
                }
            }
        }
    }

    /**
     * Adds the deltas to the stored counts. With signQuantity 10, a change of -2 and one new bad
     * item, the result is 8 signed and badQuantity raised by 1.
     */
    public void signQuantity(double newBadSignQuantity, double newDeltaSignQuantity, double changedSignQuantity) {
        signQuantity+=changedSignQuantity;
        badQuantity+=newBadSignQuantity;
        deltaQuantity+=newDeltaSignQuantity;
    }
    /**
     * Resets fees on the order and on each package, clears isError, and sets status to "SIGNED",
     * all in one step.
     */
    public void resetFeeInfor() {
        this.fee=0.0;
        this.feeRate=0.0;
        this.isError=false;
        this.status="SIGNED";
        for (OrderPackage orderPackage : this.packages) {
            orderPackage.setFee(0);
            orderPackage.setFeeRate(0);
        }
    }

    public String getCustomOrderType() {
        return customOrderType;
    }

    public void setCustomOrderType(String customOrderType) {
        this.customOrderType = customOrderType;
    }

    /**
     * Sums each detail's split quantity; with no details the result is 0.0.
     */
    public double getSplitQuantity() {
        double quantity = 0.0;
        for (OrderDetail detail : this.getDetails()) {
            quantity += detail.getSplitQuantity();
        }
        return quantity;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getBussinessMode() {
        return bussinessMode;
    }

    public void setBussinessMode(String bussinessMode) {
        this.bussinessMode = bussinessMode;
    }

    /**
     * A null or empty staging set is a no-op. Otherwise every staged package is merged through
     * addItem. ops is then pointed at a new empty set; the old set object itself is not cleared.
     */
    public void refreshOrderPackage() {
        if (this.ops != null && ops.size() > 0) {
            for (OrderPackage op : ops) {
                this.addItem(op);
            }
            ops = new HashSet<OrderPackage>();
        }
    }

    /**
     * Appends op into every existing package whose compare(op) is true, which may be more than
     * one. op is added as a new package only if none match or the set is empty.
     */
    void addItem(OrderPackage op) {
        if (!notEmptyPackages()) {
            this.packages.add(op);
            return;
        }
        boolean flag = true;
        for (OrderPackage p : packages) {
            if (p.compare(op)) {
                p.append(op);
                flag = false;
            }
        }
        if (flag){
            this.packages.add(op);
        }
    }

    public String getOrderGroupCode() {
        return orderGroupCode;
    }

    public void setOrderGroupCode(String orderGroupCode) {
        this.orderGroupCode = orderGroupCode;
    }

    /**
     * Returns true in this class, so isExpandDefaultLeg below reduces to executePlan == null
     * unless an override changes it.
     */
    public boolean isTransport() {
        return Boolean.TRUE;
    }
    public boolean isExpandDefaultLeg() {
        if(this.executePlan==null && this.isTransport()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Builds the single leg used when there is no execute plan: a clone of the order with header
     * fields applied. Fee and revenue fields are zeroed so the order's own amounts copied by
     * cloneLegs do not show up on the leg.
     */
    public void expandLegsByDefaultExecutePlan() {
        Legs leg = this.cloneLegs();
        this.updateFieldLegs(leg);
        leg.setTurnover(0.0);
        leg.setFee(0.0);
        leg.setFee1(0.0);
        leg.setFee2(0.0);
        leg.setFee3(0.0);
        leg.setPayfee(0.0);
        leg.setFee4(0.0);
        leg.setFee5(0.0);
        leg.setFee6(0.0);
        leg.setOtherFee(0.0);
        leg.setReceivefee(0.0);
        this.addOrderLegs(leg);
    }

    public String getShipmentMethod() {
        return shipmentMethod;
    }

    public void setShipmentMethod(String shipmentMethod) {
        this.shipmentMethod = shipmentMethod;
    }

    /**
     * Shared by both leg-building paths: header copy, then shipment method.
     */
    private void updateFieldLegs(Legs leg){
        this.processLegs(leg);
        leg.setShipmentMethod(this.getShipmentMethod());
    }

    /**
     * executePlan must be non-null. Each run clears monitors and resets sequence and
     * arrivedSequence. Tasks with no related legs become monitors without a leg. Each other group
     * can create one leg, with its monitors. The monitor with the smallest task sequence is set to
     * EXECUTING. An empty group map or no monitors returns the immutable Collections.EMPTY_LIST;
     * otherwise the live monitors field is returned.
     */
    public List<OrderMonitor> expandByExecutePlan(StmsCallback callback) {
        monitors.clear();
        sequence = 1000000;
        arrivedSequence = 100000;
        Map<Integer, List<ExecutePlanTask>> group = executePlan.getGroupTaskByRelatedLegs();
        if (group.isEmpty())
            return Collections.EMPTY_LIST;
        List<Integer> notBlankRelatedLegs = executePlan.getNotNullRelatedLegs(group);
        // group.get(nullKey) gives null when no such group exists, and expandIsEmptyTask returns
        // early on null.
        Integer nullKey = executePlan.getNullRelatedLegs(group);
        List<ExecutePlanTask> tasks = group.get(nullKey);
        expandIsEmptyTask(tasks);
        expandNotBlankTask(notBlankRelatedLegs, group, callback);
        if (monitors.isEmpty())
            return Collections.EMPTY_LIST;
        // sequence now holds the smallest sequence among the generated monitors, so this lookup
        // finds one as long as monitors is not empty.
        OrderMonitor m = this.getMonitorBySequence(sequence);
        m.manualSetNodeExecuteStatus("EXECUTING");
        // Status is recomputed only when at least one monitor needs monitoring.
        if (anyNeedMonitor(monitors))
            this.updateStatus(monitors);
        return monitors;
    }

    /**
     * Stops at the first monitor that needs monitoring; an empty list gives false.
     */
    protected boolean anyNeedMonitor(List<OrderMonitor> monitors) {
        for (OrderMonitor m : monitors) {
            if (m.isNeedMonitor())
                return true;
        }
        return false;
    }

    /**
     * Keeps only tasks flagged for monitor expansion and sorts them by ExecutePlanTask's natural
     * order. That way parent and related tasks are generated before the tasks that look them up.
     * With no leg, positions come from the order's own locations.
     */
    private void expandIsEmptyTask(List<ExecutePlanTask> tasks) {
        if (tasks == null)
            return;
        List<ExecutePlanTask> needMonitorTasks = new ArrayList<ExecutePlanTask>();
        for (ExecutePlanTask task : tasks) {
            if (task.isExpandMonitor())
                needMonitorTasks.add(task);
        }
        Collections.sort(needMonitorTasks);
        expandMonitor(null, needMonitorTasks);
    }

    /**
     * Walks the groups in list order. Within a group, the last task that is both transport and
     * expanded picks the leg's destination, falling back to the order's. The locations are
     * chained: each new leg starts where the previous created leg ended. The order's contractor
     * must be non-null for the comparison with the leg's executer.
     */
    private void expandNotBlankTask(List<Integer> notBlankRelatedLegs, Map<Integer, List<ExecutePlanTask>> group, StmsCallback callback) {
        TransLocation fromLocation = this.fromLocation;
        TransLocation toLocation = this.toLocation;
        int size = notBlankRelatedLegs.size();int i = 1;
        for (Integer loop : notBlankRelatedLegs) {
            List<ExecutePlanTask> tasks = group.get(loop);
            List<ExecutePlanTask> needMonitorTasks = new ArrayList<ExecutePlanTask>();
            ExecutePlanTask executePlanTask = null;
            for (ExecutePlanTask task : tasks) {
                if (task.isTransportNode() && task.isExpandMonitor()) {
                    executePlanTask = task;
                    if (task.getToLocation() != null)
                        toLocation = task.getToLocation();
                    else
                        toLocation = this.toLocation;
                }
                if (task.isExpandMonitor())
                    needMonitorTasks.add(task);

            }
            Legs leg = null;
            if (executePlanTask != null) {
                leg = this.cloneLegs();
                this.updateFieldLegs(leg);
                leg.setExecuterAndContractor(executePlanTask.getExecutePlatform());
                if(!this.contractor.equals(leg.getExecuter())){
                    this.setMonitorExtend(leg.getExecuter());
                }
                // Overrides the ecNo set by processLegs: code "A100" with group key 2 gives
                // "A100_2".
                leg.setEcNo(this.code + "_" + loop);
                leg.setFromLocation(fromLocation);
                leg.setToLocation(toLocation);
                leg.setBusinessType();
                leg.setPlanLeaveTime(getTransportPlanLeaveTime(executePlanTask));
                leg.setExecutePlanTask(executePlanTask);
                // i counts created legs and size counts groups. With one transport task per group,
                // every leg but the last gets its receiver address reset.
                if(i++ != size){
                    leg.resetToReceiverAddress();
                }
                this.addOrderLegs(leg);
                // The callback runs before the leg's monitors are generated below, and
                // generateMonitor reads leg.getId().
                callback.execute("SAVE_LEG",leg);
                fromLocation = toLocation;
            }
            Collections.sort(needMonitorTasks);
            expandMonitor(leg, needMonitorTasks);
        }
    }

    /**
     * Starts at 1000000, so the first task with a lower sequence replaces it; expandMonitor keeps
     * it at the minimum seen.
     */
    private Integer sequence = 1000000;
    /**
     * arrivedSequence is reset together with sequence at the start of each expansion.
     */
    private int arrivedSequence = 100000;
    /**
     * Filled by expandMonitor; generateMonitor and getRelatedTaskPlanTime search it, so only
     * monitors already generated in this run can be found.
     */
    private List<OrderMonitor> monitors = new ArrayList<OrderMonitor>();
    /**
     * Updates the shared sequence minimum. It records an ARRIVED task's sequence before generating
     * that task's monitor, so the ARRIVED monitor itself already counts as at or after arrival.
     */
    private void expandMonitor(Legs leg, List<ExecutePlanTask> needMonitorTasks) {
        for (ExecutePlanTask task : needMonitorTasks) {
            if(sequence.intValue()>task.getSequence()){
                sequence = task.getSequence();
            }
            if ("ARRIVED".equals(task.getMonitorNode().getCode())){
                arrivedSequence = task.getSequence();
            }
            monitors.add(generateMonitor(leg, task));
        }
    }

    /**
     * Linear search; returns the first monitor whose sequence equals the key, or null.
     */
    private OrderMonitor getMonitorBySequence(Integer parentKey) {
        for (OrderMonitor monitor : monitors) {
            if (monitor.getSequence().equals(parentKey))
                return monitor;
        }
        return null;
    }

    /**
     * Monitors whose sequence is at or above arrivedSequence are placed at the destination,
     * earlier ones at the origin. With tasks 10, 20 (ARRIVED) and 30, monitor 10 uses the origin
     * and 20 and 30 the destination. A group handled before any ARRIVED task compares against
     * 100000 and so uses the origin. The short name is preferred and the full name used when it is
     * empty.
     */
    private OrderMonitor generateMonitor(Legs leg, ExecutePlanTask task) {
        OrderMonitor monitor = new OrderMonitor();
        monitor.setOrderId(this.getId());
        monitor.setLegId(leg == null ? null : leg.getId());
        monitor.setPlatFormId(task.getExecutePlatform().getId());
        monitor.setNode(task.getMonitorNode().getCode());
        monitor.setNodeName(task.getMonitorNode().getName());
        monitor.setNeedMonitor(task.isNeedMonitor());
        monitor.setSequence(task.getSequence());
        if(monitor.getSequence()>=arrivedSequence){
            monitor.setPositionId(leg == null ? this.toLocation.getId() : leg.getToLocation().getId());
            monitor.setCurrentPosition(leg == null ? (StringUtils.isEmpty(this.toLocation.getShortName()) ? this.toLocation.getName() : this.toLocation.getShortName()) : (StringUtils.isEmpty(leg.getToLocation().getShortName()) ? leg.getToLocation().getName() : leg.getToLocation().getShortName()));
        }else {
            monitor.setPositionId(leg == null ? this.fromLocation.getId() : leg.getFromLocation().getId());
            monitor.setCurrentPosition(leg == null ? (StringUtils.isEmpty(this.fromLocation.getShortName()) ? this.fromLocation.getName() : this.fromLocation.getShortName()) : (StringUtils.isEmpty(leg.getFromLocation().getShortName()) ? leg.getFromLocation().getName() : leg.getFromLocation().getShortName()));
        }
        // Group number is the related-legs value as text; generateTOM and getRelatedTaskPlanTime
        // both match on it.
        monitor.setGroupNo(task.getRelatedLegs().toString());
        monitor.setShipmentMethod(leg == null ? this.getShipmentMethod() : leg.getShipmentMethod());
        monitor.setEndPlanArriveTime(endPlanArriveTime);
        monitor.setNeedDynamic(task.isNeedDynamic());
        monitor.setRelatedNode(task.getRelatedTask());
        monitor.setTimeInterval(task.getTimeInterval());
        // A dynamic related task gets no plan time here. A related task takes the plan time from
        // an earlier monitor. Any other task uses ExecutePlanHelper.
        if (task.isNeedDynamic() && task.isRelatedTask()) {
            monitor.setPlanTime(null);
        } else {
            Date planTime;
            if (task.isRelatedTask()) {
                planTime = getRelatedTaskPlanTime(task);
            } else {
                planTime = ExecutePlanHelper.addHourToTimeBased(task, this);
            }
            monitor.setPlanTime(planTime);
        }
        // The parent is looked up among monitors already generated, so a parent with a higher
        // sequence in a later group is not found and null is passed.
        monitor.setParentAndChildren(this.getMonitorBySequence(task.getParentTaskSequence()));
        return monitor;
    }

    /**
     * Finds the first earlier monitor with the related node code, the same group number and no
     * dynamic flag, whose plan time is set. Returns that time shifted by the task's time interval
     * through DateUtil.addHourToDate, or null if no monitor qualifies.
     */
    private Date getRelatedTaskPlanTime(ExecutePlanTask task) {
        for (OrderMonitor om : monitors) {
            if (task.getRelatedTask().equals(om.getNode()) && task.getRelatedLegs().toString().equals(om.getGroupNo()) && !om.isNeedDynamic()) {
                if (om.getPlanTime() != null)
                    return DateUtil.addHourToDate(om.getPlanTime(), task.getTimeInterval());
            }
        }
        return null;
    }

    /**
     * Same plan-time rule as generateMonitor, without the dynamic case, used for the leg's planned
     * leave time.
     */
    private Date getTransportPlanLeaveTime(ExecutePlanTask task) {
        if (task.isRelatedTask()) {
            return getRelatedTaskPlanTime(task);
        } else {
            return ExecutePlanHelper.addHourToTimeBased(task, this);
        }
    }

    public Date getEndPlanArriveTime() {
        return endPlanArriveTime;
    }

    public void setEndPlanArriveTime(Date endPlanArriveTime) {
        this.endPlanArriveTime = endPlanArriveTime;
    }

    public boolean isSplited() {
        return splited;
    }

    public void setSplited(boolean splited) {
        this.splited = splited;
    }

    /**
     * Returns on the first leg with a shipment; an empty leg set gives false.
     */
    public boolean checkShipment() {
        for (Legs leg : this.orderLegs) {
            if (leg.getShipment() != null)
                return true;
        }
        return false;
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

    public ProjectCustomer getProjectCustomer() {
        return projectCustomer;
    }

    public void setProjectCustomer(ProjectCustomer projectCustomer) {
        this.projectCustomer = projectCustomer;
    }

    public String getCustomerOrderNO() {
        return customerOrderNO;
    }

    public void setCustomerOrderNO(String customerOrderNO) {
        this.customerOrderNO = customerOrderNO;
    }

    public Double getQuantityTwo() {
        return quantityTwo;
    }

    public void setQuantityTwo(Double quantityTwo) {
        this.quantityTwo = quantityTwo;
    }

    public String getUnitTwo() {
        return unitTwo;
    }

    public void setUnitTwo(String unitTwo) {
        this.unitTwo = unitTwo;
    }

    /**
     * Same effect as addDetail: links the detail to this order and does not update totals.
     */
    public void addOrderDetail(OrderDetail orderDetail) {
        orderDetail.setOrder(this);
        details.add(orderDetail);
    }
}
