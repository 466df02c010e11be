// Stands in for the GWT-Ext FormPanel: a Panel that shows each field added to it on a row behind its label.
package com.gwtext.client.widgets.form;

import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.widgets.Panel;

public class FormPanel extends Panel {

    public FormPanel() {
        setBorder(false);
    }

    @Override
    public void add(Widget widget) {
        if (widget instanceof Field && ((Field) widget).getFieldLabel() != null) {
            FlowPanel row = new FlowPanel();
            row.setStyleName("gx-form-row");
            HTML label = new HTML(((Field) widget).getFieldLabel() + ":");
            label.setStyleName("gx-form-label");
            row.add(label);
            row.add(widget);
            super.add(row);
        } else {
            super.add(widget);
        }
    }
}
