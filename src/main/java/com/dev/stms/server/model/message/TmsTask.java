/*
 * Queued processing task for one message, built from either a MessageRecord or an InterfaceLog and
 * starting in STAT_READY with the current time as its creation time. Its type and messageType
 * start as the same string, and the is... predicates compare that type against
 * InterfaceLogConstant codes to tell which event the task carries. Status moves from STAT_READY to
 * STAT_FINISH or STAT_FAIL through setFinshStatus and setFailStatus. endTime and nextProcessTime
 * are only ever set from outside.
 */
package com.dev.stms.server.model.message;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.model.interfaceLog.InterfaceLog;
import com.dev.stms.server.model.interfaceLog.InterfaceLogConstant;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class TmsTask extends Entity {
	private static final long serialVersionUID = 1L;
	
	public final static String STAT_FINISH="FINISH";
	
	public final static String STAT_FAIL="FAIL";
	
	public final static String STAT_IGNORE="IGNORE";
	
	public final static String STAT_READY="READY";
	
	
	private Long messageId;
	
	
	/**
	 * Initialised here so that a task made with the no-argument constructor also has a creation
	 * time; the other constructors overwrite it with a fresh Date.
	 */
	private Date createTime = new Date();
	private Date endTime;//结束时间，标记任务处理完成或失败的时间
	
	private Date nextProcessTime;//下次处理的时间
	
	private String type;//主消息体类型
	
	private String status =STAT_READY;//状态
	
	private String messageType;//消息类型

	
	public TmsTask() {
	}
	
	public TmsTask(MessageRecord message){
		// Reads the protected fields directly, which works because both classes are in the same
		// package.
		this.messageId = message.messageId;
		messageType = type =message.type;
		this.createTime = new Date();
		this.status=STAT_READY;
	}
	
	public TmsTask(InterfaceLog interfaceLog){
		this.messageId = interfaceLog.getId();
		// type and messageType both take the value returned by the log's convertRecivedType, and
		// messageId is the log's own id.
		messageType = type =interfaceLog.convertRecivedType();
		this.createTime = new Date();
		this.status=STAT_READY;
	}
	
	/**
	 * Equality and hash use createTime, type, status and messageType but not messageId, so two
	 * tasks for the same message differ if they were created at different moments.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(this.createTime).append(this.type)
				.append(this.status).append(this.messageType).toHashCode();
	}

	public boolean equals(Object other) {
		if ( !(other instanceof TmsTask) ) return false;
		TmsTask castOther = (TmsTask) other;
		return new EqualsBuilder().append(this.createTime, castOther.createTime).append(this.type, castOther.type).append(this.status, castOther.status).append(this.messageType, castOther.messageType).isEquals();
    }
	
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public Long getMessageId() {
		return messageId;
	}
	public void setMessageId(Long messageId) {
		this.messageId = messageId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Date getNextProcessTime() {
		return nextProcessTime;
	}
	public void setNextProcessTime(Date nextProcessTime) {
		this.nextProcessTime = nextProcessTime;
	}
	
	public void setFinshStatus(){
		this.status = STAT_FINISH;
	}
	
	public void setFailStatus(){
		this.status = STAT_FAIL;
	}
	
	/**
	 * Putting the constant first in equals makes a null type give false instead of throwing.
	 */
	public boolean isUnAvailableOrder(){
		return InterfaceLogConstant.ORDER_INVALID.equals(type);
	}
	
	public boolean isActiveShip(){
		return InterfaceLogConstant.ACTIVE_SHIPMENT.equals(type);
	}
	 
	public boolean isInActiveShip(){
		return InterfaceLogConstant.INACTIVE_SHIPMENT.equals(type);
	}
	
	public boolean isDispatchFinish(){
		return InterfaceLogConstant.DISPATCH_FINISH.equals(type);
	}
	
	public boolean isInWareHouseFinish(){
		return InterfaceLogConstant.IN_WH_FINISH.equals(type);
	}
	
	public boolean isOutWareHouseFinish(){
		return InterfaceLogConstant.OUT_WH_FINISH.equals(type);
	}
	
	public boolean isDepartFinish(){
		return InterfaceLogConstant.DEPART_FINISH.equals(type);
	}
	
	public boolean isArriveFinish(){
		return InterfaceLogConstant.ARRIVE_FINISH.equals(type);
	}
}
