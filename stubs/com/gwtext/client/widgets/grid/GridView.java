// Stands in for the GWT-Ext GridView: renders the grid's store as an HTML table (sticky header) in a
// scrolling div, and turns clicks, double clicks, context menus and drag starts on rows into grid events.
package com.gwtext.client.widgets.grid;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.dom.client.TableElement;
import com.google.gwt.dom.client.TableRowElement;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.ContextMenuHandler;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.dom.client.DragEndEvent;
import com.google.gwt.event.dom.client.DragEndHandler;
import com.google.gwt.event.dom.client.DragStartEvent;
import com.google.gwt.event.dom.client.DragStartHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.Store;
import com.gwtext.client.dd.DragSource;

public class GridView extends Widget {

    private final GridPanel grid;

    GridView(GridPanel grid) {
        this.grid = grid;
        setElement(Document.get().createDivElement());
        setStyleName("gx-grid-view");
        addDomHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                int row = rowOf(event);
                if (row >= 0) {
                    GridView.this.grid.rowClicked(row, colOf(event), event.getNativeEvent());
                }
            }
        }, ClickEvent.getType());
        addDomHandler(new DoubleClickHandler() {
            public void onDoubleClick(DoubleClickEvent event) {
                int row = rowOf(event);
                if (row >= 0) {
                    GridView.this.grid.rowDoubleClicked(row, colOf(event), event.getNativeEvent());
                }
            }
        }, DoubleClickEvent.getType());
        addDomHandler(new ContextMenuHandler() {
            public void onContextMenu(ContextMenuEvent event) {
                int row = rowOf(event);
                if (row >= 0) {
                    GridView.this.grid.rowContextMenu(row, event.getNativeEvent());
                }
            }
        }, ContextMenuEvent.getType());
        addDomHandler(new DragStartHandler() {
            public void onDragStart(DragStartEvent event) {
                int row = rowOf(event);
                if (row < 0 || !GridView.this.grid.isEnableDragDrop()) {
                    event.preventDefault();
                    return;
                }
                GridView.this.grid.dragStarted(row);
                event.setData("text", "gwtext-grid-rows");
            }
        }, DragStartEvent.getType());
        addDomHandler(new DragEndHandler() {
            public void onDragEnd(DragEndEvent event) {
                DragSource.endDrag();
            }
        }, DragEndEvent.getType());
    }

    private static Element targetOf(DomEvent<?> event) {
        return new EventObject(event.getNativeEvent()).getTarget();
    }

    private int rowOf(DomEvent<?> event) {
        return indexOf(targetOf(event), "data-row");
    }

    private int colOf(DomEvent<?> event) {
        return indexOf(targetOf(event), "data-col");
    }

    private int indexOf(Element el, String attribute) {
        while (el != null && el != getElement()) {
            if (el.hasAttribute(attribute)) {
                try {
                    return Integer.parseInt(el.getAttribute(attribute));
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
            el = el.getParentElement();
        }
        return -1;
    }

    /** The row of the element an event happened on (e.g. the row something was dropped on), or -1. */
    public int findRowIndex(EventObject e) {
        return indexOf(e.getTarget(), "data-row");
    }

    /** The table cell (td) of a row and column, or null. */
    public com.google.gwt.user.client.Element getCell(int row, int col) {
        TableRowElement tr = rowElement(row);
        if (tr == null || col < 0 || col >= tr.getCells().getLength()) {
            return null;
        }
        return DOM.asOld(tr.getCells().getItem(col));
    }

    /** Scrolls the rows; a negative coordinate leaves that direction as it is. */
    public void scrollToPosition(int x, int y) {
        if (x >= 0) {
            getElement().setScrollLeft(x);
        }
        if (y >= 0) {
            getElement().setScrollTop(y);
        }
    }

    private TableRowElement rowElement(int row) {
        Element first = getElement().getFirstChildElement();
        if (first == null || row < 0) {
            return null;
        }
        TableElement table = first.cast();
        if (table.getTBodies().getLength() == 0) {
            return null;
        }
        NodeList<TableRowElement> rows = table.getTBodies().getItem(0).getRows();
        return row < rows.getLength() ? rows.getItem(row) : null;
    }

    /** Renders the columns and the store's records again. */
    void refresh() {
        ColumnModel cm = grid.getColumnModel();
        if (cm == null) {
            getElement().setInnerHTML("");
            return;
        }
        Store store = grid.getStore();
        Record[] records = store == null ? new Record[0] : store.getRecords();
        int width = 0;
        for (int c = 0; c < cm.getColumnCount(); c++) {
            width += cm.getColumn(c).getWidth();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<table class=\"gx-grid").append(grid.isStripeRows() ? " gx-stripe" : "")
            .append("\" style=\"width:").append(width).append("px\"><colgroup>");
        for (int c = 0; c < cm.getColumnCount(); c++) {
            sb.append("<col style=\"width:").append(cm.getColumn(c).getWidth()).append("px\">");
        }
        sb.append("</colgroup><thead><tr>");
        for (int c = 0; c < cm.getColumnCount(); c++) {
            ColumnConfig cc = cm.getColumn(c);
            sb.append("<th").append(alignStyle(cc)).append(">")
                .append(cc.getHeader() == null ? "" : cc.getHeader()).append("</th>");
        }
        sb.append("</tr></thead><tbody>");
        RowSelectionModel sm = grid.getSelectionModel();
        for (int r = 0; r < records.length; r++) {
            sb.append("<tr data-row=\"").append(r).append("\"")
                .append(grid.isEnableDragDrop() ? " draggable=\"true\"" : "")
                .append(sm.isSelected(r) ? " class=\"gx-row-sel\"" : "").append(">");
            for (int c = 0; c < cm.getColumnCount(); c++) {
                sb.append("<td data-col=\"").append(c).append("\"").append(alignStyle(cm.getColumn(c))).append(">")
                    .append(cellHtml(records[r], r, c)).append("</td>");
            }
            sb.append("</tr>");
        }
        sb.append("</tbody></table>");
        getElement().setInnerHTML(sb.toString());
    }

    /** Renders one cell again (after an edit). */
    void refreshCell(int row, int col) {
        Element td = getCell(row, col);
        Store store = grid.getStore();
        if (td != null && store != null && row < store.getCount()) {
            td.setInnerHTML(cellHtml(store.getRecords()[row], row, col));
        }
    }

    private String cellHtml(Record record, int row, int col) {
        ColumnConfig cc = grid.getColumnModel().getColumn(col);
        Object value = record.getAsObject(cc.getDataIndex());
        if (cc.getRenderer() != null) {
            // Whatever the renderer sets on the CellMetadata is thrown away, unlike GWT-Ext, which
            // applies the CSS class and attributes it sets to the cell.
            String html = cc.getRenderer().render(value, new CellMetadata(), record, row, col, grid.getStore());
            return html == null ? "" : html;
        }
        // Without a renderer the value is HTML-escaped, so "a<b" shows as the text a<b, unlike
        // GWT-Ext, which writes the value into the cell as HTML.
        return value == null ? "" : escape(value.toString());
    }

    private static String alignStyle(ColumnConfig cc) {
        return cc.getAlign() == null ? "" : " style=\"text-align:" + cc.getAlign().getAlign() + "\"";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Shows the selection model's rows as selected. */
    void showSelection() {
        RowSelectionModel sm = grid.getSelectionModel();
        for (int r = 0; ; r++) {
            TableRowElement tr = rowElement(r);
            if (tr == null) {
                return;
            }
            if (sm.isSelected(r)) {
                tr.addClassName("gx-row-sel");
            } else {
                tr.removeClassName("gx-row-sel");
            }
        }
    }
}
