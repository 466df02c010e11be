package com.dev.energy.client.ui.table;

/**
 * The choice made in a reference picker: the rows chosen (none when the choice was cleared) and
 * the picker.
 */
public class ListSelectionEvent {

	private final Object source;
	private final RowData[] rowDatas;

	public ListSelectionEvent(Object source, RowData[] rowDatas) {
		this.source = source;
		// Null becomes an empty array, so getRowDatas never answers null, and a cleared choice has
		// length 0.
		this.rowDatas = rowDatas == null ? new RowData[0] : rowDatas;
	}

	public Object getSource() {
		return source;
	}

	/** The first row chosen, or null. */
	public RowData getRowData() {
		return rowDatas.length == 0 ? null : rowDatas[0];
	}

	public RowData[] getRowDatas() {
		return rowDatas;
	}
}
