/*
 * Single-method callback: takes an action name and input object, returns any result.
 */
package com.dev.stms.server.action;

public interface StmsCallback {
  Object execute(String action,Object inputData);
}
