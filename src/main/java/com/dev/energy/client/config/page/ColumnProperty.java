package com.dev.energy.client.config.page;

import java.io.Serializable;

/**
 * One column of a grid: its title, which value of a row it shows, whether it is shown and
 * exported, and the formatter bean (with its parameter) that turns the value into text.
 */
public class ColumnProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	/**
	 * Defaults to 0, the first value of the row.
	 */
	private int valueIndex;
	/**
	 * Columns are shown and exported unless the configuration turns that off.
	 */
	private boolean visible = true;
	private boolean exportExcel = true;
	private String format;
	/**
	 * Read only together with format, as the parameter of that formatter bean.
	 */
	private String formatParam;
	private String sort;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getValueIndex() {
		return valueIndex;
	}

	public void setValueIndex(int valueIndex) {
		this.valueIndex = valueIndex;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isExportExcel() {
		return exportExcel;
	}

	public void setExportExcel(boolean exportExcel) {
		this.exportExcel = exportExcel;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getFormatParam() {
		return formatParam;
	}

	public void setFormatParam(String formatParam) {
		this.formatParam = formatParam;
	}

	/** The HQL expression the grid is sorted by when the column's title is clicked, or null. */
	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
