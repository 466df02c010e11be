/*
 * Records how an order's quantity is split across up to five legs, each slot pairing a Legs
 * reference with a double quantity. It also keeps the container number, the container count, and
 * who made the split and when. Slots are separate fields, not a list, so adding a sixth slot means
 * a new field pair and new accessors.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;

import java.util.Date;

public class Separate extends Entity{
	private Order order;//运单
	private String containerNo;//柜号
	/**
	 * An int, so an unset count reads 0.
	 */
	private int boxNumber;//柜量
	/**
	 * Stored on its own; nothing here ties it to the sum of quantity1 through quantity5, so
	 * callers keep that balance. Example: splitting 30 into 20 and 10 needs quantity1 = 20,
	 * quantity2 = 10 and separateQty = 30, each set separately.
	 */
	private double separateQty;//拆分数量
	private String operator;//制单人
	private Date operatorDate;//制单时间
	
	/**
	 * An unused slot reads as a null leg with quantity 0.0, since the primitive defaults to zero.
	 */
	private Legs legs1;//排次1
	private double quantity1;//吨位
	
	private Legs legs2;//排次2
	private double quantity2;//吨位
	
	private Legs legs3;//排次3
	private double quantity3;//吨位
	
	private Legs legs4;//排次4
	private double quantity4;//吨位
	
	private Legs legs5;//排次5
	private double quantity5;//吨位
	
	public double getSeparateQty() {
		return separateQty;
	}
	public void setSeparateQty(double separateQty) {
		this.separateQty = separateQty;
	}
	public double getQuantity1() {
		return quantity1;
	}
	public void setQuantity1(double quantity1) {
		this.quantity1 = quantity1;
	}
	public double getQuantity2() {
		return quantity2;
	}
	public void setQuantity2(double quantity2) {
		this.quantity2 = quantity2;
	}
	public double getQuantity3() {
		return quantity3;
	}
	public void setQuantity3(double quantity3) {
		this.quantity3 = quantity3;
	}
	public double getQuantity4() {
		return quantity4;
	}
	public void setQuantity4(double quantity4) {
		this.quantity4 = quantity4;
	}
	public double getQuantity5() {
		return quantity5;
	}
	public void setQuantity5(double quantity5) {
		this.quantity5 = quantity5;
	}
	public Order getOrder() {
		return order;
	}
	public void setOrder(Order order) {
		this.order = order;
	}
	public String getContainerNo() {
		return containerNo;
	}
	public void setContainerNo(String containerNo) {
		this.containerNo = containerNo;
	}
	public int getBoxNumber() {
		return boxNumber;
	}
	public void setBoxNumber(int boxNumber) {
		this.boxNumber = boxNumber;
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
	public Legs getLegs1() {
		return legs1;
	}
	public void setLegs1(Legs legs1) {
		this.legs1 = legs1;
	}
	public Legs getLegs2() {
		return legs2;
	}
	public void setLegs2(Legs legs2) {
		this.legs2 = legs2;
	}
	public Legs getLegs3() {
		return legs3;
	}
	public void setLegs3(Legs legs3) {
		this.legs3 = legs3;
	}
	public Legs getLegs4() {
		return legs4;
	}
	public void setLegs4(Legs legs4) {
		this.legs4 = legs4;
	}
	public Legs getLegs5() {
		return legs5;
	}
	public void setLegs5(Legs legs5) {
		this.legs5 = legs5;
	}
}
