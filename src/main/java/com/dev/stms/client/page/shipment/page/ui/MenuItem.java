package com.dev.stms.client.page.shipment.page.ui;

import com.dev.energy.client.config.page.PageConfig;
import com.google.gwt.core.client.JavaScriptObject;
import com.gwtext.client.util.JavaScriptObjectHelper;

/**
 * A menu item backed by an Ext menu item. Its text, icon class and submenu are written into the
 * config object, and create builds the native item from that config. The static prototype starts
 * iconCls as null.
 */
public class MenuItem extends BaseSupportItem {

    private static JavaScriptObject configPrototype;

    static {
        init();
    }

    private native static void init()/*-{
        @com.dev.stms.client.page.shipment.page.ui.MenuItem::configPrototype = new Object();

        // iconCls	String	A CSS class that specifies a background image to use as the menu item icon.
        @com.dev.stms.client.page.shipment.page.ui.MenuItem::configPrototype['iconCls'] = null;
    }-*/;

    protected JavaScriptObject getConfigPrototype() {
        return configPrototype;
    }

    private Menu menu;

    public MenuItem() {
        super();
    }

    /**
     * The superclass constructor applies the permission filter before the text and submenu are
     * set. The submenu must not be null, because setMenu reads its native object.
     */
    public MenuItem(String name, PageConfig pageConfig, String text, Menu submenu) {
        super(name, pageConfig);
        setText(text);
        setMenu(submenu);
    }

    public MenuItem(JavaScriptObject jsObj) {
        super(jsObj);
    }

    protected native JavaScriptObject create(JavaScriptObject jsObj) /*-{
        return new $wnd.Ext.menu.Item(jsObj);
    }-*/;

    public void setIconCls(String iconCls) {
        JavaScriptObjectHelper.setAttribute(config, "iconCls", iconCls);
    }

    public String getIconCls() {
        return JavaScriptObjectHelper.getAttribute(config, "iconCls");
    }

    public void setText(String text) {
        JavaScriptObjectHelper.setAttribute(config, "text", text);
    }

    public String getText() {
        return JavaScriptObjectHelper.getAttribute(config, "text");
    }

    /**
     * Keeps the Java menu for getMenu and puts its native object, created if needed, into the
     * config under "menu".
     */
    public void setMenu(Menu menu) {
        this.menu = menu;
        JavaScriptObjectHelper.setAttribute(config, "menu", menu.getOrCreateJsObj());
    }

    public Menu getMenu() {
        return this.menu;
    }

}
