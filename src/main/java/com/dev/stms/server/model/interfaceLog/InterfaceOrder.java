package com.dev.stms.server.model.interfaceLog;

import com.dev.stms.server.model.base.basis.Product;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * An inventory line exchanged through the interface: a quantity of a product and lot of a customer.
 * Not persistent; HQL queries build it with "select new".
 */
public class InterfaceOrder {

	private String organizationCode; // customer code
	private String productCode;
	private String lot;
	private double quantity = 0;

	public InterfaceOrder() {
	}

	/** Used by "select new InterfaceOrder(product.customer.code, product.code, lot)". */
	public InterfaceOrder(String organizationCode, String productCode, String lot) {
		this.organizationCode = organizationCode;
		this.productCode = productCode;
		this.lot = lot;
	}

	/** Used by "select new InterfaceOrder(od.product, od.lot, sum(od.quantity))". */
	public InterfaceOrder(Product product, String lot, Double quantity) {
		// A null product leaves both codes null; a product without a customer leaves only
		// organizationCode null.
		if (product != null) {
			this.productCode = product.getCode();
			if (product.getCustomer() != null) {
				this.organizationCode = product.getCustomer().getCode();
			}
		}
		this.lot = lot;
		// HQL sum() over no rows yields null; that becomes quantity 0 instead of failing on
		// unboxing.
		this.quantity = quantity == null ? 0 : quantity.doubleValue();
	}

	/**
	 * The quantity is primitive here, so unlike the Product constructor no null case arises.
	 */
	public InterfaceOrder(String organizationCode, String productCode, String lot, double quantity) {
		this.organizationCode = organizationCode;
		this.productCode = productCode;
		this.lot = lot;
		this.quantity = quantity;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getLot() {
		return lot;
	}

	public void setLot(String lot) {
		this.lot = lot;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	/**
	 * Lines are the same when product code and lot match (two null lots match), like the order
	 * detail comparison of the callers; the quantity, which callers change while the line is a key
	 * of a map, and the customer code are left out.
	 */
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof InterfaceOrder)) {
			return false;
		}
		InterfaceOrder castOther = (InterfaceOrder) other;
		// The customer code is not compared, so lines of two customers with the same product code
		// and lot count as one map key.
		return new EqualsBuilder().append(productCode, castOther.getProductCode())
				.append(lot, castOther.getLot()).isEquals();
	}

	/**
	 * Hashes exactly the two fields equals compares, so equal lines hash alike; change both
	 * together.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(productCode).append(lot).toHashCode();
	}
}
