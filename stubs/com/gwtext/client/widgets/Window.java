// Stands in for the GWT-Ext Window: a Panel shown floating over the page (movable by its header,
// optionally modal over a glass pane), with a close tool, show/hide/close and close listeners.
package com.gwtext.client.widgets;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.gwtext.client.widgets.event.PanelListenerAdapter;
import com.gwtext.client.widgets.event.WindowListenerAdapter;

import java.util.ArrayList;

public class Window extends Panel {

    /** Close action: close() removes the window. */
    public static final String CLOSE = "close";
    /** Close action: close() only hides the window, show() brings it back. */
    public static final String HIDE = "hide";

    private static int zIndex = 9000;

    private String closeAction = CLOSE;
    private boolean modal;
    private boolean maximizable;
    private boolean resizable = true;
    private SimplePanel glass;
    private HandlerRegistration dragging;
    private int dragX;
    private int dragY;

    public Window() {
        addStyleName("gx-window");
        addTool("\u00d7", "", new ClickHandler() {
            public void onClick(ClickEvent event) {
                close();
            }
        });
        getHeaderBar().addDomHandler(new MouseDownHandler() {
            public void onMouseDown(MouseDownEvent event) {
                startMove(event.getNativeEvent());
            }
        }, MouseDownEvent.getType());
    }

    public void setCloseAction(String closeAction) {
        this.closeAction = closeAction;
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }

    /** Kept only: this stand-in has no maximize tool. */
    public void setMaximizable(boolean maximizable) {
        this.maximizable = maximizable;
    }

    /** Kept only: this stand-in has no resize handles. */
    public void setResizable(boolean resizable) {
        this.resizable = resizable;
    }

    /** Shows the window centred in the browser window, above everything shown before. */
    public void show() {
        RootPanel rp = RootPanel.get();
        if (modal && glass == null) {
            glass = new SimplePanel();
            glass.setStyleName("gx-glass");
            glass.getElement().getStyle().setZIndex(++zIndex);
            rp.add(glass);
        }
        if (getParent() != rp) {
            rp.add(this, 0, 0);
        }
        getElement().getStyle().setZIndex(++zIndex);
        setVisible(true);
        Document d = Document.get();
        // Recentred on every show, so a moved, hidden window comes back centred; Ext keeps the
        // moved position.
        int x = Math.max(0, (d.getClientWidth() - getOffsetWidth()) / 2) + d.getScrollLeft();
        int y = Math.max(0, (d.getClientHeight() - getOffsetHeight()) / 2) + d.getScrollTop();
        rp.setWidgetPosition(this, x, y);
    }

    public void hide() {
        setVisible(false);
        if (glass != null) {
            glass.removeFromParent();
            glass = null;
        }
    }

    /** Hides the window; with the CLOSE action also removes it and calls the listeners' onClose. */
    public void close() {
        hide();
        // Ext applies closeAction only to the close tool, and its close() always destroys; here
        // close() itself obeys it.
        if (HIDE.equals(closeAction)) {
            return;
        }
        removeFromParent();
        for (PanelListenerAdapter l : new ArrayList<PanelListenerAdapter>(getListeners())) {
            if (l instanceof WindowListenerAdapter) {
                ((WindowListenerAdapter) l).onClose(this);
            }
        }
    }

    private void startMove(NativeEvent down) {
        if (dragging != null || getParent() == null) {
            return;
        }
        down.preventDefault();
        dragX = down.getClientX() - getAbsoluteLeft();
        dragY = down.getClientY() - getAbsoluteTop();
        dragging = Event.addNativePreviewHandler(new Event.NativePreviewHandler() {
            public void onPreviewNativeEvent(Event.NativePreviewEvent pe) {
                NativeEvent ne = pe.getNativeEvent();
                if (pe.getTypeInt() == Event.ONMOUSEMOVE) {
                    Document d = Document.get();
                    RootPanel.get().setWidgetPosition(Window.this,
                        Math.max(0, ne.getClientX() - dragX + d.getScrollLeft()),
                        Math.max(0, ne.getClientY() - dragY + d.getScrollTop()));
                    pe.cancel();
                } else if (pe.getTypeInt() == Event.ONMOUSEUP) {
                    dragging.removeHandler();
                    dragging = null;
                }
            }
        });
    }
}
