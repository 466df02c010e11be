/*
 * An entity for one sign-in account. It holds the login name, display name, password, email and
 * locale, the enabled, locked and admin flags, two expiry dates, the first page to open, a
 * reference model, two extra values and the set of groups. lock, unlock and disable only change
 * the flags; nothing in this class reads the flags or compares the dates.
 */
package com.dev.energy.server.model.security;

import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.welcomepage.WelcomePage;

public class User extends Entity {

	private static final long serialVersionUID = 1L;

	private String loginName;
	private String name;
	/**
	 * Stored exactly as given; this class does not transform or compare it.
	 */
	private String password;
	private String email;
	private Locale locale;
	/**
	 * Primitive booleans, so a new User starts disabled, unlocked and not admin until they are
	 * set.
	 */
	private boolean enabled;
	private boolean locked;
	private boolean admin;
	/**
	 * The date setters keep the passed Date objects themselves, not copies.
	 */
	private Date expiryDate;
	private Date passwordExpiryDate;
	/**
	 * A WelcomePage entity reference; genClientWelcomePage turns it into the client's form.
	 */
	private WelcomePage firstPage;
	private String referenceModel;
	private String strExtend1;
	private Long longExtend3;
	/**
	 * Starts empty, never null. The Group entity keeps its own users set, and nothing here keeps
	 * the two sides in step.
	 */
	private Set<Group> groups = new HashSet<Group>();

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public Date getPasswordExpiryDate() {
		return passwordExpiryDate;
	}

	public void setPasswordExpiryDate(Date passwordExpiryDate) {
		this.passwordExpiryDate = passwordExpiryDate;
	}

	public WelcomePage getFirstPage() {
		return firstPage;
	}

	public void setFirstPage(WelcomePage firstPage) {
		this.firstPage = firstPage;
	}

	public String getReferenceModel() {
		return referenceModel;
	}

	public void setReferenceModel(String referenceModel) {
		this.referenceModel = referenceModel;
	}

	public String getStrExtend1() {
		return strExtend1;
	}

	public void setStrExtend1(String strExtend1) {
		this.strExtend1 = strExtend1;
	}

	public Long getLongExtend3() {
		return longExtend3;
	}

	public void setLongExtend3(Long longExtend3) {
		this.longExtend3 = longExtend3;
	}

	public Set<Group> getGroups() {
		return groups;
	}

	public void setGroups(Set<Group> groups) {
		this.groups = groups;
	}

	/**
	 * Equal to setLocked(true); unlock sets the flag back.
	 */
	public void lock() {
		this.locked = true;
	}

	public void unlock() {
		this.locked = false;
	}

	/**
	 * There is no matching enable method; setEnabled(true) undoes this.
	 */
	public void disable() {
		this.enabled = false;
	}
}
