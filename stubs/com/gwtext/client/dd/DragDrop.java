// Stands in for the GWT-Ext DragDrop: common base of drag sources and drop targets (a dd group).
package com.gwtext.client.dd;

public abstract class DragDrop {

    private String ddGroup;

    public String getDdGroup() {
        return ddGroup;
    }

    void setGroup(String ddGroup) {
        this.ddGroup = ddGroup;
    }

    /** Groups match when either side has none or both are equal. */
    boolean sameGroup(DragDrop other) {
        String a = ddGroup;
        String b = other == null ? null : other.ddGroup;
        return a == null || b == null || a.equals(b);
    }
}
