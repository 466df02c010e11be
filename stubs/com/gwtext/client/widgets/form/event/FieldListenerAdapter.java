// Stands in for the GWT-Ext FieldListenerAdapter: onFocus and onSpecialKey (Enter, Tab, Esc, arrows...).
package com.gwtext.client.widgets.form.event;

import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.form.Field;

/**
 * Only focus and special keys are reported; the GWT-Ext adapter also has blur, change, valid and
 * invalid callbacks.
 */
public class FieldListenerAdapter {

    public void onFocus(Field field) {
    }

    public void onSpecialKey(Field field, EventObject e) {
    }
}
