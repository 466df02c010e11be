// Stands in for the GWT-Ext RowLayout: children stacked in rows; a RowLayoutData height ("50%", "120px")
// fixes a row's share, rows without one share the rest.
package com.gwtext.client.widgets.layout;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

public class RowLayout extends ContainerLayout {

    @Override
    public void setupContainer(FlowPanel body) {
        body.addStyleName("gx-rows");
    }

    @Override
    public void addToContainer(FlowPanel body, Widget child, LayoutData data) {
        body.add(child);
        Style s = child.getElement().getStyle();
        String h = data instanceof RowLayoutData ? ((RowLayoutData) data).getHeight() : null;
        if (h != null && h.length() > 0) {
            if (h.endsWith("%") || h.endsWith("px")) {
                s.setProperty("flex", "0 0 " + h);
                s.setProperty("height", h);
            } else {
                s.setProperty("flex", "0 0 " + h + "px");
                s.setProperty("height", h + "px");
            }
            s.setProperty("minHeight", "0");
            s.setProperty("width", "100%");
            s.setProperty("boxSizing", "border-box");
        } else {
            fill(child);
        }
    }
}
