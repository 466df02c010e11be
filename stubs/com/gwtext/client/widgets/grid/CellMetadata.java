// Stands in for the GWT-Ext CellMetadata handed to a Renderer; this stand-in carries nothing in it.
package com.gwtext.client.widgets.grid;

public class CellMetadata {

    CellMetadata() {
    }
}
