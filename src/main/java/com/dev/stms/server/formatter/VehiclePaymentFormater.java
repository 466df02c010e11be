/*
 * Reads the status column whose index is given by the property string. For example, property "7"
 * reads column 7. When that status is ALERT, the escaped cell text is wrapped in a red font tag.
 */
package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class VehiclePaymentFormater implements Formatter {

	@Override
	public String format(String property, Object value, List rowDatas, String referenceModel, String locale) {
		String result = StringEscapeUtils.escapeHtml(value.toString());
		// A property that is not an integer throws NumberFormatException.
		int i=Integer.valueOf(property);
		String status=rowDatas.get(i).toString();
		if(status.equals("ALERT")){
			result="<font color= red >" + result + "</font>"; 
		}
		return result;
	}
}
