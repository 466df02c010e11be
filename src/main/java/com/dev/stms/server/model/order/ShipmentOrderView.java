/*
 * Holds the fee lines of a printed shipment report as one record: its own id plus a set of double
 * amounts, one per charge type, each read and written by a plain accessor pair. No method totals
 * the fees; a report sums the getters it needs. Because the fields are primitives, an unset fee
 * reads 0.0, so a missing amount and a zero amount look the same.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;

@SuppressWarnings("all")
/**
 * 海铁联运打印报表表体信息实体
 * 
 */
public class ShipmentOrderView extends Entity {
	
	//ID
	private Long id;
	// 运费
	private double ysf;

	// 换单费
	private double huandanf;

	// 提箱费
	private double tixiangf;

	// 压车费
	private double yachef;

	// 洋山费
	private double yangshanf;

	// 海洋山费
	private double haiyangshanf;

	// 预进港费
	private double yujingangf;

	// 快递费
	private double kuaidif;

	// THC费
	private double THCf;

	// THCSJ费
	private double THCSJf;

	// 港杂费
	private double gangzaf;

	// 理货费
	private double lihuof;

	// 打单费
	private double dadanf;

	// 上下车费
	private double shangxiachef;

	// 通检费
	private double tongjianf;

	// 疏港费
	private double shugangf;

	// 搬移费
	private double banyif;

	// 污箱费
	private double wuxiangf;

	// 污箱SJ费
	private double wuxiangSJF;

	// 超期费
	private double chaoqif;
	// 超期SJ费
	private double chaoqiSJF;

	// 其他费用
	private double qtf;
	
	/**
	 * Overrides the inherited accessor to return this class's own id field. Any caller, even one
	 * going through an Entity reference, gets this value, and the superclass version is not
	 * called.
	 */
	@Override
	public Long getId() {
		return id;
	}
	
	/**
	 * Writes only this class's id field and does not call the superclass setter, so anything the
	 * superclass keeps for its own id stays as it was.
	 */
	@Override
	public void setId(Long id) {
		this.id = id;
	}
	
	/**
	 * Each fee accessor pair stores the value exactly as given; negative amounts are accepted.
	 */
	public double getYsf() {
		return ysf;
	}
	
	public void setYsf(double ysf) {
		this.ysf = ysf;
	}
	
	public double getHuandanf() {
		return huandanf;
	}
	
	public void setHuandanf(double huandanf) {
		this.huandanf = huandanf;
	}
	
	public double getTixiangf() {
		return tixiangf;
	}
	
	public void setTixiangf(double tixiangf) {
		this.tixiangf = tixiangf;
	}
	
	public double getYachef() {
		return yachef;
	}
	
	public void setYachef(double yachef) {
		this.yachef = yachef;
	}
	
	public double getYangshanf() {
		return yangshanf;
	}
	
	public void setYangshanf(double yangshanf) {
		this.yangshanf = yangshanf;
	}
	
	public double getHaiyangshanf() {
		return haiyangshanf;
	}
	
	public void setHaiyangshanf(double haiyangshanf) {
		this.haiyangshanf = haiyangshanf;
	}
	
	public double getYujingangf() {
		return yujingangf;
	}
	
	public void setYujingangf(double yujingangf) {
		this.yujingangf = yujingangf;
	}
	
	public double getKuaidif() {
		return kuaidif;
	}
	
	public void setKuaidif(double kuaidif) {
		this.kuaidif = kuaidif;
	}
	
	public double getTHCf() {
		return THCf;
	}
	
	/**
	 * The parameter tHCf differs from the field THCf only in case, which is why the assignment
	 * needs no this prefix; setTHCSJf works the same way.
	 */
	public void setTHCf(double tHCf) {
		THCf = tHCf;
	}
	
	public double getTHCSJf() {
		return THCSJf;
	}
	
	public void setTHCSJf(double tHCSJf) {
		THCSJf = tHCSJf;
	}
	
	public double getGangzaf() {
		return gangzaf;
	}
	
	public void setGangzaf(double gangzaf) {
		this.gangzaf = gangzaf;
	}
	
	public double getLihuof() {
		return lihuof;
	}
	
	public void setLihuof(double lihuof) {
		this.lihuof = lihuof;
	}
	
	public double getDadanf() {
		return dadanf;
	}
	
	public void setDadanf(double dadanf) {
		this.dadanf = dadanf;
	}
	
	public double getShangxiachef() {
		return shangxiachef;
	}
	
	public void setShangxiachef(double shangxiachef) {
		this.shangxiachef = shangxiachef;
	}
	
	public double getTongjianf() {
		return tongjianf;
	}
	
	public void setTongjianf(double tongjianf) {
		this.tongjianf = tongjianf;
	}
	
	public double getShugangf() {
		return shugangf;
	}
	
	public void setShugangf(double shugangf) {
		this.shugangf = shugangf;
	}
	
	public double getBanyif() {
		return banyif;
	}
	
	public void setBanyif(double banyif) {
		this.banyif = banyif;
	}
	
	public double getWuxiangf() {
		return wuxiangf;
	}
	
	public void setWuxiangf(double wuxiangf) {
		this.wuxiangf = wuxiangf;
	}
	
	public double getWuxiangSJF() {
		return wuxiangSJF;
	}
	
	public void setWuxiangSJF(double wuxiangSJF) {
		this.wuxiangSJF = wuxiangSJF;
	}
	
	public double getChaoqif() {
		return chaoqif;
	}
	
	public void setChaoqif(double chaoqif) {
		this.chaoqif = chaoqif;
	}
	
	public double getChaoqiSJF() {
		return chaoqiSJF;
	}
	
	public void setChaoqiSJF(double chaoqiSJF) {
		this.chaoqiSJF = chaoqiSJF;
	}
	
	/**
	 * Catch-all amount kept beside the named fees; a total that leaves it out will undercount.
	 */
	public double getQtf() {
		return qtf;
	}
	
	public void setQtf(double qtf) {
		this.qtf = qtf;
	}


}
