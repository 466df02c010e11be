/*
 * String helpers for XML messages. They trim input and strip line breaks and tabs, and they build
 * a fixed reply document whose MSGNAME ends in a six-digit counter that wraps around.
 */
package com.dev.stms.server.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class XMLUtils {
	
	public static long seq = 1;
	
	private static int maxIndex = 999999;

	public static String formatXML(String in){
		// Null or blank input gives an empty result. Otherwise carriage returns, tabs and newlines
		// are dropped but spaces are kept, so " <a>\n <b/> " becomes "<a> <b/>".
		if(in==null) return "";
		if("".equals(in.trim()))	return "";
		StringBuffer out = new StringBuffer();
		in = in.trim();
		int len = in.length();
		char[] ch = new char[len + 1];
		ch = in.toCharArray();
		for(int i = 0; i < ch.length; i++)
			if(ch[i] != '\r' && ch[i] != '\t' && ch[i] != '\n')
				out.append(ch[i]);
		return out.toString();
	}
	
	public static boolean isEmpty(String test) {
		if(test == null || "".equals(test.trim())) {
			return true;
		}
		return false;
	}
	
	public static String genResultHelper(boolean success, String responseText) {
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String response = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		response += "<XML>";
		if(success) {
			response += "<MSGCODE>1</MSGCODE>";
		} else {
			response += "<MSGCODE>0</MSGCODE>";
		}
		response += "<MSGCONTENT>" + responseText + "</MSGCONTENT>";
		// MSGNAME is RETURN, then the 14-digit yyyyMMddHHmmss time, then genSeq's six digits; each
		// call advances the shared counter.
		response += "<MSGNAME>RETURN" + df.format(new Date()) + genSeq() +"</MSGNAME>";
		response += "</XML>";
		return response;
	}
	
	// 生成补零到maxIndex位数的循环序号
	public static String genSeq() {
		// bits is the digit count of maxIndex, which is 6, so seq 42 gives "000042". After 999999
		// has been returned, the next call restarts at 1.
		if(seq > maxIndex) { 
			seq = 1;
		}
		int bits = String.valueOf(maxIndex).length();
		StringBuffer sb = new StringBuffer();
		String temp = String.valueOf(seq);
		while(bits > temp.length()) {
			sb.append("0");
			bits--;
		}
		sb.append(temp);
		seq++;
				
		return sb.toString();
	}

	public static String genSuccessResultHelper(String responseText) {
		return genResultHelper(true, responseText);
	}
	
	public static String genFailureResultHelper(String responseText) {
		return genResultHelper(false, responseText);
	}
	
	public static String getWMSCode() {
		return "SWMS";
	}
	
	public static String getTMSCode() {
		return "STMS";
	}
	public static String del_r(String in){
		// Same stripping as formatXML, but a null input throws on trim instead of returning an
		// empty result.
		String out = "";
		in = in.trim();
		int len = in.length();
		char[] ch = new char[len + 1];
		ch = in.toCharArray();
		for(int i = 0; i < ch.length; i++)
			if(ch[i] != '\r' && ch[i] != '\t' && ch[i] != '\n')
				out += ch[i];
		return out;
	}
	
}
