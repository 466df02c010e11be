package com.dev.stms.client.page.shipment.page.utils;

import com.dev.energy.client.ui.AbstractUI;
import com.dev.energy.client.ui.CheckBoxUI;
import com.dev.energy.client.ui.DateUI;
import com.dev.energy.client.ui.HiddenUI;
import com.dev.energy.client.ui.ListUI;
import com.dev.energy.client.ui.NumberTextUI;
import com.dev.energy.client.ui.RemoteUI;
import com.dev.energy.client.ui.SeparatorUI;
import com.dev.energy.client.ui.TextAreaUI;
import com.dev.energy.client.ui.TextUI;
import com.dev.energy.client.utils.LocaleUtils;

/**
 * Makes the input fields of the dispatch pages (shipment register, carrier and vehicle search,
 * leg filter), titled with the text of their id. The flags are (readOnly, required); a list that
 * is not required has an empty first item. Widths are in pixels.
 * <p>
 * The reference pickers show "code name" of the chosen row. The driver picker's column 3 is the
 * driver's name (the driver name fields listen to it); it repeats column 2 and is not shown.
 */
public class GxtUIFactory {

	/**
	 * d.name is selected twice so that column 3 can carry the name for listeners while its heading
	 * is blank. Keep this column order in step with the heading string in createDriverRemoteUI.
	 * Disabled drivers are left out, and :param is matched against both code and name.
	 */
	static final String DRIVER_HQL = "select d.id, d.code, d.name, d.name, d.idCard, d.contact.phone from Driver d"
			+ " where d.disabled = false and (d.code like :param or d.name like :param) order by d.code";
	/**
	 * Organizations flagged beCarrier or beInCarrier both count as carriers.
	 */
	static final String CARRIER_HQL = "select o.id, o.code, o.name from Organization o where o.disabled = false"
			+ " and (o.beCarrier = true or o.beInCarrier = true) and (o.code like :param or o.name like :param)"
			+ " order by o.code";
	static final String CITY_HQL = "select c.id, c.code, c.name from City c where c.disabled = false"
			+ " and (c.code like :param or c.name like :param) order by c.code";
	/**
	 * The customer and route queries take no :param, so they load every enabled row. They are
	 * ordered by code, though code is not selected.
	 */
	static final String CUSTOMER_HQL = "select o.id, o.name from Organization o where o.disabled = false"
			+ " and o.beCustomer = true order by o.code";
	static final String ROUTE_HQL = "select r.id, r.name from Route r where r.disabled = false order by r.code";

	public static HiddenUI createHiddenUI(String id, boolean reserve) {
		return new HiddenUI(id, reserve);
	}

	public static SeparatorUI createSeparatorUI(int row) {
		return new SeparatorUI(row);
	}

	public static TextUI createTextUI(String id, boolean readOnly, boolean required, int span) {
		return build(new TextUI(), id, readOnly, required, span, 0);
	}

	public static TextUI createTextUI(String id, boolean readOnly, boolean required, int span, int width) {
		return build(new TextUI(), id, readOnly, required, span, width);
	}

	public static NumberTextUI createNumberTextUI(String id, boolean readOnly, boolean required, int span) {
		return build(new NumberTextUI(), id, readOnly, required, span, 0);
	}

	public static TextAreaUI createTextAreaUI(String id, int rows, int columns, int span) {
		TextAreaUI ui = new TextAreaUI();
		ui.setRows(rows);
		ui.setColumns(columns);
		return build(ui, id, false, false, span, 0);
	}

	/** A date, with the time of day (yyyy-MM-dd HH:mm) when withTime. */
	public static DateUI createDateUI(String id, boolean readOnly, boolean required, boolean withTime, int span) {
		return build(new DateUI(withTime), id, readOnly, required, span, 0);
	}

	public static CheckBoxUI createCheckBoxUI(String id, int span) {
		return build(new CheckBoxUI(), id, false, false, span, 0);
	}

	/** The shipment methods (enumeration ShipmentMethod). */
	public static ListUI createShipMethodListUI(String id, boolean readOnly, boolean required, int span) {
		ListUI ui = list(required);
		ui.setEnumType("ShipmentMethod");
		return build(ui, id, readOnly, required, span, 0);
	}

	/** The vehicle states (enumeration VehicleStatus). */
	public static ListUI createVehicleStatusListUI(String id, boolean readOnly, boolean required, int span) {
		ListUI ui = list(required);
		ui.setEnumType("VehicleStatus");
		return build(ui, id, readOnly, required, span, 0);
	}

	/** The customers: id and name. */
	public static ListUI createCustomerListUI(String id, boolean readOnly, boolean required, int span, int width) {
		ListUI ui = list(required);
		ui.setHql(CUSTOMER_HQL);
		return build(ui, id, readOnly, required, span, width);
	}

	/** The routes: id and name. */
	public static ListUI createRouteListUI(String id, boolean readOnly, boolean required, int span, int width) {
		ListUI ui = list(required);
		ui.setHql(ROUTE_HQL);
		return build(ui, id, readOnly, required, span, width);
	}

	/** The drivers: id, code, name, name (for listeners), id card, phone. */
	public static RemoteUI createDriverRemoteUI(String id, boolean readOnly, boolean required, int span) {
		// The six headings match the six selected columns; the empty fourth heading belongs to the
		// repeated name.
		return build(remote(DRIVER_HQL, "序号,编码,姓名,,身份证号,电话"), id, readOnly, required, span, 0);
	}

	/** The carriers (internal ones too): id, code, name. */
	public static RemoteUI createCarrierRemoteUI(String id, int span) {
		return build(remote(CARRIER_HQL, "序号,编码,名称"), id, false, false, span, 0);
	}

	/** The cities: id, code, name. */
	public static RemoteUI createCityRemoteUI(String id) {
		// The city picker is always editable, optional and one span wide.
		return build(remote(CITY_HQL, "序号,编码,名称"), id, false, false, 1, 0);
	}

	private static ListUI list(boolean required) {
		ListUI ui = new ListUI();
		// When the field is not required, setForceSpace(true) gives the list an empty first item
		// so that nothing needs to be chosen.
		ui.setForceSpace(!required);
		ui.setForceOverride(true);
		return ui;
	}

	private static RemoteUI remote(String hql, String heads) {
		RemoteUI ui = new RemoteUI();
		ui.setHql(hql);
		ui.setDisplayedTableHead(heads);
		ui.setManualEditable(true);
		ui.setForceOverride(true);
		return ui;
	}

	private static <T extends AbstractUI> T build(T ui, String id, boolean readOnly, boolean required, int span,
			int width) {
		ui.setId(id);
		// The title is the locale text for the id, so every id used needs a locale entry.
		ui.setTitle(LocaleUtils.getText(id));
		ui.setReadOnly(readOnly);
		ui.setRequired(required);
		ui.setSpan(span);
		// A width of 0 or less keeps the default width; the overloads without a width pass 0.
		if (width > 0)
			ui.setWidth(width + "px");
		// Called after every property is set, so it sees the final values.
		ui.afterPropertySet();
		return ui;
	}
}
