/*
 * Keeps carrier contracts and their rate lines, and imports rate lines from an Excel sheet read
 * with jxl. Most write methods save through the inherited commonDao and then send one record to
 * operationHisManager. That record carries a source type, which is "TMS" when PlatFormHolder holds
 * a platform and otherwise "WMS" or empty. Contract status is set to OPEN by storeContract and
 * reBackContract, to PART_CEHCK by partCheckContract, and to CENTER_CHECK by centerCheckContract.
 * Disabling is soft: a flag flipped by deleteContract and resumptionContract. importCarrierRate
 * stores the imported rates, then disables older enabled contracts that share a name and balance
 * with any contract it touched.
 */
package com.dev.stms.server.service.base.rate.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.service.base.rate.ContractRateManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.utils.OperationHisUtil;
import com.dev.stms.server.web.filter.PlatFormHolder;
import com.dev.swms.server.web.filter.WarehouseHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/**
 * Relies on commonDao, load and delete inherited from DefaultBaseManager. The two collaborators
 * below are final and set once by the constructor.
 */
public class DefaultContractRateManager extends DefaultBaseManager implements ContractRateManager {

	/**
	 * Each history call passes, by position, an entity id, a contract code, a menu label, an
	 * action label, optional from/to status labels built by OperationHisUtil, four zero amounts, a
	 * description and the source type.
	 */
	protected final OperationHisManager operationHisManager;
	/**
	 * Only storeContract uses this, to generate a code for a new contract from the current
	 * platform's code.
	 */
	protected final BussinessCodeManager bussinessCodeManager;

	public DefaultContractRateManager(OperationHisManager operationHisManager, BussinessCodeManager bussinessCodeManager) {
		this.operationHisManager = operationHisManager;
		this.bussinessCodeManager = bussinessCodeManager;
	}

	/**
	 * Attaches the contract loaded by conID whether the rate is new or existing, so an existing
	 * rate can be moved to another contract here. The rate must carry a vehicle type with an id,
	 * because that id is dereferenced before the save.
	 */
	public void storecontractRate(Long conID, ContractRate contractRate) {
		// The same platform check recurs in most methods: a bound platform means "TMS", and no
		// platform means "WMS".
		String sourceType = "TMS";
		if (PlatFormHolder.getPlatForm() == null) {
			sourceType = "WMS";
		}
		Contract con = load(Contract.class, conID);
		if (contractRate.isNew()) {
			// Only a new rate with a supervise type has its unit forced to VEHICLETYPE. An
			// existing rate keeps whatever unit it already has.
			if (contractRate.getSuperviseType() != null) {
				contractRate.setUnit("VEHICLETYPE");
			}
			contractRate.setContract(con);
		} else {
			contractRate.setContract(con);
		}
		// Replaces the vehicle type sent in with the loaded entity, so only its id needs to be
		// filled in by the caller.
		VehicleType vehicleType = load(VehicleType.class, contractRate.getVehicleType().getId());
		contractRate.setVehicleType(vehicleType);
		// Stored before the history call, which reads the rate's id and its contract's code.
		commonDao.store(contractRate);
		this.operationHisManager
				.storeOperationHis(
						contractRate.getId(),
						contractRate.getContract().getCode(),
						null,
						null,
						"承运商合同管理-承运商合同费率维护-费用明细维护",
						"新增费用明细",
						null,
						null,
						0, 0, 0, 0, contractRate.getDescription(),sourceType);
	}

	/**
	 * Every save stamps the current user and time, and resets status to OPEN with beContract and
	 * disabled false. Saving a contract that has already been checked therefore returns it to
	 * OPEN. UserHolder must hold a user.
	 */
	public void storeContract(Contract contract) {
		// Stays empty for updates, and for new contracts when neither a platform nor a warehouse
		// is bound.
		String sourceType = "";
		String actionName = "修改";
		contract.setOperator(UserHolder.getUser().getName());
		contract.setOperatorDate(new Date());
		contract.setStatus("OPEN");
		contract.setBeContract(false);
		contract.setDisabled(false);

		
		if (contract.isNew()) {
			actionName = "新增";
			// The code is generated from the platform code, so it is only generated here when
			// PlatFormHolder.getPlatForm() is non-null.
			if (contract.getCode() == null && PlatFormHolder.getPlatForm() != null) {
				contract.setCode(bussinessCodeManager.contractCode(PlatFormHolder.getPlatForm().getCode()));
			}
			// Platform takes priority over warehouse, so a new contract is linked to at most one
			// of them.
			if (PlatFormHolder.getPlatForm() != null) {
				contract.setPlatForm(PlatFormHolder.getPlatForm());
				sourceType = "TMS";
			} else if (WarehouseHolder.getWarehouse() != null) {
				sourceType = "WMS";
				contract.setWarehouse(WarehouseHolder.getWarehouse());
			}
		}
		commonDao.store(contract);
		operationHisManager.storeOperationHis(contract.getId(), contract.getCode(), null, null, "承运商合同管理-承运商合同费率维护", actionName, null, null,
				0, 0, 0, 0, contract.getDescription(),sourceType);
	}

	
	/**
	 * Soft delete: each contract row is kept with disabled set to true, and resumptionContract
	 * reverses it. Each id is handled and logged separately, in list order.
	 */
	public void deleteContract(List<Long> ids) {
		String sourceType = "TMS";
		if (PlatFormHolder.getPlatForm() == null) {
			sourceType = "WMS";
		}
		for (Long id : ids) {
			Contract c = commonDao.load(Contract.class, id);
			c.setDisabled(true);
			commonDao.store(c);
			operationHisManager.storeOperationHis(c.getId(), c.getCode(), null, null, "承运商合同管理", "失效", null, null, 0, 0, 0, 0, c
					.getDescription(),sourceType);
		}
	}

	
	/**
	 * Removes each rate through the inherited delete. The history record is written afterwards
	 * from the same in-memory object, so its id, contract code and description are read after
	 * removal.
	 */
	public void deleteContractRate(List<Long> ids) {
		String sourceType = "TMS";
		if (PlatFormHolder.getPlatForm() == null) {
			sourceType = "WMS";
		}
		for (Long id : ids) {
			ContractRate c = commonDao.load(ContractRate.class, id);
			delete(c);
			operationHisManager.storeOperationHis(c.getId(), c.getContract().getCode(), null, null, "承运商合同管理-承运商合同费率维护",
					"删除费用明细", null, null, 0, 0, 0, 0, c.getDescription(),sourceType);
		}
	}

	/**
	 * Sets no field on the rate. Each loaded rate is stored back as it is, and a history record is
	 * written per id.
	 */
	public void resumptionContractRate(List<Long> ids) {
		String sourceType = "TMS";
		if (PlatFormHolder.getPlatForm() == null) {
			sourceType = "WMS";
		}
		for (Long id : ids) {
			ContractRate con = commonDao.load(ContractRate.class, id);
			commonDao.store(con);
			operationHisManager.storeOperationHis(con.getId(), con.getContract().getCode(), null, null, "承运商合同管理", "生效", null, null, 0, 0,
					0, 0, con.getDescription(),sourceType);
		}

	}

	public <T extends Entity> List<T> load(Class<T> clazz, List<Long> id) {
		return null;
	}

	/**
	 * For a new rate, the contract comes from conID. For an existing rate, conID is ignored and
	 * the rate's current contract is loaded only to read its code, so existing rates must already
	 * have a contract. The source type here is always "TMS", whatever the holders contain.
	 */
	public void zeroContractRate(Long conID, ContractRate contractRate) {
		String acttiveName = "零担费率新建";
		String sourceType = "TMS";
		String conCode = "";
		Contract con = null;
		if (contractRate.isNew()) {
			con = load(Contract.class, conID);
			contractRate.setContract(con);
			conCode = con.getCode();
		} else {
			acttiveName = "零担费率修改";
			con = load(Contract.class, contractRate.getContract().getId());
			conCode = con.getCode();
		}
		commonDao.store(contractRate);
		operationHisManager.storeOperationHis(contractRate.getId(), conCode, null, null, "客户合同管理-合同维护-零担费率维护", acttiveName,
				null, null, 0, 0, 0, 0, contractRate.getDescription(), sourceType);
	}

	/**
	 * Checks no current status: every listed contract becomes PART_CEHCK, with the current user
	 * and time recorded as the area checker.
	 */
	public void partCheckContract(List<Long> ids) {
		String sourceType = "TMS";
		if (PlatFormHolder.getPlatForm() == null) {
			sourceType = "WMS";
		}
		for (Long id : ids) {
			Contract contract = commonDao.load(Contract.class, id);
			contract.setCheckPerson(UserHolder.getUser().getName());
			contract.setCheckTime(new Date());
			contract.setStatus("PART_CEHCK");
			commonDao.store(contract);
			operationHisManager.storeOperationHis(contract.getId(), contract.getCode(), null, null, "承运商合同管理", "区域审核",
					OperationHisUtil.operationHisStatus("OPEN"), OperationHisUtil.operationHisStatus("PARTCHECK"), 0, 0, 0, 0,
					contract.getDescription(), sourceType);
		}
	}

	/**
	 * Uses separate checkC fields, so the area and center check stamps can both be held on one
	 * contract. Like the area check, it moves any listed contract to CENTER_CHECK without checking
	 * its current status.
	 */
	public void centerCheckContract(List<Long> ids) {
		String sourceType = "TMS";
		if (PlatFormHolder.getPlatForm() == null) {
			sourceType = "WMS";
		}
		for (Long id : ids) {
			Contract contract = commonDao.load(Contract.class, id);
			contract.setCheckCPerson(UserHolder.getUser().getName());
			contract.setCheckCTime(new Date());
			contract.setStatus("CENTER_CHECK");
			commonDao.store(contract);
			operationHisManager.storeOperationHis(contract.getId(), contract.getCode(), null, null, "承运商合同管理", "总部审核",
					OperationHisUtil.operationHisStatus("PART_CEHCK"), OperationHisUtil.operationHisStatus("CENTER_CHECK"), 0, 0, 0, 0,
					contract.getDescription(), sourceType);
		}
	}

	@Override
	public void reBackContract(Contract con) {
		// Clears both check stamps and sends the contract back to OPEN. Unlike the other status
		// methods, it takes the entity itself rather than ids.
		String sourceType = "TMS";
		if (PlatFormHolder.getPlatForm() == null) {
			sourceType = "WMS";
		}
		con.setBackDes(con.getBackDes());
		con.setCheckTime(null);
		con.setCheckPerson(null);
		con.setCheckCTime(null);
		con.setCheckCPerson(null);
		// The history record reads the current status before it is reset below. Swapping these two
		// steps would log OPEN as both the from and the to status.
		operationHisManager.storeOperationHis(con.getId(), con.getCode(), null, null, "承运商合同管理", "退回",
				OperationHisUtil.operationHisStatus(con.getStatus()), OperationHisUtil.operationHisStatus("OPEN"), 0, 0, 0, 0,
				con.getDescription(), sourceType);
		con.setStatus("OPEN");
		commonDao.store(con);
	}

	/**
	 * Re-enables each contract. It writes no history record and leaves status unchanged.
	 */
	public void resumptionContract(List<Long> ids) {
		for (Long id : ids) {
			Contract con = commonDao.load(Contract.class, id);
			con.setDisabled(false);
			commonDao.store(con);
		}

	}

	/**
	 * Single pass from row index 1, with columns 0 balance name, 1 supervise type (stored
	 * unmapped), 2 route fee name, 4 unit, 5 delivery fee, 6 carry fee and 8 vehicle price. Rows
	 * before a failing row have already been passed to commonDao.store when the exception leaves.
	 */
	@Override
	public void importCarrierRate1(File file) {
		String exc = "";
		try {
		Workbook workbook = Workbook.getWorkbook(file);
		Sheet sheet = workbook.getSheet(0);
		for (int i = 1; i < sheet.getRows(); i++) {
			System.out.println(i);
			// The carrier's contract is found by its balance name, as in the current layout.
			String carrierCode = sheet.getCell(0, i).getContents();
			List<Contract> contracts = commonDao.findByQuery("from Contract c where c.balance.name=:name",
					new String[] { "name" }, new Object[] { carrierCode });
			// The first matching contract is used when several share the balance name.
			if (contracts.size() <= 0) {
				throw new BusinessException(carrierCode + "没有合同！");
			}
			Contract contract = contracts.get(0);
			String superviseType = sheet.getCell(1, i).getContents();
	
			String routeFeeName = sheet.getCell(2, i).getContents();
			
			List<RouteFee> routeFees = commonDao.findByQuery("from RouteFee f where f.name=:name",
					new String[] { "name" }, new Object[] { routeFeeName });
			RouteFee routeFee = null;
			// The route fee is matched by name. An unknown name aborts the import, and the
			// exception is passed on to the caller.
			if (routeFees.size() <= 0) {
				throw new BusinessException("承运商无这条计费线路名称！" + routeFeeName);
			}else{
			routeFee = routeFees.get(0);
			}
			
			// Needs a bound platform, since its id is read here. A missing fee type is not an
			// error: the rate is stored with a null fee type.
			List<FeeType> feeTypes = commonDao.findByQuery("from FeeType f where f.name=:name and f.platForm.id=:platFormId",
					new String[] { "name", "platFormId" }, new Object[] { "运输费", PlatFormHolder.getPlatForm().getId() });
			FeeType feeType = feeTypes.size() > 0 ? feeTypes.get(0) : null;
			// An empty cell gives null, so "" becomes null and "12.5" becomes 12.5. Non-numeric
			// text throws NumberFormatException, which the RuntimeException catch rethrows
			// unchanged.
			Double deliveryFee = (sheet.getCell(5, i).getContents().equals("")) ? null
					: Double.parseDouble(sheet.getCell(5, i).getContents());
			Double carryFee = (sheet.getCell(6, i).getContents().equals("")) ? null
					: Double.parseDouble(sheet.getCell(6, i).getContents());
			// Known unit labels become VEHICLETYPE, WEIGHT, TICKET, VOLUME or QUANTITY. Any other
			// text is stored exactly as read.
			String unit = sheet.getCell(4, i).getContents();
			if (unit.equals("整车")) {
				unit = "VEHICLETYPE";
			} else if (unit.equals("重量")) {
				unit = "WEIGHT";
			} else if (unit.equals("票")) {
				unit = "TICKET";
			} else if (unit.equals("体积")) {
				unit = "VOLUME";
			} else if (unit.equals("数量")) {
				unit = "QUANTITY";
			}
			Double vehiclePrice = (sheet.getCell(8, i).getContents().equals("")) ? null : Double.parseDouble(sheet
					.getCell(8, i).getContents());
			// Starts as the label the second branch matches, so every imported rate is stored as
			// PAY.
			String payOrReceive = "应付";
			if (payOrReceive.equals("应收")) {
				payOrReceive = "RECEIVE";
			} else if (payOrReceive.equals("应付")) {
				payOrReceive = "PAY";
			}

					ContractRate rate = EntityFactory.getEntity(ContractRate.class);
					rate.setContract(contract);
					rate.setUnit(unit);
					rate.setSuperviseType(superviseType);
					rate.setRouteFee(routeFee);
					rate.setFeeType(feeType);
					// A blank vehicle price is stored as 0, while blank fees stay null.
					rate.setVehiclePrice(vehiclePrice==null?0:vehiclePrice);
					rate.setPayOrReceive(payOrReceive);
					rate.setDeliveryFee(deliveryFee);
					rate.setCarryFee(carryFee);
					commonDao.store(rate);
				}

		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Two passes over sheet 0, both starting at row index 1 so row 0 is treated as the header. The
	 * first pass only validates; the second builds and stores the rates. The surrounding catch
	 * passes every exception on to the caller, so a validation BusinessException ends the import
	 * with nothing stored from the second pass.
	 */
	@Override
	public void importCarrierRate(File file) {
		String exc = "";
		try {
		Workbook workbook = Workbook.getWorkbook(file);
		Sheet sheet = workbook.getSheet(0);
			// 判断有问题直接终止
			for (int i = 1; i < sheet.getRows(); i++) {
				String carrierCode = sheet.getCell(0, i).getContents();
				if (carrierCode.equals("") || carrierCode == null) {
					// Messages use i+1 so they show the sheet's 1-based row number: index 1, the
					// first data row, is reported as row 2.
					throw new BusinessException(String.valueOf(i+1)+"行承运商代码不能为空！");
				}
				// Pass one requires a contract for the balance name and a route fee for its name.
				// It does not require the vehicle type name in column 3 to match.
				List<Contract> contracts = this.commonDao.findByQuery(
						"from Contract c where c.balance.name=:name", new String[] { "name" },
						new Object[] { carrierCode });
				Contract contract = null;
				if (contracts.size() <= 0) {
					throw new BusinessException(carrierCode + "没有合同！");
				}else{
					contract = contracts.get(0);
				}
				
				String superviseType = sheet.getCell(1, i).getContents();
				if (superviseType.equals("") || superviseType == null) {
					throw new BusinessException(String.valueOf(i+1)+"行监管方式不能为空！");
				}
				String routeFeeName = sheet.getCell(2, i).getContents();
				if (routeFeeName.equals("") || routeFeeName == null) {
					throw new BusinessException(String.valueOf(i+1)+"行计费线路名称不能为空！");
				}
				
				List<RouteFee> routeFees = this.commonDao.findByQuery(
						"from RouteFee f where  f.name=:name", new String[] {
								 "name" }, new Object[] { routeFeeName });
				RouteFee routeFee = null;
				if (routeFees.size() <= 0) {
					throw new BusinessException(String.valueOf(i+1)+ "行承运商无这条计费线路名称！");
				}else{
					routeFee = routeFees.get(0);
				}
				String vtName = sheet.getCell(3, i).getContents();
				String unit = sheet.getCell(7, i).getContents();
				if (unit.equals("") || unit == null) {
					throw new BusinessException(String.valueOf(i+1)+"行计量单位不能为空！");
				}
				// Parsed here only so that non-numeric text in column 9 stops the import before
				// any rate is stored. The other numeric columns are first parsed in pass two.
				Double vehiclePrice = (sheet.getCell(9, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(9, i).getContents());
			}

			// Distinct ids of the contracts that received rates, in first-seen order. They drive
			// the disabling pass at the end.
			List<Long> conIds = new ArrayList<Long>();
			for (int i = 1; i < sheet.getRows(); i++) {
				System.out.println(i);
				String carrierCode = sheet.getCell(0, i).getContents();
				List<Contract> contracts = this.commonDao
						.findByQuery("from Contract c where c.balance.name=:name",
								new String[] { "name" }, new Object[] { carrierCode });
				Contract contract = null;
				// Pass one already required a match, so this check only guards the lookup.
				if (contracts.size() > 0) {
					contract = contracts.get(0);
					if(!conIds.contains(contract.getId())){
						conIds.add(contract.getId());
					}
				}
				
				// Known supervise labels map to fixed constants. An unknown label is stored
				// exactly as read.
				String superviseType = sheet.getCell(1, i).getContents();
				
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
				} else if (superviseType.equals("重泡货")) {
					superviseType = "HEAVY_CARGO";
				} else if (superviseType.equals("重泡货")) {
					superviseType = "HEAVY_CARGO";
				}else if (superviseType.equals("泡货")) {
					superviseType = "CARGO";
				} else if (superviseType.equals("重货")) {
					superviseType = "WEIGHT_CARGO";
				}else if (superviseType.equals("普货泡货")) {
					superviseType = "PH_CARGO";
				}else if (superviseType.equals("托盘货")) {
					superviseType = "TRAY";
				}else if (superviseType.equals("危货泡货")) {
					superviseType = "WH_CARGO";
				}else if (superviseType.equals("纸箱泡货")) {
					superviseType = "ZX_CARGO";
				}
				String routeFeeName = sheet.getCell(2, i).getContents();
				
				List<RouteFee> routeFees = this.commonDao.findByQuery(
						"from RouteFee f where f.name=:name", new String[] {
								"name" }, new Object[] { routeFeeName });
				RouteFee routeFee = null;
				if (routeFees.size() > 0) {
					routeFee = routeFees.get(0);
				}
				String vtName = sheet.getCell(3, i).getContents();
				
				
				VehicleType vehicleType = null;
				
				// Matched by name within the current platform, so a platform must be bound. No
				// match leaves the rate without a vehicle type instead of failing.
				List<VehicleType> vehicleTypes = this.commonDao.findByQuery(
						"from VehicleType f where f.name=:name and f.platForm.id=:platFormId",
						new String[] { "name", "platFormId" }, new Object[] {
								vtName, PlatFormHolder.getPlatForm().getId() });
				if (vehicleTypes.size() > 0) {
					vehicleType = vehicleTypes.get(0);
				}

				String carryType = sheet.getCell(4, i).getContents();
				
				FeeType feeType = null;
				// The same fixed-name lookup runs for every row and returns the same fee type each
				// time.
				List<FeeType> feeTypes = this.commonDao.findByQuery(
						"from FeeType f where f.name=:name  and f.platForm.id=:platFormId",
						new String[] { "name", "platFormId" }, new Object[] {
								"运输费", PlatFormHolder.getPlatForm().getId() });
				if (feeTypes.size() > 0) {
					feeType = feeTypes.get(0);
				}
				Double deliveryFee = (sheet.getCell(5, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(5, i).getContents());
				Double carryFee = (sheet.getCell(6, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(6, i).getContents());
				// The unit is read from column 7 here and mapped with the same labels as in
				// importCarrierRate1.
				String unit = sheet.getCell(7, i).getContents();
				if (unit.equals("整车")) {
					unit = "VEHICLETYPE";
				} else if (unit.equals("重量")) {
					unit = "WEIGHT";
				} else if (unit.equals("票")) {
					unit = "TICKET";
				} else if (unit.equals("体积")) {
					unit = "VOLUME";
				} else if (unit.equals("数量")) {
					unit = "QUANTITY";
				}
				// Columns 8 to 24 hold min price, vehicle price, range 1 (10–11), max price, then
				// price/from/to triples for tiers 2 to 5 (13–15, 16–18, 19–21, 22–24). Column 25
				// is the description.
				Double minPrice = (sheet.getCell(8, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(8, i).getContents());
				Double vehiclePrice = (sheet.getCell(9, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(9, i).getContents());
				Double fromRange1 = (sheet.getCell(10, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(10, i).getContents());
				Double toRange1 = (sheet.getCell(11, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(11, i).getContents());
				Double maxPrice = (sheet.getCell(12, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(12, i).getContents());
				Double price2 = (sheet.getCell(13, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(13, i).getContents());
				Double fromRange2 = (sheet.getCell(14, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(14, i).getContents());
				Double toRange2 = (sheet.getCell(15, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(15, i).getContents());
				Double price3 = (sheet.getCell(16, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(16, i).getContents());
				Double fromRange3 = (sheet.getCell(17, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(17, i).getContents());
				Double toRange3 = (sheet.getCell(18, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(18, i).getContents());
				Double price4 = (sheet.getCell(19, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(19, i).getContents());
				Double fromRange4 = (sheet.getCell(20, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(20, i).getContents());
				Double toRange4 = (sheet.getCell(21, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(21, i).getContents());
				Double price5 = (sheet.getCell(22, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(22, i).getContents());
				Double fromRange5 = (sheet.getCell(23, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(23, i).getContents());
				Double toRange5 = (sheet.getCell(24, i).getContents().equals("")) ? null : Double.parseDouble(sheet
						.getCell(24, i).getContents());
				String description = sheet.getCell(25, i).getContents();
				String payOrReceive = "应付";
				if (payOrReceive.equals("应收")) {
					payOrReceive = "RECEIVE";
				} else if (payOrReceive.equals("应付")) {
					payOrReceive = "PAY";
				}

						ContractRate rate = EntityFactory.getEntity(ContractRate.class);
						rate.setContract(contract);
						rate.setUnit(unit);
						rate.setSuperviseType(superviseType);
						rate.setRouteFee(routeFee);
						rate.setVehicleType(vehicleType);
						rate.setFeeType(feeType);
						// Only the vehicle price defaults to 0 when blank. Every other blank
						// numeric column stays null.
						rate.setVehiclePrice(vehiclePrice==null?0:vehiclePrice);
						rate.setMinPrice(minPrice);
						rate.setMaxPrice(maxPrice);
						rate.setFromRange1(fromRange1);
						rate.setToRange1(toRange1);
						rate.setPrice2(price2);
						rate.setFromRange2(fromRange2);
						rate.setToRange2(toRange2);
						rate.setPrice3(price3);
						rate.setFromRange3(fromRange3);
						rate.setToRange3(toRange3);
						rate.setPrice4(price4);
						rate.setFromRange4(fromRange4);
						rate.setToRange4(toRange4);
						rate.setPrice5(price5);
						rate.setFromRange5(fromRange5);
						rate.setToRange5(toRange5);
						rate.setDescription(description);
						rate.setPayOrReceive(payOrReceive);
						rate.setDeliveryFee(deliveryFee);
						rate.setCarryFee(carryFee);
						commonDao.store(rate);
					}
			//使原有合同失效
			for(Long id:conIds){
				// Contracts with a null or empty name are skipped. For the rest, every other
				// enabled contract with the same name and balance is disabled, and the imported
				// contract is excluded by its id.
				Contract c = commonDao.get(Contract.class, id);
				if(c.getName()!=null&&!c.getName().equals("")){
					// Example: if imported contract A and enabled contract B share name and
					// balance, B is disabled and logged with a description citing A's code.
					List<Contract> cs = commonDao.findByQuery("from Contract c where c.name=:name and c.balance.id=:balanceId and c.id!=:cId and c.disabled=0", 
							new String[]{"name","balanceId","cId"}, new Object[]{c.getName(),c.getBalance().getId(),c.getId()});
					for(Contract cc:cs){
						cc.setDisabled(Boolean.TRUE);
						commonDao.store(cc);
						// This record always uses source type "TMS" and the PART_CEHCK to
						// CENTER_CHECK status labels, whatever the disabled contract's actual
						// status.
						operationHisManager.storeOperationHis(cc.getId(), cc.getCode(), null, null, "承运商合同费率", "失效合同", 
								OperationHisUtil.operationHisStatus("PART_CEHCK"),
								OperationHisUtil.operationHisStatus("CENTER_CHECK"), 0.0, 0.0, 0.0, 0.0, 
								"导入新合同:"+c.getCode()+";失效之前的合同", "TMS");
					}
				}
			}
			
		} catch (RuntimeException e) {
			// Same exception handling as importCarrierRate1: unchecked exceptions propagate
			// unchanged, and checked ones are wrapped in RuntimeException.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}	
	}
}
