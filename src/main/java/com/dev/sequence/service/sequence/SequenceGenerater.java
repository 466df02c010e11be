package com.dev.sequence.service.sequence;

import org.springframework.transaction.annotation.Transactional;

/**
 * Numbers from named counters.
 */
public interface SequenceGenerater {

	/** The key followed by the counter's next value, padded with zeros to at least the given number of digits. */
	@Transactional
	String generateSequence(String key, int number);
}
