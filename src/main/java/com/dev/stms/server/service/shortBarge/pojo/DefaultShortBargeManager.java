/*
 * Runs the short-barge workflow: it creates and edits shipments flagged as short barge, turns them
 * into linked orders, and confirms their arrival. It also imports spreadsheets that either update
 * those orders or create ShortBarge and ShortBargeSupplierCost records with generated fees. A
 * shipment and its order are tied two ways: check stores the shipment id on the new Order and a
 * legs code in relateBill3. ship and storeOrder later find one record from the other through the
 * shipment id, and importSb finds the order through relateBill3. The three imports read the first
 * sheet with jxl and wrap any failure that is not a BusinessException in a RuntimeException. Fees
 * for imported rows come from generateFee on the receivable side or generateFee1 on the payable
 * side, using the fee type returned by getFeeType.
 */
package com.dev.stms.server.service.shortBarge.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.sequence.service.sequence.SequenceGenerater;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.organization.ProjectCustomer;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.ShortBarge;
import com.dev.stms.server.model.order.ShortBargeSupplierCost;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.service.shipment.ShipmentManager;
import com.dev.stms.server.service.shortBarge.ShortBargeManager;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.utils.OperationHisUtil;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

public class DefaultShortBargeManager extends DefaultBaseManager implements ShortBargeManager {
    private static Long count = 1L;
    /**
     * Supplies the running code that storeShipment gives to each new shipment.
     */
    private final SequenceGenerater sequenceGenerater;
    protected final OperationHisManager operationHisManager;
    protected final ShipmentManager shipmentManager;
    /**
     * Supplies the legs code that check writes into relateBill3; importSb later matches orders on
     * that code.
     */
    private BussinessCodeManager codeManager;
    /**
     * Shared instance; it formats the date part of shipment codes, and checkDate uses it for dates
     * with a four-digit year.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Fallback pattern for slash-separated dates in checkDate, tried after the dash patterns fail.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");

    public DefaultShortBargeManager(SequenceGenerater sequenceGenerater, OperationHisManager operationHisManager, ShipmentManager shipmentManager,
                                    BussinessCodeManager codeManager) {
        this.sequenceGenerater = sequenceGenerater;
        this.operationHisManager = operationHisManager;
        this.shipmentManager = shipmentManager;
        this.codeManager = codeManager;
    }

    /**
     * A new shipment gets a generated code, the short-barge flag, the UNAVAILABLE status and the
     * current platform before it is stored. An existing shipment is stored as given. Both paths
     * log a history entry first.
     */
    public void storeShipment(Shipment shipment) {
        if (shipment.isNew()) {
            // The sequence key is the platform code followed by today's date in yyyy-MM-dd form,
            // so codes are numbered separately for each platform and day; 3 is passed to
            // generateSequence together with that key.
            String code = sequenceGenerater.generateSequence(PlatFormHolder.getPlatForm().getCode() + sdf.format(new Date()), 3);
            shipment.setCode(code);
            shipment.setIsShortBarge(true);
            shipment.setStatus("UNAVAILABLE");
            shipment.setPlatForm(PlatFormHolder.getPlatForm());
            shipment.setIsShortBarge(true);
            // From and to status are the same value here, because creating a shipment records it
            // but does not move it between states.
            operationHisManager.storeOperationHis(shipment.getId(), shipment.getCode(), null, null, "短驳管理-短驳维护", "新建", OperationHisUtil
                            .operationHisStatus(shipment.getStatus()), OperationHisUtil.operationHisStatus(shipment.getStatus()),
                            				shipment.getQuantity(), shipment.getWeight(), shipment.getVolume(), 0d,
                            				shipment.getDescription(),"TMS");
        } else {
            // An edit is logged with the shipment's current status as both from and to, and with 0
            // in the same position as on creation.
            operationHisManager.storeOperationHis(shipment.getId(), shipment.getCode(), null, null, "短驳管理-短驳维护", "修改", OperationHisUtil
                    .operationHisStatus(shipment.getStatus()), OperationHisUtil.operationHisStatus(shipment.getStatus()),
                    shipment.getQuantity(), shipment.getWeight(), shipment.getVolume(), 0d, shipment.getDescription(), "TMS");
        }
        commonDao.store(shipment);
    }

    public void storeFinalShipment(Shipment shipment) {

    }

    /**
     * For each id, marks the shipment AVAILABLE and creates one Order that mirrors its customer,
     * locations and planned times. That Order is what ship, storeOrder and importSb later rely on.
     */
    public void check(List<Long> ids) {
        for (Long id : ids) {
            Shipment shipment = commonDao.load(Shipment.class, id);
            shipment.setStatus("AVAILABLE");
            Order order = new Order();
            order.setCode(shipment.getCode());
            order.setOrderType(shipment.getOrderType());
            // A Department with code DB must exist. If it does not, order.getDepartment() is null,
            // the getCode call two lines down throws, and the loop stops at that id.
            Department d = (Department) commonDao.findByQueryUniqueResult("from Department d where d.code =:code", new String[] { "code" },
                    new Object[] { "DB" });
            order.setDepartment(d);
            // The legs code generated from the department code is the key importSb uses to find
            // this order again.
            order.setRelateBill3(codeManager.generateLegsCode(order.getDepartment().getCode()));
            // The shipment's customer becomes the order's consignor; importSb later uses the
            // consignor's id to pick the RouteFee.
            order.setConsignor(shipment.getCustomer());
            order.setShipmentID(id);
            order.setPackageStatus("UNPACKAGE");
            order.setContractor(PlatFormHolder.getPlatForm());
            order.setFromLocation(shipment.getFromLocation());
            order.setToLocation(shipment.getToLocation());
            // The from and to locations must be set on the shipment, because their name and
            // contact are read here.
            order.setFromName(shipment.getFromLocation().getName());
            order.setFromContact(shipment.getFromLocation().getContact());
            order.setToName(shipment.getToLocation().getName());
            order.setToContact(shipment.getToLocation().getContact());
            order.setPlanLeaveTime(shipment.getPlanLeaveTime());
            order.setPlanArriveTime(shipment.getPlanArriveTime());
            order.setCreateTime(new Date());
            order.setIsShortBarge(true);
            commonDao.store(shipment);
            commonDao.store(order);
            // The history entry always records UNAVAILABLE to AVAILABLE, whatever status the
            // shipment had before the call.
            operationHisManager.storeOperationHis(shipment.getId(), shipment.getCode(), null, null, "短驳管理-短驳维护", "生效", OperationHisUtil
                    .operationHisStatus("UNAVAILABLE"), OperationHisUtil.operationHisStatus("AVAILABLE"),
                    				shipment.getQuantity(), shipment.getWeight(), shipment.getVolume(), 0d,
                    				 shipment.getDescription(),"TMS");
        }
    }

    /**
     * Marks each shipment ARRIVE and its order ARRIVED. This requires check to have run first for
     * every id.
     */
    public void ship(List<Long> ids) {
        for (long id : ids) {
            Shipment shipment = commonDao.load(Shipment.class, id);
            // If no Order carries this shipment id, order is null, the setStatus call below
            // throws, and ids later in the list are not reached.
            Order order = (Order) commonDao.findByQueryUniqueResult(" FROM Order o where o.shipmentID =:CID",
                            new String[] { "CID" }, new Object[] { shipment.getId() });
            shipment.setStatus("ARRIVE");
            order.setStatus("ARRIVED");
            commonDao.store(shipment);
            commonDao.store(order);
            operationHisManager.storeOperationHis(shipment.getId(), shipment.getCode(), null, null, "短驳管理-短驳调度管理", "运抵确认", OperationHisUtil
                    .operationHisStatus("AVAILABLE"), OperationHisUtil.operationHisStatus("ARRIVE"), shipment.getQuantity(), shipment.getWeight(),
                            shipment.getVolume(), 0d, shipment.getDescription(),"TMS");
        }
    }

    /**
     * The order's shipmentID must refer to an existing shipment. Its quantity, weight and volume
     * are copied onto that shipment so the two records carry the same figures.
     */
    public void storeOrder(Order order, String cargoManifest) {
        Shipment shipment = commonDao.load(Shipment.class, order.getShipmentID());
        shipment.setCargoManifest(cargoManifest);
        shipment.setQuantity(order.getQuantity());
        shipment.setWeight(order.getWeight());
        shipment.setVolume(order.getVolume());
        commonDao.store(order);
        commonDao.store(shipment);
    }

    /**
     * Sets the status to AVAILABLE on each loaded shipment and logs the change. Unlike check, it
     * creates no Order, so ship will not find one for these ids.
     */
    public void activeShortBarge(List<Long> ShipmentIds) {
        for (long id : ShipmentIds) {
            Shipment shipment = commonDao.load(Shipment.class, id);
            shipment.setStatus("AVAILABLE");
            operationHisManager.storeOperationHis(shipment.getId(), shipment.getCode(), null, null, "短驳管理-短驳维护", "生效", OperationHisUtil
                    .operationHisStatus("UNAVAILABLE"), OperationHisUtil.operationHisStatus("AVAILABLE"), shipment.getQuantity(), shipment.getWeight(),
                            shipment.getVolume(), 0d, shipment.getDescription(),"TMS");
        }
    }

    /**
     * The reverse of activeShortBarge: sets UNAVAILABLE on each shipment and logs the change from
     * AVAILABLE.
     */
    public void inactiveShortBarge(List<Long> ShipmentIds) {
        for (long id : ShipmentIds) {
            Shipment shipment = commonDao.load(Shipment.class, id);
            shipment.setStatus("UNAVAILABLE");
            operationHisManager.storeOperationHis(shipment.getId(), shipment.getCode(), null, null, "短驳管理-短驳维护", "失效", OperationHisUtil
                    .operationHisStatus("AVAILABLE"), OperationHisUtil.operationHisStatus("UNAVAILABLE"), shipment.getQuantity(), shipment.getWeight(),
                            shipment.getVolume(), 0d, shipment.getDescription(),"TMS");
        }
    }

    public void importSb(File file) {
        try {
            Workbook workbook = Workbook.getWorkbook(file);
            Sheet sheet = workbook.getSheet(0);// 获得工作表
            // This local pattern hides the sdf field. The dates in columns 8 and 9 must therefore
            // use a two-digit year with dashes, unlike the template imports, which go through
            // checkDate.
            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
            // Row 0 is the header. Any parse failure or missing record stops the rest of the file
            // and the error is passed on to the caller.
            for (int i = 1; i < sheet.getRows(); i++) {// 循环行
                System.out.println(i);
                sheet.getCell(0, i).getContents(); //签收运单号
                // Column 1 holds the relateBill3 code that check generated; it is the only key
                // used to find the row's Order.
                String reletedBill3 = sheet.getCell(1, i).getContents();
                String goodsBill = sheet.getCell(2, i).getContents();
                String license = sheet.getCell(3, i).getContents(); //车牌号
                String driverName = sheet.getCell(4, i).getContents(); //司机
                // A blank or non-numeric cell in columns 5 to 7 throws NumberFormatException,
                // which the final catch wraps in a RuntimeException.
                Double quantity = Double.parseDouble(sheet.getCell(5, i).getContents());
                Double weight = Double.parseDouble(sheet.getCell(6, i).getContents());
                Double volume = Double.parseDouble(sheet.getCell(7, i).getContents());
                Date signTime = sdf.parse(sheet.getCell(8, i).getContents());
                Date feeTime = sdf.parse(sheet.getCell(9, i).getContents());
                String superviseType = sheet.getCell(10, i).getContents();
                String unit = sheet.getCell(11, i).getContents();
                String vehicleType = sheet.getCell(12, i).getContents();
                String routeFee = sheet.getCell(13, i).getContents();
                // If no order has this code, order is null and the next line throws, which ends
                // the import at this row.
                Order order = (Order) commonDao.findByQueryUniqueResult("from Order o where o.relateBill3=:bill3", new String[] { "bill3" },new Object[] { reletedBill3 });
                order.setQuantity(quantity);
                order.setWeight(weight);
                order.setVolume(volume);
                order.setSignTime(signTime);
                order.setFeeTime(feeTime);
                order.setSuperviseType(superviseType);
                order.setUnit(unit);
                // The vehicle type is found by its code in column 12. When nothing matches, null
                // is stored on both the order and the shipment.
                VehicleType v = (VehicleType) commonDao.findByQueryUniqueResult("from VehicleType v where v.code=:code", new String[] { "code" },
                            new Object[] { vehicleType });
                order.setExtends1(v);
                // Route fees are looked up per customer, so the same route code in column 13 can
                // resolve to different fees for different consignors. The order's consignor must
                // be set.
                RouteFee rf = (RouteFee) commonDao.findByQueryUniqueResult("from RouteFee r where r.customer.id=:id and r.code=:code", new String[] {
                        "id", "code" }, new Object[] { order.getConsignor().getId(), routeFee });
                order.setRouteFee(rf);
                commonDao.store(order);
                // The shipment is updated only when the order is linked to one, which orders
                // created by check always are.
                if(order.getShipmentID()!=null){
                	Shipment s = commonDao.load(Shipment.class,order.getShipmentID());
                	s.setCargoManifest(goodsBill);
                	s.setLicense(license);
                	s.setDriverName(driverName);
                	s.setQuantity(quantity);
                	s.setWeight(weight);
                	s.setVolume(volume);
                	s.setSuperviseType(superviseType);
                	s.setUnit(unit);
                	s.setVehicleType(v);
                	// This lookup uses the shipment's customer rather than the order's consignor;
                	// check set both from the same value.
                	RouteFee r = (RouteFee) commonDao.findByQueryUniqueResult("from RouteFee r where r.customer.id=:id and r.code=:code", new String[] {
                        "id", "code" }, new Object[] { s.getCustomer().getId(), routeFee });
                	s.setRouteFee(r);
                	commonDao.store(s);
                }
            }
        } catch (BusinessException e) {
            // A BusinessException, such as a date error, is passed on unchanged so its message
            // reaches the caller.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The sheet holds the transport date in column 1 of row 1 and data rows from row index 3.
     * Columns 0 to 10 carry the project customer name followed by train counts, turnovers and
     * costs.
     */
    public void imporTemplate(File file) {
        try {
            Workbook workbook = Workbook.getWorkbook(file);
            Sheet sheet = workbook.getSheet(0);// 获得工作表
            // The date is read once and applied to every row; checkDate receives the row index
            // only so that an error message can name the row being processed.
            String sbDate = sheet.getCell(1, 1).getContents();
            for (int i = 3; i < sheet.getRows(); i++) {// 循环行
                String proCustomName = sheet.getCell(0, i).getContents();//项目客户
                // Blank cells count as 0. The check uses == on strings, so it is true only when
                // getContents returns the same empty-string instance. Text that is not a number
                // throws, and the catch at the end of the method passes the error on to the caller.
                int ownTrainNumbr = Integer.parseInt(sheet.getCell(1, i).getContents() == "" ? "0" : sheet.getCell(1, i).getContents());
                Double ownTurnover = Double.parseDouble(sheet.getCell(2, i).getContents() == "" ? "0" : sheet.getCell(2, i).getContents());
                int outsideTrainNumbr = Integer.parseInt(sheet.getCell(3, i).getContents() == "" ? "0" : sheet.getCell(3, i).getContents());
                Double outsideTurnover = Double.parseDouble(sheet.getCell(4, i).getContents() == "" ? "0" : sheet.getCell(4, i).getContents());
                Double outsideCost = Double.parseDouble(sheet.getCell(5, i).getContents() == "" ? "0" : sheet.getCell(5, i).getContents());
                int insideTrainNumbr = Integer.parseInt(sheet.getCell(6, i).getContents() == "" ? "0" : sheet.getCell(6, i).getContents());
                Double insideTurnover = Double.parseDouble(sheet.getCell(7, i).getContents() == "" ? "0" : sheet.getCell(7, i).getContents());
                Double insideCost = Double.parseDouble(sheet.getCell(8, i).getContents() == "" ? "0" : sheet.getCell(8, i).getContents());
                int relationTrainNumbr = Integer.parseInt(sheet.getCell(9, i).getContents() == "" ? "0" : sheet.getCell(9, i).getContents());
                Double relationTurnover = Double.parseDouble(sheet.getCell(10, i).getContents() == "" ? "0" : sheet.getCell(10, i).getContents());
                // Each row always creates a new ShortBarge. Importing the same sheet twice creates
                // a second set of records, and a second set of fees too, because generateFee
                // matches on the new id.
                ShortBarge shortBarge = EntityFactory.getEntity(ShortBarge.class);
                List<ProjectCustomer> orgs  = commonDao.findByQuery("from ProjectCustomer pc where pc.name=:pName", new String[]{"pName"},
        				new Object[]{proCustomName});
                // The first project customer with this name is used. When none matches, only the
                // name text is kept, so the record and its fee get no customer or project
                // customer.
                if(orgs!=null&&orgs.size()>0){
                	ProjectCustomer pc = orgs.get(0);
                	shortBarge.setProCustom(pc);
                	shortBarge.setCustom(pc.getConsignor());
                }
        		shortBarge.setCustomName(proCustomName);//项目客户名称
        		shortBarge.setPlatForm(PlatFormHolder.getPlatForm());
        		// The HF department is looked up again for every row.
        		List<Department> departments = commonDao.findByQuery(" from Department d where  d.code=:code",
            			new String[]{"code"}, new Object[]{"HF"});
        		if(departments!=null&&departments.size()>0){
                	shortBarge.setGeneralDepartment(departments.get(0));//短驳总控部门
                }else{
                	// The HF department must exist. The exception is thrown inside the try block,
                	// so the catch below passes it on to the caller.
                	throw new BusinessException("请维护代码为HF的航服短驳总控部门");
                }
        		shortBarge.setTransportDate(checkDate(sbDate, i));
        		shortBarge.setOperator(UserHolder.getUser().getName());
        		shortBarge.setOperatorDate(new Date());
        		shortBarge.setOwnTrainNumbr(ownTrainNumbr);
        		shortBarge.setOwnTurnover(ownTurnover);
        		shortBarge.setOutsideTrainNumbr(outsideTrainNumbr);
        		shortBarge.setOutsideTurnover(outsideTurnover);
        		shortBarge.setOutsideCost(outsideCost);
        		shortBarge.setInsideTrainNumbr(insideTrainNumbr);
        		shortBarge.setInsideTurnover(insideTurnover);
        		shortBarge.setInsideCost(insideCost);
        		shortBarge.setRelationTrainNumbr(relationTrainNumbr);
        		shortBarge.setRelationTurnover(relationTurnover);
                commonDao.store(shortBarge);
               //生成费用
                Double totalFee = ownTurnover+outsideTurnover+ insideTurnover +relationTurnover;
                // Returns null when the current platform has no ZHUANGXIEF fee type. generateFee
                // then throws on ft.getId(), and the catch wraps the error.
                FeeType ft = getFeeType("ZHUANGXIEF");
                // Rows whose turnovers sum to zero or less get a ShortBarge record but no fee.
                if(totalFee>0) generateFee(shortBarge, ft, totalFee);
            }
        } catch (BusinessException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * 生成费用
     */
    public void generateFee(ShortBarge shortBarge,FeeType ft,double totalFee){
    	// A fresh fee is created first and replaced by the existing one when a match is found.
    	Fee f = EntityFactory.getEntity(Fee.class);
    	List<Fee> fees = commonDao.findByQuery("  from Fee f where f.billId=:billId and f.billObject=:billObject  and f.feeName.id=:feeNameID ",
				new String[] { "billId", "billObject", "feeNameID" }, new Object[] { shortBarge.getId(), "SHOR_ORDER",ft.getId()});
    	// An existing fee keeps its price, date, account and status; only the total and the tax
    	// split below are recalculated.
    	if(fees.size()>0){
    		f = fees.get(0);
    	}else{
    		f.setGeneralDepartment(shortBarge.getGeneralDepartment());
    		f.setAccount(shortBarge.getCustom());
    		f.setBillId(shortBarge.getId());
    		f.setBillObject("SHOR_ORDER");
    		f.setOperator(UserHolder.getUser().getName());
    		f.setOperatorDate(new Date());
    		// The price equals the whole amount, with a quantity of 1.
    		f.setPrice(totalFee);
    		f.setQuantity(1d);
    		f.setPlatForm(PlatFormHolder.getPlatForm());
    		f.setStatus("CHECK");
    		f.setFeeDate(shortBarge.getTransportDate());
    		f.setUnit("TICKET");
    		f.setPayOrReceive("RECEIVE");
    		f.setProjectCustomer(shortBarge.getProCustom());
    		f.setFeeName(ft);//费用名称
    	}
    	//汇总短驳费用
		f.setTotalFee(totalFee);
		// The tax rate is read from the fee itself as a percentage, and this method never sets it.
		// With a total of 113 and a tax of 13, the first pass gives 113 / 1.13 = 100, the tax part
		// is format2Fraction(13 * 100 / 100), and the final no-tax part is format2Fraction(113
		// minus that tax part).
		f.setNoTaxFee(f.getTotalFee() / (1 + f.getTax() / 100));
		f.setTaxFee(DoubleUtils.format2Fraction(f.getTax() * f.getNoTaxFee() / 100));
		// The no-tax part is recomputed as the total minus the formatted tax part, replacing the
		// raw division result from two lines above.
		f.setNoTaxFee(DoubleUtils.format2Fraction(f.getTotalFee() - f.getTaxFee()));
		commonDao.store(f);
    }
    
    
    /**
     * Returns the first fee type with this code on the current platform, or null when there is
     * none.
     */
    public FeeType getFeeType(String code){
    	List<FeeType> fts =  commonDao
    	.findByQuery(" from FeeType t where  t.code=:code and t.platForm.id=:platFormId",
    			new String[]{"code", "platFormId"},
    			new Object[]{code,PlatFormHolder.getPlatForm().getId()});
    	if(fts.size()>0){
    	  return fts.get(0);	
    	}else{
    		return null;
    	}
    }

    /**
     * Both ids must refer to existing rows. An HF department must exist, because get(0) on an
     * empty result throws IndexOutOfBoundsException rather than the BusinessException the imports
     * raise.
     */
    public void saveShortBarge(ShortBarge shortBarge, Long customId, Long proCustomId) {
        Organization org = (Organization) commonDao.load(Organization.class, customId);
        ProjectCustomer projectCustomer = (ProjectCustomer) commonDao.load(ProjectCustomer.class, proCustomId);
        shortBarge.setCustom(org);
        shortBarge.setPlatForm(PlatFormHolder.getPlatForm());
        shortBarge.setProCustom(projectCustomer);
        List<Department> departments = commonDao.findByQuery("from Department d where d.code='HF'");
        shortBarge.setGeneralDepartment(departments.get(0));
        shortBarge.setOperator(UserHolder.getUser().getName());
		shortBarge.setOperatorDate(new Date());
        commonDao.store(shortBarge);
    }

    /**
     * Uses the inherited delete for each loaded record; fees generated for that bill are not
     * touched here.
     */
    public void deleteShortBarge(List<Long> ids) {
        for (Long id : ids) {
        	ShortBarge shortBarge = commonDao.load(ShortBarge.class, id);
            delete(shortBarge);
        }
    }

	/**
	 * Uses the same layout as imporTemplate: the date in column 1 of row 1, then rows from index 3
	 * with the carrier name, train count and cost in columns 0 to 2.
	 */
	public void imporSupplierCostTemplate(File file) {
		 try {
	            Workbook workbook = Workbook.getWorkbook(file);
	            Sheet sheet = workbook.getSheet(0);// 获得工作表
	            String sbDate = sheet.getCell(1, 1).getContents();//短驳日期
	            for (int i = 3; i < sheet.getRows(); i++) {// 循环行
	                String carrierName = sheet.getCell(0, i).getContents();
	                int trainNumbr = Integer.parseInt(sheet.getCell(1, i).getContents() == "" ? "0" : sheet.getCell(1, i).getContents());
	                Double cost =  Double.parseDouble(sheet.getCell(2, i).getContents() == "" ? "0" : sheet.getCell(2, i).getContents());
	               					
	                ShortBargeSupplierCost shortBargeSupplierCost = EntityFactory.getEntity(ShortBargeSupplierCost.class);
	                // Only organizations marked as carrier or in-carrier match. When none does,
	                // just the name is kept and the payable fee gets no account.
	                List<Organization> orgs  = commonDao.findByQuery("from Organization o where o.name=:carrierName and (o.beCarrier=1 or o.beInCarrier=1)", new String[]{"carrierName"},
	        				new Object[]{carrierName});
	                if(orgs!=null&&orgs.size()>0){
	                	shortBargeSupplierCost.setCarrier(orgs.get(0));
	                }
	                shortBargeSupplierCost.setCarrierName(carrierName);
	                shortBargeSupplierCost.setPlatForm(PlatFormHolder.getPlatForm());
	                List<Department> departments = commonDao.findByQuery(" from Department d where  d.code=:code",
	                			new String[]{"code"}, new Object[]{"HF"});
	                   if(departments!=null&&departments.size()>0){
	                     	shortBargeSupplierCost.setGeneralDepartment(departments.get(0));//短驳总控部门
	                    }else{
	                    	throw new BusinessException("请维护代码为HF的航服短驳总控部门");
	                }
	                shortBargeSupplierCost.setTransportDate(checkDate(sbDate, i));
	                shortBargeSupplierCost.setOperator(UserHolder.getUser().getName());
	                shortBargeSupplierCost.setOperatorDate(new Date());
	                shortBargeSupplierCost.setTrainNumbr(trainNumbr);
	                shortBargeSupplierCost.setCost(cost);
	               
	                commonDao.store(shortBargeSupplierCost);
	                FeeType ft = getFeeType("ZHUANGXIEF");
	                // A cost of zero or less stores the record without a fee. A null fee type
	                // makes generateFee1 throw on ft.getId().
	                if(cost>0) generateFee1(shortBargeSupplierCost, ft, cost);
	            }
	        } catch (BusinessException e) {
	            throw e;
	        } catch (Exception e) {
	            throw new RuntimeException(e);
	        }
		
	}
	/**
     * 生成费用
     */
    public void generateFee1(ShortBargeSupplierCost shortBargeSupplierCost,FeeType ft,double totalFee){
    	Fee f = EntityFactory.getEntity(Fee.class);
    	List<Fee> fees = commonDao.findByQuery("  from Fee f where f.billId=:billId and f.billObject=:billObject  and f.feeName.id=:feeNameID and f.payOrReceive=:payOrReceive ",
				new String[] { "billId", "billObject", "feeNameID", "payOrReceive" }, new Object[] { shortBargeSupplierCost.getId(), "SHOR_ORDER",ft.getId(), "PAY"});
    	// Matched on bill id, "SHOR_ORDER", fee name and the PAY side, so a cost row never reuses
    	// the receivable fee of a ShortBarge that shares its id.
    	if(fees.size()>0){
    		f = fees.get(0);
    	}else{
    		f.setGeneralDepartment(shortBargeSupplierCost.getGeneralDepartment());
    		// The carrier is the account on the payable side, where generateFee uses the customer
    		// on the receivable side. No project customer is set here.
    		f.setAccount(shortBargeSupplierCost.getCarrier());
    		f.setBillId(shortBargeSupplierCost.getId());
    		f.setBillObject("SHOR_ORDER");
    		f.setOperator(UserHolder.getUser().getName());
    		f.setOperatorDate(new Date());
    		f.setPrice(totalFee);
    		f.setQuantity(1d);
    		f.setPlatForm(PlatFormHolder.getPlatForm());
    		f.setStatus("CHECK");
    		f.setFeeDate(shortBargeSupplierCost.getTransportDate());
    		f.setUnit("TICKET");
    		f.setPayOrReceive("PAY");
    		f.setFeeName(ft);//获取费用名称中的装卸费
    	}
		// The tax split follows the same three steps as in generateFee.
		f.setTotalFee(totalFee);
		f.setNoTaxFee(f.getTotalFee() / (1 + f.getTax() / 100));
		f.setTaxFee(DoubleUtils.format2Fraction(f.getTax() * f.getNoTaxFee() / 100));
		f.setNoTaxFee(DoubleUtils.format2Fraction(f.getTotalFee() - f.getTaxFee()));
		commonDao.store(f);
    }
	/**
	 * Chooses a pattern from the text. "24-03-05" splits into a first part of length 2 and is
	 * parsed as yy-MM-dd, while "2024-03-05" goes to the yyyy-MM-dd field. "2024/03/05" does not
	 * split, fails the dash pattern and is caught by the slash fallback.
	 */
	public Date checkDate(String str,int i){
		try {
			// An empty or null cell gives a null transport date and raises no error.
			if(str==null||str.equals("")){return null;}
			String[] s1 = str.split("-");
			if (s1.length > 0 && s1[0].length() < 3) {
				SimpleDateFormat sdf3 = new SimpleDateFormat("yy-MM-dd");
				return sdf3.parse(str);
			}
			return sdf.parse(str);
		} catch (Exception e1) {
			try {
				// Any failure of the dash patterns falls through to the yyyy/MM/dd pattern.
				return sdf2.parse(str);
			} catch (Exception e2) {
				// i is the zero-based sheet row, so adding 1 gives the row number a spreadsheet
				// user sees.
				throw new BusinessException("第" + (i + 1) + "行" + str + "日期格式有误");
			}
		}
	}
	/**
	 * The carrier id must exist. The carrier's name is copied onto the record, and an HF
	 * department must exist for the get(0) call.
	 */
	public void saveShortBargeSupplierCost(ShortBargeSupplierCost shortBargeSupplierCost, Long carrierId) {
		Organization org = (Organization) commonDao.load(Organization.class, carrierId);
		shortBargeSupplierCost.setCarrier(org);
		shortBargeSupplierCost.setCarrierName(org.getName());
		shortBargeSupplierCost.setPlatForm(PlatFormHolder.getPlatForm());
        List<Department> departments = commonDao.findByQuery("from Department d where d.code='HF'");
        shortBargeSupplierCost.setGeneralDepartment(departments.get(0));
        shortBargeSupplierCost.setOperator(UserHolder.getUser().getName());
        shortBargeSupplierCost.setOperatorDate(new Date());
        commonDao.store(shortBargeSupplierCost);
		
	}
	/**
	 * Deletes each loaded cost record through the inherited delete; its generated fees are left as
	 * they are.
	 */
	public void deleteShortBargeSupplierCost(List<Long> ids) {
		for (Long id : ids) {
			ShortBargeSupplierCost shortBargeSupplierCost = commonDao.load(ShortBargeSupplierCost.class, id);
            delete(shortBargeSupplierCost);
        }
		
	}
}
