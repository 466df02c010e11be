// Stands in for the GWT-Ext Store: records loaded through a DataProxy and read by an ArrayReader.
package com.gwtext.client.data;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Command;
import com.gwtext.client.core.UrlParam;

import java.util.ArrayList;
import java.util.List;

public class Store {

    private final DataProxy proxy;
    private final ArrayReader reader;
    private List<Record> records = new ArrayList<Record>();
    private final List<Command> watchers = new ArrayList<Command>();
    private JavaScriptObject pending;
    private boolean loading;
    private int totalCount;
    private int lastStart;
    private int lastLimit;

    public Store(DataProxy proxy, ArrayReader reader) {
        this.proxy = proxy;
        this.reader = reader;
    }

    /** Loads again with the last start and limit (0 and 0 the first time). */
    public void load() {
        load(lastStart, lastLimit);
    }

    /** Asks the proxy for rows start..start+limit-1; watchers are told when it starts and ends. */
    public void load(int start, int limit) {
        lastStart = start;
        lastLimit = limit;
        loading = true;
        JavaScriptObject request = DataProxy.newRequest(this);
        pending = request;
        notifyWatchers();
        proxy.load(start, limit, null, null, request, new UrlParam[0]);
    }

    void onResponse(JavaScriptObject request, boolean success, int total, Object[][] data) {
        if (request != pending) {
            return;
        }
        pending = null;
        loading = false;
        if (success) {
            List<Record> read = reader.read(data);
            records = read;
            totalCount = Math.max(total, read.size());
        }
        notifyWatchers();
    }

    public int getCount() {
        return records.size();
    }

    public Record[] getRecords() {
        return records.toArray(new Record[records.size()]);
    }

    /** Total number of rows on the server side, as reported by the last load. */
    public int getTotalCount() {
        return totalCount;
    }

    public int getLastStart() {
        return lastStart;
    }

    public int getLastLimit() {
        return lastLimit;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Registers a command run when a load starts and when it ends (see isLoading). */
    public void addWatcher(Command watcher) {
        watchers.add(watcher);
    }

    private void notifyWatchers() {
        for (Command c : new ArrayList<Command>(watchers)) {
            c.execute();
        }
    }
}
