// Stands in for the GWT-Ext DataProxy: base of the proxies a Store loads through. A subclass implements
// load(...) and hands the rows back, at once or later (e.g. from an RPC callback), with loadResponse(...).
package com.gwtext.client.data;

import com.google.gwt.core.client.JavaScriptObject;
import com.gwtext.client.core.UrlParam;

public abstract class DataProxy {

    /**
     * Loads rows start..start+limit-1. {@code request} identifies this load: pass it unchanged to
     * {@link #loadResponse}. sort and dir are null, baseParams is empty.
     */
    public abstract void load(int start, int limit, String sort, String dir, JavaScriptObject request,
                              UrlParam[] baseParams);

    /** Delivers the rows of a load to the store that asked; a response to an outdated load is ignored. */
    public void loadResponse(JavaScriptObject request, boolean success, int totalRecords, Object[][] data) {
        Store store = storeOf(request);
        if (store != null) {
            store.onResponse(request, success, totalRecords, data);
        }
    }

    static native JavaScriptObject newRequest(Store store) /*-{
        return {__gxStore: store};
    }-*/;

    private static native Store storeOf(JavaScriptObject request) /*-{
        return request && request.__gxStore ? request.__gxStore : null;
    }-*/;
}
