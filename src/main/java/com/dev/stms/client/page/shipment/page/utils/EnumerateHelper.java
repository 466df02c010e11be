/*
 * Builds [value, display value] pairs from localized keys prefix.value.i and
 * prefix.displayValue.i, with the pair count parsed from prefix.size.
 */
package com.dev.stms.client.page.shipment.page.utils;

import com.dev.energy.client.utils.LocaleUtils;

public class EnumerateHelper {

	public static Object[][] generateEnumerateArrays(String prefix){
		int size = Integer.parseInt(LocaleUtils.getText(prefix+".size"));
		Object[][] values = new Object[size][];
		for(int i = 0; i< size; i++){
			values[i] = new Object[]{
				LocaleUtils.getText(prefix+".value."+i),	
				LocaleUtils.getText(prefix+".displayValue."+i)	
			};
		}
		return values;
	}
}
