/*
 * Creates or updates a transport order from values sent as request headers, and GET requests take
 * the same path as POST. Each header is URL-decoded as UTF-8 and gets a default when it is absent.
 * The order named by the orderId header is loaded, and it is left unchanged unless its status is
 * INPUT or AVAILABLE; when no order is found, a new one is built with generated codes. The order
 * is then filled from the headers, set to AVAILABLE, stored through CommonDao and handed to
 * OrderManager.storeTransOrderSB. The reply is JSON whose type is "1" after a save and "0" when
 * the order is refused.
 */
package com.dev.stms.server.web.servlet;

import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.model.EntityFactory;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.utils.DateUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class StoreAppInfoServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	

	/**
	 * Static, so every instance shares it; it stays null until init runs, and doPost fetches its
	 * beans from it on each request.
	 */
	protected static ApplicationContext ac = null;
	@Override
	public void init(ServletConfig sc) throws ServletException {
		super.init(sc);
		// getRequiredWebApplicationContext throws IllegalStateException when no root Spring
		// context is registered, so the servlet fails at init rather than on its first request.
		ac = WebApplicationContextUtils.getRequiredWebApplicationContext(sc.getServletContext());
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException {
		doPost(request, response);
	}
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws javax.servlet.ServletException, java.io.IOException {

		System.out.println("==========下单保存" + "1========" + new Date());
		
		// Beans are looked up by name on every request instead of being cached in fields.
		CommonDao commonDao = (CommonDao)ac.getBean("commonDao");
		OrderManager orderManager =(OrderManager)ac.getBean("orderManager");
		BussinessCodeManager bussinessCodeManager =(BussinessCodeManager)ac.getBean("bussinessCodeManager");
		String s = "==========";
		// This only affects how the body and parameters are decoded; the header values below are
		// decoded explicitly with URLDecoder.
		request.setCharacterEncoding("utf-8");
		
		System.out.println(s+"下单保存" + "========" + new Date());
		// Each header follows the same pattern: a missing header gets a default ("0" for ids and
		// numbers, "" for text), and the value is then URL-decoded. A header that is present but
		// empty stays "", which is why the numeric fields are reset to "0" just after they are
		// read.
		String orderId=URLDecoder.decode(request.getHeader("orderId")==null?"0":request.getHeader("orderId"),"UTF-8");
		String cusId=URLDecoder.decode(request.getHeader("cusId")==null?"0":request.getHeader("cusId"),"UTF-8");
		String cusNo=URLDecoder.decode(request.getHeader("cusNo")==null?"":request.getHeader("cusNo"),"UTF-8");
		String orderDate=URLDecoder.decode(request.getHeader("orderDate")==null?"":request.getHeader("orderDate"),"UTF-8");
		String qty=URLDecoder.decode(request.getHeader("qty")==null?"0":request.getHeader("qty"),"UTF-8");
		// Example: a qty header sent empty becomes "" and then "0", so Double.parseDouble below
		// yields 0.0 instead of throwing NumberFormatException.
		if(qty.equals("")){ qty = "0";}
	
		String unitOne=URLDecoder.decode(request.getHeader("unitOne")==null?"":request.getHeader("unitOne"),"UTF-8");
		String weight=URLDecoder.decode(request.getHeader("weight")==null?"0":request.getHeader("weight"),"UTF-8");
		if(weight.equals("")){ weight = "0";}
		
		String volume=URLDecoder.decode(request.getHeader("volume")==null?"0":request.getHeader("volume"),"UTF-8");
		if(volume.equals("")){ volume = "0";}
		
		
		String unitQty=URLDecoder.decode(request.getHeader("unitQty")==null?"":request.getHeader("unitQty"),"UTF-8");//计量单位
		String predictFee=URLDecoder.decode(request.getHeader("predictFee")==null?"0":request.getHeader("predictFee"),"UTF-8");
		if(predictFee.equals("")){ predictFee = "0";}
		String itemName = URLDecoder.decode(request.getHeader("itemName")==null?"":request.getHeader("itemName"),"UTF-8");
		System.out.println("cusId:" + cusId +"cusNo:" + cusNo +
				"orderDate:" + orderDate +"qty:" + qty +"unitOne:" + unitOne +"weight:" + weight +
				"volume:" + volume +"unitQty:" + unitQty +"predictFee:" + predictFee+"itemName:"+itemName);
		String planFromDate = URLDecoder.decode(request.getHeader("planFromDate")==null?"":request.getHeader("planFromDate"),"UTF-8");
		String planFromTime= URLDecoder.decode(request.getHeader("planFromTime")==null?"":request.getHeader("planFromTime"),"UTF-8");

		String planArriveDate= URLDecoder.decode(request.getHeader("planArriveDate")==null?"":request.getHeader("planArriveDate"),"UTF-8");
		// A missing header defaults to "00:00" here, and an empty header is given the same value
		// at the check before the arrive time is parsed.
		String planArriveTime=URLDecoder.decode(request.getHeader("planArriveTime")==null?"00:00":request.getHeader("planArriveTime"),"UTF-8");
		String unit=URLDecoder.decode(request.getHeader("unit")==null?"":request.getHeader("unit"),"UTF-8");
		String superviseType=URLDecoder.decode(request.getHeader("superviseType")==null?"":request.getHeader("superviseType"),"UTF-8");
		String shipmentMethod=URLDecoder.decode(request.getHeader("shipmentMethod")==null?"":request.getHeader("shipmentMethod"),"UTF-8");
		// jfPay is stored as the delivery mode and fkPay as the payment method.
		String jfPay = URLDecoder.decode(request.getHeader("jfPay")==null?"":request.getHeader("jfPay"),"UTF-8");
		String fkPay = URLDecoder.decode(request.getHeader("fkPay")==null?"":request.getHeader("fkPay"),"UTF-8");
		
		String fkAmount = URLDecoder.decode(request.getHeader("fkAmount")==null?"0":request.getHeader("fkAmount"),"UTF-8");
		if(fkAmount.equals("")){ fkAmount = "0";}
		System.out.println("planFromDate:" + planFromDate +"planFromTime:" + planFromTime +
				"planArriveDate:" + planArriveDate +"planArriveTime:" + planArriveTime +"unit:" + unit +"superviseType:" + superviseType +
				"shipmentMethod:" + shipmentMethod +"jfPay:" + jfPay +"fkAmount:" + fkAmount);
		// fromId and toId default to "0" and are used as TransLocation ids, so a missing header
		// looks up id 0.
		String fromId=URLDecoder.decode(request.getHeader("fromId")==null?"0":request.getHeader("fromId"),"UTF-8");
		String fromName=URLDecoder.decode(request.getHeader("fromName")==null?"":request.getHeader("fromName"),"UTF-8");
		String fromLinkman= URLDecoder.decode(request.getHeader("fromLinkman")==null?"":request.getHeader("fromLinkman"),"UTF-8");
		String fromPhone=URLDecoder.decode(request.getHeader("fromPhone")==null?"":request.getHeader("fromPhone"),"UTF-8");
		String fromAddress=URLDecoder.decode(request.getHeader("fromAddress")==null?"":request.getHeader("fromAddress"),"UTF-8");
		String description1=URLDecoder.decode(request.getHeader("description1")==null?"":request.getHeader("description1"),"UTF-8");
		System.out.println("fromId:" + fromId +"fromName:" + fromName +
				"fromLinkman:" + fromLinkman +"fromPhone:" + fromPhone +
				"fromAddress:" + fromAddress +"description1:" + description1);
		String toId=URLDecoder.decode(request.getHeader("toId")==null?"0":request.getHeader("toId"),"UTF-8");
		String toName=URLDecoder.decode(request.getHeader("toName")==null?"":request.getHeader("toName"),"UTF-8");
		String toLinkman = URLDecoder.decode(request.getHeader("toLinkman")==null?"":request.getHeader("toLinkman"),"UTF-8");
		String toPhone=URLDecoder.decode(request.getHeader("toPhone")==null?"":request.getHeader("toPhone"),"UTF-8");
		String toAddress=URLDecoder.decode(request.getHeader("toAddress")==null?"":request.getHeader("toAddress"),"UTF-8");
		String description=URLDecoder.decode(request.getHeader("description")==null?"":request.getHeader("description"),"UTF-8");
		System.out.println("toId:" + toId +"toName:" + toName +
				"toLinkman:" + toLinkman +"toPhone:" + toPhone +
				"toAddress:" + toAddress +"description:" + description);	
		// These flags default to "0". Later, only the exact text "0" makes a flag false, so any
		// other value, including an empty header, makes it true.
		String beStorage=URLDecoder.decode(request.getHeader("beStorage")==null?"0":request.getHeader("beStorage"),"UTF-8");
		String beReturn = URLDecoder.decode(request.getHeader("beReturn")==null?"0":request.getHeader("beReturn"),"UTF-8");
		String isShortBarge=URLDecoder.decode(request.getHeader("isShortBarge")==null?"0":request.getHeader("isShortBarge"),"UTF-8");
		String cusBill=URLDecoder.decode(request.getHeader("cusBill")==null?"0":request.getHeader("cusBill"),"UTF-8");
		
		
		String guard =URLDecoder.decode(request.getHeader("guard")==null?"0":request.getHeader("guard"), "UTF-8");
		String phone =URLDecoder.decode(request.getHeader("phone")==null?"":request.getHeader("phone"), "UTF-8");
		String driver_name =URLDecoder.decode(request.getHeader("driver_name")==null?"":request.getHeader("driver_name"), "UTF-8");
		String userId =URLDecoder.decode(request.getHeader("userId")==null?"0":request.getHeader("userId"), "UTF-8");

		// The header name is platId. The value is used as the contractor Organization id for new
		// orders and is also passed to storeTransOrderSB.
		String platFormId = URLDecoder.decode(request.getHeader("platId")==null?"1":request.getHeader("platId"),"UTF-8");
		String message = "";
		// type stays "0" unless the order is stored; message is always empty.
		String type = "0";
		JSONObject resultJson = new JSONObject();
		// An orderId that is not a whole number makes Long.parseLong throw before any reply is
		// written. A missing orderId looks up id 0, and when nothing is found a new order is
		// created.
		Order order = (Order) commonDao.get(Order.class, Long.parseLong(orderId));
		// An existing order in any status other than INPUT or AVAILABLE is not touched; the reply
		// carries only a message asking the caller to invalidate it first, and type stays "0".
		if( order!= null&& !(order.getStatus().equals("INPUT") ||order.getStatus().equals("AVAILABLE"))){
			resultJson.put("message", "状态不正确，请先失效");
		}else{
			// New orders get their create time, OPEN as other status, and generated item code and
			// group number. The platId organization must exist, because its code is read to
			// generate relateBill3.
			if( order== null){
				order=(Order)EntityFactory.getEntity(Order.class);
				order.setCreateTime(new Date());
				order.setOtherStatus("OPEN");
				order.setCode(bussinessCodeManager.generateItemCode());
				order.setGroupNo(bussinessCodeManager.generateGroupNo());
				order.setContractor((Organization)commonDao.get(Organization.class, Long.parseLong(platFormId)));
				order.setRelateBill3(bussinessCodeManager.generateLegsCode(order.getContractor().getCode()));
				// Every new order is linked to the RouteFee stored under id 1660.
				RouteFee routeFee = (RouteFee)commonDao.get(RouteFee.class, Long.parseLong("1660"));
				order.setRouteFee(routeFee);
				// Operator details are recorded only when the order is created. userId must parse
				// as a long, and the operator name comes from the driver_name header.
				UpdateInfo updateInfo = new UpdateInfo();
				updateInfo.setOperatorId(new Long(userId));
				updateInfo.setOperatorName(driver_name);
				updateInfo.setUpdateTime(new Date());
				order.setUpdateInfo(updateInfo);
				order.setOperatorDate(new Date());
			}

			// cusId must resolve to an Organization, since its carPeople value is copied onto the
			// order on the next lines.
			order.setConsignor((Organization)commonDao.get(Organization.class, Long.parseLong(cusId)));
			order.setCustomerOrderNO(cusNo);
			order.setCarPeople(order.getConsignor().getCarPeople());
			order.setQuantity(Double.parseDouble(qty));
			order.setUnitOne(unitOne);
			order.setWeight(Double.parseDouble(weight));
			order.setVolume(Double.parseDouble(volume));
			order.setItemName(itemName);
			order.setPredictFee(Double.parseDouble(predictFee));
			order.setUnitTwo(unitQty);
			order.setOrderDate(DateUtil.formatStrToDateYMD(orderDate));
			order.setPlanFromDate(DateUtil.formatStrToDateYMD(planFromDate));
			// Covers an arrive-time header sent empty. Example: an empty time is joined to
			// planArriveDate as "<date> 00:00" before parsing, and the same time text is also
			// saved through setDeclare.
			if(planArriveTime.equals("")){planArriveTime="00:00";}
			order.setPlanArriveTime(DateUtil.formatDateYMD_HM(planArriveDate+" "+planArriveTime));
			order.setDeclare(planArriveTime);
			order.setPlanFromTime(planFromTime);
			order.setUnit(unit);
			order.setSuperviseType(superviseType);
			order.setShipmentMethod(shipmentMethod);
			order.setDeliveryMode(jfPay);
			order.setPaymentMethod(fkPay);
			order.setCash(Double.parseDouble(fkAmount));
			order.setFromLocation((TransLocation)commonDao.get(TransLocation.class, Long.parseLong(fromId)));
			order.setFromName(fromName);
			Contact fromContact =new Contact();
			fromContact.setAddress(fromAddress);
			fromContact.setLinkman(fromLinkman);
			fromContact.setPhone(fromPhone);
			order.setFromContact(fromContact);
			order.setDescription1(description1);
			order.setToLocation((TransLocation)commonDao.get(TransLocation.class, Long.parseLong(toId)));
			order.setToName(toName);
			Contact toContact =new Contact();
			toContact.setAddress(toAddress);
			toContact.setLinkman(toLinkman);
			toContact.setPhone(toPhone);
			order.setToContact(toContact);
			order.setDescription(description);
			// Each boolean flag is false only for "0" and true for anything else.
			if(beStorage.equals("0")){ order.setBeStorage(false);}else{order.setBeStorage(true);}
			if(beReturn.equals("0")){ order.setBeReturn(false);}else{order.setBeReturn(true);}
			if(isShortBarge.equals("0")) { order.setIsShortBarge(false);}else{order.setIsShortBarge(true); }
			if(cusBill.equals("0")) { order.setCusBill(false); }else{ order.setCusBill(true); }
			 if(guard.equals("0")) { order.setGuard(false);}else{order.setGuard(true);}
			// Both new and updated orders end as AVAILABLE, so the same order can be saved again
			// through this servlet.
			order.setStatus("AVAILABLE");
			// The order is stored through CommonDao before storeTransOrderSB runs, and its id is
			// read for the reply only after both calls.
			commonDao.store(order);
			// Adding a char to a String concatenates text, so the last argument reads
			// "driverName/phone".
			orderManager.storeTransOrderSB(order, true, Long.parseLong(platFormId), Long.parseLong(userId), driver_name+'/'+phone);
			type = "1";
			resultJson.put("message", message);
			resultJson.put("orderId", order.getId());
		}
		// type is always present in the reply; orderId appears only after a save.
		resultJson.put("type", type);
		System.out.println("tel" + driver_name + "======" + resultJson.toString());
		PrintWriter out = null;
		try {
			// The content type and encoding are set before getWriter, because an encoding set
			// after the writer is obtained has no effect on it.
			response.setContentType("application/json");
			response.setCharacterEncoding("UTF-8");
			out = response.getWriter();
			out.print(resultJson.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			out.close();
		}
	
	
	}
}
