/*
 * Serves the mobile app's reads and actions against the transport database. The list queries share
 * one pattern: open a Hibernate session from commonDao's session factory, build HQL or native SQL
 * by appending optional filters, bind the matching named parameters, apply a 1-based page offset,
 * read the rows and close the session. Other paths store uploaded signature images as SignFile
 * records, send push notifications through AndroidUnicast or IOSUnicast, and import IEJOB jobs and
 * their fees from an external SQL Server database over JDBC. getPropertiesParm reads settings from
 * hibernate.properties for both the push path and the import path.
 */
package com.dev.stms.server.service.vehicle.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.organization.ProjectCustomer;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.complain.IEJOB;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.SignFile;
import com.dev.stms.server.service.vehicle.AppManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import push.android.AndroidUnicast;
import push.ios.IOSUnicast;

/**
 * Each query method opens and closes its own session, so none of them keep state between calls.
 * Writes go through commonDao rather than through those sessions.
 */
public class DefaultAppManager extends DefaultBaseManager implements AppManager {
	/**
	 * Returns raw Object[] rows from AppQueryView for the app's leg list. type and isAdmin must
	 * not be null, because type.equals and Boolean unboxing would throw NullPointerException. Page
	 * numbering starts at 1.
	 */
	@Override
	public List queryLegsList(Long platId, String type, Boolean isAdmin,
			String phone, String number, String vehicle_no, String driver_name,
			int page, int pageSize) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = "select h.id,h.order_id,h.shipment_id"
				+ " ,h.relatebill,h.cus_name,h.status,h.other_info,h.driver_name,h.license,h.route_fee_name,h.from_address,h.to_address "
				+ " from AppQueryView h  where 1=1 ";
		// SEND keeps rows with no on-road, arrival or app-arrival time. ARRIVE keeps rows that
		// have left but are not yet arrived. Any other type keeps rows that have an arrival time.
		if (type.equals("SEND")) {
			hql = hql
					+ " and h.app_onroad_time is null and h.arrive_time is null and  h.app_arrive_time is null";
		} else if (type.equals("ARRIVE")) {
			hql = hql
					+ " and h.app_arrive_time is null and h.arrive_time is null and leave_time is not null";
		} else {
			hql = hql + " and h.arrive_time is not null";
		}

		// A driver sees only rows whose first or second driver phone contains the given phone. An
		// admin sees the rows of one consignor instead, with platId written straight into the
		// query text.
		if (!isAdmin)
			hql += " and (h.driver_phone like :phone or h.second_driver_phone like :phone)";
		else {
			hql = hql + " and h.consignor =" + platId;
		}

		// One bound value is matched against the related bill, the driver name and the license. A
		// hit in any of the three keeps the row.
		if (number != null && !"".equals(number))
			hql += " and (h.relatebill like :number or h.driver_name like :number or h.license like :number)";

		// Shipments are newest first, and rows within a shipment are ordered by plan date, newest
		// first.
		hql += " order by h.shipment_id desc,h.plan_from_date desc";

		Query query = session.createQuery(hql);
		if (!isAdmin)
			query.setString("phone", "%" + phone + "%");
		if (number != null && !"".equals(number))
			query.setString("number", "%" + number + "%");
		// The first row is (page - 1) * pageSize. For example, page 3 with pageSize 20 starts at
		// row 40 and returns at most 20 rows.
		query.setFirstResult((page - 1) * pageSize);
		query.setMaxResults(pageSize);
		List<Object> list = query.list();
		System.out.println(list.size());
		session.close();
		return list;
	}

	/**
	 * Pages through enabled customer organisations. keyword must not be null; the empty string
	 * means no filter.
	 */
	@Override
	public List<Organization> queryCusInfo(String keyword, int page,
			int pageSize) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = " from Organization o where o.beCustomer=1 and o.disabled=false";
		// The name and code are concatenated before matching. For example, name "Acme" and code
		// "A01" give "AcmeA01", so the keyword "meA0" also matches, across the join of the two
		// fields.
		if (!keyword.equals("")) {
			hql += " and (o.name||o.code) like :keyword ";
		}
		Query query = session.createQuery(hql);
		if (!keyword.equals("")) {
			query.setString("keyword", "%" + keyword + "%");
		}
		query.setFirstResult((page - 1) * pageSize);// 第几行
		query.setMaxResults(pageSize);// 一页几行
		List<Organization> list = query.list();
		session.close();
		return list;
	}

	/**
	 * Pages through enabled transport locations and matches the keyword only against the remark
	 * field. keyword must not be null.
	 */
	@Override
	public List<TransLocation> queryLocationInfo(String keyword, int page,
			int pageSize) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = " from TransLocation t where  t.disabled=false ";
		if (!keyword.equals("")) {
			hql += " and t.remark like :keyword ";
		}
		// Sorts by name descending first, then by the sort number, the city's city id and the id.
		// The order is fixed, so a given page returns the same rows each time.
		hql += " order by t.name desc ,t.sort asc,t.city.city.id asc, t.id";
		Query query = session.createQuery(hql);
		if (!keyword.equals("")) {
			query.setString("keyword", "%" + keyword + "%");
		}
		query.setFirstResult((page - 1) * pageSize);// 第几行
		query.setMaxResults(pageSize);// 一页几行
		List<TransLocation> list = query.list();
		session.close();
		return list;
	}

	/**
	 * Pages through enabled route fees whose name contains the keyword. No order by is added, so
	 * row order is whatever the database returns.
	 */
	@Override
	public List<RouteFee> queryRouteFeeInfo(String keyword, int page,
			int pageSize) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = " from RouteFee t where  t.disabled=false ";
		if (!keyword.equals("")) {
			hql += " and t.name like :keyword ";
		}
		Query query = session.createQuery(hql);
		if (!keyword.equals("")) {
			query.setString("keyword", "%" + keyword + "%");
		}
		query.setFirstResult((page - 1) * pageSize);// 第几行
		query.setMaxResults(pageSize);// 一页几行
		List<RouteFee> list = query.list();
		session.close();
		return list;
	}

	/**
	 * Returns rows of vehicle id, vehicle type name, license, master driver name and phone, and
	 * minor driver name and phone. The drivers are joined with left joins. Both keyword and
	 * carrier_id must be non-null, and an empty string turns that filter off.
	 */
	@Override
	public List queryVehicle(String keyword, String carrier_id, int page,
			int pageSize) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = "select t.id,t.vehicleType.name,t.license,md.name,md.contact.phone,nd.name,nd.contact.phone from Vehicle t"
				+ " left join t.masterDriver md left join t.minorDriver nd where t.disabled=false ";
		if (!keyword.equals("")) {
			hql += " and t.license like :keyword ";
		}
		// carrier_id is bound as a string against carrier.id, and it is only added when it is not
		// empty.
		if (!carrier_id.equals("")) {
			hql += " and t.carrier.id=:carrierId";
		}
		hql += " order by t.id";
		Query query = session.createQuery(hql);
		if (!keyword.equals("")) {
			query.setString("keyword", "%" + keyword + "%");
		}
		if (!carrier_id.equals("")) {
			query.setString("carrierId", carrier_id);
		}
		query.setFirstResult((page - 1) * pageSize);// 第几行
		query.setMaxResults(pageSize);// 一页几行
		List<Object> list = query.list();
		session.close();
		return list;
	}

	/**
	 * Lists the id, code and name of enabled organisations flagged as a carrier or an in-carrier.
	 * The keyword is matched against code followed by name.
	 */
	@Override
	public List queryCarrier(String keyword, int page, int pageSize) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = "select t.id,t.code,t.name from Organization t where t.disabled=false  and (t.beCarrier=1 or t.beInCarrier=1)";
		if (!keyword.equals("")) {
			hql += " and t.code||t.name like :keyword ";
		}
		hql += " order by t.id";
		Query query = session.createQuery(hql);
		if (!keyword.equals("")) {
			query.setString("keyword", "%" + keyword + "%");
		}
		query.setFirstResult((page - 1) * pageSize);// 第几行
		query.setMaxResults(pageSize);// 一页几行
		List<Object> list = query.list();
		session.close();
		return list;
	}

	/**
	 * Lists enabled drivers that have a contact phone, as id, name and phone. The keyword is
	 * matched against the driver's license.
	 */
	@Override
	public List queryDriver(String keyword, int page, int pageSize) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = "select t.id,t.name,t.contact.phone from Driver t where t.disabled=false  and t.contact.phone is not null";
		if (!keyword.equals("")) {
			hql += " and t.license like :keyword ";
		}
		hql += " order by t.id";
		Query query = session.createQuery(hql);
		if (!keyword.equals("")) {
			query.setString("keyword", "%" + keyword + "%");
		}
		query.setFirstResult((page - 1) * pageSize);// 第几行
		query.setMaxResults(pageSize);// 一页几行
		List<Object> list = query.list();
		session.close();
		return list;
	}

	/**
	 * Runs native SQL over order heads still in INPUT status, joined to the consignor organisation
	 * for its name. keyword must not be null.
	 */
	@Override
	public List query_order_list(String keyword, int page, int pageSize) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		// The date is rendered as yyyy-mm-dd, and weight and volume are rounded to 2 decimals.
		// Aliased columns like these are why this query is native SQL rather than HQL.
		String hql = "select oh.id,cus.name,oh.RELATEBILL3,to_char(oh.ORDER_DATE,'yyyy-mm-dd') ORDER_DATE,oh.QUANTITY,round(oh.WEIGHT,2) weight,round(oh.VOLUME,2) VOLUME, "
				+ " oh.ITEM_NAME,oh.fromlocation_id,oh.from_name,oh.from_linkman,oh.FROM_PHONE,oh.FROM_ADDRESS,oh.TO_ADDRESS,"
				+ "oh.DESCRIPTION1,oh.OPERATOR_NAME"
				+ " from TMS_ORDER_HEAD oh "
				+ " left join TMS_ORGANIZATION cus on cus.id=oh.CONSIGNOR_ID "
				+ " where  oh.STATUS='INPUT' ";
		if (!keyword.equals("")) {
			hql += " and (oh.RELATEBILL3||cus.name) like :keyword ";
		}
		hql += " order by oh.id desc";
		Query query = session.createSQLQuery(hql);
		if (!keyword.equals("")) {
			query.setString("keyword", "%" + keyword + "%");
		}
		query.setFirstResult((page - 1) * pageSize);// 第几行
		query.setMaxResults(pageSize);// 一页几行
		List<Object> list = query.list();
		session.close();
		return list;
	}

	/**
	 * Lists legs not yet on a shipment and not app-arrived that belong to executor pId. keyword
	 * holds comma-separated search terms and ids holds comma-separated leg ids to leave out.
	 * Neither may be null.
	 */
	@Override
	public List query_leg_list(String keyword, String ids, int page,
			int pageSize, Long pId) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();

		// pId is concatenated into the SQL text instead of being bound. The display columns join
		// several fields with "/", for example quantity/weight/volume.
		String hql = "select l.id ,cus.name||'('||oh.to_name||')' cus_name,"
				+ " oh.relatebill3, to_char(oh.plan_From_Date, 'yyyy-mm-dd') ORDER_DATE,"
				+ "fc.name||'-'||tc.name site_name,l.QUANTITY||'/'||round(l.WEIGHT,2) ||'/'||round(l.VOLUME,2) order_info,"
				+ " oh.FROM_ADDRESS||'/'||oh.from_name FROM_ADDRESS, oh.TO_ADDRESS||'/'||oh.to_linkman||'/'||oh.to_phone TO_ADDRESS,"
				+ "oh.from_name||'/'||oh.from_linkman||'/'||oh.from_phone from_info,oh.DESCRIPTION1,"
				+ "oh.to_name||'/'||oh.to_linkman||'/'||oh.to_phone to_info,oh.OPERATOR_NAME,"
				+ "l.QUANTITY quantity,round(l.WEIGHT,2) weight,round(l.VOLUME,2) volume"
				+ " from tms_legs l "
				+ " left join TMS_ORDER_HEAD oh on oh.id=l.order_id "
				+ " left join TMS_CITY fc on fc.id=l.from_city_id "
				+ " left join TMS_CITY tc on tc.id=l.to_city_id "
				+ " left join TMS_ORGANIZATION cus on cus.id = oh.CONSIGNOR_ID "
				+ " where l.shipment_id is null and l.APP_ARRIVE=0 and l.EXECUTER_ID= "
				+ pId;
		// each non-empty keyword gets its own bound parameter
		List<String> keywordParams = new ArrayList<String>();
		// Each term adds its own AND clause, so a leg must contain every term. For example,
		// "A12,Lee" binds keyword0 = "%A12%" and keyword1 = "%Lee%". Empty pieces such as the
		// middle of "A,,B" are skipped, and terms are not trimmed. The searched text includes the
		// plan date in yyyymmdd form, so digits of a date also match.
		if (!keyword.equals("")) {
			String[] keywords = keyword.split(",");
			for (String s : keywords) {
				if (s == null || s.equals(""))
					continue;
				hql += " and (oh.RELATEBILL3||cus.name||oh.from_name||to_char(oh.plan_From_Date, 'yyyymmdd')||oh.to_name||oh.TO_ADDRESS||oh.to_linkman) like :keyword"
						+ keywordParams.size() + " ";
				keywordParams.add("%" + s + "%");
			}
		}

		// The ids are trimmed and parsed, and blanks are skipped. For example, "12, 15," gives
		// [12, 15]. A non-numeric piece makes Long.valueOf throw NumberFormatException.
		List<Long> excludedIds = new ArrayList<Long>();
		if (!ids.equals("")) {
			for (String s : ids.split(",")) {
				String idText = s.trim();
				if (idText.equals(""))
					continue;
				// The exclusion clause is added only when at least one id was parsed, so the
				// not-in list is never empty.
				excludedIds.add(Long.valueOf(idText));
			}
		}
		if (!excludedIds.isEmpty())
			hql += " and l.id not in (:excludedIds) ";
		hql += " order by oh.id desc";

		// The parameter names bound here must match the ones appended above: keyword0, keyword1
		// and so on in the same order, plus excludedIds.
		Query query = session.createSQLQuery(hql);
		for (int i = 0; i < keywordParams.size(); i++) {
			query.setString("keyword" + i, keywordParams.get(i));
		}
		if (!excludedIds.isEmpty())
			query.setParameterList("excludedIds", excludedIds);
		query.setFirstResult((page - 1) * pageSize);// 第几行
		query.setMaxResults(pageSize);// 一页几行
		List<Object> list = query.list();
		session.close();
		return list;
	}

	/**
	 * Lists the legs of one shipment, with the same display columns as query_leg_list minus the
	 * weights. shipment_id is bound as a string.
	 */
	@Override
	public List shipment_leg_list(String shipment_id, int page, int pageSize) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = "select l.id,cus.name||'('||oh.to_name||')' cus_name,"
				+ " oh.relatebill3, to_char(oh.ORDER_DATE, 'yyyy-mm-dd') ORDER_DATE,"
				+ "fc.name||'-'||tc.name site_name,l.QUANTITY||'/'||round(l.WEIGHT, 2) ||'/'||round(l.VOLUME, 2) order_info,"
				+ " oh.FROM_ADDRESS, oh.TO_ADDRESS,oh.from_name||'/'||oh.from_linkman||'/'||oh.from_phone from_info,oh.DESCRIPTION1,"
				+ "oh.to_name||'/'||oh.to_linkman||'/'||oh.to_phone to_info,oh.OPERATOR_NAME" + " from tms_legs l "
				+ " left join TMS_ORDER_HEAD oh on oh.id=l.order_id "
				+ " left join TMS_CITY fc on fc.id=l.from_city_id "
				+ " left join TMS_CITY tc on tc.id=l.to_city_id "
				+ " left join TMS_ORGANIZATION cus on cus.id = oh.CONSIGNOR_ID "
				+ " where l.shipment_id = :shipmentId";

		Query query = session.createSQLQuery(hql);
		query.setString("shipmentId", shipment_id);
		// Only the first-row offset is set and no row limit, so every matching leg from the offset
		// onward is returned.
		query.setFirstResult((page - 1) * pageSize);// 第几行
		List<Object> list = query.list();
		session.close();
		return list;
	}

	/**
	 * Looks up unshipped legs for a scanned value and returns every match without paging. keyword
	 * must not be null.
	 */
	@Override
	public List scan_legs(String keyword, String ids) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = "select l.id,cus.name,"
				+ " oh.relatebill3, to_char(oh.ORDER_DATE, 'yyyy-mm-dd') ORDER_DATE,"
				+ "fc.name||'-'||tc.name site_name,oh.QUANTITY,round(oh.WEIGHT, 2) WEIGHT,round(oh.VOLUME, 2) VOLUME,"
				+ " oh.FROM_ADDRESS, oh.TO_ADDRESS,oh.from_name||'/'||oh.from_linkman||'/'||oh.from_phone from_info,"
				+ "oh.to_name||'/'||oh.to_linkman||'/'||oh.to_phone to_info " + " from tms_legs l "
				+ " left join TMS_ORDER_HEAD oh on oh.id=l.order_id "
				+ " left join TMS_CITY fc on fc.id=l.from_city_id "
				+ " left join TMS_CITY tc on tc.id=l.to_city_id "
				+ " left join TMS_ORGANIZATION cus on cus.id = oh.CONSIGNOR_ID "
				+ " where l.shipment_id is null ";
		// The length decides what the scan is. More than 10 characters is treated as an exact
		// RELATEBILL3. For example, "12345" (5 characters) is compared to the order head id, while
		// an 11-character code goes to RELATEBILL3.
		if (keyword.length() > 10) {
			hql += " and oh.RELATEBILL3=:keyword ";
		} else {
			hql += " and oh.id=:keyword";
		}

		Query query = session.createSQLQuery(hql);
		query.setString("keyword", keyword);
		List<Object> list = query.list();
		session.close();
		return list;
	}

	/**
	 * Pages through shipments with a positive payfee from test_fee_view whose view status is not
	 * SUBMIT_CHECK, along with their carrier, vehicle type and fee breakdown. Only shipment ids
	 * from a fixed lower bound up are included.
	 */
	@Override
	public List query_shipment_fee_list(String keyword, int page, int pageSize) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		// qtf is payfee minus ysf, and qtf2 also subtracts thf, shf, byf, glf and dsf. For
		// example, payfee 1000, ysf 600, thf 100, shf 50, byf 0, glf 20 and dsf 30 give qtf 400
		// and qtf2 200. error_info is a constant text column.
		String hql = "select ts.id shipment_id,carrier.name carrier_name,vt.name||'/'||ts.license license, "
				+ " ts.driver_name driver_name,ts.code, to_char(ts.OPERATOR_DATE,'yyyy-mm-dd') shipment_date, "
				+ " v.site_name,v.shipment_info, 'error_info' error_info, "
				+ " v.ysf ysf,v.thf thf,v.shf shf,v.byf byf,v.glf glf,v.dsf dsf, "
				+ " (v.payfee-v.ysf) qtf,(v.payfee-v.ysf-v.thf-v.shf-v.byf-v.glf-v.dsf) qtf2, "
				+ " ts.cost_status  from TMS_SHIPMENT ts " +

				" left join TMS_ORGANIZATION carrier on carrier.id=ts.CARRIER_ID " +
				" left join TMS_VEHICLE_TYPE vt on vt.id=ts.vehicle_type_id " +
				" left join test_fee_view v on v.id=ts.id " +
				" where ts.id>=45388 and v.payfee>0 and v.status!='SUBMIT_CHECK'";
		if (!keyword.equals(""))
			hql += " and (ts.code) like :keyword ";
		hql += " order by ts.id desc";
		Query query = session.createSQLQuery(hql);
		if (!keyword.equals(""))
			query.setString("keyword", "%" + keyword + "%");
		query.setFirstResult((page - 1) * pageSize);// 第几行
		query.setMaxResults(pageSize);// 一页几行
		List<Object> list = query.list();
		session.close();
		return list;
	}

	/**
	 * Reads the detail columns of one AppQueryView row through commonDao instead of a session it
	 * opens itself. order_id is concatenated into the query text, and driver name and phone come
	 * back as one joined column.
	 */
	@Override
	public List queryShipmentInfo(Long order_id) {
		String hql = "select h.id,h.order_id,h.shipment_id,"
				+ " h.relatebill,h.cus_name,h.status,h.other_info,h.carrier_name,h.driver_name||driver_phone,"
				+ "route_fee_name,h.license,h.transport_type,"
				+ " h.des,h.thyq,h.plan_arrive_time,h.sign_time,h.route_fee_name"
				+ " from AppQueryView h where 1=1 "
				+ " and h.id=" + order_id;

		List list = commonDao.findByQuery(hql);
		return list;
	}

	/**
	 * Runs native SQL on app_order_query_view for a single order. It returns route, bill/status,
	 * customer, addresses, dates, and the pickup and delivery vehicle and driver pairs.
	 */
	@Override
	public List querySignedInfo(Long order_id) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = "select o.id,o.route_fee_name,o.relatebill3||'/'||o.status,o.cus_name,"
				+ "o.status,o.other_info,from_address,to_address, o.plan_from_date,"
				+ "o.sign_time,o.thyq,o.shyq,o.th_license||'/'||o.th_driver_name,"
				+ "o.sh_license||'/'||o.sh_driver_name" + " from app_order_query_view o"
				+ " where 1=1 " + " and o.id=" + order_id;
		Query query = session.createSQLQuery(hql);
		List list = query.list();
		session.close();
		return list;
	}

	/**
	 * Returns the id, file name and URL of every SignFile attached to the given order, using
	 * commonDao.
	 */
	@Override
	public List signFileInfo(Long order_id, String objectType) {
		String hql = "select h.id,h.fileName,h.fileUrl from SignFile h where 1=1 "
				+ " and h.order.id=" + order_id;
		List list = commonDao.findByQuery(hql);
		return list;
	}

	/**
	 * Pages through orders that are past input and not cancelled. The status is passed through the
	 * database function convertStatus. isAdmin must not be null.
	 */
	@Override
	public List querySignedList(String phone, Boolean isAdmin, String number,
			String vehicle_no, String driver_name, int page, int pageSize) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = "select o.id,o.relatebill3||'('||o.CUSTOMER_ORDER_NO||')',cus.name, convertStatus(o.status) status, "
				+ "fromCity.name||'-'||toCity.name route_name,o.from_address,o.to_address "
				+ " from tms_order_head o " + " left join tms_organization cus on cus.id = o.consignor_id "
				+ " left join tms_city fromCity on fromCity.Id=o.from_city_countiy_id "
				+ " left join tms_city toCity on toCity.Id=o.to_city_countiy_id "
				+ " where  status not in ('TRANS_AVAILABLE','AVAILABLE','INPUT','CANCEL')";

		// A non-admin sees an order when one of its legs belongs to a shipment whose combined
		// first and second driver phone contains phone, or when cargo_Type contains phone.
		if (!isAdmin)
			hql += " and (o.id in (select l.order_id from tms_legs l "
					+ "left join tms_shipment s on s.id=l.shipment_id where (s.driver_phone||s.second_driver_phone) like :phone) "
					+ " or o.cargo_Type like :phone)";

		if (number != null && !"".equals(number))
			hql += " and (o.relatebill3||o.CUSTOMER_ORDER_NO like :number or cus.name like :number )";

		// Arrived orders come first, newest first, with unarrived ones last. Ties are broken by
		// sign time, with unsigned orders first, then by id descending.
		hql = hql + " order by o.ARRIVE_TIME desc NULLS last,o.SIGN_TIME asc NULLS FIRST,o.id desc";
		System.out.println(hql);
		Query query = session.createSQLQuery(hql);
		if (!isAdmin)
			query.setString("phone", "%" + phone + "%");
		if (number != null && !"".equals(number))
			query.setString("number", "%" + number + "%");
		query.setFirstResult((page - 1) * pageSize);// 第几行
		query.setMaxResults(pageSize);// 一页几行
		List<Object> list = query.list();
		session.close();
		return list;
	}

	/**
	 * Pages through non-cancelled orders for printing, with the route built from the two location
	 * views. Quantity and unit, weight and volume are joined into other_info.
	 */
	@Override
	public List queryPrintOrderList(String keyword, int page, int pageSize) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String sql = "select oh.id,fl.q||'-'||tl.q route_fee_name," +
				"oh.relatebill3 relatebill3,cus.name cus_name," +
				"convertStatus(oh.status) status,oh.quantity||oh.unit_one||'/'||oh.weight||'/'||oh.volume other_info," +
				"oh.from_address from_address, oh.to_address to_address, oh.plan_from_date plan_from_date, " +
				"oh.description shyq,oh.description1 thyq,cus.shortname shortname " +
				"from tms_order_head oh left join tms_organization cus on cus.id = oh.consignor_id " +
				"left join trans_localtion_view fl on fl.id=oh.fromlocation_id " +
				"left join trans_localtion_view tl on tl.id=oh.tolocation_id where 1=1 and oh.status!='CANCEL'";

		if (keyword != null && !"".equals(keyword))
			sql += " and (oh.relatebill3 like :keyword or cus.name like :keyword)";

		// Sorting on order_print first groups orders by their print flag before plan date and id.
		sql = sql + " order by oh.order_print asc,oh.plan_from_date desc,oh.id desc ";
		System.out.println("sql===="+sql);

		Query query = session.createSQLQuery(sql);
		if (keyword != null && !"".equals(keyword))
			query.setString("keyword", "%" + keyword + "%");
		query.setFirstResult((page - 1) * pageSize);// 第几行
		query.setMaxResults(pageSize);// 一页几行
		List<Object> list = query.list();
		session.close();
		return list;
	}

	/**
	 * Counts signed legs with positive turnover per driver name, sign month and license. date must
	 * be in yyyy-mm form, because it is compared to to_char(signTime, 'yyyy-mm').
	 */
	@Override
	public List queryVehicle(String phone, String date, String vehicle_no, String driver_name, int page, int pageSize) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = "select ts.driverName,count(l.id),to_char(oh.signTime,'yyyy-mm'),ts.license "
				+ " from Legs l left join l.order oh left join l.shipment ts "
				+ " where ts.driverName is not null and ts.driverName != '-' "
				+ " and oh.status='SIGNED' and l.turnover>0 ";
		// Each filter is added only when its value is non-null and not empty. The same checks are
		// repeated below so that only the parameters present in the query are bound.
		if (date != null && !"".equals(date))
			hql += " and to_char(oh.signTime,'yyyy-mm')=:date";
		if (vehicle_no != null && !"".equals(vehicle_no))
			hql += " and ts.license like :vehicleNo";
		if (driver_name != null && !"".equals(driver_name))
			hql += " and ts.driverName like :driverName";

		// The group by must list the same expressions as the non-aggregate select columns, or the
		// count query is rejected.
		hql += " group by ts.driverName,to_char(oh.signTime,'yyyy-mm'),ts.license";
		Query query = session.createQuery(hql);
		if (date != null && !"".equals(date))
			query.setString("date", date);
		if (vehicle_no != null && !"".equals(vehicle_no))
			query.setString("vehicleNo", "%" + vehicle_no + "%");
		if (driver_name != null && !"".equals(driver_name))
			query.setString("driverName", "%" + driver_name + "%");
		query.setFirstResult((page - 1) * pageSize);// 第几行
		query.setMaxResults(pageSize);// 一页几行
		List<Object> list = query.list();
		session.close();
		return list;
	}

	/**
	 * Lists each signed leg for one driver, with month filtering as in queryVehicle. The phone
	 * argument is matched against ts.driverName, and that filter is always applied.
	 */
	@Override
	public List queryVehicleInfo(String phone, String date, int page, int pageSize) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		// The second column is 1 when the leg's turnover is above 0 and 0 otherwise, so a caller
		// can sum it to count paying legs.
		String hql = "select ts.driverName,case when l.turnover>0 then 1 else 0 end,to_char(oh.signTime,'yyyy-mm-dd'),oh.relateBill3,ts.license "
				+ " from Legs l left join l.order oh left join l.shipment ts "
				+ " where ts.driverName is not null and ts.driverName != '-' "
				+ " and oh.status='SIGNED'";
		hql += " and ts.driverName like :phone";

		if (date != null && !"".equals(date))
			hql += " and to_char(oh.signTime,'yyyy-mm')=:date";

		hql += " order by oh.id asc";
		Query query = session.createQuery(hql);
		query.setString("phone", "%" + phone + "%");
		if (date != null && !"".equals(date))
			query.setString("date", date);
		query.setFirstResult((page - 1) * pageSize);// 第几行
		query.setMaxResults(pageSize);// 一页几行
		List<Object> list = query.list();
		session.close();
		return list;
	}

	/**
	 * Saves an uploaded image to disk and records it as a SignFile tied to an order. A null stream
	 * throws BusinessException before anything is read.
	 */
	@Override
	public <T extends Entity> void importImageFromApp(Long id, InputStream inputStream, String objType, String fileName,
			String driver_name) {
		Session session = ((HibernateDaoSupport) this.commonDao).getSessionFactory().openSession();

		if (inputStream != null) {
			SignFile imageFile = (SignFile) EntityFactory.getEntity(SignFile.class);
			String code = "";
			Order order = null;
			// For ORDER, id is an order id and also becomes the file's objectId. For any other
			// objType, id is taken as a leg id and the order is reached through the leg.
			if (objType != null && !objType.equals("") && objType.equals("ORDER")) {
				order = (Order) this.commonDao.get(Order.class, id);
				imageFile.setObjectId(id);
			} else {
				Legs l = (Legs) this.commonDao.get(Legs.class, id);
				order = (Order) this.commonDao.get(Order.class, l.getOrder().getId());
			}

			if (objType != null && !objType.equals("") && objType.equals("LEGS")) {
				Legs l = (Legs) this.commonDao.get(Legs.class, id);
				order = (Order) this.commonDao.get(Order.class, l.getOrder().getId());
			}
			StringBuffer stringBuffer = new StringBuffer();

			// The target directory is created, with its parents, when it is missing. The file path
			// and the stored URL both build on it.
			File file = new File("E:/temp/imageTarget/");
			if (!file.exists()) {
				file.mkdirs();
			}
			BufferedInputStream bin = null;
			BufferedOutputStream bout = null;
			FileOutputStream out = null;
			try {
				imageFile.setOperate(driver_name);
				imageFile.setOperateDate(new Date());

				// Only the last path segment of the given name is kept, with backslashes turned
				// into slashes first, and the bill number is put in front. For example,
				// "C:\pics\sign.jpg" with bill R100 becomes "R100_sign.jpg".
				fileName = order.getRelateBill3() + "_" + new File(String.valueOf(fileName).replace('\\', '/')).getName();

				/**
				 * 将 回车 换行 去除
				 */
				fileName = fileName.replaceAll("\r|\n", "");

				File outputFile = new File("E:/temp/imageTarget/" + fileName);
				bin = new BufferedInputStream(inputStream);

				out = new FileOutputStream(outputFile);
				bout = new BufferedOutputStream(out);
				int value = -1;
				// Copies the upload byte by byte through buffered streams until read returns -1.
				// The buffering keeps single-byte reads and writes from reaching the underlying
				// streams each time.
				while ((value = bin.read()) != -1) {
					bout.write(value);
				}

				// Fills stringBuffer with the saved file's path. processFileUrl below takes that
				// path as the file URL.
				getHtmlCode(stringBuffer, outputFile, fileName, code);

				bin.close();
				bout.close();
			} catch (IOException e) {
				// Any read or write failure is reported as BusinessException "IO.error", and no
				// SignFile is stored.
				throw new BusinessException("IO.error");

			}

			imageFile.setOrder(order);
			imageFile.setFileName(fileName);
			imageFile.setViewName(fileName);
			imageFile.processFileUrl(stringBuffer.toString());
			imageFile.setImageType("BILL");
			imageFile.setObjectType(objType);
			imageFile.setOperateDate(new Date());
			imageFile.setFileDate(new Date());
			// The record is stored through commonDao, after the order, names, URL, type and dates
			// are set. The session opened at the start is only closed.
			this.commonDao.store(imageFile);
			session.close();
		} else {
			throw new BusinessException("file.empty.or.too.big");
		}

	}

	/**
	 * Appends the fixed image directory followed by fileName to buffer. That string is the value
	 * used as the SignFile URL.
	 */
	private void getHtmlCode(final StringBuffer buffer, File file, final String fileName, String code) {
		String fileSite = "E:/temp/imageTarget/" ;
		// 图片路径
		buffer.append(fileSite + fileName);

	}

	/**
	 * Sends one push message to the given device tokens. type "android" (exact, case-sensitive)
	 * takes the Android path; any other value, including null, takes the iOS path.
	 */
	@Override
	public void messagePush(String tokens, String title, String content, String type) throws Exception {
		// The timestamp is seconds since the epoch, cast to int and sent as text.
		String timestamp = Integer.toString((int) (System.currentTimeMillis() / 1000));
		// The Android message shows as a notification that opens the app. Send errors here are
		// caught and printed, and success or failure is only logged.
		if ("android".equals(type)) {

			System.out.println("发送android（PDA）消息===========");
			AndroidUnicast unicast = new AndroidUnicast();
			unicast.setAppMasterSecret(this.getPropertiesParm("android.appMasterSecret"));
			unicast.setPredefinedKeyValue("appkey", this.getPropertiesParm("android.appkey"));
			unicast.setPredefinedKeyValue("timestamp", timestamp);
			unicast.setPredefinedKeyValue("device_tokens", tokens);
			unicast.setPredefinedKeyValue("ticker", "消息提醒");
			unicast.setPredefinedKeyValue("title", title);
			unicast.setPredefinedKeyValue("text", content);
			unicast.setPredefinedKeyValue("after_open", "go_app");
			unicast.setPredefinedKeyValue("display_type", "notification");
			// TODO Set 'production_mode' to 'true' if your app is under
			// production mode
			unicast.setPredefinedKeyValue("production_mode", "false");
			// custom
			unicast.setExtraField("test", "helloworld");

			boolean b = false;
			try {
				b = unicast.send();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (b) {
				System.out.println("发送成功");
			} else {
				System.out.println("发送失败");
			}

		} else {
			// The iOS message uses content as the alert, with badge 0 and the default sound.
			// Unlike the Android path, an exception from send is passed on to the caller.
			IOSUnicast unicast = new IOSUnicast();
			unicast.setAppMasterSecret(this.getPropertiesParm("ios.appMasterSecret"));
			unicast.setPredefinedKeyValue("appkey", this.getPropertiesParm("ios.appkey"));
			unicast.setPredefinedKeyValue("timestamp", timestamp);

			// Set your device token
			unicast.setPredefinedKeyValue("device_tokens", tokens);
			unicast.setPredefinedKeyValue("alert", content);
			unicast.setPredefinedKeyValue("badge", 0);
			unicast.setPredefinedKeyValue("sound", "default");
			// TODO set 'production_mode' to 'true' if your app is under
			// production mode
			unicast.setPredefinedKeyValue("production_mode", "false");
			// Set customized fields
			unicast.setCustomizedField("test", "helloworld");
			unicast.send();

		}

	}

	/**
	 * Reloads /hibernate.properties from the classpath on every call and returns the trimmed value
	 * of key.
	 */
	public String getPropertiesParm(String key) {
		String parm = "";
		Properties prop = new Properties();
		InputStream in = getClass().getResourceAsStream("/hibernate.properties");
		try {
			// 从输入流中读取属性列表（键和元素对）
			prop.load(in);
			// If the key is missing, getProperty returns null and trim throws
			// NullPointerException, which is not caught here. A missing resource makes load throw
			// NullPointerException.
			parm = prop.getProperty(key).trim();

		} catch (IOException e) {
			// On IOException the stack trace is printed and the empty string is returned.
			e.printStackTrace();
		}
		return parm;

	}

	/**
	 * Returns the place, position time and description of the CollectionSite tracking points of an
	 * order, latest created first. orderId is concatenated into the query.
	 */
	@Override
	public List orderTracking(Long orderId, int page, int pageSize) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = "select cs.place,cs.positionTime,cs.describe FROM CollectionSite cs WHERE 1=1 AND cs.order.id = "
				+ orderId
				+ " order by cs.createDate desc";
		Query query = session.createQuery(hql);
		query.setFirstResult((page - 1) * pageSize);// 第几行
		query.setMaxResults(pageSize);// 一页几行
		List<Object> list = query.list();
		session.close();
		return list;
	}

	/**
	 * Reads up to 50 OPEN rows from JK_SYS.znyj_interface and prints each id and content, then the
	 * row count. Nothing is stored or updated.
	 */
	@Override
	public void sqlserver() {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = "select h.id,h.CONTENT from JK_SYS.znyj_interface h where rownum<=50 and h.status='OPEN'" +
				" order by id asc ";
		Query query = session.createSQLQuery(hql);
		List<Object[]> list = query.list();
		Long id;
		String content;
		for(Object[] o:list){
			id = Long.parseLong(o[0].toString());
			content = (String)o[1];
			System.out.println(id+"======"+content);
		}
		System.out.println(list.size());
		session.close();
	}

	/**
	 * Imports unfinished IEJOB rows, then unfinished JOBFEE rows, from a SQL Server database whose
	 * URL and credentials come from hibernate.properties. Each source row is marked finish after
	 * it is processed.
	 */
	@Override
	public void sqlserverOld(File file){
		System.out.println("------a");
		String driverName = "com.microsoft.sqlserver.jdbc.SQLServerDriver";// 加载JDBC驱动
		String dbURL = this.getPropertiesParm("interface.db.url");
		String userName = this.getPropertiesParm("interface.db.user");// 默认用户名
		String userPwd = this.getPropertiesParm("interface.db.password");// 密码
		Connection dbConn = null ;
		Statement statement = null;
		Statement statement1 = null;
		Statement statement2 = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		ResultSetMetaData metaData = null;
		try {
			Class.forName(driverName);
			dbConn = DriverManager.getConnection(dbURL, userName,
					userPwd);
			System.out.println("连接数据库成功");
			statement = dbConn.createStatement();
			// Separate statements are needed because running a new query or update on a Statement
			// closes its open ResultSet. The updates run on statement1 and statement2 while rs is
			// still being read.
			statement1 = dbConn.createStatement();
			statement2 = dbConn.createStatement();
			// 要执行的SQL语句
			String sql = "select * from IEJOB where status !='finish' or status is null";
			rs = statement.executeQuery(sql);
			metaData = rs.getMetaData();

			metaData.getColumnCount();
			// 循环处理表中记录
			int i = 0;
			// Processes one source job per row and upserts the matching local IEJOB by JOBNO.
			while (rs.next()) {
				i++;
				String jobno = rs.getString("JOBNO");
				// A fresh entity is used unless a job with the same JOBNO already exists, in which
				// case the first match is updated. A re-run therefore does not create duplicates.
				IEJOB ie =(IEJOB) EntityFactory.getEntity(IEJOB.class);
				if(jobno!=null && !"".equals(jobno)) {
					List<IEJOB> ies = this.commonDao.findByQuery(" from IEJOB where JOBNO ='"+jobno+"'");
					if(ies!=null && ies.size()>0){
						ie = ies.get(0);
					}
				}
				ie.setJOBNO(rs.getString("jOBNO"));//JOB NO
				ie.setCode(jobno);
				ie.setMAWB_NO(rs.getString("MAWB_NO"));//预配单号
				ie.setWEITUO_NO(rs.getString("WEITUO_NO"));//委托编号
				ie.setWEITUO_NM(rs.getString("WEITUO_NM"));//委托名称
				ie.setWEITUO_JC(rs.getString("WEITUO_JC"));//委托简称
				ie.setCO_ID(rs.getString("CO_ID"));//公司编号
				ie.setCO_NM(rs.getString("CO_NM"));//公司名称
				ie.setJOB_TYPE(rs.getString("JOB_TYPE"));//业务类型
				ie.setVESSEL(rs.getString("VESSEL"));//船名航次
				ie.setHX_NO(rs.getString("HX_NO"));//航线代码
				ie.setIN_TIME(rs.getDate("IN_TIME"));//进仓时间
				// For SQL NULL, JDBC returns false from getBoolean, 0 from getDouble and getInt,
				// and null from getString and getDate.
				ie.setISBUSS(rs.getBoolean("ISBUSS"));//商业标志
				ie.setISPOT(rs.getBoolean("ISPOT"));//现品标志
				ie.setISTAX(rs.getBoolean("ISTAX"));//退税标志
				ie.setPKGS(rs.getDouble("PKGS"));//件数
				ie.setGW(rs.getDouble("GW"));//重量
				ie.setCW(rs.getDouble("CW"));
				ie.setOP_USER(rs.getString("OP_USER"));//操作人
				ie.setCZ_USER(rs.getString("CZ_USER"));
				ie.setJOB_ORG(rs.getString("JOB_ORG"));//部门（报关/现场/拖车/...）
				ie.setCUSTK_NO(rs.getString("CUSTK_NO"));//海关报关号（报关/退税时使用）
				ie.setDEP(rs.getString("DEP"));//部门（进出口）
				ie.setSTATION(rs.getString("STATION"));//库站
				ie.setDDHOUSE(rs.getString("DDHOUSE"));//仓库名称
				ie.setREMARKS(rs.getString("REMARKS"));//备注
				ie.setCTN_NO(rs.getString("CTN_NO"));//集装箱号
				ie.setCTN_SIZE(rs.getString("CTN_SIZE"));
				ie.setGOODS(rs.getString("GOODS"));//货描
				ie.setCMB(rs.getDouble("CMB"));//箱属比
				ie.setTRAD_MODE(rs.getString("TRAD_MODE"));//贸易方式
				ie.setDECL_NO(rs.getString("DECL_NO"));//报关单号
				ie.setBK_NO(rs.getString("BK_NO"));//订舱单号
				ie.setBK_DATE(rs.getDate("BK_DATE"));//布考日期（实际）
				ie.setETD(rs.getDate("ETD"));//ETD
				ie.setHD_DATE(rs.getDate("HD_DATE"));//落货日期
				ie.setHK_PS_DATE(rs.getDate("HK_PS_DATE"));
				ie.setBG_DATE(rs.getDate("BG_DATE"));//报关日期
				ie.setCY_DATE(rs.getDate("CY_DATE"));//进仓日期
				ie.setBG_DONE_DATETIME(rs.getDate("BG_DONE_DATETIME"));//报关完成时间
				ie.setPLN_GOODS_DATE(rs.getDate("PLN_GOODS_DATE"));//计划提货日期
				ie.setAC_GOODS_DATE(rs.getDate("AC_GOODS_DATE"));//实际提货日期
				ie.setSERI_COUNT(rs.getInt("SERI_COUNT"));//审价编号
				ie.setSHA_PORT_ID(rs.getString("SHA_PORT_ID"));//起运港
				ie.setCW_CFM_NO(rs.getString("CW_CFM_NO"));//体积确认单号
				ie.setCW_CFM_FLAG(rs.getBoolean("CW_CFM_FLAG"));//体积确认标志
				ie.setCW_CFM_DATE(rs.getDate("CW_CFM_DATE"));
				// DEP picks the department by code: SE maps to HYBG, YS to WGQBG and SI to KYBG.
				// The job's org is then taken from that department. Other or missing DEP values
				// leave both unchanged.
				if(ie.getDEP()!=null && ie.getDEP().equals("SE")){
					ie.setDepartment(this.getDepartment("HYBG"));
					if(ie.getDepartment()!=null){
						ie.setOrg(ie.getDepartment().getOrg());
					}
				}else if(ie.getDEP()!=null && ie.getDEP().equals("YS")) {
					ie.setDepartment(this.getDepartment("WGQBG"));
					if(ie.getDepartment()!=null){
						ie.setOrg(ie.getDepartment().getOrg());
					}
				}else if(ie.getDEP()!=null && ie.getDEP().equals("SI")) {
					ie.setDepartment(this.getDepartment("KYBG"));
					if(ie.getDepartment()!=null){
						ie.setOrg(ie.getDepartment().getOrg());
					}
				}
				// The customer is found by the exact WEITUO_NM name. Its consignor becomes the
				// job's account, and no account is set when no customer matches.
				if(ie.getWEITUO_NM()!=null && !ie.getWEITUO_NM().equals("")){
					ie.setProjectCustomer(this.getProjectCustomer(ie.getWEITUO_NM()));
					if(ie.getProjectCustomer()!=null){
						ie.setAccount(ie.getProjectCustomer().getConsignor());
					}
				}

				this.commonDao.store(ie);

				// Marks the source job finished only after it has been stored, so a failure on
				// this row leaves it open for the next run.
				String sql1 = "update iejob set status='finish' where JOBNO='"+jobno+"'";
				int res = statement1.executeUpdate(sql1);
				//修改结果
				System.out.println("修改结果：=======" + res+"  "+i + "行,job_no:"+jobno);
			}
			//费用处理
			String sql_fee = "select * from JOBFEE where status !='finish' or status is null";
			// Reusing statement here closes rs, which is safe because the job loop has already
			// finished.
			rs1 = statement.executeQuery(sql_fee);
			metaData = rs1.getMetaData();
			int j = 0;
			while (rs1.next()) {
				String guid = rs1.getString("GUID");
				j++;
				String job_no = rs1.getString("JOB_NO");
				// Fees are stored only when their JOB_NO matches an imported IEJOB. Either way the
				// source fee rows are marked finish below.
				List<IEJOB> ieJobs = this.commonDao.findByQuery(" from IEJOB where JOBNO ='"+job_no+"'");
				if(ieJobs!=null && ieJobs.size()>0){
					Fee fee =(Fee) EntityFactory.getEntity(Fee.class);
					// An existing Fee with the same source GUID is updated rather than duplicated.
					List<Fee> fs = this.commonDao.findByQuery(" from Fee f where  f.sourceId='"+guid+"'");
					if(fs!=null && fs.size()>0) fee=fs.get(0);
					IEJOB ieJob = ieJobs.get(0);
					fee.setAccount(ieJob.getAccount());
					fee.setBillCode(ieJob.getCode());
					fee.setBillId(ieJob.getId());
					fee.setBillObject("DECLARE");
					fee.setGeneralDepartment(ieJob.getDepartment());
					fee.setOperator(ieJob.getOP_USER());
					fee.setOperatorDate(new Date());
					fee.setPlatForm(ieJob.getOrg());
					fee.setStatus("CHECK");
					fee.setProjectCustomer(ieJob.getProjectCustomer());
					fee.setTotalFee(rs1.getDouble("AMOUNT"));
					// DC_FLAG S maps to RECEIVE and F to PAY. A null DC_FLAG or DAI_FLAG throws
					// NullPointerException, which falls to the outer catch and ends the whole
					// import.
					if(rs1.getString("DC_FLAG").equals("S")){//总部收费
						fee.setPayOrReceive("RECEIVE");
					}else if(rs1.getString("DC_FLAG").equals("F")) {//应付费用
						fee.setPayOrReceive("PAY");
					}
					// These overwrite the operator and date taken from the job above with the fee
					// row's own employee and entry date.
					fee.setOperator(rs1.getString("OP_EMPID"));
					fee.setOperatorDate(rs1.getDate("IN_DATE"));
					// DAI_FLAG N maps to type IN and Y to OUT.
					if(rs1.getString("DAI_FLAG").equals("N")) {
						fee.setType("IN");
					}else if(rs1.getString("DAI_FLAG").equals("Y")) {
						fee.setType("OUT");
					}
					// The fee type is resolved only when the job has an org, because getFeeType
					// reads the org's id.
					if(ieJob.getOrg()!=null){
						FeeType ft = this.getFeeType(rs1.getString("FEE_NM"), ieJob.getOrg());
						fee.setFeeName(ft);
					}
					fee.setInvoiceNo(rs1.getString("DN_NO"));
					// A fee is recorded as one unit, with price and no-tax amount both equal to
					// the total.
					fee.setPrice(fee.getTotalFee());
					fee.setQuantity(1.0);
					fee.setNoTaxFee(fee.getTotalFee());
					fee.setSourceId(guid);
					this.commonDao.store(fee);
				}
				// The update matches JOB_NO, so it marks every fee row of that job finished, not
				// only the current GUID.
				String sql1 = "update JOBFEE set status='finish' where JOB_NO='"+job_no+"'";
				int res = statement2.executeUpdate(sql1);
				System.out.println("修改费用：=======" + res+"   行"+j + ",job_no:"+job_no);
			}


		} catch (Exception e) {
			// Any exception stops the remaining rows. Rows already stored and marked stay that
			// way.
			e.printStackTrace();
			System.out.print("连接失败");
		}finally {
			// Closes both result sets, the first statement and the connection, in that order.
			try {
				if (rs != null) rs.close();
				if (rs1 != null) rs1.close();
				if (statement != null) statement.close();
				if (dbConn != null) dbConn.close();

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the first FeeType with this name on org's platform. When there is none, it creates
	 * and stores one with code and name both set to name. org must not be null.
	 */
	public FeeType getFeeType(String name, Organization org){
		List<FeeType> fts = this.commonDao.findByQuery(" from FeeType t where  t.name=:name and t.platForm.id=:platFormId",
				new String[] { "name","platFormId" }, new Object[] { name,org.getId() });
		if(fts!=null && fts.size()>0){
			return fts.get(0);
		}else{
			FeeType ft = (FeeType) EntityFactory.getEntity(FeeType.class);
			ft.setCode(name);
			ft.setName(name);
			ft.setPlatForm(org);
			this.commonDao.store(ft);
			return ft;
		}

	}

	/**
	 * Returns the first Department with the given code, or null when none exists.
	 */
	public Department getDepartment(String code){
		List<Department> ds = this.commonDao.findByQuery(" from Department d where  d.code=:code",
				new String[] { "code" }, new Object[] { code });
		if(ds.size()>0){
			return ds.get(0);
		}
		return null;
	}

	/**
	 * Returns the first ProjectCustomer with exactly this name, or null when none exists.
	 */
	public ProjectCustomer getProjectCustomer(String name){
		List<ProjectCustomer> orgs = this.commonDao.findByQuery(" from ProjectCustomer pc where  pc.name=:name",
				new String[] { "name" }, new Object[] { name });
		Organization org = null;
		if(orgs.size()>0){
			return orgs.get(0);
		}
		return null;
	}


	/**
	 * Builds a JSON reply of shipments from shipment_app_view for the app's send and arrive
	 * screens. type and isAdmin must not be null.
	 */
	@Override
	public JSONObject queryShipmentList(Long platId, String type, Boolean isAdmin,
										String phone, String parameter, int page, int pageSize) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = "select id,ts_code,cus_name,license,driver_name,driver_phone,count_num,site_name," +
				"qty,weight,volume,ts_status,app_onroad,app_arrive,app_onroad_time,app_arrive_time " +
				"from shipment_app_view v where 1=1  ";
		// SEND1 is not-arrived shipments not yet marked on the road, and SEND2 is not-arrived ones
		// already on the road or with an arrival time. ARRIVE1 and ARRIVE2 are on-road shipments
		// not yet app-arrived. Any other type adds no status filter.
		if (type.equals("SEND1")) {
			hql = hql + "  and v.ts_status!='ARRIVED' and v.app_onroad=0 ";
		} else if (type.equals("SEND2")) {
			hql = hql + " and v.ts_status!='ARRIVED'  and (v.app_onroad=1 or v.arrive_time is not null) ";
		} else if (type.equals("ARRIVE1") || type.equals("ARRIVE2")) {
			hql = hql + " and ((v.app_onroad_time is not null and v.app_arrive=0) and v.l_status!= 'ARRIVED') ";
		}

		if (!isAdmin)
			hql += " and (v.driver_phone like :phone)";

		// Which binding applies is recorded here so the parameter is bound exactly as it was
		// written into the query.
		boolean likeParameter = false;
		boolean idParameter = false;
		if (type.equals("SEND1") || type.equals("ARRIVE1")) {
			if (parameter != null && !"".equals(parameter)) {
				hql += " and (v.ts_code like :parameter or v.driver_name like :parameter or v.license like :parameter)";
				likeParameter = true;
			}
		} else if (type.equals("SEND2") || type.equals("ARRIVE2")) {
			// For SEND2 and ARRIVE2 the parameter is always compared to the shipment id, even when
			// it is empty.
			hql += " and v.id=:parameter";
			idParameter = true;
		}
		hql += " order by v.id desc ";
		System.out.println(hql);
		Query query = session.createSQLQuery(hql);
		if (!isAdmin)
			query.setString("phone", "%" + phone + "%");
		if (likeParameter)
			query.setString("parameter", "%" + parameter + "%");
		if (idParameter)
			query.setString("parameter", parameter);
		// The offset is applied in the database as (page - 1) * pageSize. The JSON loop below then
		// cuts the result further.
		query.setFirstResult((page - 1) * pageSize);// 第几行
		query.setMaxResults(pageSize);// 一页几行
		List<Object> list = query.list();
		JSONObject resultJson = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		String requestType = type;
		// The reply's type is always "1". requestType keeps the original value for the no-data
		// check.
		type = "1";
		for (int i = 0; i < list.size(); i++) {
			// At most 26 rows, indexes 0 to 25, are written to JSON. For example, pageSize 50 with
			// 50 rows gives only 26 entries.
			if (i > 25) break;
			Object[] objarr = (Object[]) list.get(i);
			JSONObject obj = new JSONObject();
			int j = 0;
			obj.put("shipment_id", objarr[j++]);
			obj.put("ts_code", objarr[j++]);
			obj.put("cus_name", objarr[j++]);
			// j is advanced inside the condition, so objarr[j - 1] reads the same column again. A
			// null column is written as "".
			obj.put("license", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			obj.put("driver_name", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			obj.put("driver_phone", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			obj.put("count_num", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			obj.put("site_name", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			// Quantity, weight and volume are joined with "/", for example "3/12.5/0.8". A null
			// column shows as the text "null".
			obj.put("other_info", objarr[j++] + "/" + objarr[j++] + "/" + objarr[j++]);
			obj.put("ts_status", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			obj.put("app_onroad", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			obj.put("app_arrive", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			obj.put("app_onroad_time", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			obj.put("app_arrive_time", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			jsonArray.add(obj);
			type = "1";
		}
		// message holds the array as a JSON string, not a nested array.
		resultJson.put("type", type);
		resultJson.put("message", jsonArray.toString());
		// msg is added only for the SEND2 and ARRIVE2 lookups when they find nothing.
		if ((requestType.equals("SEND2") || requestType.equals("ARRIVE2")) && list.size() <= 0) {
			resultJson.put("msg", "无数据");
		}
		session.close();
		return resultJson;
	}

	/**
	 * Builds a JSON reply of the legs on one shipment from Leg_app_view. shipment_id is
	 * concatenated into the SQL and type must not be null.
	 */
	@Override
	public JSONObject queryLegsList(String type, Long shipment_id,
									String parameter, int page, int pageSize) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = "select id,relatebill3,customer_order_no,cus_name,site_name,"
				+ "v.plan_from_date,to_name,to_phone,to_address,qty,weight,volume,app_onroad,"
				+ "app_arrive,app_onroad_time,app_arrive_time,arrive_time "
				+ "from Leg_app_view v where 1=1  and v.shipment_id="
				+ shipment_id;

		// SEND1 and SEND2 list legs not on the road and not arrived, and SEND3 lists legs already
		// on the road or arrived. ARRIVE1 and ARRIVE2 list on-road legs not app-arrived, ARRIVE3
		// lists arrived legs, and ALL adds no filter.
		if (type.equals("SEND1") || type.equals("SEND2")) {
			hql = hql + " and v.app_onroad=0 and v.arrive_time is null  ";
		} else if (type.equals("SEND3")) {
			hql = hql + " and (v.app_onroad=1 or  v.arrive_time is not null)";
		} else if (type.equals("ARRIVE1") || type.equals("ARRIVE2")) {
			hql = hql + " and v.app_arrive=0 and v.app_onroad=1 and v.arrive_time is null ";
		} else if (type.equals("ARRIVE3")) {
			hql = hql + " and (v.app_arrive=1 or v.arrive_time is not null)";
		} else if (type.equals("ALL")) {// 运输全单位查询
		}
		// For SEND2 and ARRIVE2 the parameter narrows the result to one order id. It is bound
		// below under the same condition.
		if (type.equals("SEND2") || type.equals("ARRIVE2"))
			hql += " and v.order_id=:parameter";

		hql += " order by v.id";

		Query query = session.createSQLQuery(hql);
		if (type.equals("SEND2") || type.equals("ARRIVE2"))
			query.setString("parameter", parameter);
		query.setFirstResult((page - 1) * pageSize);// 第几行
		query.setMaxResults(pageSize);// 一页几行
		List<Object[]> list = query.list();
		JSONObject resultJson = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		String message = "";
		String msg = "";
		String requestType = type;
		// type is reused for the reply and is always "1". Unlike queryShipmentList, every fetched
		// row is written out.
		type = "1";
		for (int i = 0; i < list.size(); i++) {
			Object[] objarr = list.get(i);
			JSONObject obj = new JSONObject();
			int j = 0;
			obj.put("leg_id", objarr[j++]);
			obj.put("relatebill3", objarr[j++]);
			obj.put("customer_order_no", objarr[j++] == null ? "" : objarr[j - 1].toString());
			obj.put("cus_name", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			obj.put("site_name", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			obj.put("plan_from_date", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			obj.put("to_name", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			obj.put("to_phone", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			obj.put("to_address", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			// Quantity, weight and volume are joined with "/". A null column appears as "null".
			obj.put("other_info", objarr[j++] + "/" + objarr[j++] + "/" + objarr[j++]);
			obj.put("app_onroad", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			obj.put("app_arrive", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			obj.put("app_onroad_time", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			// app_arrive_time is the second-to-last column. Only in the fallback does j move on to
			// read arrive_time, the last column.
			String app_arrive_time = (objarr[j++] == null ? "" : objarr[j - 1].toString());
			// fall back to arrive_time when there is no app arrival time
			if (app_arrive_time.equals(""))
				obj.put("app_arrive_time", (objarr[j++] == null ? "" : objarr[j - 1].toString()));
			else
				obj.put("app_arrive_time", app_arrive_time);
			jsonArray.add(obj);
		}
		// msg is always present. It stays empty unless a SEND2 or ARRIVE2 lookup returns no rows.
		if ((requestType.equals("SEND2") || requestType.equals("ARRIVE2")) && list.size() <= 0) {
			msg = "无数据";
		}
		// The rows are already loaded into JSON, so closing the session afterwards does not affect
		// the reply.
		resultJson.put("type", type);
		resultJson.put("msg", msg);
		resultJson.put("message", jsonArray.toString());
		session.close();
		return resultJson;
	}

}
