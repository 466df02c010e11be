package com.dev.energy.client.config.page;

import java.io.Serializable;

/**
 * An input widget of a configured page: a query field or a field of the edit form. The type names
 * the widget (see the constants); a negative row places it after the one before; a list is filled by an HQL statement or an enumeration type, a
 * reference picker by an HQL statement, a file field takes files up to fileSize bytes.
 */
public class UIConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The values a config's type holds; types are compared as these strings.
	 */
	public static final String TEXT = "text";
	public static final String NUMBER = "number";
	public static final String DATE = "date";
	public static final String DATETIME = "datetime";
	public static final String LIST = "list";
	public static final String REMOTE = "remote";
	public static final String HIDDEN = "hidden";
	public static final String CHECKBOX = "checkbox";
	public static final String TEXTAREA = "textarea";
	public static final String FILE = "file";

	private String id;
	private String title;
	private String type = TEXT;
	/**
	 * Defaults to -1, so unless a row is given the field follows the one before it.
	 */
	private int row = -1;
	private int column;
	/**
	 * Occupies one cell unless a wider span is configured.
	 */
	private int span = 1;
	private boolean required;
	private boolean readOnly;
	private String width;
	private String hql;
	private String enumType;
	private long fileSize;
	/**
	 * False by default, so numbers drop their decimals unless the configuration says otherwise.
	 */
	private boolean precision;
	/**
	 * Kept as text whatever the field's type.
	 */
	private String defaultValue;
	/**
	 * Titles are in the order of the picker row's values.
	 */
	private String heads;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getSpan() {
		return span;
	}

	public void setSpan(int span) {
		this.span = span;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHql() {
		return hql;
	}

	public void setHql(String hql) {
		this.hql = hql;
	}

	public String getEnumType() {
		return enumType;
	}

	public void setEnumType(String enumType) {
		this.enumType = enumType;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/** Whether a number keeps its decimals. */
	public boolean isPrecision() {
		return precision;
	}

	public void setPrecision(boolean precision) {
		this.precision = precision;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/** The column titles of a reference picker's rows, comma separated. */
	public String getHeads() {
		return heads;
	}

	public void setHeads(String heads) {
		this.heads = heads;
	}
}
