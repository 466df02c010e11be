/*
 * Replaces a widget's browser context menu with a GWT popup that holds a given MenuBar and opens
 * at the click point. addContextMenu installs a native handler that calls popupMenu. popupMenu
 * stores its popup in the static p, and hide later closes it, so only the most recent popup can be
 * reached.
 */
package com.dev.stms.client.page.route;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.Widget;

public class MenuRightJsniContext {

	public  static Widget addContextMenu(Widget w, MenuBar menuBar) {
	    oncontextmenu(w.getElement(), menuBar);
	    return w;
	  }

	  // Shows the given menu on right click instead of the browser's own context menu.
	  private static native void oncontextmenu(Element t, MenuBar menuBar) 
    /*-{
      t.oncontextmenu = function(e) {
      	@com.dev.stms.client.page.route.MenuRightJsniContext::popupMenu(Lcom/google/gwt/user/client/Event;Lcom/google/gwt/user/client/ui/MenuBar;)(
	   			e || $wnd.event, menuBar);
        return false;
      };
	 }-*/;
	 
	
	static transient public  PopupPanel p ;
	public static void hide()
	{
	    if (p!=null){
	        p.hide();
	    }
	}


	private static void popupMenu(final Event event,MenuBar menuBarIn) {
	    // A null bar, which getMenuBar returns when no item is enabled, shows nothing and leaves p
	    // unchanged; the native handler still returns false, so the browser menu stays suppressed.
	    if (menuBarIn == null){
	        return;
	    }
		final int x = DOM.eventGetClientX(event);
	    final int y = DOM.eventGetClientY(event);
	    // Auto-hide popup, so a click outside it closes it.
	    p = new PopupPanel(true) ;
	    p.setWidget(menuBarIn);
        p.setWidth("100px");
		p.setPopupPositionAndShow(new PopupPanel.PositionCallback() {
			public void setPosition(int offsetWidth, int offsetHeight) {
				int w = Window.getClientWidth();
				int h = Window.getClientHeight();
				p.setPopupPosition(x, y);
		      }
		    }); 
    }
	
}
