/*
 * Holds one department's totals of turnover, ticket volume and outsourced ticket volume. The
 * totals are plain stored values, and none is summed or checked here.
 */
package com.dev.stms.server.model.fee;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.order.Department;

/**
 * 按部门分别统计配票量和营业额
 */
public class ApplyDepartment extends Entity {

	/**
	 * Fixed serialization version, so serialized instances stay readable while this number is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/** 部门 **/
	private Department department;

	/** 营业额 **/
	private double turnover;

	/** 配票量 **/
	private double ticketMat;

	/** 外协配票量 **/
	private double outTicketMat;

	/**
	 * Returns the department, or null if none has been set; the totals can still be read.
	 */
	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public double getTurnover() {
		return turnover;
	}

	public void setTurnover(double turnover) {
		this.turnover = turnover;
	}

	public double getTicketMat() {
		return ticketMat;
	}

	public void setTicketMat(double ticketMat) {
		this.ticketMat = ticketMat;
	}

	public double getOutTicketMat() {
		return outTicketMat;
	}

	public void setOutTicketMat(double outTicketMat) {
		this.outTicketMat = outTicketMat;
	}

}
