/*
 * Popup that lets a user pick a platform and switch the client session to it. draw builds a form
 * with a hidden user id and a platform list plus a switch button, then asks the
 * userPasswordManager service for the platforms of the user given in the userId parameter. The
 * returned rows are kept in platForms and copied into the list box in the same order, so a
 * selected index maps straight to a row. The button sends that row's id to a changePlatForm
 * endpoint, and a successful reply updates globals, tabs and the platform label and closes the
 * popup.
 */
package com.dev.stms.client.page;

import com.dev.energy.client.ApplicationWindow;
import com.dev.energy.client.context.ConfigContext;
import com.dev.energy.client.rpc.AjaxServiceUtil;
import com.dev.energy.client.rpc.AsyncCallBackAdapter;
import com.dev.energy.client.rpc.CommitServiceAsync;
import com.dev.energy.client.template.BaseCustomPopupTemplate;
import com.dev.energy.client.ui.ClickListener;
import com.dev.energy.client.ui.HiddenUI;
import com.dev.energy.client.ui.ListUI;
import com.dev.energy.client.ui.commonWidgets.BeautyButton;
import com.dev.energy.client.ui.table.FormTable;
import com.dev.energy.client.ui.table.RowData;
import com.dev.energy.client.utils.LocaleUtils;
import com.dev.stms.client.STMS;
import com.dev.stms.client.page.service.CustomService;
import com.dev.stms.client.page.service.CustomServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.IsSerializable;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.widgets.Panel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwichPlatFormPage extends BaseCustomPopupTemplate implements
		IsSerializable {

	transient FormTable formTable;

	transient HiddenUI userIdUI;

	transient ListUI platFormUI;

	/**
	 * Rows from the latest platform lookup, in list box order; null until the first reply arrives.
	 */
	private List platForms;

	transient SwitchButton switchButton;

	public void draw(VerticalPanel content) {
		content.setWidth("370px");
		content.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
		content.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
		content.add(getPagePanel());

		// Must come after getPagePanel, which creates userIdUI; the userId parameter has to be a
		// Long or the cast fails.
		userIdUI.setValue((Long) params.get("userId"));

		reloadFormData();

	}

	protected void reloadFormData() {
		// Declared final because the anonymous callback below reads it when it sends the request.
		final Map platParams = new HashMap();
		platParams.put("user.id", userIdUI.getValue());

		AsyncCallBackAdapter callBack = new AsyncCallBackAdapter() {

			protected void exec() {
				CommitServiceAsync serviceAsync = (CommitServiceAsync) AjaxServiceUtil
						.initialAsyncService(ConfigContext.DEFAULT);
				serviceAsync.executeCustom("userPasswordManager",
						"getPlatsForClient", platParams, this);

			}

			public void onSuccess() {
				Map resultParam = (Map) this.result;
				// Removes the energyMessageKey entry before the map is used to fill the controls.
				resultParam.remove("energyMessageKey");
				initAllControlKit(resultParam);

			}
		};
		callBack.exec("");

	}

	protected void initAllControlKit(Map map) {
		// Replaces the previous rows on every call; with no platForms.list entry the list stays
		// empty and the list box ends up cleared.
		platForms = new ArrayList();
		if (map.get("platForms.list") != null) {
			platForms.addAll((Collection) map.get("platForms.list"));
		}
		((ListBox) platFormUI.getInputWidget()).clear();
		// Column 0 is the Long id, stored as the item value; column 1 is the display text. Item i
		// therefore matches platForms row i, e.g. the third item shown is row 2.
		for (int i = 0; i < platForms.size(); i++) {
			Long key = (Long) ((RowData) platForms.get(i)).getColumnValue(0);
			String value = (String) ((RowData) platForms.get(i))
					.getColumnValue(1);
			((ListBox) platFormUI.getInputWidget()).addItem(value, key
					.toString());
		}
	}

	protected Widget getPagePanel() {
		Panel pagePanel = new Panel();
		formTable = new FormTable();
		initInputUIsInForm();
		pagePanel.add(formTable.getForm());
		// The SwitchButton constructor also stores itself in switchButton and registers itself as
		// its own click listener.
		pagePanel.add(new SwitchButton());
		return pagePanel;
	}

	protected void initInputUIsInForm() {
		initUserId();
		initPlatforms();
	}

	private void initPlatforms() {
		String hql = "";

		// The list starts without items; initAllControlKit fills it once the platform lookup
		// returns.
		platFormUI = makeListUI("platForms.list");
		platFormUI.setRow(1);
		platFormUI.setForceOverride(true);
		platFormUI.setForceSpace(false);
		platFormUI.setRequired(true);
		platFormUI.setHql(hql);
		platFormUI.setSpan(1);
		platFormUI.setWidth("300px");
		platFormUI.afterPropertySet();
		platFormUI.addToTable(formTable);

	}

	private void initUserId() {
		userIdUI = makeHiddenUI("user.id", false);
		userIdUI.addToTable(formTable);
	}

	private ListUI makeListUI(String id) {
		ListUI listUI = new ListUI();
		listUI.setId(id);
		listUI.setTitle(LocaleUtils.getText(id));
		return listUI;
	}

	public HiddenUI makeHiddenUI(String id, boolean reserve) {
		HiddenUI ui = new HiddenUI(id, reserve);
		return ui;
	}

	protected class SwitchButton extends BeautyButton implements ClickListener {
		SwitchButton() {
			super(LocaleUtils.getText("switchPlatForm"));
			this.setEnabled(true);
			switchButton = this;
			this.addClickListener(this);
		}

		public void onClick(Object sender) {
			// Relies on the list box order matching platForms, so the selected index picks the
			// matching row.
			int index = ((ListBox) platFormUI.getInputWidget())
					.getSelectedIndex();
			RowData rowData = (RowData) platForms.get(index);
			Object platformId = rowData.getColumnValue(0);
			CustomServiceAsync asyncService = (CustomServiceAsync) GWT.create(CustomService.class);
			ServiceDefTarget endpoint = (ServiceDefTarget) asyncService;
			// Builds the service entry point by appending the changePlatForm suffix to the module
			// base URL.
			String server = GWT.getModuleBaseURL()
					+ "*.changePlatForm";
			endpoint.setServiceEntryPoint(server);
			asyncService.switchPlatfrom((Long)platformId, new AsyncCallback<Map>(){

				@Override
				public void onFailure(Throwable caught) {
					// On failure the exception message goes to the application message label and
					// the popup stays open.
					ApplicationWindow.messageLabel.setText(caught.getMessage());
					
				}

				@Override
				public void onSuccess(Map result) {
					// The reply must carry a globals map and a platformName; both are read here
					// without a null check.
					ApplicationWindow.context.setGlobalParams((Map)result.get("globals"));
					// Drop the open tabs so pages are rebuilt for the newly chosen platform
					ApplicationWindow.tabPanelClear();
					// The label shows the localized current.platForm text followed directly by the
					// platform name.
					STMS.changePlatform.setText(LocaleUtils.getText("current.platForm")+result.get("platformName"));
					SwichPlatFormPage.this.hide();
					
				}}
			);
		}
	}

	/**
	 * Keys of the localized texts this page reads through LocaleUtils.getText.
	 */
	public List<String> getLocaleMessageKeys() {
		List<String> keys = new ArrayList<String>();
		keys.add("switchPlatForm");
		keys.add("platForms.list");
		keys.add("current.platForm");
		return keys;
	}

}
