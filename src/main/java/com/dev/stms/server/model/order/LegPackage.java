/*
 * Models one package line within a leg: package count, product count, weight, volume, fee and
 * sign-off figures, plus a set of LegPackageProduct details for mixed packing. Counts and measures
 * change through add and cut methods that work in BigDecimal and round back to double. cutNumber
 * uses these methods to split part of a package off into another LegPackage. addDetail ties each
 * detail back to its package, and clone and cloneLegPackageProduct build copies with their ids
 * cleared.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.EntityFactory;
import com.dev.stms.server.model.base.basis.Product;
import com.dev.stms.server.utils.DoubleUtils;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class LegPackage extends Entity {
	private static final long serialVersionUID = 1L;
	private Legs leg;// 段
	private String packageDesc; // 包装描述
	private String type;// packageType
	private double quantity = 0;// 包装数
	/**
	 * This is a derived value. addDetails and cutQuantity overwrite it with the package quantity
	 * times each detail's quantity, while addProductQuantity and cutProductQuantity adjust it
	 * directly.
	 */
	private double productQuantity = 0;// 产品数
	private String lot; // 批号
	private String serial;// 序列号
	private double weight = 0;// 毛重
	private double volume = 0;// 体积
	private String dimension;// 尺寸
	private Set<LegPackageProduct> details = new HashSet<LegPackageProduct>(); // 混装产品明细
	private double fee; // 费用
	private double feeRate; // 费率
	private int lineNo;// 行号
	private String unit;// 数量单位
	private double signQuantity;// 签收数量
	private double badQuantity;// 异常数量

	public double getBadQuantity() {
		return badQuantity;
	}

	public void setBadQuantity(double badQuantity) {
		this.badQuantity = badQuantity;
	}

	public double getSignQuantity() {
		return signQuantity;
	}

	public void setSignQuantity(double signQuantity) {
		this.signQuantity = signQuantity;
	}

	public LegPackage() {
	}

	/**
	 * Identity is the leg plus the line number, so two packages on the same leg with the same
	 * lineNo are equal whatever their contents. Changing leg or lineNo while the object sits in a
	 * hash set leaves it in the wrong bucket.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof LegPackage)) {
			return false;
		}
		LegPackage castOther = (LegPackage) other;
		return new EqualsBuilder().append(this.leg, castOther.leg).append(this.lineNo, castOther.lineNo).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(this.leg).append(this.lineNo).toHashCode();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Set<LegPackageProduct> getDetails() {
		return details;
	}

	public void setDetails(Set<LegPackageProduct> details) {
		this.details = details;
	}

	public String getDimension() {
		return dimension;
	}

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	public Legs getLeg() {
		return leg;
	}

	public void setLeg(Legs leg) {
		this.leg = leg;
	}

	public String getLot() {
		return this.lot;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}

	public String getPackageDesc() {
		return this.packageDesc;
	}

	public void setPackageDesc(String packageDesc) {
		this.packageDesc = packageDesc;
	}

	public double getProductQuantity() {
		return productQuantity;
	}

	public void setProductQuantity(double productQuantity) {
		this.productQuantity = productQuantity;
	}

	public double getQuantity() {
		return this.quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public String getSerial() {
		return this.serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public double getVolume() {
		return this.volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public double getWeight() {
		return this.weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	// 添加产品明细
	public void addDetail(LegPackageProduct detail) {
		// The back-reference is set even when the set already holds an equal detail and so ignores
		// this one.
		this.details.add(detail);
		detail.setLegPackage(this);
	}

	// 批量添加产品明细
	public void addDetails(Collection<LegPackageProduct> details) {
		// productQuantity is reset, then summed only over the passed collection, with the package
		// quantity rounded half-up to three decimals. For example, with quantity 2 and detail
		// quantities 3 and 5 it becomes 0 + 2 × 3 = 6, then 6 + 2 × 5 = 16.
		this.productQuantity = 0;
		for (LegPackageProduct lpp : details) {
			addDetail(lpp);
			this.productQuantity = new BigDecimal(this.productQuantity).add(new BigDecimal(quantity).setScale(3, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(lpp.getQuantity()))).doubleValue();
		}
	}

	// 复制产品明细
	public Set<LegPackageProduct> cloneLegPackageProduct() {
		Set<LegPackageProduct> result = new HashSet<LegPackageProduct>();
		for (LegPackageProduct lpp : details) {
			result.add(lpp.clone());
		}
		return result;
	}

	/**
	 * Copies the matching bean properties from the order detail into a new product from
	 * EntityFactory and clears its id. The result is not added to details. If copying fails, the
	 * stack trace is printed and the partly filled object is returned.
	 */
	public LegPackageProduct cloneLegPackageProduct(OrderDetail od) {
		LegPackageProduct opp = (LegPackageProduct) EntityFactory.getEntity(LegPackageProduct.class);
		try {
			BeanUtils.copyProperties(opp, od);
			opp.setId(null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return opp;
	}

	// 添加数量、重量、体积
	public void addQuantity(double quantity) {
		// The sum is rounded half-up to four decimals, then to seven significant digits by
		// DECIMAL32. For example, adding 0.6789 to 12345 gives 12345.6789, which becomes 12345.68.
		// The weight, volume and product add and cut methods round the same way.
		this.quantity = new BigDecimal(this.quantity).add(new BigDecimal(quantity)).setScale(4, BigDecimal.ROUND_HALF_UP).round(MathContext.DECIMAL32).doubleValue();
	}

	public void addWeight(double weight) {
		this.weight = new BigDecimal(this.weight).add(new BigDecimal(weight)).setScale(4, BigDecimal.ROUND_HALF_UP).round(MathContext.DECIMAL32).doubleValue();
	}

	public void addVolume(double volume) {
		this.volume = new BigDecimal(this.volume).add(new BigDecimal(volume)).setScale(4, BigDecimal.ROUND_HALF_UP).round(MathContext.DECIMAL32).doubleValue();
	}

	// 减少数量、重量、体积
	public void cutQuantity(double quantity) {
		// Unlike the other cut methods, this difference is not rounded. productQuantity is then
		// rebuilt from the new quantity: cutting 4 from 10 with details of 3 and 5 gives 6 × 3 + 6
		// × 5 = 48.
		this.quantity = new BigDecimal(this.quantity).subtract(new BigDecimal(quantity)).doubleValue();
		this.productQuantity = 0;
		for (LegPackageProduct lpp : getDetails()) {
			this.productQuantity = new BigDecimal(this.productQuantity).add(new BigDecimal(lpp.getQuantity()).setScale(3, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(this.quantity))).doubleValue();
		}
	}

	public void cutWeight(double weight) {
		this.weight = new BigDecimal(this.weight).subtract(new BigDecimal(weight)).setScale(4, BigDecimal.ROUND_HALF_UP).round(MathContext.DECIMAL32).doubleValue();
	}

	public void cutVolume(double volume) {
		this.volume = new BigDecimal(this.volume).subtract(new BigDecimal(volume)).setScale(4, BigDecimal.ROUND_HALF_UP).round(MathContext.DECIMAL32).doubleValue();
	}

	public void addProductQuantity(double pQuantity) {
		this.productQuantity = new BigDecimal(this.productQuantity).add(new BigDecimal(pQuantity)).setScale(4, BigDecimal.ROUND_HALF_UP).round(MathContext.DECIMAL32).doubleValue();
	}

	public void cutProductQuantity(double pQuantity) {
		this.productQuantity = new BigDecimal(this.productQuantity).subtract(new BigDecimal(pQuantity)).setScale(4, BigDecimal.ROUND_HALF_UP).round(MathContext.DECIMAL32).doubleValue();
	}

	// 判断是否按件计费
	public boolean _isCase() {
		// This is true only for the exact, case-sensitive string "CASE", and a null unit gives
		// false.
		return "CASE".equals(this.unit);
	}

	public boolean compare(Object other) {
		if (!(other instanceof LegPackage)) {
			return false;
		}
		LegPackage castOther = (LegPackage) other;
		// Matches on content rather than identity: description, lot, serial and unit must agree,
		// with nulls matching nulls. Unlike equals, it ignores leg, lineNo and all quantities.
		return new EqualsBuilder().append(this.packageDesc, castOther.getPackageDesc())
				.append(this.lot, castOther.getLot()).append(this.serial, castOther.getSerial())
				.append(this.unit, castOther.getUnit())
				.isEquals();
	}

	public LegPackage clone() {
		LegPackage newLp = new LegPackage();
		try {
			// The bean copy keeps leg and lineNo, so the clone equals the original and only one of
			// the two can sit in a shared hash set. The copy also takes over the details
			// reference, so the next lines give the clone a fresh set before adding the copied
			// products.
			BeanUtils.copyProperties(newLp, this);
			newLp.setId(null);
			newLp.setDetails(new HashSet<LegPackageProduct>());
			newLp.addDetails(cloneLegPackageProduct());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return newLp;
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

	public int getLineNo() {
		return lineNo;
	}

	public void setLineNo(int lineNo) {
		this.lineNo = lineNo;
	}

	public void cutNumber(LegPackage newPack, double unbindNum) {
		// The share is rounded up to six decimals. With quantity 3 and unbindNum 1 it is 0.333334,
		// so a weight of 10 gives 3.33334, then 3.3333 after four-decimal rounding, before
		// format3Fraction. A quantity of zero makes divide throw ArithmeticException.
		BigDecimal unbindPercent = new BigDecimal(unbindNum).divide(new BigDecimal(getQuantity()), 6, RoundingMode.UP);

		BigDecimal newWeight = new BigDecimal(getWeight());
		newWeight = newWeight.multiply(unbindPercent).setScale(4, BigDecimal.ROUND_HALF_UP).round(MathContext.DECIMAL32);
		BigDecimal newVolume = new BigDecimal(getVolume());
		newVolume = newVolume.multiply(unbindPercent).setScale(4, BigDecimal.ROUND_HALF_UP).round(MathContext.DECIMAL32);

		newPack.setQuantity(unbindNum);
		newPack.setVolume(DoubleUtils.format3Fraction(newVolume.doubleValue()));
		newPack.setWeight(DoubleUtils.format3Fraction(newWeight.doubleValue()));

		// This package is reduced by newPack's stored values, and cutQuantity also rebuilds
		// productQuantity for the smaller count. newPack itself gets no details or productQuantity
		// here.
		this.cutQuantity(newPack.getQuantity());
		this.cutWeight(newPack.getWeight());
		this.cutVolume(newPack.getVolume());

	}

	public Product getProdcut() {

		// Takes the first detail the iterator yields. HashSet order is not defined, so for a mixed
		// package any of its products may be returned. With no details, lpp stays null and the
		// call throws NullPointerException.
		LegPackageProduct lpp = null;
		for (Iterator i = details.iterator(); i.hasNext();) {
			LegPackageProduct opp = (LegPackageProduct) i.next();
			lpp = opp;
			break;
		}
		return lpp.getProduct();

	}

	/*
	 * 是否是混装
	 */
	public boolean isMixPackage() {
		if (details.size() > 1) {
			return true;
		}
		return false;
	}
}
