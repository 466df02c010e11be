/*
 * Models one handling log entry tied to an OrderMonitor, with a record time, a minute count and a
 * description. Equality and hashing use the owning monitor and the record time, while ordering
 * uses the record time alone. genClientLog flattens the entry, together with its monitor's node,
 * node name and position, into a client transfer object.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;
import com.dev.stms.client.page.monitor.tranferobject.TransmissibleOrderMonitorLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@SuppressWarnings("serial")
public class OrderMonitorHandleLog extends Entity implements Comparable<OrderMonitorHandleLog> {
	private static final long serialVersionUID = 1L;
	private final DateFormat datetimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private OrderMonitor orderMonitor;
	private Date recordTime;
	private int min; //异常分钟数
	private String description;

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof OrderMonitorHandleLog))
			return false;
		OrderMonitorHandleLog castOther = (OrderMonitorHandleLog) other;
		// Monitor equality goes through OrderMonitor.equals, which compares identity fields only,
		// so logs of equal monitors with the same record time are equal.
		return new EqualsBuilder()
				.append(orderMonitor, castOther.getOrderMonitor())
				.append(recordTime, castOther.getRecordTime()).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(orderMonitor).append(recordTime)
				.toHashCode();
	}

	protected OrderMonitorHandleLog() {
	}

	@Override
	public int compareTo(OrderMonitorHandleLog o) {
		// Record time must be non-null on both sides.
		return recordTime.compareTo(o.getRecordTime());
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public OrderMonitor getOrderMonitor() {
		return orderMonitor;
	}

	public void setOrderMonitor(OrderMonitor orderMonitor) {
		this.orderMonitor = orderMonitor;
	}

	public Date getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(Date recordTime) {
		this.recordTime = recordTime;
	}

	/**
	 * Needs a non-null orderMonitor and recordTime; min is sent as decimal text, and the time as
	 * "yyyy-MM-dd HH:mm".
	 */
	public TransmissibleOrderMonitorLog genClientLog() {
		TransmissibleOrderMonitorLog log=new TransmissibleOrderMonitorLog();
		log.setDescription(this.getDescription());
		log.setId(getId());
		log.setMin(String.valueOf(this.getMin()));
		log.setOrderMonitorNode(this.getOrderMonitor().getNode());
		log.setOrderMonitorNodeName(this.orderMonitor.getNodeName());
		log.setOrderMonitorPlace(this.getOrderMonitor().getCurrentPosition());
		log.setRecordTime(datetimeFormatter.format(this.getRecordTime()));
		return log;
	}

}
