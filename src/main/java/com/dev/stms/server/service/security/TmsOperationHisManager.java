/*
 * Extends the operation-history service with writes that record a user's action on an element, a
 * delete by key list, and storing a star rating for a complaint number. It has no interface-level
 * transaction annotation, so every declared method carries its own @Transactional.
 */
package com.dev.stms.server.service.security;

import com.dev.energy.server.model.exception.OperationHis;
import com.dev.energy.server.service.OperationHisManager;
import com.dev.stms.server.model.complain.StarRating;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * @ClassName: TmsOperationHisManager
 * @Description: Filename: TmsOperationHisManager.java
 */

public interface TmsOperationHisManager extends OperationHisManager {

	@Transactional
	OperationHis storeOperationHis(Long userId, String userName,
			Long elementId, String elementName, String operation,
			String loginName, String term, String remark, double tm,
			double xn, double yn, double zn, String eventClientHostname,
			String mobileDesc);

	/**
	 * Variant of storeOperationHis that also records a success flag, a related id and type, and
	 * the state before the operation.
	 */
	@Transactional
	OperationHis saveOperationHis(Long userId, String userName,
			Long elementId, String elementName, String operation,
			String loginName, String term, String remark, double tm,
			double xn, double yn, double zn, String eventClientHostname,
			String mobileDesc, boolean success, Long relatedId, Long relatedtype, String beforeOper);

	@Transactional
	void deleteOperationHis(List<Long> keys);

	/**
	 * Short overload with no element or coordinate values, only user, operation, remark and client
	 * host.
	 */
	@Transactional
	OperationHis storeOperationHis(Long userId, String userName,
			String operation, String remark, String eventClientHostname) ;
	@Transactional
	StarRating storeStarRating(Long userId, String complainNO, String des,String contentId,String elementName,String createTime);
}
