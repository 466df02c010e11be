package com.dev.energy.client.ui;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dev.energy.client.rpc.AjaxServiceUtil;
import com.dev.energy.client.ui.table.RowData;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Widget;

/**
 * A drop-down list filled with the rows of an HQL statement (column 0 the value, column 1 the
 * text) or with the values of an enumeration type; callers may also fill the ListBox themselves.
 * Its value is the value of the selected item, null for the empty item. forceSpace puts an empty
 * item first; forceOverride replaces the items on each load, without it only the first load fills
 * the list. A value set before the items arrive is selected once they do.
 */
public class ListUI extends AbstractUI {

	private String hql;
	private String enumType;
	private boolean forceSpace;
	private boolean forceOverride;

	private ListBox box;
	private boolean loaded;
	/**
	 * Item value text to the original object, so getValue returns, for example, a Long rather than
	 * its text.
	 */
	private final Map<String, Object> values = new HashMap<String, Object>();
	/**
	 * A value set before its item was loaded; getValue returns it until a load selects or replaces
	 * it.
	 */
	private boolean hasPending;
	private Object pending;

	protected Widget createWidget() {
		box = new ListBox();
		if (forceSpace)
			box.addItem("", "");
		return box;
	}

	protected void applySettings(Widget widget) {
		super.applySettings(widget);
		box.setEnabled(!isReadOnly());
	}

	/** Builds the list and, the first time, loads its items when an HQL or enumeration is set. */
	public void afterPropertySet() {
		// Checked before super builds the box, so only the first call loads.
		boolean first = box == null;
		super.afterPropertySet();
		if (first && hasSource())
			load();
	}

	/** (Re)loads the items: of the enumeration type if one is set, else of the HQL statement. */
	public void initData() {
		if (box == null)
			afterPropertySet();
		else if (hasSource())
			load();
	}

	private boolean hasSource() {
		return !isEmpty(enumType) || !isEmpty(hql);
	}

	private void load() {
		AsyncCallback callback = new AsyncCallback() {
			public void onSuccess(Object result) {
				fill((RowData[]) result);
			}

			public void onFailure(Throwable caught) {
				showError(caught);
			}
		};
		if (!isEmpty(enumType))
			AjaxServiceUtil.getQueryService().remoteComplexQuery(enumType, new HashMap(), callback);
		else
			AjaxServiceUtil.getQueryService().remoteQuery(hql, new HashMap(), callback);
	}

	private void fill(RowData[] rows) {
		// Without forceOverride, loads after the first are dropped.
		if (loaded && !forceOverride)
			return;
		// The current selection, or the pending value, is kept across the clear and selected again
		// below.
		Object keep = getValue();
		box.clear();
		values.clear();
		if (forceSpace)
			box.addItem("", "");
		for (int i = 0; rows != null && i < rows.length; i++) {
			List<Object> columns = rows[i] == null ? null : rows[i].getColumnValues();
			if (columns == null || columns.isEmpty())
				continue;
			Object value = columns.get(0);
			// With a single column, the value is also the text.
			add(toText(columns.size() > 1 ? columns.get(1) : value), value);
		}
		loaded = true;
		hasPending = false;
		select(keep, null);
	}

	private void add(String text, Object value) {
		box.addItem(text, toText(value));
		// Keyed by the value's text, so two values with the same text share one entry and the
		// later one wins.
		values.put(toText(value), value);
	}

	/** Selects the item of the value; a value not (yet) in the list is added when it has a text,
	 * else kept until a load brings it. */
	private void select(Object value, String text) {
		hasPending = false;
		if (value != null) {
			String key = toText(value);
			for (int i = 0; i < box.getItemCount(); i++)
				if (key.equals(box.getValue(i))) {
					box.setSelectedIndex(i);
					return;
				}
			if (text != null) {
				add(text, value);
				box.setSelectedIndex(box.getItemCount() - 1);
				return;
			}
			hasPending = true;
			pending = value;
		}
		// No match: the empty item when forceSpace is set, else no selection.
		box.setSelectedIndex(forceSpace && box.getItemCount() > 0 ? 0 : -1);
	}

	public Object getValue() {
		if (hasPending)
			return pending;
		if (box == null)
			return null;
		int index = box.getSelectedIndex();
		if (index < 0)
			return null;
		String key = box.getValue(index);
		// The empty key is the forceSpace item.
		if (key == null || key.length() == 0)
			return null;
		Object value = values.get(key);
		// Items added by callers are not in values; their text is the value.
		return value != null ? value : key;
	}

	/** Takes a value, a RowData {value, text}, or a list of those (its first element). */
	public void setValue(Object value) {
		if (value instanceof List)
			value = ((List) value).isEmpty() ? null : ((List) value).get(0);
		String text = null;
		if (value instanceof RowData) {
			List<Object> columns = ((RowData) value).getColumnValues();
			value = columns.isEmpty() ? null : columns.get(0);
			if (columns.size() > 1)
				text = toText(columns.get(1));
		}
		// Makes sure the box exists before select uses it.
		getInputWidget();
		select(value, text);
	}

	public void reset() {
		getInputWidget();
		select(null, null);
	}

	public String getHql() {
		return hql;
	}

	public void setHql(String hql) {
		this.hql = hql;
	}

	public String getEnumType() {
		return enumType;
	}

	public void setEnumType(String enumType) {
		this.enumType = enumType;
	}

	public void setForceSpace(boolean forceSpace) {
		this.forceSpace = forceSpace;
	}

	public void setForceOverride(boolean forceOverride) {
		this.forceOverride = forceOverride;
	}

	private static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}
