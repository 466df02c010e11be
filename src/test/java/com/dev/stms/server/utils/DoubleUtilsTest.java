/*
 * Checks half-up rounding to a fixed number of fraction digits, and that null passes through.
 */
package com.dev.stms.server.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DoubleUtilsTest {

	@Test
	public void roundsHalfUp() {
		assertEquals(2.001, DoubleUtils.format3Fraction(2.0005), 0);
		// The double nearest 1.005 lies just below it, so 1.01 only comes out if rounding works
		// from the value's decimal text.
		assertEquals(1.01, DoubleUtils.format2Fraction(1.005), 0);
		assertEquals(0.1235, DoubleUtils.formatByPrecision(0.12345, 4), 0);
		assertNull(DoubleUtils.format3Fraction((Double) null));
	}
}
