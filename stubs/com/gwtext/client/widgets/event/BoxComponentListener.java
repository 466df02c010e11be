// Stands in for the GWT-Ext BoxComponentListener; the project's own listener interfaces extend it.
package com.gwtext.client.widgets.event;

public interface BoxComponentListener {
}
