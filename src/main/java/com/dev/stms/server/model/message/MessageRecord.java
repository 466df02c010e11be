/*
 * Entity naming a message by a type string and the id of its related record; TmsTask reads both
 * fields directly when it builds a queued task from one.
 */
package com.dev.stms.server.model.message;

import com.dev.energy.server.model.Entity;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class MessageRecord extends Entity {

	private static final long serialVersionUID = -4672199451900904622L;
	
	//主消息体类型
	protected String type;
	
	protected Long messageId;//消息对应的实体
	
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

	/**
	 * Two records are equal when type and messageId both match, with nulls counted as equal, so
	 * all other Entity state is ignored; hashCode uses the same two fields to stay consistent with
	 * this.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof MessageRecord)) {
			return false;
		}
		MessageRecord castOther = (MessageRecord) other;
		return new EqualsBuilder().append(this.type, castOther.type).append(this.messageId, castOther.messageId).isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(this.type).append(this.messageId)
				.toHashCode();
	}
	
	public MessageRecord(){		
	}
	
	public MessageRecord(String msgType , Long msgRelatedId){
		this.type = msgType;
		this.messageId = msgRelatedId;
	}
	
	/**
	 * Leaves messageId null.
	 */
	public MessageRecord(String msgType){
		this.type = msgType;
	}
	
}
