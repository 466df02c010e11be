// Stands in for the GWT-Ext ArrayReader: turns rows of an Object[][] into records, column i being field i.
package com.gwtext.client.data;

import java.util.ArrayList;
import java.util.List;

public class ArrayReader {

    private final RecordDef recordDef;

    /** idIndex is accepted for compatibility; records are told apart by identity here. */
    public ArrayReader(int idIndex, RecordDef recordDef) {
        this.recordDef = recordDef;
    }

    List<Record> read(Object[][] rows) {
        List<Record> out = new ArrayList<Record>();
        if (rows == null) {
            return out;
        }
        FieldDef[] defs = recordDef.getFieldDefs();
        String[] names = recordDef.getFieldNames();
        for (int r = 0; r < rows.length; r++) {
            Object[] row = rows[r];
            Object[] values = new Object[defs.length];
            for (int i = 0; i < defs.length; i++) {
                values[i] = defs[i].convert(row != null && i < row.length ? row[i] : null);
            }
            out.add(new Record(names, values));
        }
        return out;
    }
}
