package com.dev.energy.server.valuelist.adapter.hib3;

import static org.junit.Assert.assertEquals;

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
	public void aPageHoldsItsRowsAndTheTotalCountsAllRows() {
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
			params.put("unused", "x");
			params.put("pagingPage", "3");
			params.put("pagingNumberPer", 2);
			ValueList page = new DefaultValueListQueryManager(adapter).queryByValueList(
					"select e.enumValue from Enumerate e where e.enumType = :type order by e.enumValue", params);
			assertEquals(5, page.getValueListInfo().getTotalNumberOfEntries());
			assertEquals(3, page.getValueListInfo().getTotalNumberOfPages());
			assertEquals("V4", page.getList().get(0));
			assertEquals(1, page.getList().size());
		} finally {
			ac.close();
		}
	}
}
