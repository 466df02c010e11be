/*
 * Implements the shared data access on the Hibernate sessions that HibernateTemplate hands to
 * callbacks. Every query method follows one path: it creates the query in the native session, from
 * HQL or from the query's mapped name, then bind sets its named parameters, then list or
 * executeUpdate runs it. The unique-result methods take the first row of that list through first.
 * retrieve turns a parameter map into the parallel name and value arrays that those methods take.
 */
package com.dev.energy.server.dao.hibernate;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.NonUniqueObjectException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.dev.energy.server.dao.CommonDao;

/**
 * CommonDao on Hibernate through Spring's HibernateTemplate: it joins the session of the current
 * transaction where there is one.
 */
public class HibernateCommonDao extends HibernateDaoSupport implements CommonDao {

	/** The entity, or null for a missing row: its callers test it for null. */
	public <T> T load(Class<T> clazz, Serializable id) {
		// This calls get rather than Hibernate's load, which would hand back an unloaded proxy
		// even for a missing id, so load and get behave the same here.
		return getHibernateTemplate().get(clazz, id);
	}

	public <T> T get(Class<T> clazz, Serializable id) {
		return getHibernateTemplate().get(clazz, id);
	}

	public List loadAll(Class clazz) {
		return getHibernateTemplate().loadAll(clazz);
	}

	public List loadAll(Class clazz, Long[] ids) {
		// Example: for User and ids {1L, 2L} the HQL is "from
		// com.dev.energy.server.model.security.User o where o.id in (:ids)", and bind expands the
		// Long[] into the in-list.
		return findByQuery("from " + clazz.getName() + " o where o.id in (:ids)", new String[] { "ids" },
				new Object[] { ids });
	}

	/**
	 * Saves a new entity or updates a stored one; a copy of a stored record whose original the
	 * session already holds is merged into that original.
	 */
	public void store(final Object entity) {
		getHibernateTemplate().executeWithNativeSession(new HibernateCallback<Object>() {
			public Object doInHibernate(Session session) throws HibernateException {
				try {
					session.saveOrUpdate(entity);
				} catch (NonUniqueObjectException copyOfHeldRecord) {
					// saveOrUpdate fails this way when the session already holds another instance
					// with the same id. merge then copies this object's state onto that held
					// instance, and the passed object stays outside the session.
					session.merge(entity);
				}
				return null;
			}
		});
	}

	public void delete(Object entity) {
		getHibernateTemplate().delete(entity);
	}

	public void deleteAll(Collection entities) {
		getHibernateTemplate().deleteAll(entities);
	}

	public void refresh(Object entity) {
		getHibernateTemplate().refresh(entity);
	}

	public void initialize(Object entity) {
		getHibernateTemplate().initialize(entity);
	}

	public List findByQuery(String hql) {
		return findByQuery(hql, null, null);
	}

	public List findByQuery(final String hql, final String[] paramNames, final Object[] values) {
		return getHibernateTemplate().executeWithNativeSession(new HibernateCallback<List>() {
			public List doInHibernate(Session session) throws HibernateException, SQLException {
				return bind(session.createQuery(hql), paramNames, values).list();
			}
		});
	}

	public <T> T findByQueryUniqueResult(String hql, String[] paramNames, Object[] values) {
		// Several rows raise no error here: the first row of the list is returned and the others
		// are ignored.
		return first(findByQuery(hql, paramNames, values));
	}

	public List findByNamedQuery(final String queryName, final String[] paramNames, final Object[] values) {
		return getHibernateTemplate().executeWithNativeSession(new HibernateCallback<List>() {
			public List doInHibernate(Session session) throws HibernateException, SQLException {
				return bind(session.getNamedQuery(queryName), paramNames, values).list();
			}
		});
	}

	public <T> T findByNamedQueryUniqueResult(String queryName, String[] paramNames, Object[] values) {
		return first(findByNamedQuery(queryName, paramNames, values));
	}

	public void executeByNamed(final String queryName, final String[] paramNames, final Object[] values) {
		getHibernateTemplate().executeWithNativeSession(new HibernateCallback<Integer>() {
			public Integer doInHibernate(Session session) throws HibernateException, SQLException {
				return bind(session.getNamedQuery(queryName), paramNames, values).executeUpdate();
			}
		});
	}

	public <T> T retrieve(Class<T> clazz, String queryName, Map params) {
		// Names and values come from one pass over the key set, so index i of both arrays belongs
		// to the same parameter. Every key must be a String, or toArray throws
		// ArrayStoreException.
		String[] names = (String[]) params.keySet().toArray(new String[params.size()]);
		Object[] values = new Object[names.length];
		for (int i = 0; i < names.length; i++) {
			values[i] = params.get(names[i]);
		}
		// clazz.cast lets null through and throws ClassCastException when the row is not of clazz.
		return clazz.cast(this.<Object> findByNamedQueryUniqueResult(queryName, names, values));
	}

	private static <T> T first(List list) {
		return list.isEmpty() ? null : (T) list.get(0);
	}

	private static Query bind(Query query, String[] paramNames, Object[] values) {
		// values needs at least as many entries as paramNames. A null paramNames skips the loop
		// and ignores values.
		for (int i = 0; paramNames != null && i < paramNames.length; i++) {
			Object value = values[i];
			if (value instanceof Collection) {
				query.setParameterList(paramNames[i], (Collection) value);
			} else if (value instanceof Object[]) {
				// Only object arrays such as Long[] become lists; a primitive long[] is not an
				// Object[] and falls through to setParameter as a single value.
				query.setParameterList(paramNames[i], (Object[]) value);
			} else {
				query.setParameter(paramNames[i], value);
			}
		}
		return query;
	}
}
