// Stands in for the GWT-Ext BoxComponentListenerAdapter: empty base of the project's listener adapters.
package com.gwtext.client.widgets.event;

public class BoxComponentListenerAdapter implements BoxComponentListener {
}
