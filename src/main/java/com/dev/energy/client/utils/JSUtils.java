package com.dev.energy.client.utils;

import com.google.gwt.dom.client.Element;

/**
 * Helpers that reach the browser directly.
 */
public class JSUtils {

	/** Keeps the browser's own context menu from opening over the element. */
	public static native void disableContextMenu(Element element) /*-{
		element.oncontextmenu = function() {
			return false;
		};
	}-*/;
}
