/*
 * Holds one order line as display strings and defines how lines sort by line number, so a detail
 * list can be ordered for the page. Quantity, weight and volume stay text and are never summed
 * here.
 */
package com.dev.stms.client.page.monitor.tranferobject;

/**
 * One detail line of an order, every value already formatted as text for the order detail page.
 * Details sort by line number: numerically when both line numbers are numbers, otherwise as text.
 */
public class TransimissibleOrderDetail extends TransmissibleObject implements
		Comparable<TransimissibleOrderDetail> {

	private String lineNo;
	private String productCode;
	private String productName;
	private String lot;
	private String serial;
	private String unit;
	private String quantity;
	private String volume;
	private String weight;
	/**
	 * Picked, put-away, received and shipped amounts are text like the rest; nothing checks them
	 * against quantity.
	 */
	private String pickedQuantity;
	private String putawayQuantity;
	private String receivedQuantity;
	private String shipedQuantity;

	/**
	 * Lines compare by lineNo alone, so two lines with equal numbers compare as 0 even if their
	 * products differ.
	 */
	public int compareTo(TransimissibleOrderDetail o) {
		String other = o.getLineNo();
		// A null lineNo sorts before any non-null one, and two nulls are equal; this runs first so
		// the trims below never see null.
		if (lineNo == null || other == null) {
			return lineNo == null ? (other == null ? 0 : -1) : 1;
		}
		// With "10" and "9", the numeric path gives 10 > 9 and returns 1, whereas plain text order
		// would put "10" first. Surrounding spaces are trimmed, so " 7" counts as 7.
		try {
			int a = Integer.parseInt(lineNo.trim());
			int b = Integer.parseInt(other.trim());
			// Compares directly rather than subtracting, so the result cannot overflow for large
			// values of opposite sign.
			return a < b ? -1 : (a == b ? 0 : 1);
		} catch (NumberFormatException e) {
			// Reached when either value is not an int, such as "A1", or a number beyond int range.
			// It then compares the untrimmed strings by character code, so "A1" against "2" sorts
			// after, since 'A' comes after '2'.
			return lineNo.compareTo(other);
		}
	}

	public String getLineNo() {
		return lineNo;
	}
	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}
	public String getProductCode() {
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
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
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getVolume() {
		return volume;
	}
	public void setVolume(String volume) {
		this.volume = volume;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getPickedQuantity() {
		return pickedQuantity;
	}
	public void setPickedQuantity(String pickedQuantity) {
		this.pickedQuantity = pickedQuantity;
	}
	public String getPutawayQuantity() {
		return putawayQuantity;
	}
	public void setPutawayQuantity(String putawayQuantity) {
		this.putawayQuantity = putawayQuantity;
	}
	public String getReceivedQuantity() {
		return receivedQuantity;
	}
	public void setReceivedQuantity(String receivedQuantity) {
		this.receivedQuantity = receivedQuantity;
	}
	public String getShipedQuantity() {
		return shipedQuantity;
	}
	public void setShipedQuantity(String shipedQuantity) {
		this.shipedQuantity = shipedQuantity;
	}
}
