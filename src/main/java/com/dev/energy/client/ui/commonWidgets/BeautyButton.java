package com.dev.energy.client.ui.commonWidgets;

import com.dev.energy.client.ui.ClickListener;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;

/**
 * The button of the custom pages: it tells framework ClickListeners of its clicks, with itself as
 * the sender.
 */
public class BeautyButton extends Button {

	public BeautyButton(String html) {
		super(html);
		addStyleName("energy-BeautyButton");
	}

	/**
	 * Each call adds one more handler; the listener gets the button as sender, not the click
	 * event.
	 */
	public void addClickListener(final ClickListener listener) {
		addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				listener.onClick(BeautyButton.this);
			}
		});
	}
}
