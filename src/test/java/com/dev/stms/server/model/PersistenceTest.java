/*
 * Starts the Spring context from applicationContext.xml once per class and keeps its
 * SessionFactory and commonDao bean in static fields that every test shares. Each test then checks
 * one thing against the real database: that every mapped entity can be queried, that the seed rows
 * are present, that the sequence generator counts each key separately, that the native functions
 * and views answer, and that an ExecutePlanTask's relatedTask survives a store and reload.
 */
package com.dev.stms.server.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.model.security.User;
import com.dev.sequence.service.sequence.pojo.DefaultSequenceGenerater;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.multiStyleTransport.ExecutePlanTask;
import com.dev.stms.server.service.sequence.pojo.HibernateSinoTMSSequenceDao;
import com.dev.stms.server.utils.ConvertEnumName;

/** The mappings, named queries, database objects and seed, on the real context. */
public class PersistenceTest {

	private static ClassPathXmlApplicationContext ac;
	private static SessionFactory sessionFactory;
	private static CommonDao dao;

	@BeforeClass
	public static void start() {
		ac = new ClassPathXmlApplicationContext("applicationContext.xml");
		sessionFactory = ac.getBean(SessionFactory.class);
		dao = (CommonDao) ac.getBean("commonDao");
	}

	@AfterClass
	public static void close() {
		ac.close();
	}

	@Test
	public void everyMappedClassCanBeQueried() {
		Session session = sessionFactory.openSession();
		try {
			// The metadata keys are entity names, so each pass runs "from <entity>" capped at one
			// row. Any mapping that does not match its table throws and fails the test without
			// loading whole tables.
			for (Object name : sessionFactory.getAllClassMetadata().keySet())
				session.createQuery("from " + name).setMaxResults(1).list();
		} finally {
			session.close();
		}
	}

	@Test
	public void seedHoldsTheAdministratorThePlatformAndTheLookups() {
		User admin = dao.findByQueryUniqueResult("from User u where u.loginName = :name", new String[] { "name" },
				new Object[] { "admin" });
		// shaHex is SHA-1 in hex, so the seeded admin password must be the SHA-1 of the text
		// "admin".
		assertEquals(DigestUtils.shaHex("admin"), admin.getPassword());
		assertTrue(admin.isAdmin());
		Organization platForm = dao.findByNamedQueryUniqueResult("getOrganizationByCode", new String[] { "code" },
				new Object[] { "PLATFORM" });
		assertTrue(platForm.isBePlatForm());
		List types = dao.findByQuery("from Enumerate e where e.enumType = 'SuperviseType' order by e.id");
		// Only the count is checked. Exactly six SuperviseType enumerates must be seeded.
		assertEquals(6, types.size());
	}

	@Test
	public void genseqCountsEachKeyOnItsOwn() {
		HibernateSinoTMSSequenceDao sequenceDao = new HibernateSinoTMSSequenceDao();
		sequenceDao.setSessionFactory(sessionFactory);
		DefaultSequenceGenerater generater = new DefaultSequenceGenerater(sequenceDao);
		// A key's first value is padded to the given width: "TEST" at width 4 gives TEST0001, then
		// TEST0002. "OTHER" starts again at 1 with width 1. This passes only on a database with no
		// earlier TEST or OTHER counter.
		assertEquals("TEST0001", generater.generateSequence("TEST", 4));
		assertEquals("TEST0002", generater.generateSequence("TEST", 4));
		assertEquals("OTHER1", generater.generateSequence("OTHER", 1));
	}

	@Test
	public void nativeSqlFindsTheFunctionsAndViews() {
		Session session = sessionFactory.openSession();
		try {
			// The database function convertStatus must give the same name for SIGNED as
			// ConvertEnumName does in Java.
			assertEquals(ConvertEnumName.getConvertName("SIGNED"),
					session.createSQLQuery("select convertStatus('SIGNED') from dual").uniqueResult());
			// Counts are discarded; each view only has to exist and be readable, otherwise the
			// query throws.
			for (String view : new String[] { "test_fee_view", "trans_localtion_view", "app_order_query_view",
					"shipment_app_view", "Leg_app_view", "JK_SYS.znyj_interface" })
				session.createSQLQuery("select count(*) from " + view).uniqueResult();
		} finally {
			session.close();
		}
	}

	@Test
	public void anExecutePlanTaskKeepsTheNodeCodeOfTheTaskItFollows() {
		ExecutePlanTask task = new ExecutePlanTask();
		task.setSequence(2);
		task.setTimeBased("T1");
		task.setRelatedTask("SHIPPING");
		dao.store(task);
		// The id exists only after store, and the value is read back by a query on that id.
		assertEquals("SHIPPING", dao.findByQuery("select t.relatedTask from ExecutePlanTask t where t.id = " + task.getId()).get(0));
	}
}
