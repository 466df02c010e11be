// Stands in for the GWT-Ext ToolbarTextItem: a piece of text (HTML) in a toolbar.
package com.gwtext.client.widgets;

import com.google.gwt.user.client.ui.HTML;

public class ToolbarTextItem extends Component {

    public ToolbarTextItem(String text) {
        initWidget(new HTML(text));
        setStyleName("gx-tb-text");
    }
}
