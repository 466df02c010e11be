package com.dev.stms;

import static org.junit.Assert.assertEquals;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class ContextTest {

	@Test
	public void contextStartsAndQueriesTheDatabase() {
		ClassPathXmlApplicationContext ac = new ClassPathXmlApplicationContext("applicationContext.xml");
		try {
			Session session = ac.getBean("sessionFactory", SessionFactory.class).openSession();
			Object one = session.createSQLQuery("select nvl(null, 1) from dual").uniqueResult();
			session.close();
			assertEquals(1, ((Number) one).intValue());
		} finally {
			ac.close();
		}
	}
}
