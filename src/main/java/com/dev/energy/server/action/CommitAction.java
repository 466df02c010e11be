package com.dev.energy.server.action;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import javax.servlet.http.HttpSession;

import ognl.Ognl;
import ognl.OgnlException;
import ognl.OgnlRuntime;

import org.hibernate.EntityMode;
import org.hibernate.Hibernate;
import org.hibernate.SessionFactory;
import org.hibernate.metadata.ClassMetadata;
import org.springframework.transaction.support.TransactionSynchronizationManager;

import com.dev.energy.client.config.page.ButtonConfig;
import com.dev.energy.client.config.page.UIConfig;
import com.dev.energy.client.exception.BaseException;
import com.dev.energy.client.rpc.CommitService;
import com.dev.energy.client.ui.support.MessageKey;
import com.dev.energy.client.ui.table.RowData;
import com.dev.energy.server.config.UniConfig;
import com.dev.energy.server.config.ui.engine.Page;
import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.service.security.SecurityFilter;
import com.dev.energy.server.util.InstantiatingNullHandler;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.energy.server.util.PropertyUtils;
import com.dev.energy.server.util.URL_Util;

/**
 * The commit service of the client (GWT RPC). A custom page calls a bean's method that takes and
 * answers a Map. A configured page's button calls the method its configuration names, each argument
 * bound by the name the button gives it:
 * <ul>
 * <li>"ids": the chosen rows' ids, as a list, an array or the first one; "id": the page's id
 * parameter, or the first chosen row;</li>
 * <li>a Map: all that the page sent, the chosen rows also as "parentIds";</li>
 * <li>a File: the file the page uploaded in its file field of that name, or its first (a String
 * named after a file field gets the file's path);</li>
 * <li>an entity: built from the page's fields "name.property...": an id field loads the stored
 * entity, detached, for the fields to fill; "name.reference.id" loads the reference;</li>
 * <li>"user": the signed-in user, "userId" its id; a session attribute of that name (such as the
 * platform), or "attribute.property" of one (such as "CURRENT_PLAT_FORM.id"), unless the page
 * sends the name;</li>
 * <li>else the value the page sent under that name, converted to the argument's type.</li>
 * </ul>
 * Called with no button, it reads the record of the parameter "id" for the page's form. A failure,
 * a broken business rule among them, reaches the page as a BaseException with its message in the
 * user's language.
 */
public class CommitAction extends AbstractAction implements CommitService {

	private static final long serialVersionUID = 1L;

	/**
	 * Tried in this order. SimpleDateFormat.parse ignores trailing text, so a shorter format tried
	 * first would drop the time.
	 */
	private static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	private UniConfig uniConfig;
	private CommonDao commonDao;
	private SessionFactory sessionFactory;

	static {
		// Set once for the class. OGNL asks this handler when a path through an Entity meets null,
		// as in the setValue calls of entity().
		OgnlRuntime.setNullHandler(Entity.class, new InstantiatingNullHandler());
	}

	public void setUniConfig(UniConfig uniConfig) {
		this.uniConfig = uniConfig;
	}

	public void setCommonDao(CommonDao commonDao) {
		this.commonDao = commonDao;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	private SecurityFilter signedIn() throws BaseException {
		// getSession(false) never makes a session; no session or no filter means the user is
		// signed out.
		HttpSession session = getThreadLocalRequest().getSession(false);
		SecurityFilter securityFilter = session == null ? null : (SecurityFilter) session
				.getAttribute("securityFilterInSession");
		if (securityFilter == null)
			throw new BaseException(LocalizedMessage.getLocalizedMessage("session.expired", null, null));
		return securityFilter;
	}

	public Map executeCustom(String beanName, String methodName, Map params) throws BaseException {
		// Only checks the sign-in; the filter is not needed here.
		signedIn();
		try {
			Object bean = ac.getBean(beanName);
			Map result = (Map) bean.getClass().getMethod(methodName, Map.class).invoke(bean, params);
			// A null answer becomes an empty map, so the call's messages still reach the page.
			return answer(result == null ? new HashMap() : plain(result));
		} catch (Exception e) {
			throw failure(e);
		}
	}

	public Map commit(String pageId, String buttonId, Map params) throws BaseException {
		SecurityFilter securityFilter = signedIn();
		try {
			// Pages are looked up in the signed-in user's reference model.
			Page page = uniConfig.getPage(securityFilter.getReferenceModel(), pageId);
			if (page == null)
				throw new BusinessException("page.missing");
			if (buttonId == null || buttonId.length() == 0)
				return answer(load(page, params));
			ButtonConfig button = page.getButton(buttonId);
			// An unknown button and a forbidden one give the same message.
			if (button == null || !page.permits(securityFilter, button))
				throw new BusinessException("permission.denied");
			Object bean = ac.getBean(button.getBean());
			// For example, " ids , user " gives {"ids", "user"}; null or blank args give none.
			String[] names = button.getArgs() == null || button.getArgs().trim().length() == 0 ? new String[0]
					: button.getArgs().trim().split("\\s*,\\s*");
			Exception bindFailure = null;
			// Methods with the button's name and argument count are tried in getMethods order. The
			// first whose arguments all bind is called; if none binds, the last bind failure is
			// thrown.
			for (Method method : bean.getClass().getMethods()) {
				if (!method.getName().equals(button.getMethod()) || method.getParameterTypes().length != names.length)
					continue;
				Object[] args = new Object[names.length];
				try {
					for (int i = 0; i < names.length; i++)
						args[i] = bind(names[i], method.getParameterTypes()[i], params, page);
				} catch (IllegalArgumentException e) {
					bindFailure = e;
					continue;
				}
				Map result = new HashMap();
				describe(method.invoke(bean, args), result);
				return answer(result);
			}
			throw bindFailure != null ? bindFailure : new NoSuchMethodException(button.getBean() + "."
					+ button.getMethod());
		} catch (Exception e) {
			throw failure(e);
		}
	}

	/** The values of the record for the page's form, by field id, or what its load method answers. */
	private Map load(Page page, Map params) throws Exception {
		if (page.getConfig().getLoadMethod() != null) {
			Object bean = ac.getBean(page.getConfig().getLoadBean());
			return plain((Map) bean.getClass().getMethod(page.getConfig().getLoadMethod(), Map.class).invoke(bean,
					params));
		}
		Map result = new HashMap();
		// With no entity class or no id the form keeps its defaults.
		if (page.getEntity() == null || params.get("id") == null)
			return result;
		Object entity = commonDao.get(Class.forName(page.getEntity()), toLong(params.get("id")));
		for (UIConfig ui : page.getConfig().getFormUIs()) {
			// The part before the first dot is the entity's name: "x.code" reads "code", and an id
			// without a dot is read whole.
			String path = ui.getId().substring(ui.getId().indexOf('.') + 1);
			boolean remote = UIConfig.REMOTE.equals(ui.getType());
			// a picker "x.reference.id" shows the reference itself
			Object value = read(entity, remote && path.endsWith(".id") ? path.substring(0, path.length() - 3) : path);
			// A picker gets a row of id, code and name; other fields get plain values.
			result.put(ui.getId(), remote ? reference(value) : clientValue(value));
		}
		return result;
	}

	private Object bind(String name, Class type, Map params, Page page) throws Exception {
		HttpSession session = getThreadLocalRequest().getSession(false);
		// The order of these checks decides which source binds a name. A name the page sends is
		// used only where nothing above matches.
		if ("ids".equals(name) || "id".equals(name))
			return ids(name, type, params);
		// A String argument binds as a file only when a file field has that name.
		if (type == File.class || type == String.class && isFileField(name, page))
			return type == File.class ? uploaded(name, params, page) : uploaded(name, params, page).getAbsolutePath();
		if ("user".equals(name) && User.class.isAssignableFrom(type))
			return commonDao.get(User.class, ((User) session.getAttribute("userInSession")).getId());
		if (Map.class.isAssignableFrom(type)) {
			// the managers that take the whole map read the chosen rows as parentIds
			if (!params.containsKey("parentIds"))
				params.put("parentIds", params.get("ids"));
			return params;
		}
		// Binds as an entity only when the page sent at least one "name." field.
		if (Entity.class.isAssignableFrom(type) && hasFields(name, params))
			return entity(name, type, params);
		// A "userId" sent by the page wins over the signed-in user's id.
		if (!params.containsKey(name) && "userId".equals(name))
			return convert(((User) session.getAttribute("userInSession")).getId(), type);
		String attribute = name.indexOf('.') < 0 ? name : name.substring(0, name.indexOf('.'));
		// For "CURRENT_PLAT_FORM.id", the attribute is "CURRENT_PLAT_FORM" and OGNL reads "id" of
		// it.
		if (!params.containsKey(name) && session.getAttribute(attribute) != null)
			return convert(attribute.equals(name) ? session.getAttribute(name) : Ognl.getValue(
					name.substring(attribute.length() + 1), session.getAttribute(attribute)), type);
		return convert(params.get(name), type);
	}

	private static boolean isFileField(String name, Page page) {
		for (UIConfig ui : page.getConfig().getFormUIs())
			if (UIConfig.FILE.equals(ui.getType()) && ui.getId().equals(name))
				return true;
		return false;
	}

	private Object ids(String name, Class type, Map params) {
		List<Long> ids = new ArrayList<Long>();
		// An "ids" that is missing or not a collection counts as no rows.
		if (params.get("ids") instanceof Collection)
			for (Object id : (Collection) params.get("ids"))
				ids.add(toLong(id));
		// The page's id parameter wins over the chosen rows.
		if ("id".equals(name) && params.get("id") != null)
			return convert(params.get("id"), type);
		if (type.isArray())
			return ids.toArray(new Long[ids.size()]);
		if (Collection.class.isAssignableFrom(type))
			return ids;
		// Refused as an IllegalArgumentException, so an overload taking a list can be tried next.
		if (ids.size() > 1)
			throw new IllegalArgumentException("one row, not " + ids.size());
		// No rows gives null, or 0 or false for a primitive argument.
		return convert(ids.isEmpty() ? null : ids.get(0), type);
	}

	private static boolean hasFields(String name, Map params) {
		for (Object key : params.keySet())
			if (key instanceof String && ((String) key).startsWith(name + "."))
				return true;
		return false;
	}

	/** The entity of the page's fields "name....": the stored one when its id is given, else a new one. */
	private Object entity(String name, Class type, Map params) throws OgnlException {
		Object id = params.get(name + ".id");
		// An id that is null, "" or 0, or one with no stored record, gives a new entity.
		Object entity = empty(id) ? null : commonDao.get(type, toLong(id));
		if (entity == null)
			entity = EntityFactory.getEntity(type);
		else
			detach(entity);
		Map context = Ognl.createDefaultContext(entity);
		// Sorted keys set a path such as "a.b" before "a.b.c".
		for (Object key : new TreeSet<Object>(params.keySet())) {
			// "name.id" is skipped; it already chose the entity.
			if (!(key instanceof String) || !((String) key).startsWith(name + ".") || key.equals(name + ".id"))
				continue;
			String path = ((String) key).substring(name.length() + 1);
			Object value = params.get(key);
			if (path.endsWith(".id")) {
				// "name.reference.id" sets the property "reference" to the stored record; an empty
				// value sets null.
				path = path.substring(0, path.length() - 3);
				Class reference = PropertyUtils.getPropertyType(type, path);
				// A path with no property type is skipped without notice.
				if (reference != null)
					Ognl.setValue(path, context, entity, empty(value) ? null : commonDao.get(reference, toLong(value)));
			} else {
				Class property = PropertyUtils.getPropertyType(type, path);
				if (property != null)
					Ognl.setValue(path, context, entity, convert(value, property));
			}
		}
		return entity;
	}

	/**
	 * The form's values make a copy of the stored record, which the method stores or not: it leaves
	 * the request's session, its references and collections loaded.
	 */
	private void detach(Object entity) {
		// Without a Hibernate session bound to the thread, nothing is evicted.
		if (!TransactionSynchronizationManager.hasResource(sessionFactory))
			return;
		ClassMetadata metadata = sessionFactory.getClassMetadata(Hibernate.getClass(entity));
		for (String property : metadata.getPropertyNames())
			Hibernate.initialize(metadata.getPropertyValue(entity, property, EntityMode.POJO));
		// Evicted, so the form's changes are not flushed unless the method stores the entity.
		sessionFactory.getCurrentSession().evict(entity);
	}

	/**
	 * The file the page uploaded in its file field of the name (or its first file field): the
	 * newest that the user stored today in the folder of the field's global parameter.
	 */
	private File uploaded(String name, Map params, Page page) {
		String field = null;
		for (UIConfig ui : page.getConfig().getFormUIs())
			if (UIConfig.FILE.equals(ui.getType()) && (field == null || ui.getId().equals(name)))
				field = ui.getId();
		Object fileName = field == null ? null : params.get(field);
		if (empty(fileName))
			throw new BusinessException("file.missing");
		String shortName = fileName.toString().substring(
				Math.max(fileName.toString().lastIndexOf('/'), fileName.toString().lastIndexOf('\\')) + 1);
		String prefix = ((User) getThreadLocalRequest().getSession(false).getAttribute("userInSession")).getLoginName()
				+ "-" + URL_Util.encoder(shortName) + "-";
		File folder = new File(uniConfig.getGlobalParam(field).getValue(), new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date()));
		File newest = null;
		// listFiles answers null for a missing folder; the loop then finds nothing.
		File[] files = folder.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			if (files[i].getName().startsWith(prefix) && (newest == null || files[i].getName().compareTo(newest.getName()) > 0))
				newest = files[i];
		if (newest == null)
			throw new BusinessException("file.missing");
		return newest;
	}

	private static boolean empty(Object value) {
		// Only a Long 0 counts; an Integer 0 is not empty.
		return value == null || "".equals(value) || Long.valueOf(0).equals(value);
	}

	private static Long toLong(Object value) {
		// Text that is no whole number throws NumberFormatException; null throws
		// NullPointerException.
		return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : Long.valueOf(value.toString()
				.trim());
	}

	/** The value as the type; a value that cannot be read as the type is refused. */
	private static Object convert(Object value, Class type) {
		// "" means no value for every type but String. A primitive then gets 0 or false: "" as int
		// gives 0.
		if (value == null || "".equals(value) && type != String.class) {
			if (!type.isPrimitive())
				return null;
			return type == boolean.class ? Boolean.FALSE : convert(0, type);
		}
		// isInstance is false for primitive types, so they always go through the conversions
		// below.
		if (type.isInstance(value))
			return value;
		String text = value.toString().trim();
		try {
			if (type == Long.class || type == long.class)
				return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
			if (type == Integer.class || type == int.class)
				return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
			if (type == Double.class || type == double.class)
				return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text);
			if (type == Float.class || type == float.class)
				return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(text);
			// Any text but "true" in any case gives false; it is never refused.
			if (type == Boolean.class || type == boolean.class)
				return Boolean.valueOf(text);
			if (type == String.class)
				return text;
			if (Date.class.isAssignableFrom(type)) {
				// An unreadable date is refused once every format has failed.
				for (String format : DATE_FORMATS)
					try {
						return new SimpleDateFormat(format).parse(text);
					} catch (ParseException e) {
						// try the next format
					}
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new IllegalArgumentException(value + " is no " + type.getSimpleName());
	}

	/** What the page gets of an answer: a file to download, rows, or a text. */
	private void describe(Object answer, Map result) {
		if (answer == null)
			return;
		if (answer instanceof File) {
			// The page gets a random token; the file's path stays in the session's "downloads"
			// map.
			String token = UUID.randomUUID().toString();
			HttpSession session = getThreadLocalRequest().getSession(false);
			Map downloads = (Map) session.getAttribute("downloads");
			if (downloads == null)
				session.setAttribute("downloads", downloads = new HashMap());
			downloads.put(token, ((File) answer).getAbsolutePath());
			result.put("download", "download?file=" + token);
		} else if (answer instanceof Collection || answer instanceof Object[]) {
			ArrayList<RowData> rows = new ArrayList<RowData>();
			for (Object row : answer instanceof Collection ? (Collection) answer : java.util.Arrays.asList((Object[]) answer)) {
				RowData data = new RowData();
				for (Object value : row instanceof Object[] ? (Object[]) row : row instanceof Collection ? ((Collection) row)
						.toArray() : new Object[] { row })
					data.addColumnValue(value instanceof Entity || value instanceof Map ? value.toString() : clientValue(value));
				rows.add(data);
			}
			result.put("rows", rows);
		} else if (answer instanceof Map) {
			result.put("result", answer.toString());
		} else {
			// Any other answer is taken as a message key and localized.
			result.put("result", LocalizedMessage.getLocalizedMessage(String.valueOf(answer), null, null));
		}
	}

	/** A value as the client can take it: an entity becomes its id. */
	private static Object clientValue(Object value) {
		if (value instanceof Entity)
			return ((Entity) value).getId();
		// A copy as a plain java.util.Date, whatever Date subclass the entity held.
		if (value instanceof Date)
			return new Date(((Date) value).getTime());
		// Collections and maps are not sent; the field gets null.
		if (value instanceof Collection || value instanceof Map)
			return null;
		if (value instanceof Number || value instanceof String || value instanceof Boolean || value == null)
			return value;
		return value.toString();
	}

	/** A chosen reference for a picker: its id, code and name. */
	private static Object reference(Object value) {
		if (!(value instanceof Entity))
			return clientValue(value);
		RowData row = new RowData();
		row.addColumnValue(((Entity) value).getId());
		// An entity without code or name gets null in that column, as read answers null.
		for (String property : new String[] { "code", "name" })
			row.addColumnValue(clientValue(read(value, property)));
		return row;
	}

	/** The value of the property path, or null where the path meets null or no such property. */
	private static Object read(Object bean, String path) {
		for (String property : path.split("\\.")) {
			if (bean == null)
				return null;
			try {
				bean = org.apache.commons.beanutils.PropertyUtils.getSimpleProperty(bean, property);
			} catch (Exception e) {
				return null;
			}
		}
		return bean;
	}

	/** A map whose Hibernate collections became plain ones, so that GWT can send it. */
	private static Map plain(Map map) {
		HashMap result = new HashMap();
		for (Object key : map.keySet()) {
			Object value = map.get(key);
			// Only values whose class is in Hibernate's own package are copied. Such a value that
			// is no Set, List or Map stays as it is.
			if (value != null && value.getClass().getName().startsWith("org.hibernate"))
				value = value instanceof Set ? new HashSet((Set) value) : value instanceof List ? new ArrayList(
						(List) value) : value instanceof Map ? new HashMap((Map) value) : value;
			result.put(key, value);
		}
		return result;
	}

	/** The answer with the messages the call left. */
	private Map answer(Map result) {
		StringBuilder text = new StringBuilder();
		for (String message : LocalizedMessage.takeMessages())
			text.append(text.length() == 0 ? "" : " ").append(message);
		// The error flag is always false here; failures reach the page as exceptions.
		result.put("energyMessageKey", new MessageKey(text.toString(), false));
		return result;
	}

	/** The failure as the page shows it; what the request changed is not written. */
	private BaseException failure(Exception e) {
		// Method.invoke wraps what the method throws; unwrapping lets a BusinessException be
		// recognized.
		Throwable cause = e instanceof InvocationTargetException ? ((InvocationTargetException) e).getCause() : e;
		try {
			// Drops what the call loaded or changed. With no current session getCurrentSession
			// throws, which is ignored.
			sessionFactory.getCurrentSession().clear();
		} catch (Exception noSession) {
			// nothing to forget
		}
		// Drops the failed call's messages, so they do not join a later answer.
		LocalizedMessage.takeMessages();
		if (cause instanceof BusinessException) {
			BusinessException business = (BusinessException) cause;
			SecurityFilter securityFilter = (SecurityFilter) getThreadLocalRequest().getSession(false).getAttribute(
					"securityFilterInSession");
			String text = LocalizedMessage.getLocalizedMessage(business.getKey(), securityFilter.getReferenceModel(),
					securityFilter.getLocale());
			// MessageFormat fills the placeholders: text "{0} is taken" with args {"A1"} gives "A1
			// is taken".
			return new BaseException(business.getArgs() == null ? text : MessageFormat.format(text,
					(Object[]) business.getArgs()));
		}
		logger.error("Commit failed", cause);
		// Other failures are logged with their stack. The page gets the message or, if there is
		// none, the exception's toString.
		return new BaseException(cause.getMessage() == null ? cause.toString() : cause.getMessage());
	}
}
