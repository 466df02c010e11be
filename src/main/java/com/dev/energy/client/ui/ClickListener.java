package com.dev.energy.client.ui;

/**
 * Takes the clicks of a button of the framework; the sender is the button clicked.
 */
public interface ClickListener {

	void onClick(Object sender);
}
