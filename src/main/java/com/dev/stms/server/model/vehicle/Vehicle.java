/*
 * Holds one vehicle's master data (identifiers, capacity, dates, contract, position and status)
 * together with its carrier, drivers and set of fuel chargings. Equality and hashing rest on the
 * license plate and carrier alone, which also decides when two VehicleFuelCharging or
 * VehicleCertificate entries point at the same vehicle. Refuelling runs through totalDistance:
 * VehicleFuelCharging.verifyFuelAmountAndMilometerNumber checks a new reading against it and
 * against getLastFuelAmount, then updateChargingsAndTotalDistance stores the charging and moves
 * totalDistance forward. getClientVehicle, getValueList and getClientMap turn the vehicle into a
 * client bean, a positional row and a map keyed by shipment field names.
 */
package com.dev.stms.server.model.vehicle;

import com.dev.energy.client.ui.table.RowData;
import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.Entity;
import com.dev.stms.client.page.model.CustomVehicle;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.utils.BeanUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 车辆信息
 */
public class Vehicle extends Entity{

	private static final long serialVersionUID = 1L;
	
	private Organization carrier;          //车辆所属承运商
	private Organization org;             //车属机构（和调配方式相关）                           
	private String teamNo;                //车队号
	private VehicleType vehicleType;		//类型
	private String code;					//编码
	private String license;				    //车牌号
	private String engineNo;       //发动机号
	private String underpanNo;        //底盘号
    private String barCode;			//车辆条形码
	private String gps;                //车辆GPS设备编号
    private double baseFuel;      //车辆基准油耗
    /**
     * Starts as an empty set so updateChargingsAndTotalDistance and getLastFuelAmount can add and
     * iterate before any set is assigned; membership follows VehicleFuelCharging.equals, which
     * compares vehicle and chargingDate.
     */
    private Set<VehicleFuelCharging> chargings = new HashSet<VehicleFuelCharging>();  //加油信息
    private String trailType;      //挂车类型
    private double weight;         //载重
    private double volume;         //容积
    private Date produceDate;      //车辆生产时间
    private Date purchaseDate;     //车辆购置时间
    private String status;         //车辆状态
    private Driver masterDriver;   //主司机
    private Driver minorDriver;   //副司机
	private String contractType; //合同类型
	private String contractNo;		//合同号
	
	private TransLocation location;    //车辆位置
	private City avaliableCity;   //车辆可用城市
	private Date expectAvaliableTime;      //预计可用时间
	/**
	 * Holds the latest accepted milometer reading; updateChargingsAndTotalDistance overwrites it,
	 * and verifyFuelAmountAndMilometerNumber rejects a next reading lower than it.
	 */
	private int totalDistance;         //行驶总里程
	private int lastRepairDistance;    //最近维修里程
	private int lastMaintainDistance;   //最近保养里程
	private boolean disabled=false;   //车辆是否被禁用
	private String description; //车辆描述信息
	private UpdateInfo updateInfo; //更新信息
	private Date positionTime;  //位置更新时间
	private City city;   //车辆所在城市 
	private String currentPosition; //当前位置
	private boolean isShipment = false; //是否已经配车
	private String vehicleBrand; //车辆品牌
	private Date forceScrapDate; //强制报废日期
	private String vehicleColor; //车辆颜色
	private String fuelType; //加油卡类型
	private String scheduleInfo; //排班信息
	private boolean isRegular = false; //是否有效
	private Date fuelDate; //加油卡有效期

	private int tyreNumber=0; //轮胎数量

	private String smailWhite; // 小白卡号
	private String customsWhite; //大白卡号
	private String operationNO; //国际运单唛头

	private double vehivleWeight = 0; //毛重
	private String travelNo; //运单历程号
    private String vType; //车种
    private boolean interim=true;
    private String inSize;
    private String outSize;
    private Date  signDate;// 签发日期
	
	public Date getSignDate() {
		return signDate;
	}

	public void setSignDate(Date signDate) {
		this.signDate = signDate;
	}

	public String getInSize() {
		return inSize;
	}

	public void setInSize(String inSize) {
		this.inSize = inSize;
	}
	public String getOutSize() {
		return outSize;
	}

	public void setOutSize(String outSize) {
		this.outSize = outSize;
	}

	public boolean isInterim() {
        return interim;
    }
    
    public void setInterim(boolean itrim) {
        this.interim = itrim;
    }
    
	public String getvType() {
        return vType;
    }

    public void setvType(String vType) {
        this.vType = vType;
    }

	public String getTravelNo() {
        return travelNo;
    }

    public void setTravelNo(String travelNo) {
        this.travelNo = travelNo;
    }
    
    

    public String getOperationNO() {
        return operationNO;
    }

    public void setOperationNO(String operationNO) {
        this.operationNO = operationNO;
    }

    public double getVehivleWeight() {
		return vehivleWeight;
	}

	public void setVehivleWeight(double vehivleWeight) {
		this.vehivleWeight = vehivleWeight;
	}

	public String getCustomsWhite() {
		return customsWhite;
	}

	public void setCustomsWhite(String customsWhite) {
		this.customsWhite = customsWhite;
	}

	public int getTyreNumber() {
		return tyreNumber;
	}

	public void setTyreNumber(int tyreNumber) {
		this.tyreNumber = tyreNumber;
	}

	public String getSmailWhite() {
		return smailWhite;
	}

	public void setSmailWhite(String smailWhite) {
		this.smailWhite = smailWhite;
	}

	public Organization getOrg() {
		return org;
	}

	public void setOrg(Organization org) {
		this.org = org;
	}

	public String getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(String currentPosition) {
		this.currentPosition = currentPosition;
	}

	public Date getPositionTime() {
		return positionTime;
	}

	public void setPositionTime(Date positionTime) {
		this.positionTime = positionTime;
	}

	public boolean getIsShipment() {
		return isShipment;
	}

	public void setIsShipment(boolean isShipment) {
		this.isShipment = isShipment;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

	public City getAvaliableCity() {
		return avaliableCity;
	}

	public void setAvaliableCity(City avaliableCity) {
		this.avaliableCity = avaliableCity;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getContractNo() {
		return contractNo;
	}

	public void setContractNo(String contractNo) {
		this.contractNo = contractNo;
	}

	public String getContractType() {
		return contractType;
	}

	public void setContractType(String contractType) {
		this.contractType = contractType;
	}

	public String getEngineNo() {
		return engineNo;
	}

	public void setEngineNo(String engineNo) {
		this.engineNo = engineNo;
	}

	public Date getExpectAvaliableTime() {
		return expectAvaliableTime;
	}

	public void setExpectAvaliableTime(Date expectAvaliableTime) {
		this.expectAvaliableTime = expectAvaliableTime;
	}

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public int getLastMaintainDistance() {
		return lastMaintainDistance;
	}

	public void setLastMaintainDistance(int lastMaintainDistance) {
		this.lastMaintainDistance = lastMaintainDistance;
	}

	public int getLastRepairDistance() {
		return lastRepairDistance;
	}

	public void setLastRepairDistance(int lastRepairDistance) {
		this.lastRepairDistance = lastRepairDistance;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public TransLocation getLocation() {
		return location;
	}

	public void setLocation(TransLocation location) {
		this.location = location;
	}

	public Driver getMasterDriver() {
		return masterDriver;
	}

	public void setMasterDriver(Driver masterDriver) {
		this.masterDriver = masterDriver;
	}
	
	public Driver getMinorDriver() {
		return minorDriver;
	}

	public void setMinorDriver(Driver minorDriver) {
		this.minorDriver = minorDriver;
	}

	public Date getProduceDate() {
		return produceDate;
	}

	public void setProduceDate(Date produceDate) {
		this.produceDate = produceDate;
	}

	public Date getPurchaseDate() {
		return purchaseDate;
	}

	public void setPurchaseDate(Date purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTeamNo() {
		return teamNo;
	}

	public void setTeamNo(String teamNo) {
		this.teamNo = teamNo;
	}

	public int getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(int totalDistance) {
		this.totalDistance = totalDistance;
	}

	public String getTrailType() {
		return trailType;
	}

	public void setTrailType(String trailType) {
		this.trailType = trailType;
	}

	public String getUnderpanNo() {
		return underpanNo;
	}

	public void setUnderpanNo(String underpanNo) {
		this.underpanNo = underpanNo;
	}

	public VehicleType getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(VehicleType vehicleType) {
		this.vehicleType = vehicleType;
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

	public Organization getCarrier() {
		return carrier;
	}

	public void setCarrier(Organization carrier) {
		this.carrier = carrier;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	
	/**
	 * Two vehicles are equal when both license and carrier are equal (a null matches only a null),
	 * whatever their id or other fields; the same plate under another carrier is a different
	 * vehicle. Since chargings, certificates and fees hash through their vehicle, changing license
	 * or carrier while any of them sits in a hash set changes its hash.
	 */
	@Override
	public boolean equals(Object other) {
		// instanceof is false for null, so equals(null) returns false without reaching the cast.
		if (!(other instanceof Vehicle)) return false;
	        Vehicle castOther = (Vehicle) other;
		return new EqualsBuilder()
		         .append(license, castOther.getLicense())
		         .append(carrier, castOther.getCarrier())
		         .isEquals();
	}

	
	/**
	 * Built from exactly the fields equals compares, so equal vehicles always get equal hashes.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder()
						 .append(license)
						 .append(carrier)
						 .toHashCode();
	}

	public double getBaseFuel() {
		return baseFuel;
	}

	public void setBaseFuel(double baseFuel) {
		this.baseFuel = baseFuel;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public Set<VehicleFuelCharging> getChargings() {
		return chargings;
	}

	public void setChargings(Set<VehicleFuelCharging> chargings) {
		this.chargings = chargings;
	}

	public Date getForceScrapDate() {
		return forceScrapDate;
	}

	public void setForceScrapDate(Date forceScrapDate) {
		this.forceScrapDate = forceScrapDate;
	}

	public String getFuelType() {
		return fuelType;
	}

	public void setFuelType(String fuelType) {
		this.fuelType = fuelType;
	}
	
	public boolean getIsRegular() {
		return isRegular;
	}

	public void setIsRegular(boolean isRegular) {
		this.isRegular = isRegular;
	}
	
	public String getScheduleInfo() {
		return scheduleInfo;
	}

	public void setScheduleInfo(String scheduleInfo) {
		this.scheduleInfo = scheduleInfo;
	}

	public String getVehicleBrand() {
		return vehicleBrand;
	}

	public void setVehicleBrand(String vehicleBrand) {
		this.vehicleBrand = vehicleBrand;
	}

	public String getVehicleColor() {
		return vehicleColor;
	}
	
	public Date getFuelDate() {
		return fuelDate;
	}

	public void setFuelDate(Date fuelDate) {
		this.fuelDate = fuelDate;
	}

	public void setVehicleColor(String vehicleColor) {
		this.vehicleColor = vehicleColor;
	}
    /**
     * Checks the vehicle passed in, not this one. It throws the vehicle.date.error key only when
     * all three hold: both dates are set with produceDate later than purchaseDate, isNew() is
     * true, and forceScrapDate is set. For example, produced on day 10 of a month and purchased on
     * day 5, new, with a scrap date: throws; the same vehicle without a scrap date, or with either
     * date missing, passes silently.
     */
    public void verifyDate(Vehicle vehicle) {
    	if (vehicle.produceDate != null && vehicle.purchaseDate != null && vehicle.produceDate.after(vehicle.purchaseDate)) {
    		if (vehicle.isNew()) {
    			if (vehicle.forceScrapDate != null) throw new BusinessException("vehicle.date.error");
    		}
    	}
    }
	
	/**
	 * Adds the charging and sets totalDistance to its milometer reading unconditionally, so a
	 * lower reading would move the total backwards; verifyFuelAmountAndMilometerNumber reads
	 * totalDistance as the previous reading and has to run before this call. If the set already
	 * holds a charging with the same vehicle and chargingDate, add leaves the set unchanged but
	 * totalDistance is still overwritten.
	 */
	public void updateChargingsAndTotalDistance(VehicleFuelCharging vehicleFuelCharging) {
        this.chargings.add(vehicleFuelCharging);
        this.setTotalDistance(vehicleFuelCharging.getMilometerNumber());
	}
	
	/**
	 * Reads the argument's chargings, not this vehicle's, and returns the fuelAmount of whichever
	 * charging the set yields last while iterating. With no chargings it returns 0, which
	 * verifyFuelAmountAndMilometerNumber takes as a reason to skip its consumption check.
	 */
	public double getLastFuelAmount(Vehicle vehicle) {
		double lastFuelAmount = 0;
		Set<VehicleFuelCharging> vehicleFuelChargings = vehicle.getChargings();
		for (VehicleFuelCharging vecf : vehicleFuelChargings) {
			lastFuelAmount = vecf.getFuelAmount();
		}
		return lastFuelAmount;
	}

	/**
	 * Builds the client-side CustomVehicle by having BeanUtils.copyEntity fill it from this
	 * entity, then sets the two driver names explicitly from the Driver references.
	 */
	public CustomVehicle getClientVehicle() {
		CustomVehicle customVehicle = new CustomVehicle();
		BeanUtils.copyEntity(customVehicle, this);
		// A missing driver yields an empty name rather than null.
		customVehicle.setMasterDriverName(masterDriver != null ? masterDriver.getName() : "");
		customVehicle.setMinorDriverName(minorDriver != null ? minorDriver.getName() : "");
		return customVehicle;
	}
	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}

	/**
	 * Returns six values in fixed order: id, code, license, main driver's name, team number and
	 * carrier name, so a caller reading by position must follow this order. A missing driver or
	 * carrier gives an empty string, while a null code, license or teamNo stays null in the list.
	 */
	public List<Object> getValueList() {
		List<Object> item = new ArrayList<Object>();
		item.add(this.getId());
		item.add(this.code);
		item.add(this.license);
		item.add(this.masterDriver==null?"":this.masterDriver.getName());
		item.add(this.teamNo);
		item.add(this.carrier==null?"":this.carrier.getName());
		return item;
	}
	
    /**
     * Builds a map keyed by shipment field names. The license goes in twice, under
     * shipment.license and plain license. Each driver becomes a RowData of id, code and name plus
     * a separate name entry, but only when that driver is set, so a vehicle without drivers yields
     * a map with no driver keys at all rather than empty values. The flag argument is passed
     * through unchanged as shipment.needBackVehicle.
     */
    public Map<String,Object> getClientMap(boolean isDispatcherNeedBackVehicle) {
    	Map<String,Object> result = new HashMap<String,Object>();
    	result.put("shipment.vehicle.id", this.getId());
    	result.put("shipment.license", this.license);
    	result.put("license", this.license);
    	RowData rowData = new RowData();
    	String driverName="";
    	if(masterDriver!=null){
    		rowData.addColumnValue(masterDriver.getId());
    		rowData.addColumnValue(masterDriver.getCode());
    		rowData.addColumnValue(masterDriver.getName());
    		driverName=masterDriver.getName();
        	// The id key maps to the whole RowData, not the bare id, so readers get id, code and
        	// name together.
        	result.put("shipment.driver.id", rowData);
        	result.put("shipment.driverName", driverName);
    	}
    	RowData rowData2 = new RowData();
    	String driver2Name="";
    	if(minorDriver!=null){
    		rowData2.addColumnValue(minorDriver.getId());
    		rowData2.addColumnValue(minorDriver.getCode());
    		rowData2.addColumnValue(minorDriver.getName());
    		driver2Name=minorDriver.getName();
        	result.put("shipment.secondDriver.id", rowData2);
        	result.put("shipment.secondDriverName", driver2Name);
    	}
    	result.put("shipment.needBackVehicle", isDispatcherNeedBackVehicle);
    	return result;
    }
}
