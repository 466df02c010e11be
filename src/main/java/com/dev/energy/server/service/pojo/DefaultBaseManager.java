/*
 * Base for managers. It holds the CommonDao, which must be set through setCommonDao before any
 * other call, and passes load, get, store and delete straight to it. The logger is named after the
 * concrete subclass, because getClass runs on each instance.
 */
package com.dev.energy.server.service.pojo;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.service.BaseManager;

/**
 * Base of the managers: the shared DAO, a logger and the helpers the managers use most.
 */
public abstract class DefaultBaseManager implements BaseManager {

	protected final Log logger = LogFactory.getLog(getClass());

	protected CommonDao commonDao;

	public void setCommonDao(CommonDao commonDao) {
		this.commonDao = commonDao;
	}

	public <T> T load(Class<T> clazz, Serializable id) {
		return commonDao.load(clazz, id);
	}

	public <T> T get(Class<T> clazz, Serializable id) {
		return commonDao.get(clazz, id);
	}

	public void store(Object entity) {
		commonDao.store(entity);
	}

	public void delete(Object entity) {
		commonDao.delete(entity);
	}
}
