/*
 * Resolves the current platform organization for the running request from the session's
 * CURRENT_PLAT_FORM attribute, falling back to the per-thread value that setPlatForm stores.
 */
package com.dev.stms.server.web.filter;

import com.dev.energy.server.security.acegi.holder.SecurityContextHolder;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.web.servlet.STMSLoginServlet;

public class PlatFormHolder {
	private static ThreadLocal<Organization> currentPlatForm = new ThreadLocal<Organization>();

	public static void setPlatForm(Organization platForm) {
		currentPlatForm.set(platForm);
	}

	public static Organization getPlatForm() {
		// The session value wins whenever it is present; the thread-local is read only when that
		// attribute is null.
		if(SecurityContextHolder.getCurrentSession().getAttribute(STMSLoginServlet.CURRENT_PLAT_FORM)==null)
			return currentPlatForm.get();
		else
			return (Organization)SecurityContextHolder.getCurrentSession().getAttribute(STMSLoginServlet.CURRENT_PLAT_FORM);
	}
}
