/*
 * Declares saving a foreign trade and saving a detail under the trade whose id is given. Both are
 * marked @Transactional, so each runs in one Spring-managed transaction when called through a
 * proxy.
 */
package com.dev.stms.server.service.roadway;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.foreignTrade.ForeignTrade;
import com.dev.stms.server.model.foreignTrade.ForeignTradeDetails;

import org.springframework.transaction.annotation.Transactional;

public interface ForeignTradeManager extends BaseManager {

	@Transactional
	void storeForeignTrade(ForeignTrade foreignTrade);

	@Transactional
	void storeForeignTradeDetail(Long foreignTradeId, ForeignTradeDetails details);
	
}
