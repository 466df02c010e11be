/*
 * Entity for one package within an order, holding package and product counts, weight, volume and a
 * set of OrderPackageProduct details that addDetails links back to this package. The auto* methods
 * fill a package from one order detail or from a whole order: full cases, loose pieces, or a
 * single case holding everything. Each of them adds details cloned from order details by bean
 * property copying. updateOrderQuantity and updatePackageDesc recompute totals and the description
 * from the current details, and append merges the counts of another package that compare judges
 * alike. cloneLegPackage and cloneReLegPackage copy the package into a LegPackage, the latter with
 * its details.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.EntityFactory;
import com.dev.stms.server.model.base.basis.Product;
import com.dev.stms.server.utils.DoubleUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class OrderPackage extends Entity {
	private static final long serialVersionUID = 1L;

	private Order order;

	private String packageDesc;

	private String type;

	private double quantity = 0; // 包装数量

	private double productQuantity = 0; // 产品数量

	private String lot; // 批次

	private String serial; // 序列号

	private double weight = 0; // 重量

	private double volume = 0; // 体积

	private String dimension; // 尺寸

	private String unit; // 单位

	/**
	 * Starts empty; addDetails also sets each entry's back reference, while setDetails replaces
	 * the whole set without touching back references.
	 */
	private Set<OrderPackageProduct> details = new HashSet<OrderPackageProduct>();

	/**
	 * Part of the identity key with order; among the auto* methods only autoScattteredPackage sets
	 * it, so other packages keep 0 unless set elsewhere.
	 */
	private int lineNo; 
	
	private double fee = 0.0;
	
	private double feeRate = 0.0;
	
	/**
	 * Identity is order plus lineNo only, so two packages of the same order that both keep the
	 * default lineNo 0 count as equal and collapse in a hash set.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof OrderPackage))	return false;
		OrderPackage castOther = (OrderPackage) other;
		return new EqualsBuilder().append(this.order, castOther.order)
				.append(this.lineNo, castOther.lineNo).isEquals();
	}

	/**
	 * Built from the same two fields as equals; changing order or lineNo while the package sits in
	 * a hash set leaves it under its old hash.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.order).append(this.lineNo)
				.toHashCode();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Set<OrderPackageProduct> getDetails() {
		return details;
	}

	public void setDetails(Set<OrderPackageProduct> details) {
		this.details = details;
	}

	public String getDimension() {
		return dimension;
	}

	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	public String getLot() {
		return lot;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public String getPackageDesc() {
		return packageDesc;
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
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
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

	/**
	 * Both sides of the link are set here, so callers should add details through this method
	 * rather than through getDetails().add.
	 */
	public void addDetails(OrderPackageProduct detail) {
		getDetails().add(detail);
		detail.setOrderPackage(this); // 向JavaBean中注入依赖关系
	}

	/**
	 * Totals are rebuilt from all details, not just incremented by the new one.
	 */
	public void addDetailAndUpdateQuantity(OrderPackageProduct detail) {
		this.addDetails(detail);
		this.updateOrderQuantity();
	}

	/**
	 * Recomputes the totals from scratch. Weight and volume add the unit weight and volume times
	 * each detail's quantity. For example, two details of quantity 3 and 5 give quantity 8 and
	 * eight unit weights. With no details all three totals become 0.
	 */
	public void updateOrderQuantity() {
		double quantity = 0;
		double weight = 0;
		double volume = 0;
		if (getDetails().size() > 0) {
			for (OrderPackageProduct detail : getDetails()) {
				quantity += detail.getQuantity();
				// Each detail needs a product with a package unit, or this line throws
				// NullPointerException; productQuantity is not touched by this recalculation.
				weight += detail.getProduct().getPackageUnit().getMuWeight() * detail.getQuantity();
				volume += detail.getProduct().getPackageUnit().getMuVolume() * detail.getQuantity();
			}
		}
		setQuantity(quantity);
		setWeight(weight);
		setVolume(volume);
	}
	
	/**
	 * For a case-packed detail, quantity is the detail quantity and each case holds 1 detail unit;
	 * otherwise the package quantity is used and each holds the package unit's case quantity.
	 * Example: package quantity 4 and case quantity 12 give productQuantity 48 and weight of four
	 * case weights. When the package quantity is not at least 1, quantity and productQuantity keep
	 * their prior values and each stays 0.
	 */
	public void autoFullPackage(OrderDetail orderDetail){
		double each = 0;
		if (orderDetail.isCasePackage()) {
			this.quantity = orderDetail.getQuantity();
			this.productQuantity = this.quantity * orderDetail.getCaseQuantity();
			each = 1;
		} else {
			if( orderDetail.getPackageQuantity().intValue() > 0 ) {
				this.quantity = Double.valueOf(String.valueOf(orderDetail.getPackageQuantity()));
				this.productQuantity = this.quantity * orderDetail.getCaseQuantity();
				each = orderDetail.getProduct().getPackageUnit().getCaseQuantity();
			}
		}
		// Reads the field quantity just set above; on the skipped branch it multiplies by the
		// prior value.
		this.weight = DoubleUtils.formateByDefaultPrecesion(orderDetail.getCaseWeight() * quantity);
		this.volume = DoubleUtils.formateByDefaultPrecesion(orderDetail.getCaseVolume() * quantity);
		this.packageDesc = orderDetail.getCasePackageDesc();
		this.dimension = orderDetail.getCaseDimension();
		this.lot = orderDetail.getLot();
		this.serial = orderDetail.getSerial();
		this.unit = "CASE";
		if( orderDetail.getProduct().getType() != null ) {
			this.type = orderDetail.getProduct().getType().getName();
		}
		//增加包装分细
		OrderPackageProduct opp = cloneOrderPackageProduct(orderDetail);
		opp.setQuantity(each);
		addDetails(opp);
	}
	
	/**
	 * Loose pieces: quantity and productQuantity are both the piece count, and weight and volume
	 * are per-piece values times that count, rounded to 6 places, e.g. 3 pieces of 0.25 give
	 * weight 0.75.
	 */
	public void autoScattteredPackage(OrderDetail orderDetail,double scattteredQuantity){
		this.quantity= scattteredQuantity;
		this.productQuantity= scattteredQuantity;
		this.packageDesc= orderDetail.getProductPackageDesc();
		this.weight= DoubleUtils.formatByPrecision(orderDetail.getProductWeight() * this.quantity,6);
		this.volume= DoubleUtils.formatByPrecision(orderDetail.getProductVolume() * this.quantity,6);
		this.lot= orderDetail.getLot();
		this.serial= orderDetail.getSerial();
		this.dimension= orderDetail.getMuDimension();
		this.unit= "PCS";
		this.lineNo=orderDetail.getLineNo();
		if( orderDetail.getProduct().getType() != null ) {
			this.type = orderDetail.getProduct().getType().getName();
		}
		//增加包装分细
		OrderPackageProduct opp = cloneOrderPackageProduct(orderDetail);
		opp.setUnit(orderDetail.getMuCode());
		opp.setUnitName(orderDetail.getMuName());
		// The detail carries 1, the per-piece share, in the order detail's own measure unit.
		opp.setQuantity(1);
		addDetails(opp);
	}
	
	/**
	 * Gathers the loose remainders of every order detail into one case: quantity 1 and
	 * productQuantity taken as given, not summed here. Weight and volume are added with +=, so
	 * they grow from whatever the package already held. type becomes "CASE" only if some detail's
	 * product has a type; an order with no details leaves the package unchanged.
	 */
	public void autoScattteredFullPackage( Order order,double allscattteredQuantity){
		for( OrderDetail orderdetail: order.getDetails() ) {
			double scattteredQuantity =orderdetail.getScatteredQuantity();
			this.quantity=1;
			this.productQuantity= allscattteredQuantity;
			this.packageDesc= "CASE";
			this.weight += DoubleUtils.formatByPrecision(orderdetail.getProductWeight() * scattteredQuantity,6);
			this.volume += DoubleUtils.formatByPrecision(orderdetail.getProductVolume() * scattteredQuantity,6);
			this.unit= "CASE";
			if( orderdetail.getProduct().getType() != null ) {
				this.type = "CASE";
			}
			// 有一些订单明细其零散数量为 0，不需要添加包装细分
			if( scattteredQuantity > 0 ) {
				OrderPackageProduct opp = cloneOrderPackageProduct(orderdetail);
				opp.setUnit(orderdetail.getMuCode());
				opp.setUnitName(orderdetail.getMuName());
				opp.setQuantity(scattteredQuantity);
				addDetails(opp);
			}
		}
	}
	
	
	/**
	 * Packs the whole order into one case; productQuantity, weight and volume accumulate onto
	 * their current values, so call it on a fresh package. type ends as the type of the last
	 * detail, in iteration order, whose product has one.
	 */
	public void autoFullorderPackage(Order order) {
		this.quantity = 1; // 包装数量
		this.packageDesc = "CASE";
		this.unit = "CASE";
		Product maxAmountProduct = null;
		Product secondMaxAmountProduct = null;
		double maxAmount = 0;
		double secondMaxAmount = 0;
		for (OrderDetail orderDetail : order.getDetails()) {
			this.productQuantity += orderDetail.getQuantity();
			// Keeps the two largest quantities in one pass; strict comparisons mean ties keep the
			// earlier product. Example: quantities 5, 8, 3 give max 8, then second 5, and 3
			// changes nothing.
			if (orderDetail.getQuantity() > maxAmount) {
				secondMaxAmountProduct = maxAmountProduct;
				secondMaxAmount = maxAmount;
				maxAmountProduct = orderDetail.getProduct();
				maxAmount = orderDetail.getQuantity();
			} else if (orderDetail.getQuantity() > secondMaxAmount) {
				secondMaxAmountProduct = orderDetail.getProduct();
				secondMaxAmount = orderDetail.getQuantity();
			}
			if( orderDetail.getProduct().getType() != null ) {
				this.type = orderDetail.getProduct().getType().getName();
			}
			// Case-packed details use the case weight and volume, others the single-product
			// values, both times the detail quantity.
			if (orderDetail.isCasePackage()) {
				this.weight += DoubleUtils.formateByDefaultPrecesion(orderDetail
						.getCaseWeight() * orderDetail.getQuantity());
				this.volume += DoubleUtils.formateByDefaultPrecesion(orderDetail
						.getCaseVolume() * orderDetail.getQuantity());
			} else {
				this.weight += DoubleUtils
						.formateByDefaultPrecesion(orderDetail
								.getProductWeight() * orderDetail.getQuantity());
				this.volume += DoubleUtils
						.formateByDefaultPrecesion(orderDetail
								.getProductVolume()
								* orderDetail.getQuantity());
			}

			// ----------begin---------- 增加包装分细
			OrderPackageProduct opp = cloneOrderPackageProduct(orderDetail);
			opp.setQuantity(orderDetail.getQuantity());
			opp.setUnit(orderDetail.getUnit());
			// The unit name is the measure-unit name when the detail unit matches the package
			// unit's measure code, else the case name; a null detail unit throws here.
			if( orderDetail.getUnit().equals(orderDetail.getProduct().getPackageUnit().getMuCode()) ){
				opp.setUnitName(orderDetail.getProduct().getPackageUnit().getMuName());
			}else{
				opp.setUnitName(orderDetail.getProduct().getPackageUnit().getCaseName());
			}
			addDetails(opp);
			// ----------end------------ 增加包装分细
		}
		// Needs at least one detail with a positive quantity; otherwise maxAmountProduct is still
		// null when resetPackageDesc reads its name.
		resetPackageDesc(maxAmountProduct, secondMaxAmountProduct);
	}

	/**
	 * Gives "first,second" product names, or just the first when there is no second; product1 must
	 * not be null.
	 */
	private void resetPackageDesc(Product product1, Product product2) {
		if (product2 != null) {
			setPackageDesc(product1.getName() + "," + product2.getName());
		} else {
			setPackageDesc(product1.getName());
		}
	}

	/**
	 * Same top-two ranking as autoFullorderPackage, but over this package's own details, so it
	 * refreshes the description after details change.
	 */
	public void updatePackageDesc() {
		Product maxAmountProduct = null;
		Product secondMaxAmountProduct = null;
		double maxAmount = 0;
		double secondMaxAmount = 0;
		for (OrderPackageProduct packageProduct : getDetails()) {
			if (packageProduct.getQuantity() > maxAmount) {
				secondMaxAmountProduct = maxAmountProduct;
				secondMaxAmount = maxAmount;
				maxAmountProduct = packageProduct.getProduct();
				maxAmount = packageProduct.getQuantity();
			} else if (packageProduct.getQuantity() > secondMaxAmount) {
				secondMaxAmountProduct = packageProduct.getProduct();
				secondMaxAmount = packageProduct.getQuantity();
			}
		}
		resetPackageDesc(maxAmountProduct, secondMaxAmountProduct);
	}

	public void handOrderPackage(List<OrderDetail> detail, double quantity,
			double weight, double volume) {
	}

	/**
	 * copyProperties copies each readable order-detail property onto a same-named writable one of
	 * the new entity, then the id is cleared so the copy has none. On a reflection failure the
	 * stack trace is printed and a partly filled object is returned. The caller links it to a
	 * package.
	 */
	public OrderPackageProduct cloneOrderPackageProduct(OrderDetail od) {
		OrderPackageProduct opp = (OrderPackageProduct) EntityFactory
				.getEntity(OrderPackageProduct.class);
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
	
	public LegPackage cloneLegPackage() {
		LegPackage lp = (LegPackage) EntityFactory.getEntity(LegPackage.class);
		try {
			// Any details the bean copy carried over are replaced below by a fresh empty set, so
			// the leg package starts with no details.
			BeanUtils.copyProperties(lp, this);
			lp.setId(null);
			lp.setDetails(new HashSet<LegPackageProduct>());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return lp;
	}

	/**
	 * Like cloneLegPackage, but each detail is also copied into a new LegPackageProduct without id
	 * and linked to the new leg package. A reflection failure mid-loop returns the leg package
	 * with only the details copied so far.
	 */
	public LegPackage cloneReLegPackage() {
		LegPackage lp = (LegPackage) EntityFactory.getEntity(LegPackage.class);
		try {
			BeanUtils.copyProperties(lp, this);
			lp.setId(null);
			lp.setDetails(new HashSet<LegPackageProduct>());
			for(OrderPackageProduct opp: getDetails()){
				LegPackageProduct lpp = (LegPackageProduct) EntityFactory.getEntity(LegPackageProduct.class);
				BeanUtils.copyProperties(lpp, opp);
				lpp.setId(null);
				lpp.setLegPackage(lp);
				lp.getDetails().add(lpp);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return lp;
	}
	
	/**
	 * Content match, unlike equals: packages alike in description, lot, serial and unit match
	 * whatever their quantities.
	 */
	public boolean compare(Object other) {
		if (!(other instanceof OrderPackage))
			return false;
		OrderPackage castOther = (OrderPackage) other;
		return new EqualsBuilder().append(this.packageDesc,
				castOther.getPackageDesc()).append(this.lot, castOther.getLot())
				.append(this.serial, castOther.getSerial()).append(this.unit,
						castOther.getUnit()).isEquals();
	}

	/**
	 * Adds the four counts of op into this package and returns this for chaining, e.g. quantity 2
	 * plus 3 gives 5; details and fees are not merged.
	 */
	public OrderPackage append(OrderPackage op) {
		this.quantity += op.getQuantity();
		this.productQuantity += op.getProductQuantity();
		this.weight += op.getWeight();
		this.volume += op.getVolume();
		return this;
	}

	public int getLineNo() {
		return lineNo;
	}

	public void setLineNo(int lineNo) {
		this.lineNo = lineNo;
	}
	
	/**
	 * Returns the product of the first detail in the set's iteration order, which a HashSet does
	 * not fix, so for a mixed package any of its products may come back. The set must not be
	 * empty, or the final line reads a null.
	 */
	public Product getProdcut(){
		OrderPackageProduct orderPackageProduct = null;
		for (Iterator iterator = details.iterator(); iterator.hasNext();) {
			OrderPackageProduct opp = (OrderPackageProduct)iterator.next();
			orderPackageProduct = opp;
			break;
		}
		return orderPackageProduct.getProduct();
	}
	
	/**
	 * True only with two or more details; zero or one counts as not mixed.
	 */
	public boolean isMixPackage(){
		if( this.details.size() > 1 ) return true;
		return false;
	}
}
