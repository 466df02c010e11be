/*
 * String constants naming the two kinds of vehicle payment.
 */
package com.dev.stms.server.model.vehicle;

public interface VehiclePaymentType {
    public static final String TEMPORARY = "TEMPORARY";//临时
    public static final String TERMLY = "TERMLY";//长期
}
