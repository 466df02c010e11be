/*
 * Turns a yyyy-MM-dd date held at index 4 of valueList into the number of calendar years from that
 * date to today. It compares years only, so a date in last year's December yields "1".
 */
package com.dev.stms.server.service.vehicle.formatter;

import com.dev.energy.server.format.Formatter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DriverDateFormatter implements Formatter {
	public String format(String columnData, Object formatConfig,
			List valueList, String fieldStr, String recordStr) {
		int B=0;//年数
		String s = null;
		Date today = new Date();
		int no = 4;
		// A "-" at index 4 returns null; valueList must hold at least five entries.
		if(valueList.get(no).toString().equals("-")){
			return null;
		}else{
			s = valueList.get(no).toString();
		}
		DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		try{//对字符串类型的事件进行识别，转换成DATE
			Date driverDate = format1.parse(s); 
			B = today.getYear()-driverDate.getYear();//将两个时间的年份相减
		}catch(ParseException e){
			// A parse failure leaves B at 0, so "0" is returned.
			e.printStackTrace();
		}
		return String.valueOf(B);//转换成String型的返回值
	}

}
