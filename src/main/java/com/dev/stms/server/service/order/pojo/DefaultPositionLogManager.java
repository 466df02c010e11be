/*
 * Records position updates and in-transit entries, copying the reported place and time from a
 * vehicle or leg onto the linked shipment, vehicle, legs and orders. storePositionLog looks up the
 * vehicle's shipment by vehicle code and saves the log only when exactly one shipment matches.
 * storeWayFill handles a batch of legs: for each one it writes a CollectionSite record and updates
 * the leg and its order, and it also updates the shipment and its vehicle when a place is given.
 * The delete methods remove position logs or CollectionSite records by id.
 */
package com.dev.stms.server.service.order.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.order.CollectionSite;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.PositionLog;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.service.message.ILegMonitorService;
import com.dev.stms.server.service.order.PositionLogManager;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class DefaultPositionLogManager extends DefaultBaseManager implements
		PositionLogManager {
	protected ILegMonitorService legMonitorService;


	public DefaultPositionLogManager(ILegMonitorService legMonitorService) {
		this.legMonitorService = legMonitorService;
	}

	/**
	 * Each id is loaded and deleted in list order, and an empty list deletes nothing.
	 */
	public void deletePositionLog(List<Long> positionLogIds) {
		for (Long id : positionLogIds) {
			PositionLog positionLog = (PositionLog) load(PositionLog.class, id);
			delete(positionLog);
		}
	}
	@SuppressWarnings("unchecked")
	public void storePositionLog(PositionLog positionLog) {
		// The vehicle is reloaded by the id on the log, so the code passed to the shipment query
		// comes from the stored vehicle.
		Vehicle vehicle = (Vehicle) commonDao.load(Vehicle.class, positionLog.getVehicle().getId());
		List<Shipment> shipments = (List<Shipment>) commonDao
			.findByNamedQuery(
				"getShipmentByVehicle",
				new String[] {"code"},
				new Object[] {vehicle.getCode()});

		// The log is saved only when exactly one shipment is found. Zero or several matches throw
		// "vehicle.no.shipment", and nothing is stored.
		if (shipments != null && shipments.size() == 1) {
			Shipment shipment = shipments.get(0);
			shipment.setCurrentPosition(positionLog.getCurrentPosition());
			shipment.setPositionTime(positionLog.getPositionTime());
			Set<Legs> legss = shipment.getDetails();
			// Every order reached through the shipment's legs gets the new position, but only the
			// shipment also gets the position time.
			for (Legs legs : legss) {
				Order order = legs.getOrder();
				order.setCurrentPosition(positionLog.getCurrentPosition());
			}
			// The current user is stamped as updater just before the log is stored.
			positionLog.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			store(positionLog);
		} else {
			throw new BusinessException("vehicle.no.shipment");
		}
	}

	/**
	 * 写入在途信息
	 */
	public void storeWayFill(List<Long> legIds, Date recordTime,
			String recordPlace, String describe) {
		for (Long legId : legIds) {
			Legs leg = (Legs) commonDao.get(Legs.class, legId);

			// update shipment position
			boolean placeIsNotBlank = StringUtils.isNotBlank(recordPlace);
			// A blank place leaves the shipment and vehicle untouched. The leg, its order and the
			// new CollectionSite record still receive the blank place and the time.
			if (placeIsNotBlank) {
				Shipment ship = leg.getShipment();
				if (ship != null) {
					ship.setCurrentPosition(recordPlace);
					ship.setPositionTime(recordTime);
					commonDao.store(ship);

					// A vehicle is updated only when the shipment has one. It takes the same place
					// and time as the shipment.
					if (ship.getVehicle() != null) {
						Vehicle v = ship.getVehicle();
						v.setPositionTime(recordTime);
						if (placeIsNotBlank) {
							v.setCurrentPosition(recordPlace);
							commonDao.store(v);
						}
					}
				}
			}

			// 存储在途信息
			CollectionSite cs = (CollectionSite) EntityFactory
					.getEntity(CollectionSite.class);
			// One CollectionSite record is created per leg, stamped with the current user's name
			// and the creation time, and linked to both the leg and its order. deleteWayFill
			// removes these records by id.
			cs.setActionName("在途位置登记");
			cs.setCreateDate(new Date());
			cs.setCreateName(UserHolder.getUser().getName());
			cs.setOrder(leg.getOrder());
			cs.setPlace(recordPlace);
			cs.setPositionTime(recordTime);
			cs.setDescribe(describe);
			cs.setLegs(leg);
			commonDao.store(cs);

			leg.setPositionTime(recordTime);
			leg.setCurrentPosition(recordPlace);
			commonDao.store(leg);
			
			// The order mirrors the leg's place and time whether or not a place was given.
			Order o = leg.getOrder();
			o.setPositionTime(recordTime);
			o.setCurrentPosition(recordPlace);
			commonDao.store(o);
		}
	}

	/**
	 * 删除在途位置
	 */
	public void deleteWayFill(List<Long> ids) {
		for (Long id : ids) {
			CollectionSite cs = (CollectionSite) commonDao.load(
					CollectionSite.class, id);
			commonDao.delete(cs);
		}
	}

	@SuppressWarnings("unchecked")
	protected List<Order> getOrderByShipmentId(Long shipId) {
		// The IN subquery returns each order with at least one leg on the shipment once, even when
		// it has several such legs.
		String hql = new StringBuilder(
				"SELECT o FROM Order o WHERE o.id in (SELECT leg.order.id FROM Legs leg WHERE leg.shipment.id = ")
				.append(shipId).append(")").toString();
		return commonDao.findByQuery(hql);
	}
	
}
