package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.base.basis.Product;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 域类: LegPackageProduct, a product line (混装产品明细) of a package of a leg.
 */
public class LegPackageProduct extends Entity {

	private static final long serialVersionUID = 1L;

	private LegPackage legPackage;
	private Product product;
	private double quantity = 0;
	private String lot;
	private String serial;
	private String unit;
	private String unitName;

	public LegPackage getLegPackage() {
		return legPackage;
	}

	public void setLegPackage(LegPackage legPackage) {
		this.legPackage = legPackage;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public String getLot() {
		return lot;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	/**
	 * Two products of a package are equal when they belong to the same package and hold the same
	 * product, quantity, lot and serial; callers compare the detail sets of packages this way.
	 */
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof LegPackageProduct)) {
			return false;
		}
		LegPackageProduct castOther = (LegPackageProduct) other;
		// EqualsBuilder compares the quantity by its bits, so 0.0 and -0.0 differ and 0.1 + 0.2
		// does not equal 0.3.
		return new EqualsBuilder().append(legPackage, castOther.getLegPackage())
				.append(product, castOther.getProduct())
				.append(quantity, castOther.getQuantity())
				.append(lot, castOther.getLot())
				.append(serial, castOther.getSerial()).isEquals();
	}

	/**
	 * Leaves out the package and the quantity, which callers change while the product sits in a
	 * set.
	 */
	public int hashCode() {
		// Every field hashed here is also compared by equals, so equal products always hash alike.
		return new HashCodeBuilder().append(product).append(lot).append(serial)
				.toHashCode();
	}

	/**
	 * Copy of this product with no id, so it is saved as a new row; the caller adds it to a
	 * package.
	 */
	public LegPackageProduct clone() {
		// Filled through setters, not super.clone(), so the new object keeps whatever id a new
		// Entity has.
		LegPackageProduct copy = new LegPackageProduct();
		// The copy still points to the source package until the caller moves it.
		copy.setLegPackage(legPackage);
		copy.setProduct(product);
		// Product and package are references shared with the source; the other fields are values
		// or immutable strings.
		copy.setQuantity(quantity);
		copy.setLot(lot);
		copy.setSerial(serial);
		copy.setUnit(unit);
		copy.setUnitName(unitName);
		return copy;
	}
}
