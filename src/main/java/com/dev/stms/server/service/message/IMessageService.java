package com.dev.stms.server.service.message;

import com.dev.stms.server.model.message.MessageRecord;
import com.dev.stms.server.model.message.TmsTask;

import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.transaction.annotation.Transactional;

/**
 * All methods default to a writable transaction.
 */
@Transactional(readOnly = false) 
public interface IMessageService {
	/**
	 * 存储tms任务
	 * @param task
	 */
	@Transactional
	public void storeTask(TmsTask task);
	
	/**
	 * 发布消息，并且生成一条tms任务
	 * @param message
	 */
	void publishMessageRecord(MessageRecord message);
	
	/**
	 * 查询指定序号的消息
	 * @param queryName namedQuery下的方法名
	 * @param paramNames namedQuery下的where后的命名变量
	 * @param values  paramNames对于的替值
	 * @param maxNum 最大数
	 * @return
	 */
	List findByNamedQueryAndNamedParamNum(final String queryName, final String[] paramNames,
			final Object[] values, final int maxNum) throws DataAccessException;
	
	/**
	 * Returns an empty list when type or status is empty; maxNum of 0 or less means no limit.
	 */
	List<TmsTask> findTasksByTypeStatusAndNum(String type,String status,int maxNum);
	
	/**
	 * Returns an empty list when com is null or empty, or when status is empty.
	 */
	List<TmsTask> findTasksByTypeStatusAndNum(List<String> com,String status,int maxNum);
}
