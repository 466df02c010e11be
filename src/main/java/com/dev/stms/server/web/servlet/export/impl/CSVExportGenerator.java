/*
 * Writes a query result as comma-separated text. It first sends a header row of the localized
 * titles of the exportable columns. It then fetches the query page by page through the
 * valueListQueryManager bean and prints one line per row. Cell values pass through
 * convertToStringIfNecessary and, when the column names a formatter bean, through that formatter.
 * Beans come from the context injected by setApplicationContext rather than from the ac argument,
 * so the generator must be created as a Spring bean.
 */
package com.dev.stms.server.web.servlet.export.impl;

import com.dev.energy.client.config.page.ColumnProperty;
import com.dev.energy.client.config.page.TableConfig;
import com.dev.energy.server.format.Formatter;
import com.dev.energy.server.service.ValueListQueryManager;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.stms.server.web.servlet.export.ExportExcelGenerator;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletResponse;

import net.mlw.vlh.ValueList;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class CSVExportGenerator implements ExportExcelGenerator, ApplicationContextAware {

	private ApplicationContext ac;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	
	@Override
	public void exportExcel(ApplicationContext ac, String hql, Map params,
			TableConfig tableConfig, HttpServletResponse res, String referenceModel,
			String locale) throws Exception {
		String pageName = sdf.format(new Date());//导出文件名称
		Pattern pattern = Pattern.compile("\\s+"); 
		Matcher matcher = pattern.matcher(pageName);
		pageName = matcher.replaceAll("");
		String header = "attachment; filename=" + pageName + ".csv";
		// The writer obtained below encodes with this charset, so it has to be set before
		// getWriter is called.
		res.setCharacterEncoding("GBK");
		res.setContentType("application/ms-excel; charset=GBK");
		res.setHeader("content-disposition",header);
		/** 初始化执行器 */
		ValueListQueryManager gridQueryManager = (ValueListQueryManager) this.ac.getBean("valueListQueryManager");
		/** 导出第一行，道理同其他导出，只不过分隔符换成","即可 */
		boolean isfirst = true;
		StringBuffer titles = new StringBuffer();
		for(int col = 0; col<tableConfig.getColumnProperties().size(); col++){
			ColumnProperty titleProperty = (ColumnProperty) tableConfig.getColumnProperties().get(col);
			if(titleProperty.isExportExcel()){
				if(isfirst){
					isfirst = false;
				}else{
					titles.append(",");
				}
				titles.append(LocalizedMessage.getLocalizedMessage(titleProperty.getTitle(), referenceModel, locale));
			}
		}
		PrintWriter writer = res.getWriter();
		writer.println(titles);
		int pageNumber = 0;
		int exportTotalPages = 0;
		// Rows are fetched 5000 per page. The do-while runs at least once and stops when
		// pageNumber reaches the page count read from the latest result; a result of 3 pages
		// fetches pages 1, 2 and 3.
		params.put("pagingNumberPer", DEFAULT_PER_NUMBER);

		/** 进入分页逻辑 */
		do {
			pageNumber++;
			params.put("pagingPage", pageNumber+"");
			/** 进入数据加载 */
			ValueList valueList = gridQueryManager.queryByValueList(hql, params);
			exportTotalPages = valueList.getValueListInfo()
					.getTotalNumberOfPages();
			/** 开始写分割符隔开的数据 */
			StringBuffer sb = new StringBuffer();
			for (Iterator iterator = valueList.getList().iterator(); iterator.hasNext();) {
				sb.setLength(0);//快速重置StringBuffer
				Object[] objs = null;
				Object obj = iterator.next();
				// A single-column query yields bare values, which are wrapped so both row shapes
				// are indexed the same way.
				if (obj instanceof Object[]) {
					objs = (Object[]) obj;
				} else {
					objs = new Object[] { obj };
				}
				/** 整行数据转为List，供格式化器使用 */
				ArrayList list = new ArrayList();
				for (int j = 0; j < objs.length; j++)
				{
					list.add(objs[j]);
				}
				// Reset for each row so the first exported column gets no leading comma.
				isfirst = true;
				for (int j=0; j<tableConfig.getColumnProperties().size(); j++) {
					ColumnProperty property = (ColumnProperty) tableConfig.getColumnProperties().get(j);
					String columnValue="";
					if(property.isExportExcel()){
						// A valueIndex past the end of the row leaves the cell empty instead of
						// failing.
						if (property.getValueIndex() < objs.length) {
							columnValue = convertToStringIfNecessary(objs[property.getValueIndex()]).toString();
						}
						if (property.getFormat() != null && property.getFormat().length() > 0) {
							Formatter formatter = (Formatter) this.ac.getBean(property.getFormat());
							// Null values arrive as '-', and like empty text they bypass the
							// formatter and are written as they are.
							if (!"-".equals(columnValue) && columnValue.length() != 0) {
								columnValue = formatter.format(property.getFormatParam(), columnValue, list, referenceModel, locale);
							}
						}
						if(isfirst){
							isfirst = false;
						}else{
							sb.append(",");
						}
						sb.append(columnValue);
					}
				}
				writer.println(sb);
			}
		} while (pageNumber < exportTotalPages);
	}

	/**
	 * Turns a cell value into text that keeps each record on one line with a fixed column count.
	 * Null gives '-' and Long passes through unchanged. SQL dates and timestamps use the shared
	 * formatters, and any result in year 1900 becomes empty, so 1900-01-01 gives ''. Other values
	 * have ASCII commas replaced by full-width commas, or else CRLF and then LF replaced by a
	 * space. Only the first matching case applies, so a value holding both a comma and a newline
	 * keeps its newline.
	 */
	private Object convertToStringIfNecessary(Object object) {
		if (object == null) {
			return "-";
		}
		else if(object instanceof Long) {
			return object;
		}
		else if ( object instanceof java.sql.Date ) {
			String temp = dateFormatter.format(object);
			if (temp.startsWith("1900")) {
				temp = "";
			}
			return temp;
		}
		/** 处理时间戳类型数据 */
		else if ( object instanceof java.sql.Timestamp ) {
			String temp = datetimeFormatter.format(object);
			if (temp.startsWith("1900")) {
				temp = "";
			}
			return temp;
		}
		/** 将字符串中的英文逗号替换为全角逗号，换行替换为空格 */
		else{
			if(object.toString().contains(",")){
				String temp = object.toString();
				while(temp.contains(",")){
					temp = temp.replace(",", "，");
				}
				return temp;
			}
			else if(object.toString().contains("\r\n")){
				String temp = object.toString();
				temp = StringUtils.replace(temp, "\r\n", " ");
				return temp;
			}
			else if(object.toString().contains("\n")){
				String temp = object.toString();
				temp = StringUtils.replace(temp, "\n", " ");
				return temp;
			}
			else{
				return object.toString();
			}
			
		}
	}
	
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.ac = applicationContext;
	}
}
