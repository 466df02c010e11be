package com.dev.energy.client.ui;

import java.util.Date;

import com.dev.energy.client.ApplicationWindow;
import com.dev.energy.client.ui.table.FormTable;
import com.dev.energy.client.utils.LocaleUtils;
import com.dev.energy.client.validate.RequiredValidator;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

/**
 * The base of the input fields: their settings and their place in a form table. The setters come
 * first, then afterPropertySet() builds the widget with the final settings (addToTable and
 * getInputWidget build it too if nobody did). Column c of a form table is its cells 2c (the
 * title) and 2c + 1 (the widget).
 */
public abstract class AbstractUI implements InputUI {

	private String id;
	private String title;
	private int row;
	private int column;
	/**
	 * Never below 1; setSpan() raises smaller values.
	 */
	private int span = 1;
	private boolean required;
	private boolean readOnly;
	private String width;
	private RequiredValidator validator;

	private boolean built;
	private Widget widget;
	private FormTable formTable;
	private boolean placed;

	/** Makes the widget of the field; null for a field without one. */
	protected abstract Widget createWidget();

	/** Applies the settings to the widget; subclasses add their own settings. */
	protected void applySettings(Widget widget) {
		if (width != null && width.length() > 0)
			widget.setWidth(width);
	}

	/** Builds the widget (once) and applies the settings to it. */
	public void afterPropertySet() {
		// built is set even when createWidget() answers null, so a field without a widget is not
		// made again.
		if (!built) {
			built = true;
			widget = createWidget();
		}
		// Settings are applied on every call, so a later afterPropertySet() applies changed
		// settings to the existing widget.
		if (widget != null)
			applySettings(widget);
	}

	public Widget getInputWidget() {
		if (!built)
			afterPropertySet();
		return widget;
	}

	/** Places the field in the table at its own row and column. */
	public void addToTable(FormTable table) {
		addToTable(table, row, column);
	}

	public void addToTable(FormTable table, int row, int column) {
		// The row and column become the place actually taken, which an automatic placement
		// computes.
		this.row = row;
		this.column = column;
		if (!built)
			afterPropertySet();
		formTable = table;
		// placed holds what the table answers, false for a field it did not show.
		placed = table.add(this);
	}

	/** Whether the field shows in a form table (a field without widget has no place there). */
	public boolean containUIInFlexTable() {
		return placed;
	}

	/** The form table the field was added to, or null. */
	public FormTable getFormTable() {
		return formTable;
	}

	public Object getQueryValue() {
		return getValue();
	}

	/**
	 * A validator replaces the required check, so it must check for a value itself when one is
	 * required.
	 */
	public String validate() {
		if (validator != null)
			return validator.validate(this);
		if (required)
			return new RequiredValidator().validate(this);
		return null;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getSpan() {
		return span;
	}

	public void setSpan(int span) {
		// Spans below 1 become 1.
		this.span = Math.max(1, span);
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
		// Read-only takes effect at once on a built widget. A width set after the build takes
		// effect only at the next afterPropertySet().
		if (built && widget != null)
			applySettings(widget);
	}

	public void setEditable(boolean editable) {
		setReadOnly(!editable);
	}

	public String getWidth() {
		return width;
	}

	/** The width of the widget, as CSS ("120px"). */
	public void setWidth(String width) {
		// Applied when the widget is built, or at the next afterPropertySet().
		this.width = width;
	}

	public RequiredValidator getValidator() {
		return validator;
	}

	public void setValidator(RequiredValidator validator) {
		this.validator = validator;
	}

	/** The text of the key, or the fallback when the texts have none for it. */
	protected static String text(String key, String fallback) {
		String text = LocaleUtils.getTextWithoutException(key);
		// A text equal to the key counts as missing.
		return text == null || text.equals(key) ? fallback : text;
	}

	/** A value as shown: "" for null, a date as yyyy-MM-dd (with HH:mm when it has a time). */
	public static String toText(Object value) {
		if (value == null)
			return "";
		if (value instanceof Date) {
			Date date = (Date) value;
			String time = DateTimeFormat.getFormat("HH:mm").format(date);
			// A time of exactly 00:00 is taken as a date alone, so midnight shows without its
			// time.
			return DateTimeFormat.getFormat("00:00".equals(time) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm").format(date);
		}
		return value.toString();
	}

	/** Shows the failure of a remote call in the message line of the main window. */
	protected static void showError(Throwable caught) {
		Label label = ApplicationWindow.getCurrentMessageLabel();
		// Without a message line, the failure shows in an alert.
		if (label != null)
			label.setText(caught.getMessage());
		else
			Window.alert(caught.getMessage());
	}
}
