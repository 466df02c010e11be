// Stands in for the GWT-Ext DropTargetConfig: the dd group a drop target accepts.
package com.gwtext.client.dd;

public class DropTargetConfig {

    private String ddGroup;

    /** Sets the dd group (the method name is spelled as the project calls it). */
    public void setdDdGroup(String ddGroup) {
        this.ddGroup = ddGroup;
    }

    String getDdGroup() {
        return ddGroup;
    }
}
