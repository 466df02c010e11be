/*
 * Builds a generic maintenance page from its PageConfig. The page has an optional query form with
 * query and reset buttons, an input form wrapped in an upload form, a bar of configured buttons,
 * and a paged, sortable grid filled by scrollableQuery. The grid's TableConfig is both the request
 * and the reply of each query, so the paging and sort state live in it. A button checks the row
 * selection and may ask for confirmation. It then opens a popup, exports, or commits through the
 * static helpers, which ConfigPopupPage reuses.
 */
package com.dev.energy.client.template;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dev.energy.client.ApplicationWindow;
import com.dev.energy.client.config.page.ButtonConfig;
import com.dev.energy.client.config.page.ColumnProperty;
import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.config.page.TableConfig;
import com.dev.energy.client.config.page.UIConfig;
import com.dev.energy.client.context.ConfigContext;
import com.dev.energy.client.rpc.AjaxServiceUtil;
import com.dev.energy.client.rpc.AsyncCallBackAdapter;
import com.dev.energy.client.rpc.CatchPageConfigAsync;
import com.dev.energy.client.ui.AbstractUI;
import com.dev.energy.client.ui.FileUI;
import com.dev.energy.client.ui.InputUI;
import com.dev.energy.client.ui.UIFactory;
import com.dev.energy.client.ui.table.ButtonBar;
import com.dev.energy.client.ui.table.FormTable;
import com.dev.energy.client.ui.table.RowData;
import com.dev.energy.client.utils.LocaleUtils;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.http.client.URL;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * The generic page of a configuration in a tab: the query fields, the input fields its buttons
 * read (files among them), the buttons, and the grid with paging, sorting by a column's title and
 * rows chosen by their check boxes (a row's first value is its id, unless the table says which); a
 * column with a formatter shows the HTML it makes.
 */
public class ConfigMaintainPage extends BaseCustomMaintainTemplate {

	private transient FormTable queryForm;
	private transient FormTable inputForm;
	private transient FormPanel uploadForm;
	/**
	 * Holds the grid's query state. Each reply of scrollableQuery replaces it, so it holds the
	 * rows currently shown.
	 */
	private transient TableConfig table;
	private transient FlexTable grid;
	private transient Label pageInfo;
	/**
	 * Holds one check box per shown row, in the order of table.getTableRows(). selectedIds relies
	 * on that order to map a box to its row.
	 */
	private transient List<CheckBox> checks = new ArrayList<CheckBox>();

	public void draw(VerticalPanel panel) {
		// The base draw keeps the panel and runs init and customerizedInit before any widget here
		// is built.
		super.draw(panel);
		panel.setSpacing(4);
		if (pageConfig.getDescription() != null)
			panel.add(new Label(pageConfig.getDescription()));
		if (!pageConfig.getQueryUIs().isEmpty()) {
			queryForm = form(pageConfig.getQueryUIs(), 4);
			HorizontalPanel query = new HorizontalPanel();
			query.add(queryForm.getForm());
			query.add(new Button(LocaleUtils.getText("query"), new ClickHandler() {
				public void onClick(ClickEvent event) {
					// A new query restarts at the first page; reload then reads the query fields
					// again.
					table.setCurrentPage(1);
					reload();
				}
			}));
			query.add(new Button(LocaleUtils.getText("reset"), new ClickHandler() {
				public void onClick(ClickEvent event) {
					queryForm.resetInputWidgets();
				}
			}));
			panel.add(query);
		}
		if (!pageConfig.getFormUIs().isEmpty()) {
			inputForm = form(pageConfig.getFormUIs(), 4);
			uploadForm = uploadForm(pageConfig, inputForm);
			panel.add(uploadForm);
		}
		ButtonBar buttons = new ButtonBar();
		for (final ButtonConfig button : pageConfig.getButtons())
			buttons.addLeftWidget(new Button(button.getTitle(), new ClickHandler() {
				public void onClick(ClickEvent event) {
					onButton(button);
				}
			}));
		panel.add(buttons);
		if (pageConfig.getTableConfig() != null) {
			table = pageConfig.getTableConfig();
			grid = new FlexTable();
			grid.setStyleName("energy-grid");
			grid.setCellSpacing(0);
			pageInfo = new Label();
			panel.add(pager());
			ScrollPanel scroll = new ScrollPanel(grid);
			// The scroll area takes the window size less fixed margins, measured once when the
			// page is drawn.
			scroll.setSize(Window.getClientWidth() - 220 + "px", Window.getClientHeight() - 260 + "px");
			panel.add(scroll);
			// The first query is made as soon as the grid exists.
			reload();
		}
	}

	/** The form of the fields; a field without a row of its own takes the next place, perRow in a row. */
	static FormTable form(List<UIConfig> configs, int perRow) {
		FormTable form = new FormTable();
		int place = 0;
		for (UIConfig config : configs) {
			AbstractUI ui = (AbstractUI) UIFactory.create(config);
			// Hidden fields go into the form without a place, and a negative row means automatic
			// placing. With perRow 4, the sixth automatic field (place 5) goes to row 1, column 1.
			// Fields with their own row do not advance place.
			if (UIConfig.HIDDEN.equals(config.getType()))
				ui.addToTable(form);
			else if (config.getRow() < 0)
				ui.addToTable(form, place / perRow, place++ % perRow);
			else
				ui.addToTable(form, config.getRow(), config.getColumn());
		}
		return form;
	}

	/** A form around the input fields that posts the chosen files to the upload servlet. */
	static FormPanel uploadForm(PageConfig config, FormTable form) {
		FormPanel upload = new FormPanel();
		// Multipart POST is what file inputs need to send their contents.
		upload.setEncoding(FormPanel.ENCODING_MULTIPART);
		upload.setMethod(FormPanel.METHOD_POST);
		// The page id is encoded as a query value, so any characters in it survive in the URL.
		upload.setAction(GWT.getHostPageBaseURL() + "fileUpload?pageId=" + URL.encodeQueryString(config.getId()));
		// The form table becomes the form panel's only child, so the form panel is the widget
		// added to the page.
		upload.setWidget(form.getForm());
		return upload;
	}

	static boolean hasFile(FormTable form) {
		// A null form, as on a page without input fields, has no file.
		if (form != null)
			for (Object ui : form.getInputUIs())
				if (ui instanceof FileUI && ((FileUI) ui).getValue() != null)
					return true;
		return false;
	}

	private Widget pager() {
		HorizontalPanel pager = new HorizontalPanel();
		pager.setSpacing(4);
		// Step codes: 0 is the first page, 2 the last page, and -1 and 1 move one page back or
		// forward.
		pager.add(pageButton("|<", 0));
		pager.add(pageButton("<", -1));
		pager.add(pageButton(">", 1));
		pager.add(pageButton(">|", 2));
		pager.add(pageInfo);
		return pager;
	}

	private Button pageButton(String text, final int step) {
		return new Button(text, new ClickHandler() {
			public void onClick(ClickEvent event) {
				int page = step == 0 ? 1 : step == 2 ? table.getTotalPage() : table.getCurrentPage() + step;
				// With 5 pages and page 5 shown, '>' gives 6 and is ignored. Math.max keeps page 1
				// in range when the table has no pages. Choosing the current page does nothing.
				if (page >= 1 && page <= Math.max(1, table.getTotalPage()) && page != table.getCurrentPage()) {
					table.setCurrentPage(page);
					reload();
				}
			}
		});
	}

	/** Queries the grid again with the query fields. */
	public void reload() {
		// A page without a grid keeps table null and has nothing to query.
		if (table == null)
			return;
		// Each reply replaces table, so the next call sends the paging and sorting that reply
		// holds. A failure only shows its message.
		AjaxServiceUtil.getQueryService().scrollableQuery(table, queryParams(queryForm), new AsyncCallback() {
			public void onSuccess(Object result) {
				table = (TableConfig) result;
				showRows();
			}

			public void onFailure(Throwable caught) {
				ApplicationWindow.getCurrentMessageLabel().setText(caught.getMessage());
			}
		});
	}

	/** The values of the query fields that are filled; texts match wherever they occur. */
	static Map queryParams(FormTable form) {
		Map params = new HashMap();
		if (form == null)
			return params;
		for (Object o : form.getInputUIs()) {
			InputUI ui = (InputUI) o;
			Object value = ui.getQueryValue();
			// Null and empty values are left out, so an unfilled field does not restrict the
			// query.
			if (value == null || "".equals(value))
				continue;
			if (ui instanceof com.dev.energy.client.ui.TextUI)
				value = "%" + value + "%";
			params.put(ui.getId(), value);
		}
		return params;
	}

	private void showRows() {
		// The grid and the check list are rebuilt together. Index i of checks therefore stays grid
		// row i + 1 and table row i.
		grid.removeAllRows();
		checks.clear();
		final CheckBox all = new CheckBox();
		all.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The header box sets every row box to its own state; ticking row boxes does not
				// update the header box.
				for (CheckBox check : checks)
					check.setValue(all.getValue());
			}
		});
		grid.setWidget(0, 0, all);
		int column = 1;
		for (final ColumnProperty property : table.getColumnProperties()) {
			// Hidden columns get neither a header nor cells, so the grid counts only visible
			// columns after column 0, which holds the check boxes.
			if (!property.isVisible())
				continue;
			Label title = new Label(property.getTitle());
			if (property.getSort() != null) {
				title.addStyleName("energy-sortable");
				title.addClickHandler(new ClickHandler() {
					public void onClick(ClickEvent event) {
						String asc = " ORDER BY " + property.getSort();
						// The first click sorts ascending. A second click on the same column,
						// whose clause is then current, sorts descending. Any other state,
						// descending included, goes back to ascending.
						table.setSortHql(asc.equals(table.getSortHql()) ? asc + " DESC" : asc);
						reload();
					}
				});
			}
			grid.setWidget(0, column++, title);
		}
		grid.getRowFormatter().setStyleName(0, "energy-grid-head");
		int row = 1;
		for (RowData data : table.getTableRows()) {
			CheckBox check = new CheckBox();
			checks.add(check);
			grid.setWidget(row, 0, check);
			column = 1;
			for (ColumnProperty property : table.getColumnProperties())
				if (property.isVisible()) {
					// Values are read by the column's value index, not by its position among the
					// visible columns.
					Object value = data.getDisplayColumnValues().get(property.getValueIndex());
					// A column with a format is set as HTML, so the markup its formatter made is
					// rendered; other columns are set as plain text.
					if (property.getFormat() != null)
						grid.setHTML(row, column++, value == null ? "" : value.toString());
					else
						grid.setText(row, column++, value == null ? "" : value.toString());
				}
			row++;
		}
		// In the page.info text, {0} is the current page, {1} the total pages and {2} the total
		// entries.
		pageInfo.setText(LocaleUtils.getText("page.info").replace("{0}", String.valueOf(table.getCurrentPage()))
				.replace("{1}", String.valueOf(table.getTotalPage())).replace("{2}", String.valueOf(table.getTotalEntry())));
	}

	private List<Long> selectedIds() {
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < checks.size(); i++)
			if (checks.get(i).getValue()) {
				// The id comes from the column at the table's id index. An id that is not a Long
				// is parsed from its text, so a non-numeric id throws NumberFormatException.
				Object id = table.getTableRows().get(i).getColumnValue(table.getIdIndex());
				ids.add(id instanceof Long ? (Long) id : Long.valueOf(id.toString()));
			}
		return ids;
	}

	private void onButton(final ButtonConfig button) {
		List<Long> ids = selectedIds();
		// 'one' needs exactly one chosen row and 'many' at least one. Any other selection setting,
		// null included, lets the button run with no rows chosen.
		if ("one".equals(button.getSelection()) && ids.size() != 1) {
			ApplicationWindow.getCurrentMessageLabel().setText(LocaleUtils.getText("select.one"));
			return;
		}
		if ("many".equals(button.getSelection()) && ids.isEmpty()) {
			ApplicationWindow.getCurrentMessageLabel().setText(LocaleUtils.getText("select.many"));
			return;
		}
		// The confirm setting is a text key, and cancelling stops the action.
		if (button.getConfirm() != null && !Window.confirm(LocaleUtils.getText(button.getConfirm())))
			return;
		if ("popup".equals(button.getAction())) {
			Map params = new HashMap();
			params.put("ids", ids);
			// A single chosen row also sends id, which ConfigPopupPage.initData uses to load that
			// record, and isEditPage.
			if (ids.size() == 1) {
				params.put("id", ids.get(0));
				params.put("isEditPage", Boolean.TRUE);
			}
			openPopup(button.getTarget(), params, this);
		} else if ("export".equals(button.getAction())) {
			export(ids);
		} else {
			// Any other action commits. It sends the query fields, the chosen ids and the
			// validated input fields together, and input values override query values with the
			// same key.
			final Map params = queryParams(queryForm);
			params.put("ids", ids);
			if (inputForm != null) {
				String message = inputForm.validate();
				if (message != null) {
					ApplicationWindow.getCurrentMessageLabel().setText(message + LocaleUtils.getText("must.input"));
					return;
				}
				params.putAll(inputForm.getFormData());
			}
			// The upload form is passed only when a file is chosen, so commit posts the files
			// first.
			commit(pageConfig.getId(), button, params, hasFile(inputForm) ? uploadForm : null, this);
		}
	}

	/** Opens the configured popup page with the parameters, above the page. */
	static void openPopup(String pageId, final Map params, final com.dev.energy.client.ui.page.IPage parent) {
		// The config arrives through a callback, so the popup is made there. show() comes before
		// initData() because show() runs draw(), which builds the form that initData fills.
		ApplicationWindow.context.getPageConfig(pageId, new CatchPageConfigAsync() {
			public void afterInvotion(PageConfig config) {
				com.dev.energy.client.ui.page.IPopupPage popup = config.createPage(params, parent);
				popup.show();
				popup.initData();
			}
		});
	}

	/**
	 * Calls the button's method, after posting the chosen files when there is an upload form, and
	 * shows what it answers: a text in the message line, rows in a window, a file to download.
	 * Then the page shows its data again.
	 */
	static void commit(final String pageId, final ButtonConfig button, final Map params, FormPanel upload,
			final com.dev.energy.client.ui.page.IPage page) {
		final AsyncCallBackAdapter call = new AsyncCallBackAdapter() {
			protected void exec() {
				AjaxServiceUtil.initialAsyncService(ConfigContext.DEFAULT).commit(pageId, button.getId(), params, this);
			}

			// A popup hides itself and reloads its parent. A page that is not a popup, or a popup
			// without a parent, reloads itself.
			public void onSuccess() {
				showResult((Map) result);
				if (page instanceof BaseCustomPopupTemplate)
					((BaseCustomPopupTemplate) page).hide();
				if (page instanceof BaseCustomPopupTemplate && ((BaseCustomPopupTemplate) page).getParent() != null)
					((BaseCustomPopupTemplate) page).getParent().reload();
				else
					page.reload();
			}
		};
		// Without files, the call goes out at once.
		if (upload == null) {
			call.exec("waiting");
			return;
		}
		// The handler removes itself on the first completion, so a later submit of the same form
		// does not repeat this call. The one-slot array lets the anonymous class reach its own
		// registration.
		final HandlerRegistration[] registration = new HandlerRegistration[1];
		registration[0] = upload.addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler() {
			public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
				registration[0].removeHandler();
				call.exec("waiting");
			}
		});
		// The server call is made only after the post completes.
		upload.submit();
	}

	static void showResult(Map result) {
		String text = (String) result.get("result");
		if (text != null) {
			Label label = ApplicationWindow.getCurrentMessageLabel();
			// The text is appended to any text already in the message line instead of replacing
			// it.
			label.setText(label.getText().length() == 0 ? text : label.getText() + " " + text);
		}
		if (result.get("download") != null)
			Window.open(GWT.getHostPageBaseURL() + result.get("download"), "_blank", "");
		List rows = (List) result.get("rows");
		if (rows != null) {
			// Rows go into a plain table without a header, with one cell per display value.
			FlexTable list = new FlexTable();
			list.setStyleName("energy-grid");
			for (int r = 0; r < rows.size(); r++) {
				List values = ((RowData) rows.get(r)).getDisplayColumnValues();
				for (int c = 0; c < values.size(); c++)
					list.setText(r, c, values.get(c) == null ? "" : values.get(c).toString());
			}
			// Auto-hide is on, so a click outside closes the result window.
			final DialogBox window = new DialogBox(true, false);
			window.setText(LocaleUtils.getText("result"));
			window.setWidget(new ScrollPanel(list));
			window.center();
		}
	}

	/** Opens the grid's rows (the chosen ones, or all the query finds) as an Excel file. */
	private void export(List<Long> ids) {
		StringBuilder url = new StringBuilder(GWT.getHostPageBaseURL()).append("exportGrid?pageId=")
				.append(URL.encodeQueryString(pageConfig.getId())).append("&dataSourceType=hql");
		if (!ids.isEmpty()) {
			StringBuilder list = new StringBuilder();
			for (Long id : ids)
				list.append(list.length() == 0 ? "" : ",").append(id);
			// Chosen ids go as a comma list ending in _s_; ids 3 and 7 give ids=3,7_s_. With no
			// rows chosen, the parameter is left out and only the query fields are sent.
			url.append("&ids=").append(list).append("_s_");
		}
		Map params = queryParams(queryForm);
		for (Object key : params.keySet()) {
			Object value = params.get(key);
			// Each value carries a type suffix: a date is sent as yyyy-MM-dd_t_, a Long with _l_,
			// a Double with _d_, a Boolean with _b_. Any other value goes as its text without a
			// suffix.
			String text = value instanceof Date ? DateTimeFormat.getFormat("yyyy-MM-dd").format((Date) value) + "_t_"
					: value instanceof Long ? value + "_l_" : value instanceof Double ? value + "_d_"
							: value instanceof Boolean ? value + "_b_" : value.toString();
			url.append("&").append(URL.encodeQueryString(key.toString())).append("=")
					.append(URL.encodeQueryString(URL.encodeQueryString(text)));
		}
		Window.open(url.toString(), "_blank", "");
	}
}
