// Stands in for the GWT-Ext WindowListenerAdapter: onClose is called when a Window is closed.
package com.gwtext.client.widgets.event;

import com.gwtext.client.widgets.Panel;

public class WindowListenerAdapter extends PanelListenerAdapter {

    public void onClose(Panel panel) {
    }
}
