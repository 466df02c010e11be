// Stands in for the GWT-Ext ColumnConfig: header (HTML), record field, width, alignment, renderer, editor.
package com.gwtext.client.widgets.grid;

import com.gwtext.client.core.TextAlign;

public class ColumnConfig extends BaseColumnConfig {

    private final String header;
    private final String dataIndex;
    private final int width;
    private TextAlign align;
    private Renderer renderer;
    private GridEditor editor;

    public ColumnConfig(String header, String dataIndex, int width) {
        this.header = header;
        this.dataIndex = dataIndex;
        this.width = width;
    }

    public void setAlign(TextAlign align) {
        this.align = align;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    /** Makes the column editable in an EditorGridPanel. */
    public void setEditor(GridEditor editor) {
        this.editor = editor;
    }

    String getHeader() {
        return header;
    }

    String getDataIndex() {
        return dataIndex;
    }

    int getWidth() {
        return width;
    }

    TextAlign getAlign() {
        return align;
    }

    Renderer getRenderer() {
        return renderer;
    }

    GridEditor getEditor() {
        return editor;
    }
}
