package com.dev.stms.server.service.order;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.order.PositionLog;

import java.util.Date;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Read-only by default; only the annotated store and delete methods write.
 */
@Transactional(readOnly = true)
public interface PositionLogManager extends BaseManager {

	/**
	 * 保存走货点
	 * 
	 * @param positionLog
	 */
	@Transactional
	public void storePositionLog(final PositionLog positionLog);
	
	/**
	 * 删除走货点
	 * 
	 * @param positionLogIds
	 */
	@Transactional
	public void deletePositionLog(List<Long> positionLogIds);
	
	/**
	 * 根据走货点保存走货填充信息
	 * 
	 * @param orderIds
	 * @param depOrderDate
	 * @param arrivedCode
	 * @param remark
	 */
	@Transactional
	public void storeWayFill(final List<Long> orderIds, final Date depOrderDate, 
			final String arrivedCode, final String remark);

	/**
	 * 删除走货填充信息
	 * 
	 * @param orderIds
	 */
	@Transactional
	public void deleteWayFill(final List<Long> orderIds);
}
