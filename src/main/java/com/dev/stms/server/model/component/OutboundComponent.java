package com.dev.stms.server.model.component;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.vehicle.Vehicle;

import java.util.Date;
import java.util.Set;

/**
 * 域类: OutboundComponent, an outbound (出库) order of spare parts issued to a vehicle, with its detail lines.
 */
public class OutboundComponent extends Entity {

	private static final long serialVersionUID = 1L;

	private String code; // 出库单号
	private Vehicle vehicle; // 领用车辆
	private String status; // OPEN, CLOSE
	private String operator;
	private Date createDate;
	private Date outboundDate; // 出库日期
	/**
	 * The totals are stored rather than computed on read, so they go stale when details change
	 * until refreshOutbound is called.
	 */
	private double quantity = 0d; // 出库总数量
	private double amount = 0d; // 出库总金额
	private Set<OutboundDetail> details;
	private String description;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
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

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getOutboundDate() {
		return outboundDate;
	}

	public void setOutboundDate(Date outboundDate) {
		this.outboundDate = outboundDate;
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

	public Set<OutboundDetail> getDetails() {
		return details;
	}

	public void setDetails(Set<OutboundDetail> details) {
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
	 * of the details' outbound quantities and outbound amounts.
	 */
	public void refreshOutbound() {
		// The totals are reset first, so an order whose details are null ends with zero totals
		// rather than the old ones.
		this.quantity = 0d;
		this.amount = 0d;
		if (details == null) {
			return;
		}
		// For example, lines with qty 2 and amount 10.0 and with qty 3 and amount 4.5 give
		// quantity 5 and amount 14.5. A null entry in the set throws NullPointerException.
		for (OutboundDetail detail : details) {
			quantity += detail.getOutboundQty();
			amount += detail.getOutboundAmount();
		}
	}
}
