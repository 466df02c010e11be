/*
 * Declares no operations of its own and exposes only those inherited from BaseManager.
 */
package com.dev.stms.server.service.roadway;

import com.dev.energy.server.service.BaseManager;

public interface packDetailManager extends BaseManager{
	
}
