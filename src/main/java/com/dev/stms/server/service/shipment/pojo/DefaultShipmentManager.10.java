package com.dev.stms.server.service.shipment.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.sequence.service.sequence.SequenceGenerater;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.complain.StarRating;
import com.dev.stms.server.model.order.CollectionSite;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.shipment.TempShipment;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.shipment.ShipmentManager;
import com.dev.stms.server.utils.CheckUtils;
import com.dev.stms.server.utils.OperationHisUtil;
import com.dev.stms.server.web.filter.PlatFormHolder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups legs into temporary shipments per carrier, vehicle and business node, then turns them
 * into real shipments or cancels them, and rolls legs back to the unassigned state.
 */
public class DefaultShipmentManager extends DefaultBaseManager implements ShipmentManager {

	private final SequenceGenerater sequenceGenerater;
	protected final TmsOperationHisManager operationHisManager;
	protected final FeeManager feeManager;

	/**
	 * Reuses an open temporary shipment for the same carrier, business node and (if resolved)
	 * vehicle, otherwise creates one; the chosen legs are moved onto it even if they sat on
	 * another temporary shipment.
	 */
	public TempShipment createShipment_temp(List<Long> parentIds,
			Long carrierId, Long vehicleId, String license,
			Long vehicleTypeId, Long driverId, String driverName,
			String driverPhone, String businessNode) {
		TempShipment tempShipment = null;
		Organization carrier = (Organization) commonDao.load(Organization.class,
				carrierId);

		VehicleType vt = (VehicleType) commonDao.load(VehicleType.class,
				vehicleTypeId);
		// Resolving the driver first matters: a newly created vehicle takes this driver as its
		// master driver.
		Driver driver = getDriver(driverId, driverName, driverPhone, "");
		Vehicle vehicle = getVehicle(vehicleId, license, carrier, vt, driver);
		String hql = new StringBuilder("from TempShipment t where t.carrier.id=").append(carrierId)
				.append(" and t.shipmentId is null and t.status='").append("VEHICLE")
				.append("' ").append(" and t.businessNode='").append(businessNode).append("'")
				.toString();
		// With no vehicle, the match is on carrier and node only, so any open temporary shipment
		// of that carrier and node may be reused, whatever vehicle it has.
		if (vehicle != null) {
			hql = new StringBuilder(String.valueOf(hql)).append(" and t.vehicle.id=").append(vehicle.getId())
					.toString();
		}
		List<TempShipment> ts = this.commonDao.findByQuery(hql);
		// Several matches are possible; the first row returned is used, so the choice depends on
		// query order.
		if (ts.size() > 0) {
			tempShipment = ts.get(0);
		} else {
			tempShipment = (TempShipment) EntityFactory.getEntity(TempShipment.class);
			SimpleDateFormat sdf3 = new SimpleDateFormat("yyMMdd");

			// Code prefix is "Temp" + platform code + yyMMdd; with platform "A1" on 2 Mar 2024 the
			// prefix is "TempA1240302", and the generator adds the running part.
			tempShipment.setCode(this.sequenceGenerater.generateSequence(new StringBuilder("Temp")
					.append(PlatFormHolder.getPlatForm().getCode())
					.append(sdf3.format(new Date())).toString(), 2));
		}
		// Status, platform, organization, carrier, vehicle and driver are reset even on a reused
		// record, so the latest call wins.
		tempShipment.setStatus("VEHICLE");
		tempShipment.setPlatForm(PlatFormHolder.getPlatForm());
		tempShipment.setOrganization(loadUserOrganization());
		tempShipment.setCarrier(carrier);
		tempShipment.setVehicle(vehicle);
		tempShipment.setDriver(driver);
		// Stored before legs are attached so the temporary shipment exists when legs point to it.
		this.commonDao.store(tempShipment);
		for (Long id : parentIds) {
			Legs leg = (Legs) this.commonDao.get(Legs.class, id);
			// A leg belongs to at most one temporary shipment: it is detached from the old one
			// before being added here.
			if (leg.getTempShipment() != null) {
				TempShipment oldTemp = leg.getTempShipment();
				oldTemp.removeLegs(leg);
			}
			tempShipment.addLegs(leg);
		}
		return tempShipment;
	}

	/**
	 * A null or zero id means look up by name (and id card when given), creating a driver if none
	 * matches; an empty name yields null.
	 */
	private Driver getDriver(Long driverId, String driverName, String driverPhone, String idCard) {
		Driver driver = null;
		if ((driverId == null) || (driverId.longValue() == 0L)) {
			driverName = CheckUtils.extractChar(driverName);
			if (!CheckUtils.isTrimEmpty(driverName)) {
				String dHql = "from Driver d where d.name=:driverName";

				idCard = CheckUtils.extractChar(idCard);
				List<Driver> ds;
				if (!CheckUtils.isTrimEmpty(idCard)) {

					// The id-card filter is added only when an id card is given, otherwise any
					// driver with that name matches and the first is used.
					dHql = new StringBuilder(String.valueOf(dHql)).append(" and idCard=:idCard").toString();
					ds = this.commonDao.findByQuery(dHql, new String[] { "driverName", "idCard" },
							new Object[] { driverName, idCard });
				} else {
					ds = this.commonDao.findByQuery(dHql, new String[] { "driverName" }, new Object[] { driverName });
				}
				if (ds.size() > 0) {
					driver = ds.get(0);
				} else {
					driver = (Driver) EntityFactory.getEntity(Driver.class);
					driver.setName(driverName);
					// New drivers get these fixed default sex and driver-type values; the phone
					// goes only into the new contact, never onto an existing driver.
					driver.setSex("男");
					Contact contact = new Contact();
					contact.setLinkman(driverName);
					contact.setPhone(driverPhone);
					driver.setContact(contact);
					driver.setDriverType("驾驶员");
					driver.setPlatForm(PlatFormHolder.getPlatForm());
					this.commonDao.store(driver);
				}
			}
		} else {
			driver = (Driver) this.commonDao.load(Driver.class, driverId);
		}
		return driver;
	}

	/**
	 * A null or zero id means look up by license within this carrier, creating a temporary vehicle
	 * if none exists; an empty license yields null.
	 */
	private Vehicle getVehicle(Long vehicleId, String license, Organization carrier, VehicleType vt, Driver driver) {
		Vehicle vehicle = null;
		if ((vehicleId == null) || (vehicleId.longValue() == 0L)) {
			license = CheckUtils.extractChar(license);
			if (!CheckUtils.isEmpty(license)) {
				List<Vehicle> vs = this.commonDao.findByQuery("from Vehicle v where v.license=:license and v.carrier.id=:carrierId",
						new String[] { "license", "carrierId" }, new Object[] { license, carrier.getId() });
				if (vs.size() > 0) {
					vehicle = vs.get(0);
				} else {
					vehicle = (Vehicle) EntityFactory.getEntity(Vehicle.class);
					vehicle.setIsRegular(Boolean.valueOf(true));
					vehicle.setCarrier(carrier);
					vehicle.setOrg(PlatFormHolder.getPlatForm());
					vehicle.setVehicleType(vt);
					vehicle.setLicense(license);
					// A new vehicle copies its weight from the vehicle type, so vt must not be
					// null on this path.
					vehicle.setWeight(vt.getWeight());
					vehicle.setMasterDriver(driver);
					vehicle.setInterim(true);
					this.commonDao.store(vehicle);
				}

			}

		} else {
			vehicle = (Vehicle) this.commonDao.load(Vehicle.class, vehicleId);
		}
		return vehicle;
	}

	/**
	 * Turns a temporary shipment into a real one through the creator for its business node, then
	 * links it and marks it SHIPMENT.
	 */
	@Override
	public void createShipmentSingleConfirmShipent(Long shipmentId, Long carrierId, Long vehicleId, String license, Long vehicleTypeId, Long driverId,
			String driverName, String idCard, String driverPhone, Date shipmentDate) {
		TempShipment temp = (TempShipment) this.commonDao.get(TempShipment.class, shipmentId);
		String superviseType = null;
		List<Long> ids = new ArrayList();
		// Only the last leg's supervise type survives the loop; it is passed on for the FH node
		// only.
		for (Legs l : temp.getLegss()) {
			ids.add(l.getId());
			superviseType = l.getOrder().getSuperviseType();
		}
		Shipment s = null;

		String superviseTypes = null;
		Vehicle v = temp.getVehicle();
		Long secondDriver_id = null;

		// The minor driver of the stored vehicle becomes the second driver for the FH and ZX
		// nodes.
		if ((v != null) && (v.getMinorDriver() != null)) {
			secondDriver_id = v.getMinorDriver().getId();

		}

		// Only ZD, FL, FH and ZX are handled; any other node leaves s null and the call to
		// s.getId() below fails.
		if (temp.getBusinessNode().equals("ZD")) {
			s = createShipment_zd(carrierId, ids, vehicleId, license, vehicleTypeId,
					driverId, driverName, idCard, driverPhone, temp.getQuantity(), temp.getWeight(), temp.getVolumn(), shipmentDate, "",
					temp.getTransportType(), "", PlatFormHolder.getPlatForm().getId(), null);

		} else if (temp.getBusinessNode().equals("FL")) {
			s = createShipment_zs(carrierId, ids, vehicleId, license, vehicleTypeId,
					driverId, driverName, idCard, driverPhone, temp.getQuantity(), temp.getWeight(), temp.getVolumn(), shipmentDate, "",
					temp.getTransportType(), null, PlatFormHolder.getPlatForm().getId(), null);

		} else if (temp.getBusinessNode().equals("FH")) {
			s = createShipment_fh(carrierId, ids, vehicleId, license, vehicleTypeId,
					driverId, driverName, idCard, driverPhone, temp.getQuantity(), temp.getWeight(), temp.getVolumn(), secondDriver_id, shipmentDate, superviseType);
		} else if (temp.getBusinessNode().equals("ZX")) {
			s = createShipment_zx(temp.getUnloadingCompanyId(), carrierId, ids, vehicleId, license, vehicleTypeId,
					driverId, driverName, idCard, driverPhone, temp.getQuantity(), temp.getWeight(), temp.getVolumn(), temp.getTransportType(), secondDriver_id, shipmentDate, superviseTypes);
		}

		temp.setShipmentId(s.getId());
		temp.setStatus("SHIPMENT");
		this.commonDao.store(temp);
	}

	/**
	 * Confirms each temporary shipment with the vehicle and driver it already holds; the shipment
	 * date is the current time.
	 */
	@Override
	public void createShipmentMutilConfirmShipent(List<Long> parentIds) {
		TempShipment t;
		for (Long id : parentIds) {
			t = (TempShipment) this.commonDao.load(TempShipment.class, id);
			Long vehicleId = null;
			String license = null;
			Long vehicleTypeId = null;
			Long driverId = null;
			String driverName = null;
			// The id card is never filled here, so driver lookups on this path match by name only.
			String idCard = null;
			String driverPhone = null;
			Date shipmentDate = new Date();
			if (t.getVehicle() != null) {
				vehicleId = t.getVehicle().getId();
				license = t.getVehicle().getLicense();
				vehicleTypeId = t.getVehicle().getVehicleType().getId();
			}
			if (t.getDriver() != null) {
				driverId = t.getDriver().getId();
				driverName = t.getDriver().getName();
				driverPhone = t.getDriver().getContact() == null ? null : t.getDriver().getContact().getPhone();
			}
			createShipmentSingleConfirmShipent(id, t.getCarrier().getId(), vehicleId, license, vehicleTypeId, driverId, driverName, idCard, driverPhone, shipmentDate);
		}
	}

	/**
	 * Marks each temporary shipment CANCEL and frees all its legs so they can be grouped again.
	 */
	@Override
	public void cancelShipmentConfirmShipent(List<Long> parentIds) {
		for (Long id : parentIds) {
			TempShipment t = (TempShipment) this.commonDao.load(TempShipment.class, id);
			t.setStatus("CANCEL");
			this.commonDao.store(t);

			for (Legs l : t.getLegss()) {
				l.setTempShipment(null);
				this.commonDao.store(l);
			}
		}
	}

	/**
	 * Detaches legs from their temporary shipment only while they are not yet on a real shipment.
	 */
	@Override
	public void cancelShipmentConfirmLegs(List<Long> parentIds) {
		for (Long id : parentIds) {
			Legs l = (Legs) this.commonDao.load(Legs.class, id);
			TempShipment t = l.getTempShipment();
			if ((t != null) && (l.getShipment() == null)) {
				t.removeLegs(l);
			}
		}
		System.out.println();
	}

	@Override
	public void testExport(List<Long> parentIds, Map map, String hql) {
		System.out.println();
	}

	/**
	 * Each map value is a list whose first four items are parsed as fee3 to fee6; fewer items or
	 * non-numeric text throws.
	 */
	@Override
	public void saveLegsFee(Long shipmentId, Map map) {
		Set<Map.Entry<Long, List>> itor = map.entrySet();
		for (Map.Entry<Long, List> me : itor) {
			Legs legs = (Legs) this.commonDao.load(Legs.class, me.getKey());
			Double fee3 = Double.valueOf(Double.parseDouble(((List) me.getValue()).get(0).toString()));
			Double fee4 = Double.valueOf(Double.parseDouble(((List) me.getValue()).get(1).toString()));
			Double fee5 = Double.valueOf(Double.parseDouble(((List) me.getValue()).get(2).toString()));
			Double fee6 = Double.valueOf(Double.parseDouble(((List) me.getValue()).get(3).toString()));
			legs.setFee3(fee3);
			legs.setFee4(fee4);
			legs.setFee5(fee5);
			legs.setFee6(fee6);
			this.commonDao.store(legs);
			// The leg is stored before its input fee is recalculated from the new values.
			this.feeManager.saveLegsInputFee(legs);
		}
	}

	@Override
	public void createShipment_temp_zd(List<Long> parentIds,
			Long carrierId, Long vehicleId, String license,
			Long vehicleTypeId, Long driverId, String driverName,
			String driverPhone, String transportType, Long unCompanyId) {
		String businessNode = "ZD";
		TempShipment ts = createShipment_temp(parentIds, carrierId, vehicleId,
				license, vehicleTypeId, driverId, driverName, driverPhone, businessNode);
		ts.setUnloadingCompanyId(unCompanyId);
		ts.setBusinessNode(businessNode);
		ts.setTransportType(transportType);
		this.commonDao.store(ts);
	}

	@Override
	public void createShipment_temp_fh(List<Long> parentIds, Long carrierId,
			Long vehicleId, String license, Long vehicleTypeId, Long driverId,
			String driverName, String driverPhone) {
		String businessNode = "FH";
		TempShipment ts = createShipment_temp(parentIds, carrierId, vehicleId,
				license, vehicleTypeId, driverId, driverName, driverPhone, businessNode);
		ts.setBusinessNode(businessNode);
		this.commonDao.store(ts);
	}

	@Override
	public void createShipment_temp_zx(Long unloadingCompanyId, List<Long> parentIds, Long carrierId, Long vehicleId, String license,
			Long vehicleTypeId, Long driverId, String driverName, String driverPhone) {
		String businessNode = "ZX";
		TempShipment ts = createShipment_temp(parentIds, carrierId, vehicleId,
				license, vehicleTypeId, driverId, driverName, driverPhone, businessNode);
		ts.setBusinessNode(businessNode);
		this.commonDao.store(ts);
	}

	@Override
	public void createShipment_temp_fl(List<Long> parentIds,
			Long carrierId, Long vehicleId, String license,
			Long vehicleTypeId, Long driverId, String driverName,
			String driverPhone) {
		String businessNode = "FL";
		TempShipment ts = createShipment_temp(parentIds, carrierId, vehicleId,
				license, vehicleTypeId, driverId, driverName, driverPhone, businessNode);
		ts.setBusinessNode(businessNode);
		this.commonDao.store(ts);
	}

	/**
	 * Saving a leg with a changed supplier drops all its LEGS fees and logs the change.
	 */
	@Override
	public void updateLegsSupper(Legs leg) {

		this.commonDao.store(leg);
		List<Long> feeIds = this.commonDao.findByQuery("select id from Fee f where f.billId=:billId and f.billObject=:billType ",
				new String[] { "billId", "billType" }, new Object[] { leg.getId(), "LEGS" });
		this.feeManager.deleteFee(feeIds);

		this.operationHisManager.storeOperationHis(leg.getId(), leg.getEcNo(), null, null, "发车运抵-供应商费用", "修改供应商", OperationHisUtil.operationHisStatus(leg.getStatus()),
				OperationHisUtil.operationHisStatus(leg.getStatus()), leg.getQuantity(), leg.getWeight(), leg.getVolume(), Double.valueOf(0.0D),
				new StringBuilder("删除该下面供应商费用").append(leg.getDescription()).toString(), "TMS");
	}

	/**
	 * Sends a leg back to unassigned, deletes all later unscheduled legs of the same order, drops
	 * their fees and re-shares the shipment cost.
	 */
	@Override
	public void cancelLegs(List<Long> ids) {
		for (Long id : ids) {
			String des = "";
			Legs legs = (Legs) this.commonDao.get(Legs.class, id);
			Order o = legs.getOrder();
			// For a supplier leg past node 1, the leg before it (not on a '提货入库' shipment) is
			// cancelled instead, when one exists.
			if ((legs.getSupplier() != null) && (legs.getNodeIndex() > 1)) {
				List<Legs> upLegs = this.commonDao.findByQuery("from Legs l where l.order.id=:orderId and l.nodeIndex=:nodeIndex and (l.shipment.transportType!='提货入库' or l.shipment.transportType is null)",
						new String[] { "orderId", "nodeIndex" }, new Object[] { o.getId(), Integer.valueOf(legs.getNodeIndex() - 1) });
				if (upLegs.size() > 0) {
					legs = (Legs) upLegs.get(0);
				}

			}

			Shipment s = legs.getShipment();
			if (s != null) {
				s.removeLegs(legs);
			}
			int node = legs.getNodeIndex();

			List<Legs> deleteLegs = new ArrayList();

			// Every later leg must still be unscheduled; one on a shipment throws and stops the
			// cancel, but changes already made for earlier ids in the list are not undone by this
			// method.
			List<Legs> ls1 = this.commonDao.findByQuery("from Legs l where l.order.id=:orderId and l.nodeIndex>=:nodeIndex",
					new String[] { "orderId", "nodeIndex" }, new Object[] { o.getId(), Integer.valueOf(node + 1) });
			for (Legs nextLeg : ls1) {
				if (nextLeg.getShipment() == null) {
					deleteLegs.add(nextLeg);
				} else {
					throw new BusinessException(new StringBuilder("下一段运输单").append(nextLeg.getEcNo())
							.append("已经调度，不能退回！").toString());
				}
			}

			List<Long> feeIds = this.commonDao.findByQuery("select id from Fee f where f.billId=:billId and f.billObject=:billType",
					new String[] { "billId", "billType" }, new Object[] { legs.getId(), "LEGS" });
			des = new StringBuilder(String.valueOf(des)).append("删除").append(legs.getEcNo()).append("及费用;状态为").append(legs.getDispatchNode()).append("-")
					.append(legs.getStatus()).append(";").toString();

			this.feeManager.deleteFee(feeIds);
			// The shipment cost is shared again over the legs left once this leg is removed.
			if (s != null) {
				this.feeManager.shareShipmentFee(s.getId());
				des = new StringBuilder(String.valueOf(des)).append("从").append(s.getCode()).append("中强制移除，成本").append(s.getPayfee())
						.append("重新均摊；").toString();
			}

			legs.setShipment(null);
			legs.setPlanNo("未配载");
			legs.setStatus("UNDISTRIBUTION");
			legs.setPayfee(Double.valueOf(0.0D));
			legs.setProfit(Double.valueOf(0.0D));
			legs.setFee1(Double.valueOf(0.0D));
			legs.setFee2(Double.valueOf(0.0D));
			legs.setFee3(Double.valueOf(0.0D));
			legs.setFee4(Double.valueOf(0.0D));
			legs.setFee5(Double.valueOf(0.0D));
			legs.setFee6(Double.valueOf(0.0D));
			legs.setReceivefee(Double.valueOf(0.0D));
			legs.setPrintCount(Integer.valueOf(0));
			legs.setExpense(Double.valueOf(0.0D));
			legs.setDescription(null);
			legs.setImportance(Double.valueOf(1.0D));
			legs.setShareDistance(Integer.valueOf(0));
			legs.setOtherFee(Double.valueOf(0.0D));

			legs.setSupplier(null);
			legs.setSupplierName(null);
			legs.setSupplierTime(null);
			// The carry mode and, when set, the destination are restored from the order so the leg
			// looks as first created.
			legs.setCarryMode(o.getDeliveryMode());
			legs.setShareRouteFee(null);
			legs.setShareRouteName(null);
			legs.setSupplierFee(Double.valueOf(0.0D));

			legs.setUnit(null);
			legs.setVt(null);
			legs.setCompany(null);
			legs.setBeStorage(Boolean.valueOf(false));

			legs.setDispatchType(null);
			legs.setDispatchNode(null);
			legs.setBusinessType(null);
			legs.setTempShipment(null);
			legs.setClaim(null);
			legs.setLeaveTime(null);
			legs.setAppOnroadTime(null);
			legs.setAppArriveTime(null);
			legs.setAppOnroadName(null);
			legs.setAppArriveName(null);

			legs.setArriveTime(null);
			legs.setDispatchTime(null);
			// Only the first leg takes the order's storage flag; others stay false.
			if (legs.getNodeIndex() == 1) {
				legs.setBeStorage(o.isBeStorage());
			}
			if (o.getToLocation() != null) {
				legs.setToCode(o.getToLocation().getCode());
				legs.setToLocation(o.getToLocation());
				legs.setToContact(o.getToContact());
				legs.setToName(o.getToLocation().getName());
			}
			this.commonDao.store(legs);

			// The order takes the status of the leg before this node, or TRANS_AVAILABLE when this
			// is the first node.
			List<Legs> ls2 = this.commonDao.findByQuery("from Legs l where l.order.id=:orderId and l.nodeIndex=:nodeIndex",
					new String[] { "orderId", "nodeIndex" }, new Object[] { o.getId(), Integer.valueOf(node - 1) });
			if (ls2.size() > 0) {
				o.setStatus(((Legs) ls2.get(0)).getStatus());
			} else {
				o.setStatus("TRANS_AVAILABLE");
			}
			this.commonDao.store(o);

			// Each later leg is reloaded, its fees, collection sites and star ratings deleted, and
			// the deletion logged before the leg itself goes.
			for (Legs l : deleteLegs) {
				Legs leg = (Legs) this.commonDao.get(Legs.class, l.getId());

				List<Long> feeIds2 = this.commonDao.findByQuery("select id from Fee f where f.billId=:billId and f.billObject=:billType",
						new String[] { "billId", "billType" }, new Object[] { leg.getId(), "LEGS" });
				this.feeManager.deleteFee(feeIds2);

				List<CollectionSite> sites = this.commonDao.findByQuery("from CollectionSite s where s.legs.id=:legId",
						new String[] { "legId" }, new Object[] { l.getId() });
				if (sites.size() > 0) {
					this.commonDao.deleteAll(sites);
				}
				List<StarRating> srs = this.commonDao.findByQuery("from StarRating s where s.leg.id=:legId",
						new String[] { "legId" }, new Object[] { l.getId() });
				if (srs.size() > 0) {
					this.commonDao.deleteAll(srs);
				}
				this.operationHisManager.storeOperationHis(leg.getId(), leg.getEcNo(), null, null, "发车运抵-所有运单明细", "取消运单", OperationHisUtil.operationHisStatus(leg.getStatus()),
						OperationHisUtil.operationHisStatus(leg.getStatus()), leg.getQuantity(), leg.getWeight(), leg.getVolume(), Double.valueOf(0.0D),
						new StringBuilder("取消运单").append(legs.getEcNo()).append("时自动删除下一段运单").append(leg.getEcNo()).append(leg.getDescription()).toString(), "TMS");

				this.commonDao.delete(leg);
			}

			this.operationHisManager.storeOperationHis(legs.getId(), legs.getEcNo(), null, null, "发车运抵-所有运单明细", "取消运单", OperationHisUtil.operationHisStatus(legs.getStatus()),
					OperationHisUtil.operationHisStatus(legs.getStatus()), legs.getQuantity(), legs.getWeight(), legs.getVolume(), Double.valueOf(0.0D),
					new StringBuilder(String.valueOf(des)).append("删除该下面费用").append(legs.getDescription()).toString(), "TMS");
		}
	}

	@Override
	public void transferFL(List<Long> ids) {
		for (Long id : ids) {
			String des = "";
			Legs legs = (Legs) this.commonDao.get(Legs.class, id);
			legs.getOrder();
		}
	}

	/**
	 * For LEGS ratings the leg's EC number is logged as the code; other types log an empty code.
	 */
	@Override
	public void saveEvaluation(StarRating sr) {
		String code = "";
		if (sr.getObjectType().equals("LEGS")) {
			Legs l = (Legs) this.commonDao.get(Legs.class, sr.getObjectId());
			code = l.getEcNo();
		}
		this.commonDao.store(sr);

		this.operationHisManager.storeOperationHis(sr.getId(), code, null, sr.getEvaluateTpye(), new StringBuilder("星级评价：").append(sr.getEvaluateTpye()).toString(),
				"修改星级", null, null, Double.valueOf(0.0D), Double.valueOf(0.0D), Double.valueOf(0.0D), Double.valueOf(0.0D), null, null);
	}
}
