// Stands in for the GWT-Ext EventObject, rebuilt as a wrapper of a GWT NativeEvent.
package com.gwtext.client.core;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.NativeEvent;

public class EventObject {

    public static final int ENTER = 13;

    private final NativeEvent event;

    public EventObject(NativeEvent event) {
        this.event = event;
    }

    /** Key code of a key event (falls back to the char code for key presses). */
    public int getKey() {
        int k = event.getKeyCode();
        return k != 0 ? k : event.getCharCode();
    }

    /** Page coordinates of the pointer: {x, y}. */
    public int[] getXY() {
        Document d = Document.get();
        return new int[] {event.getClientX() + d.getScrollLeft(), event.getClientY() + d.getScrollTop()};
    }

    /** Prevents the browser default (e.g. its context menu) and stops propagation. */
    public void stopEvent() {
        event.preventDefault();
        event.stopPropagation();
    }

    /** The element the event happened on, or null. */
    public Element getTarget() {
        EventTarget t = event.getEventTarget();
        return t != null && Element.is(t) ? Element.as(t) : null;
    }
}
