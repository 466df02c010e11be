package com.dev.stms.client.page.utils;

import java.util.List;

import com.dev.energy.client.ui.table.RowData;

/**
 * Turns the rows the managers answer into the Object[][] the GWT-Ext stores load.
 */
public class ArrayUtils {

	/** Each row a List, an Object[] or a RowData (its column values); null gives no rows. */
	public static Object[][] listToArray(List rows) {
		if (rows == null)
			return new Object[0][];
		Object[][] array = new Object[rows.size()][];
		for (int i = 0; i < array.length; i++) {
			Object row = rows.get(i);
			// RowData is unwrapped first, so its column values then go through the List and array
			// branches.
			if (row instanceof RowData)
				row = ((RowData) row).getColumnValues();
			if (row instanceof List)
				array[i] = ((List) row).toArray();
			else if (row instanceof Object[])
				array[i] = (Object[]) row;
			else
				array[i] = new Object[] { row };
		}
		return array;
	}
}
