// Stands in for the GWT-Ext menu Menu: a GWT PopupPanel listing BaseItems; getOrCreateJsObj().items.items
// holds the items' config objects in the order they were added.
package com.gwtext.client.widgets.menu;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.dom.client.Document;
import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.PopupPanel;

import java.util.ArrayList;
import java.util.List;

public class Menu {

    private static final List<Menu> shown = new ArrayList<Menu>();

    private final PopupPanel popup = new PopupPanel(true);
    private final FlowPanel list = new FlowPanel();
    private final List<BaseItem> entries = new ArrayList<BaseItem>();
    private JavaScriptObject jsObj;
    private boolean allowOtherMenus;

    public Menu() {
        popup.setWidget(list);
        popup.setStyleName("gx-menu");
        popup.addCloseHandler(new CloseHandler<PopupPanel>() {
            public void onClose(CloseEvent<PopupPanel> event) {
                shown.remove(Menu.this);
            }
        });
    }

    public void addItem(BaseItem item) {
        entries.add(item);
        item.attachTo(this);
        item.syncText();
        list.add(item);
        push(getOrCreateJsObj(), item.config);
    }

    public JavaScriptObject getOrCreateJsObj() {
        if (jsObj == null) {
            jsObj = newJsObj();
        }
        return jsObj;
    }

    private static native JavaScriptObject newJsObj() /*-{
        return {items: {items: []}};
    }-*/;

    private static native void push(JavaScriptObject menu, JavaScriptObject config) /*-{
        menu.items.items.push(config);
    }-*/;

    /** When false (the default) showing this menu closes the other open menus. */
    public void setAllowOtherMenus(boolean allowOtherMenus) {
        this.allowOtherMenus = allowOtherMenus;
    }

    /** Shows the menu at page coordinates {x, y}. */
    public void showAt(int[] xy) {
        showAt(xy[0], xy[1]);
    }

    /** Shows the menu at page coordinates, moved left/up if it would leave the browser window. */
    public void showAt(final int x, final int y) {
        if (!allowOtherMenus) {
            for (Menu m : new ArrayList<Menu>(shown)) {
                if (m != this) {
                    m.hide();
                }
            }
        }
        for (BaseItem item : entries) {
            item.syncText();
        }
        popup.setPopupPositionAndShow(new PopupPanel.PositionCallback() {
            public void setPosition(int width, int height) {
                Document d = Document.get();
                int right = d.getScrollLeft() + d.getClientWidth();
                int bottom = d.getScrollTop() + d.getClientHeight();
                int left = x + width > right ? Math.max(d.getScrollLeft(), right - width) : x;
                int top = y + height > bottom ? Math.max(d.getScrollTop(), bottom - height) : y;
                popup.setPopupPosition(left, top);
            }
        });
        if (!shown.contains(this)) {
            shown.add(this);
        }
    }

    public void hide() {
        popup.hide();
        shown.remove(this);
    }
}
