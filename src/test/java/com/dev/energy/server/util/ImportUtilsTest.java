/*
 * Checks that a CSV row keeps commas and doubled quotes inside quoted fields.
 */
package com.dev.energy.server.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ImportUtilsTest {

	@Test
	public void quotedFieldsKeepCommasAndDoubledQuotes() {
		// The quoted field unescapes "" to ", and the empty field between two commas stays as "".
		assertArrayEquals(new String[] { "A1", "x, \"y\"", "", "z" },
				ImportUtils.splitCSVRowIntoArray("A1,\"x, \"\"y\"\"\",,z"));
	}
}
