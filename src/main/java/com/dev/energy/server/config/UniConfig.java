package com.dev.energy.server.config;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import com.dev.energy.client.config.page.ColumnProperty;
import com.dev.energy.server.config.globalparam.GlobalParam;
import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.config.ui.engine.File;
import com.dev.energy.server.config.ui.engine.GetTableConfig;
import com.dev.energy.server.config.ui.engine.Page;
import com.dev.energy.server.config.ui.engine.UI;
import com.dev.energy.server.exception.ConfigException;
import com.dev.energy.server.service.bean.base.BaseParamBean;

/**
 * The program's configuration: the global parameters, kept in the database (GlobalParam), and
 * the pages, read from an XML file on the class path (uniconfig.xml unless set otherwise).
 *
 * <pre>
 * &lt;page id="..." referenceModel="..."&gt;                         referenceModel is optional
 *   &lt;table dataSourceType="hql"&gt;&lt;hql&gt;...&lt;/hql&gt;
 *     &lt;column title="..." format="..." formatParam="..." visible="true" exportExcel="true"/&gt;
 *   &lt;/table&gt;
 *   &lt;ui id="..."/&gt;  &lt;file id="..." fileSize="1048576"/&gt;
 * &lt;/page&gt;
 * </pre>
 */
public class UniConfig implements ApplicationContextAware {

	private String location = "uniconfig.xml";
	private final Map<String, Page> pages = new HashMap<String, Page>();
	private ApplicationContext ac;
	private CommonDao commonDao;

	public void setLocation(String location) {
		this.location = location;
	}

	public void setCommonDao(CommonDao commonDao) {
		this.commonDao = commonDao;
	}

	public void setApplicationContext(ApplicationContext ac) throws BeansException {
		this.ac = ac;
		InputStream in = getClass().getClassLoader().getResourceAsStream(location);
		if (in == null)
			throw new ConfigException("Configuration " + location + " is not on the class path");
		Document document;
		try {
			document = new SAXReader().read(in);
		} catch (DocumentException e) {
			throw new ConfigException("Configuration " + location + " cannot be read: " + e.getMessage());
		}
		for (Iterator i = document.getRootElement().elementIterator("page"); i.hasNext();) {
			Element element = (Element) i.next();
			Page page = readPage(element);
			String model = element.attributeValue("referenceModel");
			pages.put(model == null ? page.getId() : model + "." + page.getId(), page);
		}
	}
	private Page readPage(Element element) {
		String id = element.attributeValue("id");
		Element table = element.element("table");
		Page page;
		if (table == null) {
			page = new Page(id);
		} else {
			GetTableConfig tablePage = new GetTableConfig(id, table.attributeValue("dataSourceType"),
					table.elementTextTrim("hql"));
			int index = 0;
			for (Iterator i = table.elementIterator("column"); i.hasNext(); index++) {
				Element column = (Element) i.next();
				ColumnProperty property = new ColumnProperty();
				property.setTitle(column.attributeValue("title"));
				property.setValueIndex(index);
				property.setFormat(column.attributeValue("format"));
				property.setFormatParam(column.attributeValue("formatParam"));
				property.setVisible(!"false".equals(column.attributeValue("visible")));
				property.setExportExcel(!"false".equals(column.attributeValue("exportExcel")));
				tablePage.getColumns().add(property);
			}
			page = tablePage;
		}
		for (Iterator i = element.elementIterator(); i.hasNext();) {
			Element ui = (Element) i.next();
			if ("file".equals(ui.getName()))
				page.getUIs().add(new File(ui.attributeValue("id"), Long.parseLong(ui.attributeValue("fileSize"))));
			else if ("ui".equals(ui.getName()))
				page.getUIs().add(new UI(ui.attributeValue("id")));
		}
		return page;
	}

	/** The global parameter of the name, or null. */
	public GlobalParam getGlobalParam(String name) {
		GlobalParam param = commonDao.findByQueryUniqueResult("from GlobalParam g where g.paramId = :paramId",
				new String[] { "paramId" }, new Object[] { name });
		return param == null ? null : withBean(param);
	}

	/** All global parameters. */
	public List<GlobalParam> getGlobalParams() {
		List<GlobalParam> params = commonDao.findByQuery("from GlobalParam g order by g.paramId");
		for (GlobalParam param : params)
			withBean(param);
		return params;
	}

	private GlobalParam withBean(GlobalParam param) {
		if (param.getBeanName() != null)
			param.setBean((BaseParamBean) ac.getBean(param.getBeanName()));
		return param;
	}

	/** The page of the reference model with the id, else the page with the id for every model, or null. */
	public Page getPage(String referenceModel, String pageId) {
		Page page = pages.get(referenceModel + "." + pageId);
		return page != null ? page : pages.get(pageId);
	}
}
