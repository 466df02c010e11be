package com.dev.stms.server.service.sequence.pojo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.h2.tools.SimpleResultSet;

/**
 * The database procedure GENSEQ(keyName, OUT value) that HibernateSinoTMSSequenceDao calls: the
 * next value of the counter named keyName, from 1, kept in the table SYS_SEQUENCE. H2 runs it as
 * Java (CREATE ALIAS in schema.sql); the OUT value is the second column of its result.
 */
public class SequenceProcedure {

	public static ResultSet genseq(Connection connection, String keyName, Long out) throws SQLException {
		SimpleResultSet result = new SimpleResultSet();
		result.addColumn("KEY_NAME", Types.VARCHAR, 255, 0);
		result.addColumn("SEQ_VALUE", Types.BIGINT, 19, 0);
		// H2 first calls the procedure only to learn its columns.
		if ("jdbc:columnlist:connection".equals(connection.getMetaData().getURL()))
			return result;
		// The counter is incremented first. When no row matched, the key is new and gets a row
		// holding 1, so the first call for a key returns 1.
		PreparedStatement update = connection.prepareStatement(
				"UPDATE SYS_SEQUENCE SET SEQ_VALUE = SEQ_VALUE + 1 WHERE KEY_NAME = ?");
		update.setString(1, keyName);
		if (update.executeUpdate() == 0) {
			PreparedStatement insert = connection.prepareStatement(
					"INSERT INTO SYS_SEQUENCE (KEY_NAME, SEQ_VALUE) VALUES (?, 1)");
			insert.setString(1, keyName);
			insert.executeUpdate();
			insert.close();
		}
		update.close();
		// This reads back the value just written on the same connection, so it is the incremented
		// one: 5 becomes 6 and 6 is returned.
		PreparedStatement select = connection.prepareStatement("SELECT SEQ_VALUE FROM SYS_SEQUENCE WHERE KEY_NAME = ?");
		select.setString(1, keyName);
		ResultSet row = select.executeQuery();
		row.next();
		// KEY_NAME comes first and SEQ_VALUE second, in the declared column order that the OUT
		// value relies on.
		result.addRow(keyName, row.getLong(1));
		select.close();
		return result;
	}
}
