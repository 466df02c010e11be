/*
 * Handles GET and POST the same way: it reads every argument from URL-encoded request headers,
 * picks an operation from the method_type header, and writes one JSON object as the response body.
 * Lookup operations go to the QueryAppManager bean. Order create/update, order activation and leg
 * splitting are done by the public methods here, which use CommonDao and other Spring beans. Every
 * bean comes from the static application context that init sets, so init must run before any
 * request. The order methods build JSON with a type flag ("1" success, "0" otherwise), a msg text
 * and a message field that is always empty.
 */
package com.dev.stms.server.web.servlet;

import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.model.security.User;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.service.interfaceLog.QueryAppManager;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.service.shipment.ShipmentManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SdAppServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so it is shared by every instance of this servlet; it is assigned in init and read
	 * by doPost and each order method to fetch beans by name.
	 */
	protected static ApplicationContext ac;

	public void init(ServletConfig sc) throws ServletException {
		super.init(sc);
		// getRequiredWebApplicationContext throws instead of returning null when no root context
		// is registered, so a missing Spring setup fails at servlet start rather than on the first
		// request.
		ac = WebApplicationContextUtils.getRequiredWebApplicationContext(sc
				.getServletContext());
	}

	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// GET is routed to doPost, so both verbs accept the same headers and produce the same
		// JSON.
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		CommonDao commonDao = (CommonDao) ac.getBean("commonDao");
		// The pattern yyyy-MM-dd is used for the three order dates in storeOrder; a new formatter
		// is made per request, so no SimpleDateFormat instance is shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		System.out.println("==========app========" + new Date());
		request.setCharacterEncoding("utf-8");

		// Prints every request header name and value to standard output before any processing, so
		// the raw inputs of each call show up in the server log.
		Enumeration enu = request.getHeaderNames();
		while (enu.hasMoreElements()) {
			String paraName = (String) enu.nextElement();
			System.out.println(paraName + ": " + request.getHeader(paraName));
		}

		QueryAppManager app = (QueryAppManager) ac.getBean("queryAppManager");
		// The operation name is read from a header rather than a parameter and is URL-decoded as
		// UTF-8, so clients may send percent-encoded text.
		String methodType = URLDecoder.decode(request
				.getHeader("method_type"), "UTF-8");
		// convertLong maps a missing or empty header to 0, so userId and platId are 0 rather than
		// null when the client omits them.
		Long userId = convertLong(request.getHeader("userId"));
		Long platId = convertLong(request.getHeader("platId"));

		String longName = "";
		// Looks the caller up first as a Driver and falls back to User only when no Driver has
		// that id; the resulting name is held in longName.
		Driver appDriver = (Driver) commonDao.load(Driver.class, userId);
		if (appDriver == null) {
			User user = (User) commonDao.load(User.class, userId);
			if (user != null) {
				longName = user.getName();
			}
		} else {
			longName = appDriver.getName();
		}


		// Starts as an empty object, so a method_type that matches no branch below yields the body
		// {}.
		JSONObject resultJson = new JSONObject();

		// Each branch compares the whole method_type string exactly and case-sensitively; only one
		// branch runs per request.
		if ("queryCusInfo".equals(methodType)) {
			String parameter = URLDecoder.decode(request
					.getHeader("parameter") == null ? "" : request
					.getHeader("parameter"), "UTF-8");
			String page = URLDecoder.decode(
					request.getHeader("page") == null ? "0" : request
							.getHeader("page"), "UTF-8");
			String pageSize = URLDecoder.decode(request
					.getHeader("pageSize") == null ? "0" : request
					.getHeader("pageSize"), "UTF-8");
			
			// Missing page and pageSize headers default to "0" before Integer.parseInt, so an
			// absent header parses as 0 instead of failing on null.
			resultJson = app.queryCusInfo(parameter, Integer.parseInt(page),
					Integer.parseInt(pageSize));
		} else if ("queryUnitOne".equals(methodType)) {
			resultJson = app.queryUnitOne();
		} else if ("querySuperviseType".equals(methodType)) {
			resultJson = app.querySuperviseType();
		} else if ("queryUnit".equals(methodType)) {
			resultJson = app.queryUnit();
		} else if ("queryShipmentMethod".equals(methodType)) {
			resultJson = app.queryShipmentMethod();
		} else if ("queryDeliveryMode".equals(methodType)) {
			resultJson = app.queryDeliveryMode();
		} else if ("queryPaymentMethod".equals(methodType)) {
			resultJson = app.queryPaymentMethod();
		} else if ("queryfromLocation".equals(methodType)) {
			String parameter = URLDecoder.decode(request
					.getHeader("parameter"), "UTF-8");
			// The location search is scoped by the platId header; the to-location branch below
			// does the same.
			resultJson = app.queryFromLocation(parameter, platId);
		}else if("queryFromCity".equals(methodType)){
			resultJson = app.queryFromCity();
		}else if ("queryToLocation".equals(methodType)) {
			String parameter = URLDecoder.decode(request
					.getHeader("parameter"), "UTF-8");
			resultJson = app.queryToLocation(parameter, platId);
		}else if("queryToCity".equals(methodType)){
			resultJson = app.queryToCity();
		} else if ("queryOrder".equals(methodType)) {
			// The same header-with-default pattern as queryCusInfo; date and parameter are passed
			// as text, and paging plus platId and userId narrow the order query.
			String date = URLDecoder.decode(request.getHeader("date") == null ? ""
					: request.getHeader("date"), "UTF-8");
			String parameter = URLDecoder.decode(request
					.getHeader("parameter") == null ? "" : request
					.getHeader("parameter"), "UTF-8");
			String page = URLDecoder.decode(
					request.getHeader("page") == null ? "0" : request
							.getHeader("page"), "UTF-8");
			String pageSize = URLDecoder.decode(request
					.getHeader("pageSize") == null ? "0" : request
					.getHeader("pageSize"), "UTF-8");
			resultJson = app.queryOrder(date, parameter, Integer
					.parseInt(page), Integer.parseInt(pageSize), platId, userId);
		} else if ("storeOrder".equals(methodType)) {
			// Numeric headers default to "0" and text headers to "", matching the later
			// parseLong/parseDouble calls and the equals("") default checks in storeOrder; for
			// example, a missing weight header becomes "0" and then 0.0.
			String orderId = URLDecoder.decode(request.getHeader("orderId") == null ? "0"
					: request.getHeader("orderId"), "UTF-8");
			String cusId = URLDecoder.decode(request.getHeader("cusId") == null ? "0"
					: request.getHeader("cusId"), "UTF-8");
			String customerOrderNO = URLDecoder.decode(request
					.getHeader("customerOrderNO") == null ? "" : request
					.getHeader("customerOrderNO"), "UTF-8");
			String relateBill1 = URLDecoder.decode(request.getHeader("relateBill1") == null ? ""
					: request.getHeader("relateBill1"), "UTF-8");
			String orderDate = URLDecoder.decode(request.getHeader("orderDate") == null ? ""
					: request.getHeader("orderDate"), "UTF-8");
			String quantity = URLDecoder.decode(request.getHeader("quantity") == null ? "0"
					: request.getHeader("quantity"), "UTF-8");
			String unitOne = URLDecoder.decode(request.getHeader("unitOne") == null ? ""
					: request.getHeader("unitOne"), "UTF-8");
			String weight = URLDecoder.decode(request.getHeader("weight") == null ? "0"
					: request.getHeader("weight"), "UTF-8");
			String volume = URLDecoder.decode(request.getHeader("volume") == null ? "0"
					: request.getHeader("volume"), "UTF-8");
			String predictFee = URLDecoder.decode(request.getHeader("predictFee") == null ? "0"
					: request.getHeader("predictFee"), "UTF-8");
			String itemName = URLDecoder.decode(request.getHeader("itemName") == null ? ""
					: request.getHeader("itemName"), "UTF-8");
			String planFromDate = URLDecoder.decode(request
					.getHeader("planFromDate") == null ? "" : request
					.getHeader("planFromDate"), "UTF-8");
			String planArriveTime = URLDecoder.decode(request
					.getHeader("planArriveTime") == null ? "" : request
					.getHeader("planArriveTime"), "UTF-8");
			String unit = URLDecoder.decode(request.getHeader("unit") == null ? ""
					: request.getHeader("unit"), "UTF-8");
			String superviseType = URLDecoder.decode(request
					.getHeader("superviseType") == null ? "" : request
					.getHeader("superviseType"), "UTF-8");
			String shipmentMethod = URLDecoder.decode(request
					.getHeader("shipmentMethod") == null ? "" : request
					.getHeader("shipmentMethod"), "UTF-8");
			String deliveryMode = URLDecoder.decode(request
					.getHeader("deliveryMode") == null ? "" : request
					.getHeader("deliveryMode"), "UTF-8");
			String paymentMethod = URLDecoder.decode(request
					.getHeader("paymentMethod") == null ? "" : request
					.getHeader("paymentMethod"), "UTF-8");
			String fromLocationId = URLDecoder.decode(request
					.getHeader("fromLocationId") == null ? "0" : request
					.getHeader("fromLocationId"), "UTF-8");
			String fromCityId = URLDecoder.decode(request
					.getHeader("fromCityId") == null ? "0" : request
					.getHeader("fromCityId"), "UTF-8");
			String fromLinkman = URLDecoder.decode(request
					.getHeader("fromLinkman") == null ? "" : request
					.getHeader("fromLinkman"), "UTF-8");
			String fromPhone = URLDecoder.decode(request.getHeader("fromPhone") == null ? ""
					: request.getHeader("fromPhone"), "UTF-8");
			String fromAddress = URLDecoder.decode(request
					.getHeader("fromAddress") == null ? "" : request
					.getHeader("fromAddress"), "UTF-8");
			String description1 = URLDecoder.decode(request
					.getHeader("description1") == null ? "" : request
					.getHeader("description1"), "UTF-8");
			String toLocationId = URLDecoder.decode(request
					.getHeader("toLocationId") == null ? "0" : request
					.getHeader("toLocationId"), "UTF-8");
			String toCityId = URLDecoder.decode(request.getHeader("toCityId") == null ? "0"
					: request.getHeader("toCityId"), "UTF-8");
			String toLinkman = URLDecoder.decode(request.getHeader("toLinkman") == null ? ""
					: request.getHeader("toLinkman"), "UTF-8");
			String toPhone = URLDecoder.decode(request.getHeader("toPhone") == null ? ""
					: request.getHeader("toPhone"), "UTF-8");
			String toAddress = URLDecoder.decode(request.getHeader("toAddress") == null ? ""
					: request.getHeader("toAddress"), "UTF-8");
			String description = URLDecoder.decode(request
					.getHeader("description") == null ? "" : request
					.getHeader("description"), "UTF-8");
			
			// Each date stays null when its header is empty; storeOrder later turns a null date
			// into the current time through DateType.
			Date ddrq = null;//订单日期
			Date jhthrq = null;//提货日期
			Date jhddrq = null;//收货日期
			
			 // The three parses share one try, so a ParseException on orderDate skips the later
			 // parses too. A bad orderDate therefore leaves planFromDate and planArriveTime null,
			 // and both then default to the current time even if they were valid.
			 try {
				   if(orderDate!=null&&orderDate.length()>0){
					   ddrq = sdf.parse(orderDate);
				   }
				   if(planFromDate!=null&&planFromDate.length()>0){
				          jhthrq = sdf.parse(planFromDate);
				   }
				   if(planArriveTime!=null&&planArriveTime.length()>0){
					   jhddrq = sdf.parse(planArriveTime);
				   }
			   } catch (ParseException e) {
			            e.printStackTrace();
			   }

			// The three ids that storeOrder validates (cusId, fromLocationId, toLocationId) arrive
			// as 0 when their headers are absent, so storeOrder rejects the call with a message
			// instead of loading anything.
			resultJson = storeOrder(Long.parseLong(orderId), Long
					.parseLong(cusId), customerOrderNO, relateBill1, ddrq, Double
					.parseDouble(quantity), unitOne, Double.parseDouble(weight),
					Double.parseDouble(volume), Double.parseDouble(predictFee),
					itemName, jhthrq, jhddrq, unit,
					superviseType, shipmentMethod, deliveryMode,
					paymentMethod, Long.parseLong(fromLocationId), Long
							.parseLong(fromCityId), fromLinkman, fromPhone,
					fromAddress, description1, Long.parseLong(toLocationId),
					Long.parseLong(toCityId), toLinkman, toPhone, toAddress,
					description, userId, platId, commonDao);

		} else if ("partLegs".equals(methodType)) {
			// Splits one leg by the given quantity, weight and volume; all four headers default to
			// "0", and a leg_id of 0 makes partLegs answer with an error message.
			String leg_id = URLDecoder.decode(request.getHeader("leg_id") == null ? "0"
					: request.getHeader("leg_id"), "UTF-8");
			String quantity = URLDecoder.decode(request.getHeader("quantity") == null ? "0"
					: request.getHeader("quantity"), "UTF-8");
			String weight = URLDecoder.decode(request.getHeader("weight") == null ? "0"
					: request.getHeader("weight"), "UTF-8");
			String volume = URLDecoder.decode(request.getHeader("volume") == null ? "0"
					: request.getHeader("volume"), "UTF-8");
			resultJson = partLegs(Long.parseLong(leg_id), Double
					.parseDouble(quantity), Double.parseDouble(weight), Double
					.parseDouble(volume), userId, platId, commonDao);
		} else if("takeEffect".equals(methodType)){
			String orderId = URLDecoder.decode(request.getHeader("orderId") == null?"0":request
					.getHeader("orderId"), "UTF-8");
			// Only the orderId header is read here; userId and platId come from the common headers
			// parsed above.
			resultJson = takeEffect(Long.parseLong(orderId), userId,platId,commonDao);
		}

		// The charset is set before getWriter is called, because the writer's encoding is fixed
		// once it is obtained; the same JSON text is also echoed to standard output.
		PrintWriter out = null;
		try {
			response.setCharacterEncoding("UTF-8");
			out = response.getWriter();
			out.print(resultJson.toString());
			System.out.println(resultJson.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			out.close();
		}
	}

	
	// 录入订单
	public JSONObject storeOrder(long orderId, long cusId,
			String customerOrderNO, String relateBill1, Date orderDate,
			double quantity, String unitOne, double weight, double volume,
			double predictFee, String itemName, Date planFromDate,
			Date planArriveTime, String unit, String superviseType,
			String shipmentMethod, String deliveryMode, String paymentMethod,
			long fromLocationId, long fromCityId, String fromLinkman,
			String fromPhone, String fromAddress, String description1,
			long toLocationId, long toCityId, String toLinkman, String toPhone,
			String toAddress, String description, long userId,
			long bePlatFormId, CommonDao commonDao) {
		// Creates a new order when orderId is 0, or updates an existing one when orderId is
		// positive, after a chain of checks in which only the first failing check sets msg. It
		// returns type "1" with a success text, or type "0" with the check message, the exception
		// message (create only) or a status message.
		BussinessCodeManager codeManager = (BussinessCodeManager) ac
		.getBean("bussinessCodeManager");
		JSONObject resultJson = new JSONObject();
		String type = "0";
		String msg = "";
		String data = "";

		// DateType replaces a null date with the current time, so when both plan dates are null
		// two nearly equal "now" values are compared. If pick-up parsed to a later day than
		// arrival, for example pick-up on day 5 and arrival on day 3, after is true and the order
		// is rejected.
		if (DateType(planFromDate).after(DateType(planArriveTime))) {
			msg = "计划到达时间必须大于计划提货时间!";
		} else if (quantity < 0 && weight < 0 && volume < 0) {
			msg = "件重体不能小于0!";
		} else if (cusId == 0) {
			msg = "客户不存在!";
		} else if (fromLocationId == 0) {
			msg = "提货单位不存在!";
		} else if (toLocationId == 0) {
			msg = "收货单位不存在!";
		}else if (bePlatFormId == 0) {
			msg = "区域中心不存在!";
		}

		// An empty msg means every check above passed; msg starts as "" and is set only by a
		// failing check.
		if (msg == null || msg.length() <= 0) {
			if (orderId == 0) {// 新建
				Order order = (Order) EntityFactory.getEntity(Order.class);
				// The validation above already made sure cusId, fromLocationId, toLocationId and
				// bePlatFormId are non-zero, so on this path these guards always hold.
				if (cusId != 0) {
					Organization consignor = (Organization) commonDao.get(
							Organization.class, cusId);
					order.setConsignor(consignor);
				}
				TransLocation fromLocation = null;
				if (fromLocationId != 0) {
					fromLocation = (TransLocation) commonDao.get(
							TransLocation.class, fromLocationId);
					order.setFromLocation(fromLocation);
					order.setFromName(fromLocation.getName());
				}
				// A non-zero fromCityId means the client supplied its own city and contact fields.
				// Otherwise the city and contact are taken from the pick-up location.
				if (fromCityId != 0) {
					City fromCity = (City) commonDao.get(City.class, fromCityId);
					order.setFromCityCountiy(fromCity);
					Contact fromContact = new Contact();
					fromContact.setLinkman(fromLinkman);
					fromContact.setPhone(fromPhone);
					fromContact.setAddress(fromAddress);
					order.setFromContact(fromContact);
				} else {
					// Uses the location's city and copies its contact into a new Contact field by
					// field, so the order gets its own Contact object rather than the location's
					// instance.
					City fromCity = fromLocation.getCity();
					order.setFromCityCountiy(fromCity);
					if (fromLocation.getContact() != null) {
						Contact fromContact = new Contact();
						fromContact.setLinkman(fromLocation.getContact()
								.getLinkman());
						fromContact.setPhone(fromLocation.getContact()
								.getPhone());
						fromContact.setAddress(fromLocation.getContact()
								.getAddress());
						order.setFromContact(fromContact);
					}
				}
				TransLocation toLocation = null;
				if (toLocationId != 0) {
					toLocation = (TransLocation) commonDao.get(
							TransLocation.class, toLocationId);
					order.setToLocation(toLocation);
					order.setToName(toLocation.getName());
				}
				// Same rule as the pick-up side: an explicit toCityId with client contact fields,
				// or else the delivery location's city and a copy of its contact.
				if (toCityId != 0) {
					City toCity = (City) commonDao.get(City.class, toCityId);
					order.setToCityCountiy(toCity);
					Contact toContact = new Contact();
					toContact.setLinkman(toLinkman);
					toContact.setPhone(toPhone);
					toContact.setAddress(toAddress);
					order.setToContact(toContact);
				} else {
					City toCity = toLocation.getCity();
					order.setToCityCountiy(toCity);
					if (toLocation.getContact() != null) {
						Contact toContact = new Contact();
						toContact
								.setLinkman(toLocation.getContact().getLinkman());
						toContact.setPhone(toLocation.getContact().getPhone());
						toContact
								.setAddress(toLocation.getContact().getAddress());
						order.setToContact(toContact);
					}
				}
				
				Organization contractor = null;
				if (bePlatFormId != 0) {
					contractor = (Organization) commonDao.get(
							Organization.class, bePlatFormId);
					order.setContractor(contractor);
				}
				// The order code is generated from the contractor organization's code and is
				// stored both in relateBill3 and as the order's own code, so the two start equal.
				order.setRelateBill3(codeManager.generateLegsCode(contractor.getCode()));
				order.setCode(order.getRelateBill3());
				order.setCustomerOrderNO(customerOrderNO);
				order.setRelateBill1(relateBill1);
				// Passing the values through DateType and DoubleType means a null order date
				// becomes the creation time. The doubles here are primitives, so autoboxing never
				// gives DoubleType a null.
				order.setOrderDate(DateType(orderDate));
				order.setQuantity(DoubleType(quantity));
				// Empty text fields fall back to fixed defaults. The unit, supervise-type and
				// shipment-method labels go through the mapping methods below, which return the
				// label unchanged when it matches no known entry. Delivery mode and payment method
				// are stored as given.
				order.setUnitOne(unitOne.equals("")?"件":unitOne);
				order.setWeight(DoubleType(weight));
				order.setVolume(DoubleType(volume));
				order.setPredictFee(predictFee);
				order.setItemName(itemName);
				order.setPlanFromDate(DateType(planFromDate));
				order.setPlanArriveTime(DateType(planArriveTime));
				order.setUnit(unit.equals("") ? "TON_CUBIC" : queryUnit(unit));
				order
						.setSuperviseType(superviseType.equals("") ? "UNSUPERVISE"
								: querySuperviseType(superviseType));
				order
						.setShipmentMethod(shipmentMethod.equals("") ? "TRUCK"
								: queryShipmentMethod(shipmentMethod));
				order.setDeliveryMode((deliveryMode.equals("")) ? "送货上门"
						: deliveryMode);
				order.setPaymentMethod((paymentMethod.equals("")) ? "月付"
						: paymentMethod);
				// Only new orders get a creation time and the initial AVAILABLE status; the update
				// branch below changes neither.
				order.setCreateTime(new Date());
				
				order.setStatus("AVAILABLE");

				order.setDescription1(description1);
				order.setDescription(description);
				// updateInfo is set only when a User row has the caller's id, so a driver id that
				// matches no User leaves it unset.
				User user = (User) commonDao.get(User.class, userId);
				if (user != null) {
					order.setUpdateInfo(new UpdateInfo(user));
				}

				// A failure from store on create is caught, and its message becomes msg with type
				// still "0".
				try {
					commonDao.store(order);
					type = "1";
					msg = "新建成功!";

				} catch (Exception e) {
					msg = e.getMessage();
				}
			} else if (orderId > 0) {// 修改
				// Updates are allowed only while the status is AVAILABLE or TRANS_AVAILABLE; any
				// other status returns the status error message, and nothing is stored.
				Order order = (Order) commonDao.get(Order.class, orderId);
				if (order.getStatus().equals("AVAILABLE")
						||order.getStatus().equals("TRANS_AVAILABLE")) {
					// During update each id of 0 keeps the order's current value. Unlike create, a
					// fromCityId or toCityId of 0 does not reload the city or contact from the
					// location.
					if (cusId != 0) {
						Organization consignor = (Organization) commonDao.get(
								Organization.class, cusId);
						order.setConsignor(consignor);
					}
					if (fromLocationId != 0) {
						TransLocation fromLocation = (TransLocation) commonDao
								.get(TransLocation.class, fromLocationId);
						order.setFromLocation(fromLocation);
						order.setFromName(fromLocation.getName());
					}
					if (fromCityId != 0) {
						City fromCity = (City) commonDao.get(City.class,
								fromCityId);
						order.setFromCityCountiy(fromCity);
						Contact fromContact = new Contact();
						fromContact.setLinkman(fromLinkman);
						fromContact.setPhone(fromPhone);
						fromContact.setAddress(fromAddress);
						order.setFromContact(fromContact);
					}
					if (toLocationId != 0) {
						TransLocation toLocation = (TransLocation) commonDao
								.get(TransLocation.class, toLocationId);
						order.setToLocation(toLocation);
						order.setToName(toLocation.getName());
					}
					if (toCityId != 0) {
						City toCity = (City) commonDao.get(City.class, toCityId);
						order.setToCityCountiy(toCity);
						Contact toContact = new Contact();
						toContact.setLinkman(toLinkman);
						toContact.setPhone(toPhone);
						toContact.setAddress(toAddress);
						order.setToContact(toContact);
					}

					// The scalar fields are overwritten on every update, using the same defaults
					// as create; for example, an empty unitOne resets the stored value to the
					// default label.
					order.setCustomerOrderNO(customerOrderNO);
					order.setRelateBill1(relateBill1);
					order.setOrderDate(DateType(orderDate));
					order.setQuantity(DoubleType(quantity));
					order.setUnitOne(unitOne.equals("")?"件":unitOne);
					order.setWeight(DoubleType(weight));
					order.setVolume(DoubleType(volume));
					order.setPredictFee(predictFee);
					order.setItemName(itemName);
					order.setPlanFromDate(DateType(planFromDate));
					order.setPlanArriveTime(DateType(planArriveTime));
					order
							.setUnit(unit.equals("") ? "TON_CUBIC"
									: queryUnit(unit));
					order
							.setSuperviseType(superviseType.equals("") ? "UNSUPERVISE"
									: querySuperviseType(superviseType));
					order
							.setShipmentMethod(shipmentMethod.equals("") ? "TRUCK"
									: queryShipmentMethod(shipmentMethod));
					order.setDeliveryMode((deliveryMode.equals("")) ? "送货上门"
							: deliveryMode);
					order.setPaymentMethod((paymentMethod.equals("")) ? "月付"
							: paymentMethod);
					order.setDescription1(description1);
					order.setDescription(description);
					// Unlike the create branch, an exception from store here is not caught, so it
					// leaves storeOrder.
					commonDao.store(order);
					type = "1";
					msg = "修改成功!";

				} else {
					msg = "状态不正确，修改失败!";
				}
			} else {
				// Reached only when orderId is negative, since 0 creates and a positive id
				// updates.
				msg = "请选择订单!";
			}
		}
		// Every order method here returns the same three keys; message is always the empty data
		// string.
		resultJson.put("type", type);
		resultJson.put("msg", msg);
		resultJson.put("message", data);
		return resultJson;

	}

	// 订单生效
	public JSONObject takeEffect(long orderId, long userId, long bePlatFormId,CommonDao commonDao) {
		OrderManager orderManager = (OrderManager) ac.getBean("orderManager");
		JSONObject resultJson = new JSONObject();
		String type = "0";
		String msg = "";
		String data = "";
		String userName = "";
		// The name is resolved Driver first, then User, as in doPost; a userId of 0 leaves
		// userName empty.
		if (userId > 0) {
			Driver driver = null;
			driver = (Driver) commonDao.load(Driver.class, userId);
			if (driver == null) {
				User user = (User) commonDao.load(User.class, userId);
				userName = user.getName();
			} else {
				userName = driver.getName();
			}
		}
		// The OrderManager methods take a list of ids, so the single order id is wrapped in a
		// one-element list.
		List<Long> ids = new ArrayList<Long>();
		ids.add(orderId);
		try {
			// The load and the status check are inside the try, so any exception is reported
			// through msg with type "0".
			Order order = (Order) commonDao.get(Order.class, orderId);
			if (order.getStatus().equals("AVAILABLE")) {
				orderManager.availableTransOrderSB(ids, true, userName);
				type = "1";
				msg = "生效成功!";
			}else{
				msg = "订单状态错误,状态为录入中才能生效!";
			}
		} catch (Exception e) {
			msg = e.getMessage();
		}
		resultJson.put("type", type);
		resultJson.put("msg", msg);
		resultJson.put("message", data);
		return resultJson;
	}
	
	//失效
	public JSONObject invalid(long orderId,long userId,long bePlatFormId,CommonDao commonDao) {
		OrderManager orderManager = (OrderManager) ac.getBean("orderManager");
		JSONObject resultJson = new JSONObject();
		String type = "0";
		String msg = "";
		String data = "";
		
		List<Long> ids = new ArrayList<Long>();
		ids.add(orderId);
		try {
			Order order = (Order) commonDao.get(Order.class, orderId);
			if (order.getStatus().equals("TRANS_AVAILABLE")) {
				orderManager.unAvailableOrder(ids);
				type = "1";
				msg = "失效成功!";
			}else{
				msg = "订单状态错误,状态为审核才能失效!";
			}
		} catch (Exception e) {
			msg = e.getMessage();
		}
		resultJson.put("type", type);
		resultJson.put("msg", msg);
		resultJson.put("message", data);
		return resultJson;
	}

	//拆分
	public JSONObject partLegs(long legId, double quantity, double weight,
			double volume, long userId, long bePlatFormId,CommonDao commonDao) {
		JSONObject resultJson = new JSONObject();
		ShipmentManager shipmentManager = (ShipmentManager) ac.getBean("shipmentManager");
		String type = "0";
		String msg = "";
		String data = "";
		// The try statement is the whole body of this if, so a legId of 0 or less skips the
		// manager call and gets the parameter error message.
		if (legId>0)
			try {
				shipmentManager.partLegs(legId, quantity, weight, volume);
				type = "1";
				msg = "拆分成功!";
			} catch (Exception e) {
				msg = e.getMessage();
			}
		else{
			msg = "参数为null!";
		}
		resultJson.put("type", type);
		resultJson.put("msg", msg);
		resultJson.put("message", data);

		return resultJson;
	}

	// 单位类型
	public String queryUnit(String unit) {

		if (unit.equals("整车")) {
			unit = "VEHICLETYPE";
		} else if (unit.equals("重量")) {
			unit = "WEIGHT";
		} else if (unit.equals("票")) {
			unit = "TICKET";
		} else if (unit.equals("体积")) {
			unit = "VOLUME";
		} else if (unit.equals("T/M³")){
			unit = "TON_CUBIC";
		}
		return unit;
	}

	// 监管类型
	public String querySuperviseType(String superviseType) {

		if (superviseType.equals("监管")) {
			superviseType = "SUPERVISE";
		} else if (superviseType.equals("普货")) {
			superviseType = "UNSUPERVISE";
		} else if (superviseType.equals("危货")) {
			superviseType = "DANGEROUS_GOODS";
		} else if (superviseType.equals("危废")) {
			superviseType = "DANGEROUS_WASTE";
		} else if (superviseType.equals("冷藏")) {
			superviseType = "COLD_STORAGE";
		} else if (superviseType.equals("大件")) {
			superviseType = "BIG_PIECES";
		}
		return superviseType;
	}

	// 运输方式
	public String queryShipmentMethod(String shipmentMethod) {

		if (shipmentMethod.equals("汽运")) {
			shipmentMethod = "TRUCK";
		} else if (shipmentMethod.equals("空运")) {
			shipmentMethod = "AIR";
		} else if (shipmentMethod.equals("快递")) {
			shipmentMethod = "ZERO_SINGLE";
		} else if (shipmentMethod.equals("自提")) {
			shipmentMethod = "RAILWAY";
		} else if (shipmentMethod.equals("加急")) {
			shipmentMethod = "URGENT";
		} else if (shipmentMethod.equals("空运加急")) {
			shipmentMethod = "AIR_URGENT";
		} else if (shipmentMethod.equals("高铁")) {
			shipmentMethod = "HIGHWAY";
		} else if (shipmentMethod.equals("专车")) {
			shipmentMethod = "SPECIAL_CAR";
		} else if (shipmentMethod.equals("夜配")) {
			shipmentMethod = "NIGHT_MATH";
		} else if (shipmentMethod.equals("快递到付")) {
			shipmentMethod = "KD_DF";
		} else if (shipmentMethod.equals("汽运到付")) {
			shipmentMethod = "TRUCK_DF";
		} else if (shipmentMethod.equals("跨越隔日达")) {
			shipmentMethod = "KY_GRD";
		} else if (shipmentMethod.equals("跨越次日达")) {
			shipmentMethod = "KY_CRD";
		} else if (shipmentMethod.equals("跨越陆运")) {
			shipmentMethod = "KY_LY";
		}
		return shipmentMethod;
	}

	// 返回double
	public double DoubleType(Double parameter) {
		if (parameter == null) {
			return 0.0;
		}
		return parameter;
	}
	// 返回date
	public Date DateType(Date parameter) {
		if (parameter == null) {
			return new Date();// 当前时间
		}
		return parameter;
	}
	
	/**
	 * Reports true for null, "" and whitespace-only text such as "  ", and false for anything
	 * else.
	 */
	public static Boolean isTrimEmpty(String str) {
		if (str==null|| str.equals("")||str.trim().equals("")) {
			return true;
		}
		return false;
	}
	
	private Long convertLong(String temp){
		// Null or "" gives 0. Any other text goes through Long.parseLong, so "42" gives 42 and
		// non-numeric text throws NumberFormatException.
		if (temp!=null&&!temp.equals("")) {
			return Long.parseLong(temp);
		}else{
			return new Long("0");
		}
		
	}
	
}
