/*
 * Checks ValueListAdapter through DefaultValueListQueryManager on a real Hibernate session. It
 * stores five Enumerate rows of type PageTest and runs a query with optional parts. A part is kept
 * when its filter key is in the parameters and dropped when it is not, and the pagingPage and
 * pagingNumberPer parameters choose which rows one page holds.
 */
package com.dev.energy.server.valuelist.adapter.hib3;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.mlw.vlh.ValueList;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.model.enumerate.Enumerate;
import com.dev.energy.server.service.pojo.DefaultValueListQueryManager;

public class ValueListAdapterTest {

	@Test
	public void optionalPartsAndPlaceholdersFollowTheFiltersAndAPageHoldsItsRows() {
		// The context is built and closed within the test, so the finally block closes it even
		// when an assert fails.
		ClassPathXmlApplicationContext ac = new ClassPathXmlApplicationContext("applicationContext.xml");
		try {
			CommonDao dao = (CommonDao) ac.getBean("commonDao");
			for (int i = 0; i < 5; i++) {
				Enumerate e = new Enumerate();
				e.setEnumType("PageTest");
				e.setEnumValue("V" + i);
				dao.store(e);
			}
			ValueListAdapter adapter = new ValueListAdapter();
			adapter.setSessionFactory(ac.getBean(SessionFactory.class));
			Map params = new HashMap();
			params.put("type", "PageTest");
			// Leaves V0 out of the five stored values, so four rows match.
			params.put("values", java.util.Arrays.asList("V1", "V2", "V3", "V4"));
			// A key that no placeholder in the query uses must not break the query.
			params.put("unused", "x");
			// pagingPage is given as text and pagingNumberPer as a number; together they ask for
			// the second page of two rows.
			params.put("pagingPage", "2");
			params.put("pagingNumberPer", 2);
			// The "values" part is kept and its {values} placeholder takes the list. The "missing"
			// part is dropped because no parameter of that name is given.
			ValueList page = new DefaultValueListQueryManager(adapter).queryByValueList(
					"select e.enumValue from Enumerate e where e.enumType = :type /~values: AND e.enumValue in ({values}) ~/"
							+ "/~missing: AND e.id = {missing} ~/ order by e.enumValue", params);
			// Four matching rows at two per page give two pages. The second page, ordered by
			// value, holds V3 and V4. This assumes no other PageTest rows are in the database.
			assertEquals(4, page.getValueListInfo().getTotalNumberOfEntries());
			assertEquals(2, page.getValueListInfo().getTotalNumberOfPages());
			assertEquals(Arrays.asList("V3", "V4"), page.getList());
		} finally {
			ac.close();
		}
	}
}
