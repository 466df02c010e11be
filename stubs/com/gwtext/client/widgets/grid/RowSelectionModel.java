// Stands in for the GWT-Ext RowSelectionModel: row selection by click, Ctrl/Cmd-click (toggle) and
// Shift-click (range), or single-row only; cleared when the store loads.
package com.gwtext.client.widgets.grid;

import com.gwtext.client.data.Record;

import java.util.ArrayList;
import java.util.List;

public class RowSelectionModel {

    private final boolean singleSelect;
    private final List<Record> selected = new ArrayList<Record>();
    private GridPanel grid;
    private int anchor = -1;

    public RowSelectionModel() {
        this(false);
    }

    public RowSelectionModel(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    void bind(GridPanel grid) {
        this.grid = grid;
    }

    private Record[] rows() {
        return grid == null || grid.getStore() == null ? new Record[0] : grid.getStore().getRecords();
    }

    /**
     * Only the rows' selected class in the view is updated, unlike GWT-Ext, which fires
     * row-select, row-deselect and selection-change events to listeners.
     */
    private void changed() {
        if (grid != null) {
            grid.getView().showSelection();
        }
    }

    void storeLoaded() {
        selected.clear();
        anchor = -1;
    }

    boolean isSelected(int row) {
        Record[] rows = rows();
        return row >= 0 && row < rows.length && selected.contains(rows[row]);
    }

    void handleClick(int row, boolean toggle, boolean range) {
        Record[] rows = rows();
        if (row < 0 || row >= rows.length) {
            return;
        }
        if (singleSelect || (!toggle && !range) || (range && anchor < 0)) {
            selected.clear();
            selected.add(rows[row]);
            anchor = row;
        } else if (range) {
            selected.clear();
            for (int i = Math.min(anchor, row); i <= Math.max(anchor, row) && i < rows.length; i++) {
                selected.add(rows[i]);
            }
        } else if (!selected.remove(rows[row])) {
            selected.add(rows[row]);
            anchor = row;
        }
        changed();
    }

    public void clearSelections() {
        selected.clear();
        anchor = -1;
        changed();
    }

    public int getCount() {
        return getSelections().length;
    }

    /** The first selected record, or null. */
    public Record getSelected() {
        Record[] s = getSelections();
        return s.length == 0 ? null : s[0];
    }

    /** The selected records, in row order. */
    public Record[] getSelections() {
        List<Record> out = new ArrayList<Record>();
        Record[] rows = rows();
        for (int i = 0; i < rows.length; i++) {
            if (selected.contains(rows[i])) {
                out.add(rows[i]);
            }
        }
        return out.toArray(new Record[out.size()]);
    }

    public void selectAll() {
        if (singleSelect) {
            return;
        }
        selected.clear();
        Record[] rows = rows();
        for (int i = 0; i < rows.length; i++) {
            selected.add(rows[i]);
        }
        changed();
    }

    /** Selects only this row. */
    public void selectRow(int row) {
        selectRows(new int[] {row});
    }

    /** Selects only these rows. */
    public void selectRows(int[] rowIndexes) {
        selected.clear();
        Record[] rows = rows();
        for (int i = 0; i < rowIndexes.length; i++) {
            int r = rowIndexes[i];
            if (r >= 0 && r < rows.length && !selected.contains(rows[r])) {
                selected.add(rows[r]);
                anchor = r;
            }
            if (singleSelect && !selected.isEmpty()) {
                break;
            }
        }
        changed();
    }
}
