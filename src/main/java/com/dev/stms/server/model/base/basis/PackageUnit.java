/*
 * Packaging data for a product at two levels, a single unit (the mu fields) and a case, each with
 * a code, name, dimensions, weight and volume. Every numeric field starts at 0.0, so an unset
 * value reads as zero rather than failing, and no field is derived from another.
 */
package com.dev.stms.server.model.base.basis;

import com.dev.energy.server.model.DomainModel;

public class PackageUnit extends DomainModel { 
	// 单元信息包装单位
	private String muCode;// 单元代码
	private String muName;// 单元名称
	/**
	 * Length, width and height carry no unit in this class. Volume is not computed from them, so
	 * changing any of the three leaves muVolume as it was.
	 */
	private double muLength = 0.0;// 单元长
	private double muWidth = 0.0;// 单元宽
	private double muHeight = 0.0;// 单元高
	private double muWeight = 0.0;// 单元重量
	private double muVolume = 0.0;// 单元体积

	// 箱信息包装单位
	private String caseCode;// 箱编码
	private String caseName;// 箱名称
	/**
	 * Held as a double, so fractional counts are accepted; nothing here ties it to the unit fields
	 * or checks that it is positive.
	 */
	private double caseQuantity = 0.0;// 箱数量
	private double caseLength = 0.0;// 箱长
	private double caseWidth = 0.0;// 箱宽
	private double caseHeight = 0.0;// 箱高
	private double caseWeight = 0.0;// 箱重
	private double caseVolume = 0.0;// 箱体积

	public String getCaseCode() {
		return caseCode;
	}

	public void setCaseCode(String caseCode) {
		this.caseCode = caseCode;
	}

	public double getCaseHeight() {
		return caseHeight;
	}

	public void setCaseHeight(double caseHeight) {
		this.caseHeight = caseHeight;
	}

	public double getCaseLength() {
		return caseLength;
	}

	public void setCaseLength(double caseLength) {
		this.caseLength = caseLength;
	}

	public String getCaseName() {
		return caseName;
	}

	public void setCaseName(String caseName) {
		this.caseName = caseName;
	}

	public double getCaseQuantity() {
		return caseQuantity;
	}

	public void setCaseQuantity(double caseQuantity) {
		this.caseQuantity = caseQuantity;
	}

	public double getCaseVolume() {
		return caseVolume;
	}

	public void setCaseVolume(double caseVolume) {
		this.caseVolume = caseVolume;
	}

	public double getCaseWeight() {
		return caseWeight;
	}

	public void setCaseWeight(double caseWeight) {
		this.caseWeight = caseWeight;
	}

	public double getCaseWidth() {
		return caseWidth;
	}

	public void setCaseWidth(double caseWidth) {
		this.caseWidth = caseWidth;
	}

	public String getMuCode() {
		return muCode;
	}

	public void setMuCode(String muCode) {
		this.muCode = muCode;
	}

	public double getMuHeight() {
		return muHeight;
	}

	public void setMuHeight(double muHeight) {
		this.muHeight = muHeight;
	}

	public double getMuLength() {
		return muLength;
	}

	public void setMuLength(double muLength) {
		this.muLength = muLength;
	}

	public String getMuName() {
		return muName;
	}

	public void setMuName(String muName) {
		this.muName = muName;
	}

	public double getMuVolume() {
		return muVolume;
	}

	/**
	 * Stored as given. A caller that changes length, width or height must also set this value to
	 * keep the two consistent, and the same holds for caseVolume.
	 */
	public void setMuVolume(double muVolume) {
		this.muVolume = muVolume;
	}

	public double getMuWeight() {
		return muWeight;
	}

	public void setMuWeight(double muWeight) {
		this.muWeight = muWeight;
	}

	public double getMuWidth() {
		return muWidth;
	}

	public void setMuWidth(double muWidth) {
		this.muWidth = muWidth;
	}

}
