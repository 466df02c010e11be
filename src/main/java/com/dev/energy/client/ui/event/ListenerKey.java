package com.dev.energy.client.ui.event;

import com.dev.energy.client.ui.InputUI;

/**
 * Ties a field to a reference picker: when a row is chosen in the picker, the listener field takes
 * the value of the row's column at columnIndex (and is cleared when the choice is cleared).
 */
public class ListenerKey {

	private String id;
	/**
	 * An index into the chosen row's column values, which are counted from 0.
	 */
	private int columnIndex;
	/**
	 * Null until setListener is called.
	 */
	private InputUI listener;

	public ListenerKey(String id, int columnIndex) {
		this.id = id;
		this.columnIndex = columnIndex;
	}

	public String getId() {
		return id;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public InputUI getListener() {
		return listener;
	}

	public void setListener(InputUI listener) {
		this.listener = listener;
	}
}
