/*
 * Carries one summary row keyed by id. It holds department and organization names and ids; int
 * counts and double balances for the zy, wn and ww groups; a ww cost; several fee amounts; three
 * jf counters; a leg counter; a license; a carrier name; and a vehicle number. All members are
 * get/set pairs with no logic, so any counting or summing must be done before the values are set
 * here. Every counter is a primitive int except vehicleNumber, an Integer, which alone can be
 * null.
 */
package com.dev.stms.server.model.view;

import com.dev.energy.server.model.Entity;

/**
 * Declares no serialVersionUID and no constructor, so counts start at 0, amounts at 0.0 and
 * references at null.
 */
public class OrderCcsView extends Entity {
    /**
     * 运单id
     */
    private Long id;
    /**
     * 部门名称
     */
    private String dpName;
    /**
     * 机构名称
     */
    private String orgName;
    /**
     * pc名称
     */
    private String pcName;
    /**
     * 部门Id
     */
    private Long departmentId;
    /**
     * 机构Id
     */
    private Long orgId;
    /**
     * 装油总数
     */
    private int zycount;
    /**
     * 装油余额
     */
    private double zyyye;
    /**
     * 卸油总数
     */
    private int wncount;
    /**
     * 卸油余额
     */
    private double wnyye;
    /**
     * 外贸总数
     */
    private int wwcount;
    /**
     * 外贸余额
     */
    private double wwyye;
    /**
     * 外贸成本
     */
    private double wwcb;
    /**
     * 提货费
     */
    private double thf;
    /**
     * 手机费
     */
    private double sjf;
    /**
     * 港务费
     */
    private double gwf;
    /**
     * 其他代垫
     */
    private double qtddf;
    /**
     * 装油防静电费
     */
    private int zyjfCount;
    /**
     * 卸油罐高低费
     */
    private int wnjfCount;
    /**
     * 外贸运输费用
     */
    private int wwjfCount;

    /**
     * 报关单证整理
     */
    private int legCount;
    /**
     * 车牌号
     */
    private String license;
    
    /**
     * 承运人
     */
    private String carrierName;
    
    /**
     * 车队(车数)
     */
    private Integer vehicleNumber;
    
    
	/**
	 * legCount starts at 0, and no method here increments it. Callers set the final count
	 * directly.
	 */
	public int getLegCount() {
		return legCount;
	}

	public void setLegCount(int legCount) {
		this.legCount = legCount;
	}

	/**
	 * license and carrierName are plain Strings stored as given, and null is accepted.
	 */
	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getCarrierName() {
		return carrierName;
	}

	public void setCarrierName(String carrierName) {
		this.carrierName = carrierName;
	}

	/**
	 * Because vehicleNumber is an Integer, this getter can return null. Assigning that result to
	 * an int throws NullPointerException during unboxing.
	 */
	public Integer getVehicleNumber() {
		return vehicleNumber;
	}

	public void setVehicleNumber(Integer vehicleNumber) {
		this.vehicleNumber = vehicleNumber;
	}

	/*
     * 装油防静电费
     */
    public int getZyjfCount() {
        // zyjfCount is an int with int accessors, so it holds only whole numbers and reads 0 when
        // never set.
        return zyjfCount;
    }

    /*
     * 装油防静电费
     */
    public void setZyjfCount(int zyjfCount) {
        this.zyjfCount = zyjfCount;
    }

    /*
     * 卸油罐高低费
     */
    public int getWnjfCount() {
        // wnjfCount likewise holds whole numbers only and defaults to 0.
        return wnjfCount;
    }

    /*
     * 卸油罐高低费
     */
    public void setWnjfCount(int wnjfCount) {
        this.wnjfCount = wnjfCount;
    }

    /*
     * 外贸运输费
     */
    public int getWwjfCount() {
        // wwjfCount is set independently of wwcount, and neither setter changes the other.
        return wwjfCount;
    }

    /*
     * 外贸运输费
     */
    public void setWwjfCount(int wwjfCount) {
        this.wwjfCount = wwjfCount;
    }

    /**
     * 提货费
     * 
     * @return
     */
    public double getThf() {
        // thf, sjf, gwf and qtddf are doubles that default to 0.0 and are stored exactly as
        // passed.
        return thf;
    }

    /**
     * 提货费
     * 
     * @param thf
     */
    public void setThf(double thf) {
        this.thf = thf;
    }

    /**
     * 手机费
     * 
     * @return
     */
    public double getSjf() {
        return sjf;
    }

    /**
     * 手机费
     * 
     * @param sjf
     */
    public void setSjf(double sjf) {
        this.sjf = sjf;
    }

    /**
     * 港务费
     * 
     * @return
     */
    public double getGwf() {
        return gwf;
    }

    /**
     * 港务费
     * 
     * @param gwf
     */
    public void setGwf(double gwf) {
        this.gwf = gwf;
    }

    /**
     * 其他代垫费
     * 
     * @return
     */
    public double getQtddf() {
        return qtddf;
    }

    /**
     * 其他代垫费
     * 
     * @param qtddf
     */
    public void setQtddf(double qtddf) {
        this.qtddf = qtddf;
    }

    @Override
    public Long getId() {
        // Overrides Entity's id accessor, so Entity-typed callers see this class's id field.
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 部门名称
     * 
     * @return
     */
    public String getDpName() {
        // dpName and departmentId are set separately, and changing one never changes the other.
        return dpName;
    }

    /**
     * 部门名称
     * 
     * @param dpName
     */
    public void setDpName(String dpName) {
        this.dpName = dpName;
    }

    /**
     * 机构名称
     * 
     * @return
     */
    public String getOrgName() {
        return orgName;
    }

    /**
     * 机构名称
     * 
     * @param orgName
     */
    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    /**
     * pc名称
     * 
     * @return
     */
    public String getPcName() {
        return pcName;
    }

    /**
     * pc名称
     * 
     * @param pcName
     */
    public void setPcName(String pcName) {
        this.pcName = pcName;
    }

    /**
     * 部门Id
     * 
     * @return
     */
    public Long getDepartmentId() {
        return departmentId;
    }

    /**
     * 部门Id
     * 
     * @param departmentId
     */
    public void setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
    }

    /**
     * 机构Id
     * 
     * @return
     */
    public Long getOrgId() {
        return orgId;
    }

    /**
     * 机构Id
     * 
     * @param orgId
     */
    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    /**
     * 装油总数
     * 
     * @return
     */
    public int getZycount() {
        // zycount and zyyye are independent. Setting zycount to 3 leaves zyyye at its last set
        // value, or 0.0 if it was never set.
        return zycount;
    }

    /**
     * 装油总数
     * 
     * @param zycount
     */
    public void setZycount(int zycount) {
        this.zycount = zycount;
    }

    /**
     * 装油余额
     * 
     * @return
     */
    public double getZyyye() {
        return zyyye;
    }

    /**
     * 装油余额
     * 
     * @param zyyye
     */
    public void setZyyye(double zyyye) {
        this.zyyye = zyyye;
    }

    /**
     * 卸油总数
     * 
     * @return
     */
    public int getWncount() {
        // wncount and wnyye are likewise independent, and no balance is recomputed from the count.
        return wncount;
    }

    /**
     * 卸油总数
     * 
     * @param wncount
     */
    public void setWncount(int wncount) {
        this.wncount = wncount;
    }

    /**
     * 卸油余额
     * 
     * @return
     */
    public double getWnyye() {
        return wnyye;
    }

    /**
     * 卸油余额
     * 
     * @param wnyye
     */
    public void setWnyye(double wnyye) {
        this.wnyye = wnyye;
    }

    /**
     * 外贸总数
     * 
     * @return
     */
    public int getWwcount() {
        // The same independence holds for wwcount, wwyye and wwcb.
        return wwcount;
    }

    /**
     * 外贸总数
     * 
     * @param wwcount
     */
    public void setWwcount(int wwcount) {
        this.wwcount = wwcount;
    }

    /**
     * 外贸余额
     * 
     * @return
     */
    public double getWwyye() {
        return wwyye;
    }

    /**
     * 外贸余额
     * 
     * @param wwyye
     */
    public void setWwyye(double wwyye) {
        this.wwyye = wwyye;
    }

    /**
     * wwcb works like the other amounts: a double defaulting to 0.0 that is never derived from
     * wwyye.
     */
    public double getWwcb() {
        return wwcb;
    }

    public void setWwcb(double wwcb) {
        this.wwcb = wwcb;
    }

}
