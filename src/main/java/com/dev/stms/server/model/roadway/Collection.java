/*
 * Header of one shipment-style record: parties, dates, port and customs text fields, fee figures,
 * a status string and a set of CollectionDetail lines. The quantity, weight and volume totals are
 * derived: refreshCollection resets them and sums them from the details. Every other field,
 * including the consignor figures and the fees, is stored exactly as set. Callers that add, remove
 * or edit details must call refreshCollection afterwards for the totals to match.
 */
package com.dev.stms.server.model.roadway;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.order.OrderType;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Inside this package the simple name Collection means this class. A file here that imports
 * java.util.Collection hides it and must then qualify one of the two.
 */
public class Collection extends  Entity { 

	private static final long serialVersionUID = 1L;
	private String code;
	private OrderType orderType;
	private Organization consignor;     //托运人(货主)
	private Date consignorDate;//托运初日期
	/**
	 * These consignor figures are independent of the detail lines; refreshCollection leaves them
	 * untouched.
	 */
	private double consignorQuantity=0d;//托运数量
	private double consignorWeight=0d;//托运重量
	private double consignorVolume=0d;//托运体积
	/**
	 * Receivable, payable and profit are set separately. Nothing in this class computes profit
	 * from the other two or keeps them consistent.
	 */
	private double receivefee=0d;//应收费用
	private double payfee=0d;	//应付费用
	private double profit=0d;	//利润	
	private Organization contractor;  //承运商
	/**
	 * Overwritten by refreshCollection with the sums over details. Any value set directly lasts
	 * only until the next refresh.
	 */
	private double quantity=0d;
	private double weight=0d;
	private double volume=0d;
	private Date planLeaveTime;
	private Date planArriveTime;
	private Date leaveTime; 
	
	private String consignorCode;
	private String shipName; //船名
	private String voyageNumber; //航次
	private String customsDeclaration;//报关单号
	private Date sailDate;		 //开船日期
	private Date cutOffTime;	//截重截报时间
	private Organization customsParty;
	private String animalQuarantine; //动检
	private String shipCompany;//船公司
	private String loadingHarbor;//装货港
	private String dischargeHarbor;//卸货港
	private String toLocation;//交货地点
	private String pointStuffing;//装箱业务员	
	private String contact;	//客户联系人
	private String telephone;//联系电话
	private String address;//地址
	private String suitcase;//报关放相
	private String docking;//码头栈口
	private String operator; 	//录入员
	private Date operatorTime;	 //录入时间
	/**
	 * A plain String, so any text can be stored; the CollectionStatus constants are not enforced
	 * here.
	 */
	private String status;//状态
	private Organization platForm;//分操作平台
	private String description;
	private boolean  disabled = false; 
	/**
	 * Starts as an empty HashSet, so refreshing a new record yields zero totals. Membership
	 * follows CollectionDetail's equals and hashCode.
	 */
	private Set<CollectionDetail> details = new HashSet<CollectionDetail>();
	/**
	 * Also a plain String; the values in CollectionType are not enforced here.
	 */
	private String collectionType;
	
	public String getCollectionType() {
		return collectionType;
	}
	public void setCollectionType(String collectionType) {
		this.collectionType = collectionType;
	}
	/**
	 * Returns the live set, not a copy. Adding or removing through it changes this record's
	 * details but not the totals until refreshCollection runs.
	 */
	public Set<CollectionDetail> getDetails() {
		return details;
	}
	/**
	 * Replaces the whole set. Passing null makes a later refreshCollection throw
	 * NullPointerException on the loop.
	 */
	public void setDetails(Set<CollectionDetail> details) {
		this.details = details;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public OrderType getOrderType() {
		return orderType;
	}
	public void setOrderType(OrderType orderType) {
		this.orderType = orderType;
	}
	public Organization getConsignor() {
		return consignor;
	}
	public void setConsignor(Organization consignor) {
		this.consignor = consignor;
	}
	public Date getConsignorDate() {
		return consignorDate;
	}
	public void setConsignorDate(Date consignorDate) {
		this.consignorDate = consignorDate;
	}
	 
	public double getConsignorQuantity() {
		return consignorQuantity;
	}
	public void setConsignorQuantity(double consignorQuantity) {
		this.consignorQuantity = consignorQuantity;
	}
	public double getConsignorWeight() {
		return consignorWeight;
	}
	public void setConsignorWeight(double consignorWeight) {
		this.consignorWeight = consignorWeight;
	}
	public double getConsignorVolume() {
		return consignorVolume;
	}
	public void setConsignorVolume(double consignorVolume) {
		this.consignorVolume = consignorVolume;
	}
	public Organization getContractor() {
		return contractor;
	}
	public void setContractor(Organization contractor) {
		this.contractor = contractor;
	}
	public double getQuantity() {
		return quantity;
	}
	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public double getVolume() {
		return volume;
	}
	public void setVolume(double volume) {
		this.volume = volume;
	}
	public Date getPlanLeaveTime() {
		return planLeaveTime;
	}
	public void setPlanLeaveTime(Date planLeaveTime) {
		this.planLeaveTime = planLeaveTime;
	}
	public Date getPlanArriveTime() {
		return planArriveTime;
	}
	public void setPlanArriveTime(Date planArriveTime) {
		this.planArriveTime = planArriveTime;
	}
	public Date getLeaveTime() {
		return leaveTime;
	}
	public void setLeaveTime(Date leaveTime) {
		this.leaveTime = leaveTime;
	}
	public String getConsignorCode() {
		return consignorCode;
	}
	public void setConsignorCode(String consignorCode) {
		this.consignorCode = consignorCode;
	}
	public String getShipName() {
		return shipName;
	}
	public void setShipName(String shipName) {
		this.shipName = shipName;
	}
	public String getVoyageNumber() {
		return voyageNumber;
	}
	public void setVoyageNumber(String voyageNumber) {
		this.voyageNumber = voyageNumber;
	}
	public String getCustomsDeclaration() {
		return customsDeclaration;
	}
	public void setCustomsDeclaration(String customsDeclaration) {
		this.customsDeclaration = customsDeclaration;
	}
	public Date getSailDate() {
		return sailDate;
	}
	public void setSailDate(Date sailDate) {
		this.sailDate = sailDate;
	}
	public Date getCutOffTime() {
		return cutOffTime;
	}
	public void setCutOffTime(Date cutOffTime) {
		this.cutOffTime = cutOffTime;
	}
	public Organization getCustomsParty() {
		return customsParty;
	}
	public void setCustomsParty(Organization customsParty) {
		this.customsParty = customsParty;
	}
	public String getAnimalQuarantine() {
		return animalQuarantine;
	}
	public void setAnimalQuarantine(String animalQuarantine) {
		this.animalQuarantine = animalQuarantine;
	}
	public String getShipCompany() {
		return shipCompany;
	}
	public void setShipCompany(String shipCompany) {
		this.shipCompany = shipCompany;
	}
	public String getLoadingHarbor() {
		return loadingHarbor;
	}
	public void setLoadingHarbor(String loadingHarbor) {
		this.loadingHarbor = loadingHarbor;
	}
	public String getDischargeHarbor() {
		return dischargeHarbor;
	}
	public void setDischargeHarbor(String dischargeHarbor) {
		this.dischargeHarbor = dischargeHarbor;
	}
	public String getToLocation() {
		return toLocation;
	}
	public void setToLocation(String toLocation) {
		this.toLocation = toLocation;
	}
	public String getPointStuffing() {
		return pointStuffing;
	}
	public void setPointStuffing(String pointStuffing) {
		this.pointStuffing = pointStuffing;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getSuitcase() {
		return suitcase;
	}
	public void setSuitcase(String suitcase) {
		this.suitcase = suitcase;
	}
	public String getDocking() {
		return docking;
	}
	public void setDocking(String docking) {
		this.docking = docking;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public Date getOperatorTime() {
		return operatorTime;
	}
	public void setOperatorTime(Date operatorTime) {
		this.operatorTime = operatorTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
 
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Organization getPlatForm() {
		return platForm;
	}
	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	} 
	public boolean isDisabled() {
		return disabled;
	}
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
	
	/**
	 * Resetting all three totals before summing means repeated calls give the same result instead
	 * of adding up again.
	 */
	public void refreshCollection(){
		this.quantity=0d;
		this.weight=0d;
		this.volume=0d;
		// Example: two details weighing 1.5 and 2.0 with volumes 0.1 and 0.2 give weight 3.5 and
		// volume 0.30000000000000004, since double addition is not exact.
		for(CollectionDetail detail :this.getDetails()){
			quantity+= detail.getQuantity();
			weight+=detail.getWeight();
			volume+=detail.getVolume();
		}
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
}
