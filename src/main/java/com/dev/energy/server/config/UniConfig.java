package com.dev.energy.server.config;

import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedHashMap;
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

import com.dev.energy.client.config.page.ButtonConfig;
import com.dev.energy.client.config.page.ColumnProperty;
import com.dev.energy.client.config.page.CustomPageConfig;
import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.config.page.RemoteUIConfig;
import com.dev.energy.client.config.page.UIConfig;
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
 * the pages, read from XML files on the class path (uniconfig.xml unless set otherwise, and the
 * files it includes), in the order they stand there.
 *
 * <pre>
 * &lt;include resource="pages/....xml"/&gt;
 * &lt;page id="..." title="..." group="menu key" popup="true" custom="registered class name"
 *       entity="entity class of the form" loadBean="..." loadMethod="..." referenceModel="..."
 *       description="a text shown above the fields"&gt;
 *   &lt;table dataSourceType="hql" idIndex="which value of a row is its id (0)"&gt;&lt;hql&gt;...&lt;/hql&gt;
 *     &lt;column title="..." sort="hql expression" format="formatter bean" formatParam="..."
 *             visible="true" exportExcel="true"/&gt;
 *   &lt;/table&gt;
 *   &lt;query&gt; widgets &lt;/query&gt;   &lt;form&gt; widgets &lt;/form&gt;
 *   &lt;button id="..." title="..." action="call|popup|export|close" bean="..." method="..."
 *           args="name,..." selection="none|one|many" target="page id" confirm="text key"/&gt;
 * &lt;/page&gt;
 * widgets: &lt;ui id="..." title="..." type="text|number|date|datetime|list|remote|hidden|checkbox|textarea"
 *              row="" column="" span="" required="" readOnly="" width="" hql="" enumType=""
 *              heads="titles of a picker's columns" default="..."/&gt;  (without a row: the next place)
 *          &lt;file id="..." title="..." fileSize="bytes"/&gt;
 * </pre>
 * The widgets may also stand right in the page, as the upload servlet reads them.
 */
public class UniConfig implements ApplicationContextAware {

	private String location = "uniconfig.xml";
	private final Map<String, Page> pages = new LinkedHashMap<String, Page>();
	private ApplicationContext ac;
	private CommonDao commonDao;

	public void setLocation(String location) {
		this.location = location;
	}

	public void setCommonDao(CommonDao commonDao) {
		this.commonDao = commonDao;
	}

	/**
	 * The XML is read as soon as the context is handed in. The context must be there before any
	 * global parameter bean can be looked up.
	 */
	public void setApplicationContext(ApplicationContext ac) throws BeansException {
		this.ac = ac;
		read(location);
	}

	private void read(String resource) {
		InputStream in = getClass().getClassLoader().getResourceAsStream(resource);
		// A missing file, whether the main one or an include, stops startup with a
		// ConfigException.
		if (in == null)
			throw new ConfigException("Configuration " + resource + " is not on the class path");
		Document document;
		try {
			document = new SAXReader().read(in);
		} catch (DocumentException e) {
			throw new ConfigException("Configuration " + resource + " cannot be read: " + e.getMessage());
		}
		for (Iterator i = document.getRootElement().elementIterator(); i.hasNext();) {
			Element element = (Element) i.next();
			// Includes are read in place, so their pages take the position of the include element.
			if ("include".equals(element.getName())) {
				read(element.attributeValue("resource"));
				continue;
			}
			// Every child that is not an include is read as a page, whatever its element name.
			Page page = readPage(element);
			String model = element.attributeValue("referenceModel");
			// The key is "model.id", for example "A.meter", or just the id. A later page with the
			// same key replaces the earlier one but keeps the earlier position.
			pages.put(model == null ? page.getId() : model + "." + page.getId(), page);
		}
	}

	private Page readPage(Element element) {
		String id = element.attributeValue("id");
		// Only the presence of the custom attribute decides the class; its value is stored as
		// given.
		PageConfig config = element.attributeValue("custom") == null ? new PageConfig() : new CustomPageConfig();
		config.setTitle(element.attributeValue("title"));
		config.setGroup(element.attributeValue("group"));
		config.setPopup("true".equals(element.attributeValue("popup")));
		config.setCustomClass(element.attributeValue("custom"));
		config.setWidth(element.attributeValue("width"));
		config.setDescription(element.attributeValue("description"));
		config.setLoadBean(element.attributeValue("loadBean"));
		config.setLoadMethod(element.attributeValue("loadMethod"));
		Element table = element.element("table");
		Page page;
		if (table == null) {
			page = new Page(id, config);
		} else {
			GetTableConfig tablePage = new GetTableConfig(id, config, table.attributeValue("dataSourceType"),
					table.elementTextTrim("hql"));
			// The attribute defaults to 0. A value that is not a number throws
			// NumberFormatException.
			tablePage.setIdIndex(Integer.parseInt(table.attributeValue("idIndex", "0")));
			int index = 0;
			for (Iterator i = table.elementIterator("column"); i.hasNext(); index++) {
				Element column = (Element) i.next();
				ColumnProperty property = new ColumnProperty();
				property.setTitle(column.attributeValue("title"));
				// A column reads the row value at its own position among the columns, so the third
				// column shows value 2.
				property.setValueIndex(index);
				property.setFormat(column.attributeValue("format"));
				property.setFormatParam(column.attributeValue("formatParam"));
				property.setSort(column.attributeValue("sort"));
				// Both flags are on unless the attribute is exactly "false".
				property.setVisible(!"false".equals(column.attributeValue("visible")));
				property.setExportExcel(!"false".equals(column.attributeValue("exportExcel")));
				tablePage.getColumns().add(property);
			}
			page = tablePage;
		}
		page.setEntity(element.attributeValue("entity"));
		// Widgets that stand right in the page go only into the page's UI list, not into the
		// client's query or form lists.
		readUIs(page, element, null);
		if (element.element("query") != null)
			readUIs(page, element.element("query"), config.getQueryUIs());
		if (element.element("form") != null)
			readUIs(page, element.element("form"), config.getFormUIs());
		for (Iterator i = element.elementIterator("button"); i.hasNext();) {
			Element b = (Element) i.next();
			ButtonConfig button = new ButtonConfig();
			button.setId(b.attributeValue("id"));
			button.setTitle(b.attributeValue("title"));
			// The action and the selection are set only when present, so ButtonConfig keeps its
			// own defaults otherwise.
			if (b.attributeValue("action") != null)
				button.setAction(b.attributeValue("action"));
			button.setBean(b.attributeValue("bean"));
			button.setMethod(b.attributeValue("method"));
			button.setArgs(b.attributeValue("args"));
			if (b.attributeValue("selection") != null)
				button.setSelection(b.attributeValue("selection"));
			button.setTarget(b.attributeValue("target"));
			button.setConfirm(b.attributeValue("confirm"));
			config.getButtons().add(button);
		}
		return page;
	}

	/** Reads the widgets of the element into the page (files) and into the list, if given. */
	private void readUIs(Page page, Element element, List<UIConfig> uis) {
		for (Iterator i = element.elementIterator(); i.hasNext();) {
			Element ui = (Element) i.next();
			if ("file".equals(ui.getName())) {
				// Every file widget needs fileSize; without it parseLong throws.
				long fileSize = Long.parseLong(ui.attributeValue("fileSize"));
				page.getUIs().add(new File(ui.attributeValue("id"), fileSize));
				if (uis != null)
					uis.add(uiConfig(ui, UIConfig.FILE, fileSize));
			} else if ("ui".equals(ui.getName())) {
				page.getUIs().add(new UI(ui.attributeValue("id")));
				if (uis != null)
					uis.add(uiConfig(ui, ui.attributeValue("type", UIConfig.TEXT), 0));
			}
		}
	}

	private UIConfig uiConfig(Element ui, String type, long fileSize) {
		// Only the "remote" type gets a RemoteUIConfig.
		UIConfig config = UIConfig.REMOTE.equals(type) ? new RemoteUIConfig() : new UIConfig();
		config.setType(type);
		config.setId(ui.attributeValue("id"));
		config.setTitle(ui.attributeValue("title"));
		// Defaults: row -1 (the next place), column 0, span 1. A non-numeric value throws.
		config.setRow(Integer.parseInt(ui.attributeValue("row", "-1")));
		config.setColumn(Integer.parseInt(ui.attributeValue("column", "0")));
		config.setSpan(Integer.parseInt(ui.attributeValue("span", "1")));
		config.setRequired("true".equals(ui.attributeValue("required")));
		config.setReadOnly("true".equals(ui.attributeValue("readOnly")));
		config.setWidth(ui.attributeValue("width"));
		config.setHql(ui.attributeValue("hql"));
		config.setEnumType(ui.attributeValue("enumType"));
		config.setDefaultValue(ui.attributeValue("default"));
		config.setHeads(ui.attributeValue("heads"));
		// Widgets that are not file widgets always get 0.
		config.setFileSize(fileSize);
		return config;
	}

	/** The pages, in the order of the configuration. */
	public Collection<Page> getPages() {
		return pages.values();
	}

	/** The global parameter of the name, or null. */
	public GlobalParam getGlobalParam(String name) {
		GlobalParam param = commonDao.findByQueryUniqueResult("from GlobalParam g where g.paramId = :paramId",
				new String[] { "paramId" }, new Object[] { name });
		return param == null ? null : withBean(param);
	}

	/** All global parameters. */
	public List<GlobalParam> getGlobalParams() {
		// The list is sorted by parameter id.
		List<GlobalParam> params = commonDao.findByQuery("from GlobalParam g order by g.paramId");
		for (GlobalParam param : params)
			withBean(param);
		return params;
	}

	/**
	 * The bean is looked up again on every read, because the field holding it is transient.
	 */
	private GlobalParam withBean(GlobalParam param) {
		if (param.getBeanName() != null)
			param.setBean((BaseParamBean) ac.getBean(param.getBeanName()));
		return param;
	}

	/** The page of the reference model with the id, else the page with the id for every model, or null. */
	public Page getPage(String referenceModel, String pageId) {
		// For model "A" and id "meter", this tries "A.meter" and then "meter".
		Page page = pages.get(referenceModel + "." + pageId);
		return page != null ? page : pages.get(pageId);
	}
}
