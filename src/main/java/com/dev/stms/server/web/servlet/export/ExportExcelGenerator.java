/*
 * Declares the contract for the export generators, along with the constants and date formatters
 * they share. Each implementation streams the rows of a paged query into the servlet response.
 */
package com.dev.stms.server.web.servlet.export;

import com.dev.energy.client.config.page.TableConfig;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ApplicationContext;

/**
 * 共有生成导出文件的接口，必须实现此接口的导出工厂。
 */
public interface ExportExcelGenerator {

	static final String EXCEL_XLS = "XLS";
	static final String EXCEL_CSV = "CSV";
	
	/**
	 * Page size, kept as a String because it is put directly into the query parameter map under
	 * pagingNumberPer.
	 */
	static final String DEFAULT_PER_NUMBER = "5000";
	
	static final int MAX_EXPORT_RECORDS = 50000;
	
	/**
	 * Interface fields are static, so one formatter instance serves every implementation and every
	 * thread. SimpleDateFormat holds mutable state, hence the synchronized overrides. The
	 * inherited format(Object) and format(Date) calls also route through them.
	 */
	static DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd") {
		public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
			return super.format(date, toAppendTo, pos);
		}
		public synchronized Date parse(String text, ParsePosition pos) {
			return super.parse(text, pos);
		}
	};
	
	static DateFormat datetimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm") {
		public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
			return super.format(date, toAppendTo, pos);
		}
		public synchronized Date parse(String text, ParsePosition pos) {
			return super.parse(text, pos);
		}
	};
	
	/**
	 * 导出通用方法
	 * @param ac
	 * @param hql
	 * @param params
	 * @param tableConfig
	 * @param res
	 * @param referenceModel
	 * @param locale
	 * @throws Exception
	 */
	void exportExcel(ApplicationContext ac, String hql,
			Map params, TableConfig tableConfig, HttpServletResponse res, String referenceModel,
			String locale) throws Exception;
	
	
}
