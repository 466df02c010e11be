package com.dev.energy.client.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.dev.energy.client.config.page.RemoteUIConfig;
import com.dev.energy.client.config.page.TableConfig;
import com.dev.energy.client.config.page.UIConfig;
import com.dev.energy.client.rpc.AjaxServiceUtil;
import com.dev.energy.client.ui.event.ListenerKey;
import com.dev.energy.client.ui.table.ListSelectionEvent;
import com.dev.energy.client.ui.table.RowData;
import com.dev.energy.client.utils.LocaleUtils;
import com.dev.energy.client.utils.StringUtils;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTMLTable.Cell;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * A reference picker: a text box showing the chosen row and a button that opens a window to
 * search the rows of an HQL statement, page by page, and choose one (or, when multiple, several).
 * The value is column 0 of the chosen row (its id, Long 0 when none is chosen) or, when multiple,
 * the list of the chosen ids (null when none). The text is column 1, or "column 1 column 2" for
 * rows of more than two columns.
 * <p>
 * Before the statement goes to the server, ":param" becomes the parameter "param", the text of the
 * search box with % added as percentSignPosition says ("both", "left" or "right"), and each
 * "${name}" becomes "{name}" with the parameter name: the text of the window's own search field
 * of that id (with % added, "" when empty), else the value of the field of that id among the
 * given UIs or in the picker's form table. The grid shows column 0 as the row number and hides
 * the columns whose title (setDisplayedTableHead) is empty or missing.
 */
public class RemoteUI extends AbstractUI {

	/**
	 * Rows per page; render also uses it to number the rows.
	 */
	private static final int PAGE_SIZE = 10;
	private static final String SELECTED_COLOR = "#cfe0f5";

	protected boolean multiple;

	private String hql;
	private String[] heads;
	private boolean manualEditable;
	private String percentSignPosition = "both";
	private boolean forceOverride;
	private List uis = new ArrayList();
	private RemoteUIConfig remoteUIConfig;
	private final List<ListenerKey> listenerKeys = new ArrayList<ListenerKey>();
	/**
	 * Never null; empty means nothing is chosen.
	 */
	private RowData[] rows = new RowData[0];

	private TextBox textBox;
	private Button button;
	private Picker picker;

	protected Widget createWidget() {
		HorizontalPanel panel = new HorizontalPanel();
		panel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		textBox = new TextBox();
		textBox.addKeyUpHandler(new KeyUpHandler() {
			public void onKeyUp(KeyUpEvent event) {
				// The box is read-only unless manualEditable, and keys are then ignored.
				if (textBox.isReadOnly())
					return;
				if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER)
					open();
				else if (textBox.getText().trim().length() == 0 && rows.length > 0)
					choose(new RowData[0]);
			}
		});
		textBox.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// When the box is not for typing, a click on it opens the window.
				if (!manualEditable)
					open();
			}
		});
		button = new Button("...", new ClickHandler() {
			public void onClick(ClickEvent event) {
				open();
			}
		});
		panel.add(textBox);
		panel.add(button);
		// Shows a choice set before the widget was built.
		showText();
		return panel;
	}

	protected void applySettings(Widget widget) {
		if (getWidth() != null && getWidth().length() > 0)
			textBox.setWidth(getWidth());
		TextUI.setReadOnlyStyle(textBox, isReadOnly());
		// The box takes typing only when manualEditable and not read-only.
		textBox.setReadOnly(isReadOnly() || !manualEditable);
		button.setEnabled(!isReadOnly());
	}

	/** Opens the window; a text typed into the box is its search text. */
	public void open() {
		getInputWidget();
		if (isReadOnly())
			return;
		String typed = textBox.getText().trim();
		// A text equal to the chosen rows' text is not a search, so the window keeps its last
		// search text.
		if (!manualEditable || typed.equals(rowsText()))
			typed = null;
		// Built once and reused, so the search texts, page and last result persist between
		// openings.
		if (picker == null)
			picker = new Picker();
		picker.open(typed);
	}

	/** Sets the chosen rows as the user's choice: shows them, then calls valueChanged. */
	protected void choose(RowData[] chosen) {
		setRows(chosen);
		valueChanged(new ListSelectionEvent(this, getRowDatas()));
	}

	/**
	 * Called after each choice of the user (also when the choice is cleared); gives each listener
	 * field its column of the chosen row. Subclasses extend it.
	 */
	public void valueChanged(ListSelectionEvent event) {
		RowData row = event.getRowData();
		for (ListenerKey key : listenerKeys) {
			if (key.getListener() == null)
				continue;
			int index = key.getColumnIndex();
			// A column index beyond the row gives null, and a cleared choice gives null to every
			// listener.
			key.getListener().setValue(
					row != null && index < row.getColumnValues().size() ? row.getColumnValue(index) : null);
		}
	}

	public void addEventListener(ListenerKey key) {
		listenerKeys.add(key);
	}

	public Object getValue() {
		if (multiple) {
			if (rows.length == 0)
				return null;
			List<Object> ids = new ArrayList<Object>();
			for (int i = 0; i < rows.length; i++)
				ids.add(id(rows[i]));
			return ids;
		}
		// Long 0 stands for none; toRow treats Long 0 as empty, so setValue(getValue())
		// round-trips.
		return rows.length == 0 ? Long.valueOf(0) : id(rows[0]);
	}

	/** Null when nothing is chosen, so that an empty picker does not restrict a query. */
	public Object getQueryValue() {
		return rows.length == 0 ? null : getValue();
	}

	/** Takes a RowData, a list of RowData or ids, an id, or null (Long 0 also clears). */
	public void setValue(Object value) {
		if (value instanceof RowData) {
			setValueImpl((RowData) value);
		} else if (value instanceof List) {
			List<RowData> list = new ArrayList<RowData>();
			// Plain ids become one-column rows, so the box shows the id itself.
			for (Iterator i = ((List) value).iterator(); i.hasNext();) {
				RowData row = toRow(i.next());
				if (row != null)
					list.add(row);
			}
			setRows(list.toArray(new RowData[list.size()]));
		} else {
			setValueImpl(toRow(value));
		}
	}

	/** Chooses the row without the window and without calling valueChanged; an empty row clears. */
	public void setValueImpl(RowData row) {
		// The row is stored as given, not copied.
		setRows(row == null || row.getColumnValues().isEmpty() ? new RowData[0] : new RowData[] { row });
	}

	/** Clears the choice, without calling valueChanged. */
	public void resetValueIfNecessary() {
		setRows(new RowData[0]);
	}

	public void reset() {
		resetValueIfNecessary();
	}

	/** The chosen row, or null. */
	public RowData getRowData() {
		return rows.length == 0 ? null : rows[0];
	}

	/** The chosen rows. */
	public RowData[] getRowDatas() {
		// A copy, so a caller cannot change the chosen rows through it.
		RowData[] copy = new RowData[rows.length];
		for (int i = 0; i < rows.length; i++)
			copy[i] = rows[i];
		return copy;
	}

	private void setRows(RowData[] chosen) {
		rows = chosen;
		showText();
	}

	private void showText() {
		if (textBox != null)
			textBox.setText(rowsText());
	}

	private String rowsText() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < rows.length; i++) {
			if (i > 0)
				text.append(", ");
			List<Object> columns = displayColumns(rows[i]);
			// {5, "North", "Pump"} shows "North Pump", {5, "Pump"} shows "Pump" and {5} shows "5".
			if (columns.size() > 2)
				text.append(toText(columns.get(1))).append(' ').append(toText(columns.get(2)));
			else
				text.append(toText(columns.get(columns.size() > 1 ? 1 : 0)));
		}
		return text.toString();
	}

	private static List<Object> displayColumns(RowData row) {
		List<Object> display = row.getDisplayColumnValues();
		// Display values are used only when there is one for every column.
		return display != null && display.size() == row.getColumnValues().size() ? display : row.getColumnValues();
	}

	private static RowData toRow(Object value) {
		if (value instanceof RowData)
			return ((RowData) value).getColumnValues().isEmpty() ? null : (RowData) value;
		if (value == null || value instanceof Long && ((Long) value).longValue() == 0)
			return null;
		RowData row = new RowData();
		row.addColumnValue(value);
		return row;
	}

	/** Column 0 of the row, a whole number as Long. */
	private static Object id(RowData row) {
		Object id = row.getColumnValue(0);
		// Numbers become Long so that Integer 5 and Long 5 count as the same id.
		if (id instanceof Number && !(id instanceof Long))
			return Long.valueOf(((Number) id).longValue());
		return id;
	}

	private static boolean sameId(RowData first, RowData second) {
		Object id = id(first);
		return id == null ? id(second) == null : id.equals(id(second));
	}

	/** The statement as sent, with its parameters put into params. */
	private String prepare(Map<String, Object> params, String search, Map<String, TextBox> fields) {
		String query = hql == null ? "" : hql;
		// The search text is wrapped even when empty: "" becomes "%%" with "both".
		if (query.indexOf(":param") != -1)
			params.put("param", percent(search));
		int start;
		// Replaced left to right; an unclosed "${" stops the loop and is sent as it stands.
		while ((start = query.indexOf("${")) != -1) {
			int end = query.indexOf('}', start);
			if (end == -1)
				break;
			String name = query.substring(start + 2, end);
			query = query.substring(0, start) + "{" + name + "}" + query.substring(end + 1);
			TextBox field = fields.get(name);
			if (field != null) {
				String text = field.getText().trim();
				// An empty field gives "", not "%%", so the statement can tell that there is no
				// filter.
				params.put(name, text.length() == 0 ? "" : percent(text));
			} else {
				InputUI ui = findUI(name);
				// A name matching no field gets null.
				params.put(name, ui == null ? null : ui.getValue());
			}
		}
		return query;
	}

	private InputUI findUI(String id) {
		// A copy, so adding the form table's fields leaves uis unchanged.
		List all = new ArrayList(uis);
		if (getFormTable() != null)
			all.addAll(getFormTable().getInputUIs());
		for (Iterator i = all.iterator(); i.hasNext();) {
			Object ui = i.next();
			if (ui instanceof InputUI && id.equals(((InputUI) ui).getId()))
				return (InputUI) ui;
		}
		return null;
	}

	private String percent(String text) {
		if ("left".equals(percentSignPosition))
			return "%" + text;
		if ("right".equals(percentSignPosition))
			return text + "%";
		// Any other setting, null included, puts % on both sides.
		return "%" + text + "%";
	}

	public String getHql() {
		return hql;
	}

	public void setHql(String hql) {
		this.hql = hql;
	}

	/** The titles of the grid's columns, comma separated, column 0 first. */
	public void setDisplayedTableHead(String heads) {
		this.heads = heads == null ? null : StringUtils.split(heads, ",");
	}

	/** Whether the text box takes a search text (typed, then Enter or the button). */
	public void setManualEditable(boolean manualEditable) {
		this.manualEditable = manualEditable;
	}

	public void setPercentSignPosition(String percentSignPosition) {
		this.percentSignPosition = percentSignPosition;
	}

	/** Whether each opening of the window searches anew (else it shows the last result). */
	public void setForceOverride(boolean forceOverride) {
		this.forceOverride = forceOverride;
	}

	/** More fields whose values the statement's ${id} may name, besides those of the form table. */
	public void setUis(List uis) {
		this.uis = uis == null ? new ArrayList() : uis;
	}

	/** Its UI configs are the window's own search fields, by id. */
	public void setRemoteUIConfig(RemoteUIConfig remoteUIConfig) {
		this.remoteUIConfig = remoteUIConfig;
	}

	/** The window: search fields, the grid of a page of rows, paging and the buttons. */
	private class Picker extends DialogBox {

		private final TextBox search = new TextBox();
		private final Map<String, TextBox> fields = new LinkedHashMap<String, TextBox>();
		private final FlexTable grid = new FlexTable();
		private final Label pageLabel = new Label();
		private List<RowData> pageRows;
		private final List<RowData> selected = new ArrayList<RowData>();
		private int page = 1;
		private int totalPage = 1;
		private int lastRow = -1;

		Picker() {
			// Not auto-hiding, and modal.
			super(false, true);
			setGlassEnabled(true);
			setText(toText(RemoteUI.this.getTitle()));
			KeyUpHandler enter = new KeyUpHandler() {
				public void onKeyUp(KeyUpEvent event) {
					if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER)
						query(1);
				}
			};
			HorizontalPanel searchBar = new HorizontalPanel();
			searchBar.setSpacing(3);
			searchBar.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
			search.addKeyUpHandler(enter);
			searchBar.add(search);
			// One search field per config, keyed by id; a ${id} naming one reads it before any
			// form field.
			if (remoteUIConfig != null)
				for (UIConfig config : remoteUIConfig.getUiConfigs()) {
					TextBox field = new TextBox();
					field.setVisibleLength(12);
					field.addKeyUpHandler(enter);
					fields.put(config.getId(), field);
					String title = config.getTitle() != null ? config.getTitle() : config.getId();
					searchBar.add(new Label(LocaleUtils.getTextWithoutException(title)));
					searchBar.add(field);
				}
			searchBar.add(new Button(text("query", "查询"), new ClickHandler() {
				public void onClick(ClickEvent event) {
					query(1);
				}
			}));

			grid.setWidth("100%");
			grid.setCellPadding(3);
			grid.setCellSpacing(0);
			grid.getElement().getStyle().setProperty("borderCollapse", "collapse");
			grid.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					Cell cell = grid.getCellForEvent(event);
					// Grid row 0 is the header, so grid row r+1 shows pageRows index r.
					if (cell != null && cell.getRowIndex() > 0)
						onRowClick(cell.getRowIndex() - 1);
				}
			});
			grid.addDoubleClickHandler(new DoubleClickHandler() {
				public void onDoubleClick(DoubleClickEvent event) {
					// Acts on the row the preceding click recorded; lastRow is reset after each
					// query.
					if (pageRows == null || lastRow < 0 || lastRow >= pageRows.size())
						return;
					RowData row = pageRows.get(lastRow);
					// The double click's own clicks may have toggled the row off in multiple mode,
					// so it is only added, leaving it chosen either way.
					if (!isSelected(row))
						selected.add(row);
					finish();
				}
			});
			ScrollPanel scroll = new ScrollPanel(grid);
			scroll.setSize("600px", "280px");

			HorizontalPanel pager = new HorizontalPanel();
			pager.setSpacing(3);
			pager.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
			pager.add(new Button(text("previousPage", "上一页"), new ClickHandler() {
				public void onClick(ClickEvent event) {
					if (page > 1)
						query(page - 1);
				}
			}));
			pager.add(pageLabel);
			pager.add(new Button(text("nextPage", "下一页"), new ClickHandler() {
				public void onClick(ClickEvent event) {
					if (page < totalPage)
						query(page + 1);
				}
			}));

			HorizontalPanel buttons = new HorizontalPanel();
			buttons.setSpacing(3);
			buttons.add(new Button(text("ok", "确定"), new ClickHandler() {
				public void onClick(ClickEvent event) {
					finish();
				}
			}));
			buttons.add(new Button(text("clear", "清空"), new ClickHandler() {
				public void onClick(ClickEvent event) {
					hide();
					// Clear chooses nothing and notifies the listeners, in both modes.
					choose(new RowData[0]);
				}
			}));
			buttons.add(new Button(text("cancel", "取消"), new ClickHandler() {
				public void onClick(ClickEvent event) {
					hide();
				}
			}));

			VerticalPanel content = new VerticalPanel();
			content.setSpacing(3);
			content.add(searchBar);
			content.add(scroll);
			content.add(pager);
			content.add(buttons);
			setWidget(content);
		}

		void open(String typed) {
			setText(toText(RemoteUI.this.getTitle()));
			// The selection starts from the current choice, so rows chosen on other pages stay
			// chosen.
			selected.clear();
			for (int i = 0; i < rows.length; i++)
				selected.add(rows[i]);
			if (typed != null)
				search.setText(typed);
			// Shows the last result unless a search was typed, forceOverride is set or nothing has
			// been loaded yet.
			if (typed != null || forceOverride || pageRows == null)
				query(1);
			else
				render();
			center();
			search.setFocus(true);
		}

		void query(final int requested) {
			Map<String, Object> params = new HashMap<String, Object>();
			String query = prepare(params, search.getText().trim(), fields);
			TableConfig config = new TableConfig();
			config.setDataSourceType("hql");
			config.setHql(query);
			config.setParams(params);
			config.setCurrentPage(requested);
			config.setPagingNumberPer(PAGE_SIZE);
			AjaxServiceUtil.getQueryService().customRemoteQuery(query, config, params, new AsyncCallback() {
				public void onSuccess(Object result) {
					TableConfig answer = (TableConfig) result;
					// The server's page is used when it gives one, else the page asked for.
					page = answer.getCurrentPage() > 0 ? answer.getCurrentPage() : requested;
					// At least 1, so an empty result reads "1 / 1" and Next stays off.
					totalPage = Math.max(1, answer.getTotalPage());
					pageRows = answer.getTableRows() == null ? new ArrayList<RowData>() : answer.getTableRows();
					lastRow = -1;
					render();
				}

				public void onFailure(Throwable caught) {
					showError(caught);
				}
			});
		}

		void render() {
			grid.removeAllRows();
			grid.insertRow(0);
			List<Integer> columns = new ArrayList<Integer>();
			int count = 0;
			for (RowData row : pageRows)
				count = Math.max(count, row.getColumnValues().size());
			if (heads != null)
				count = Math.max(count, heads.length);
			// With titles, a column shows only when its title is not blank; without titles, every
			// column shows.
			for (int c = 0; c < count; c++)
				if (heads == null || c < heads.length && heads[c].trim().length() > 0)
					columns.add(Integer.valueOf(c));
			for (int i = 0; i < columns.size(); i++) {
				int c = columns.get(i).intValue();
				// Grid column i shows source column c.
				grid.setText(0, i, heads == null ? "" : heads[c].trim());
			}
			grid.getRowFormatter().getElement(0).getStyle().setBackgroundColor("#e8eef7");
			grid.getRowFormatter().getElement(0).getStyle().setProperty("fontWeight", "bold");
			for (int r = 0; r < pageRows.size(); r++) {
				List<Object> values = displayColumns(pageRows.get(r));
				for (int i = 0; i < columns.size(); i++) {
					int c = columns.get(i).intValue();
					// Column 0 is the running row number: page 3, row 0 shows 21.
					String text = c == 0 ? String.valueOf((page - 1) * PAGE_SIZE + r + 1)
							: c < values.size() ? toText(values.get(c)) : "";
					grid.setText(r + 1, i, text);
				}
				grid.getRowFormatter().getElement(r + 1).getStyle().setProperty("cursor", "pointer");
				grid.getRowFormatter().getElement(r + 1).getStyle().setProperty("borderBottom", "1px solid #e0e0e0");
				highlight(r);
			}
			pageLabel.setText(page + " / " + totalPage);
		}

		private void highlight(int r) {
			grid.getRowFormatter().getElement(r + 1).getStyle()
					.setBackgroundColor(isSelected(pageRows.get(r)) ? SELECTED_COLOR : "");
		}

		private void onRowClick(int r) {
			lastRow = r;
			RowData row = pageRows.get(r);
			if (multiple) {
				// In multiple mode a click toggles the row.
				if (!unselect(row))
					selected.add(row);
			} else {
				selected.clear();
				selected.add(row);
			}
			for (int i = 0; i < pageRows.size(); i++)
				highlight(i);
		}

		private boolean isSelected(RowData row) {
			for (RowData chosen : selected)
				if (sameId(chosen, row))
					return true;
			return false;
		}

		private boolean unselect(RowData row) {
			for (Iterator<RowData> i = selected.iterator(); i.hasNext();)
				if (sameId(i.next(), row)) {
					i.remove();
					return true;
				}
			return false;
		}

		private void finish() {
			// A single choice needs a row; in multiple mode, none chosen clears the choice.
			if (!multiple && selected.isEmpty())
				return;
			hide();
			choose(selected.toArray(new RowData[selected.size()]));
		}
	}
}
