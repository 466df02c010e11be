/*
 * Answers grid and list queries from the client: every query entry point fills or creates a
 * TableConfig and hands it to buildGridStms. buildGridStms merges paging values and
 * security-filter parameters into the parameter map, puts #{name} session or global values into
 * the HQL, and drops /~ ... ~/ optional segments whose parameter is null or empty. It then runs
 * either an HQL value-list query or a QueryTable bean named by the query text. Each result row
 * becomes RowData: raw values are turned into display text, then passed through any Formatter bean
 * configured on the column. setApplicationContext must run before Java-type grids or column
 * formatters are used, because both look their beans up in ac.
 */
package com.dev.stms.server.web.action;

import com.dev.energy.client.config.page.ColumnProperty;
import com.dev.energy.client.config.page.TableConfig;
import com.dev.energy.client.exception.BaseException;
import com.dev.energy.client.rpc.RemoteQueryService;
import com.dev.energy.client.ui.table.RowData;
import com.dev.energy.server.action.AbstractAction;
import com.dev.energy.server.config.UniConfig;
import com.dev.energy.server.config.ui.engine.DataSource;
import com.dev.energy.server.exception.ConfigException;
import com.dev.energy.server.exception.EnergyServerRuntimeException;
import com.dev.energy.server.format.Formatter;
import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.service.ValueListQueryManager;
import com.dev.energy.server.service.security.SecurityFilter;
import com.dev.energy.server.service.table.QueryTable;
import com.dev.energy.server.service.table.TableInfoManager;
import com.dev.energy.server.util.DataSourceParamUtil;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.stms.server.utils.ConvertEnumName;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.mlw.vlh.ValueList;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Handle query actions to get data from database and send back to client
 * grid which render them on the screen.
 */
public class StsmQueryAction extends AbstractAction implements
		ApplicationContextAware, RemoteQueryService {
	private DataSourceParamUtil dataSourceParamUtil;
	private UniConfig uniConfig;
	private ValueListQueryManager gridQueryManager;
	private TableInfoManager tableInfoManager;
	
	/**
	 * SimpleDateFormat is not thread-safe, so convertToStringIfNecessary locks on each formatter
	 * while it formats.
	 */
	private final DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	private final DateFormat datetimeFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	/**
	 * Set only by setLocaleAndReModel and used for the localized messages in buildHqlGrid and
	 * remoteComplexQuery; buildRowData reads the session user's own locale and model instead.
	 */
	private String localeName;
	private String referenceModel;
	
	/**
	 * @see ValueListQueryManager
	 * @return ValueListQueryManager
	 */
	public ValueListQueryManager getGridQueryManager() {
		return gridQueryManager;
	}

	/**
	 * @see ValueListQueryManager
	 * @param gridQueryManager
	 */
	public void setGridQueryManager(ValueListQueryManager gridQueryManager) {
		this.gridQueryManager = gridQueryManager;
	}

	public TableInfoManager getTableInfoManager() {
		return tableInfoManager;
	}

	public void setTableInfoManager(TableInfoManager tableInfoManager) {
		this.tableInfoManager = tableInfoManager;
	}

	public DataSourceParamUtil getDataSourceParamUtil() {
		return dataSourceParamUtil;
	}

	public void setDataSourceParamUtil(DataSourceParamUtil dataSourceParamUtil) {
		this.dataSourceParamUtil = dataSourceParamUtil;
	}

	public UniConfig getUniConfig() {
		return uniConfig;
	}

	public void setUniConfig(UniConfig uniConfig) {
		this.uniConfig = uniConfig;
	}

	/**
	 * Help method to recognize the page param received from UI engine and 
	 * then add a default match-all value into parameter map
	 * @param hql
	 * @param params
	 */
	private void addParamIfHaveParam(String hql, Map params){
		// When the HQL names :param and the caller supplied none, "%%" is bound, so a LIKE
		// comparison on it matches any value.
		if (hql.contains(":param")
				&& params.get("param") == null)
			params.put("param", "%%");
	}
	
	/**
	 * Convert parameter placed between #{ and } in hql into a quoted value or a {name} placeholder
	 * @param hql
	 * @param params
	 * @return
	 * 	new hql statement without #{}
	 */
	private String convertGlobalParamToHql(String hql,Map params){
		// First pass: looks for a #{name} inside the first /~ ... ~/ optional segment; once that
		// token is replaced the segment no longer matches the loop test, and any #{...} left
		// anywhere is handled by the second loop below.
		String tempHql = StringUtils.substringBetween(hql, "/~", "~/");
		
		while (!StringUtils.isEmpty(tempHql) && !StringUtils.isEmpty(StringUtils.substringBetween(tempHql, "#{", "}")) ){
			String sessionParam = StringUtils.substringBetween(
					tempHql, "#{", "}");
			
			if(!StringUtils.isEmpty(sessionParam)){
				// A session attribute takes priority; the configured global parameter is used only
				// when the session holds nothing under that name.
				Object sessionValue = request.getSession().getAttribute(sessionParam);
				
				//fall back to the configured global parameter
				if (sessionValue == null) 
					sessionValue = uniConfig.getGlobalParam(sessionParam).getClientGlobal();
				if(sessionValue == null) throw new EnergyServerRuntimeException("Session parameter ["
						+ sessionParam
						+ "] does contain corresponding value in session attribute");
				
				// Plain values are inlined as quoted literals, e.g. #{orgCode} with session value
				// A1 becomes 'A1'; Entity values become a {name} placeholder. Either way the value
				// is also put into params, so the segment check in removeHqlWithNullParam sees it
				// as present.
				if (!(sessionValue instanceof Entity)) {
						hql = StringUtils.replace(hql, "#{"
								+ sessionParam + "}", "\'"+sessionValue.toString() + "\'");
					params.put(sessionParam, sessionValue);
				} else {
						hql = StringUtils.replace(hql, "#{"
								+ sessionParam + "}", "{"
								+ sessionParam + "}");
					params.put(sessionParam, sessionValue);
				}
				StringUtils.replace(hql, "/~" + tempHql + "~/", StringUtils.substring(
						tempHql, tempHql.indexOf(":") + 1));
			}
			tempHql = StringUtils.substringBetween(hql, "/~", "~/");
		}
		
		tempHql = StringUtils
				.substringBetween(hql, "#{", "}");
		
		// Second pass covers every remaining #{name}; it ends because each pass replaces all
		// occurrences of the current token. Unlike the first pass, only Entity values are added to
		// params here.
		while (!StringUtils.isEmpty(tempHql)) {
			Object sessionValue = request.getSession().getAttribute(tempHql);
			if (sessionValue == null) 
				sessionValue = uniConfig.getGlobalParam(tempHql).getClientGlobal();
			if(sessionValue == null)	throw new EnergyServerRuntimeException("Session parameter ["
					+ tempHql
					+ "] does contain corresponding value in session attribute");
			
			if (!(sessionValue instanceof Entity)) {
					hql = StringUtils.replace(hql, "#{"
							+ tempHql + "}", "\'"+sessionValue.toString() + "\'");
				
			} else {
					hql = StringUtils.replace(hql, "#{"
							+ tempHql + "}", "{"
							+ tempHql + "}");
				params.put(tempHql, sessionValue);
			}
			
			tempHql = StringUtils
			.substringBetween(hql, "#{", "}");
		}
		
		if (logger.isDebugEnabled())
			logger.debug("Convert session parameters into HQL:" + hql);
		
		return hql;
	}
	
	/**
	 * Check existence of any parameter that have null as value in hql. If a such parameter is existed
	 * the whole segment is removed from hql and the parameter from the map.
	 * @param hql
	 * @param params
	 * @return
	 * 	hql without any segment contained null param
	 */
	private String removeHqlWithNullParam(String hql, Map params) {

		// Each optional segment has the form "name: fragment". For /~status: and e.status =
		// :status~/ the text before the first colon, status, is looked up in params.
		String tempHql = StringUtils.substringBetween(hql, "/~", "~/");
		
		while (StringUtils.isNotEmpty(tempHql)){
			String param = StringUtils.substring(tempHql, 0, tempHql.indexOf(":")).trim();
			Object o = params.get(param);
			
			// Null, an empty string or an empty collection removes both the segment and the
			// parameter, so the query carries no unbound name.
			if(o == null || "".equals(o)){
				params.remove(param);
				hql = StringUtils.remove(hql, "/~"+tempHql+"~/");
				
			}else if(o instanceof Collection){
				if(((Collection) o).isEmpty() || ((Collection) o).size() == 0){
					params.remove(param);
					hql = StringUtils.remove(hql, "/~"+tempHql+"~/");
				}
			}
			
			//remove /~ ~/
			
			hql = StringUtils.replace(hql, "/~"+tempHql+"~/", StringUtils.substring(tempHql, tempHql.indexOf(":") + 1));
			tempHql = StringUtils.substringBetween(hql, "/~", "~/");
	
		}
		
	return hql;
	
	}
	
	public TableConfig buildGridStms(TableConfig tableConfig, String hql1){
		Map params = tableConfig.getParams();	
		// Paging values are stored as strings because buildJavaGrid reads them back with
		// Integer.parseInt. A pagingNumberPer the caller already put in params is kept.
		params.put("pagingPage", tableConfig.getCurrentPage() + "");
		if (!params.containsKey("pagingNumberPer"))
			params.put("pagingNumberPer", tableConfig.getPagingNumberPer() + "");

		// The session must hold a SecurityFilter under this key; its page-specific HQL parameters
		// are normalised by dealParams and merged over the caller's values.
		SecurityFilter sf = (SecurityFilter)this.getThreadLocalRequest().getSession().getAttribute("securityFilterInSession");
		
		String hql = hql1;
		
			params.putAll(dataSourceParamUtil.dealParams(sf.getHqlParams(tableConfig.getPageId())));
		
		addParamIfHaveParam(hql, params);
		// Session values must be converted before null segments are pruned, or segments keyed on
		// session parameters would be dropped as empty.
		hql = convertGlobalParamToHql(hql, params);
		hql = removeHqlWithNullParam( hql, params);
		
		TableConfig result = null;
		
		if(logger.isDebugEnabled()) logger.debug("buildGrid with hql[" + hql + "] and params[" + params + "]");
		hql = formateHql(hql);
		if (tableConfig.getDataSourceType().equals(DataSource.HQL_TYPE)){
				int index = 0;
				// Without an ORDER BY, the grid's sort clause is appended. Otherwise the grid's
				// keys go first: with "from E e ORDER BY e.id" and sort "ORDER BY e.name" the
				// result is "from E e ORDER BY e.name , e.id". The grid clause must then bring its
				// own ORDER BY keyword.
				if((index = containOrderBy(hql)) == -1){
					hql += tableConfig.getSortHql();
				}else{
					if(tableConfig.getSortHql() != null && !("".equals(tableConfig.getSortHql())) )
					hql = hql.substring(0, index) + tableConfig.getSortHql() + " ," + 
					hql.substring((index + "ORDER BY".length()), hql.length());
				}
				result = buildHqlGrid(tableConfig, hql, params);
				
		}else if (tableConfig.getDataSourceType().equals(DataSource.JAVA_TYPE)) {
			result = buildJavaGrid(tableConfig, hql, params);
		}
		
		// Parameters whose key is also a session attribute are taken back out of the caller's map
		// after the query.
		removeSessionParams(params);
		return result;
	}

	protected User getUser() {
		return (User) request.getSession().getAttribute("userInSession");
	}

	
	private Object convertToStringIfNecessary(Object object){
		// null shows as "-" and a Long is passed through unchanged. Other numbers get up to
		// maintainTableDecimal fraction digits: with precision 2 the pattern is "0.##", so 3.14159
		// gives "3.14" and 5.0 gives "5".
		if(object == null ) return "-";
		
		if(object instanceof Long) return object;
		
		if(object instanceof Number){
			int precision = uniConfig.getGlobalParam("maintainTableDecimal").getInt();
	        
			String format = "0.";
	        for(int i=0;i<precision;i++){
	               format = format + "#";
	        }
	         
			return new DecimalFormat(format).format(object);
			
		}else if(object instanceof Date){
			String result;
			synchronized (dateFormatter) {
				result = dateFormatter.format(object);
			}
			// A date in the year 1900 is shown as an empty cell.
			if(result.startsWith("1900")){
				result  = "";
			}
			return result;
		}else if(object instanceof Timestamp){
			String result;
			synchronized (datetimeFormatter) {
				result = datetimeFormatter.format(object);
			}
			if(result.startsWith("1900")){
				result  = "";
			}
			return result;
		}
		//other
		return object.toString();
		
	}
	protected RowData[] buildRowData(TableConfig tableConfig, List queryResult) {
		// Formatters get the session user's reference model and language, not the values stored in
		// the fields.
		String referenceModel = this.getUser().getReferenceModel();	
		String locale = this.getUser().getLocale().getLanguage();

		List<RowData> result = new ArrayList<RowData>();
		Iterator i = queryResult.iterator();
		while (i.hasNext()) {
			Object[] objs = null;
			Object value = i.next();
			// Single-column results arrive as bare values and are wrapped so every row is handled
			// as an array.
			if (value instanceof Object[]) {
				objs = (Object[]) value;
			} else {
				objs = new Object[] { value };
			}
			RowData rowData = new RowData();
			for (int j = 0; j < objs.length; j++) {
				rowData.addColumnValue(convertToStringIfNecessary(objs[j]));
			}
			if(tableConfig != null){	
				for (int j = 0; j < tableConfig.getColumnProperties().size(); j++) {
					ColumnProperty property = (ColumnProperty) tableConfig.getColumnProperties().get(j);
					String columnValue = "";
					// For a visible column with a format name, that name is the Formatter bean's
					// id. The formatter receives the raw value at valueIndex, and its output
					// replaces the display value there. If it throws, the display value becomes an
					// empty string.
					if (property.isVisible() && property.getFormat() != null && property.getFormat().length() > 0) {
						Formatter formatter = (Formatter) ac.getBean(property.getFormat());
						try {
							columnValue = formatter.format(property.getFormatParam(), objs[property.getValueIndex()], rowData.getColumnValues(), 
									referenceModel, locale);
						} catch (Exception e) {
						}
						rowData.getDisplayColumnValues().set(property.getValueIndex(), columnValue);
					} 							
				}
			}
			result.add(rowData);
		}
		return result.toArray(new RowData[0]);
	}
	
protected TableConfig buildJavaGrid(TableConfig tableConfig, String hql, Map params){

		
		// For Java data sources the query text is the bean name of a QueryTable, which does its
		// own paging and sorting.
		QueryTable qt = (QueryTable) ac.getBean(hql);
		// pagingPage is always a numeric string set by buildGridStms; pagingNumberPer must also be
		// numeric if the caller supplied it.
		qt.setCurrentPage(Integer.parseInt((String)params.get("pagingPage")));
		qt.setPagingNumberPer(Integer.parseInt((String)params.get("pagingNumberPer")));
		
		List propertiesClone = tableConfig.getSortedPropertiesClone();
		qt.setSortProperties(propertiesClone);
		
		qt.query(params);
		tableConfig.setTotalEntry(qt.getTotalNumber());
		tableConfig.setTotalPage(qt.getTotalPages());
		
		List list = new ArrayList();

		RowData[] rowDatas = buildRowData(tableConfig, qt.getData());
		for (int i = 0; i < rowDatas.length; i++) {
			list.add(rowDatas[i]);
		}
		
		tableConfig.setTableRows(list);
		
		return tableConfig;
	}

protected void initGridInfo(TableConfig tableConfig, ValueList valueList) {

	// Totals come from the value list's own paging info, so the client can draw page navigation.
	tableConfig.setTotalEntry(valueList.getValueListInfo()
			.getTotalNumberOfEntries());
	tableConfig.setTotalPage(valueList.getValueListInfo()
			.getTotalNumberOfPages());

	List list = new ArrayList();

	RowData[] rowDatas = buildRowData(tableConfig, valueList.getList());
	for (int i = 0; i < rowDatas.length; i++) {
		list.add(rowDatas[i]);
	}

	tableConfig.setTableRows(list);
}
	
	protected TableConfig buildHqlGrid(TableConfig tableConfig, String hql, Map params) {

		try {
			// Any failure, including in row building, is rethrown as a ConfigException with a
			// message localized through localeName and referenceModel.
			ValueList valueList = gridQueryManager.queryByValueList(hql, params);

			initGridInfo(tableConfig, valueList);

		} catch (Exception e) {
			e.printStackTrace();
			// the query failed, report a localized build error
			String mess = LocalizedMessage.getLocalizedMessage("build.exception.message", referenceModel, localeName);
			throw new ConfigException(mess);
		}
		
		return tableConfig;
		
	}
	
	private void removeSessionParams(Map params) {
		// The iterator's own remove avoids a ConcurrentModificationException while entries are
		// deleted.
		Iterator iterator = params.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry entry = (Map.Entry) iterator.next();
			if (request.getSession().getAttribute((String)entry.getKey()) != null)
				iterator.remove();;
		}
	}
	
	/**
	 * The match ignores case but requires a single space between ORDER and BY. The index found in
	 * the upper-cased copy is used to cut the original string.
	 */
	private int containOrderBy(String hql) {
		String temp = hql;
		temp = temp.toUpperCase();
		int index = -1;
		if((index = temp.indexOf("ORDER BY")) != -1)
			return index;
		return index;
	}
	
	/**
	 * Pads parentheses with spaces and puts a space before each newline, e.g. "in(:ids)" becomes
	 * "in ( :ids ) ".
	 */
	private String formateHql(String hql) {
		String hqlStatement = hql;
		int leftToenailIndex = hqlStatement.indexOf("(");
		if(leftToenailIndex != -1)
			hqlStatement = StringUtils.replace(hqlStatement, "(", " ( ");
		int rightToenailIndex = hqlStatement.indexOf(")");
		if(rightToenailIndex != -1)
			hqlStatement = StringUtils.replace(hqlStatement, ")", " ) ");
		int enterIndex = hqlStatement.indexOf("\n");
		if(enterIndex != -1)
			hqlStatement = StringUtils.replace(hqlStatement, "\n", " \n");
		return hqlStatement;
	}
	
	/**
	 * Turns each {id} in an optional segment into a :id parameter and keeps the text after the
	 * first colon, e.g. "/~x: and a = {x}~/" becomes " and a = :x ".
	 */
	private String parseHql(String hql) {
		String hqlStatement = hql;
		String simple = StringUtils.substringBetween(hqlStatement,
				"/~", "~/");
		while (!StringUtils.isEmpty(simple)) {
			String inputUIId = StringUtils.substringBetween(simple,
					"{", "}");
			String temp = simple;
			simple = StringUtils.replace(simple, "{" + inputUIId
					+ "}", ":" + inputUIId
					+ " ");
			
			String tempAfter = simple;
			int andIndex = tempAfter.toUpperCase().indexOf(":") + 1;
			simple = simple.substring(andIndex, simple.length());
			hqlStatement = StringUtils.replace(hqlStatement,
					"/~" + temp + "~/", simple);
			simple = StringUtils.substringBetween(hqlStatement, "/~",
					"~/");
		}
		
		return formateHql(hqlStatement);
	}
	
	public void setLocaleAndReModel(String localeName, String referenceModel) {
		this.localeName = localeName;
		this.referenceModel =  referenceModel;
	}

	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		// ac is where buildJavaGrid and buildRowData look up QueryTable and Formatter beans.
		ac = applicationContext;
	}

	@Override
	public RowData[] remoteQuery(String hql, Map params) throws BaseException {
		// A new config always uses an HQL data source. Page size 0 goes in as pagingNumberPer
		// unless params already hold a page size.
		TableConfig all = new TableConfig();
		all.setDataSourceType(DataSource.HQL_TYPE);
		all.setPagingNumberPer(0);
		all.setParams(params);
		return buildGridStms(all, hql).getTableRows().toArray(new RowData[0]);
	}

	@Override
	public TableConfig scrollableQuery(TableConfig tableConfig, Map params)
			throws BaseException {
		tableConfig.setParams(params);
		// The config's own HQL is used, so the caller only swaps in new parameters.
		return buildGridStms(tableConfig, tableConfig.getHql());
	}

	@Override
	public TableConfig calCurrent(TableConfig tableConfig)
			throws BaseException {
		return null;
	}

	@Override
	public RowData[] remoteComplexQuery(String widgetId, Map params)
			throws BaseException {
		// the values of the enumeration widgetId, each with its name
		params.put("enumType", widgetId);
		// Each row holds the enumeration value twice; the second column is replaced with its
		// label.
		RowData[] rows = remoteQuery("select e.enumValue, e.enumValue from Enumerate e where e.enumType = :enumType order by e.id", params);
		for (RowData row : rows) {
			String value = (String) row.getColumnValue(0);
			String name = ConvertEnumName.getConvertName(value);
			String text = LocalizedMessage.getLocalizedMessage(widgetId + "." + value, referenceModel, localeName);
			// a value without a converted name or a text shows as it is
			row.getColumnValues().set(1, !name.equals(value) ? name : text.equals(widgetId + "." + value) ? value : text);
		}
		return rows;
	}

	@Override
	public Map remoteInitListener(List listener, Map params)
			throws BaseException {
		return null;
	}

	@Override
	public Map remoteInitCompexUI(Map params) throws BaseException {
		return null;
	}

	@Override
	public Map remoteQueryComplexUI(Map params) throws BaseException {
		return null;
	}

	@Override
	public TableConfig customRemoteQuery(String hql, TableConfig tableConfig, Map params)
			throws BaseException {
		// The data source type is forced to HQL whatever the given config says.
		tableConfig.setDataSourceType(DataSource.HQL_TYPE);
		tableConfig.setParams(params);
		return buildGridStms(tableConfig, hql);
	}
	
}
