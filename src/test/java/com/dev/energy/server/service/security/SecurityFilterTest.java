/*
 * Checks that SecurityFilter turns the business permissions of one page into HQL parameters, and
 * that an administrator filter gives none. Each permission's element id is "page.field". Only the
 * permissions whose page matches are used, and DataSourceParamUtil.dealParams turns the expression
 * into the parameter value.
 */
package com.dev.energy.server.service.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import com.dev.energy.server.model.security.BussinessPermission;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.util.DataSourceParamUtil;

public class SecurityFilterTest {

	/**
	 * A permission limits the field after the dot of elementId to the values in expression.
	 */
	private static BussinessPermission permission(String elementId, String expression) {
		BussinessPermission p = new BussinessPermission();
		p.setElementId(elementId);
		p.setExpression(expression);
		return p;
	}

	@Test
	public void businessPermissionsOfThePageBecomeQueryParameters() {
		SecurityFilter filter = new SecurityFilter(new User(), "STMS", "zh", false);
		// The otherPage permission must be left out, so two parameters remain.
		filter.setBussinessPermissions(Arrays.asList(permission("orderPage.status", "NEW, OPEN"),
				permission("orderPage.code", "A1"), permission("otherPage.code", "B2")));
		Map<String, Object> params = new DataSourceParamUtil().dealParams(filter.getHqlParams("orderPage"));
		assertEquals(2, params.size());
		// A comma-separated expression becomes a list of its values with the spaces trimmed: "NEW,
		// OPEN" gives ["NEW", "OPEN"], while "A1" stays a single string.
		assertEquals(Arrays.asList("NEW", "OPEN"), params.get("status"));
		assertEquals("A1", params.get("code"));
	}

	@Test
	public void anAdministratorIsNotLimited() {
		// The last constructor argument marks the filter as an administrator's, so its permissions
		// are ignored.
		SecurityFilter filter = new SecurityFilter(new User(), "STMS", "zh", true);
		filter.setBussinessPermissions(Arrays.asList(permission("orderPage.code", "A1")));
		assertTrue(filter.getHqlParams("orderPage").isEmpty());
	}
}
