package com.dev.energy.client.ui.table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dev.energy.client.ui.AbstractUI;
import com.dev.energy.client.ui.ButtonUI;
import com.dev.energy.client.ui.InputUI;
import com.dev.energy.client.ui.SeparatorUI;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * A form: input fields laid out in a grid, each as a title cell and a widget cell at its row and
 * column (column c is the cells 2c and 2c + 1; a span of s makes the widget cell 2s - 1 cells
 * wide), a red "*" after the title of a required field. Fields without a widget (hidden ones) are
 * kept but not shown; a separator is a line across the whole form. The panel holds the grid and,
 * below it, the buttons.
 */
public class FormTable {

	private final FlexTable grid = new FlexTable();
	private final List<AbstractUI> uis = new ArrayList<AbstractUI>();
	private final HorizontalPanel buttons = new HorizontalPanel();
	private VerticalPanel panel;
	private int width = 2;

	public FormTable() {
		buttons.setSpacing(4);
	}

	/** Adds the field (AbstractUI.addToTable calls it); answers whether it shows in the grid. */
	public boolean add(AbstractUI ui) {
		// Adding a field twice keeps one entry but still lays the grid out again.
		if (!uis.contains(ui))
			uis.add(ui);
		// A field without a widget still gives its value to getFormData.
		if (ui.getInputWidget() == null)
			return false;
		// The cells a separator spans. For example, column 1 with span 2 needs 2 * (1 + 2) = 6
		// cells. The count never drops below 2 and never shrinks.
		if (!(ui instanceof SeparatorUI))
			width = Math.max(width, 2 * (ui.getColumn() + ui.getSpan()));
		// The whole grid is rebuilt on every add, so fields can come in any order.
		layout();
		return true;
	}

	/** Puts the shown fields into the grid, row by row and column by column. */
	private void layout() {
		grid.removeAllRows();
		List<AbstractUI> shown = new ArrayList<AbstractUI>();
		for (AbstractUI ui : uis)
			if (ui.getInputWidget() != null)
				shown.add(ui);
		// By row, then column. Collections.sort is stable, so fields at the same place keep the
		// order they were added in.
		Collections.sort(shown, new Comparator<AbstractUI>() {
			public int compare(AbstractUI first, AbstractUI second) {
				if (first.getRow() != second.getRow())
					return first.getRow() < second.getRow() ? -1 : 1;
				return first.getColumn() < second.getColumn() ? -1 : first.getColumn() == second.getColumn() ? 0 : 1;
			}
		});
		// Per row: end is the first free cell counted in columns of two, and extra is how many of
		// those cells the earlier colspans took in.
		int row = -1;
		int end = 0;
		int extra = 0;
		boolean separated = false;
		for (AbstractUI ui : shown) {
			if (ui.getRow() != row) {
				row = ui.getRow();
				end = 0;
				extra = 0;
				separated = false;
			}
			// Fields after a separator in its row are not shown.
			if (separated)
				continue;
			if (ui instanceof SeparatorUI) {
				grid.setWidget(row, 0, ui.getInputWidget());
				grid.getFlexCellFormatter().setColSpan(row, 0, width);
				separated = true;
				continue;
			}
			// A field whose column lies inside an earlier field's span moves to just after it.
			int start = Math.max(2 * ui.getColumn(), end);
			// Grid cells are counted without the cells merged into colspans. For example, a field
			// at column 0 with span 2 gives title cell 0, and widget cell 1 with colspan 3; then
			// end = 4 and extra = 2. A field at column 2 then starts at 4 and lands in cell 4 - 2
			// = 2.
			int cell = start - extra;
			grid.setHTML(row, cell, title(ui));
			grid.getCellFormatter().setWordWrap(row, cell, false);
			grid.getCellFormatter().setHorizontalAlignment(row, cell, HasHorizontalAlignment.ALIGN_RIGHT);
			grid.getCellFormatter().setVerticalAlignment(row, cell, HasVerticalAlignment.ALIGN_MIDDLE);
			grid.setWidget(row, cell + 1, ui.getInputWidget());
			if (ui.getSpan() > 1)
				grid.getFlexCellFormatter().setColSpan(row, cell + 1, 2 * ui.getSpan() - 1);
			end = start + 2 * ui.getSpan();
			// Of the 2s cells a field takes, only 2 are its own grid cells.
			extra += 2 * ui.getSpan() - 2;
		}
	}

	private static com.google.gwt.safehtml.shared.SafeHtml title(AbstractUI ui) {
		SafeHtmlBuilder html = new SafeHtmlBuilder();
		// The title is escaped, so markup in it shows as text. A null title shows as nothing.
		html.appendEscaped(ui.getTitle() == null ? "" : ui.getTitle());
		if (ui.isRequired())
			html.appendHtmlConstant("<span style=\"color:red\">*</span>");
		return html.toSafeHtml();
	}

	/** Adds a button below the grid; a click calls its onClick with this form table. */
	public void addButton(final ButtonUI button) {
		Widget widget = button.getInputWidget();
		((com.google.gwt.user.client.ui.Button) widget).addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				button.onClick(FormTable.this);
			}
		});
		buttons.add(widget);
	}

	/** The grid of the fields. */
	public FlexTable getForm() {
		return grid;
	}

	/** The grid with the buttons below it. */
	public VerticalPanel getPanel() {
		// Built once. Buttons added later still show, as the same buttons panel is kept.
		if (panel == null) {
			panel = new VerticalPanel();
			panel.add(grid);
			panel.add(buttons);
			panel.setCellHorizontalAlignment(buttons, HasHorizontalAlignment.ALIGN_CENTER);
		}
		return panel;
	}

	/** The input fields, in the order they were added (separators left out). */
	public List getInputUIs() {
		List<InputUI> inputs = new ArrayList<InputUI>();
		for (AbstractUI ui : uis)
			if (!(ui instanceof SeparatorUI) && !(ui instanceof ButtonUI))
				inputs.add(ui);
		return inputs;
	}

	/** The same as getInputUIs(). */
	public List getInputWidgets() {
		return getInputUIs();
	}

	/** The value of each input field by its id. */
	public HashMap getFormData() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		for (Object ui : getInputUIs())
			data.put(((InputUI) ui).getId(), ((InputUI) ui).getValue());
		return data;
	}

	/** Gives each field whose id is a key of the map the value of that key. */
	public void initInputUI(Map values, Object unused) {
		if (values == null)
			return;
		for (Object ui : getInputUIs()) {
			InputUI input = (InputUI) ui;
			// A key mapped to null clears the field; a missing key leaves the field as it is.
			if (values.containsKey(input.getId()))
				input.setValue(values.get(input.getId()));
		}
	}

	public void resetInputWidgets() {
		for (Object ui : getInputUIs())
			((InputUI) ui).reset();
	}

	/** The message of the first field whose value is not acceptable, or null. */
	public String validate() {
		// Fields are checked in the order they were added.
		for (Object ui : getInputUIs()) {
			String message = ((InputUI) ui).validate();
			if (message != null)
				return message;
		}
		return null;
	}
}
