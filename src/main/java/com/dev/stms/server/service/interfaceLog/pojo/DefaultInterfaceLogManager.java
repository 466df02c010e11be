/*
 * Exchanges XML messages between this transport system and a warehouse system through stored
 * InterfaceLog records, and turns them into order and shipment monitor times, contract fees and
 * warehouse receiving or picking documents. receive unwraps an envelope whose MESSAGEHEAD holds
 * the routing fields and whose MESSAGEDETAIL holds a second XML document. Each CONTENT in it
 * becomes an InterfaceLog plus a TmsTask. Outgoing requests are stored as READY logs with a task;
 * send wraps a log with buildXML and records the reply as SEND, FINISH or ERROR. Most task
 * handlers load an order or shipment by the task's message id and record a monitor time through
 * the leg monitor service. Status strings on logs, orders and tasks decide which records the later
 * queries pick up.
 */
package com.dev.stms.server.service.interfaceLog.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.model.exception.OperationHis;
import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.interfaceLog.InterfaceLog;
import com.dev.stms.server.model.interfaceLog.InterfaceOrder;
import com.dev.stms.server.model.message.TmsTask;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.interfaceLog.InterfaceLogManager;
import com.dev.stms.server.service.interfaceLog.XmlManager;
import com.dev.stms.server.service.message.ILegMonitorService;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.utils.ConnectionHelper;
import com.dev.stms.server.utils.DateUtil;
import com.dev.stms.server.utils.ServerUnreachableException;
import com.dev.stms.server.utils.XMLUtils;
import com.dev.swms.server.model.base.Address;
import com.dev.swms.server.model.base.BillType;
import com.dev.swms.server.model.base.Location;
import com.dev.swms.server.model.base.Structure;
import com.dev.swms.server.model.base.Warehouse;
import com.dev.swms.server.model.receiving.ASN;
import com.dev.swms.server.model.shipping.PickTicket;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class DefaultInterfaceLogManager extends DefaultBaseManager implements
		InterfaceLogManager {

	public static final String FILE_TYPE = "xml";
	/**
	 * getTasksByConditions returns at most this many READY tasks per call: 35 matching tasks yield
	 * the first 20, and the rest wait for a later call.
	 */
	public static final int TIMES_PER = 20; // 每批次处理的数量
	/**
	 * In send and buildXML the InterfaceLog parameter named log hides this field inside those
	 * methods.
	 */
	protected Log log = LogFactory.getLog(DefaultInterfaceLogManager.class);

	protected ConnectionHelper connectionHelper;
	protected ILegMonitorService legMonitorService;
	protected FeeManager feeManager;
	private BussinessCodeManager codeManager;
	private OperationHisManager operationHisManager;
	/**
	 * Not set by the constructor; it must be injected through setXmlManager before inventoryResult
	 * runs, because inventoryResult calls it directly.
	 */
	private XmlManager xmlManager;

	/**
	 * Takes the collaborators used by the task handlers and the fee run; the XML reader is
	 * injected separately.
	 */
	public DefaultInterfaceLogManager(ConnectionHelper connectionHelper,
			ILegMonitorService legMonitorService, FeeManager feeManager,BussinessCodeManager codeManager,OperationHisManager operationHisManager) {
		super();
		this.connectionHelper = connectionHelper;
		this.legMonitorService = legMonitorService;
		this.feeManager = feeManager;
		this.codeManager = codeManager;
		this.operationHisManager = operationHisManager;
	}

	public void setXmlManager(XmlManager xmlManager) {
		this.xmlManager = xmlManager;
	}

	/**
	 * Parses incoming XML text with DOCTYPE declarations and external entities disabled.
	 */
	private Document parseXml(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			throw new DocumentException(e.getMessage(), e);
		}
		return reader.read(new StringReader(text));
	}

	/**
	 * Returns an XML result string rather than throwing: a failure result carrying the collected
	 * messages, or a success result once every CONTENT has been stored. Messages whose FROM equals
	 * this system's own code are replies and update the log named by LOG_ID; any other FROM is a
	 * new inbound request and creates a log. CONTENTs processed before a failing one stay stored
	 * with their tasks. With no CONTENT element the loop does not run, and SUCCESS is returned
	 * whatever the head checks found.
	 */
	@Override
	public String receive(String xmlContent) {

		// A null or whitespace-only body is rejected before any parsing.
		if (xmlContent == null || "".equals(xmlContent.trim())) {
			return XMLUtils.genFailureResultHelper("request content is null");
		}

		Document xmlDoc = null;
		try {
			xmlDoc = parseXml(xmlContent.trim());
		} catch (DocumentException e) {

			if (logger.isDebugEnabled()) {
				e.printStackTrace();
			}

			return XMLUtils.genFailureResultHelper(e.getMessage());
		}
		// Holds one line per missing field; hasError stays true once set, so a head error also
		// stops every CONTENT below.
		String errorMSG = "ErrorMessage:\r\n";
		boolean hasError = false;

		Element root = xmlDoc.getRootElement();
		Element head = root.element("MESSAGEHEAD");
		String fromSys = head.elementTextTrim("FROM");
		String sender = head.elementTextTrim("SENDER");
		String toSys = head.elementTextTrim("TO");
		String reciever = head.elementTextTrim("RECIEVER");
		String contentType = head.elementTextTrim("CONTENTTYPE");
		String function = head.elementTextTrim("FILEFUNCTION");
		String sendTime = head.elementTextTrim("SENDTIME");
		String responseTime = head.elementTextTrim("RESPONSETIME");
		String fileName = head.elementTextTrim("FILENAME");
		String reference = head.elementTextTrim("REFERENCE");
		String logID = head.elementTextTrim("LOG_ID");

		// FROM, SENDER, TO, RECIEVER, CONTENTTYPE and LOG_ID are required for every message;
		// SENDTIME is checked later, and only for inbound requests.
		if (StringUtils.isEmpty(fromSys)) {
			errorMSG += "fromSys is null" + "\r\n";
			hasError = true;
		}
		if (StringUtils.isEmpty(sender)) {
			errorMSG += "sender is null" + "\r\n";
			hasError = true;
		}
		if (StringUtils.isEmpty(toSys)) {
			errorMSG += "toSys is null" + "\r\n";
			hasError = true;
		}
		if (StringUtils.isEmpty(reciever)) {
			errorMSG += "reciever is null" + "\r\n";
			hasError = true;
		}
		if (StringUtils.isEmpty(contentType)) {
			errorMSG += "contentType is null" + "\r\n";
			hasError = true;
		}
		if (StringUtils.isEmpty(logID)) {
			errorMSG += "logID is null" + "\r\n";
			hasError = true;
		}

		// MESSAGEDETAIL carries a whole XML document as text (buildXML wraps it in CDATA), so it
		// is parsed a second time and replaces the envelope document.
		String messageDetail = root.elementTextTrim("MESSAGEDETAIL");
		try {
			xmlDoc = parseXml(messageDetail.trim());
		} catch (DocumentException e) {
			if (logger.isDebugEnabled()) {
				e.printStackTrace();
			}

			return XMLUtils.genFailureResultHelper("[MESSAGEDETAIL]"
					+ " is not well-formed:" + e.getMessage());
		}
		root = xmlDoc.getRootElement();
		Element contentList = root.element("CONTENTLIST");

		Iterator contents = contentList.elementIterator("CONTENT");
		while (contents.hasNext()) {
			Element content = (Element) contents.next();
			// Copies the children of this CONTENT into a fresh XML/CONTENTLIST/CONTENT wrapper, so
			// each stored log has the same shape as the documents this class builds for sending.
			Document singleContent = DocumentHelper.createDocument();
			Element _root = singleContent.addElement("XML");
			Element _contentList = _root.addElement("CONTENTLIST");
			Element _content = _contentList.addElement("CONTENT");
			_content.appendContent(content);
			InterfaceLog ifl = new InterfaceLog();
			if ((XMLUtils.getTMSCode()).equals(fromSys)) {

				// When LOG_ID is empty, hasError is already set by the head check, so the fresh
				// log below is never stored and a failure is returned.
				if (!StringUtils.isEmpty(logID)) {
					ifl = (InterfaceLog) commonDao.load(InterfaceLog.class,
							Long.valueOf(logID));
				}

				if (ifl == null) {
					errorMSG += "can't find InterfaceLog by logID in swms Sys.\r\n";
					hasError = true;
				} else {

					// The reply is attached to the request's own log: RESPONSETIME becomes its
					// response time and the content becomes its response content.
					ifl.setResponseTime(DateUtil.formatStrToDate(responseTime));
					ifl.setResponseContent(formatXml(singleContent));

					if (StringUtils.isEmpty(content.getStringValue().trim())) {
						errorMSG += "RESPONSECONTENT is null" + "\r\n";
						hasError = true;
					}
					// The log is stored only when neither the head nor this content produced an
					// error.
					if (!hasError) {
						ifl.setStatus("RECEIVE");
						commonDao.store(ifl);
					}
				}
			} else {

				// An inbound request needs a non-blank CONTENT and a SENDTIME in addition to the
				// head fields.
				if (StringUtils.isEmpty(content.getStringValue().trim())) {
					errorMSG += "REQUESTCONTENT is null" + "\r\n";
					hasError = true;
				}
				if (StringUtils.isEmpty(sendTime)) {
					errorMSG += "sendTime is null" + "\r\n";
					hasError = true;
				}
				
				// Returns at the first failing CONTENT; earlier CONTENTs of the same message are
				// already stored.
				if(hasError) {
					return XMLUtils.genFailureResultHelper(errorMSG);
				}
				
				ifl.setFromSYS(fromSys);
				ifl.setRequest(sender);
				ifl.setToSYS(toSys);
				ifl.setResponse(reciever);
				ifl.setRequestTime(DateUtil.formatStrToDate(sendTime));
				ifl.setType(contentType);
				ifl.setFunction(function);
				ifl.setRequestContent(formatXml(singleContent));
				ifl.setStatus("RECEIVE");
				ifl.setFileName(fileName);
				ifl.setReference(reference);
				// LOG_ID is known to be non-empty here; Long.valueOf throws NumberFormatException
				// when it is not numeric.
				ifl.setLogID(Long.valueOf(logID));
				commonDao.store(ifl);
			}
			// On the reply path, errors return here before any task is created for this content.
			if (hasError) {
				return XMLUtils.genFailureResultHelper(errorMSG);
			}

			// One task is stored for each log that reached this point, on both paths.
			TmsTask task = new TmsTask(ifl);
			commonDao.store(task);
		}

		return XMLUtils.genSuccessResultHelper("SUCCESS");
	}

	public void newOrder(Order order) throws Exception {

	}

	/**
	 * 单一接口查询: an order waiting for the inventory check (UNCHECK) asks the warehouse system for
	 * the stock of its products and lots, and waits in CHECKING for the INVENTORY_RESULT.
	 */
	@Override
	public void queryInventory(Order order) {
		// Only UNCHECK orders are queried, so a repeated call for an order already in CHECKING
		// sends nothing.
		if (!"UNCHECK".equals(order.getStatus()))
			return;
		List<Long> ids = new ArrayList<Long>();
		ids.add(order.getId());
		// The status change is stored before the request is built, so the loop's pass in
		// queryInventory() does not pick this order up again.
		order.setStatus("CHECKING");
		commonDao.store(order);
		storeInventoryQuery(ids);
	}

	/**
	 * The loop's pass: every order still waiting for the inventory check is asked for in one query.
	 */
	@Override
	public void queryInventory() {
		List<Long> ids = commonDao.findByQuery("select o.id from Order o where o.status = :status",
				new String[] { "status" }, new Object[] { "UNCHECK" });
		// With no waiting order, no empty request is stored.
		if (ids.isEmpty())
			return;
		// Each order is moved to CHECKING individually before the single combined request is
		// stored.
		for (Long id : ids) {
			Order order = (Order) load(Order.class, id);
			order.setStatus("CHECKING");
			commonDao.store(order);
		}
		storeInventoryQuery(ids);
	}

	/**
	 * A QUERY_INVENTORY request with the products and lots of the orders, as an interface log with
	 * the task that batchSendLogs sends; its LOG_ID is its own id, so the reply finds it.
	 */
	private void storeInventoryQuery(List<Long> ids) {
		Document doc = DocumentHelper.createDocument();
		Element content = doc.addElement("XML").addElement("CONTENTLIST").addElement("CONTENT");
		// queryProductAndLot groups its rows, so two orders sharing customer, product and lot add
		// only one DETAIL.
		for (Object row : queryProductAndLot(ids)) {
			InterfaceOrder io = (InterfaceOrder) row;
			Element detail = content.addElement("DETAIL");
			detail.addElement("CUSTOMER").setText(formatString(io.getOrganizationCode()));
			detail.addElement("PRODUCT").setText(formatString(io.getProductCode()));
			detail.addElement("LOT").setText(formatString(io.getLot()));
		}
		InterfaceLog ifl = new InterfaceLog();
		ifl.setFromSYS(XMLUtils.getTMSCode());
		ifl.setRequest(XMLUtils.getTMSCode());
		ifl.setToSYS(XMLUtils.getWMSCode());
		ifl.setResponse(XMLUtils.getWMSCode());
		ifl.setRequestTime(new Date());
		ifl.setType("QUERY_INVENTORY");
		ifl.setFunction("REQUEST");
		ifl.setRequestContent(formatXml(doc));
		ifl.setStatus("READY");
		// The first store assigns the id; LOG_ID can only be set to it afterwards, which is why
		// the log is stored twice.
		commonDao.store(ifl);
		ifl.setLogID(ifl.getId());
		commonDao.store(ifl);
		commonDao.store(new TmsTask(ifl));
	}

	/**
	 * 库存结果: the INVENTORY_RESULT messages received and not yet handled are read into the
	 * CHECKING orders.
	 */
	@Override
	public void inventoryResult() {
		// Oldest first by id. Inbound messages keep their content in requestContent, which is what
		// is read below.
		List<InterfaceLog> logs = commonDao.findByQuery(
				"from InterfaceLog l where l.type = :type and l.status = :status order by l.id",
				new String[] { "type", "status" }, new Object[] { "INVENTORY_RESULT", "RECEIVE" });
		for (InterfaceLog ifl : logs) {
			try {
				// A failure in one log marks only that log ERROR with the exception message; the
				// loop continues with the next log.
				xmlManager.readInventoryResultXML(ifl.getRequestContent());
				ifl.setStatus("FINISH");
			} catch (Exception e) {
				ifl.setErrorLog(e.getMessage());
				ifl.setStatus("ERROR");
			}
			// The deal time is set on success and on failure alike.
			ifl.setDealTime(new Date());
			commonDao.store(ifl);
		}
	}

	/**
	 * Reads the reply content that receive attached to a request's log and takes OMS_CODE,
	 * CUSTOMER_CODE and RECEIVE_TIME from XML/CONTENTLIST/CONTENT/ORDER. A missing time or code,
	 * an unknown order or unparseable text all end with the log stored as ERROR. Otherwise the
	 * order's response time is set, the WMS_RECEIVING monitor time is recorded at that time, and
	 * the log becomes FINISH.
	 */
	@Override
	public void availableOrderReceived(InterfaceLog interfaceLog) {
		try{
		Document message = DocumentHelper.parseText(interfaceLog.getResponseContent().trim());
		Element root = message.getRootElement();
		Element xml = root.element("CONTENTLIST");
		Element content = xml.element("CONTENT");
		Element orderElement = content.element("ORDER");
		String orderCode = orderElement.elementText("OMS_CODE");
		String customerCode = orderElement.elementText("CUSTOMER_CODE");
		String receive_Time = orderElement.elementText("RECEIVE_TIME");
		if(XMLUtils.isEmpty(receive_Time)||XMLUtils.isEmpty(orderCode)){
			interfaceLog.setErrorLog("interfaceLog's RECEIVE_TIME is null");
			interfaceLog.setStatus("ERROR");
			commonDao.store(interfaceLog);
			return;} 
		// The order is matched on both its code and its consignor code through the named query
		// getOrderBy2Code.
		Order order = (Order) commonDao.findByNamedQueryUniqueResult("getOrderBy2Code", new String[]{"code","customerCode"}, new Object[]{orderCode,customerCode});
		if(order == null){
			interfaceLog.setErrorLog("interfaceLog's OMS_CODE-CUSTOMER_CODE can't find in stms");
			interfaceLog.setStatus("ERROR");
			commonDao.store(interfaceLog);
			return;
		}
		order.setResponseTime(DateUtil.formatStrToDate(receive_Time));
		// Uses the value just parsed into the order, so the monitor record and the order carry the
		// same time.
		legMonitorService.manualSetMonitorRecordTime(order, "WMS_RECEIVING", order.getResponseTime());
		interfaceLog.setStatus("FINISH");
		commonDao.store(interfaceLog);	
		} catch (DocumentException e) {
			if (logger.isDebugEnabled()) {
				logger.error("interfaceLog's responseContent can't parse to xml ",e);
				e.printStackTrace();
			}
			interfaceLog.setErrorLog("interfaceLog's responseContent can't parse to xml ");
			interfaceLog.setStatus("ERROR");
			commonDao.store(interfaceLog);
			
		}

	}

	/**
	 * Reads an inbound report's request content, where the fields sit under ORDER/HEAD with
	 * FINISH_TIME as the time. The matching order is only looked up to confirm it exists and is
	 * not changed. The log ends as FINISH when the order exists, and as ERROR otherwise.
	 */
	@Override
	public void receiveAndPutawayReport(InterfaceLog interfaceLog) {
		try{
			Document message = DocumentHelper.parseText(interfaceLog.getRequestContent().trim());
			Element root = message.getRootElement();
			Element xml = root.element("CONTENTLIST");
			Element content = xml.element("CONTENT");
			Element orderElement = content.element("ORDER");
			Element head = orderElement.element("HEAD");
			String orderCode = head.elementText("OMS_CODE");
			String customerCode = head.elementText("CUSTOMER_CODE");
			String receive_Time = head.elementText("FINISH_TIME");
			if(XMLUtils.isEmpty(receive_Time)||XMLUtils.isEmpty(orderCode)){
				interfaceLog.setErrorLog("interfaceLog's FINISH_TIME is null");
				interfaceLog.setStatus("ERROR");
				commonDao.store(interfaceLog);
				return;} 
			Order order = (Order) commonDao.findByNamedQueryUniqueResult("getOrderBy2Code",
					new String[]{"code","customerCode"}, new Object[]{orderCode,customerCode});
			if(order == null){
				interfaceLog.setErrorLog("interfaceLog's OMS_CODE-CUSTOMER_CODE can't find in stms");
				interfaceLog.setStatus("ERROR");
				commonDao.store(interfaceLog);
				return;
			}
			interfaceLog.setStatus("FINISH");
			commonDao.store(interfaceLog);	
			} catch (DocumentException e) {
				if (logger.isDebugEnabled()) {
					logger.error("interfaceLog's responseContent can't parse to xml ",e);
					e.printStackTrace();
				}
				interfaceLog.setErrorLog("interfaceLog's responseContent can't parse to xml ");
				interfaceLog.setStatus("ERROR");
				commonDao.store(interfaceLog);
				
			}
		
	}

	/**
	 * Follows the same steps and fields as receiveAndPutawayReport: ORDER/HEAD with OMS_CODE,
	 * CUSTOMER_CODE and FINISH_TIME. It only confirms that the order exists, then marks the log
	 * FINISH or ERROR.
	 */
	@Override
	public void pickingAndShippingReport(InterfaceLog interfaceLog) {
		try{
			Document message = DocumentHelper.parseText(interfaceLog.getRequestContent().trim());
			Element root = message.getRootElement();
			Element xml = root.element("CONTENTLIST");
			Element content = xml.element("CONTENT");
			Element orderElement = content.element("ORDER");
			Element head = orderElement.element("HEAD");
			String orderCode = head.elementText("OMS_CODE");
			String customerCode = head.elementText("CUSTOMER_CODE");
			String receive_Time = head.elementText("FINISH_TIME");
			if(XMLUtils.isEmpty(receive_Time)||XMLUtils.isEmpty(orderCode)){
				interfaceLog.setErrorLog("interfaceLog's FINISH_TIME is null");
				interfaceLog.setStatus("ERROR");
				commonDao.store(interfaceLog);
				return;} 
			Order order = (Order) commonDao.findByNamedQueryUniqueResult("getOrderBy2Code",
					new String[]{"code","customerCode"}, new Object[]{orderCode,customerCode});
			if(order == null){
				interfaceLog.setErrorLog("interfaceLog's OMS_CODE-CUSTOMER_CODE can't find in stms");
				interfaceLog.setStatus("ERROR");
				commonDao.store(interfaceLog);
				return;
			}
			interfaceLog.setStatus("FINISH");
			commonDao.store(interfaceLog);	
			} catch (DocumentException e) {
				if (logger.isDebugEnabled()) {
					logger.error("interfaceLog's responseContent can't parse to xml ",e);
					e.printStackTrace();
				}
				interfaceLog.setErrorLog("interfaceLog's responseContent can't parse to xml ");
				interfaceLog.setStatus("ERROR");
				commonDao.store(interfaceLog);
				
			}
		
	}

	/**
	 * 查询某产品和lot
	 * 
	 * @param ids
	 * @return
	 * 
	 */
	public List queryProductAndLot(List<Long> ids) {
		StringBuffer sb = new StringBuffer();

		sb
				.append(" select new com.dev.stms.server.model.interfaceLog.InterfaceOrder(orderDetail.product.customer.code,orderDetail.product.code,orderDetail.lot)");
		sb.append(" from OrderDetail orderDetail");
		sb.append(" left join orderDetail.product");
		sb.append(" where 1=1");
		StringBuffer str = new StringBuffer();
		str.append("(0");
		for (Long id : ids) {
			str.append("," + id);
		}
		sb.append(" and orderDetail.order.id in " + str.toString() + ")");
		sb
				.append(" group by orderDetail.product.customer.code,orderDetail.product.code,orderDetail.lot");

		List result = commonDao.findByQuery(sb.toString());
		return result;
	}

	/**
	 * Expands the order's legs and monitors from its execute plan first, then records
	 * ORDER_PROCESSING at the order's active time.
	 */
	@Override
	public void availableOrder(TmsTask task) {
		Order order = (Order) load(Order.class, task.getMessageId());
		
		legMonitorService.expandLegsAndMonitorByExecutePlan(order);
		
		legMonitorService.manualSetMonitorRecordTime(order,
				"ORDER_PROCESSING", order.getActiveTime());
	}

	/**
	 * Builds ORDER/HEAD/DETAILS for an order. Optional references such as locations, shipment type
	 * and contacts become empty text when absent, while the consignor and order type are
	 * dereferenced without a check. PLAN_ARRIVE_TIME is left without text when the order has no
	 * planned arrival.
	 */
	private Document getAvailableOrderXML(Order order) {

		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("XML");

		Element contentList = root.addElement("CONTENTLIST");
		Element content = contentList.addElement("CONTENT");

		Element orderElement = content.addElement("ORDER");

		Element header = orderElement.addElement("HEAD");
		Element details = orderElement.addElement("DETAILS");

		Element customerCode = header.addElement("CUSTOMER_CODE");
		Element orderTypeCode = header.addElement("ORDERTYPE");
		Element code = header.addElement("CODE");
		Element relatebillcode1 = header.addElement("RELATEBILL1");
		Element fromLocationCode = header.addElement("FROMLOCATION");
		Element toLocationCode = header.addElement("TOLOCATION");
		Element shipmentType = header.addElement("SHIPMENT_TYPE");
		Element shipmentMethod = header.addElement("SHIPMENT_METHOD");
		Element planArriveTime = header.addElement("PLAN_ARRIVE_TIME");
		Element createTime = header.addElement("ORDERDATE");

		Element fromCode = header.addElement("FROM_CODE");
		Element fromName = header.addElement("FROM_NAME");
		Element fromContact = header.addElement("FROM_LINKMAN");
		Element fromPhone = header.addElement("FROM_PHONE");
		Element fromFax = header.addElement("FROM_FAX");
		Element fromEmail = header.addElement("FROM_EMAIL");
		Element fromAddress = header.addElement("FROM_ADDRESS");
		Element fromPostcode = header.addElement("FROM_POSTCODE");

		Element toCode = header.addElement("TO_CODE");
		Element toName = header.addElement("TO_NAME");
		Element toContact = header.addElement("TO_LINKMAN");
		Element toPhone = header.addElement("TO_PHONE");
		Element toFax = header.addElement("TO_FAX");
		Element toEmail = header.addElement("TO_EMAIL");
		Element toAddress = header.addElement("TO_ADDRESS");
		Element toPostcode = header.addElement("TO_POSTCODE");

		Element priority = header.addElement("PRIORITY");
		Element description = header.addElement("DESCRIPTION");

		customerCode.setText(formatString(order.getConsignor().getCode()));
		orderTypeCode.setText(formatString(order.getOrderType().getCode()));
		code.setText(formatString(order.getCode()));
		relatebillcode1.setText(formatString(order.getRelateBill1()));
		if (order.getFromLocation() != null) {
			fromLocationCode.setText(formatString(order.getFromLocation()
					.getCode()));
		} else {
			fromLocationCode.setText("");
		}
		if (order.getShipmentType() != null) {
			shipmentType.setText(formatString(order.getShipmentType().getCode()));
		} else {
			shipmentType.setText("");
		}

		if (order.getPlanArriveTime() != null) {
			planArriveTime.setText(DateUtil.formatDateToStr(order
					.getPlanArriveTime()));
		}

		createTime.setText(DateUtil.formatDateToStr(order.getCreateTime()));

		shipmentMethod.setText(formatString(order.getShipmentMethod()));

		if (order.getToLocation() != null) {
			toLocationCode.setText(formatString(order.getToLocation().getCode()));
		} else {
			toLocationCode.setText("");
		}

		fromCode.setText(order.getFromReceiver() == null ? "" : order
				.getFromReceiver().getCode()
				+ "");
		fromName.setText(formatString(order.getFromName()));

		if (order.getFromContact() != null) {
			fromContact.setText(formatString(order.getFromContact()
					.getLinkman()));
			fromPhone.setText(formatString(order.getFromContact().getPhone()));
			fromFax.setText(formatString(order.getFromContact().getFax()));
			fromEmail.setText(formatString(order.getFromContact().getEmail()));
			fromAddress
					.setText(formatString(order.getFromContact().getAddress()));
			fromPostcode.setText(formatString(order.getFromContact()
					.getPostcode()));
		} else {
			fromContact.setText("");
			fromPhone.setText("");
			fromFax.setText("");
			fromEmail.setText("");
			fromAddress.setText("");
			fromPostcode.setText("");
		}

		toCode.setText(order.getToReceiver() == null ? "" : order
				.getToReceiver().getCode()
				+ "");
		toName.setText(formatString(order.getToName()));

		if (order.getToContact() != null) {
			toContact.setText(formatString(order.getToContact().getLinkman()));
			toPhone.setText(formatString(order.getToContact().getPhone()));
			toFax.setText(formatString(order.getToContact().getFax()));
			toEmail.setText(formatString(order.getToContact().getEmail()));
			toAddress.setText(formatString(order.getToContact().getAddress()));
			toPostcode.setText(formatString(order.getToContact().getPostcode()));
		} else {
			toContact.setText("");
			toPhone.setText("");
			toFax.setText("");
			toEmail.setText("");
			toAddress.setText("");
			toPostcode.setText("");
		}

		description.setText(formatString(order.getDescription()));

		priority.setText(formatString(order.getPriority()));

		// One DETAIL per order line, holding its line number, product, lot, quantity and unit
		// name.
		for (OrderDetail od : order.getDetails()) {
			Element detail = details.addElement("DETAIL");
			Element lineNo = detail.addElement("LINE");
			Element productCode = detail.addElement("PRODUCT");
			Element lot = detail.addElement("LOT");
			Element quantity = detail.addElement("QUANTITY");
			Element unit = detail.addElement("UNIT");

			lineNo.setText(formatString(od.getLineNo().toString()));
			productCode.setText(formatString(od.getProduct().getCode()));
			lot.setText(formatString(od.getLot()));
			// The unit name depends on which unit the line uses: a line whose unit equals the
			// package's mu code shows the mu name, and any other unit shows the case name.
			if (od.getUnit().equals(od.getProduct().getPackageUnit().getMuCode())) {
				unit.setText(od.getProduct().getPackageUnit().getMuName());
			} else {
				unit.setText(od.getProduct().getPackageUnit().getCaseName());
			}
			quantity.setText(formatString(od.getIntQuantity() + ""));
		}

		return doc;
	}

	/**
	 * Null and "" both become ""; other text is trimmed, so "  A1 " gives "A1" and "   " gives "".
	 */
	private String formatString(String str) {
		if (StringUtils.isEmpty(str)) {
			return "";
		}

		return str.trim();
	}

	/**
	 * Serialises pretty-printed with a UTF-8 declaration; on IOException the trace is printed and
	 * whatever was written so far is returned.
	 */
	private String formatXml(Document doc) {
		StringWriter writer = new StringWriter();
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding("UTF-8");
		XMLWriter xmlWriter = new XMLWriter(writer, format);
		try {
			xmlWriter.write(doc);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return writer.toString();
	}

	/**
	 * The server's reply "1" is the only success. A REQUEST then waits in SEND for the reply that
	 * receive attaches, and any other type is done as FINISH. Any other reply text, or any
	 * exception, is stored as the error with status ERROR. The deal time is set and the log stored
	 * in every case, and the method returns true only on "1".
	 */
	@Override
	public boolean send(InterfaceLog log, String type) {
		boolean successToConnectServer = false;
		try {
			String response = connectionHelper.sendMessage(buildXML(log, type));

			if (!"1".equals(response)) {
				log.setErrorLog(response);
				log.setStatus("ERROR");
			} else {
				if ("REQUEST".equals(type)) {
					log.setStatus("SEND");
				} else {
					log.setStatus("FINISH");
				}

				successToConnectServer = true;
			}

		} catch (ServerUnreachableException e) {
			log.setErrorLog(e.getMessage());
			log.setStatus("ERROR");
		} catch (Exception e) {
			log.setErrorLog(e.getMessage());
			log.setStatus("ERROR");
		}

		log.setDealTime(new Date());
		commonDao.store(log);
		return successToConnectServer;
	}

	/**
	 * Writes the envelope that receive reads: MESSAGEHEAD with the routing fields and
	 * MESSAGEDETAIL holding the content inside CDATA. Null FROM, SENDER, TO and RECIEVER become
	 * empty text, while type, function, reference and LOG_ID are concatenated as they are, so a
	 * null one appears as the text "null". SENDTIME is the moment of sending, not the log's
	 * request time.
	 */
	protected String buildXML(InterfaceLog log, String type) {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		xml += "<XML>\r\n";
		xml += "<MESSAGEHEAD>\r\n";
		xml += "  <FROM>" + (log.getFromSYS() == null ? "" : log.getFromSYS())
				+ "</FROM>" + "\r\n";
		xml += "  <SENDER>" + (log.getRequest() == null ? "" : log.getRequest())
				+ "</SENDER>" + "\r\n";
		xml += "  <TO>" + (log.getToSYS() == null ? "" : log.getToSYS())
				+ "</TO>" + "\r\n";
		xml += "  <RECIEVER>"
				+ (log.getResponse() == null ? "" : log.getResponse())
				+ "</RECIEVER>" + "\r\n";
		xml += "  <FILETYPE>XML</FILETYPE> \r\n";
		xml += "  <CONTENTTYPE>" + log.getType() + "</CONTENTTYPE>" + "\r\n";
		xml += "  <FILEFUNCTION>" + log.getFunction() + "</FILEFUNCTION>"
				+ "\r\n";
		xml += "  <SENDTIME>" + DateUtil.formatDateToStr(new Date())
				+ "</SENDTIME>" + "\r\n";
		xml += "  <ISBASE64>FALSE</ISBASE64>\r\n";
		xml += "  <FILENAME>" + "</FILENAME>\r\n";
		xml += "  <REFERENCE>" + log.getReference() + "</REFERENCE>\r\n";
		xml += "  <LOG_ID>" + log.getLogID() + "</LOG_ID>\r\n";
		xml += "</MESSAGEHEAD>\r\n";
		xml += "<MESSAGEDETAIL> \r\n";
		xml += "<![CDATA[\r\n";
		// type decides which side of the log travels: REQUEST sends the request content, and any
		// other value sends the response content.
		if ("REQUEST".equals(type)) {
			xml += log.getRequestContent();
		} else {
			xml += log.getResponseContent();
		}
		xml += "]]>\r\n";
		xml += "</MESSAGEDETAIL> \r\n";
		xml += "</XML>";

		return xml;
	}

	/**
	 * Returns the READY tasks of the given types in the order the query yields them, cut off after
	 * TIMES_PER entries.
	 */
	@Override
	@SuppressWarnings( { "unchecked", "unused" })
	public List<TmsTask> getTasksByConditions(List<String> types) {
		List<TmsTask> tasks = commonDao.findByQuery(
						"from TmsTask task where task.type in (:types) and task.status = :status",
						new String[] { "types", "status" },
						new Object[] { types, "READY" });

		List<TmsTask> todo = new ArrayList<TmsTask>();
		int i = 0;
		for (TmsTask task : tasks) {
			todo.add(task);
			i++;

			if (i >= TIMES_PER) {
				break;
			}
		}

		return todo;
	}

	@Override
	public void activeShipment(TmsTask task) {
		// Records DISPATCHING at the current time, not at a time stored on the shipment.
		Shipment shipment = (Shipment) load(Shipment.class, task.getMessageId());
		legMonitorService.manualSetMonitorRecordTime(shipment, "DISPATCHING", new Date());
	}

	/**
	 * 查询调度单对应的订单
	 * 
	 * @param shipmentId
	 * @return
	 * 
	 */

	private List queryShipmentOrder(Long shipmentId) {
		StringBuffer sb = new StringBuffer();
		sb.append(" select distinct legs.order");

		sb.append(" from Legs legs");
		sb.append(" left join legs.order");
		sb.append(" where 1=1");
		sb.append(" and legs.shipment.id = " + shipmentId);

		List result = commonDao.findByQuery(sb.toString());
		return result;

	}

	/**
	 * Builds a HEADER with the shipment's code, carrier, license and driver, and one DETAIL per
	 * order with its id, code and consignor code. Product, lot and the extend fields are always
	 * empty. SEQ is the sort index of whichever leg the order's leg collection returns first. The
	 * shipment's carrier must be present.
	 */
	private Document shipmentXml(Shipment shipment,List<Order> result) {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("XML");

		Element contentList = root.addElement("CONTENTLIST");
		Element content = contentList.addElement("CONTENT");

		Element header = content.addElement("HEADER");

		Element shipmentCode = header.addElement("SHIPMENT_CODE");
		Element carrier = header.addElement("CARRIER");
		Element license = header.addElement("LICENSE");
		Element driverName = header.addElement("DRIVER_NAME");
		Element extendField1 = header.addElement("EXTEND_FIELD1");
		Element extendField2 = header.addElement("EXTEND_FIELD2");
		Element extendField3 = header.addElement("EXTEND_FIELD3");

		shipmentCode.setText(formatString(shipment.getCode()));
		carrier.setText(formatString(shipment.getCarrier().getCode()));
		if(!StringUtils.isBlank(shipment.getLicense())){
			license.setText(formatString(shipment.getLicense()));
		}else{
			license.setText("");
		}
		driverName.setText(formatString(shipment.getDriverName()));

		extendField1.setText("");
		extendField2.setText("");
		extendField3.setText("");

		for (Order o : result) {
			Element detail = content.addElement("DETAIL");
			Element orderId = detail.addElement("ID");
			Element orderCode = detail.addElement("CODE");
			Element consignorCode = detail.addElement("CONSIGNOR_ID");
			Element productCode = detail.addElement("PRODUCT_ID");
			Element lot = detail.addElement("LOT");
			Element seq = detail.addElement("SEQ");
			Element ef1 = detail.addElement("EXTEND_FIELD1");
			Element ef2 = detail.addElement("EXTEND_FIELD2");
			Element ef3 = detail.addElement("EXTEND_FIELD3");
			if (o != null) {
				orderId.setText(o.getId()+"");
				orderCode.setText(formatString(o.getCode()));

				if(o.getConsignor() != null){
					consignorCode.setText(formatString(o.getConsignor().getCode()));	
				}else{
					consignorCode.setText("");
				}
				productCode.setText("");
				lot.setText("");
			} else {
				orderId.setText("");
				orderCode.setText("");
				consignorCode.setText("");
				productCode.setText("");
				lot.setText("");
			}
			seq.setText(((Legs)o.getOrderLegs().iterator().next()).getSortIndex()+"");

			ef1.setText("");
			ef2.setText("");
			ef3.setText("");
		}

		return doc;
	}

	@Override
	public void inactiveShipment(TmsTask task) {
		// Only a missing shipment has an effect: the task object is marked FAIL, and storing that
		// status is left to the caller.
		Shipment shipment = (Shipment) load(Shipment.class, task.getMessageId());
		if (shipment == null) {
			task.setStatus("FAIL");
			return;
		}
	}

	@Override
	public void dispatchFinish(TmsTask task) {
		// Records CARRIER_DISPATCHING at the shipment's dispatch time.
		Shipment shipment = (Shipment) load(Shipment.class, task.getMessageId());

		legMonitorService.manualSetMonitorRecordTime(shipment,
				"CARRIER_DISPATCHING", shipment
						.getDispatchTime());
	}

	@Override
	public void inWareHoseFinish(TmsTask task) {
		// Records VEHICLE_IN at the time the shipment arrived at the warehouse.
		Shipment shipment = (Shipment) load(Shipment.class, task.getMessageId());

		legMonitorService.manualSetMonitorRecordTime(shipment,
				"VEHICLE_IN", shipment
						.getArriveWHTime());
	}

	@Override
	public void outWareHouseFinish(TmsTask task) {
		// Records VEHICLE_OUT at the time the shipment left the warehouse.
		Shipment shipment = (Shipment) load(Shipment.class, task.getMessageId());

		legMonitorService.manualSetMonitorRecordTime(shipment,
				"VEHICLE_OUT", shipment
						.getLeaveWHTime());
	}

	@Override
	public void departFinish(TmsTask task) {
		Shipment shipment = (Shipment) load(Shipment.class, task.getMessageId());
		
		// SHIPPING is recorded at the shipment's leave time before the transport monitors are
		// updated.
		legMonitorService.manualSetMonitorRecordTime(shipment, "SHIPPING", shipment.getLeaveTime());
		legMonitorService.transportUpdateMonitors(shipment);
	}

	@Override
	public void arriveFinish(TmsTask task) {
		// Records ARRIVED at the shipment's arrival time.
		Shipment shipment = (Shipment) load(Shipment.class, task.getMessageId());
		
		legMonitorService.manualSetMonitorRecordTime(shipment, "ARRIVED", shipment.getArriveTime());
	}

	@Override
	public void unavailableOrder(TmsTask task) {
		Order order = (Order) load(Order.class, task.getMessageId());
		
		// The monitor status is set on the loaded order before the leg monitor service clears its
		// data.
		order.setMonitorStatus("6NU");
		legMonitorService.unAvailableOrderClearData(order);
	}

	/**
	 * Matches rates on the contract's id, the unit and the route fee id only.
	 */
	@SuppressWarnings( { "unchecked", "unused" })
	public List<ContractRate> getContractRate(String code,
			String relatebill3,String unit,Long routeId, Contract contract) {
		List<ContractRate> rates = commonDao.findByQuery(
						"from ContractRate c where c.contract.id=:id and unit=:unit and c.routeFee.id=:rfId",
						new String[] { "id", "unit", "rfId"},
						new Object[] { contract.getId(), unit,routeId});
		return rates;
	}

	/**
	 * Prices the day's weight-based orders as groups. Orders shipped today whose unit is WEIGHT
	 * and whose consignor bills by DAY_SHIPMEN are grouped by consignor, route fee, contractor and
	 * fee address. Each group's total weight is priced once per matching contract rate, and a fee
	 * is then created on every order of the group. When a group has no contract, or a contract has
	 * no rate, each order gets a fee record carrying the reason instead. One operation history
	 * entry per group records the outcome.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void autoShipmentOrderFee() {
		// Today's date as text, compared with each order's shipment date formatted as yyyy-mm-dd
		// in the queries.
		String operatorDate = DateUtil.formatDateYMDToStr(new Date());
		
		List<Object[]> objects = commonDao.findByQuery(
				"select nvl(sum(o.weight),0),o.consignor.id,o.routeFee.id,o.contractor.id,o.feeAddress from Order o where o.unit=:unit and o.consignor.feeUnit=:feeUnit and to_char(o.shipmentDate,'yyyy-mm-dd')=:operatorDate group by o.consignor.id,o.routeFee.id,o.contractor.id,o.feeAddress",
				new String[] { "unit", "feeUnit", "operatorDate" },
				new Object[] { "WEIGHT", "DAY_SHIPMEN", operatorDate });
	
		for(Object[] obj:objects){
			// nvl in the query turns an empty sum into 0, so the cast sees a number for every
			// group.
			double weight = (Double) obj[0];
			Long orgId = obj[1] == null ? null : (Long) obj[1];
			Long routeId = obj[2] == null ? null : (Long) obj[2];
			Long platId = obj[3] == null ? null : (Long) obj[3];
            // Contracts are those whose balance organisation is the group's consignor and whose
            // platform is the group's contractor.
            List<Contract> contracts = commonDao.findByQuery("from Contract c where c.balance.id=:id and c.platForm.id=:pid", new String[]{"id","pid"},new Object[]{orgId,platId});
            // The orders of this group alone, its fee address included.
            List<Order> os = commonDao.findByQuery("from Order o where o.unit=:unit and o.consignor.feeUnit=:feeUnit and o.routeFee.id=:routeId and  to_char(o.shipmentDate,'yyyy-mm-dd')=:operatorDate and o.consignor.id=:orgId and o.contractor.id=:platId and (o.feeAddress=:feeAddress or o.feeAddress is null and :feeAddress is null)",
    				new String[] { "unit", "feeUnit", "operatorDate","orgId","platId","routeId","feeAddress" },
    				new Object[] { "WEIGHT", "DAY_SHIPMEN", operatorDate,orgId,platId,routeId,obj[4]});
	
            // Collects the RelateBill3 of every order handled in this group; an order priced by
            // two rates is listed twice, so two orders and two rates give four entries.
            String relateBill3 = "";
			RouteFee rf = (RouteFee) commonDao.get(RouteFee.class, routeId);
			Organization org = (Organization) commonDao.get(Organization.class, orgId);
			String message = "";
			// Each contract is tried on its own, so a group with two contracts can create fees
			// from both.
			if(contracts.size()>=1){
				for(Contract c:contracts){
					List<ContractRate> rates = getContractRate(orgId+"",org.getShortName(),"WEIGHT",routeId,c);

					for(ContractRate rate:rates){
						// The price comes from the group's total weight, not the order's: orders
						// of 100, 200 and 300 are priced at 600, then each fee below uses its own
						// order's weight.
						Double price = feeManager.getContractRatePrice(rate, weight);
						
						for(Order order:os){
							relateBill3+=order.getRelateBill3()+";";
							// The bill fee is refreshed after each fee, so the order's totals
							// include the fee just created.
							feeManager.createContractFee(order.getCode(), order.getId(), "ORDER", order, rate, price, order.getWeight(), "RECEIVE", false,rate.getFeeType());
							feeManager.refreshBillFee(order.getId(), "ORDER", true);
						}
					}
					// A contract with no matching rate gives each order a fee record naming that
					// contract's code and the reason.
					if(rates.size()<=0){
						for(Order order:os){
							relateBill3+=order.getRelateBill3()+";";
							message = "找不到符合条件的零担费率";
							feeManager.createContractOrderFee(order, c.getCode()+message);
						}
					}
				}
			}else{
				// Without any contract, each order's record carries its own RelateBill3 and the
				// reason.
				for(Order order:os){
					relateBill3+=order.getRelateBill3()+";";
					message = "找不到符合条件的合同";
					feeManager.createContractOrderFee(order, order.getRelateBill3()+message);
				}
			}
			// message keeps the last reason set in this group, or stays empty when every contract
			// had a rate.
			OperationHis his =(OperationHis) EntityFactory.getEntity(OperationHis.class);
			his.setSourceType("每晚自动计费");
			his.setSourceNo(org.getShortName());
			his.setSourceId(orgId);
			his.setDetailId(routeId);
			his.setDetailNo(rf.getName());
			his.setRemark(relateBill3+"合并计费,重量:"+weight+";"+message);
			his.setUpdateTime(new Date());
			his.setUserName("system");
			his.setExtendStr1("TMS");
			his.setWarehouseId(platId);
			commonDao.store(his);
		}	
	}

	@Override
	public void activeToAsn(Order order) {
		// The receiving notice takes its bill type from the first BillType mapped to the order
		// type and its warehouse from the first Warehouse mapped to the contractor; get(0) throws
		// IndexOutOfBoundsException when either list is empty.
		ASN asn = (ASN)EntityFactory.getEntity(ASN.class);
		List<BillType> billType = commonDao.findByQuery("from BillType b where b.tmsId=:tmsId",new String[]{"tmsId"},new Object[]{order.getOrderType().getId()});
		
		asn.setCompany(getStructureByTmsID(order.getConsignor().getId()));
		asn.setBillType(billType.get(0));
		asn.setFromName(order.getFromName());
		asn.setOrderDate(order.getOrderDate());
		asn.setEstimateDate(order.getPlanArriveTime());
		asn.setStatus("OPEN");
		asn.setSourceId(order.getId());
		asn.setSourceNo(order.getCode());
		List<Warehouse> warehouse = commonDao.findByQuery("from Warehouse w where\tw.tmsId=:tmsId",new String[]{"tmsId"},new Object[]{order.getContractor().getId()});
		asn.setWarehouse(warehouse.get(0));
		// A new notice has no dock, so the first RECEIVE location of the warehouse is used, and a
		// warehouse without one raises BusinessException.
		if(asn.getDock()==null||asn.getDock().getId()==0){
			List<Location> loc = commonDao.findByQuery("from Location l where l.type='RECEIVE' and l.warehouse.id ="+asn.getWarehouse().getId());
			if(loc.size()>0) {
				asn.setDock(loc.get(0));
			}else{
				throw new BusinessException("loc.add.Error");
			}
		}else{
			asn.setDock((Location)load(Location.class, asn.getDock().getId()));
		}
		
		// The code is generated from the bill type's code after the dock is settled, so a missing
		// dock leaves no code generated.
		if(billType!=null)
			asn.setCode(codeManager.generateCode(billType.get(0).getCode()));
		commonDao.store(asn);
	}

	@Override
	public void activeToPickTicket(Order order) {
		// Exactly one warehouse mapped to the contractor is expected; when there is none, a
		// BusinessException stops the pick ticket from being created.
		Warehouse warehouse = (Warehouse) commonDao.findByQueryUniqueResult(
				"from Warehouse w where w.tmsId =:tmsId ", new String[] { "tmsId" },
				new Object[] { order.getContractor().getId()});
		if(warehouse==null){
			throw new BusinessException("该配送中心下没有匹配的仓库");
		}
		PickTicket pickTicket = (PickTicket)EntityFactory.getEntity(PickTicket.class);
		pickTicket.setWarehouse(warehouse);
		pickTicket.setSourceId(order.getId());
		pickTicket.setSourceNo(order.getCode());
		pickTicket.setCompany(getStructureByTmsID(order.getConsignor().getId()));
		pickTicket.setOrderDate(order.getOrderDate());
		List<BillType> billType = commonDao.findByQuery("from BillType b where b.tmsId=:tmsId",new String[]{"tmsId"},new Object[]{order.getOrderType().getId()});
		if (billType==null)
			pickTicket.setBillType(null);
		else
			pickTicket.setBillType(billType.get(0));
		// The first SHIP location of the warehouse becomes the dock, and a warehouse without one
		// raises BusinessException.
		if (pickTicket.getDock()==null||pickTicket.getDock().getId() == 0){
			List<Location> loc = commonDao.findByQuery("from Location l where l.type='SHIP' and l.warehouse.id ="+warehouse.getId());
			if(loc.size()>0) {
				pickTicket.setDock(loc.get(0));
			}else{
				throw new BusinessException("loc.add.Error");
			}
		}else{
			pickTicket.setDock((Location)load(Location.class, pickTicket.getDock().getId()));
		}
		if(billType!=null)
			pickTicket.setCode(codeManager.generateCode(billType.get(0).getCode()));
		pickTicket.setRequireArriveDate(order.getPlanArriveTime());
		pickTicket.setIntendShipDate(order.getPlanLeaveTime());
		// The pick ticket's second related bill takes the order's first related bill.
		pickTicket.setRelatedBill2(order.getRelateBill1());
		pickTicket.setBeQukOut(true);
		// The order's priority text is read as an integer, so "3" gives 3 and a non-numeric value
		// throws NumberFormatException.
		String priority = order.getPriority();
		if(!StringUtils.isEmpty(priority))
		 pickTicket.setPriority(Integer.parseInt(priority));
		pickTicket.setShipmentMethod(order.getShipmentMethod());
		pickTicket.setShipToName(order.getToName());
		Address address = null;
		pickTicket.setDescription(order.getDescription());
		pickTicket.setStatus("OPEN");
		commonDao.store(pickTicket);
		
	}

	/**
	 * Finds the Structure whose tmsId equals the given id; callers pass the consignor's id to fill
	 * the document's company.
	 */
	private Structure getStructureByTmsID(Long id) {
		Structure structure = (Structure) commonDao.findByQueryUniqueResult("FROM Structure s WHERE s.tmsId = :tmsId ", 
				new String[] { "tmsId" }, new Object[] { id });
		return structure;
	}
}
