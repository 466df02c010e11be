/*
 * Logs a report print as an OperationHis entry, raises the print counters of the printed records,
 * and returns the report URL held in the "reportPrintURL" global parameter. The history is stored
 * once with the user and warehouse before the parameter is read. If the parameter exists, a branch
 * chosen by objectType processes each id and builds a semicolon-joined detail list, then the
 * history is stored again with those details. Without the parameter, only the first history save
 * happens and an empty URL is returned.
 */
package com.dev.stms.server.service.order.pojo;

import com.dev.energy.server.config.globalparam.GlobalParam;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.model.exception.OperationHis;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.fee.ApplyBill;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.WwPrintLegsView;
import com.dev.stms.server.model.shipment.WwPrintOrderView;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.service.order.ReportPrintManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DefaultReportPrintManager extends DefaultBaseManager implements
		ReportPrintManager {
	protected final OrderManager orderManager;
	protected final TmsOperationHisManager operationHisManager;

	public DefaultReportPrintManager(OrderManager orderManager, TmsOperationHisManager operationHisManager) {
		this.orderManager = orderManager;
		this.operationHisManager = operationHisManager;
	}

	/**
	 * objectId is a comma-separated id list. For example, "12,15" with object type Order processes
	 * two orders, and detailNo becomes "A;B;", where A and B are their relateBill3 values.
	 */
	public String recordPrintTimes(String objectType, String objectId, String userIdStr, String platIdStr, String raqName, String actionName) {		
		
		// The empty string is returned when no "reportPrintURL" parameter exists.
		String url = "";
		
		OperationHis his = (OperationHis) EntityFactory.getEntity(OperationHis.class);
		his.setSourceType(actionName);
		his.setActionName("打印");
		his.setSourceNo(raqName);
		his.setRemark(objectId);
		his.setUpdateTime(new Date());
		
		Long userId = null;
		// A null or empty user id leaves the user fields unset, and userId stays null for the
		// later availableAndPrintOrder call.
		if(userIdStr != null && !userIdStr.equals("")){
			userId = Long.parseLong(userIdStr);			
			User u = (User) commonDao.get(User.class, userId);
			his.setUserName(u.getName());
			his.setUserID(userId);
			
		}
		
		Long warehouseId = null;
		// This warehouse comes from platIdStr. Branches that read orders replace it with a
		// contractor id.
		if(platIdStr != null && !platIdStr.equals("")){
			warehouseId = Long.parseLong(platIdStr);
			his.setWarehouseId(warehouseId);
		}			
		
		// The first store saves the history even if no URL parameter is configured.
		commonDao.store(his);
		
		String detailNo = "";
		String extendStr1 = "";
		@SuppressWarnings("unchecked")
		List<GlobalParam> params = commonDao.findByQuery("from GlobalParam g where g.paramId=:paramId", new String[] {"paramId"}, new Object[] {"reportPrintURL"});

		// Only the first matching parameter is used.
		if (params.size() > 0) {
			GlobalParam param = params.get(0);
			url = param.getValue();
			

			// Order and MultiOrder raise orderPrint on each order, then pass all collected ids and
			// the user id to availableAndPrintOrder in one call after the loop.
			if (objectType.equals(Order.class.getSimpleName())) {
				String[] strs = objectId.split(",");
				List<Long> ids = new ArrayList<Long>();
				extendStr1 = "TMS";
				for (String str : strs) {
					Long id = Long.parseLong(str);
					
					Order order = (Order) commonDao.load(Order.class,id);
					order.setOrderPrint(order.getOrderPrint()+1);
					commonDao.store(order);	
					detailNo += order.getRelateBill3() + ";";
					
					
					ids.add(id);
					// The value is overwritten on every pass, so the last order's contractor id
					// becomes the history's warehouse.
					warehouseId = order.getContractor().getId();
					
				}
				orderManager.availableAndPrintOrder(ids, userId);
			} else if(objectType.equals("MultiOrder")){
				
				String[] strs = objectId.split(",");
				List<Long> ids = new ArrayList<Long>();
				extendStr1 = "TMS";
				for (String str : strs) {
					Long id = Long.parseLong(str);
					
					Order order = (Order) commonDao.load(Order.class,id);
					order.setOrderPrint(order.getOrderPrint()+1);
					commonDao.store(order);							
					detailNo += order.getRelateBill3() + ";";
					
					
					ids.add(id);
					warehouseId = order.getContractor().getId();
					
				}
				orderManager.availableAndPrintOrder(ids, userId);			
				
			} else if (objectType.equals("ScenceOrder")) {
				// ScenceOrder raises shipmentPrint instead and makes no orderManager call.
				String[] strs = objectId.split(",");
				extendStr1 = "TMS";
				for (String str : strs) {
					Long id = Long.parseLong(str);
					
					Order order = (Order) commonDao.load(Order.class,id);
					order.setShipmentPrint(order.getShipmentPrint()+1);	
					commonDao.store(order);
					detailNo += order.getRelateBill3() + ";";
					
					warehouseId = order.getContractor().getId();
				}
			} else if (objectType.equals("Shipment")) {
				// Each id is a WwPrintLegsView. On its order, only legs that have a shipment whose
				// carrier matches the view's carrier get printCount raised by one.
				String[] strs = objectId.split(",");
				extendStr1 = "TMS";
				for (String str : strs) {
					Long id = Long.parseLong(str);
					
					WwPrintLegsView leg = (WwPrintLegsView) commonDao.load(WwPrintLegsView.class,id);
					Order order= (Order) commonDao.load(Order.class,leg.getOhId());
					detailNo += order.getRelateBill3() + ";";
					for(Legs l: order.getOrderLegs()){
						if(l.getShipment() != null && l.getShipment().getCarrier().getId().equals(leg.getTsCarrierId())){
							l.setPrintCount(l.getPrintCount()+1);							
							commonDao.store(l);
						}
					}
					warehouseId = order.getContractor().getId();
					
				}
			}else if (objectType.equals("wwShipment")) {
				String[] strs = objectId.split(",");
				extendStr1 = "TMS";
				for (String str : strs) {
					Long id = Long.parseLong(str);
					WwPrintOrderView orders = (WwPrintOrderView) commonDao.load(WwPrintOrderView.class, id);
					// A wwShipment view holds comma-separated order ids, and each is handled with
					// the same carrier match as the Shipment case.
					for(String orderId : orders.getOhIds().split(",")){
						Order order= (Order) commonDao.load(Order.class, Long.parseLong(orderId));
						detailNo += order.getRelateBill3() + ";";						
						warehouseId = order.getContractor().getId();
						for(Legs l: order.getOrderLegs()){
							if(l.getShipment() != null && l.getShipment().getCarrier().getId().equals(orders.getTsCarrierId())){
								l.setPrintCount(l.getPrintCount()+1);							
								commonDao.store(l);
							}
						}
					}
					
				}
			}			// 结算申请单打印以及明细单打印
			else if (objectType.equals("kpmxd")) {
				System.out.println("join ...");
				// kpmxd raises printMx on each ApplyBill, while kpsqd raises print. Both add the
				// apply code to detailNo and keep the warehouse from platIdStr.
				String[] strs = objectId.split(",");
				extendStr1 = "TMS";
				for (String str : strs) {					
					Long id = Long.parseLong(str);

					ApplyBill ab = (ApplyBill) commonDao.load(ApplyBill.class,id);
					ab.setPrintMx(ab.getPrintMx() + 1);
					commonDao.store(ab);
					detailNo += ab.getApplyCode() + ";";
				}
				
			} else if (objectType.equals("kpsqd")) {
				String[] strs = objectId.split(",");
				extendStr1 = "TMS";
				for (String str : strs) {					
					Long id = Long.parseLong(str);
					ApplyBill ab = (ApplyBill) commonDao.load(ApplyBill.class,id);
					ab.setPrint(ab.getPrint()+1);
					commonDao.store(ab);
					detailNo += ab.getApplyCode() + ";";
				}
			}

			// For an objectType matching no branch, detailNo and extendStr1 stay empty, yet the
			// history is still stored again.
			his.setDetailNo(detailNo);
			his.setWarehouseId(warehouseId);
			his.setExtendStr1(extendStr1);
			
			commonDao.store(his);
		}

		return url;
	}
}
