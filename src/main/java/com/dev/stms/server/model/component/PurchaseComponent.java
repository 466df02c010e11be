package com.dev.stms.server.model.component;

import com.dev.energy.server.model.Entity;

import java.util.Date;
import java.util.Set;

/**
 * 域类: PurchaseComponent, a purchase (入库) order of spare parts with its detail lines.
 */
public class PurchaseComponent extends Entity {

	private static final long serialVersionUID = 1L;

	private String code; // 入库单号
	private String status; // OPEN, CLOSE
	private String operator;
	private Date operatorDate;
	private Date storageDate; // 入库日期
	/**
	 * The totals are stored rather than computed on read, so they go stale when details change
	 * until refreshPurchase is called.
	 */
	private double quantity = 0d; // 入库总数量
	private double amount = 0d; // 入库总金额
	private Set<PurchaseDetail> details;
	private String description;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Date getOperatorDate() {
		return operatorDate;
	}

	public void setOperatorDate(Date operatorDate) {
		this.operatorDate = operatorDate;
	}

	public Date getStorageDate() {
		return storageDate;
	}

	public void setStorageDate(Date storageDate) {
		this.storageDate = storageDate;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public Set<PurchaseDetail> getDetails() {
		return details;
	}

	public void setDetails(Set<PurchaseDetail> details) {
		this.details = details;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Recomputes the totals of the order from its details: the quantity and the amount are the sums
	 * of the details' storage quantities and storage amounts.
	 */
	public void refreshPurchase() {
		// The totals are reset first, so null details leave zero totals rather than the old ones.
		this.quantity = 0d;
		this.amount = 0d;
		if (details == null) {
			return;
		}
		// For example, lines with qty 4 and amount 8.0 and with qty 1 and amount 2.5 give quantity
		// 5 and amount 10.5. A null entry in the set throws NullPointerException.
		for (PurchaseDetail detail : details) {
			quantity += detail.getStorageQty();
			amount += detail.getStorageAmount();
		}
	}
}
