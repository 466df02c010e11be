// Stands in for the GWT-Ext RegionPosition constants (regions of a border layout).
package com.gwtext.client.core;

public class RegionPosition {

    public static final RegionPosition NORTH = new RegionPosition("north");
    public static final RegionPosition SOUTH = new RegionPosition("south");
    public static final RegionPosition EAST = new RegionPosition("east");
    public static final RegionPosition WEST = new RegionPosition("west");
    public static final RegionPosition CENTER = new RegionPosition("center");

    private final String position;

    private RegionPosition(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }
}
