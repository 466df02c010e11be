/*
 * Service contract for spare-part records: save, physical deletion, re-enabling and invalidation,
 * with the last three taking lists of ids. The type-level annotation makes every method a
 * read-write transaction.
 */
package com.dev.stms.server.service.component;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.component.Component;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = false)
public interface ComponentManager extends BaseManager{
	
	/**
	 * 保存备件信息
	 * 
	 * @param component
	 */
	@Transactional
	public void saveComponent(Component component);
	
	/**
	 * 删除备件
	 * 
	 * @param componentIds
	 */
	@Transactional
	public void deleteComponent(List<Long> componentIds);
	
	/**
	 * 恢复备件信息
	 * 
	 * @param componentIds
	 */
	@Transactional
	public void resume(List<Long> componentIds);
	
	/**
	 * 使备件信息失效
	 * 
	 * @param componentIds
	 */
	@Transactional
	public void delete(List<Long> componentIds);
}
