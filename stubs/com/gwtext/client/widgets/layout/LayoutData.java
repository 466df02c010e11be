// Stands in for the GWT-Ext LayoutData: base of the per-child data a layout reads (region, height...).
package com.gwtext.client.widgets.layout;

public abstract class LayoutData {
}
