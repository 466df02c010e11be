package com.dev.energy.client.template;

import java.util.HashMap;
import java.util.Map;

import com.dev.energy.client.ApplicationWindow;
import com.dev.energy.client.config.page.ButtonConfig;
import com.dev.energy.client.context.ConfigContext;
import com.dev.energy.client.rpc.AjaxServiceUtil;
import com.dev.energy.client.rpc.AsyncCallBackAdapter;
import com.dev.energy.client.ui.page.ICommitPage;
import com.dev.energy.client.ui.table.ButtonBar;
import com.dev.energy.client.ui.table.FormTable;
import com.dev.energy.client.utils.LocaleUtils;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;

/**
 * The generic popup of a configuration: a form of its fields, filled from the server when it
 * opens for a record (the parameter "id"), and its buttons, whose calls get the opener's
 * parameters, what the opener commits (ICommitPage) and the form's values; a successful call closes the window and reloads the opener.
 */
public class ConfigPopupPage extends BaseCustomPopupTemplate {

	private transient FormTable form;
	private transient FormPanel uploadForm;

	public void draw(VerticalPanel content) {
		if (pageConfig.getDescription() != null)
			content.add(new Label(pageConfig.getDescription()));
		// Two fields to a row, where the tab page puts four.
		form = ConfigMaintainPage.form(pageConfig.getFormUIs(), 2);
		// The form always sits in an upload form; it is posted only when a file is chosen.
		uploadForm = ConfigMaintainPage.uploadForm(pageConfig, form);
		content.add(uploadForm);
		ButtonBar buttons = new ButtonBar();
		for (final ButtonConfig button : pageConfig.getButtons())
			buttons.addLeftWidget(new Button(button.getTitle(), new ClickHandler() {
				public void onClick(ClickEvent event) {
					onButton(button);
				}
			}));
		content.add(buttons);
	}

	/** Fills the form with the values the server reads for the parameters (a record's id). */
	public void initData() {
		// Without a record id or a load method there is nothing to read, and the fields keep their
		// defaults.
		if (params.get("id") == null && pageConfig.getLoadMethod() == null)
			return;
		new AsyncCallBackAdapter() {
			protected void exec() {
				// The empty button id marks this call as the one that reads the values; a button
				// passes its own id.
				AjaxServiceUtil.initialAsyncService(ConfigContext.DEFAULT).commit(pageConfig.getId(), "", params, this);
			}

			public void onSuccess() {
				form.initInputUI((Map) result, null);
			}
		}.exec("");
	}

	private void onButton(ButtonConfig button) {
		if ("close".equals(button.getAction())) {
			hide();
			return;
		}
		if ("popup".equals(button.getAction())) {
			// A copy, so the new popup's changes leave this popup's params as they are.
			ConfigMaintainPage.openPopup(button.getTarget(), new HashMap(params), this);
			return;
		}
		// Checked before the confirmation, so nobody confirms a form that cannot be sent.
		String message = form.validate();
		if (message != null) {
			ApplicationWindow.getCurrentMessageLabel().setText(message + LocaleUtils.getText("must.input"));
			Window.alert(message + LocaleUtils.getText("must.input"));
			return;
		}
		if (button.getConfirm() != null && !Window.confirm(LocaleUtils.getText(button.getConfirm())))
			return;
		// Later values override earlier ones with the same key: the opener's params, then what the
		// opener commits, then the form's own values.
		Map values = new HashMap(params);
		if (getParent() instanceof ICommitPage)
			values.putAll(((ICommitPage) getParent()).getCommitData());
		values.putAll(form.getFormData());
		ConfigMaintainPage.commit(pageConfig.getId(), button, values,
				ConfigMaintainPage.hasFile(form) ? uploadForm : null, this);
	}
}
