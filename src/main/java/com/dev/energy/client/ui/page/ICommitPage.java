package com.dev.energy.client.ui.page;

import java.util.Map;

import com.google.gwt.user.client.ui.VerticalPanel;

/**
 * A page that draws its own widgets into the panel the engine gives it, and hands the popups it
 * opens what their calls need of it (such as its chosen rows).
 */
public interface ICommitPage extends IPage {

	/**
	 * The panel belongs to the engine; the page adds its widgets to it.
	 */
	void draw(VerticalPanel panel);

	Map getCommitData();
}
