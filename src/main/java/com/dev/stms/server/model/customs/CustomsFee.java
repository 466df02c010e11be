/*
 * Holds one set of customs declaration charges, one double per fee kind, tied to a fee record
 * through billFeeId. The class keeps no total, so any sum of these charges is made by its caller.
 * Unset charges read as zero.
 */
package com.dev.stms.server.model.customs;

import com.dev.energy.server.model.Entity;

public class CustomsFee extends Entity {
	/**
	 * Own id field; the getId and setId overrides below read and write this field rather than
	 * using the superclass implementation.
	 */
	private Long id;
	private Long billFeeId; // 报关收费的ID
	private double ldf; // 理单费
	private double bgf; // 报关费
	private double cksjfwf; // 出口商检服务费
	private double cyfwf; // 查验费
	private double ddkdf; // 到单快递费
	private double ddsjf; // 到单商检费
	private double ddgqcy; // 到单改泡船仪
	private double ddcyf; // 到单查验费
	private double ddckf; // 到单仓库费
	private double qtf; // 其他费用

	/**
	 * Overrides the Entity accessor so the id comes from this class's own field.
	 */
	@Override
	public Long getId() {
		return id;
	}

	/**
	 * Writes only this class's id field.
	 */
	@Override
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Held as a bare Long id, not as an object reference as other entities here hold their links.
	 */
	public Long getBillFeeId() {
		return billFeeId;
	}

	public void setBillFeeId(Long billFeeId) {
		this.billFeeId = billFeeId;
	}

	public double getLdf() {
		return ldf;
	}

	public void setLdf(double ldf) {
		this.ldf = ldf;
	}

	public double getBgf() {
		return bgf;
	}

	public void setBgf(double bgf) {
		this.bgf = bgf;
	}

	public double getCksjfwf() {
		return cksjfwf;
	}

	public void setCksjfwf(double cksjfwf) {
		this.cksjfwf = cksjfwf;
	}

	public double getCyfwf() {
		return cyfwf;
	}

	public void setCyfwf(double cyfwf) {
		this.cyfwf = cyfwf;
	}

	public double getDdkdf() {
		return ddkdf;
	}

	public void setDdkdf(double ddkdf) {
		this.ddkdf = ddkdf;
	}

	public double getDdsjf() {
		return ddsjf;
	}

	public void setDdsjf(double ddsjf) {
		this.ddsjf = ddsjf;
	}

	public double getDdgqcy() {
		return ddgqcy;
	}

	public void setDdgqcy(double ddgqcy) {
		this.ddgqcy = ddgqcy;
	}

	public double getDdcyf() {
		return ddcyf;
	}

	public void setDdcyf(double ddcyf) {
		this.ddcyf = ddcyf;
	}

	public double getDdckf() {
		return ddckf;
	}

	public void setDdckf(double ddckf) {
		this.ddckf = ddckf;
	}

	/**
	 * Other charges not covered by a named field above.
	 */
	public double getQtf() {
		return qtf;
	}

	public void setQtf(double qtf) {
		this.qtf = qtf;
	}

}
