/*
 * Kinds of collection as plain strings: two exit kinds and two import kinds, each with a _WHITE
 * twin, plus OTHER_SERVICE. Each value equals its constant's name.
 */
package com.dev.stms.server.model.roadway;

public interface CollectionType {
	public static final String EXIT_CITY_WHITE="EXIT_CITY_WHITE";//出城仓白单
	public static final String EXIT_CITY="EXIT_CITY";//出城仓进流程
	public static final String EXIT_CITY_ABROAD="EXIT_CITY_ABROAD";//出国
	public static final String EXIT_CITY_ABROAD_WHITE="EXIT_CITY_ABROAD_WHITE";//出国白单
	public static final String IMPORTED_CITY_WHITE="IMPORTED_CITY_WHITE";  //进城仓白单
	public static final String IMPORTED_CITY="IMPORTED_CITY";  //进城仓走流程
	public static final String IMPORTED_CITY_ABROAD="IMPORTED_CITY_ABROAD";   //进国仓
	public static final String IMPORTED_CITY_ABROAD_WHITE="IMPORTED_CITY_ABROAD_WHITE";   //进国仓白单   
	public static final String OTHER_SERVICE="OTHER_SERVICE";//其他服务费
}
