// Stands in for the GWT-Ext BorderLayoutData: the region of a child in a BorderLayout.
package com.gwtext.client.widgets.layout;

import com.gwtext.client.core.RegionPosition;

public class BorderLayoutData extends LayoutData {

    private final RegionPosition region;
    private boolean collapseModeMini;

    public BorderLayoutData(RegionPosition region) {
        this.region = region == null ? RegionPosition.CENTER : region;
    }

    /** Puts a thin bar beside the region that collapses and expands it. */
    public void setCollapseModeMini(boolean collapseModeMini) {
        this.collapseModeMini = collapseModeMini;
    }

    RegionPosition getRegion() {
        return region;
    }

    boolean isCollapseModeMini() {
        return collapseModeMini;
    }
}
