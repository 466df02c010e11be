// Stands in for the GWT-Ext ContainerLayout: how a Panel places its children in its body. The base
// stacks them as blocks; subclasses style the body (CSS flexbox) and the children.
package com.gwtext.client.widgets.layout;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

public abstract class ContainerLayout {

    /** Prepares a freshly cleared panel body. */
    public void setupContainer(FlowPanel body) {
    }

    /** Places one child in the body. */
    public void addToContainer(FlowPanel body, Widget child, LayoutData data) {
        body.add(child);
    }

    /** Lets a child of a flex column take the free height and the full width. */
    static void fill(Widget child) {
        Style s = child.getElement().getStyle();
        s.setProperty("flex", "1 1 auto");
        s.setProperty("minHeight", "0");
        s.setProperty("minWidth", "0");
        s.setProperty("width", "100%");
        s.setProperty("boxSizing", "border-box");
    }
}
