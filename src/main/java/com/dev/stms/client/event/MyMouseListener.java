package com.dev.stms.client.event;

import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.EventListener;
import com.google.gwt.user.client.ui.Widget;

/**
 * Listener whose single callback receives both the sending widget and the raw browser event.
 */
public interface MyMouseListener extends EventListener {
	  /**
	   * Fired when a context menu is requested.
	   */
	  void onContextMenu(Widget sender, Event event);

}
