package com.dev.energy.client.ui.page;

import com.google.gwt.user.client.ui.VerticalPanel;

/**
 * A page that draws its own widgets into the panel the engine gives it.
 */
public interface ICommitPage extends IPage {

	void draw(VerticalPanel panel);
}
