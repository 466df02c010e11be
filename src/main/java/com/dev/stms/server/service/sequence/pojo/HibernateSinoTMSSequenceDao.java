/*
 * Fetches the next sequence value for a key by calling the GENSEQ stored procedure on the JDBC
 * connection of the current Hibernate session, run through Spring's HibernateTemplate.
 */
package com.dev.stms.server.service.sequence.pojo;

import com.dev.stms.server.service.sequence.SinoTMSSequenceDao;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class HibernateSinoTMSSequenceDao extends HibernateDaoSupport implements SinoTMSSequenceDao  {

	@Override
	public Long getSequenceBySP(final String keyName) {
		return (Long) getHibernateTemplate().execute(new HibernateCallback() {
            @Override
			public Object doInHibernate(Session session)
	                    throws HibernateException, SQLException {
				// Parameter one is the key name going in; parameter two is the value coming out as
				// BIGINT.
				String procedure = "{call GENSEQ(?,?)}";
				CallableStatement callableStatement = session.connection().prepareCall(procedure);
				callableStatement.setString(1, keyName);
				callableStatement.registerOutParameter(2, Types.BIGINT);
				callableStatement.execute();
				// JDBC getLong returns 0 for an SQL NULL out value, so this path returns a boxed
				// number rather than null.
				Long result = callableStatement.getLong(2);
				// Only the statement is closed here; the connection belongs to the session and is
				// left open.
				callableStatement.close();
				return result;
	        }
		});
	}

}
