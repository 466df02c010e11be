/*
 * Turns XML interface messages into orders and inventory checks, and pulls plain string maps out
 * of two other message kinds. Every reader first strips CR, LF and tab characters with del_r,
 * parses the result with parseXml, then walks the CONTENT children of CONTENTLIST. readOrderXML
 * builds one Order per CONTENT and resolves its codes through named queries on commonDao. It
 * collects every lookup failure in a buffer and skips the order when that buffer is not empty.
 * readInventoryResultXML takes reported stock per product and lot, subtracts what CHECKED or
 * unanswered AVAILABLE orders already hold, then shares the rest among CHECKING orders in id
 * order, marking each INPUT or FAILED.
 */
package com.dev.stms.server.service.interfaceLog.pojo;

import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.Product;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.Receiver;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.interfaceLog.InterfaceOrder;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.model.order.OrderType;
import com.dev.stms.server.service.interfaceLog.XmlManager;
import com.dev.stms.server.service.shipment.ShipmentManager;
import com.dev.stms.server.utils.DateUtil;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class DefaultXmlManager extends DefaultBaseManager implements XmlManager {
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm");
	protected Log log = LogFactory.getLog(DefaultInterfaceLogManager.class);
	/**
	 * Time of day appended to the date-only PLAN_ARRIVE_TIME text before it is parsed, so a bare
	 * date becomes that date at 21:00.
	 */
	final static String PLAN_ARRIVE_TIME = " 21:00";

	/**
	 * Used only to resolve the SHIPMENT_TYPE code of an imported order into a shipment type.
	 */
	protected ShipmentManager shipmentManager;

	public DefaultXmlManager(ShipmentManager shipmentManager) {
		super();
		this.shipmentManager = shipmentManager;
	}

	// parses the text with external entities and external DTDs disabled
	private Document parseXml(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// If the underlying SAX parser does not support one of these features, only a warning
			// is logged and parsing still goes ahead.
			log.warn("Could not disable external entities", e);
		}
		return reader.read(new StringReader(text));
	}

	@Override
	public void readOrderXML(String xmlStr) throws Exception {
		// Line breaks and tabs are removed before parsing, so they also vanish from inside element
		// text; spaces are kept.
		String newStr = del_r(xmlStr);
		Document message = parseXml(newStr.trim());
		Element xml = message.getRootElement();

		Element contentList = xml.element("CONTENTLIST");

		// Each CONTENT becomes at most one order. Every header element read below except
		// DESCRIPTION must be present, because getText is called on it directly.
		Iterator contents = contentList.elementIterator("CONTENT");
		while (contents.hasNext()) {
			// Collects a message for each code that cannot be resolved; an order is imported only
			// if this stays empty.
			StringBuffer buf = new StringBuffer();
			Element content = (Element) contents.next();
			Element head = content.element("HEADER");

			Element customerCode = head.element("CONSIGNOR_ID");
			Element platFormCode = head.element("CONTRACTOR_ID");
			Element orderTypeCode = head.element("ORDER_TYPE_ID");
			Element code = head.element("CODE");
			Element relatebillcode1 = head.element("RELATEBILL1");
			Element relatebillcode2 = head.element("RELATEBILL2");
			Element fromLocationCode = head
					.element("FROMLOCATION_ID");
			Element shipmentType = head.element("SHIPMENT_TYPE");
			Element planArriveTime = head.element("PLAN_ARRIVE_TIME");
			Element toCode = head.element("TO_CODE");
			Element relatebillcode3 = head.element("RELATEBILL3");
			Element status = head.element("STATUS");
			Element shipmentMethod = head.element("SHIPMENT_METHOD");
			Element toLocationCode = head.element("TOLOCATION_ID");
			Element fromCode = head.element("FROM_CODE");
			Element fromName = head.element("FROM_NAME");
			Element fromContact = head.element("FROM_CONTACT");
			Element fromPhone = head.element("FROM_PHONE");
			Element fromFax = head.element("FROM_FAX");
			Element fromEmail = head.element("FROM_EMAIL");
			Element fromAddress = head.element("FROM_ADDRESS");
			Element fromPostcode = head.element("FROM_POSTCODE");
			Element toName = head.element("TO_NAME");
			Element toContact = head.element("TO_LINKMAN");
			Element toPhone = head.element("TO_PHONE");
			Element toFax = head.element("TO_FAX");
			Element toEmail = head.element("TO_EMAIL");
			Element toAddress = head.element("TO_ADDRESS");
			Element toPostcode = head.element("TO_POSTCODE");
			Element field1 = head.element("EXTEND_FIELD1");
			Element field2 = head.element("EXTEND_FIELD2");
			Element field3 = head.element("EXTEND_FIELD3");
			Element field4 = head.element("EXTEND_FIELD4");
			Element field5 = head.element("EXTEND_FIELD5");
			Element field6 = head.element("EXTEND_FIELD6");
			Element field7 = head.element("EXTEND_FIELD7");
			Element businessType = head.element("BUSSINESS_TYPE");
			Element description = head.element("DESCRIPTION");
			Element priority = head.element("PRIORITY");

			Order newOrder = (Order) EntityFactory.getEntity(Order.class);

			newOrder.setFromContact(new Contact());
			newOrder.setToContact(new Contact());

			// set customer
			Organization customer = null;
			// The consignor is resolved first because the duplicate-code check and the sender,
			// receiver and product lookups below all depend on it.
			if (notEmpty(customerCode.getText())) {
				customer = (Organization) commonDao.findByNamedQueryUniqueResult("getOrganizationByCode",new String[]{"code"},new Object[]{customerCode.getText().trim()});					
				newOrder.setConsignor(customer);
			}
			// set platform
			if (notEmpty(platFormCode.getText())) {
				Organization pf = (Organization) commonDao.findByNamedQueryUniqueResult("getOrganizationByCode",new String[]{"code"},new Object[]{platFormCode.getText().trim()});
				newOrder.setContractor(pf);
			}

			// set ordertype
			if (notEmpty(orderTypeCode.getText())) {
				OrderType orderType=(OrderType) commonDao.findByNamedQueryUniqueResult("getOrderTypeByCode", new String[]{"code" } ,new Object[]{ orderTypeCode.getText().trim() });			
				newOrder.setOrderType(orderType);
				// selfDelivery is cleared only when the type code matches a stored order type; an
				// unknown code leaves the type null.
				if (orderType != null)
					newOrder.setSelfDelivery(false);
			}

			if (notEmpty(code.getText())) {
				// For consignor PEC the order code also carries the plan arrive date, e.g. CODE
				// "A1" with PLAN_ARRIVE_TIME "D" gives "A1/D", so the same code can be imported
				// once per date.
				if(customer != null && "PEC".equals(customer.getCode())){
					newOrder.setCode(code.getText().trim() + "/"	+ planArriveTime.getText().trim());
				} else
					newOrder.setCode(code.getText().trim());
			}
			
			// retrieveOrder reads the consignor's id, so it may only run once the consignor is
			// known to exist; a missing consignor and a duplicate code are reported as
			// alternatives, never both.
			if(customer == null){
				buf.append(" 货主 [ ").append(customerCode.getText()).append(
						" ] 不存在, \r\n");
			} else if(retrieveOrder(newOrder)){
				buf.append("数据库中已存在[").append(newOrder.getCode()).append(
						"]代码, \r\n");
			}

			if (notEmpty(relatebillcode1.getText()))
				newOrder.setRelateBill1(relatebillcode1.getText().trim());

			if (notEmpty(relatebillcode2.getText()))
				newOrder.setRelateBill2(relatebillcode2.getText().trim());

			// set fromlocation
			if (notEmpty(fromLocationCode.getText())) {
				TransLocation fromLocation=(TransLocation) commonDao.findByNamedQueryUniqueResult("getTransLocationByCode", new String[]{"code" } ,new Object[]{  fromLocationCode.getText().trim() });				
				newOrder.setFromLocation(fromLocation);

			}

			if (notEmpty(shipmentType.getText())) {
				newOrder.setShipmentType(shipmentManager.getShipmentTypeByCode(shipmentType.getText().trim()));
				
			}
			
			if (notEmpty(planArriveTime.getText())){
				String arriveStr = planArriveTime.getText().trim() + PLAN_ARRIVE_TIME;
				
				// The date text plus " 21:00" is parsed by DateUtil.formatStrToDate.
				newOrder.setPlanArriveTime(DateUtil.formatStrToDate(arriveStr));
			}
			
			if (notEmpty(relatebillcode3.getText()))
				newOrder.setRelateBill3(relatebillcode3.getText().trim());

			// The header STATUS is only a placeholder: every branch of the final block overwrites
			// it when the import succeeds.
			if (notEmpty(status.getText())) {
				newOrder.setStatus(status.getText().trim());
			} else
				newOrder.setStatus("UNCHECK");

			// Unlike the other header fields, the shipment method is stored without trimming.
			if (notEmpty(shipmentMethod.getText()))
				newOrder.setShipmentMethod(shipmentMethod.getText());

			// 发货人信息
			Receiver fromReceiver = null;
			if (notEmpty(fromCode.getText())) {
				// Sender codes are unique only per consignor, so the consignor is part of the
				// lookup.
				fromReceiver=(Receiver) commonDao.findByNamedQueryUniqueResult("getReceiverByCodeAndCustomer",new String[]{"code","customer" },new Object[]{fromCode.getText().trim() ,customer});				
				newOrder.setFromReceiver(fromReceiver);
				if (fromReceiver != null) {
					// A found sender replaces any location taken from FROMLOCATION_ID with the
					// sender's location for the current platform.
					newOrder
							.setFromLocation(fromReceiver
									.getTransLocationByPlat(PlatFormHolder
											.getPlatForm()));
					newOrder.setFromName(fromReceiver.getName());
					if (fromReceiver.getContact() != null)
						newOrder.setFromContact(fromReceiver.getContact());
				}
			}
			// A blank FROM_CODE leaves fromReceiver null and is reported as an unknown sender.
			if (fromReceiver == null) {
				buf.append(" 发货人代码 [ ").append(fromCode.getText()).append(
						"  ] 不存在, \r\n");
			}
			
			// set tolocation
			if (notEmpty(toLocationCode.getText())) {		
				TransLocation toLocation=(TransLocation) commonDao.findByNamedQueryUniqueResult("getTransLocationByCode",new String[]{"code" } ,new Object[]{ toLocationCode.getText().trim() });
				newOrder.setToLocation(toLocation);

			}

			// 收货人信息
			Receiver toReceiver = null;
			if (notEmpty(toCode.getText())) {
				toReceiver=(Receiver) commonDao.findByNamedQueryUniqueResult("getReceiverByCodeAndCustomer", new String[]{ "code" ,"customer" } ,new Object[]{ toCode.getText().trim() ,customer });				
				newOrder.setToReceiver(toReceiver);
				// As with the sender, a found receiver overrides TOLOCATION_ID with its own
				// location for the current platform.
				if (toReceiver != null) {
					newOrder
							.setToLocation(toReceiver
									.getTransLocationByPlat(PlatFormHolder
											.getPlatForm()));
					newOrder.setToName(toReceiver.getName());
					if (toReceiver.getContact() != null)
						newOrder.setToContact(toReceiver.getContact());
				}
			}
			if (toReceiver == null) {
				buf.append(" 收货人 [ ").append(toCode.getText()).append(
						" ] 不存在, \r\n");
			}
			// Explicit sender fields in the header win over the name and contact copied from the
			// sender record. The contact fields are written onto whatever contact the order holds
			// at this point: the fresh one or the one taken from the receiver record.
			if (notEmpty(fromName.getText()))
				newOrder.setFromName(fromName.getText().trim());

			if (notEmpty(fromContact.getText()))
				newOrder.getFromContact().setLinkman(
						fromContact.getText().trim());
			if (notEmpty(fromPhone.getText()))
				newOrder.getFromContact().setPhone(fromPhone.getText().trim());
			if (notEmpty(fromFax.getText()))
				newOrder.getFromContact().setFax(fromFax.getText().trim());
			if (notEmpty(fromEmail.getText()))
				newOrder.getFromContact().setEmail(fromEmail.getText().trim());
			if (notEmpty(fromAddress.getText()))
				newOrder.getFromContact().setAddress(
						fromAddress.getText().trim());
			if (notEmpty(fromPostcode.getText()))
				newOrder.getFromContact().setPostcode(
						fromPostcode.getText().trim());

			if (notEmpty(toName.getText()))
				newOrder.setToName(toName.getText().trim());

			if (notEmpty(toContact.getText()))
				newOrder.getToContact().setLinkman(toContact.getText().trim());
			if (notEmpty(toPhone.getText()))
				newOrder.getToContact().setPhone(toPhone.getText().trim());
			if (notEmpty(toFax.getText()))
				newOrder.getToContact().setFax(toFax.getText().trim());

			if (notEmpty(toEmail.getText()))
				newOrder.getToContact().setEmail(toEmail.getText().trim());

			if (notEmpty(toAddress.getText()))
				newOrder.getToContact().setAddress(toAddress.getText().trim());

			if (notEmpty(toPostcode.getText()))
				newOrder.getToContact().setPostcode(
						toPostcode.getText().trim());

			if (description != null && notEmpty(description.getText()))
				newOrder.setDescription(description.getText().trim());

			// PRIORITY must be present as an element even when blank.
			if (notEmpty(priority.getText()))
				newOrder.setPriority(priority.getText().trim());

			newOrder.setCreateTime(new Date());
			newOrder.setOrderDate(DateUtil.formatStrToDateYMD(DateUtil
					.getDate()));

			// The business mode follows the order type: OUT, IN or STRAIGHT, or an empty string
			// when none applies. Outbound orders also reuse their code as the sign number.
			if (newOrder.getOrderType() != null) {
				String ef = "";
				if (newOrder.isOut()) {
					ef = "OUT";
					newOrder.setSignNo(newOrder.getCode());
				} else if (newOrder.isIn())
					ef = "IN";
				else if (newOrder.isTraight())
					ef = "STRAIGHT";
				newOrder.setBussinessMode(ef);
			}

			Iterator details = content.elementIterator("DETAIL");
			// seq advances only when a detail takes a generated line number. If the first DETAIL
			// has LINE_NO, seq stays 1 and every later detail with a LINE_NO keeps its own number.
			// If the first has none, it gets 1, seq becomes 2, and the rest are numbered 2, 3, ...
			// in order.
			int seq = 1;
			while (details.hasNext()) {
				OrderDetail orderDetail = new OrderDetail();
				Element detail = (Element) details.next();
				Element lineNo = detail.element("LINE_NO");
				Element productCode = detail.element("PRODUCT_ID");
				Element lot = detail.element("LOT");
				Element unit = detail.element("UNIT");
				Element quantity = detail.element("QUANTITY");
				Element dfield1 = detail.element("EXTEND_FIELD1");
				Element dfield2 = detail.element("EXTEND_FIELD2");
				Element dfield3 = detail.element("EXTEND_FIELD3");
				Element dfield4 = detail.element("EXTEND_FIELD4");
				Element dfield5 = detail.element("EXTEND_FIELD5");
				Element dfield6 = detail.element("EXTEND_FIELD6");
				Element dfield7 = detail.element("EXTEND_FIELD7");
				Element dfield8 = detail.element("EXTEND_FIELD8");
				Element dfield9 = detail.element("EXTEND_FIELD9");
				Element dfield10 = detail.element("EXTEND_FIELD10");

				if (notEmpty(lineNo.getText()) && 1 == seq) {
					orderDetail.setLineNo(Integer.parseInt(lineNo.getText()
							.trim()));
				} else
					orderDetail.setLineNo(seq++);

				Product product=null;
				if (notEmpty(productCode.getText())) {
					// Leading zeros are stripped before lookup, so "00123" and "123" find the same
					// product of this consignor.
					String pCode=trimLeftZero(productCode.getText().trim());
										
					product = (Product) commonDao.findByNamedQueryUniqueResult("getProductByCodeAndCustomer",new String[]{"code","customer" },new Object[]{pCode,customer});					
					orderDetail.setProduct(product);
				}
				
				if( product == null) {
					buf.append("行号 为 [").append(orderDetail.getLineNo())
							.append("]").append(" 货品代码 [ ").append(
									productCode.getText()).append(" ] 不存在, \r\n");
				}

				if (notEmpty(lot.getText())) {
					orderDetail.setLot(lot.getText().trim());
				}

				if (notEmpty(quantity.getText())) {
					orderDetail.setQuantity(Double.parseDouble(quantity
							.getText().trim()));
				}
				// The UNIT element must be present. Weight and volume use case figures when the
				// unit equals the case code, and per-product figures when it equals the mu code.
				// Any other or blank unit falls back to the mu code with per-product figures.
				// Example: quantity 3 in cases of weight 2.5 gives weight 7.5.
				String unitTrim=unit.getText().trim();
				if (notEmpty(unitTrim)&&(orderDetail.getCaseCode().equals(unitTrim)
						|| orderDetail.getMuCode().equals(unitTrim))) {
					orderDetail.setUnit(unitTrim);
					double weight = 0;
					double volume = 0;
					if (orderDetail.getCaseCode().equals(unitTrim)) {
						weight = orderDetail.getQuantity()
								* orderDetail.getCaseWeight();
						volume = orderDetail.getQuantity()
								* orderDetail.getCaseVolume();
					} else {
						weight = orderDetail.getQuantity()
								* orderDetail.getProductWeight();
						volume = orderDetail.getQuantity()
								* orderDetail.getProductVolume();
					}

					orderDetail.setWeight(weight);
					orderDetail.setVolume(volume);

				} else {
					orderDetail.setUnit(orderDetail.getMuCode());
					orderDetail.setWeight(orderDetail.getQuantity()
							* orderDetail.getProductWeight());
					orderDetail.setVolume(orderDetail.getQuantity()
							* orderDetail.getProductVolume());
				}
				newOrder.addDetailAndUpdateQuantity(orderDetail);
			}

			// Reaching here with an empty buffer means the consignor was found, so getConsignor()
			// below is not null.
			if(!notEmpty(buf.toString())){
				if (newOrder.notEmptyDetails() && !newOrder.notEmptyPackages() && newOrder.needDelivery()) {

					// Packing is done automatically only when there are details, no packages yet,
					// and the order needs delivery, using the consignor's pack rule.
					newOrder.autoPack(newOrder.getConsignor().getPackRule());
					newOrder.setPackageStatus("PACKAGED");
				}

				// Bussiness Type
				if (newOrder.isInTown())
					newOrder.setBusinessType("IN_TOWN");
				else
					newOrder.setBusinessType("OUT_TOWN");

				// Within this method only the OUT branch stores the order through commonDao.
				if( newOrder.needInventoryQuery()){
					newOrder.setStatus("UNCHECK");
				}else if("OUT".equals(newOrder.getBussinessMode())) {
					newOrder.setStatus("INPUT");	
					commonDao.store(newOrder);
				} else {
					newOrder.setStatus("AVAILABLE");
					publishEdiServerAvailableOrder(newOrder);			
				}
			} else
				log.error("Order [" + newOrder.getCode() + "] not imported: " + buf.toString());
			
		}

	}
	
	/**
	 * Drops leading '0' characters only: "00120" becomes "120", and "000" becomes an empty string.
	 */
	private String trimLeftZero(String code){
	    int index=0;
	    while(index<code.length()&&code.charAt(index) == '0'){
	        index++;
	    }
	    return code.substring(index);
	}
	
	/**
	 * Each branch tests the order type, so the order must have a non-null order type.
	 */
	private void publishEdiServerAvailableOrder(Order order){
		if ("IN".equals(order.getOrderType().getType())) {
		}
		if ("OUT".equals(order.getOrderType().getType())) {
		} else if ("STRAIGHT".equals(order.getOrderType().getType())) {
		}
	}

	/**
	 * Only null and "" count as empty; whitespace such as " " passes, and trimming it afterwards
	 * gives "".
	 */
	public boolean notEmpty(String str) {
		return !StringUtils.isEmpty(str);
	}

	/**
	 * Trims the input, then copies every character except CR, tab and LF; for example
	 * "<A>\r\n\t<B/>" becomes "<A><B/>".
	 */
	public String del_r(String input) {
		String out = "";
		input = input.trim();
		int len = input.length();
		char ch[] = new char[len + 1];
		ch = input.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			if (ch[i] != '\r' && ch[i] != '\t' && ch[i] != '\n') {
				out = out + ch[i];
			}
		}
		return out;
	}

	@Override
	public void readInventoryResultXML(String xmlStr) throws Exception {

		String newStr = del_r(xmlStr);
		Document message = parseXml(newStr.trim());
		Element xml = message.getRootElement();
		Element contentList = xml.element("CONTENTLIST");
		// Only the first CONTENT of the message is read; all its DETAIL rows describe reported
		// stock.
		Element content = contentList.element("CONTENT");
		
		Iterator detalis = content.elementIterator("DETAIL");
		// One InterfaceOrder per DETAIL, holding customer, product, lot and quantity; a blank
		// QUANTITY stays 0.0.
		Set<InterfaceOrder> orders = new HashSet<InterfaceOrder>();
		while (detalis.hasNext()) {
			Element inventory = (Element) detalis.next();
			Element productCode = inventory.element("PRODUCT");
			Element customerCode = inventory.element("CUSTOMER");
			Element lotCode = inventory.element("LOT");
			Element quantity = inventory.element("QUANTITY");

			InterfaceOrder interfaceOrder = new InterfaceOrder(null,null, null, 0.0);

			if (notEmpty(customerCode.getText())) {
				interfaceOrder.setOrganizationCode(customerCode.getText().trim());
			}
			if (notEmpty(productCode.getText())) {
				interfaceOrder.setProductCode(productCode.getText().trim());
			}
			if (notEmpty(lotCode.getText())) {
				interfaceOrder.setLot(lotCode.getText().trim().trim());
			}
			if (notEmpty(quantity.getText())) {
				interfaceOrder.setQuantity(convertStringToDouble(quantity.getText().trim()));
			}
						
			orders.add(interfaceOrder);	
		}
			
		// Subtract quantity which the orders assigned inventory with the same lot and product 
		List<InterfaceOrder> result = queryCheckedQuantityGourpByProductAndLot();	
		for (InterfaceOrder io : orders) {
			for (InterfaceOrder r : result) {
				if (((Object) r).equals(io))
					io.setQuantity(io.getQuantity() - r.getQuantity());
			}
		}

		List<Long> orderChecking = queryChecking();

		// Ascending ids give lower-id CHECKING orders the first claim on the remaining stock.
		Collections.sort(orderChecking);
		
		for (Long id : orderChecking) {
			Order order = (Order) load(Order.class, id);
			// Records each matched entry's quantity before this order takes from it, so a failed
			// order can hand everything back.
			Map<InterfaceOrder,Double> quantityMap=new HashMap<InterfaceOrder,Double>();
			boolean flag=false;
			detailLoop:
			for (OrderDetail detail : order.getDetails()) {
				boolean b = false;

				for (InterfaceOrder interfaceOrder : orders) {

					if (compare(detail, interfaceOrder)) {
						b = true;
						if (!quantityMap.containsKey(interfaceOrder))
							quantityMap.put(interfaceOrder, interfaceOrder.getQuantity());
	
						// A detail asking for more than remains fails the whole order. Its delta
						// is the shortfall: for example 6 left against 8 asked gives -2.
						if (detail.getQuantity() > interfaceOrder.getQuantity()) {
							flag=true;
							order.setStatus("FAILED");
							detail.setDeltaQuantity(interfaceOrder.getQuantity()
									- detail.getQuantity());
							break detailLoop;
						} else {
							detail.setDeltaQuantity(0.0);
							interfaceOrder.setQuantity(interfaceOrder
									.getQuantity()
									- detail.getQuantity());
						}
	
					} 
				}
				// A detail with no matching product and lot fails the order; the plain break
				// leaves the detail loop.
				if (!b) {
					
					flag=true;
					order.setStatus("FAILED");
					break;
				}
			}
			// On failure, each entry this order touched is reset to its recorded quantity.
			// Example: with 6 left, order A takes 4 and leaves 2, then fails on a later detail, so
			// the entry goes back to 6 for the next order.
			if(flag) {
				for (InterfaceOrder interfaceOrder : orders) {
					if(quantityMap.get(interfaceOrder) != null)
						interfaceOrder.setQuantity(quantityMap.get(interfaceOrder));
				}
			}
			if (!order.getStatus().equals("FAILED")) {
				order.setStatus("INPUT");
			}		
			store(order);
		}
		
		// Second pass over the same CHECKING orders after all allocation: any entry left at
		// exactly 0.0 sets the delta of every matching detail to minus its quantity, e.g. 5 - 5*2
		// = -5.
		for (Long id : orderChecking) {
			Order order = (Order) load(Order.class, id);
			
			for (InterfaceOrder interfaceOrder : orders) {
				if (0.0 == interfaceOrder.getQuantity()) {
					for (OrderDetail detail : order.getDetails()) {
						if (compare(detail, interfaceOrder)) {
							detail.setDeltaQuantity(detail.getQuantity()-detail.getQuantity()*2);
						}
					}
				}
			}	
			store(order);
		}
		
	}

	/**
	 * Looks for an existing order with the same code for the same consignor; the consignor must be
	 * non-null because its id is read.
	 */
	protected boolean retrieveOrder(Order order){
		boolean result = false;
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("code", order.getCode());
		param.put("customer", get(Organization.class, order.getConsignor().getId()));
		Order retrieve = (Order) commonDao.retrieve(Order.class, "GetOrderByCode", param);
		if(retrieve!=null){
			result  = true;
		}
		return result;
	}
	/**
	 * Treats a detail and a reported entry as the same stock when product code and lot are equal;
	 * the detail must have a product.
	 */
	protected boolean compare(OrderDetail od, InterfaceOrder io) {

		return new EqualsBuilder()
				.append(od.getProduct().getCode(), io.getProductCode()).append(
						od.getProduct().getCode(), io.getProductCode()).append(
						od.getLot(), io.getLot()).isEquals();

	}
	
	/**
	 * Blank or null text counts as 0.0; any other text must be a valid number or parseDouble
	 * throws.
	 */
	private double convertStringToDouble(String str) {
		if (!notEmpty(str)) {
			return 0.0;
		}
		return Double.parseDouble(str);
	}
	
	/**
	 * Builds one InterfaceOrder per product and lot, carrying the summed detail quantity of every
	 * CHECKED order and every AVAILABLE order that has no response time.
	 */
	public List<InterfaceOrder> queryCheckedQuantityGourpByProductAndLot() {
		StringBuffer hql = new StringBuffer();
		hql.append(
						" select new com.dev.stms.server.model.interfaceLog.InterfaceOrder(od.product,od.lot,sum(od.quantity)) from OrderDetail od left join od.order o")
				.append(" where").append(" o.status = 'CHECKED'").append(
						" or (o.status = 'AVAILABLE'").append(" and o.responseTime is null )").append(
						" group by od.product,od.lot");

		return commonDao.findByQuery(hql.toString());
	}

	/**
	 * Returns the ids of all orders in CHECKING status; "1=1" lets every further condition start
	 * with "and".
	 */
	public List queryChecking() {
		StringBuffer sb = new StringBuffer();
		sb.append(" select order.id from Order order");
		sb.append(" where 1=1");
		sb.append(" and order.status = 'CHECKING'");

		List result = commonDao.findByQuery(sb.toString());
		return result;
	}
	
	@Override
	public List<Map<String, String>> getAvailableOrderReceivedFromXML(String xmlStr) throws DocumentException {
		 List<Map<String, String>> collections = new ArrayList<Map<String, String>>();
		
       	 String newStr = del_r(xmlStr);
		 Document message = parseXml(newStr.trim());
		 Element xml = message.getRootElement();

		 Element contentList = xml.element("CONTENTLIST");

		 // One map per CONTENT with keys id, mkCode and receiveTime, each added only when
		 // non-empty; the ID, MK_ID and RECEIVE_TIME elements must be present.
		 Iterator elements = contentList.elementIterator("CONTENT");
	 
		 while(elements.hasNext()){
			Map<String,String> map = new HashMap<String, String>();
			Element content = (Element) elements.next();
			Element header = content.element("HEADER");
			Element id = header.element("ID");
			Element mkCode = header.element("MK_ID");
			Element receiveTime = header.element("RECEIVE_TIME");
		
			if (notEmpty(id.getText())) {
				map.put("id", id.getText().trim());
			}
			if (notEmpty(mkCode.getText())) {
				map.put("mkCode", mkCode.getText().trim());
			}
			if (notEmpty(receiveTime.getText())) {
				map.put("receiveTime", receiveTime.getText().trim());
			}
				
			collections.add(map);
		 }

		return collections;
	}

	@Override
	public List<List<Map<String,String>>> getReportFromXML(String xmlStr) throws DocumentException {
		
		List<List<Map<String, String>>> collections = new ArrayList<List<Map<String, String>>>();

		String newStr = del_r(xmlStr);
		Document message = parseXml(newStr.trim());
		Element xml = message.getRootElement();

		Element contentList = xml.element("CONTENTLIST");

		Iterator contents = contentList.elementIterator("CONTENT");
		while (contents.hasNext()) {
			// Per CONTENT, the first map holds the header keys id, customerCode and code; each
			// following map holds one DETAIL.
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			Element content = (Element) contents.next();
			Element head = content.element("HEADER");	
			
			// elementTextTrim yields null for a missing child, and notEmpty rejects null, so
			// missing elements simply leave their keys out.
			String id = head.elementTextTrim("ID");
			String customerCode = head.elementTextTrim("CONSIGNOR_ID");
			String code = head.elementTextTrim("CODE");
			
			Map<String, String> map = new HashMap<String, String>();
			
			if (notEmpty(id)) {
				map.put("id", id);
			}
			if (notEmpty(customerCode)) {
				map.put("customerCode", customerCode);
			}
			if (notEmpty(code)) {
				map.put("code", code);
			}
			
			list.add(map);
			
			Iterator it = content.elementIterator("DETAIL");
			
			while(it.hasNext()) {
				map = new HashMap<String, String>();
				Element detail = (Element) it.next();
				
				String lineNo = detail.elementTextTrim("LINE_NO");
				String productCode = detail.elementTextTrim("PRODUCT_ID");
				String lot = detail.elementTextTrim("LOT");
				String unit = detail.elementTextTrim("UNIT");
				String quantity = detail.elementTextTrim("QUANTITY");
				String itemStatus = detail.elementTextTrim("ITEM_STATUS");
				String lotStatus = detail.elementTextTrim("LOT_STATUS");
				String operationTime = detail.elementTextTrim("OPERATION_TIME");
				
				if (notEmpty(lineNo)) {
					map.put("lineNo", lineNo);
				}
				if (notEmpty(productCode)) {
					map.put("productCode", productCode);
				}
				if (notEmpty(lot)) {
					map.put("lot", lot);
				}
				if (notEmpty(unit)) {
					map.put("unit", unit);
				}
				if (notEmpty(quantity)) {
					map.put("quantity", quantity);
				}
				if (notEmpty(itemStatus)) {
					map.put("itemStatus", itemStatus);
				}
				if (notEmpty(lotStatus)) {
					map.put("lotStatus", lotStatus);
				}		
				if (notEmpty(operationTime)) {
					map.put("operationTime", operationTime);
				}	
				
				list.add(map);
			}
			collections.add(list);
		}
		
		return collections;
	}
}
