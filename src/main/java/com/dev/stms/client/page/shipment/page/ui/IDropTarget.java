package com.dev.stms.client.page.shipment.page.ui;

/**
 * Requires an implementer to expose its name through getName.
 */
public interface IDropTarget {

    public String getName();

}
