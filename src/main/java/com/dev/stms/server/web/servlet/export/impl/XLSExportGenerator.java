/*
 * Builds an XLS workbook from a paged query and streams it as the response body through jxl: a
 * title row at row 0, then one row per record, in a single sheet named after the timestamp. Beans
 * are looked up from the ac argument, and the injected context is ignored. The page id
 * maintainOrderLegsShuntPage is special-cased in both exportExcel and exportXLSTitle. A fixed
 * ten-column select replaces the query's select part, ten fixed titles are written, and column 7
 * is passed through ConvertEnumName. Results with more than MAX_EXPORT_RECORDS entries produce a
 * sheet holding only a notice.
 */
package com.dev.stms.server.web.servlet.export.impl;

import com.dev.energy.client.config.page.ColumnProperty;
import com.dev.energy.client.config.page.TableConfig;
import com.dev.energy.server.format.Formatter;
import com.dev.energy.server.service.ValueListQueryManager;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.stms.server.utils.ConvertEnumName;
import com.dev.stms.server.web.servlet.export.ExportExcelGenerator;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.biff.EmptyCell;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import net.mlw.vlh.ValueList;

import org.apache.commons.lang.math.NumberUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class XLSExportGenerator implements ExportExcelGenerator , ApplicationContextAware {

	private static final WritableFont detFont = new jxl.write.WritableFont(WritableFont.ARIAL,
			9, jxl.write.WritableFont.NO_BOLD, false,
			UnderlineStyle.NO_UNDERLINE,Colour.BLACK);
	
	/**
	 * One shared format for every text data cell; numeric and empty cells are written without it.
	 */
	private static final WritableCellFormat detFormat = new jxl.write.WritableCellFormat(detFont);
	
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	
	@Override
	public void exportExcel(ApplicationContext ac, String hql, Map params,
			TableConfig tableConfig, HttpServletResponse res,
			String referenceModel, String locale) throws Exception {
		String pageName = sdf.format(new Date());//导出文件名称
		Pattern pattern = Pattern.compile("\\s+"); 
		Matcher matcher = pattern.matcher(pageName);
		pageName = matcher.replaceAll("");
		String header = "attachment; filename=" + pageName + ".xls";
		res.setCharacterEncoding("UTF-8");
		res.setContentType("application/ms-excel; charset=UTF-8");
		res.setHeader("content-disposition", header);
		// The workbook targets the response stream, so every header is set before it is created.
		WritableWorkbook workbook = Workbook.createWorkbook(res.getOutputStream());

		WritableSheet sheet = workbook.createSheet(pageName, 0);
		params.put("pagingNumberPer", DEFAULT_PER_NUMBER);
		params.put("pagingPage", "1");
		int pageNumber = 1;
		ValueListQueryManager gridQueryManager =
				(ValueListQueryManager) ac.getBean("valueListQueryManager");
		//修改预派单统计查询hql select 字段 查询部分
		int s1 = hql.indexOf("where");
		if(s1<0){
			s1 = hql.indexOf("WHERE");
		}
		int s2 = hql.indexOf("and 1=1");
		if(s2>0&&s2-s1<=50){
			String str = hql.substring(s1,s2);
			hql = hql.replace(str, "where 1=1 ");
		}
		
		// Keeps the query from the where clause onward and puts a fixed select/from in front of
		// it. Its ten selected values follow the order of the ten titles in exportXLSTitle, so
		// index 7 is the supervise type.
		if(tableConfig.getPageId().equals("maintainOrderLegsShuntPage")){
			String subSql = "select l.order.consignor.shortName,l.order.toContact.address, "
					+ "l.quantity||l.order.unitOne,round(l.weight,3),l.tempShipment.vehicle.license," +
					"o.description,l.ecNo,l.order.superviseType,l.order.planFromDate," +
					"to_char(l.order.planArriveTime,'yyyy-MM-dd hh:mm') from Legs l left join l.order o left join " +
					"l.order.consignor consignor left join l.tempShipment left join l.tempShipment.vehicle " +
					"left join l.executer ";
			hql = subSql+hql.substring(s1, hql.length());
		}
		// The first page is fetched before the size check because the total entry count comes from
		// its result.
		ValueList valueList = gridQueryManager.queryByValueList(hql, params);
		int exportTotalPages = valueList.getValueListInfo().getTotalNumberOfPages();
		int exportTotalNumbers = valueList.getValueListInfo().getTotalNumberOfEntries();
		/** 50000行以内不会溢出，超过50000行提前截断，并反馈至用户 */
		if (exportTotalNumbers <= MAX_EXPORT_RECORDS) {
			exportXLSTitle(tableConfig, sheet, referenceModel, locale);
			// rowNumber keeps counting across pages, so the first record of page 2 lands on row
			// 5001.
			int rowNumber = 1;//XSL实际从第一行开始是数据，0行是标题
			// The postfix increment compares before adding. With 3 pages the test sees 1 and then
			// 2, fetching pages 2 and 3, and then 3 < 3 ends the loop.
			do {
				// Page 1 was already fetched above, so later pages are queried again with
				// pagingPage set.
				if(pageNumber>1){
					params.put("pagingNumberPer", DEFAULT_PER_NUMBER);
					params.put("pagingPage", pageNumber+"");
					valueList = gridQueryManager.queryValueList(hql, params);
				}
				for (Iterator iterator = valueList.getList().iterator(); iterator.hasNext();){
					Object[] objs = null;
					Object obj = iterator.next();
					if (obj instanceof Object[]) {
						objs = (Object[]) obj;
					} else {
						objs = new Object[] { obj };
					}
					//预派单页面将类型字段中的英文名称转换成中文
					if(tableConfig.getPageId().equals("maintainOrderLegsShuntPage")){
						// Expects the value at index 7 to be a String, as selected by the fixed
						// query above.
						objs[7] = ConvertEnumName.getConvertName((String)objs[7]);
					}
					List list = new ArrayList();
					Collections.addAll(list, objs);
					List columnProperties = tableConfig.getColumnProperties();
					int cloSize = columnProperties.size();
					//预派单页面固定导出10列
					if(tableConfig.getPageId().equals("maintainOrderLegsShuntPage")){
						// Only the first ten column properties are visited, so the table config
						// must define at least ten.
						cloSize = 10;
					}
					for (int col = 0; col < cloSize; col++) {
						ColumnProperty property = (ColumnProperty)columnProperties.get(col);
						writeSheetByType(ac, sheet, property, list, referenceModel, locale, rowNumber, col);
					} 
					rowNumber++;
				}
			} while ((pageNumber++) < exportTotalPages);
			
		} else {
			WritableFont font = new jxl.write.WritableFont(WritableFont.ARIAL, 12,
					jxl.write.WritableFont.BOLD, false,
					UnderlineStyle.NO_UNDERLINE,Colour.BLUE);
			WritableCellFormat cellFormat = new WritableCellFormat(font);
			sheet.addCell(new Label(0, 0,
					"XSL格式的导出最多支持记录为50000行的导出！", 
					cellFormat));
		}

		// write comes before close, which finishes the workbook; the response stream is flushed
		// and closed only after that.
		workbook.write();
		workbook.close();

		res.getOutputStream().flush();
		res.getOutputStream().close();
	}

	/**
	 * 生成Excel的标题
	 * @param tableConfig
	 * @param sheet
	 * @param model
	 * @param locale
	 * @throws Exception
	 */
	protected void exportXLSTitle(TableConfig tableConfig,
			WritableSheet sheet, String model, String locale)
			throws Exception {
		WritableFont titleFont = new WritableFont(WritableFont.ARIAL, 10,
				WritableFont.BOLD, false,
				UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
		WritableCellFormat titleFormat = new WritableCellFormat(titleFont);
		titleFormat.setBackground(Colour.GRAY_25);
		titleFormat.setBorder(Border.ALL,BorderLineStyle.THIN);
		Label label = null;
		List columnProperties = tableConfig.getColumnProperties();
		
		if(tableConfig.getPageId().equals("maintainOrderLegsShuntPage")){
			List<String> titles = new ArrayList<String>();
			titles.add("客户");
			titles.add("送货地址");
			titles.add("件数");
			titles.add("重量");
			titles.add("预派车牌号");
			titles.add("备注");
			titles.add("订单号");
			titles.add("货物类型");
			titles.add("计划提货时间");
			titles.add("计划到达时间");
			for (int col = 0; col < 10; col++) {
				label = new Label(col, 0, LocalizedMessage.getLocalizedMessage(titles.get(col), model,
						locale),titleFormat);
				sheet.addCell(label);
			}
			
		}else{
			// Each title goes to the column with the same index as its column property, matching
			// writeSheetByType. Columns that are not exported therefore leave empty sheet columns
			// rather than shifting later ones left.
			for (int col = 0; col < columnProperties.size(); col++) {
				ColumnProperty property = (ColumnProperty)columnProperties.get(col);
				if(property.isExportExcel()){
					label = new Label(col, 0, LocalizedMessage.getLocalizedMessage(property.getTitle(), model,
							locale),titleFormat);
					sheet.addCell(label);
				}
			} 
		}
	}

	/**
	 * 列类型，按对象类型输出。转换基本类型，日期类型，时间戳类型，字符类型
	 * @param ac
	 * @param sheet
	 * @param property
	 * @param values
	 * @param model
	 * @param locale
	 * @param row
	 * @param col
	 * @throws RowsExceededException
	 * @throws WriteException
	 * @throws ParseException
	 */
	protected void writeSheetByType(ApplicationContext ac,
			WritableSheet sheet, ColumnProperty property,
			List values, String model, String locale, int row, int col)
			throws RowsExceededException, WriteException, ParseException {
			if(property.isExportExcel()){
				WritableCell cell = null;
				// The row must hold an element at getValueIndex(); a shorter row makes get throw.
				Object value = values.get(property.getValueIndex());
				if( (value==null) || "-".equals(value) || "".equals(value)){
					cell = new EmptyCell(col,row);
				}else {
					/** 处理数字类型 */
					if( value instanceof Number ) {
						// Any Number is converted through its decimal text into a double, so Long
						// 42 becomes 42.0 and BigDecimal 3.125 becomes 3.125. Formatter beans are
						// never applied to numbers.
						cell = new jxl.write.Number(col, row, NumberUtils.createDouble(value.toString()));
					}
					/** 处理日期类型 */
					else if( value instanceof java.sql.Date ) {
						// Dates and timestamps are written as text labels rather than Excel date
						// cells, and they skip the formatter.
						cell = new jxl.write.Label(col, row, dateFormatter.format(value), detFormat); 
					}
					/** 处理时间戳类型 */
					else if( value instanceof Timestamp ) {
						cell = new jxl.write.Label(col, row, datetimeFormatter.format(value), detFormat);
					}
					/** 处理字符类型 */
					else {
						if( property.getFormat() != null && property.getFormat().length() > 0 ) {
							Formatter formatter = (Formatter) ac.getBean(property.getFormat());
							value = convertFormat(formatter, value, property, values, model, locale);
						}
						cell = new jxl.write.Label(col, row, value.toString(), detFormat);
					}
				}
				sheet.addCell(cell);
			}
	}

	/** 上下文通过exportExcel的参数传入，此处不保存 */
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
	}
	
	/**
	 * Runs the value through ConvertEnumName first. The formatter is used only when value is a
	 * String equal to the converted text, because String.equals is false for any non-String.
	 * Otherwise the converted text is returned.
	 */
	private String convertFormat(Formatter formatter, Object value,
			ColumnProperty property, List values, String model, String locale)
	{
		String v = ConvertEnumName.getConvertName(value+"");
		
		if (v.equals(value))
			return formatter.format(property.getFormatParam(), value,
					values, model, locale);
		return v;
	}
}
