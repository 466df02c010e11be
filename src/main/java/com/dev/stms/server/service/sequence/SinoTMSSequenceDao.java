/*
 * Declares retrieval of the next sequence value for a key.
 */
package com.dev.stms.server.service.sequence;

public interface SinoTMSSequenceDao {

	/**
	 * 通过调用存储过程获取序列值
	 * */
	public Long getSequenceBySP(String keyName);
}
