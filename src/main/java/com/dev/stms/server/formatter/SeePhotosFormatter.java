/*
 * Builds a photo-viewing link from the SDWW_URL global parameter followed by iqs. The query uses
 * the escaped row id from column 1 and the escaped cell value as type. A null cell gives an empty
 * type.
 */
package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;
import com.dev.stms.server.service.GlobalParamUtils;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class SeePhotosFormatter implements Formatter {

	@Override
	public String format(String property, Object cellValue, List origenData, String referenceModel, String locale) {
		String type = cellValue == null ? "" : StringEscapeUtils.escapeHtml(cellValue.toString());
		String result = "";
		String id = StringEscapeUtils.escapeHtml(String.valueOf(origenData.get(1)));
		result = "<a href=\"" + GlobalParamUtils.getGloableStringValue("SDWW_URL") + "iqs?id=" + id + "&type=" + type + "\"  target=\"_Blank\">" + "照片查看" + "</a>";
		return result;
	}
}
