// Stands in for the GWT-Ext DropTarget, rebuilt on HTML5 dragover/drop events of the target widget.
// Subclasses override notifyOver (return a class name containing "nodrop" to refuse) and notifyDrop.
package com.gwtext.client.dd;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.event.dom.client.DragEnterEvent;
import com.google.gwt.event.dom.client.DragEnterHandler;
import com.google.gwt.event.dom.client.DragLeaveEvent;
import com.google.gwt.event.dom.client.DragLeaveHandler;
import com.google.gwt.event.dom.client.DragOverEvent;
import com.google.gwt.event.dom.client.DragOverHandler;
import com.google.gwt.event.dom.client.DropEvent;
import com.google.gwt.event.dom.client.DropHandler;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.core.EventObject;

/**
 * Each drag event over the target reads the drag held in DragSource's static fields, and a null
 * group here matches a source of any group. In GWT-Ext, by contrast, an ungrouped target joins the
 * default group.
 */
public class DropTarget extends DragDrop {

    private final Widget target;

    public DropTarget(Widget target, DropTargetConfig config) {
        this.target = target;
        setGroup(config == null ? null : config.getDdGroup());
        target.addDomHandler(new DragEnterHandler() {
            public void onDragEnter(DragEnterEvent event) {
                over(event);
            }
        }, DragEnterEvent.getType());
        target.addDomHandler(new DragOverHandler() {
            public void onDragOver(DragOverEvent event) {
                over(event);
            }
        }, DragOverEvent.getType());
        target.addDomHandler(new DragLeaveHandler() {
            public void onDragLeave(DragLeaveEvent event) {
                EventTarget to = event.getNativeEvent().getRelatedEventTarget();
                if (to == null || !Element.is(to) || !DropTarget.this.target.getElement().isOrHasChild(Element.as(to))) {
                    DragSource.clearMarks();
                }
            }
        }, DragLeaveEvent.getType());
        target.addDomHandler(new DropHandler() {
            public void onDrop(DropEvent event) {
                DragSource source = DragSource.getActiveSource();
                DragData data = DragSource.getActiveData();
                if (source == null || !sameGroup(source)) {
                    return;
                }
                event.preventDefault();
                event.stopPropagation();
                DragSource.clearMarks();
                // The returned value is ignored here, while in GWT-Ext a false result makes the
                // drop count as invalid.
                notifyDrop(source, new EventObject(event.getNativeEvent()), data);
            }
        }, DropEvent.getType());
    }

    private void over(DomEvent<?> event) {
        DragSource source = DragSource.getActiveSource();
        if (source == null || !sameGroup(source)) {
            return;
        }
        NativeEvent ne = event.getNativeEvent();
        String cls = notifyOver(source, new EventObject(ne), DragSource.getActiveData());
        if (cls == null || cls.indexOf("nodrop") >= 0) {
            DragSource.clearMarks();
            return;
        }
        ne.preventDefault();
        DragSource.mark(target.getElement());
    }

    /** The widget this target is attached to. */
    public Widget getTarget() {
        return target;
    }

    /** Called while a drag of the same group moves over the target; returns the drop status class. */
    public String notifyOver(DragSource source, EventObject e, DragData data) {
        return "x-dd-drop-ok";
    }

    /** Called on drop with the dragged data; returns whether the drop was taken. */
    public boolean notifyDrop(DragSource source, EventObject e, DragData data) {
        return false;
    }
}
