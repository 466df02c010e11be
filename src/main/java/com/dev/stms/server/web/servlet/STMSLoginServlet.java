/*
 * Handles the sign-in form post. doPost takes the user manager, organization manager and common
 * DAO from the Spring context that init stores, then runs the credential check, the locked or
 * disabled check and the platform choice in that order. Any of these three checks that fails ends
 * the request with a redirect to index.html whose error parameter carries a UTF-8 encoded reason.
 * Only after all three pass is an earlier session dropped, a new one filled and the holders set,
 * and the browser sent on to mainFrame.
 */
package com.dev.stms.server.web.servlet;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.exception.AuthenticationException;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.security.acegi.holder.SecurityContextHolder;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.service.base.organization.OrganizationManager;
import com.dev.stms.server.service.security.StmsUserManager;

/**
 * Signs a user in: checks the login name and password, that the user is neither locked nor
 * disabled, and that the user may enter the chosen platform; then keeps the user, the platform, the user's organization, the reference model and
 * the security filter in the session and sends the browser to the main frame. A failed sign-in
 * goes back to the login page with the reason.
 */
public class STMSLoginServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Session attribute key under which doPost stores the chosen platform Organization.
	 */
	public static final String CURRENT_PLAT_FORM = "CURRENT_PLAT_FORM";

	/**
	 * Session attribute key for the first organization linked to the user, left empty when there
	 * is none.
	 */
	public static final String ORGANIZATION = "ORGANIZATION";

	private ApplicationContext ac;

	public void init(ServletConfig sc) throws ServletException {
		super.init(sc);
		// Spring's getRequiredWebApplicationContext throws IllegalStateException when no root
		// context is registered, so startup fails and ac is set before any doPost runs.
		ac = WebApplicationContextUtils.getRequiredWebApplicationContext(sc.getServletContext());
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		StmsUserManager userManager = (StmsUserManager) ac.getBean("userManager");
		OrganizationManager organizationManager = (OrganizationManager) ac.getBean("organizationManager");
		User user;
		try {
			user = userManager.authenticateUser(req.getParameter("login_name"), req.getParameter("password"));
		} catch (AuthenticationException e) {
			res.sendRedirect(req.getContextPath() + "/index.html?error=" + URLEncoder.encode(e.getMessage(), "UTF-8"));
			return;
		}
		// A user who is both locked and disabled gets the locked message, since that case is
		// tested first.
		if (user.isLocked() || !user.isEnabled()) {
			res.sendRedirect(req.getContextPath() + "/index.html?error=" + URLEncoder.encode("User[" + user.getLoginName()
					+ "] is " + (user.isLocked() ? "locked" : "disabled"), "UTF-8"));
			return;
		}
		Organization platForm = null;
		List<Organization> platForms = userManager.isAdmin(user) ? organizationManager.loadAllPlatForm()
				: organizationManager.getAvailablePlatForm(user.getId());
		// The loop never breaks, skips disabled platforms and compares ids as text: "7" matches id
		// 7 but "07" does not, and a missing parameter matches nothing, giving the Platform[null]
		// message.
		for (Organization candidate : platForms) {
			if (!candidate.isDisabled() && String.valueOf(candidate.getId()).equals(req.getParameter("platForm")))
				platForm = candidate;
		}
		if (platForm == null) {
			res.sendRedirect(req.getContextPath() + "/index.html?error="
					+ URLEncoder.encode("Platform[" + req.getParameter("platForm") + "] is not open to the user", "UTF-8"));
			return;
		}
		// The earlier session is invalidated before the new one is created, so the signed-in user
		// gets a new session and no attribute from before carries over.
		HttpSession oldSession = req.getSession(false);
		if (oldSession != null)
			oldSession.invalidate();
		HttpSession session = req.getSession(true);
		String referenceModel = user.getReferenceModel() == null ? "STMS" : user.getReferenceModel();
		// Falls back to the request locale's language, which the container takes from the
		// Accept-Language header or the server default.
		String locale = user.getLocale() == null ? req.getLocale().getLanguage() : user.getLocale().getLanguage();
		session.setAttribute("userInSession", user);
		session.setAttribute(CURRENT_PLAT_FORM, platForm);
		List organizations = ((CommonDao) ac.getBean("commonDao")).findByQuery(
				"select uo.organization from UserOrganize uo where uo.user.id = :userId", new String[] { "userId" },
				new Object[] { user.getId() });
		// Only the first organization the query returns is kept; with none the value is null,
		// which the servlet API treats as removing the attribute.
		session.setAttribute(ORGANIZATION, organizations.isEmpty() ? null : organizations.get(0));
		session.setAttribute("MODELTYPE", referenceModel);
		// Relies on the reference model and language worked out above, so it must stay after them.
		session.setAttribute("securityFilterInSession", userManager.getSecurityFilter(user, referenceModel, locale));
		SecurityContextHolder.addSecurityContext(session);
		UserHolder.setUser(user);
		res.sendRedirect(req.getContextPath() + "/mainFrame");
	}
}
