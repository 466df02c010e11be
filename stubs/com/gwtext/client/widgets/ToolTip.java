// Stands in for the GWT-Ext ToolTip: shows its text as the browser tooltip (title) of the target.
package com.gwtext.client.widgets;

import com.google.gwt.dom.client.Element;

public class ToolTip {

    private final String text;

    public ToolTip(String text) {
        this.text = text;
    }

    public void applyTo(Component component) {
        if (component != null) {
            applyTo(component.getElement());
        }
    }

    public void applyTo(Element element) {
        if (element != null) {
            // Ext shows its own floating tip instead.
            element.setTitle(text);
        }
    }
}
