// Stands in for the GWT-Ext JavaScriptObjectHelper (only the helpers this project calls).
package com.gwtext.client.util;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArray;

public class JavaScriptObjectHelper {

    private JavaScriptObjectHelper() {
    }

    public static native String getAttribute(JavaScriptObject obj, String name) /*-{
        var v = obj[name];
        return v === undefined || v === null ? null : String(v);
    }-*/;

    public static native void setAttribute(JavaScriptObject obj, String name, String value) /*-{
        obj[name] = value;
    }-*/;

    public static native void setAttribute(JavaScriptObject obj, String name, JavaScriptObject value) /*-{
        obj[name] = value;
    }-*/;

    /** Copies a JavaScript array into a Java array. */
    public static JavaScriptObject[] toArray(JavaScriptObject array) {
        JsArray<JavaScriptObject> a = array.cast();
        JavaScriptObject[] out = new JavaScriptObject[a.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = a.get(i);
        }
        return out;
    }
}
