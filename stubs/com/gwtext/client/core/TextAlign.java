// Stands in for the GWT-Ext TextAlign constants (alignment of grid columns).
package com.gwtext.client.core;

public class TextAlign {

    public static final TextAlign LEFT = new TextAlign("left");
    public static final TextAlign CENTER = new TextAlign("center");
    public static final TextAlign RIGHT = new TextAlign("right");

    private final String align;

    private TextAlign(String align) {
        this.align = align;
    }

    /** The CSS text-align value. */
    public String getAlign() {
        return align;
    }
}
