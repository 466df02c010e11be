/*
 * Contract for the detail lines of an outbound slip; both methods receive the id of the parent
 * slip.
 */
package com.dev.stms.server.service.component;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.component.OutboundDetail;

import java.util.List;

public interface OutboundDetailManager extends BaseManager{
	
	/**保存出库单明细
	 * @param outboundDetail
	 */
	public void save(OutboundDetail outboundDetail,Long outboundid);

	/**
	 * Ids are detail record ids; id is the owning slip.
	 */
	public void delete(List<Long> Ids,Long id);
}
