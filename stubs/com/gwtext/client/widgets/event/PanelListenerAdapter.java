// Stands in for the GWT-Ext PanelListenerAdapter: doBeforeExpand is asked before a Panel expands.
package com.gwtext.client.widgets.event;

import com.gwtext.client.widgets.Panel;

public class PanelListenerAdapter {

    /** Return false to keep the panel collapsed. */
    public boolean doBeforeExpand(Panel panel, boolean animate) {
        return true;
    }
}
