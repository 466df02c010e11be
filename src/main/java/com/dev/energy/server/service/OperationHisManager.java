package com.dev.energy.server.service;

import org.springframework.transaction.annotation.Transactional;

import com.dev.energy.server.model.exception.OperationHis;

/**
 * Records what was done to a business object: source and detail, action, status change and
 * quantities.
 */
public interface OperationHisManager {

	/**
	 * Joins the caller's transaction or starts one, and returns the stored history row.
	 */
	@Transactional
	OperationHis storeOperationHis(Long sourceId, String sourceNo, Long detailId, String detailNo,
			String sourceType, String actionName, String fromStatus, String toStatus, double quantity,
			double weight, double netWeight, double volume, String remark, String extendStr1);
}
