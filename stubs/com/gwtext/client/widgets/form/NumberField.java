// Stands in for the GWT-Ext NumberField: a TextField taking numbers only, checked against min/max and
// decimals, rounded to its decimal precision when it loses the focus.
package com.gwtext.client.widgets.form;

import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;

public class NumberField extends TextField {

    private boolean allowDecimals = true;
    private int decimalPrecision = 2;
    private double minValue = Double.NEGATIVE_INFINITY;
    private double maxValue = Double.MAX_VALUE;

    public NumberField() {
        this(null, null);
    }

    public NumberField(String fieldLabel) {
        this(fieldLabel, null);
    }

    public NumberField(String fieldLabel, String name) {
        super(fieldLabel, name);
        getTextBox().addKeyPressHandler(new KeyPressHandler() {
            public void onKeyPress(KeyPressEvent event) {
                char c = event.getCharCode();
                if (c < 32 || event.isControlKeyDown() || event.isMetaKeyDown()) {
                    return;
                }
                boolean ok = (c >= '0' && c <= '9') || (c == '.' && allowDecimals) || c == '-';
                if (!ok) {
                    event.preventDefault();
                }
            }
        });
    }

    @Override
    protected void onBlurred() {
        Double v = parse(getRawValue());
        if (v != null) {
            setRawValue(format(v.doubleValue()));
        }
    }

    private Double parse(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return Double.valueOf(Double.parseDouble(text.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String format(double v) {
        // Here allowDecimals false or a negative precision rounds to whole numbers (2.6 gives p =
        // 0, f = 1, r = 3, shown as "3"). The Ext JS NumberField that GWT-Ext wraps leaves the
        // number unrounded when allowDecimals is false or the precision is -1.
        int p = allowDecimals ? Math.max(0, decimalPrecision) : 0;
        double f = Math.pow(10, p);
        double r = Math.round(v * f) / f;
        if (r == Math.floor(r) && Math.abs(r) < 1e15) {
            return String.valueOf((long) r);
        }
        return String.valueOf(r);
    }

    /** The number, or null when the field is blank or not a number. */
    public Number getValue() {
        return parse(getRawValue());
    }

    public void setValue(Number value) {
        setRawValue(value == null ? "" : format(value.doubleValue()));
    }

    @Override
    protected boolean validateValue(String value) {
        if (!super.validateValue(value)) {
            return false;
        }
        if (value.trim().length() == 0) {
            return true;
        }
        Double v = parse(value);
        if (v == null) {
            return false;
        }
        double d = v.doubleValue();
        if (!allowDecimals && d != Math.floor(d)) {
            return false;
        }
        return d >= minValue && d <= maxValue;
    }

    public void setAllowDecimals(boolean allowDecimals) {
        this.allowDecimals = allowDecimals;
    }

    public void setDecimalPrecision(int decimalPrecision) {
        this.decimalPrecision = decimalPrecision;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }
}
