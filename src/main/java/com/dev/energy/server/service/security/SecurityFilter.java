package com.dev.energy.server.service.security;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dev.energy.server.model.security.Permission;
import com.dev.energy.server.model.security.User;

/**
 * What the signed-in user may see: the page permissions and the business permissions of the
 * user's roles. A business permission limits the data of a page: its element id is
 * "pageId.parameter" and its expression the value the page's query gets for that parameter.
 * An administrator is not limited.
 */
public class SecurityFilter {

	private final User user;
	private final String referenceModel;
	private final String locale;
	private final boolean admin;
	/**
	 * Both lists are empty until set, so a user who is not an administrator may open nothing and
	 * gets no parameters.
	 */
	private List pagePermissions = new ArrayList();
	private List bussinessPermissions = new ArrayList();

	public SecurityFilter(User user, String referenceModel, String locale, boolean admin) {
		this.user = user;
		this.referenceModel = referenceModel;
		this.locale = locale;
		this.admin = admin;
	}

	public User getUser() {
		return user;
	}

	public String getReferenceModel() {
		return referenceModel;
	}

	public String getLocale() {
		return locale;
	}

	public void setPagePermissions(List pagePermissions) {
		this.pagePermissions = pagePermissions;
	}

	public void setBussinessPermissions(List bussinessPermissions) {
		this.bussinessPermissions = bussinessPermissions;
	}

	/**
	 * Whether the user may open the page or use the button that the element id names ("pageId",
	 * "pageId.buttonId"): an administrator may use all, others what a page permission of their
	 * roles names.
	 */
	public boolean isPermitted(String elementId) {
		if (admin)
			return true;
		for (Object o : pagePermissions)
			if (elementId.equals(((Permission) o).getElementId()))
				return true;
		return false;
	}

	/** The query parameters, by name, that the user's business permissions set for the page. */
	public Map<String, String> getHqlParams(String pageId) {
		Map<String, String> params = new HashMap<String, String>();
		// An administrator gets an empty map, so the page's query runs without limits.
		if (admin)
			return params;
		// Example: for page "order", the element id "order.warehouseId" gives the parameter
		// "warehouseId" with the expression as its value.
		String prefix = pageId + ".";
		for (Object o : bussinessPermissions) {
			Permission permission = (Permission) o;
			String elementId = permission.getElementId();
			// Permissions without an element id are skipped; when two name the same parameter, the
			// later one in the list wins.
			if (elementId != null && elementId.startsWith(prefix))
				params.put(elementId.substring(prefix.length()), permission.getExpression());
		}
		return params;
	}
}
