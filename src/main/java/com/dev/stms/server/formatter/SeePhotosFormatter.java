package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class SeePhotosFormatter implements Formatter {

	@Override
	public String format(String property, Object cellValue, List origenData, String referenceModel, String locale) {
		String type = cellValue == null ? "" : StringEscapeUtils.escapeHtml(cellValue.toString());
		String result = "";
		// Unlike LookPictureFormatter, the id comes from column 1, not column 0.
		String id = StringEscapeUtils.escapeHtml(String.valueOf(origenData.get(1)));
		result = "<a href=\"http://203.0.113.10:8080/sdww/iqs?id=" + id + "&type=" + type + "\"  target=\"_Blank\">" + "照片查看" + "</a>";
		return result;
	}
}
