// Stands in for the GWT-Ext Ext helper class (only the static helpers this project calls).
package com.gwtext.client.core;

import com.google.gwt.user.client.Window;

public class Ext {

    private Ext() {
    }

    /** True on Internet Explorer (old MSIE or Trident engines). */
    public static boolean isIE() {
        String ua = Window.Navigator.getUserAgent();
        return ua != null && (ua.indexOf("MSIE ") >= 0 || ua.indexOf("Trident/") >= 0);
    }
}
