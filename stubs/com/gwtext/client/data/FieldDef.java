// Stands in for the GWT-Ext FieldDef: names one field of a record.
package com.gwtext.client.data;

public abstract class FieldDef {

    private final String name;

    protected FieldDef(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Converts a raw value read from the data array; the base keeps it as it is. */
    Object convert(Object value) {
        return value;
    }
}
