/*
 * Menu item with an enable flag that is true unless the four-argument constructor sets it;
 * TableList.getMenuBar adds only items whose flag is set to the popup bar.
 */
package com.dev.stms.client.page.route;

public class MenuItem extends com.google.gwt.user.client.ui.MenuItem
{
    private boolean isEnable = true;

    public boolean isEnable()
    {
        return isEnable;
    }

    public void setEnable(boolean isEnable)
    {
        this.isEnable = isEnable;
    }



    public MenuItem(String text, boolean isHTML, MenuCommand cmd)
    {
        super(text, isHTML, cmd);
    }
    public MenuItem(String text, boolean isHTML, MenuCommand cmd,boolean defaultEnable)
    {
        this(text,isHTML,cmd);
        isEnable=defaultEnable;
    }
}
