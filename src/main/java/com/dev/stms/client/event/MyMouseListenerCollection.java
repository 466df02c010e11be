/*
 * A list of context-menu listeners that can broadcast one widget event to every entry it holds.
 */
package com.dev.stms.client.event;

import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;

public class MyMouseListenerCollection extends ArrayList<MyMouseListener> {
	/**
	 * Calls onContextMenu on every listener in list order, passing the same sender and event to
	 * each.
	 */
	public void fireMouseWheelEvent(Widget sender, Event event) {
		for (MyMouseListener listener:this) {
			listener.onContextMenu(sender,event);
		}
	}
}
