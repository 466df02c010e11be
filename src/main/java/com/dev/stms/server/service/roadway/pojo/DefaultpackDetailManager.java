/*
 * Implements packDetailManager with no members of its own, relying on DefaultBaseManager for all
 * behavior.
 */
package com.dev.stms.server.service.roadway.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.service.roadway.packDetailManager;

public class DefaultpackDetailManager extends DefaultBaseManager implements
		packDetailManager {

}
