/*
 * Action-name string constants; each value is the same text as its constant name.
 */
package com.dev.stms.server.action;

public interface StmsCallbackConstant {
  public static final String TASK = "TASK";
  public static final String SAVE_LEG = "SAVE_LEG";
  public static final String IS_SAME_RECEIVER = "IS_SAME_RECEIVER";
  public static final String MAX_SORT_INDEX = "MAX_SORT_INDEX";
}
