/*
 * An entity that ties one role to one element id, with an expression and a reference model.
 * SecurityFilter matches elementId exactly for page checks. For query limits it matches the
 * "pageId." prefix and uses the rest of the id as the parameter name, with expression as its
 * value.
 */
package com.dev.energy.server.model.security;

import com.dev.energy.server.model.Entity;

public class Permission extends Entity {

	private static final long serialVersionUID = 1L;

	private Role role;
	private String project;
	private String elementId;
	private String expression;
	private String referenceModel;

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getReferenceModel() {
		return referenceModel;
	}

	public void setReferenceModel(String referenceModel) {
		this.referenceModel = referenceModel;
	}
}
