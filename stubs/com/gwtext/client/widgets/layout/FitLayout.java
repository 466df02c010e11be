// Stands in for the GWT-Ext FitLayout: the child fills the panel body.
package com.gwtext.client.widgets.layout;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

public class FitLayout extends ContainerLayout {

    @Override
    public void setupContainer(FlowPanel body) {
        body.addStyleName("gx-fit");
    }

    @Override
    public void addToContainer(FlowPanel body, Widget child, LayoutData data) {
        body.add(child);
        fill(child);
    }
}
