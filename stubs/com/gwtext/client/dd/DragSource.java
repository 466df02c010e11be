// Stands in for the GWT-Ext DragSource, rebuilt on HTML5 drag events. The drag under way is kept in
// static fields here (the browser's dataTransfer only carries a marker text).
package com.gwtext.client.dd;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

public class DragSource extends DragDrop {

    private static DragSource activeSource;
    private static DragData activeData;
    private static final List<Element> marked = new ArrayList<Element>();

    private final Widget component;

    public DragSource(Widget component, String ddGroup) {
        this.component = component;
        setGroup(ddGroup);
    }

    /** The grid or tree the drag starts from. */
    public Widget getComponent() {
        return component;
    }

    public void setDdGroup(String ddGroup) {
        setGroup(ddGroup);
    }

    /** Called by a grid or tree on dragstart. */
    public static void startDrag(DragSource source, DragData data) {
        clearMarks();
        activeSource = source;
        activeData = data;
    }

    /** Called on dragend (and after a drop): forgets the drag and clears drop highlights. */
    public static void endDrag() {
        clearMarks();
        activeSource = null;
        activeData = null;
    }

    public static DragSource getActiveSource() {
        return activeSource;
    }

    public static DragData getActiveData() {
        return activeData;
    }

    /** Highlights an element a drop would land on; cleared by clearMarks or endDrag. */
    public static void mark(Element el) {
        if (!marked.contains(el)) {
            clearMarks();
            marked.add(el);
            el.addClassName("gx-dd-over");
        }
    }

    public static void clearMarks() {
        for (Element el : marked) {
            el.removeClassName("gx-dd-over");
        }
        marked.clear();
    }
}
