// Stands in for the GWT-Ext VerticalLayout: children stacked one under the other.
package com.gwtext.client.widgets.layout;

import com.google.gwt.user.client.ui.FlowPanel;

public class VerticalLayout extends ContainerLayout {

    @Override
    public void setupContainer(FlowPanel body) {
        body.getElement().getStyle().setProperty("display", "block");
    }
}
