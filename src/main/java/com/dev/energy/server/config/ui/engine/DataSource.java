package com.dev.energy.server.config.ui.engine;

/**
 * Where the rows of a grid come from: an HQL statement, or a Java query bean (QueryTable) named
 * in place of the statement.
 */
public class DataSource {

	/**
	 * These are the values of the dataSourceType attribute of a table.
	 */
	public static final String HQL_TYPE = "hql";

	public static final String JAVA_TYPE = "java";
}
