/*
 * String constants naming vehicle body types, meant to be stored and compared as plain strings
 * rather than as a Java enum.
 */
package com.dev.stms.server.model.vehicle;

public interface VehicleTypeEnum {
    /**
     * The stored value is LIGHTBOX, without the underscore in the constant's name, so match on the
     * constant and not on its name.
     */
    public static final String LIGHT_BOX = "LIGHTBOX";//轻型厢式货车
    public static final String MIDSIZE_BOX = "MIDSIZE_BOX";//中型厢式货车
    public static final String HEAVY_BOX_FLY = "HEAVY_BOX_FLY";//重型厢式货车（载货汽车）
    public static final String HEAVY_BOX_COLD = "HEAVY_BOX_COLD";//（冷藏、保温）厢式货车
    public static final String HEAVY_TRAILER = "HEAVY_TRAILER";//重（中）型半挂（列）车
    public static final String HEAVY_TRAILER_FLY = "HEAVY_TRAILER_FLY";//（翼）厢式半挂（列）车
    public static final String MIDSIZE_TAILGATE = "MIDSIZE_TAILGATE";//（尾板）重（中）型栏板式货车
    public static final String HEAVY_TAILGATE = "HEAVY_TAILGATE";//（尾板）重（中）型自卸式货车
    public static final String FLAT = "FLAT";//平板车
    public static final String BOX_MODEL = "BOX_MODEL";//叉装车
    public static final String LIGHT_TAILGATE = "LIGHT_TAILGATE";//轻型栏板式货车

}
