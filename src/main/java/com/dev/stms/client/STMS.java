/*
 * Starts the client in two steps. Pages are registered synchronously, then the user's
 * configuration is fetched asynchronously, and only its success callback builds the window. The
 * config map supplies texts, global parameters, display info, the user id and the menu. start sets
 * the texts before any label reads them, so its order matters. A failed call leaves the page with
 * only the error message.
 */
package com.dev.stms.client;

import java.util.List;
import java.util.Map;

import com.dev.energy.client.ApplicationWindow;
import com.dev.energy.client.config.page.PageFactory;
import com.dev.energy.client.rpc.AjaxServiceUtil;
import com.dev.energy.client.ui.page.IPage;
import com.dev.energy.client.ui.table.RowData;
import com.dev.energy.client.utils.LocaleUtils;
import com.dev.stms.client.page.SwichPlatFormPage;
import com.dev.stms.client.page.monitor.MaintainOrderMonitorPage;
import com.dev.stms.client.page.monitor.ShowOrderDetailPage;
import com.dev.stms.client.page.route.EditCustomerRoutePage;
import com.dev.stms.client.page.shipment.page.MaintainShipmentPage;
import com.dev.stms.client.page.sign.SignImagePage;
import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Document;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;

/**
 * The entry point of the client: it registers the custom pages with the page engine, reads the
 * configuration of the signed-in user and shows the main window, with the current user and the
 * current platform in the header (a click on the platform opens the platform switch).
 */
public class STMS implements EntryPoint {

	/** The current platform in the header. */
	public static Label changePlatform = new Label();

	public void onModuleLoad() {
		// Registration runs before the config call, so the page keys exist by the time the menu
		// built in start is shown.
		registerPages();
		AjaxServiceUtil.getConfigService().getClientConfig(new AsyncCallback() {
			public void onSuccess(Object result) {
				start((Map) result);
			}

			public void onFailure(Throwable caught) {
				// On failure no window is built; the root panel shows only the error text.
				RootPanel.get().add(new Label(caught.getMessage()));
			}
		});
	}

	private void registerPages() {
		// Each key maps to a creator that returns a new page instance on every call.
		PageFactory.register("MaintainOrderMonitorPage", new PageFactory.Creator() {
			public IPage create() {
				return new MaintainOrderMonitorPage();
			}
		});
		PageFactory.register("ShowOrderDetailPage", new PageFactory.Creator() {
			public IPage create() {
				return new ShowOrderDetailPage();
			}
		});
		PageFactory.register("EditCustomerRoutePage", new PageFactory.Creator() {
			public IPage create() {
				return new EditCustomerRoutePage();
			}
		});
		PageFactory.register("SignImagePage", new PageFactory.Creator() {
			public IPage create() {
				return new SignImagePage();
			}
		});
		PageFactory.register("MaintainShipmentPage", new PageFactory.Creator() {
			public IPage create() {
				return new MaintainShipmentPage();
			}
		});
		PageFactory.register("SwichPlatFormPage", new PageFactory.Creator() {
			public IPage create() {
				return new SwichPlatFormPage();
			}
		});
	}

	private void start(final Map config) {
		// Texts must be set before any LocaleUtils.getText call below, such as the one for the
		// title.
		LocaleUtils.setTexts((Map) config.get("texts"));
		ApplicationWindow.context.setGlobalParams((Map) config.get("globals"));
		// If the host page has an element with id sessionInfo, it is removed before the header is
		// built.
		Element sessionInfo = Document.get().getElementById("sessionInfo");
		if (sessionInfo != null)
			sessionInfo.removeFromParent();
		HorizontalPanel header = new HorizontalPanel();
		header.setSpacing(8);
		header.add(new Label(LocaleUtils.getText("application.title")));
		// The config must hold displayInfo; its two keys give the user text and the platform text
		// of the header.
		Map displayInfo = (Map) config.get("displayInfo");
		header.add(new Label((String) displayInfo.get("userInfoInClient")));
		changePlatform.setText((String) displayInfo.get("otherInfoInClient"));
		changePlatform.setTitle(LocaleUtils.getText("switchPlatForm"));
		changePlatform.addStyleName("energy-link");
		// The handler keeps a reference to config, so at click time it passes the userId of the
		// configuration loaded here.
		changePlatform.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				Map params = new java.util.HashMap();
				params.put("userId", config.get("userId"));
				ApplicationWindow.openPage("swichPlatFormPage", params);
			}
		});
		header.add(changePlatform);
		// The header and the menu rows taken from the config go into the main window together.
		ApplicationWindow.show(header, (List<RowData>) config.get("menu"));
	}
}
