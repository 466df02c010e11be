// Stands in for the GWT-Ext BaseItemListenerAdapter: onClick is called when a menu item is clicked.
package com.gwtext.client.widgets.menu.event;

import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.menu.BaseItem;

public class BaseItemListenerAdapter {

    public void onClick(BaseItem item, EventObject e) {
    }
}
