// Stands in for the GWT-Ext form Label: a piece of text (HTML) in a form.
package com.gwtext.client.widgets.form;

import com.google.gwt.user.client.ui.HTML;
import com.gwtext.client.widgets.Component;

public class Label extends Component {

    public Label(String text) {
        initWidget(new HTML(text));
        setStyleName("gx-label");
    }
}
