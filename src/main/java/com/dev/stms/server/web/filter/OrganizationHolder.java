/*
 * Gives static access to the current organization: getOrganization reads the ORGANIZATION
 * attribute from the session that SecurityContextHolder.getCurrentSession returns, while
 * setPlatForm stores a value in a per-thread slot.
 */
package com.dev.stms.server.web.filter;

import com.dev.energy.server.security.acegi.holder.SecurityContextHolder;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.web.servlet.STMSLoginServlet;

public class OrganizationHolder {
	private static ThreadLocal<Organization> currentOrganization = new ThreadLocal<Organization>();

	public static void setPlatForm(Organization organ) {
		currentOrganization.set(organ);
	}

	public static Organization getOrganization() {
		return (Organization) SecurityContextHolder.getCurrentSession()
				.getAttribute(STMSLoginServlet.ORGANIZATION);
	}
}
