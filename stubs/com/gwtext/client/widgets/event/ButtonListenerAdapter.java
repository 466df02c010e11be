// Stands in for the GWT-Ext ButtonListenerAdapter: override onClick, called when the Button is clicked.
package com.gwtext.client.widgets.event;

import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.Button;

public class ButtonListenerAdapter {

    public void onClick(Button button, EventObject e) {
    }
}
