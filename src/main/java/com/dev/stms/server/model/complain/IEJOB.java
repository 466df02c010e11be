/*
 * Holds one job record as a mutable bean of reference numbers, party names, dates, weights, counts
 * and flags, plus links to a Department, two Organization references and a ProjectCustomer. Each
 * getter returns its field as stored, and each setter overwrites it with no checks or conversions.
 * Apart from status, which starts as "OPEN", each field starts at the Java default: null for
 * objects and dates, 0 or 0.0 for numbers, false for flags. No method reads one field to derive
 * another, so the caller must keep related fields consistent.
 */
package com.dev.stms.server.model.complain;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.organization.ProjectCustomer;
import com.dev.stms.server.model.order.Department;

import java.util.Date;

/**
 * Extends Entity, but nothing here overrides or calls its members, so any behaviour Entity
 * supplies is inherited unchanged.
 */
public class IEJOB extends Entity{
	/**
	 * Set to "OPEN" at construction, so a new job reports that status until setStatus is called;
	 * setStatus(null) is accepted, and getStatus then returns null rather than falling back to
	 * "OPEN".
	 */
	private String status="OPEN";
	/**
	 * Kept separately from the account reference below; setting either one leaves the other
	 * untouched, so code that changes the account must update both if both are read.
	 */
	private String account_id;
	
	private String JOBNO;
	private String MAWB_NO;
	private String WEITUO_NO;
	private String WEITUO_NM;
	private String WEITUO_JC;
	private String CO_ID;
	private String CO_NM;
	private String JOB_TYPE;
	private String VESSEL;
	private String HX_NO;
	/**
	 * Date fields like this one are stored and returned by reference, so calling setTime on a Date
	 * taken from a getter changes this job's value, and a Date passed to a setter stays shared
	 * with the caller.
	 */
	private Date   IN_TIME;
	/**
	 * The boolean flags default to false and their accessors use the is prefix; because the names
	 * start with two capitals, JavaBeans introspection keeps the property names as ISBUSS, ISPOT
	 * and ISTAX rather than lowercasing them.
	 */
	private boolean ISBUSS;
	private boolean ISPOT;
	private boolean ISTAX;
	/**
	 * Quantities are primitive doubles, so an unset value reads as 0.0 and cannot be told apart
	 * from an explicit zero; there is no null state.
	 */
	private double  PKGS;	
	private double GW;	
	private double CW;	
	private String OP_USER;
	private String CZ_USER;
	private String JOB_ORG;
	private String CUSTK_NO;
	private String DEP;
	private String STATION;
	private String DDHOUSE;
	private String REMARKS;
	private String CTN_NO;
	private String CTN_SIZE;
	private String GOODS;
	private double CMB;
	private String TRAD_MODE;
	private String DECL_NO;
	private String BK_NO;
	private Date BK_DATE;
	private Date ETD;
	private Date HD_DATE;
	private Date HK_PS_DATE;
	private Date BG_DATE;
	private Date CY_DATE;
	private Date BG_DONE_DATETIME;
	private  Date PLN_GOODS_DATE;
	private Date AC_GOODS_DATE;
	/**
	 * Counts are primitive ints that default to 0, and nothing rejects negative values.
	 */
	private int   SERI_COUNT;
	private String SHA_PORT_ID;
	private String CW_CFM_NO;
	private boolean  CW_CFM_FLAG;
	private Date   CW_CFM_DATE;
	private int   PIN_COUNT;
	/**
	 * References to other model objects are held as given, and each getter returns that same
	 * instance, so edits made through it are visible through this job.
	 */
	private Department department;
	private Organization account;
	private String code;
	/**
	 * A second Organization, separate from account; setOrg never changes account, and setAccount
	 * never changes org.
	 */
	private Organization   org;
	private String ywyBy;
	private ProjectCustomer projectCustomer;
	private Date PS_DATE;
	private String business;
	private String BGD;//报关单
	private String TGD;//提柜单
	private String CKH;//出库号
	private String desFee;
	private String des;
	private String SCH;

	
	
    public String getSCH() {
		return SCH;
	}
	/**
	 * In each setter for an all-capital field, the parameter differs from the field only in the
	 * case of its first letter, which is why the assignment needs no this; giving the parameter
	 * the exact field name would make the line assign the parameter to itself and leave the field
	 * unchanged.
	 */
	public void setSCH(String sCH) {
		SCH = sCH;
	}
	public Date getPS_DATE() {
		return PS_DATE;
	}
	public void setPS_DATE(Date pS_DATE) {
		PS_DATE = pS_DATE;
	}

	public String getBusiness() {
		return business;
	}
	public void setBusiness(String business) {
		this.business = business;
	}
	public String getBGD() {
		return BGD;
	}
	public void setBGD(String bGD) {
		BGD = bGD;
	}
	public String getTGD() {
		return TGD;
	}
	public void setTGD(String tGD) {
		TGD = tGD;
	}
	public String getCKH() {
		return CKH;
	}
	public void setCKH(String cKH) {
		CKH = cKH;
	}
	public String getDesFee() {
		return desFee;
	}
	public void setDesFee(String desFee) {
		this.desFee = desFee;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public ProjectCustomer getProjectCustomer() {
		return projectCustomer;
	}
	public void setProjectCustomer(ProjectCustomer projectCustomer) {
		this.projectCustomer = projectCustomer;
	}
	public Organization getOrg() {
		return org;
	}
	public void setOrg(Organization org) {
		this.org = org;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	public Department getDepartment() {
		return department;
	}
	public void setDepartment(Department department) {
		this.department = department;
	}
	public Organization getAccount() {
		return account;
	}
	public void setAccount(Organization account) {
		this.account = account;
	}
	public String getJOBNO() {
		return JOBNO;
	}
	public void setJOBNO(String jOBNO) {
		JOBNO = jOBNO;
	}
	public String getMAWB_NO() {
		return MAWB_NO;
	}
	public void setMAWB_NO(String mAWB_NO) {
		MAWB_NO = mAWB_NO;
	}
	public String getWEITUO_NO() {
		return WEITUO_NO;
	}
	public void setWEITUO_NO(String wEITUO_NO) {
		WEITUO_NO = wEITUO_NO;
	}
	public String getWEITUO_NM() {
		return WEITUO_NM;
	}
	public void setWEITUO_NM(String wEITUO_NM) {
		WEITUO_NM = wEITUO_NM;
	}
	public String getWEITUO_JC() {
		return WEITUO_JC;
	}
	public void setWEITUO_JC(String wEITUO_JC) {
		WEITUO_JC = wEITUO_JC;
	}
	public String getCO_ID() {
		return CO_ID;
	}
	public void setCO_ID(String cO_ID) {
		CO_ID = cO_ID;
	}
	public String getCO_NM() {
		return CO_NM;
	}
	public void setCO_NM(String cO_NM) {
		CO_NM = cO_NM;
	}
	public String getJOB_TYPE() {
		return JOB_TYPE;
	}
	public void setJOB_TYPE(String jOB_TYPE) {
		JOB_TYPE = jOB_TYPE;
	}
	public String getVESSEL() {
		return VESSEL;
	}
	public void setVESSEL(String vESSEL) {
		VESSEL = vESSEL;
	}
	public String getHX_NO() {
		return HX_NO;
	}
	public void setHX_NO(String hX_NO) {
		HX_NO = hX_NO;
	}
	public Date getIN_TIME() {
		return IN_TIME;
	}
	public void setIN_TIME(Date iN_TIME) {
		IN_TIME = iN_TIME;
	}
	public boolean isISBUSS() {
		return ISBUSS;
	}
	public void setISBUSS(boolean iSBUSS) {
		ISBUSS = iSBUSS;
	}
	public boolean isISPOT() {
		return ISPOT;
	}
	public void setISPOT(boolean iSPOT) {
		ISPOT = iSPOT;
	}
	public boolean isISTAX() {
		return ISTAX;
	}
	public void setISTAX(boolean iSTAX) {
		ISTAX = iSTAX;
	}
	public double getPKGS() {
		return PKGS;
	}
	public void setPKGS(double pKGS) {
		PKGS = pKGS;
	}
	public double getGW() {
		return GW;
	}
	public void setGW(double gW) {
		GW = gW;
	}
	public double getCW() {
		return CW;
	}
	public void setCW(double cW) {
		CW = cW;
	}
	public String getOP_USER() {
		return OP_USER;
	}
	public void setOP_USER(String oP_USER) {
		OP_USER = oP_USER;
	}
	public String getCZ_USER() {
		return CZ_USER;
	}
	public void setCZ_USER(String cZ_USER) {
		CZ_USER = cZ_USER;
	}
	public String getJOB_ORG() {
		return JOB_ORG;
	}
	public void setJOB_ORG(String jOB_ORG) {
		JOB_ORG = jOB_ORG;
	}
	public String getCUSTK_NO() {
		return CUSTK_NO;
	}
	public void setCUSTK_NO(String cUSTK_NO) {
		CUSTK_NO = cUSTK_NO;
	}
	public String getDEP() {
		return DEP;
	}
	public void setDEP(String dEP) {
		DEP = dEP;
	}
	public String getSTATION() {
		return STATION;
	}
	public void setSTATION(String sTATION) {
		STATION = sTATION;
	}
	public String getDDHOUSE() {
		return DDHOUSE;
	}
	public void setDDHOUSE(String dDHOUSE) {
		DDHOUSE = dDHOUSE;
	}
	public String getREMARKS() {
		return REMARKS;
	}
	public void setREMARKS(String rEMARKS) {
		REMARKS = rEMARKS;
	}
	public String getCTN_NO() {
		return CTN_NO;
	}
	public void setCTN_NO(String cTN_NO) {
		CTN_NO = cTN_NO;
	}
	public String getCTN_SIZE() {
		return CTN_SIZE;
	}
	public void setCTN_SIZE(String cTN_SIZE) {
		CTN_SIZE = cTN_SIZE;
	}
	public String getGOODS() {
		return GOODS;
	}
	public void setGOODS(String gOODS) {
		GOODS = gOODS;
	}
	public double getCMB() {
		return CMB;
	}
	public void setCMB(double cMB) {
		CMB = cMB;
	}
	public String getTRAD_MODE() {
		return TRAD_MODE;
	}
	public void setTRAD_MODE(String tRAD_MODE) {
		TRAD_MODE = tRAD_MODE;
	}
	public String getDECL_NO() {
		return DECL_NO;
	}
	public void setDECL_NO(String dECL_NO) {
		DECL_NO = dECL_NO;
	}
	public String getBK_NO() {
		return BK_NO;
	}
	public void setBK_NO(String bK_NO) {
		BK_NO = bK_NO;
	}
	public Date getBK_DATE() {
		return BK_DATE;
	}
	public void setBK_DATE(Date bK_DATE) {
		BK_DATE = bK_DATE;
	}
	public Date getETD() {
		return ETD;
	}
	public void setETD(Date eTD) {
		ETD = eTD;
	}
	public Date getHD_DATE() {
		return HD_DATE;
	}
	public void setHD_DATE(Date hD_DATE) {
		HD_DATE = hD_DATE;
	}
	public Date getHK_PS_DATE() {
		return HK_PS_DATE;
	}
	public void setHK_PS_DATE(Date hK_PS_DATE) {
		HK_PS_DATE = hK_PS_DATE;
	}
	public Date getBG_DATE() {
		return BG_DATE;
	}
	public void setBG_DATE(Date bG_DATE) {
		BG_DATE = bG_DATE;
	}
	public Date getCY_DATE() {
		return CY_DATE;
	}
	public void setCY_DATE(Date cY_DATE) {
		CY_DATE = cY_DATE;
	}
	public Date getBG_DONE_DATETIME() {
		return BG_DONE_DATETIME;
	}
	public void setBG_DONE_DATETIME(Date bG_DONE_DATETIME) {
		BG_DONE_DATETIME = bG_DONE_DATETIME;
	}
	public Date getPLN_GOODS_DATE() {
		return PLN_GOODS_DATE;
	}
	public void setPLN_GOODS_DATE(Date pLN_GOODS_DATE) {
		PLN_GOODS_DATE = pLN_GOODS_DATE;
	}
	public Date getAC_GOODS_DATE() {
		return AC_GOODS_DATE;
	}
	public void setAC_GOODS_DATE(Date aC_GOODS_DATE) {
		AC_GOODS_DATE = aC_GOODS_DATE;
	}
	public int getSERI_COUNT() {
		return SERI_COUNT;
	}
	public void setSERI_COUNT(int sERI_COUNT) {
		SERI_COUNT = sERI_COUNT;
	}
	public String getSHA_PORT_ID() {
		return SHA_PORT_ID;
	}
	public void setSHA_PORT_ID(String sHA_PORT_ID) {
		SHA_PORT_ID = sHA_PORT_ID;
	}
	public String getCW_CFM_NO() {
		return CW_CFM_NO;
	}
	public void setCW_CFM_NO(String cW_CFM_NO) {
		CW_CFM_NO = cW_CFM_NO;
	}
	public boolean isCW_CFM_FLAG() {
		return CW_CFM_FLAG;
	}
	public void setCW_CFM_FLAG(boolean cW_CFM_FLAG) {
		CW_CFM_FLAG = cW_CFM_FLAG;
	}
	public Date getCW_CFM_DATE() {
		return CW_CFM_DATE;
	}
	public void setCW_CFM_DATE(Date cW_CFM_DATE) {
		CW_CFM_DATE = cW_CFM_DATE;
	}
	public int getPIN_COUNT() {
		return PIN_COUNT;
	}
	public void setPIN_COUNT(int pIN_COUNT) {
		PIN_COUNT = pIN_COUNT;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * The underscore in the name carries into the bean property name account_id, so binding by
	 * property name must use that exact spelling.
	 */
	public String getAccount_id() {
		return account_id;
	}
	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}
	
}
