// Stands in for the GWT-Ext Toolbar, rebuilt as a GWT FlowPanel laid out in a row.
package com.gwtext.client.widgets;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.widgets.form.Field;

public class Toolbar extends Component {

    private final FlowPanel bar = new FlowPanel();

    public Toolbar() {
        initWidget(bar);
        bar.setStyleName("gx-toolbar");
    }

    public void addItem(Widget item) {
        bar.add(item);
    }

    public void addField(Field field) {
        bar.add(field);
    }

    /** Pushes the following items to the right. */
    public void addFill() {
        bar.add(piece("gx-tb-fill", ""));
    }

    public void addSpacer() {
        bar.add(piece("gx-tb-spacer", ""));
    }

    public void addSeparator() {
        bar.add(piece("gx-tb-sep", ""));
    }

    static HTML piece(String style, String html) {
        HTML h = new HTML(html);
        h.setStyleName(style);
        return h;
    }

    static com.google.gwt.user.client.ui.Button tool(String glyph, String tip, ClickHandler handler) {
        com.google.gwt.user.client.ui.Button b = new com.google.gwt.user.client.ui.Button(glyph, handler);
        b.setTitle(tip);
        return b;
    }
}
