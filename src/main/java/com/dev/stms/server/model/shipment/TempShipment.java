/*
 * Holds a temporary shipment plan that groups order legs, keeps running quantity, weight and
 * volume totals, and numbers the legs' stops through their sort index. Legs are linked and
 * unlinked through addLegs and removeLegs, which update both legss here and each leg's
 * tempShipment back-reference, and adjust the totals and pointer. The variants taking an
 * StmsCallback ask it for the current maximum sort index and whether the receiver is already in
 * the plan. updateQuantity recomputes totals from legss, while resetSortIndex and moveToSortIndex
 * renumber stops. getClientTempShipment and the CustomShipment constructor convert to and from the
 * client model.
 */
package com.dev.stms.server.model.shipment;

import com.dev.energy.server.model.EntityWithUnique;
import com.dev.stms.client.page.model.CustomShipment;
import com.dev.stms.server.action.StmsCallback;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.utils.BeanUtils;
import com.dev.stms.server.utils.DoubleUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class TempShipment extends EntityWithUnique {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 名称
	 */
	private String code;
	/**
	 * 状态
	 */
	private String status = TempShipmentStatus.SHIPPING;
	/**
	 * 指针
	 */
	private int pointer = 0;
	/**
	 * 数量
	 */
	private double quantity = 0;
	/**
	 * 重量
	 */
	private double weight = 0;
	/**
	 * 体积
	 */
	private double volumn = 0;
	/**
	 * 发运计划Id
	 */
	private Long shipmentId;
	/**
	 * 承运商
	 */
	private Organization carrier;
	
	private Vehicle vehicle;
	/**
	 * 平台
	 */
	private Organization platForm;
	
	private Organization organization;
	
	/**
	 * Legs assigned to this plan; membership follows Legs equality. setLegss may replace it with
	 * null, which notEmptyLegs guards against, but addLegs, removeLegs and reset assume it is
	 * non-null.
	 */
	private Set<Legs> legss = new HashSet<Legs>();
	
	private String businessType;
	private Driver driver;

	private String businessNode;

	
	/**
	 * 运输方式
	 */
	private String transportType;
	/**
	 * 下货公司ID
	 */
	private Long unloadingCompanyId;

	/**
	 * @return the unloadingCompanyId
	 */
	public Long getUnloadingCompanyId() {
		return unloadingCompanyId;
	}

	/**
	 * @param unloadingCompanyId
	 *            the unloadingCompanyId to set
	 */
	public void setUnloadingCompanyId(Long unloadingCompanyId) {
		this.unloadingCompanyId = unloadingCompanyId;
	}

	/**
	 * @return the transportType
	 */
	public String getTransportType() {
		return transportType;
	}

	/**
	 * @param transportType
	 *            the transportType to set
	 */
	public void setTransportType(String transportType) {
		this.transportType = transportType;
	}

	public String getBusinessNode() {
		return businessNode;
	}

	public void setBusinessNode(String businessNode) {
		this.businessNode = businessNode;
	}

	/**
	 * Leaves the field defaults: status SHIPPING, pointer and all totals zero, and an empty legss
	 * set.
	 */
	public TempShipment() {

	}

	/**
	 * Copies matching properties from the client object, then clears id and shipmentId so copied
	 * identifiers are not kept, and forces status to SHIPPED whatever the client sent.
	 */
	public TempShipment(CustomShipment customShip, Organization platForm) {
		BeanUtils.copyEntity(this, customShip);
		this.platForm = platForm;
		this.setId(null);
		this.shipmentId = null;
		this.status = TempShipmentStatus.SHIPPED;

	}
	
	

	/**
	 * Equality ignores the entity id and the legs; two plans with the same code, business type,
	 * platform, status, shipment id and organization are equal. addLegs and removeLegs rely on
	 * this to decide whether a leg already belongs here.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof TempShipment))
			return false;
		TempShipment castOther = (TempShipment) other;
		return new EqualsBuilder().append(code, castOther.code).append(businessType, castOther.businessType).append(platForm, castOther.platForm).append(status, castOther.status).append(shipmentId, castOther.shipmentId).append(organization, castOther.organization).isEquals();
	}
	

	/**
	 * The platform contributes only its id, with 0 used when the platform or its id is null; the
	 * other fields match those used by equals.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(code).append(platForm == null ? 0L : platForm.getId() == null ? 0L : platForm.getId()).append(businessType).append(status).append(shipmentId).append(organization).toHashCode();
	}
	
	
	public Driver getDriver() {
		return driver;
	}

	public void setDriver(Driver driver) {
		this.driver = driver;
	}
	
	public Organization getCarrier() {
		return carrier;
	}

	public void setCarrier(Organization carrier) {
		this.carrier = carrier;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Set<Legs> getLegss() {
		return legss;
	}

	public void setLegss(Set<Legs> legss) {
		this.legss = legss;
	}

	public int getPointer() {
		return pointer;
	}

	public void setPointer(int pointer) {
		this.pointer = pointer;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Vehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	public double getVolumn() {
		return volumn;
	}

	public void setVolumn(double volumn) {
		this.volumn = volumn;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public Organization getPlatForm() {
		return platForm;
	}

	public void setPlatForm(Organization platForm) {
		this.platForm = platForm;
	}
	
	
	/**
	 * A null or empty collection is ignored; each leg goes through the single-leg callback
	 * variant, so legs already on an equal plan are skipped one by one.
	 */
	public void addLegs(Collection<Legs> legss, StmsCallback callback) {
		if (legss == null || legss.isEmpty()) return;
		for(Legs legs : legss) {
			addLegs(legs, callback);
		}
	}

	/**
	 * Returns early when the leg's current plan equals this one, so re-adding does not double the
	 * totals or the pointer.
	 */
	public void addLegs(Legs leg, StmsCallback callback) {
		if (this.equals(leg.getTempShipment()))
			return;
		leg.setSortIndex(0);
		leg.setPlanNo(code);
		// Legs added to the plan whose code is the same escaped literal that removeLegs writes as
		// a plan number are marked UNDISTRIBUTION; every other plan marks them DISTRIBUTIONED.
		if ("\u672a\u914d\u8f7d".equals(code)) {
			leg.setStatus("UNDISTRIBUTION");
		} else {
			leg.setStatus("DISTRIBUTIONED");
		}
		// When the callback finds a leg with the same receiver, isSameReceiver has already copied
		// that leg's sort index; otherwise this is a new stop, so pointer grows by one and the leg
		// is placed after the callback's maximum index, e.g. a maximum of 3 gives index 4.
		if (!this.isSameReceiver(leg, callback)) {
			this.pointer++;
			Integer max = (Integer)callback.execute("MAX_SORT_INDEX", this.getId());
			leg.setSortIndex(max + 1);
		}
		this.legss.add(leg);
		leg.setTempShipment(this);
		// Each total is the old total plus the leg's value, passed as text through
		// DoubleUtils.format3Fraction and stored; removeLegs subtracts the same way.
		this.quantity = DoubleUtils.format3Fraction(this.quantity + leg.getQuantity() + "");
		this.weight = DoubleUtils.format3Fraction(this.weight + leg.getWeight() + "");
		this.volumn = DoubleUtils.format3Fraction(this.volumn + leg.getVolume() + "");
	}
	
	/**
	 * Unlike the callback variant, this leaves planNo, status and sort index alone, always
	 * increments pointer, and stores the plan id as text in wtbmName, which becomes "null" when
	 * the id is not yet set.
	 */
	public void addLegs(Legs leg) {
		if (this.equals(leg.getTempShipment()))
			return;
		this.legss.add(leg);
		leg.setTempShipment(this);
		leg.setWtbmName(this.getId() + "");
		this.quantity = DoubleUtils.format3Fraction(this.quantity + leg.getQuantity() + "");
		this.weight = DoubleUtils.format3Fraction(this.weight + leg.getWeight() + "");
		this.volumn = DoubleUtils.format3Fraction(this.volumn + leg.getVolume() + "");
		this.setPointer(this.pointer + 1);
	}
	
	/**
	 * Rebuilds all three totals from scratch over legss, formatting after each addition, so it
	 * corrects any drift left by removeLegss or clearValues; an empty set gives zeros.
	 */
	public void updateQuantity () {
		double quantity = 0d;
		double weight = 0d;
		double volumn = 0d;
		for(Legs leg : this.legss) {
			quantity = DoubleUtils.format3Fraction(quantity + leg.getQuantity() + "");
			weight = DoubleUtils.format3Fraction(weight + leg.getWeight() + "");
			volumn = DoubleUtils.format3Fraction(volumn + leg.getVolume() + "");
		}
		this.quantity = quantity;
		this.weight = weight;
		this.volumn = volumn;
	}
	
	/**
	 * get max sort index.
	 * @return sort index.
	 */
	public int getMaxSortIndex() {
		// Starting from 0 means an empty plan, or one whose legs all have index 0, reports 0.
		int max = 0;
		for (Legs legs : this.legss) {
			if (max < legs.getSortIndex())
				max = legs.getSortIndex();
		}
		return max;
	}
	
	/**
	 * Judge is same nodename and receiver name.
	 */
	public boolean isSameReceiver(Legs leg, StmsCallback callback) {
		// The callback receives the plan id, the leg's destination code and its consignor id. A
		// null or 0 result means no match; any other Integer is written into the leg as its sort
		// index, a side effect callers depend on.
		Object[] objs = {this.getId(), leg.getToCode(), leg.getConsignor().getId()};
		Object obj = callback.execute("IS_SAME_RECEIVER", objs);
		if(obj != null ) {
			if(((Integer)obj) == 0) return false;
			leg.setSortIndex((Integer)obj);
			return true;
		}
		return false;
	}
	
	/**
	 * Scans legs in sort order and copies the index of the first one with the same destination
	 * code and consignor id; legs in the plan need a non-null toCode and consignor. A leg already
	 * in the set matches itself.
	 */
	public boolean isSameReceiver(Legs leg) {
		for (Legs l : this.sortDetailsIndex()) {
			if (l.getToCode().equals(leg.getToCode())
					&& l.getConsignor().getId().equals(leg.getConsignor().getId())) {
				leg.setSortIndex(l.getSortIndex());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only a leg whose current plan equals this one is detached; others are left untouched.
	 */
	public void removeLegs(Legs leg, StmsCallback callback) {
		if (!this.equals(leg.getTempShipment()))
			return;
		leg.setPlanNo("\u672a\u914d\u8f7d");
		leg.setSortIndex(0);
		this.quantity = DoubleUtils.format3Fraction(this.quantity - leg.getQuantity() + "");
		this.weight = DoubleUtils.format3Fraction(this.weight - leg.getWeight() + "");
		this.volumn = DoubleUtils.format3Fraction(this.volumn - leg.getVolume() + "");
		// The pointer drops only when the callback reports no remaining stop for this receiver.
		if(!this.isSameReceiver(leg, callback)){
			this.pointer = this.pointer - 1;
		}
		leg.setTempShipment(null);
		this.legss.remove(leg);
		// isSameReceiver may have written a returned index into the leg, so the index is cleared
		// again once the leg is detached.
		leg.setSortIndex(0);
		return ;
	}
	
	/**
	 * There is no ownership check here, so callers must pass only legs held by this plan; the
	 * totals are reduced and pointer decremented unconditionally.
	 */
	public void removeLegs(Legs leg) {
		leg.setPlanNo("\u672a\u914d\u8f7d");
		leg.setSortIndex(0);
		this.quantity = DoubleUtils.format3Fraction(this.quantity - leg.getQuantity() + "");
		this.weight = DoubleUtils.format3Fraction(this.weight - leg.getWeight() + "");
		this.volumn = DoubleUtils.format3Fraction(this.volumn - leg.getVolume() + "");
		leg.setTempShipment(null);
		this.legss.remove(leg);
		this.setPointer(this.pointer - 1);
		leg.setSortIndex(0);
	}

	/**
	 * A null list is ignored; each leg is removed through the callback variant and its ownership
	 * check.
	 */
	public void removeLegs(List<Legs> legss, StmsCallback callback) {
		if (legss == null)
			return;
		for(Legs legs : legss) {
			this.removeLegs(legs, callback);
		}
	}
	
	/**
	 * A null list is ignored; each leg goes through the unchecked single-leg removal.
	 */
	public void removeLegs(List<Legs> legss) {
		if (legss == null)
			return;
		for(Legs legs : legss) {
			this.removeLegs(legs);
		}
	}

	/**
	 * Linear scan with Legs.equals, returning true on the first match.
	 */
	public boolean containLegs(Legs legs) {
		for (Legs l : this.legss) {
			if (l.equals(legs)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Empties the plan entirely; the removed legs keep their tempShipment reference to this plan.
	 */
	public void reset() {
		this.quantity = 0d;
		this.weight = 0d;
		this.volumn = 0d;
		this.pointer = 0;
		this.legss.clear();
	}
	
	/**
	 * Zeroes the pointer and totals but keeps legss, so the numbers disagree with the legs until
	 * updateQuantity or new adds rebuild them.
	 */
	public void clearValues() {
		this.pointer = 0;
		this.quantity = 0d;
		this.weight = 0d;
		this.volumn = 0d;
	}

	public Long getShipmentId() {
		return shipmentId;
	}

	public void setShipmentId(Long shipmentId) {
		this.shipmentId = shipmentId;
	}

	/**
	 * Also false when legss has been set to null.
	 */
	public boolean notEmptyLegs() {
		if (this.legss != null && this.legss.size() > 0)
			return true;
		return false;
	}

	/**
	 * Only drops legs from the set; totals, pointer and the legs' back-references are left as they
	 * were.
	 */
	public void removeLegss(Collection<Legs> legs) {
		this.legss.removeAll(legs);
	}

	/**
	 * Returns a new list in ascending sort index order; changing the list does not touch legss,
	 * but the Legs objects are shared. Ties stay in the set's iteration order, which is
	 * unspecified.
	 */
	public List<Legs> sortDetailsIndex() {
		List<Legs> legs = new ArrayList<Legs>();
		legs.addAll(this.legss);
		Collections.sort(legs, new Comparator<Legs>() {
			public int compare(Legs o1, Legs o2) {
				return o1.getSortIndex() - o2.getSortIndex();
			}
		});
		return legs;
	}
	
	/**
	 * Renumbers stops so they start at 1 and grow by one, with adjacent legs sharing destination
	 * code and consignor kept on one index. Example: indices 3, 3, 5 where the first two share a
	 * receiver become 1, 1, 2. Only neighbours are compared, so equal receivers that are not
	 * adjacent get separate indices.
	 */
	public void resetSortIndex() {
		if (this.legss.isEmpty())
			return ;
		List<Legs> sortLegs = this.sortDetailsIndex();
		Legs startleg = sortLegs.get(0);
		if(1 != startleg.getSortIndex()) {
			startleg.setSortIndex(1);
		}
		for (int i = 0; i < sortLegs.size() - 1; i++) {
			Legs leg1 = sortLegs.get(i);
			Legs leg2 = sortLegs.get(i + 1);
			int nextSortIndex = 0;
			if (leg1.getToCode().equals(leg2.getToCode())
					&& leg1.getConsignor().getId().equals(leg2.getConsignor().getId())) {
				nextSortIndex = leg1.getSortIndex();
			} else {
				nextSortIndex = leg1.getSortIndex() + 1;
			}
			leg2.setSortIndex(nextSortIndex);
		}
	}
	
	/**
	 * Moves every leg at srcSortIndex to sortIndex and shifts the stops in between by one; a
	 * target beyond the current maximum is ignored. Example: stops 1 to 4, moving 4 to 2 gives old
	 * 4 to 2, old 2 to 3, old 3 to 4, while old 1 stays.
	 */
	public void moveToSortIndex(int srcSortIndex, int sortIndex) {
		if (srcSortIndex == sortIndex || sortIndex > this.getMaxSortIndex()) return ;
		boolean flag = srcSortIndex > sortIndex;
		for (Legs l : this.sortDetailsIndex()) {
			if (l.getSortIndex() == srcSortIndex) {
				l.setSortIndex(sortIndex);
				continue;
			}
			if (flag) {
				if (l.getSortIndex() < srcSortIndex && l.getSortIndex() >= sortIndex)
					l.setSortIndex(l.getSortIndex() + 1);
			} else {
				if (l.getSortIndex() > srcSortIndex && l.getSortIndex() <= sortIndex)
					l.setSortIndex(l.getSortIndex() - 1);
			}
		}
	}
	
	/**
	 * Marks the plan with the SHIPMENT status; nothing else changes.
	 */
	public void shipment() {
		this.status = TempShipmentStatus.SHIPMENT;
	}

	/**
	 * Sums the destination spend time of each leg; an empty plan gives 0, and each leg needs a
	 * non-null toLocation.
	 */
	protected double getTransportTime() {
		double transportTime = 0;

		for (Legs leg : this.legss) {
			transportTime += leg.getToLocation().getSpendTime();
		}

		return transportTime;

	}

	/**
	 * Builds the client object by property copy, then turns a null or zero shipment id into null
	 * and converts carrier and vehicle to their client forms, null when unset. size is stored as
	 * given.
	 */
	public CustomShipment getClientTempShipment(Integer size) {
		CustomShipment customShipment = new CustomShipment();
		BeanUtils.copyEntity(customShipment, this);
		if (customShipment.getShipmentId() == null
				|| customShipment.getShipmentId().intValue() == 0) {
			customShipment.setShipmentId(null);
		}
		customShipment
				.setCusotmCarrier(this.carrier != null ? this.carrier
						.getClientOrganization() : null);
		customShipment
				.setCustomVehicle(this.vehicle != null ? this.vehicle
						.getClientVehicle() : null);
		customShipment.setLegsSize(size);
		return customShipment;
	}

	/**
	 * True only for a plan still SHIPPING whose code is the same escaped literal that removeLegs
	 * writes as a plan number.
	 */
	public boolean isUnPlanTempShipment() {
		if ("\u672a\u914d\u8f7d".equals(code)
				&& TempShipmentStatus.SHIPPING.equals(status)) {
			return true;
		}
		return false;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public Organization getOrganization() {
		return organization;
	}
	public void setOrganization(Organization organization) {
		this.organization = organization;
	}

	
}
