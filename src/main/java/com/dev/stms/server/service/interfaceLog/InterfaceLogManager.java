/*
 * Declares handling of interface messages. receive takes an XML string and returns a string, and
 * send reports its outcome as a boolean. The remaining methods act on an Order, a TmsTask or an
 * InterfaceLog, or take no argument.
 */
package com.dev.stms.server.service.interfaceLog;

import com.dev.stms.server.model.interfaceLog.InterfaceLog;
import com.dev.stms.server.model.message.TmsTask;
import com.dev.stms.server.model.order.Order;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * With readOnly false at type level, methods lacking their own annotation, such as
 * unavailableOrder and the stage-finish calls, also run read-write, so every method here gets the
 * same transaction settings.
 */
@Transactional(readOnly = false)
public interface InterfaceLogManager {

	List<TmsTask> getTasksByConditions(List<String> conditions);

	@Transactional
	public String receive(String xml);

	@Transactional
	public boolean send(InterfaceLog interfaceLog, String customerCode);

	public void queryInventory(Order order);

	@Transactional
	public void queryInventory();

	@Transactional
	public void inventoryResult();

	@Transactional
	public void availableOrder(TmsTask shipment);

	@Transactional
	public void availableOrderReceived(InterfaceLog interfaceLog);

	public void unavailableOrder(TmsTask shipment);

	@Transactional
	public void activeShipment(TmsTask shipment);

	@Transactional
	public void inactiveShipment(TmsTask shipment);

	@Transactional
	public void receiveAndPutawayReport(InterfaceLog interfaceLog);

	@Transactional
	public void pickingAndShippingReport(InterfaceLog interfaceLog);

	public void dispatchFinish(TmsTask shipment);

	public void inWareHoseFinish(TmsTask shipment);

	public void outWareHouseFinish(TmsTask shipment);

	public void departFinish(TmsTask shipment);

	public void arriveFinish(TmsTask shipment);

	public void autoShipmentOrderFee();

	@Transactional
	public void activeToAsn(Order order);

	@Transactional
	public void activeToPickTicket(Order order);
}
