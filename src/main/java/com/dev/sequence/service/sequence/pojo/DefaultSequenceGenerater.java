/*
 * Builds each number from the key and the stored procedure's next value for that key, which the
 * injected DAO supplies.
 */
package com.dev.sequence.service.sequence.pojo;

import org.apache.commons.lang.StringUtils;

import com.dev.sequence.service.sequence.SequenceGenerater;
import com.dev.stms.server.service.sequence.SinoTMSSequenceDao;

/**
 * Takes the counters' values from the database's sequence procedure.
 */
public class DefaultSequenceGenerater implements SequenceGenerater {

	private final SinoTMSSequenceDao sequenceDao;

	public DefaultSequenceGenerater(SinoTMSSequenceDao sequenceDao) {
		this.sequenceDao = sequenceDao;
	}

	public String generateSequence(String key, int number) {
		// Example: key SH, value 42 and number 5 give SH00042; a value with more digits than
		// number is not cut.
		return key + StringUtils.leftPad(sequenceDao.getSequenceBySP(key).toString(), number, '0');
	}
}
