package com.dev.energy.server.valuelist.adapter.hib3;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.mlw.vlh.ValueList;
import net.mlw.vlh.ValueListInfo;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Runs an HQL query for one page of a grid. The query may hold optional parts and placeholders
 * that the info's filters fill: "/~name: AND x = {name} ~/" keeps " AND x = {name} " only when the
 * filter name has a value (not null, not "", not an empty collection), and "{name}" becomes a
 * bound parameter (a collection or an array fills a list). Parameters written as ":name" are bound
 * from the filters too. It counts all rows and reads the rows of the requested page.
 */
public class ValueListAdapter extends HibernateDaoSupport {

	/**
	 * The match is reluctant, so a block ends at the first "~/" and blocks can't nest. DOTALL lets
	 * one block span lines.
	 */
	private static final Pattern OPTIONAL = Pattern.compile("/~\\s*([\\w.]+)\\s*:(.*?)~/", Pattern.DOTALL);

	private static final Pattern PLACEHOLDER = Pattern.compile("\\{([\\w.]+)\\}");

	public ValueList getValueList(String hql, final ValueListInfo info) {
		final Map<String, Object> filters = info.getFilters();
		StringBuffer kept = new StringBuffer();
		Matcher optional = OPTIONAL.matcher(hql);
		while (optional.find())
			optional.appendReplacement(kept, hasValue(filters.get(optional.group(1))) ? Matcher
					.quoteReplacement(optional.group(2)) : "");
		optional.appendTail(kept);
		// Copying all filters lets ":name" parameters written in the HQL bind as well.
		final Map<String, Object> params = new HashMap<String, Object>(filters);
		StringBuffer bound = new StringBuffer();
		Matcher placeholder = PLACEHOLDER.matcher(kept);
		while (placeholder.find()) {
			// Example: {consignor.code} becomes :vlh_consignor_code, which is a valid HQL
			// parameter name.
			String name = "vlh_" + placeholder.group(1).replace('.', '_');
			params.put(name, filters.get(placeholder.group(1)));
			placeholder.appendReplacement(bound, ":" + name);
		}
		placeholder.appendTail(bound);
		final String query = bound.toString();
		List rows = getHibernateTemplate().executeWithNativeSession(new HibernateCallback<List>() {
			public List doInHibernate(Session session) throws HibernateException, SQLException {
				Query q = session.createQuery(query);
				for (String name : q.getNamedParameters()) {
					Object value = params.get(name);
					if (value instanceof Collection)
						q.setParameterList(name, (Collection) value);
					else if (value instanceof Object[])
						q.setParameterList(name, (Object[]) value);
					else
						q.setParameter(name, value);
				}
				ScrollableResults all = q.scroll();
				// Row numbers are zero-based, so the last row's number plus one is the total. No
				// rows gives 0.
				info.setTotalNumberOfEntries(all.last() ? all.getRowNumber() + 1 : 0);
				all.close();
				if (info.getPagingNumberPer() > 0) {
					// Pages start at 1: page 3 with 20 per page reads rows 40 to 59. Zero per page
					// reads every row.
					q.setFirstResult((info.getPagingPage() - 1) * info.getPagingNumberPer());
					q.setMaxResults(info.getPagingNumberPer());
				}
				return q.list();
			}
		});
		return new ValueList(rows, info);
	}

	private static boolean hasValue(Object value) {
		return value != null && !"".equals(value) && !(value instanceof Collection && ((Collection) value).isEmpty());
	}
}
