// Stands in for the GWT-Ext menu BaseItem: a clickable Menu row whose text is in the JS object `config`; one
// built from the config of an existing item is a handle that forwards enable/disable/visibility to it.
package com.gwtext.client.widgets.menu;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.HTML;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.util.JavaScriptObjectHelper;
import com.gwtext.client.widgets.Component;
import com.gwtext.client.widgets.menu.event.BaseItemListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseItem extends Component {

    protected JavaScriptObject config;

    private final BaseItem peer;
    private final HTML row = new HTML();
    private final List<BaseItemListenerAdapter> listeners = new ArrayList<BaseItemListenerAdapter>();
    private Menu menu;

    public BaseItem() {
        this(JavaScriptObject.createObject());
    }

    public BaseItem(JavaScriptObject jsObj) {
        config = jsObj == null ? JavaScriptObject.createObject() : jsObj;
        BaseItem owner = itemOf(config);
        if (owner == null) {
            link(config, this);
        }
        peer = owner;
        initWidget(row);
        setStyleName("gx-menu-item");
        row.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                clicked(new EventObject(event.getNativeEvent()));
            }
        });
    }

    private static native BaseItem itemOf(JavaScriptObject config) /*-{
        return config.__gxItem ? config.__gxItem : null;
    }-*/;

    private static native void link(JavaScriptObject config, BaseItem item) /*-{
        config.__gxItem = item;
    }-*/;

    void attachTo(Menu menu) {
        this.menu = menu;
    }

    /** Shows the current text of the config. */
    void syncText() {
        String text = JavaScriptObjectHelper.getAttribute(config, "text");
        row.setHTML(text == null ? "" : text);
    }

    private void clicked(EventObject e) {
        if (isDisabled()) {
            return;
        }
        // The menu closes first and every listener always runs, with no way to cancel. In GWT-Ext
        // the click event fires first, a handler that returns false stops what follows, and the
        // menu closes only when the item's hideOnClick is set (the default).
        if (menu != null) {
            menu.hide();
        }
        for (BaseItemListenerAdapter l : new ArrayList<BaseItemListenerAdapter>(listeners)) {
            l.onClick(this, e);
        }
    }

    public void setText(String text) {
        JavaScriptObjectHelper.setAttribute(config, "text", text);
        syncText();
    }

    public String getText() {
        return JavaScriptObjectHelper.getAttribute(config, "text");
    }

    /** onClick of the listener runs when the enabled item is clicked (the menu closes first). */
    public void addListener(BaseItemListenerAdapter listener) {
        if (peer != null) {
            peer.addListener(listener);
        } else {
            listeners.add(listener);
        }
    }

    @Override
    public void disable() {
        if (peer != null) {
            peer.disable();
        } else {
            super.disable();
        }
    }

    @Override
    public void enable() {
        if (peer != null) {
            peer.enable();
        } else {
            super.enable();
        }
    }

    @Override
    public boolean isDisabled() {
        return peer != null ? peer.isDisabled() : super.isDisabled();
    }

    @Override
    public void setVisible(boolean visible) {
        if (peer != null) {
            peer.setVisible(visible);
        } else {
            super.setVisible(visible);
        }
    }

    @Override
    public boolean isVisible() {
        return peer != null ? peer.isVisible() : super.isVisible();
    }
}
