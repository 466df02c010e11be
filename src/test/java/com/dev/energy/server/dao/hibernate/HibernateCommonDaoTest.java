/*
 * Checks two query features of the commonDao bean against the database that applicationContext.xml
 * configures. One is that a Long[] bound to a named parameter fills an HQL "in" list, the other is
 * that findByQueryUniqueResult answers the single matching row or null. @BeforeClass stores three
 * Enumerate rows of type DaoTest and keeps their ids in store order, and both tests read those
 * ids.
 */
package com.dev.energy.server.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.model.enumerate.Enumerate;

public class HibernateCommonDaoTest {

	private static ClassPathXmlApplicationContext ac;
	private static CommonDao dao;
	/**
	 * Filled by storeRows in store order: index i holds the id of the row whose value is "V" + i,
	 * read from the entity after store.
	 */
	private static Long[] ids = new Long[3];

	@BeforeClass
	public static void storeRows() {
		ac = new ClassPathXmlApplicationContext("applicationContext.xml");
		dao = (CommonDao) ac.getBean("commonDao");
		// Runs once for the class, so both tests see the same three rows.
		for (int i = 0; i < ids.length; i++) {
			Enumerate e = new Enumerate();
			e.setEnumType("DaoTest");
			e.setEnumValue("V" + i);
			dao.store(e);
			ids[i] = e.getId();
		}
	}

	@AfterClass
	public static void close() {
		ac.close();
	}

	@Test
	public void anArrayParameterFillsAnInList() {
		// The array of two ids is bound as one parameter and expands to both values in the in
		// list. Ordering by id gives V0 before V2 only if ids[0] is lower than ids[2].
		List<Enumerate> found = dao.findByQuery("from Enumerate e where e.id in (:ids) order by e.id",
				new String[] { "ids" }, new Object[] { new Long[] { ids[0], ids[2] } });
		assertEquals(Arrays.asList("V0", "V2"), Arrays.asList(found.get(0).getEnumValue(), found.get(1).getEnumValue()));
		// loadAll with an id array answers the rows of those ids, here two of them.
		assertEquals(2, dao.loadAll(Enumerate.class, new Long[] { ids[1], ids[2] }).size());
	}

	@Test
	public void uniqueResultIsTheRowOrNull() {
		String hql = "from Enumerate e where e.enumType = :type and e.enumValue = :value";
		Enumerate one = dao.findByQueryUniqueResult(hql, new String[] { "type", "value" }, new Object[] { "DaoTest", "V1" });
		assertEquals(ids[1], one.getId());
		// A value no row has answers null rather than throwing.
		assertNull(dao.findByQueryUniqueResult(hql, new String[] { "type", "value" }, new Object[] { "DaoTest", "none" }));
	}
}
