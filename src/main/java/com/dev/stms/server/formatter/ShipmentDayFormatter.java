/*
 * Highlights a shipment left waiting. The escaped date is wrapped in a red div when the cell is a
 * Date, DateUtils.getBetweenDays(date, now) is 2 or more, and the status is AVAILABLE. Any other
 * case shows the escaped value.
 */
package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;
import com.dev.swms.server.utils.DateUtils;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class ShipmentDayFormatter implements Formatter {

    @Override
    public String format(String property, Object storageDate, List origenData, String referenceModel, String locale) {
        Integer day = 0;
        // Column 13 is the status. A null date cell renders as an empty string.
        String type = String.valueOf(origenData.get(13));
        // Non-Date cells keep day at 0 and never reach the red branch. For a null cell, this keeps
        // toString from being called on null there.
        if (storageDate instanceof Date) {
            day = DateUtils.getBetweenDays((Date) storageDate, new Date());
        }
        if(day >= 2 && "AVAILABLE".equals(type)) {
            return new StringBuilder("<div style='background-color:red' >").append(StringEscapeUtils.escapeHtml(storageDate.toString())).append("</div>").toString();
        }else {
            return  storageDate == null ? "" : StringEscapeUtils.escapeHtml(storageDate.toString());
        }
    }
    
     

}
