package com.dev.energy.client.ui.page;

/**
 * A page shown in a window above the page that opened it.
 */
public interface IPopupPage extends IPage {

	/**
	 * Has to run before initData, which needs the widgets it makes.
	 */
	void show();

	void hide();

	/** Loads what the page shows; its widgets exist once show() has run. */
	void initData();
}
