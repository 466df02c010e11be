// Stands in for the GWT-Ext GridPanel: a Panel showing a Store through a ColumnModel in a GridView, with
// row selection, row/cell listeners, a loading mask, and HTML5 dragging of the selected rows.
package com.gwtext.client.widgets.grid;

import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.data.Store;
import com.gwtext.client.dd.DragSource;
import com.gwtext.client.widgets.Panel;
import com.gwtext.client.widgets.grid.event.GridCellListenerAdapter;
import com.gwtext.client.widgets.grid.event.GridRowListenerAdapter;
import com.gwtext.client.widgets.layout.FitLayout;

import java.util.ArrayList;
import java.util.List;

public class GridPanel extends Panel {

    private final FlowPanel wrap = new FlowPanel();
    private final GridView view = new GridView(this);
    private final HTML mask = new HTML("&hellip;");
    private final List<GridRowListenerAdapter> rowListeners = new ArrayList<GridRowListenerAdapter>();
    private final List<GridCellListenerAdapter> cellListeners = new ArrayList<GridCellListenerAdapter>();
    private Store store;
    private ColumnModel columnModel;
    private RowSelectionModel selectionModel;
    private boolean loadMask;
    private boolean stripeRows;
    private boolean enableDragDrop;
    private String ddGroup;
    private DragSource dragSource;

    public GridPanel() {
        wrap.setStyleName("gx-grid-wrap");
        wrap.add(view);
        mask.setStyleName("gx-mask");
        mask.setVisible(false);
        wrap.add(mask);
        setLayout(new FitLayout());
        add(wrap);
    }

    FlowPanel getWrap() {
        return wrap;
    }

    public void setStore(final Store store) {
        this.store = store;
        store.addWatcher(new Command() {
            public void execute() {
                if (GridPanel.this.store == store) {
                    mask.setVisible(loadMask && store.isLoading());
                    if (!store.isLoading()) {
                        getSelectionModel().storeLoaded();
                        view.refresh();
                    }
                }
            }
        });
        getSelectionModel().storeLoaded();
        view.refresh();
    }

    public Store getStore() {
        return store;
    }

    public void setColumnModel(ColumnModel columnModel) {
        this.columnModel = columnModel;
        view.refresh();
    }

    ColumnModel getColumnModel() {
        return columnModel;
    }

    public void setSelectionModel(RowSelectionModel selectionModel) {
        this.selectionModel = selectionModel;
        selectionModel.bind(this);
        view.showSelection();
    }

    public RowSelectionModel getSelectionModel() {
        if (selectionModel == null) {
            setSelectionModel(new RowSelectionModel());
        }
        return selectionModel;
    }

    public GridView getView() {
        return view;
    }

    /** Greys the rows out while the store loads. */
    public void setLoadMask(boolean loadMask) {
        this.loadMask = loadMask;
    }

    public void setStripeRows(boolean stripeRows) {
        this.stripeRows = stripeRows;
        view.refresh();
    }

    boolean isStripeRows() {
        return stripeRows;
    }

    /** No-op: this grid has no column menu, so columns cannot be hidden anyway. */
    public void setEnableColumnHide(boolean enable) {
    }

    /** No-op: this grid has no header menu. */
    public void setEnableHdMenu(boolean enable) {
    }

    /** No-op: columns cannot be moved in this grid. */
    public void setEnableColumnMove(boolean enable) {
    }

    /** Lets the user drag the selected rows (HTML5 drag and drop) onto drop targets of the same dd group. */
    public void setEnableDragDrop(boolean enableDragDrop) {
        this.enableDragDrop = enableDragDrop;
        view.refresh();
    }

    boolean isEnableDragDrop() {
        return enableDragDrop;
    }

    public void setDdGroup(String ddGroup) {
        this.ddGroup = ddGroup;
        if (dragSource != null) {
            dragSource.setDdGroup(ddGroup);
        }
    }

    public void addGridRowListener(GridRowListenerAdapter listener) {
        rowListeners.add(listener);
    }

    public void addGridCellListener(GridCellListenerAdapter listener) {
        cellListeners.add(listener);
    }

    /**
     * Only cell listeners hear a click; row listeners get no onRowClick here, unlike GWT-Ext.
     */
    void rowClicked(int row, int col, NativeEvent ne) {
        getSelectionModel().handleClick(row, ne.getCtrlKey() || ne.getMetaKey(), ne.getShiftKey());
        if (col >= 0) {
            EventObject e = new EventObject(ne);
            for (GridCellListenerAdapter l : new ArrayList<GridCellListenerAdapter>(cellListeners)) {
                l.onCellClick(this, row, col, e);
            }
        }
    }

    /**
     * Only row listeners hear a double click; cell listeners get no onCellDblClick here, unlike
     * GWT-Ext.
     */
    void rowDoubleClicked(int row, int col, NativeEvent ne) {
        EventObject e = new EventObject(ne);
        for (GridRowListenerAdapter l : new ArrayList<GridRowListenerAdapter>(rowListeners)) {
            l.onRowDblClick(this, row, e);
        }
    }

    void rowContextMenu(int row, NativeEvent ne) {
        EventObject e = new EventObject(ne);
        for (GridRowListenerAdapter l : new ArrayList<GridRowListenerAdapter>(rowListeners)) {
            l.onRowContextMenu(this, row, e);
        }
    }

    /** A drag of an unselected row selects that row alone; a drag of a selected row takes the selection. */
    void dragStarted(int row) {
        RowSelectionModel sm = getSelectionModel();
        if (!sm.isSelected(row)) {
            sm.selectRow(row);
        }
        if (dragSource == null) {
            dragSource = new DragSource(this, ddGroup);
        }
        DragSource.startDrag(dragSource, new GridDragData(this, sm.getSelections()));
    }
}
