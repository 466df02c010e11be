package com.dev.energy.server.dao.hibernate;

import org.hibernate.dialect.Oracle10gDialect;

/**
 * Oracle's SQL, in which the program's queries are written, on H2 in Oracle mode: H2 lists its
 * sequences in INFORMATION_SCHEMA, so that a schema update finds the ones it made before.
 */
public class H2OracleDialect extends Oracle10gDialect {

	/**
	 * Overrides Oracle's sequence query, which reads Oracle's own catalog that H2 lacks.
	 */
	public String getQuerySequencesString() {
		return "select sequence_name from information_schema.sequences";
	}
}
