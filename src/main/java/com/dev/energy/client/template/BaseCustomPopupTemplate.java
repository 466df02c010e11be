/*
 * Base of popup pages shown in a dialog box. initPage stores the config, the opener's parameters
 * and the parent page. show() builds the dialog once: a close button above a panel that the
 * subclass fills through draw(). It then centers the dialog on every call. hide() only hides it,
 * so a later show() reuses the same content.
 */
package com.dev.energy.client.template;

import java.util.HashMap;
import java.util.Map;

import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.ui.page.IPage;
import com.dev.energy.client.ui.page.IPopupPage;
import com.dev.energy.client.utils.LocaleUtils;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.VerticalPanel;

/**
 * A page shown in a window: show() makes the window and lets the page draw into it; params are
 * those of the page that opened it, which getParent() answers.
 */
public abstract class BaseCustomPopupTemplate implements IPopupPage {

	protected Map params = new HashMap();

	protected PageConfig pageConfig;

	private transient IPage parent;

	private transient DialogBox window;

	public void initPage(PageConfig pageConfig, Map params, IPage parent) {
		this.pageConfig = pageConfig;
		// A null params keeps the empty map, so subclasses can read params without checking for
		// null.
		if (params != null)
			this.params = params;
		this.parent = parent;
	}

	public IPage getParent() {
		return parent;
	}

	public PageConfig getPageConfig() {
		return pageConfig;
	}

	public String getTitle() {
		return pageConfig == null ? "" : pageConfig.getTitle();
	}

	public abstract void draw(VerticalPanel content);

	public void show() {
		if (window == null) {
			// The dialog is built only on the first show, so draw() runs once per page object.
			// Auto-hide and modal are both off, and the glass covers the page behind it.
			window = new DialogBox(false, false);
			window.setGlassEnabled(true);
			window.setText(getTitle());
			VerticalPanel body = new VerticalPanel();
			// An alignment applies to the widgets added while it is set. The close button
			// therefore sits on the right, and the content added after the switch back sits on the
			// left.
			body.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
			body.add(new Button(LocaleUtils.getText("close"), new ClickHandler() {
				public void onClick(ClickEvent event) {
					hide();
				}
			}));
			body.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
			VerticalPanel content = new VerticalPanel();
			draw(content);
			body.add(content);
			window.setWidget(body);
		}
		window.center();
	}

	public void hide() {
		if (window != null)
			window.hide();
	}

	public void initData() {
	}

	public void reload() {
	}
}
