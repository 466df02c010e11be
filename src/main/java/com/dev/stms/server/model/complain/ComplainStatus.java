/*
 * String constants naming complaint states; each value spells its own constant name, so stored
 * codes match the identifiers.
 */
package com.dev.stms.server.model.complain;

public interface ComplainStatus {
	public static final String PROPOSE = "PROPOSE";
	public static final String PROGRESSING = "PROGRESSING";
	public static final String DONE = "DONE";
	public static final String VERIFY = "VERIFY";
	public static final String COMPLETE = "COMPLETE";
	public static final String VERIFICATION = "VERIFICATION";
}
