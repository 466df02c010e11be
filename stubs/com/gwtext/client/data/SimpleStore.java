// Stands in for the GWT-Ext SimpleStore: a store over an in-memory array with text fields.
package com.gwtext.client.data;

public class SimpleStore extends Store {

    public SimpleStore(String[] fields, Object[][] data) {
        super(new MemoryProxy(data), new ArrayReader(0, new RecordDef(defs(fields))));
    }

    private static FieldDef[] defs(String[] fields) {
        FieldDef[] defs = new FieldDef[fields.length];
        for (int i = 0; i < fields.length; i++) {
            defs[i] = new StringFieldDef(fields[i]);
        }
        return defs;
    }
}
