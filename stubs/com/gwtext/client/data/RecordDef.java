// Stands in for the GWT-Ext RecordDef: the ordered field list of the records of a store.
package com.gwtext.client.data;

public class RecordDef {

    private final FieldDef[] fields;

    public RecordDef(FieldDef[] fields) {
        this.fields = fields == null ? new FieldDef[0] : fields;
    }

    FieldDef[] getFieldDefs() {
        return fields;
    }

    String[] getFieldNames() {
        String[] names = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            names[i] = fields[i].getName();
        }
        return names;
    }
}
