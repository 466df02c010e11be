// Stands in for the GWT-Ext Button, rebuilt on a plain GWT Button.
package com.gwtext.client.widgets;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.event.ButtonListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Only onClick reaches the listeners, and never while disabled; GWT-Ext also fires its other
 * button events.
 */
public class Button extends Component {

    private final com.google.gwt.user.client.ui.Button button;
    private final List<ButtonListenerAdapter> listeners = new ArrayList<ButtonListenerAdapter>();

    public Button(String text) {
        button = new com.google.gwt.user.client.ui.Button(text);
        initWidget(button);
        button.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                if (isDisabled()) {
                    return;
                }
                EventObject e = new EventObject(event.getNativeEvent());
                for (ButtonListenerAdapter l : new ArrayList<ButtonListenerAdapter>(listeners)) {
                    l.onClick(Button.this, e);
                }
            }
        });
    }

    public Button(String text, ButtonListenerAdapter listener) {
        this(text);
        addListener(listener);
    }

    public void addListener(ButtonListenerAdapter listener) {
        listeners.add(listener);
    }

    @Override
    protected void onDisabledChange(boolean disabled) {
        button.setEnabled(!disabled);
    }
}
