/*
 * String codes for the two route types stored in Route's routeType.
 */
package com.dev.stms.server.model.base.route;

/**
 * 
 * 域类:路由类型常量
 * 
 * 
 */
public interface RouteType {
	public static final String INSIDE = "INSIDE";// :=厂内路由
	public static final String OUTSIDE = "OUTSIDE";// :=厂外路由
}
