// Stands in for the GWT-Ext menu MenuItem. The project reaches only its static configPrototype (from JSNI).
package com.gwtext.client.widgets.menu;

import com.google.gwt.core.client.JavaScriptObject;

public class MenuItem extends BaseItem {

    /** Default settings of new items; an empty JS object here. */
    public static JavaScriptObject configPrototype = emptyObject();

    private static native JavaScriptObject emptyObject() /*-{
        return {};
    }-*/;

    public MenuItem() {
        super();
    }
}
