/*
 * Carrier service types are entities whose equality and hash use only the code, and which carry a
 * dispatch-deadline rule. The rule is either a day count or up to four time strings. getFillDate
 * turns a base date into a deadline: a positive day count adds days×24 hours, and otherwise
 * getMinFillDateByParam takes the sorted fill minutes and picks the first one that lands after the
 * base date, or else the earliest one on the next day. getValueList and getClientMap flatten the
 * entity for tables and clients, and both read carrier.getName(), so carrier must be set first.
 */
package com.dev.stms.server.model.base.basis;

import com.dev.energy.client.ui.table.RowData;
import com.dev.energy.server.model.Entity;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.utils.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class CarrierServiceType extends Entity
{
  private static final long serialVersionUID = 1L;

  private Organization carrier;

  private String code;

  private String name;

  private boolean disabled = false;

  private String description;

  private String shipmentMode;
  
  //发车时限
  private String fillDate1;
  private String fillDate2;
  private String fillDate3;
  private String fillDate4;
  private Double days;

  /**
   * Hashes only code, matching equals, so two instances with the same code but different carriers
   * count as duplicates in hash-based sets.
   */
  public int hashCode()
  {
    return new HashCodeBuilder().append(this.code).toHashCode();
  }

  public boolean equals(Object other)
  {
    if (!(other instanceof CarrierServiceType))
      return false;
    CarrierServiceType castOther = (CarrierServiceType)other;
    return new EqualsBuilder().append(this.code, castOther.getCode())
      .isEquals();
  }

  public Organization getCarrier()
  {
    return this.carrier;
  }

  public void setCarrier(Organization carrier)
  {
    this.carrier = carrier;
  }

  public String getCode()
  {
    return this.code;
  }

  public void setCode(String code)
  {
    this.code = code;
  }

  public String getDescription()
  {
    return this.description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public boolean isDisabled()
  {
    return this.disabled;
  }

  public void setDisabled(boolean disabled)
  {
    this.disabled = disabled;
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getShipmentMode()
  {
    return this.shipmentMode;
  }

  public void setShipmentMode(String shipmentMode)
  {
    this.shipmentMode = shipmentMode;
  }
  
  public Double getDays() {
		return days;
	}

	public void setDays(Double days) {
		this.days = days;
	}

	public String getFillDate1() {
		return fillDate1;
	}

	public void setFillDate1(String fillDate1) {
		this.fillDate1 = fillDate1;
	}

	public String getFillDate2() {
		return fillDate2;
	}

	public void setFillDate2(String fillDate2) {
		this.fillDate2 = fillDate2;
	}

	public String getFillDate3() {
		return fillDate3;
	}

	public void setFillDate3(String fillDate3) {
		this.fillDate3 = fillDate3;
	}

	public String getFillDate4() {
		return fillDate4;
	}

	public void setFillDate4(String fillDate4) {
		this.fillDate4 = fillDate4;
	}
	/**
	 * A null, zero or negative days all count as blank, so only a strictly positive count takes
	 * the day-based path.
	 */
	public boolean notBlankDays(){
	    if(days!=null&&days>0){
	      return true;
	    }
	    return false;
	  }
	
	/**
	 * A null date falls back to leaveTime. When days is positive it wins over the fill dates, and
	 * the deadline is the base date moved by that many days.
	 */
	public Date getFillDate( Date date, Date leaveTime){
	    Date d ;
	    if(date == null){
	      d = leaveTime;
	    }else{
	      d = date;
	    }
	    if(notBlankDays()){
	      // Days are converted to hours, so days = 1.5 passes 36.0 to addHourToDate.
	      return DateUtil.addHourToDate(d, days * 24);
	    }
	    return getMinFillDateByParam(d);
	  }
	
	/**
	 * With no non-blank fill date the list is empty, the loop does nothing and get(0) throws
	 * IndexOutOfBoundsException, so callers need at least one fill date unless days is positive.
	 */
	protected Date getMinFillDateByParam(Date date)
	  {
	    List<Integer> fillDates = getFillDateSort();
	    for(Integer temp :fillDates){
	      Date d = DateUtil.setMinuteToDate(date,temp);
	      // The test is strictly after, so a fill time that equals the base date is passed over
	      // for the next one.
	      if(d.after(date))
	      {
	        return d;
	      }
	    }  
	    return DateUtil.setMinuteToDate(DateUtil.addDayToDate(date,1),fillDates.get(0));
	  }

	  /**
	   * Blank entries are dropped and the rest are converted with DateUtil.getMinute and sorted
	   * ascending, so the order of fillDate1..4 does not matter; duplicates stay in the list.
	   */
	  public List<Integer> getFillDateSort(){
	    List<Integer> fillDates = new ArrayList<Integer>();
	    for(String str: getFillDates()){
	      if(StringUtils.isNotBlank(str)){
	        fillDates.add(DateUtil.getMinute(str));
	      }
	    }
	    Collections.sort(fillDates);
	    return fillDates;
	  }
	  
	  /**
	   * Always four slots in field order; unset slots are null.
	   */
	  public String[] getFillDates()
	  {
	    return new String[] { this.fillDate1, this.fillDate2, this.fillDate3, this.fillDate4 };
	  }
	  
	 
	  public boolean notBlankFillDate(){
	    for(String str: getFillDates()){
	      if(StringUtils.isNotBlank(str)){
	        return true;
	      }
	    }
	    return false;
	  }
	  
	  /**
	   * True when either deadline rule is configured, which is the case in which getFillDate
	   * avoids the empty-list failure.
	   */
	  public boolean hasExpandWayFill(){
		  if(notBlankDays() || notBlankFillDate()){
			  return true;
		  }
		  return false;
	  }
	  
  /**
   * Column order is id, code, name, carrier name, then the shipment mode label, with "-" when the
   * mode is null or empty.
   */
  public List getValueList()
  {
    List item = new ArrayList();
    item.add(getId());
    item.add(this.code);
    item.add(this.name);
    item.add(this.carrier.getName());
    if (StringUtils.isEmpty(this.shipmentMode)) {
      item.add("-");
    }
    else {
      // The message key is "ShipmentMethod." plus the raw mode, and both extra arguments are null.
      item.add(LocalizedMessage.getLocalizedMessage("ShipmentMethod." + this.shipmentMode, 
        null, 
        null));
    }

    return item;
  }

  public Map<String, Object> getClientMap()
  {
    Map result = new HashMap();
    result.put("shipment.serviceType.id", getId());
    result.put("shipment.carrier.id", this.carrier.getId());
    result.put("shipment.serviceType.name", this.name);
    result.put("shipment.carrier.name", this.carrier.getName());
    List rowDatas = new ArrayList();
    // Uses isNotBlank where getValueList uses isEmpty, so a whitespace-only mode is localized
    // there but leaves this key out here. A present mode becomes one RowData with the mode in two
    // columns.
    if (StringUtils.isNotBlank(this.shipmentMode)) {
      RowData rowData = new RowData();
      rowData.addColumnValue(this.shipmentMode);
      rowData.addColumnValue(this.shipmentMode);
      rowDatas.add(rowData);
      result.put("shipment.shipmentMethod", rowDatas);
    }

    return result;
  }
}
