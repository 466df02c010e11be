/*
 * String constants naming the kinds of vehicle memo.
 */
package com.dev.stms.server.model.vehicle;

public interface VehicleMemoType {
    public static final String PAYMENT = "PAYMENT";// 付款
    public static final String INSURANCE = "INSURANCE";// 保险
    public static final String LICENSE = "LICENSE";// 证照
}
