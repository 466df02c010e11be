// Stands in for the GWT-Ext Record: one row of a store, values read and written by field name.
package com.gwtext.client.data;

public class Record {

    private final String[] fields;
    private final Object[] values;

    public Record(String[] fields, Object[] values) {
        this.fields = fields;
        this.values = values;
    }

    private int indexOf(String field) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].equals(field)) {
                return i;
            }
        }
        return -1;
    }

    public Object getAsObject(String field) {
        int i = indexOf(field);
        return i < 0 ? null : values[i];
    }

    public String getAsString(String field) {
        Object v = getAsObject(field);
        return v == null ? null : v.toString();
    }

    /** The value as an int: numbers are truncated, text is parsed, and null or bad text gives 0. */
    public int getAsInteger(String field) {
        Object v = getAsObject(field);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v == null) {
            return 0;
        }
        String s = v.toString().trim();
        if (s.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** The field names, in record definition order. */
    public String[] getFields() {
        String[] copy = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            copy[i] = fields[i];
        }
        return copy;
    }

    /** Sets a field's value (used by grid editors); unknown fields are ignored. */
    public void set(String field, Object value) {
        // Only the value changes here, unlike Ext's Record.set, which also marks the record dirty
        // and tells its store.
        int i = indexOf(field);
        if (i >= 0) {
            values[i] = value;
        }
    }
}
