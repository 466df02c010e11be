/*
 * Maps a status code, read from formatConfig rather than columnData, to an HTML img tag for a
 * monitor icon. Any unmatched code gives a non-breaking space.
 */
package com.dev.stms.server.service.vehicle.formatter;

import com.dev.energy.server.format.Formatter;

import java.util.List;

public class OrderMonitorStatusImageUrlFormatter implements Formatter {
	public String format(String columnData, Object formatConfig,
			List valueList, String fieldStr, String recordStr) {

		// A null formatConfig becomes an empty string, which matches no code and yields "&nbsp;".
		String status = formatConfig == null ? "" : formatConfig.toString();
		String result = "";
		if ("1AE".equals(status)) {
			result = "<img src=\"images/monitor/state001.gif\" />";
		} else if ("3AA".equals(status)) {
			result = "<img src=\"images/monitor/state002.gif\" />";
		} else if ("7AE".equals(status)) {
			result = "<img src=\"images/monitor/state005.gif\" />";
		} else if ("8NE".equals(status)) {
			result = "<img src=\"images/monitor/state004.gif\" />";
		} else if ("5NE".equals(status)) {
			result = "<img src=\"images/monitor/state003.gif\" />";
		} else if ("4TI".equals(status)) {
			// Uses the same image as "3AA".
			result = "<img src=\"images/monitor/state002.gif\" />";
		} else {
			result = "&nbsp;";
		}
		return result;

	}

}
