// Stands in for the GWT-Ext RowLayoutData: the height of a row ("50%", "120px" or "120").
package com.gwtext.client.widgets.layout;

public class RowLayoutData extends LayoutData {

    private final String height;

    public RowLayoutData(String height) {
        this.height = height == null ? null : height.trim();
    }

    String getHeight() {
        return height;
    }
}
