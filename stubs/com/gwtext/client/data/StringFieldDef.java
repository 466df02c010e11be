// Stands in for the GWT-Ext StringFieldDef: a record field holding text (null stays null).
package com.gwtext.client.data;

public class StringFieldDef extends FieldDef {

    public StringFieldDef(String name) {
        super(name);
    }

    @Override
    Object convert(Object value) {
        return value == null ? null : value.toString();
    }
}
