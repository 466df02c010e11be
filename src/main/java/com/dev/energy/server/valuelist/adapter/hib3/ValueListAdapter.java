package com.dev.energy.server.valuelist.adapter.hib3;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.mlw.vlh.ValueList;
import net.mlw.vlh.ValueListInfo;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Runs an HQL query for one page of a grid: binds the parameters the query names from the info's
 * filters, counts all rows and reads the rows of the requested page.
 */
public class ValueListAdapter extends HibernateDaoSupport {

	public ValueList getValueList(final String hql, final ValueListInfo info) {
		List rows = getHibernateTemplate().executeWithNativeSession(new HibernateCallback<List>() {
			public List doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.createQuery(hql);
				Map<String, Object> filters = info.getFilters();
				for (String name : query.getNamedParameters()) {
					Object value = filters.get(name);
					if (value instanceof Collection)
						query.setParameterList(name, (Collection) value);
					else if (value instanceof Object[])
						query.setParameterList(name, (Object[]) value);
					else
						query.setParameter(name, value);
				}
				ScrollableResults all = query.scroll();
				info.setTotalNumberOfEntries(all.last() ? all.getRowNumber() + 1 : 0);
				all.close();
				if (info.getPagingNumberPer() > 0) {
					query.setFirstResult((info.getPagingPage() - 1) * info.getPagingNumberPer());
					query.setMaxResults(info.getPagingNumberPer());
				}
				return query.list();
			}
		});
		return new ValueList(rows, info);
	}
}
