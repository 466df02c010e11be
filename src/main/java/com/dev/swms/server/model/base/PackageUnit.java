/*
 * Entity for one packaging unit of an Item: line number, unit name, conversion count, sizes,
 * volume, weight, area and an LP flag, exposed only through plain accessors.
 */
package com.dev.swms.server.model.base;

import com.dev.energy.server.model.Entity;

/**
 * 域类: PackageUnit (货品的包装单位)
 */
public class PackageUnit extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Back reference to the owning Item; Item.addPackageUnit does not set it.
	 */
	private Item item; // 所属货品
	private int lineNO; // 行号
	private String unit; // 单位
	/**
	 * Item.getMinPackageUnit treats the unit whose value is exactly 1 as the smallest one.
	 */
	private int convertFigure; // 换算数
	private double length; // 长
	private double width; // 宽
	private double height; // 高
	/**
	 * Stored as given: neither volume nor area is worked out from length, width and height here.
	 */
	private double volume; // 体积
	private double weight; // 重量
	private double area;
	private boolean allowLP; // 是否允许LP

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	public int getLineNO() {
		return lineNO;
	}

	public void setLineNO(int lineNO) {
		this.lineNO = lineNO;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getConvertFigure() {
		return convertFigure;
	}

	public void setConvertFigure(int convertFigure) {
		this.convertFigure = convertFigure;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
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

	public double getArea() {
		return area;
	}

	public void setArea(double area) {
		this.area = area;
	}

	public boolean isAllowLP() {
		return allowLP;
	}

	public void setAllowLP(boolean allowLP) {
		this.allowLP = allowLP;
	}
}
