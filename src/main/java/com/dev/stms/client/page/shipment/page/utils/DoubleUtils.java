/*
 * Turns numeric text into display strings rounded half up, either to a whole number or to a fixed
 * count of fraction digits. The fixed-digit path adds half a unit of the last kept digit to the
 * parsed double and then cuts its printed form, so results follow how Java prints a double; text
 * already in exponent form gives "0".
 */
package com.dev.stms.client.page.shipment.page.utils;

import com.dev.energy.client.utils.StringUtils;

public class DoubleUtils {

	public static String format3Fraction(String text){
		return formatFraction(text, 3);
	}
	
	public static String format2Fraction(String text){
		return formatFraction(text, 2);
	}
	
	public static String format1Fraction(String text){
		return formatFraction(text, 1);
	}
	
	/**
	 * Text is rounded half up to a whole number by its first fraction digit, so "4.4" gives "4"
	 * and "4.5" gives "5". Any text with "E" gives "0".
	 */
	public static String formatFraction(String text){
		String result = "";
		int i=-1;
		if((i=text.indexOf("E")) !=-1 )
			return "0";
		if((i=text.indexOf("."))>=0){
			result = text.substring(0, i);	
			String b = text.substring(i+1);
			if(b!=null && b.length()>0){
				String pre = b.substring(0, 1);
				if(StringUtils.compare(pre, "5")>=0){
					result = String.valueOf(Integer.valueOf(result)+1);
				}
			}
		}else{
			result = text;
		}
		if((i=result.indexOf("E"))!=-1)
			return "0";
		return result;
	}

	
	/**
	 * Example with precision 3 on "12.3456": 0.0005 is added giving 12.3461, and cutting after
	 * three digits gives "12.346". Text with no point is returned unchanged, without added digits.
	 */
	public static String formatFraction(String text, int presion){
		int i=-1;
		if((i=text.indexOf("E"))>=0)
			return "0";
		String result = "";
		
		if((i=text.indexOf("."))>=0){
			double fiveByPresion = getTestDataByPresion(presion);
			double oragin = Double.valueOf(text);
			oragin +=fiveByPresion;
			result = String.valueOf(oragin);			
			if((i= result.indexOf("."))>=0){
				String beforP = result.substring(0, i);
				// the rounded value may carry fewer fraction digits than requested
				String afterP = result.substring(i+1, Math.min(i+1+presion, result.length()));
				result = beforP+"."+afterP;
			}
		}else{
			result = text;
		}
		// A sum printed in exponent form, such as 0.0006 from "0.0001" at precision 3, returns the
		// zero prefix "0.000".
		if((i=result.indexOf("E"))>=0)
			return getPrefix(presion);
		return result;
	}
	
	/**
	 * Builds half a unit of the last kept digit: precision 2 gives "0.00" plus "5", i.e. 0.005;
	 * precision 0 adds nothing.
	 */
	private static double getTestDataByPresion(int presion){
		if(presion==0) return 0d;
		String pre = getPrefix(presion);
		pre=pre+"5";
		return Double.valueOf(pre);
	}
	
	private static String getPrefix(int presion){
		String pre = "0.";
		for(int i=0; i<presion;i++)
			pre = pre+"0";
		return pre;
	}
	
	public static void main(String[] args){
		// Prints "4.9": 0.05 is added to 4.87 and the result is cut to one fraction digit.
		System.out.println(format1Fraction("4.87"));
	}
}
