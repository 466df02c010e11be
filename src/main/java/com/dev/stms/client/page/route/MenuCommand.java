/*
 * Base for right-click menu actions: execute runs the subclass's process, then hides the shared
 * context popup.
 */
package com.dev.stms.client.page.route;

import com.google.gwt.user.client.Command;

public abstract class MenuCommand implements Command
{

    protected TableList owner;
    public MenuCommand(TableList table)
    {
        owner = table;
    }
    public void execute()
    {
        process();
        MenuRightJsniContext.hide();
    }
    public abstract void process() ;
}
