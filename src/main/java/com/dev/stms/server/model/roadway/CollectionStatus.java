/*
 * Status values as plain strings, each spelled exactly like its constant.
 */
package com.dev.stms.server.model.roadway;

public interface CollectionStatus {
   public static final String  OPEN = "OPEN";//创建
   public static final String  CLOSE = "CLOSE";//审核
   public static final String  DISPATCH = "DISPATCH"; //调度
   public static final String  ARRIVED = "ARRIVED"; //签收   
}
