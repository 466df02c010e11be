/*
 * Reports whether a row's times line up. It reads dd (column 12) and jhdd (column 11) as
 * "yyyy-MM-dd HH:mm", plus bz (column 28). It returns "是", a red "否", "NA" or "-". A parse failure
 * returns the escaped cell value instead.
 */
package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class ReceiptOrderFormatter implements Formatter {

	@Override
	public String format(String property, Object storageDate, List origenData, String referenceModel, String locale) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dd = String.valueOf(origenData.get(12));
		String jhdd = String.valueOf(origenData.get(11));
		String bz = String.valueOf(origenData.get(28));
		System.out.println(bz);
		try {
                // Both times must be present, meaning neither "-" nor empty, before they are
                // parsed and compared.
                if(!dd.equals("-")&&!dd.equals("")&&!jhdd.equals("-")&&!jhdd.equals("")){
                  Date ddtime = sdf.parse(dd);
                  Date jhddtime = sdf.parse(jhdd);
                  // The millisecond gap is divided by 3,600,000 into whole hours, truncated toward
                  // zero. If jhdd is 2 hours before dd, l is -2. If it is only 30 minutes before,
                  // l is 0, so the row counts as "是".
                  int l=(int) (jhddtime.getTime() - ddtime.getTime())/ (3600*1000);
                  if(l<0){
                    // A negative gap is still accepted as "是" when bz holds text. Otherwise it is
                    // marked with the red "否".
                    if(!bz.equals("-")&& !bz.equals("")){
                      return "是";
                    }else{
                      return "<div style='background-color:red' > 否</div>";
                    }
                  }else{
                    return "是";
                  }
                }else if((jhdd.equals("-") || jhdd.equals(""))&& !dd.equals("-")&&!dd.equals("")){
                  return "NA";
                }else{
                  return "-";
                }
                
            } catch (ParseException e) {
                e.printStackTrace();
                return StringEscapeUtils.escapeHtml(storageDate+"");
            }
	}
}
