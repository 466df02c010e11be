/*
 * Builds a link to the ddjk page under the SDWW_URL global parameter, passing the escaped row id
 * from column 0. The cell value has no effect on the output.
 */
package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;
import com.dev.stms.server.service.GlobalParamUtils;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class LookShipmentMonitorFormatter implements Formatter {

	@Override
	public String format(String property, Object cellValue, List origenData, String referenceModel, String locale) {
		String type = cellValue == null ? "" : cellValue.toString();
		String result = "";
		String id = StringEscapeUtils.escapeHtml(String.valueOf(origenData.get(0)));
		result = "<a href=\"" + GlobalParamUtils.getGloableStringValue("SDWW_URL") + "ddjk?id=" + id + "\"  target=\"_Blank\">" + "车辆运行动态" + "</a>";
		return result;
	}
}
