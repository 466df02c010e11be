/*
 * Serves lookup data to a client as JSON: customers, packing and measurement units, supervision
 * types, shipment, delivery and payment methods, origin and destination locations and cities, and
 * the open orders of a platform. Every JSONObject-returning method builds the same envelope.
 * "type" is "1" when at least one row was found and "0" otherwise, and "msg" holds an error text.
 * "message" holds the row array serialized to a string rather than nested as JSON. Rows come
 * either from the HQL helpers on entities (queryCusList, commonCodeQuery, unitQuery,
 * enumerateQuery) or from native SQL read back as positional Object arrays, and each query opens
 * and closes its own Hibernate session from the factory behind commonDao.
 */
package com.dev.stms.server.service.interfaceLog.pojo;

import com.dev.energy.server.model.enumerate.Enumerate;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.CommonCode;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.service.interfaceLog.QueryAppManager;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Relies on the inherited commonDao being a HibernateDaoSupport: every query casts it to reach the
 * session factory, and that cast throws ClassCastException for any other DAO type.
 */
public class DefaultQueryAppManager extends DefaultBaseManager implements
		QueryAppManager {
	/**
	 * Pages through customer organizations using queryCusList and returns one row per customer,
	 * together with its carry-address location, that location's city and its contact. The page
	 * number is 1-based, as queryCusList turns it into an offset. An empty page gives type "0"
	 * with the not-found message and an empty "message" string.
	 */
	@Override
	public JSONObject queryCusInfo(String parameter, int page, int pageSize) {
		JSONObject resultJson = new JSONObject();
		JSONArray array = new JSONArray();
		// A single obj is filled and appended for every customer; both branches below write the
		// same full set of keys, so each row overwrites every key the previous row set.
		JSONObject obj = new JSONObject();
		String type = "0";
		String msg = "";
		String data = "";
		List<Organization> Organizations = queryCusList(parameter, page,
				pageSize);
		if (Organizations.size() > 0) {
			for (Organization cus : Organizations) {
				obj.put("cusId", cus.getId());
				obj.put("cusName", cus.getName());
				// When there is no carry address, the from-location fields, fromCityId and
				// fromCityName included, are sent as "".
				if (cus.getCarryAddress() != null) {
					// queryCusList has already closed its session, so only the id is taken from
					// the association and the location is loaded again through commonDao; the city
					// below is fetched the same way.
					TransLocation t = (TransLocation) this.commonDao.get(
							TransLocation.class, cus.getCarryAddress().getId());
					obj.put("fromLocationId", t.getId());
					obj.put("fromName", t.getName());
					if (t.getCity() != null) {
						City c = (City) this.commonDao.get(City.class, t
								.getCity().getId());
						obj.put("fromCityId", c.getId());
						obj.put("fromCityName", c.getName());
					} else {
						obj.put("fromCityId", "");
						obj.put("fromCityName", "");
					}
					// A location without a contact still gets the three contact keys, as "", so
					// the row shape stays the same as for locations with a contact.
					if (t.getContact() != null) {
						obj.put("fromLinkman", t.getContact().getLinkman());
						obj.put("fromPhone", t.getContact().getPhone());
						obj.put("fromAddress", t.getContact().getAddress());
					} else {
						obj.put("fromLinkman", "");
						obj.put("fromPhone", "");
						obj.put("fromAddress", "");
					}
					// description1 carries the location's own description, not the customer's; it
					// is "" when there is no carry address.
					obj.put("description1", t.getDescription());
				} else {
					obj.put("fromLocationId", "");
					obj.put("fromName", "");
					obj.put("fromCityId", "");
					obj.put("fromCityName", "");
					obj.put("fromLinkman", "");
					obj.put("fromPhone", "");
					obj.put("fromAddress", "");
					obj.put("description1", "");
				}
				// data is re-serialized after each append, so once the loop ends it holds the
				// whole array; type turns "1" on the first row and stays so.
				array.add(obj);
				type = "1";
				data = array.toString();
			}
		} else {
			msg = "找不到相应记录!";
		}
		resultJson.put("type", type);
		resultJson.put("msg", msg);
		resultJson.put("message", data);
		return resultJson;

	}

	@Override
	public JSONObject queryUnitOne() {
		JSONObject resultJson = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		String type = "0";
		String msg = "";
		String data = "";
		List<CommonCode> CommonCodes = commonCodeQuery("包装单位");
		if (CommonCodes.size() > 0) {
			for (CommonCode commonCode : CommonCodes) {
				obj.put("id", commonCode.getId());
				obj.put("unitOne", commonCode.getName());
				array.add(obj);
				type = "1";
				data = array.toString();
			}
		} else {
			msg = "找不到相应记录!";
		}
		resultJson.put("type", type);
		resultJson.put("msg", msg);
		resultJson.put("message", data);
		return resultJson;
	}

	@Override
	public JSONObject queryUnit() {
		JSONObject resultJson = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		String type = "0";
		String msg = "";
		String data = "";
		String unit = "";
		// unitQuery restricts the rows to exactly the five enum values tested below, so every row
		// it returns matches one branch and gets a label.
		List<Enumerate> Enumerates = unitQuery("MeasureUnit");
		if (Enumerates.size() > 0) {
			for (Enumerate enumerate : Enumerates) {
				if (enumerate.getEnumValue().equals("VEHICLETYPE")) {
					unit = "整车";
				} else if (enumerate.getEnumValue().equals("WEIGHT")) {
					unit = "重量";
				} else if (enumerate.getEnumValue().equals("TICKET")) {
					unit = "票";
				} else if (enumerate.getEnumValue().equals("VOLUME")) {
					unit = "体积";
				} else if (enumerate.getEnumValue().equals("TON_CUBIC")) {
					unit = "T/M³";
				}
				obj.put("id", enumerate.getId());
				obj.put("unit", unit);
				array.add(obj);
				type = "1";
				data = array.toString();
			}
		} else {
			msg = "找不到相应记录!";
		}
		resultJson.put("type", type);
		resultJson.put("msg", msg);
		resultJson.put("message", data);
		return resultJson;

	}

	@Override
	public JSONObject querySuperviseType() {
		JSONObject resultJson = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		String type = "0";
		String msg = "";
		String data = "";
		String superviseType = "";
		List<Enumerate> Enumerates = enumerateQuery("SuperviseType");
		if (Enumerates.size() > 0) {
			for (Enumerate enumerate : Enumerates) {
				// These six value-to-label pairs are the same as those in the CASE expression of
				// queryOrder's SQL, so the labels sent here agree with the superviseType shown on
				// each order; change both together.
				if (enumerate.getEnumValue().equals("SUPERVISE")) {
					superviseType = "监管";
				} else if (enumerate.getEnumValue().equals("UNSUPERVISE")) {
					superviseType = "普货";
				} else if (enumerate.getEnumValue().equals("DANGEROUS_GOODS")) {
					superviseType = "危货";
				} else if (enumerate.getEnumValue().equals("DANGEROUS_WASTE")) {
					superviseType = "危废";
				} else if (enumerate.getEnumValue().equals("COLD_STORAGE")) {
					superviseType = "冷藏";
				} else if (enumerate.getEnumValue().equals("BIG_PIECES")) {
					superviseType = "大件";
				}
				obj.put("id", enumerate.getId());
				obj.put("superviseType", superviseType);
				array.add(obj);
				type = "1";
				data = array.toString();
			}
		} else {
			msg = "找不到相应记录!";
		}
		resultJson.put("type", type);
		resultJson.put("msg", msg);
		resultJson.put("message", data);
		return resultJson;
	}

	@Override
	public JSONObject queryShipmentMethod() {
		JSONObject resultJson = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		String type = "0";
		String msg = "";
		String data = "";
		String shipmentMethod = "";
		List<Enumerate> Enumerates = enumerateQuery("ShipmentMethod");
		if (Enumerates.size() > 0) {
			for (Enumerate enumerate : Enumerates) {
				// The fourteen labels here match the shipmentMethod CASE in queryOrder's SQL one
				// for one; adding a method means adding it in both places.
				if (enumerate.getEnumValue().equals("TRUCK")) {
					shipmentMethod = "汽运";
				} else if (enumerate.getEnumValue().equals("AIR")) {
					shipmentMethod = "空运";
				} else if (enumerate.getEnumValue().equals("ZERO_SINGLE")) {
					shipmentMethod = "快递";
				} else if (enumerate.getEnumValue().equals("RAILWAY")) {
					shipmentMethod = "自提";
				} else if (enumerate.getEnumValue().equals("URGENT")) {
					shipmentMethod = "加急";
				} else if (enumerate.getEnumValue().equals("AIR_URGENT")) {
					shipmentMethod = "空运加急";
				} else if (enumerate.getEnumValue().equals("HIGHWAY")) {
					shipmentMethod = "高铁";
				} else if (enumerate.getEnumValue().equals("SPECIAL_CAR")) {
					shipmentMethod = "专车";
				} else if (enumerate.getEnumValue().equals("NIGHT_MATH")) {
					shipmentMethod = "夜配";
				} else if (enumerate.getEnumValue().equals("KD_DF")) {
					shipmentMethod = "快递到付";
				} else if (enumerate.getEnumValue().equals("TRUCK_DF")) {
					shipmentMethod = "汽运到付";
				} else if (enumerate.getEnumValue().equals("KY_GRD")) {
					shipmentMethod = "跨越隔日达";
				} else if (enumerate.getEnumValue().equals("KY_CRD")) {
					shipmentMethod = "跨越次日达";
				} else if (enumerate.getEnumValue().equals("KY_LY")) {
					shipmentMethod = "跨越陆运";
				}
				obj.put("id", enumerate.getId());
				obj.put("shipmentMethod", shipmentMethod);
				array.add(obj);
				type = "1";
				data = array.toString();
			}
		} else {
			msg = "找不到相应记录!";
		}
		resultJson.put("type", type);
		resultJson.put("msg", msg);
		resultJson.put("message", data);
		return resultJson;
	}

	@Override
	public JSONObject queryDeliveryMode() {
		JSONObject resultJson = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		String type = "0";
		String msg = "";
		String data = "";
		List<CommonCode> CommonCodes = commonCodeQuery("交付方式");
		if (CommonCodes.size() > 0) {
			for (CommonCode commonCode : CommonCodes) {
				obj.put("id", commonCode.getId());
				obj.put("deliveryMode", commonCode.getName());
				array.add(obj);
				type = "1";
				data = array.toString();
			}
		} else {
			msg = "找不到相应记录!";
		}
		resultJson.put("type", type);
		resultJson.put("msg", msg);
		resultJson.put("message", data);
		return resultJson;
	}

	@Override
	public JSONObject queryPaymentMethod() {
		JSONObject resultJson = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		String type = "0";
		String msg = "";
		String data = "";
		List<CommonCode> CommonCodes = commonCodeQuery("付款方式");
		if (CommonCodes.size() > 0) {
			for (CommonCode commonCode : CommonCodes) {
				obj.put("id", commonCode.getId());
				obj.put("paymentMethod", commonCode.getName());
				array.add(obj);
				type = "1";
				data = array.toString();
			}
		} else {
			msg = "找不到相应记录!";
		}
		resultJson.put("type", type);
		resultJson.put("msg", msg);
		resultJson.put("message", data);
		return resultJson;
	}

	@Override
	public JSONObject queryFromLocation(String parameter, long bePlatFormId) {
		JSONObject resultJson = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		String type = "0";
		String msg = "";
		String data = "";
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		if (bePlatFormId > 0) {
			// bePlatFormId is a long, so only its digits and sign reach the SQL text; the name
			// filter is bound as a parameter instead. The Oracle rownum cap sits in the WHERE
			// clause, so at most 100 rows are selected before ORDER BY sorts them by id.
			String hql = new StringBuilder(
					" select t.id as fromLocationId,t.name as fromName,city.id as fromCityId,"
							+ "city.name as fromCityName,  t.LINKMAN as fromLinkman,t.PHONE as fromPhone,"
							+ "t.ADDRESS as fromAddress,t.DESCRIPTION as description1  FROM TMS_TRANS_LOCATION t  "

							+ "LEFT JOIN TMS_CITY city on city.id=t.CITY_ID  WHERE t.PLATFORM_ID=")
					.append(bePlatFormId).append(" AND rownum<=" + 100 + " ")
					.toString();
			// parameter must be non-null here, since equals is called on it; "" means no name
			// filter. For example, "abc" is bound as "%abc%" and matches any location name
			// containing abc.
			if (!parameter.equals("")) {
				hql += " and t.name like :name ";
			}
			hql += new StringBuilder(" ORDER BY t.id  ").toString();
			Query query = session.createSQLQuery(hql);
			if (!parameter.equals("")) {
				query.setString("name", "%" + parameter + "%");
			}
			@SuppressWarnings("unchecked")
			List<Object[]> list = query.list();
			if (list.size() > 0) {
				// Columns are read by position in SELECT order. i++ moves the index forward while
				// arrier[i - 1] reads the same element again: on the first put, arrier[0] is
				// checked, i becomes 1, and arrier[0] is stored, or "" when it is null.
				for (Object[] arrier : list) {
					int i = 0;
					obj.put("fromLocationId", (arrier[i++] == null) ? "" : arrier[i - 1]);
					obj.put("fromName", (arrier[i++] == null) ? "" : arrier[i - 1]);
					obj.put("fromCityId", (arrier[i++] == null) ? "" : arrier[i - 1]);
					obj.put("fromCityName", (arrier[i++] == null) ? "" : arrier[i - 1]);

					obj.put("fromLinkman", (arrier[i++] == null) ? "" : arrier[i - 1]);
					obj.put("fromPhone", (arrier[i++] == null) ? "" : arrier[i - 1]);
					obj.put("fromAddress", (arrier[i++] == null) ? "" : arrier[i - 1]);

					obj.put("description1", (arrier[i++] == null) ? "" : arrier[i - 1]);

					array.add(obj);
					type = "1";
					data = array.toString();
				}
			} else {
				msg = "找不到相应记录!";
			}
		} else {
			msg = "无区域中心!";
		}
		session.close();
		resultJson.put("type", type);
		resultJson.put("msg", msg);
		resultJson.put("message", data);
		return resultJson;
	}

	@Override
	public JSONObject queryFromCity() {
		JSONObject resultJson = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		String type = "0";
		String msg = "";
		String data = "";
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = " select c.id as fromCityId,c.name as fromCityName FROM TMS_CITY c";
		Query query = session.createSQLQuery(hql);
		@SuppressWarnings("unchecked")
		List<Object[]> list = query.list();
		// The session can be closed before mapping, because query.list has already loaded the rows
		// as plain Object arrays.
		session.close();
		if (list.size() > 0) {
			for (Object[] arrier : list) {
				int i = 0;
				obj.put("fromCityId", (arrier[i++] == null) ? "" : arrier[i - 1]);
				obj.put("fromCityName", (arrier[i++] == null) ? "" : arrier[i - 1]);

				array.add(obj);
				type = "1";
				data = array.toString();
			}
		} else {
			msg = "找不到相应记录!";
		}
		resultJson.put("type", type);
		resultJson.put("msg", msg);
		resultJson.put("message", data);
		return resultJson;
	}

	@Override
	public JSONObject queryToLocation(String parameter, long bePlatFormId) {
		JSONObject resultJson = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		String type = "0";
		String msg = "";
		String data = "";
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		if (bePlatFormId > 0) {
			String hql = new StringBuilder(
					" select t.id as toLocationId,t.name as toName,city.id as toCityId,"
							+ "city.name as toCityName,  t.LINKMAN as toLinkman,t.PHONE as toPhone,"
							+ "t.ADDRESS as toAddress,t.DESCRIPTION as description  FROM TMS_TRANS_LOCATION t  "

							+ "LEFT JOIN TMS_CITY city on city.id=t.CITY_ID  WHERE t.PLATFORM_ID=")
					.append(bePlatFormId).append(" AND rownum<=" + 100 + " ")
					.toString();
			// Unlike queryFromLocation, a null parameter is accepted here and treated like "",
			// meaning no name filter.
			if (parameter != null && parameter.length() > 0) {
				hql += " and t.name like :name ";
			}
			hql += new StringBuilder(" ORDER BY t.id  ").toString();
			Query query = session.createSQLQuery(hql);
			if (parameter != null && parameter.length() > 0) {
				query.setString("name", "%" + parameter + "%");
			}
			@SuppressWarnings("unchecked")
			List<Object[]> list = query.list();
			if (list.size() > 0) {
				for (Object[] arrier : list) {
					int i = 0;
					obj.put("toLocationId", (arrier[i++] == null) ? "" : arrier[i - 1]);
					obj.put("toName", (arrier[i++] == null) ? "" : arrier[i - 1]);
					obj.put("toCityId", (arrier[i++] == null) ? "" : arrier[i - 1]);
					obj.put("toCityName", (arrier[i++] == null) ? "" : arrier[i - 1]);

					obj.put("toLinkman", (arrier[i++] == null) ? "" : arrier[i - 1]);
					obj.put("toPhone", (arrier[i++] == null) ? "" : arrier[i - 1]);
					obj.put("toAddress", (arrier[i++] == null) ? "" : arrier[i - 1]);

					obj.put("description", (arrier[i++] == null) ? "" : arrier[i - 1]);

					array.add(obj);
					type = "1";
					data = array.toString();
				}
			} else {
				msg = "找不到相应记录!";
			}
		} else {
			msg = "无区域中心!";
		}
		session.close();
		resultJson.put("type", type);
		resultJson.put("msg", msg);
		resultJson.put("message", data);
		return resultJson;
	}

	@Override
	public JSONObject queryToCity() {
		JSONObject resultJson = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		String type = "0";
		String msg = "";
		String data = "";
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = " select c.id as fromCityId,c.name as fromCityName  FROM TMS_CITY c ";
		Query query = session.createSQLQuery(hql);
		@SuppressWarnings("unchecked")
		List<Object[]> list = query.list();
		session.close();
		if (list.size() > 0) {
			for (Object[] arrier : list) {
				int i = 0;
				// The SQL aliases still say fromCity, but the columns are read by position, so the
				// aliases have no effect on the JSON keys written here.
				obj.put("toCityId", (arrier[i++] == null) ? "" : arrier[i - 1]);
				obj.put("toCityName", (arrier[i++] == null) ? "" : arrier[i - 1]);

				array.add(obj);
				type = "1";
				data = array.toString();
			}
		} else {
			msg = "找不到相应记录!";
		}
		resultJson.put("type", type);
		resultJson.put("msg", msg);
		resultJson.put("message", data);
		return resultJson;
	}

	/**
	 * Returns one page of organizations that are customers, are not platforms and are not
	 * disabled, with an optional substring filter on the name. The offset is computed from a
	 * 1-based page: page 2 with pageSize 20 gives first result 20 and max 20, so rows 21 to 40.
	 * The session is closed before returning, so the entities come back detached.
	 */
	public List<Organization> queryCusList(String parameter, int page,
			int pageSize) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = " from Organization o where  o.bePlatForm=0 and o.beCustomer=1  and o.disabled=0";
		if (parameter != null && parameter.length() > 0) {
			hql += " and o.name like :name ";
		}
		Query query = session.createQuery(hql);
		if (parameter != null && parameter.length() > 0) {
			query.setString("name", "%" + parameter + "%");
		}
		query.setFirstResult((page - 1) * pageSize);
		query.setMaxResults(pageSize);
		List<Organization> list = query.list();
		session.close();
		return list;
	}

	/**
	 * Returns the enabled CommonCode rows of the given code type; the type is bound as a parameter
	 * and no ordering is set.
	 */
	public List<CommonCode> commonCodeQuery(String parameter) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = " from CommonCode c WHERE c.disabled=0 and c.codeType=:codeType ";
		Query query = session.createQuery(hql);
		query.setString("codeType", parameter);
		List<CommonCode> list = query.list();
		session.close();
		return list;
	}

	/**
	 * Returns the enumerations of the given type, restricted to the five unit values that
	 * queryUnit labels, ordered by id.
	 */
	public List<Enumerate> unitQuery(String parameter) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = " From Enumerate enumerate where enumerate.enumType = :enumType"
				+ " and enumerate.enumValue in ('VEHICLETYPE','WEIGHT','TICKET','VOLUME','TON_CUBIC')  order by enumerate.id";
		Query query = session.createQuery(hql);
		query.setString("enumType", parameter);
		List<Enumerate> list = query.list();
		session.close();
		return list;
	}

	/**
	 * Returns all enumerations of the given type ordered by id, with no restriction on the value.
	 */
	public List<Enumerate> enumerateQuery(String parameter) {
		Session session = ((HibernateDaoSupport) this.commonDao)
				.getSessionFactory().openSession();
		String hql = " From Enumerate enumerate where enumerate.enumType = :enumType  order by enumerate.id";
		Query query = session.createQuery(hql);
		query.setString("enumType", parameter);
		List<Enumerate> list = query.list();
		session.close();
		return list;
	}

	@Override
	public JSONObject queryOrder(String date, String parameter,int page,int pageSize, long bePlatFormId,Long userId) {
		JSONObject resultJson = new JSONObject();
		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		String type = "0";
		String msg = "";
		String data = "";
		if (userId != null && userId > 0) {
			Session session = ((HibernateDaoSupport) this.commonDao)
					.getSessionFactory().openSession();
			if(bePlatFormId!=0){
				// The left joins keep orders that lack a consignor, location or city; those
				// columns come back null and are sent as "". Each CASE has no ELSE, so a code it
				// does not list also yields null and then "". Weight and volume are rounded to two
				// decimals, and dates are returned as yyyy-MM-dd text.
				String sql = new StringBuilder(
						" select oh.id as orderId,oh.RELATEBILL3 as relateBill3,kh.id as"
								+ "cusId,kh.name as cusName,oh.CUSTOMER_ORDER_NO, "
								+ "TO_CHAR(oh.ORDER_DATE,'yyyy-MM-dd') as orderDate,oh.QUANTITY,oh.UNIT_ONE as unitOne,round(oh.WEIGHT,2) as weight, "
								+ "round(oh.VOLUME,2) as volume,oh.ITEM_NAME as itemName,TO_CHAR(oh.PLAN_FROM_DATE,'yyyy-MM-dd') as planFromDate, "
								+ "TO_CHAR(oh.PLAN_ARRIVE_TIME,'yyyy-MM-dd') as planArriveTime,oh.UNIT as unit, "
								+ "CASE oh.SUPERVISE_TYPE WHEN 'SUPERVISE' THEN '监管' WHEN 'UNSUPERVISE' THEN '普货' WHEN "
								+ "'DANGEROUS_GOODS' THEN '危货'  WHEN 'DANGEROUS_WASTE' THEN '危废' WHEN 'COLD_STORAGE' THEN '冷藏'  "
								+ "WHEN 'BIG_PIECES' THEN '大件' end  as superviseType, "
								+ "CASE oh.SHIPMENT_METHOD WHEN 'TRUCK' THEN '汽运' WHEN 'AIR' THEN '空运' WHEN 'ZERO_SINGLE' THEN '快递'  "
								+ "WHEN 'RAILWAY' THEN '自提' WHEN 'URGENT' THEN '加急' WHEN 'AIR_URGENT' THEN '空运加急' WHEN 'HIGHWAY' "
								+ "THEN '高铁' WHEN 'SPECIAL_CAR' THEN '专车'  WHEN 'NIGHT_MATH' THEN '夜配' WHEN 'KD_DF' THEN '快递到付' "
								+ "WHEN 'TRUCK_DF' THEN '汽运到付' WHEN 'KY_GRD' THEN '跨越隔日达' WHEN 'KY_CRD' THEN '跨越次日达'  "
								+ "WHEN 'KY_LY' THEN '跨越陆运' end as shipmentMethod,oh.DELIVERY_MODE as deliveryMode, "
								+ "oh.PAYMENT_METHOD as paymentMethod,thdw.id as fromLocationId,thdw.name as fromName,fromCity.id as "
								+ "fromCityId, fromCity.name as fromCityName,oh.FROM_LINKMAN as fromLinkman,oh.FROM_PHONE as fromPhone,"
								+ "oh.FROM_ADDRESS as fromAddress, oh.DESCRIPTION1 as fromDescription,shdw.id as toLocationId,shdw.name as"
								+ " toName,toCity.id as toCityId,toCity.name as toCityName, oh.TO_LINKMAN as toLinkman,oh.TO_PHONE as "
								+ "toPhone,oh.TO_ADDRESS as toAddress,oh.DESCRIPTION as toDescription "
								+ "from TMS_ORDER_HEAD oh  "
								+ "left join TMS_ORGANIZATION kh on kh.id=oh.CONSIGNOR_ID  "
								+ "left join TMS_TRANS_LOCATION thdw on thdw.id=oh.FROMLOCATION_ID  "
								+ "left join TMS_CITY fromCity on fromCity.id=oh.from_CITY_Countiy_ID "
								+ "left join TMS_TRANS_LOCATION shdw on shdw.id=oh.TOLOCATION_ID  "
								+ "left join TMS_CITY toCity on toCity.id=oh.to_CITY_Countiy_ID "
								+ "where 1=1  and oh.status  in('AVAILABLE','TRANS_AVAILABLE')  and oh.CONTRACTOR_ID=")
						.append(bePlatFormId).toString();
				// The filter compares text, not dates: PLAN_FROM_DATE is formatted as yyyy-MM-dd
				// and must equal the date string exactly, so a date in any other format matches no
				// order.
				if (date != null && date.length() > 0) {
					sql += " and "
							+ "TO_CHAR(oh.PLAN_FROM_DATE,'yyyy-MM-dd')=:planFromDate  ";
				}
				// The one named parameter keyword appears twice, and the single binding below
				// fills both places, so "abc" becomes "%abc%" and matches orders whose origin or
				// destination name contains abc.
				if (parameter != null && parameter.length() > 0) {
					sql += " and (oh.FROM_NAME like :keyword or oh.TO_NAME like "
							+ ":keyword) ";
				}
				// No rownum cap is applied here, so every matching order is returned.
				sql += new StringBuilder(" order by oh.id desc ").toString();
				Query query = session.createSQLQuery(sql);
				if (date != null && date.length() > 0) {
					query.setString("planFromDate", date);
				}
				if (parameter != null && parameter.length() > 0) {
					query.setString("keyword", "%" + parameter + "%");
				}
				@SuppressWarnings("unchecked")
				List<Object[]> list = query.list();
				if (list.size() > 0) {
					for (Object[] arrier : list) {
						// The 34 puts follow the SELECT column order one for one. A column added
						// to or removed from the SELECT needs a matching put at the same position,
						// or every later key gets the wrong value.
						int i = 0;
						obj.put("orderId", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("relateBill3", (arrier[i++] == null) ? ""
								: arrier[i - 1]);

						obj.put("cusId", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("cusName", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("customerOrderNO", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("orderDate", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("quantity", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("unitOne", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("weight", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("volume", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("itemName", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("planFromDate", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("planArriveTime", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("unit", (arrier[i++] == null) ? ""
								: arrier[i - 1]);

						obj.put("superviseType", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("shipmentMethod", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("deliveryMode", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("paymentMethod", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("fromLocationId", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("fromName", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("fromCityId", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("fromCityName", (arrier[i++] == null) ? ""
								: arrier[i - 1]);

						obj.put("fromLinkman", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("fromPhone", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("fromAddress", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("fromDescription", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("toLocationId", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("toName", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("toCityId", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("toCityName", (arrier[i++] == null) ? ""
								: arrier[i - 1]);

						obj.put("toLinkman", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("toPhone", (arrier[i++] == null) ? ""
								: arrier[i - 1]);
						obj.put("toAddress", (arrier[i++] == null) ? ""
								: arrier[i - 1]);

						obj.put("toDescription", (arrier[i++] == null) ? ""
								: arrier[i - 1]);

						array.add(obj);
						type = "1";
						data = array.toString();
					}
				} else {
					msg = "找不到相应记录!";
				}
			}else{
				msg="无区域中心!";
			}
			// The close sits inside the userId block, because the session is only opened there.
			session.close();

		}

		// The envelope is written on every path; "message" stays "" unless at least one order row
		// was mapped.
		resultJson.put("type", type);
		resultJson.put("msg", msg);
		resultJson.put("message", data);
		return resultJson;
	}

}
