/*
 * A menu item that takes its permission state from a page config and carries a name and a flag
 * called enabled. filterPermission derives the flag and applies it at once through setDisabled.
 */
package com.dev.stms.client.page.shipment.page.ui;

import com.dev.energy.client.ApplicationWindow;
import com.dev.energy.client.config.page.CustomPageConfig;
import com.dev.energy.client.config.page.PageConfig;
import com.google.gwt.core.client.JavaScriptObject;
import com.gwtext.client.widgets.menu.BaseItem;

public class BaseSupportItem extends BaseItem {

    protected CustomPageConfig pageConfig;

    protected String name;

    protected Boolean enabled = new Boolean(false);

    /**
     * Read once when the class loads. A missing IS_ASH global parameter counts as false.
     */
    private static Boolean isAsh = Boolean.valueOf(ApplicationWindow.context.getGlobalParams().get("IS_ASH") == null ? "false" : ApplicationWindow.context.getGlobalParams().get("IS_ASH").toString());

    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BaseSupportItem() {
        super();
    }

    public BaseSupportItem(JavaScriptObject jsObj) {
        super(jsObj);
    }

    public BaseSupportItem(String name, PageConfig pageConfig) {
        this.name = name;
        this.pageConfig = (CustomPageConfig) pageConfig;
        filterPermission();
    }

    /**
     * Disables the item when asked to, or whenever the enabled flag is true. For a visible item,
     * enabled forces it hidden. Otherwise IS_ASH decides: true keeps it visible but greyed, and
     * false hides it.
     */
    public void setDisabled(boolean disabled) {
        if (disabled || enabled) {
            disable();
            Boolean flag = isAsh;
            if (enabled) {
                flag = false;
            }

            if (isVisible()) {
                setVisible(flag);
            }

        } else
            enable();
    }

    /**
     * With a config, an item whose name has no permission key entry gets enabled = true, and
     * setDisabled(true) then disables and hides it. A name that has an entry gets false and is
     * enabled. With no config, the item gets false and is enabled.
     */
    protected void filterPermission() {
        if (this.pageConfig == null) {
            this.enabled = new Boolean(false);
        } else {
            this.enabled = this.pageConfig.getPermissionButtonKey().get(this.name) == null;
        }
        setDisabled(this.enabled);
    }

    public BaseSupportItem(JavaScriptObject jsObj, String name, Boolean enabled) {
        super(jsObj);
        this.name = name;
        this.enabled = enabled;
    }

}
