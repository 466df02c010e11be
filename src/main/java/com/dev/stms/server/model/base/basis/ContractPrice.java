/*
 * Contract prices are entities that tie a Contract to a RouteFee along with a supervise type,
 * transfer point, depot count, price, reimbursemengtMode and cash and cheque rewards. There are
 * only plain accessors, with no validation or derived values. Since no equals or hashCode is
 * defined here, equality comes from Entity.
 */
package com.dev.stms.server.model.base.basis;

import com.dev.energy.server.model.Entity;

public class ContractPrice extends Entity {
	
	private Contract contract;
	private String superviseType;
	private RouteFee routeFee;
	private String transferPoint;
	/**
	 * Primitive number fields read 0 or 0.0 when never set, so a missing value cannot be told
	 * apart from zero.
	 */
	private int depotNumber;
	private double price;
	private String reimbursemengtMode;
    private double cash; // 现金奖赏
    private double cheque; // 支票奖赏
	
    
    public double getCash() {
		return cash;
	}
	public void setCash(double cash) {
		this.cash = cash;
	}
	public double getCheque() {
		return cheque;
	}
	public void setCheque(double cheque) {
		this.cheque = cheque;
	}
	public Contract getContract() {
		return contract;
	}
	public void setContract(Contract contract) {
		this.contract = contract;
	}
	
	public String getSuperviseType() {
		return superviseType;
	}
	public void setSuperviseType(String superviseType) {
		this.superviseType = superviseType;
	}
	public RouteFee getRouteFee() {
		return routeFee;
	}
	public void setRouteFee(RouteFee routeFee) {
		this.routeFee = routeFee;
	}
	public String getTransferPoint() {
		return transferPoint;
	}
	public void setTransferPoint(String transferPoint) {
		this.transferPoint = transferPoint;
	}
	public int getDepotNumber() {
		return depotNumber;
	}
	public void setDepotNumber(int depotNumber) {
		this.depotNumber = depotNumber;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getReimbursemengtMode() {
		return reimbursemengtMode;
	}
	public void setReimbursemengtMode(String reimbursemengtMode) {
		this.reimbursemengtMode = reimbursemengtMode;
	}

	
}
