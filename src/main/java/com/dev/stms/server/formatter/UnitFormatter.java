/*
 * Looks up the cell value among two key/value column pairs in the row, 9→10 and 11→12, and returns
 * the matching value.
 */
package com.dev.stms.server.formatter;

import com.dev.energy.server.format.Formatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnitFormatter implements Formatter {

    @Override
    public String format(String property, Object cellValue, List origenData, String referenceModel, String locale) {
        // The cell must be non-null. With no matching key, the result is null.
        return getUnitKeyAndValue(origenData).get(cellValue.toString());
    }

    protected Map<String, String> getUnitKeyAndValue(List data) {
        Map<String, String> datas = new HashMap<String, String>();
        datas.put(data.get(9).toString(), data.get(10).toString());
        // If columns 9 and 11 hold equal keys, this second put replaces the first.
        datas.put(data.get(11).toString(), data.get(12).toString());
        return datas;
    }

}
