package com.dev.energy.client.ui.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a grid: the values of its columns, and beside them the texts shown for them (the
 * same value, or what a column's formatter made of it).
 */
public class RowData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Object> columnValues = new ArrayList<Object>();
	private List<Object> displayColumnValues = new ArrayList<Object>();

	public void addColumnValue(Object value) {
		columnValues.add(value);
		// Both lists grow together, so their indexes match. The lists themselves are handed out,
		// not copies.
		displayColumnValues.add(value);
	}

	public Object getColumnValue(int index) {
		return columnValues.get(index);
	}

	public List<Object> getColumnValues() {
		return columnValues;
	}

	public List<Object> getDisplayColumnValues() {
		return displayColumnValues;
	}
}
