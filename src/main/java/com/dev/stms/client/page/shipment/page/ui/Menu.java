package com.dev.stms.client.page.shipment.page.ui;

import com.google.gwt.core.client.JavaScriptObject;
import com.gwtext.client.util.JavaScriptObjectHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that records each item's name and enabled flag in two lists, in the order items are
 * added. getMenuItems rebuilds the items as BaseSupportItem wrappers around the native items.
 */
public class Menu extends com.gwtext.client.widgets.menu.Menu {

    protected List<Boolean> enableds = new ArrayList<Boolean>();

    protected List<String> names = new ArrayList<String>();

    /**
     * Pairs each native item with its recorded name and flag by position. This works only if every
     * item was added through addMenuItem. Otherwise the index lookups fall out of step or run past
     * the end of the lists.
     */
    public BaseSupportItem[] getMenuItems() {
        JavaScriptObject nativeArray = getItems(getOrCreateJsObj());
        return convertFromNativeBaseItemsArray(nativeArray);
    }

    /**
     * Reads the plain array held inside the native menu's items collection.
     */
    private native JavaScriptObject getItems(JavaScriptObject jsObj)/*-{
        return jsObj.items.items;
    }-*/;

    private BaseSupportItem[] convertFromNativeBaseItemsArray(JavaScriptObject nativeArray) {
        JavaScriptObject[] itemsj = JavaScriptObjectHelper.toArray(nativeArray);
        BaseSupportItem[] items = new BaseSupportItem[itemsj.length];
        JavaScriptObject item;
        for (int i = 0; i < itemsj.length; i++) {
            item = itemsj[i];
            items[i] = new BaseSupportItem(item, names.get(i), enableds.get(i));
        }
        return items;
    }

    public void addMenuItem(BaseSupportItem item) {
        enableds.add(item.isEnabled());
        names.add(item.getName());
        this.addItem(item);
    }

}
