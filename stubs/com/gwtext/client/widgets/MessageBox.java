// Stands in for the GWT-Ext MessageBox: a modal stand-in Window with the message and an OK button.
package com.gwtext.client.widgets;

import com.gwtext.client.core.EventObject;
import com.gwtext.client.core.Position;
import com.gwtext.client.widgets.event.ButtonListenerAdapter;

public class MessageBox {

    private MessageBox() {
    }

    public static void alert(String message) {
        alert("", message);
    }

    /** Shows the message (HTML) in a modal window closed by its OK button. */
    public static void alert(String title, String message) {
        // Each call opens a new window; Ext reuses one dialog.
        final Window w = new Window();
        w.setTitle(title == null ? "" : title);
        w.setModal(true);
        w.setWidth(320);
        w.setPaddings(10);
        w.setHtml(message == null ? "" : message);
        w.setButtonAlign(Position.CENTER);
        w.addButton(new Button("OK", new ButtonListenerAdapter() {
            public void onClick(Button button, EventObject e) {
                w.close();
            }
        }));
        w.show();
    }
}
