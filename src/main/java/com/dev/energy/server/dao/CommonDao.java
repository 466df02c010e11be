package com.dev.energy.server.dao;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The data access the managers share: entities by class and id, HQL and named queries with named
 * parameters. A parameter value that is a collection or an array fills an "in (:name)" list.
 */
public interface CommonDao {

	<T> T load(Class<T> clazz, Serializable id);

	<T> T get(Class<T> clazz, Serializable id);

	/**
	 * Every entity of the class, with no filter.
	 */
	List loadAll(Class clazz);

	/** The entities of the class with the given ids. */
	List loadAll(Class clazz, Long[] ids);

	void store(Object entity);

	void delete(Object entity);

	void deleteAll(Collection entities);

	void refresh(Object entity);

	/** Loads a lazy proxy or collection now. */
	void initialize(Object entity);

	List findByQuery(String hql);

	/**
	 * Names and values pair up by index; each name needs a value at the same position.
	 */
	List findByQuery(String hql, String[] paramNames, Object[] values);

	/** The one row of the query, or null when there is none. */
	<T> T findByQueryUniqueResult(String hql, String[] paramNames, Object[] values);

	/**
	 * The query is looked up by name from the mapping, then bound like HQL.
	 */
	List findByNamedQuery(String queryName, String[] paramNames, Object[] values);

	<T> T findByNamedQueryUniqueResult(String queryName, String[] paramNames, Object[] values);

	/** Runs a named update or delete. */
	void executeByNamed(String queryName, String[] paramNames, Object[] values);

	/** The one object of the class that the named query finds with the parameters of the map, or null. */
	<T> T retrieve(Class<T> clazz, String queryName, Map params);
}
