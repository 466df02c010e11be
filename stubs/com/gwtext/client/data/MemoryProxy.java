// Stands in for the GWT-Ext MemoryProxy: serves rows held in memory, all at once.
package com.gwtext.client.data;

import com.google.gwt.core.client.JavaScriptObject;
import com.gwtext.client.core.UrlParam;

public class MemoryProxy extends DataProxy {

    private final Object[][] data;

    public MemoryProxy(Object[][] data) {
        this.data = data == null ? new Object[0][] : data;
    }

    @Override
    public void load(int start, int limit, String sort, String dir, JavaScriptObject request,
                     UrlParam[] baseParams) {
        loadResponse(request, true, data.length, data);
    }
}
