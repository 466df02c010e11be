/*
 * Persists messages and task records and reads tasks back by type and status, optionally capped in
 * count. publishMessageRecord stores the message and then one TmsTask built from it. storeTask
 * stamps the end time before saving. Lookups run named or HQL queries with named parameters inside
 * a native Hibernate session. Empty type or status inputs return an empty list without querying.
 */
package com.dev.stms.server.service.message.impl;

import com.dev.energy.server.dao.hibernate.HibernateCommonDao;
import com.dev.stms.server.model.message.MessageRecord;
import com.dev.stms.server.model.message.TmsTask;
import com.dev.stms.server.service.message.IMessageService;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class MessageServiceImpl  extends HibernateCommonDao implements IMessageService {
	
	@Override
	public void storeTask(TmsTask task) {
		// The end time is set to the current time on every call, replacing any earlier value.
		task.setEndTime(new Date());
		store(task);
	}
	@Override
	public void publishMessageRecord(MessageRecord message) {//该线存入的为处理一条任务，而不是三条任务
		store(message);
		TmsTask task=new TmsTask(message);	
		store(task);
	}
	@Override
	public List findByNamedQueryAndNamedParamNum(final String queryName,
			final String[] paramNames, final Object[] values,final int maxNum)
			throws DataAccessException {
		// The lengths are compared only when both arrays are non-null.
		if (paramNames != null && values != null
				&& paramNames.length != values.length) {
			throw new IllegalArgumentException(
					"Length of paramNames array must match length of values array");
		}
		HibernateTemplate hib3Template = this.getHibernateTemplate();
		return (List) hib3Template.executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException {
				Query queryObject = session.getNamedQuery(queryName);
				// A positive maxNum keeps the first maxNum rows, e.g. 50 gives rows 0 to 49; zero
				// or less applies no limit.
				if (maxNum > 0) {
					queryObject.setFirstResult(0);
					queryObject.setFetchSize(maxNum);
					queryObject.setMaxResults(maxNum);
				}
				if (values != null) {
					for (int i = 0; i < values.length; i++) {
						applyNamedParameterToQuery(queryObject, paramNames[i],
								values[i]);
					}
				}

				return queryObject.list();
			}
		});
	}

	
	/**
	 * Same steps as the named-query version, but the query text is HQL supplied by the caller.
	 */
	public List findByHqlQueryAndNamedParamNum(final String queryHql,
			final String[] paramNames, final Object[] values,final int maxNum)
			throws DataAccessException {
		if (paramNames != null && values != null
				&& paramNames.length != values.length) {
			throw new IllegalArgumentException(
					"Length of paramNames array must match length of values array");
		}
		HibernateTemplate hib3Template = this.getHibernateTemplate();
		return (List) hib3Template.executeWithNativeSession(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException {
				Query queryObject = session.createQuery(queryHql);
				if(maxNum>0){
					queryObject.setFirstResult(0);
					queryObject.setFetchSize(maxNum);
					queryObject.setMaxResults(maxNum);
				}

				if (values != null) {
					for (int i = 0; i < values.length; i++) {
						applyNamedParameterToQuery(queryObject, paramNames[i],
								values[i]);
					}
				}

				return queryObject.list();

			}
		});
	}
	
	/**
	 * Collections and arrays go to setParameterList so they can expand an IN clause; any other
	 * value binds singly.
	 */
	protected void applyNamedParameterToQuery(Query queryObject,
			String paramName, Object value) throws HibernateException {
		if (value instanceof Collection) {
			queryObject.setParameterList(paramName, (Collection) value);
		} else if (value instanceof Object[]) {
			queryObject.setParameterList(paramName, (Object[]) value);
		} else {
			queryObject.setParameter(paramName, value);
		}
	}
	@Override
	public List<TmsTask> findTasksByTypeStatusAndNum(String type, String status, int maxNum) {
		if(StringUtils.isEmpty(type)||StringUtils.isEmpty(status)){
			// Collections.EMPTY_LIST is a shared immutable list, so callers must not add to the
			// result.
			return Collections.EMPTY_LIST;
		}
		return this.findByNamedQueryAndNamedParamNum("queryTasksByTypeAndStatus", new String[]{"type","status"},  new Object[]{type,status},maxNum);
	}
	@Override
	public List<TmsTask> findTasksByTypeStatusAndNum(List<String> types,String status, int maxNum) {
		// A null or empty type list, or an empty status, returns the immutable empty list without
		// querying.
		if (types == null || types.isEmpty()) {
			return Collections.EMPTY_LIST;
		}
		if (StringUtils.isEmpty(status)) {
			return Collections.EMPTY_LIST;
		}
		return this.findByNamedQueryAndNamedParamNum("queryTasksByTypesAndStatus", new String[] { "types", "status" }, 
											new Object[] { types, status }, maxNum);
	}
}
