// Stands in for the GWT-Ext HorizontalLayout: children side by side, spacing pixels apart.
package com.gwtext.client.widgets.layout;

import com.google.gwt.user.client.ui.FlowPanel;

public class HorizontalLayout extends ContainerLayout {

    private final int spacing;

    public HorizontalLayout(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void setupContainer(FlowPanel body) {
        body.addStyleName("gx-hbox");
        body.getElement().getStyle().setProperty("gap", spacing + "px");
    }
}
