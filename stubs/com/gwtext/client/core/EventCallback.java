// Stands in for the GWT-Ext EventCallback, rebuilt on plain GWT events.
package com.gwtext.client.core;

/** Callback for a DOM event, e.g. a key press in a text field. */
public interface EventCallback {
    void execute(EventObject e);
}
