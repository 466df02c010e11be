/*
 * Carries the header data of one printed shipment report: shipment and operator dates, reference
 * codes, customer and carrier organizations, ports, container counts and cargo totals. It is a
 * plain bean whose setters store values as given. Totals and per-container weight are stored
 * rather than derived from other fields, and no field is checked against another. References read
 * null and numbers read zero until set.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.organization.OrganizationCustomer;
import com.dev.stms.server.model.base.organization.ProjectCustomer;

import java.util.Date;

@SuppressWarnings("all")
/**
 * 海铁联运打印报表表头实体
 * 
 */
public class ShipmentOrder extends Entity {
	private Date shipmentDate; // 托运日期

	private String shipmentCode; // 运单号码

	/**
	 * An Organization, not text, despite the name; a printable name must be read from that object.
	 */
	private Organization customerName;// 客户名称

	private String shipName;// 船名

	private String sailSequence;// 航次

	private String extractCode;// 提单号

	private String customerNo;// 客户单号

	private OrganizationCustomer organizationCustomer;// 发货单位

	private String cusPort;// 目的港

	private String contacts;// 联系人（货主）

	private String telNumber;// 联系电话

	private String serviceNature;// 业务性质

	private String harbourDistrict;// 区域港口

	/**
	 * Container counts by type are separate ints. An order with two 20GP boxes and one 40HC box
	 * sets twentyGP = 2 and fortyHC = 1 and leaves fortyGP at 0; no overall count is kept.
	 */
	private int twentyGP;// 20GP集装箱

	private int fortyGP;// 40GP集装箱

	/**
	 * One String holds the container number even when the counts above exceed one.
	 */
	private String caseCode;// 箱号

	private String sealCode;// 铅封号

	private Organization OrganizationName;// 海运公司名称

	private String operatorName;// 制单人

	/**
	 * operatorDate and shipmentDate are separate Dates, and neither is filled when the object is
	 * built.
	 */
	private Date operatorDate;// 制单时间
	
	private int fortyHC;//40高柜
	
	/**
	 * Department is not imported, so it resolves to the class of that name in this same package.
	 */
	private Department  department;//所属部门
	
	/**
	 * A double, so a fractional count is accepted as is.
	 */
	private double totalQuantity;//总件数
	
	private double totalVolume;//总体积
	
	private double totalWeight;//总重量
	
	/**
	 * Set independently and not computed from totalWeight and the container counts, so updating
	 * one leaves the other unchanged.
	 */
	private double boxWeight;//单箱重量
	
	private String handAddress;// 起运地
	
	private String transitPort;// 转运码头
	
	private String terminalPort;//  收货码头
	
	private String  description;//备注
	
	/**
	 * A third customer reference beside customerName and organizationCustomer; the three are set
	 * separately and nothing keeps them consistent.
	 */
	private ProjectCustomer projectCustomer;	//项目客户
	
	/**
	 * Nullable Date; nothing orders it against shipmentDate.
	 */
	private Date  prediction;// 预计货物到达转运码头时间
	
	/**
	 * The fleet is plain text while contractor is an Organization, and the two are not linked.
	 */
	private String fleet;//车队
	
	private Organization contractor;//承运商
	
	public String getFleet() {
		return fleet;
	}

	public void setFleet(String fleet) {
		this.fleet = fleet;
	}

	//预计货物到达转运码头时间
	public Date getPrediction() {
		return prediction;
	}

	public void setPrediction(Date prediction) {
		this.prediction = prediction;
	}
	
	

	//备注
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	//起运地
	public String getHandAddress() {
		return handAddress;
	}

	public void setHandAddress(String handAddress) {
		this.handAddress = handAddress;
	}

	public String getTransitPort() {
		return transitPort;
	}

	public void setTransitPort(String transitPort) {
		this.transitPort = transitPort;
	}

	public String getTerminalPort() {
		return terminalPort;
	}

	public void setTerminalPort(String terminalPort) {
		this.terminalPort = terminalPort;
	}

	//总件数
	public double getTotalQuantity() {
		return totalQuantity;
	}

	public void setTotalQuantity(double totalQuantity) {
		this.totalQuantity = totalQuantity;
	}

	//总体积
	public double getTotalVolume() {
		return totalVolume;
	}

	public void setTotalVolume(double totalVolume) {
		this.totalVolume = totalVolume;
	}

	//总重量
	public double getTotalWeight() {
		return totalWeight;
	}

	public void setTotalWeight(double totalWeight) {
		this.totalWeight = totalWeight;
	}

	//单箱重量
	public double getBoxWeight() {
		return boxWeight;
	}

	public void setBoxWeight(double boxWeight) {
		this.boxWeight = boxWeight;
	}

	//40高柜
	public int getFortyHC() {
		return fortyHC;
	}

	public void setFortyHC(int fortyHC) {
		this.fortyHC = fortyHC;
	}
	
	//目的港
	public String getCusPort() {
		return cusPort;
	}

	public void setCusPort(String cusPort) {
		this.cusPort = cusPort;
	}
	
	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public String getCustomerNo() {
		return customerNo;
	}

	public void setCustomerNo(String customerNo) {
		this.customerNo = customerNo;
	}

	public Date getShipmentDate() {
		return shipmentDate;
	}

	public void setShipmentDate(Date shipmentDate) {
		this.shipmentDate = shipmentDate;
	}

	public String getShipmentCode() {
		return shipmentCode;
	}

	public void setShipmentCode(String shipmentCode) {
		this.shipmentCode = shipmentCode;
	}

	public Organization getCustomerName() {
		return customerName;
	}

	public void setCustomerName(Organization customerName) {
		this.customerName = customerName;
	}

	public String getShipName() {
		return shipName;
	}

	public void setShipName(String shipName) {
		this.shipName = shipName;
	}

	public String getSailSequence() {
		return sailSequence;
	}

	public void setSailSequence(String sailSequence) {
		this.sailSequence = sailSequence;
	}

	public String getExtractCode() {
		return extractCode;
	}

	public void setExtractCode(String extractCode) {
		this.extractCode = extractCode;
	}

	public String getCaseCode() {
		return caseCode;
	}

	public void setCaseCode(String caseCode) {
		this.caseCode = caseCode;
	}

	public String getSealCode() {
		return sealCode;
	}

	public void setSealCode(String sealCode) {
		this.sealCode = sealCode;
	}

	public OrganizationCustomer getOrganizationCustomer() {
		return organizationCustomer;
	}

	public void setOrganizationCustomer(
			OrganizationCustomer organizationCustomer) {
		this.organizationCustomer = organizationCustomer;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getTelNumber() {
		return telNumber;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	public String getServiceNature() {
		return serviceNature;
	}

	public void setServiceNature(String serviceNature) {
		this.serviceNature = serviceNature;
	}

	public String getHarbourDistrict() {
		return harbourDistrict;
	}

	public void setHarbourDistrict(String harbourDistrict) {
		this.harbourDistrict = harbourDistrict;
	}

	public int getTwentyGP() {
		return twentyGP;
	}

	public void setTwentyGP(int twentyGP) {
		this.twentyGP = twentyGP;
	}

	public int getFortyGP() {
		return fortyGP;
	}

	public void setFortyGP(int fortyGP) {
		this.fortyGP = fortyGP;
	}

	public Organization getOrganizationName() {
		return OrganizationName;
	}

	public void setOrganizationName(Organization organizationName) {
		// No this prefix is needed because the field is OrganizationName and the parameter is
		// organizationName, two identifiers that differ only in case.
		OrganizationName = organizationName;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public Date getOperatorDate() {
		return operatorDate;
	}

	public void setOperatorDate(Date operatorDate) {
		this.operatorDate = operatorDate;
	}

	public ProjectCustomer getProjectCustomer() {
		return projectCustomer;
	}

	public void setProjectCustomer(ProjectCustomer projectCustomer) {
		this.projectCustomer = projectCustomer;
	}

	public Organization getContractor() {
		return contractor;
	}

	public void setContractor(Organization contractor) {
		this.contractor = contractor;
	}

}
