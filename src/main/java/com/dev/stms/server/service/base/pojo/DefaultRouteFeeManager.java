/*
 * Maintains billing routes (RouteFee) and bulk-loads base data from Excel workbooks read with JXL.
 * Disabling, restoring and saving a route change its fields and write an operation-history entry
 * through operationHisManager, while saving also resolves the customer, cities and zones from
 * their ids through the inherited commonDao. Each import method reads the first sheet from row 1
 * on, treating row 0 as a header, and looks up existing records by a business key before creating
 * new ones. The lookup helpers getContract, getRouteFee, getVehicleType and getFeeType turn sheet
 * codes into entities for the two contract-rate imports. New records take their platform from
 * PlatFormHolder.
 */
package com.dev.stms.server.service.base.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.basis.PackageUnit;
import com.dev.stms.server.model.base.basis.Product;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.base.route.Zone;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.service.base.organization.OrganizationManager;
import com.dev.stms.server.service.base.routeFeeManager;
import com.dev.stms.server.service.product.ProductManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import org.springframework.transaction.annotation.Transactional;

/**
 * 计费线路管理实现类
 */
public class DefaultRouteFeeManager extends DefaultBaseManager implements routeFeeManager{
	
	/**
	 * Receives one history entry per route that is disabled, restored, created or modified.
	 */
	protected final OperationHisManager operationHisManager;
	protected OrganizationManager organizationManager;
	protected ProductManager productManager;
	/**
	 * All three collaborators come from the caller. The data access object is inherited from
	 * DefaultBaseManager and is not set here.
	 */
	public DefaultRouteFeeManager(
			OperationHisManager operationHisManager,
			OrganizationManager organizationManager,
			ProductManager productManager) {
		this.operationHisManager = operationHisManager;
		this.organizationManager = organizationManager;
		this.productManager = productManager;
	}

	/**
	 * 使线路失效
	 */
	public void delete(List<Long> ids) {
		// Each id is handled on its own. The disabled flag is set on the entity returned by load,
		// and one history entry labelled "失效" is written per id.
		for(Long id:ids){
			RouteFee routeFee=(RouteFee)load(RouteFee.class, id);
			routeFee.setDisabled(true);
			// The four numeric history arguments are always 0.0 for route actions, and the source
			// label is "TMS".
			operationHisManager.storeOperationHis(routeFee.getId(), routeFee.getCode(), null, null, "计费线路管理", "失效", null, null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
		}
	}
	/**
	 * 恢复线路
	 */
	public void active(List<Long> ids) {
		for(Long id:ids){
			RouteFee routeFee=(RouteFee)load(RouteFee.class, id);
			routeFee.setDisabled(false);
			// This is the same entry shape as in delete, but the action label is "恢复".
			operationHisManager.storeOperationHis(routeFee.getId(), routeFee.getCode(), null, null, "计费线路管理", "恢复", null, null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
		}
	}	
	
	/**
	 * 保存线路
	 */
	public void storeRouteFee(RouteFee routeFee,Long customerId,Long fromId,Long toId,Long fromZoneId,Long toZoneId) {
		// All five referenced entities are loaded before any decision is made. The customer's name
		// then selects between the city-based and the zone-based naming rules below.
		Organization org=(Organization)commonDao.load(Organization.class, customerId);
		City tf=(City)commonDao.load(City.class, fromId);
		City tt=(City)commonDao.load(City.class, toId);
		Zone fromZone=(Zone)commonDao.load(Zone.class, fromZoneId);
		Zone toZone=(Zone)commonDao.load(Zone.class, toZoneId);
		// Only an empty name is replaced. Any name the caller supplies is kept in both branches.
		if(!org.getName().equals("吉利")){
			// The default name is built from the cities loaded from fromId and toId.
			// Example: cities "A" and "B" give the name "A-B".
			if(routeFee.getName().equals(""))
				routeFee.setName(tf.getName()+"-"+tt.getName());
		}else{
			// For the customer whose name matches the literal, the default name comes from the
			// zones instead. For example, zones "X" and "Y" give "X-Y".
			if(routeFee.getName().equals(""))
				routeFee.setName(fromZone.getName()+"-"+toZone.getName());
		}
		// For other customers, an existing code is kept and only a null code is filled from the
		// name. For the matching customer, the code is overwritten with the name on every save, so
		// renaming such a route also changes its code.
		if(!org.getName().equals("吉利")){
			if(routeFee.getCode()==null)
				routeFee.setCode(routeFee.getName());
		}else{
			routeFee.setCode(routeFee.getName());
		}
		routeFee.setCustomer(org);
		routeFee.setFromCity(tf);
		routeFee.setToCity(tt);
		routeFee.setToZone(toZone);
		routeFee.setFromZone(fromZone);
		// The isNew check runs before commonDao.store. The platform and the enabled state are set
		// only when the route is created, and existing routes keep theirs.
		if(routeFee.isNew()){
			routeFee.setPlatForm(PlatFormHolder.getPlatForm());
			routeFee.setDisabled(false);
			// The history entry is written before the store call, so it gets whatever id the
			// entity holds at that moment.
			operationHisManager.storeOperationHis(routeFee.getId(), routeFee.getCode(), null, null, "计费线路管理-计费线路维护", "新建", null, null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
		}else{
			operationHisManager.storeOperationHis(routeFee.getId(), routeFee.getCode(), null, null, "计费线路管理-计费线路维护", "修改", null, null, 0.0, 0.0, 0.0, 0.0, null, "TMS");
		}
		// The update info is replaced on every save with the user taken from UserHolder.
		routeFee.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
		commonDao.store(routeFee);
	}
	
	/**
	 * 导入计费线路基础信息
	 */
	public void importBaseInfo(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file); // 建立excel对象
			Sheet sheet = workbook.getSheet(0); // 获得第一个工作表对象
			int count=0,errorCount=0;
			// Reads columns 0 to 4 as customer code, route code, name, from address and to
			// address.
			for (int i = 1; i < sheet.getRows(); i++) {
				String orgCode=sheet.getCell(0, i).getContents();
				String code=sheet.getCell(1, i).getContents();
				String name=sheet.getCell(2, i).getContents();
				String fromName=sheet.getCell(3, i).getContents();
				String toName=sheet.getCell(4, i).getContents();
				// A route counts as a duplicate when both the customer code and the route code
				// match. Duplicate rows are skipped and the existing route is left unchanged.
				List<RouteFee> rfs=commonDao.findByQuery("from RouteFee f where f.customer.code=:orgCode and f.code=:code",new String[]{"orgCode","code"},new Object[]{orgCode,code});
				if(rfs.size()<=0){
					RouteFee rf=(RouteFee)EntityFactory.getEntity(RouteFee.class);
					rf.setPlatForm(PlatFormHolder.getPlatForm());
					// getOrganization fails when no organization has the code. The loop then
					// stops, and the catch at the end rethrows the error as a RuntimeException.
					rf.setCustomer(getOrganization(orgCode));
					rf.setCode(code);
					rf.setName(name);
					rf.setFromAddress(fromName);
					rf.setToAddress(toName);
					commonDao.store(rf);
					count++;
					System.out.println(i);
				}else{
					System.out.println(count);
				}
			}
						
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);
			}
	}
	
	/**
	 * 获取用户
	 * @param code
	 */
	public Organization getOrganization(String code){
		System.out.println(code);
		// Returns the first organization whose code matches. With no match, get(0) on the empty
		// result throws IndexOutOfBoundsException.
		return (Organization)commonDao.findByQuery("from Organization where code=:code", new String[]{"code"}, new Object[]{code}).get(0);
	}
		
	/**
	 * 获取运输地点，不存在时新建
	 * @param name
	 * @param code
	 */
	public TransLocation getLocation(String name,String code){
		// Looks a location up by name only. The code argument is used only when a new location is
		// created.
		List<TransLocation> l=commonDao.findByQuery("from TransLocation where name=:name",new String[]{"name"}, new Object[]{name});
		if(l.size()>0){
			return l.get(0);
		}else{
			TransLocation location = (TransLocation)EntityFactory.getEntity(TransLocation.class);
			location.setPlatForm(PlatFormHolder.getPlatForm());
			location.setCode(code);
			location.setName(name);
			// A new location starts at coordinates 0.0 and 0.0.
			location.setLongitude(0.0);
			location.setLatitude(0.0);
			commonDao.store(location);
			return location;
		}
	}
	
	/**
	 * 获取合同
	 * @param code
	 */
	public Contract getContract(String code){
		System.out.println("合同编号:"+code);
		// Same rule as getOrganization: the first match is returned, and an unknown code throws
		// IndexOutOfBoundsException.
		return (Contract)commonDao.findByQuery("from Contract where code=:code",new String[]{"code"}, new Object[]{code}).get(0);
	}
	
	/**
	 * 获取计费线路
	 * @param code
	 */
	public RouteFee getRouteFee(String orgCode,String code){
		// Returns null when nothing matches and the first row when several match. The
		// contract-rate imports pass the result straight to setRouteFee, so a rate can be saved
		// without a route.
		List<RouteFee> rfs=commonDao.findByQuery("from RouteFee f where f.customer.code=:orgCode and f.code=:code",new String[]{"orgCode","code"},new Object[]{orgCode,code});
		if(rfs.size()>0){
			return rfs.get(0);
		}else{
			return null;
		}
	}
	/**
	 * 获取计费线路
	 * @param name
	 */
	public RouteFee getRouteFeeName(String orgCode,String name){
		List<RouteFee> rfs=commonDao.findByQuery("from RouteFee f where f.customer.code=:orgCode and f.name=:name",new String[]{"orgCode","name"},new Object[]{orgCode,name});
		if(rfs.size()>0){
			return rfs.get(0);
		}else{
			return null;
		}
	}
	/**
	 * 获取车型管理
	 * @param code
	 */
	public VehicleType getVehicleType(String code){
		// The search is limited to the current platform's id, so a code that exists only on
		// another platform gives null.
		List<VehicleType> vts=commonDao.findByQuery("from VehicleType f where f.code=:code and f.platForm.id=:platFormId",
				new String[]{"code","platFormId"}, new Object[]{code,PlatFormHolder.getPlatForm().getId()});
		if(vts.size()>0){
			return vts.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * 获取费用类型
	 * @param name
	 */
	public FeeType getFeeType(String name){
		// The argument is compared with the fee type's code field, not its name, and the search is
		// limited to the current platform.
		List<FeeType> fts=commonDao.findByQuery("from FeeType f where f.code=:name  and f.platForm.id=:platFormId",
				new String[]{"name","platFormId"}, new Object[]{name,PlatFormHolder.getPlatForm().getId()});
		if(fts.size()>0){
			return fts.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * 导入正常受注の費率情報
	 */
	public void importContractRateZC(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file); // 建立excel对象
			Sheet sheet = workbook.getSheet(0); // 获得第一个工作表对象
			// Reads columns 0 to 8 as contract code, unit, supervise type, route code, vehicle
			// type code, fee type, transport mode, price and remark.
			for (int i = 1; i < sheet.getRows(); i++) {
				String contractCode=sheet.getCell(0, i).getContents();
				String unit=sheet.getCell(1, i).getContents();
				// Only one unit value is translated, to VEHICLETYPE. Any other text is stored as
				// typed.
				if(unit.equals("整车")){
					unit="VEHICLETYPE";
				}
				String superviseType=sheet.getCell(2, i).getContents();
				// The two supervise labels become SUPERVISE and UNSUPERVISE. Unrecognised text
				// passes through unchanged.
				if(superviseType.equals("监管")){
					superviseType="SUPERVISE";
				}else if(superviseType.equals("非监管")){
					superviseType="UNSUPERVISE";
				}
				String routeFeeCode=sheet.getCell(3, i).getContents();
				String vtCode=sheet.getCell(4, i).getContents();
				String feeName=sheet.getCell(5, i).getContents();
				String transportMode=sheet.getCell(6, i).getContents();
				// The five mode labels map to TRUCK, SEA, AIR, RAILWAY and ALL. Any other value is
				// stored as read.
				if(transportMode.equals("汽运")){
					transportMode="TRUCK";
				}else if(transportMode.equals("海运")){
					transportMode="SEA";
				}else if(transportMode.equals("空运")){
					transportMode="AIR";
				}else if(transportMode.equals("陆运")){
					transportMode="RAILWAY";
				}else if(transportMode.equals("所有")){
					transportMode="ALL";
				}
				// The price cell is required here. An empty or non-numeric cell throws
				// NumberFormatException, which ends the whole import.
				double  vehiclePrice=Double.parseDouble(sheet.getCell(7, i).getContents());
				String remark=sheet.getCell(8, i).getContents();
				ContractRate rate=(ContractRate)EntityFactory.getEntity(ContractRate.class);
				// getContract throws when the contract code is unknown.
				rate.setContract(getContract(contractCode));
				rate.setUnit(unit);
				rate.setSuperviseType(superviseType);
				// The route is searched under the code of the contract's balance organization, so
				// the contract must have a balance organization set.
				rate.setRouteFee(getRouteFee(rate.getContract().getBalance().getCode(), routeFeeCode));
				VehicleType vt=getVehicleType(vtCode);
				// A missing vehicle type stops the import with a BusinessException naming the
				// code. The catch below rethrows it as a RuntimeException.
				if(vt==null){
					throw new BusinessException(vtCode+"为空");
				}
				rate.setVehicleType(vt);
				rate.setFeeType(getFeeType(feeName));
				rate.setVehiclePrice(vehiclePrice);
				rate.setTransportMode(transportMode);
				rate.setDescription(remark);
				// Every rate imported by this method is marked RECEIVE.
				rate.setPayOrReceive("RECEIVE");
				rate.setInOrOut(routeFeeCode);
				commonDao.store(rate);
			}
				
		} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);
			}
		
	}
	/**
	 * 导入落单受注費率情報
	 */
	public void importContractRateLD(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file); // 建立excel对象
			Sheet sheet = workbook.getSheet(0); // 获得第一个工作表对象
			// Reads columns 0 to 20. The price tiers run from column 7 to column 19, and the
			// transport time is in column 20.
			for (int i = 1; i < sheet.getRows(); i++) {
				String contractCode=sheet.getCell(0, i).getContents();
				String unit=sheet.getCell(1, i).getContents();
				// Unlike the ZC import, this method also maps the weight label to WEIGHT.
				if(unit.equals("整车")){
					unit="VEHICLETYPE";
				}else if(unit.equals("重量")){
					unit="WEIGHT";
				}
				String superviseType=sheet.getCell(2, i).getContents();
				if(superviseType.equals("监管")){
					superviseType="SUPERVISE";
				}else if(superviseType.equals("非监管")){
					superviseType="UNSUPERVISE";
				}
				String routeFeeCode=sheet.getCell(3, i).getContents();
				String vtCode=sheet.getCell(4, i).getContents();
				String feeName=sheet.getCell(5, i).getContents();
				String transportMode=sheet.getCell(6, i).getContents();
				if(transportMode.equals("汽运")){
					transportMode="TRUCK";
				}else if(transportMode.equals("海运")){
					transportMode="SEA";
				}else if(transportMode.equals("空运")){
					transportMode="AIR";
				}else if(transportMode.equals("陆运")){
					transportMode="RAILWAY";
				}else if(transportMode.equals("所有")){
					transportMode="ALL";
				}
				// Each tier cell is null when empty and parsed otherwise. For example, cells
				// "100", "", "0" and "50" give a minPrice of 100, a null vehiclePrice, a
				// fromRange1 of 0 and a toRange1 of 50. Non-numeric text throws
				// NumberFormatException.
				Double minPrice=sheet.getCell(7, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(7, i).getContents());
				Double vehiclePrice=sheet.getCell(8, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(8, i).getContents());
				Double fromRange1=sheet.getCell(9, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(9, i).getContents());
				Double toRange1=sheet.getCell(10, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(10, i).getContents());
				Double price2=sheet.getCell(11, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(11, i).getContents());
				Double fromRange2=sheet.getCell(12, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(12, i).getContents());
				Double toRange2=sheet.getCell(13, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(13, i).getContents());
				Double price3=sheet.getCell(14, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(14, i).getContents());
				Double fromRange3=sheet.getCell(15, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(15, i).getContents());
				Double toRange3=sheet.getCell(16, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(16, i).getContents());
				Double price4=sheet.getCell(17, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(17, i).getContents());
				Double fromRange4=sheet.getCell(18, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(18, i).getContents());
				Double toRange4=sheet.getCell(19, i).getContents().equals("")?null:Double.parseDouble(sheet.getCell(19, i).getContents());
				String transportationAging=sheet.getCell(20, i).getContents();
				ContractRate rate=(ContractRate)EntityFactory.getEntity(ContractRate.class);
				rate.setContract(getContract(contractCode));
				rate.setUnit(unit);
				rate.setSuperviseType(superviseType);
				rate.setRouteFee(getRouteFee(rate.getContract().getBalance().getCode(), routeFeeCode));
				// The vehicle type is optional here. An empty code leaves it unset, and an unknown
				// code sets null without an error, which differs from the ZC import.
				if(!vtCode.equals("")){
					rate.setVehicleType(getVehicleType(vtCode));
				}
				rate.setFeeType(getFeeType(feeName));
				// Only vehiclePrice is turned from null into 0. The other tier values keep null.
				rate.setVehiclePrice(vehiclePrice==null?0:vehiclePrice);
				if(transportMode.equals("汽运")){
					transportMode="TRUCK";
				}else if(transportMode.equals("海运")){
					transportMode="SEA";
				}else if(transportMode.equals("空运")){
					transportMode="AIR";
				}else if(transportMode.equals("陆运")){
					transportMode="RAILWAY";
				}else if(transportMode.equals("所有")){
					transportMode="ALL";
				}
				rate.setTransportMode(transportMode);
				rate.setMinPrice(minPrice);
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
				// The transport time is stored as the raw cell text.
				rate.setTransportationAging(transportationAging);
				commonDao.store(rate);
			}
				
		} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e.getMessage(), e);
			}
		
	}


	
	/**
	 * 导入产品信息
	 */
	@Transactional
	public void importItrmHP(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file); // 建立excel对象
			Sheet sheet = workbook.getSheet(0); // 获得第一个工作表对象
			 
			for (int i = 1; i < sheet.getRows(); i++) {
				 String customercode=sheet.getCell(0,i).getContents();
				 String code=sheet.getCell(1,i).getContents();//商品编码	
				 String name=sheet.getCell(2,i).getContents();//品名
				 String specs=sheet.getCell(3,i).getContents();//规格型号
				 String uom = sheet.getCell(4,i).getContents();//uom
				 String description = sheet.getCell(5,i).getContents();//产品描述
				 // Only the literal text "NULL" gives null. An empty dimension cell reaches
				 // parseDouble and throws NumberFormatException.
				 Double muLength = sheet.getCell(6,i).getContents().equals("NULL")?null:Double.parseDouble(sheet.getCell(6,i).getContents());//包装单位长
				 Double muWidth = sheet.getCell(7, i).getContents().equals("NULL")?null:Double.parseDouble(sheet.getCell(7, i).getContents());//宽
				 Double muHeight = sheet.getCell(8, i).getContents().equals("NULL")?null:Double.parseDouble(sheet.getCell(8, i).getContents());//高
				 Double muVolume=sheet.getCell(9, i).getContents().equals("NULL")?null:Double.parseDouble(sheet.getCell(9, i).getContents());//包装单位体积 
				 Product product = new Product();
				 // Products are matched by code alone, whatever customer they belong to. An
				 // existing product is left unchanged.
				 List<Product> products = commonDao.findByQuery("from Product p where p.code=:code", new String[]{"code"}, new Object[]{code});			 
				 if(products.size()>0){
					 product = products.get(0);
				 }			 			 
				 else{
					 PackageUnit packageUnit = new  PackageUnit();
					 // The customer is optional. When no organization has the code, the product is
					 // saved without one.
					 List<Organization> list = commonDao.findByQuery("from Organization o where o.code=:code",new String[]{"code"},new Object[]{customercode});
					 if(list.size()>0){
						 Organization customer = list.get(0);
						 product.setCustomer(customer);
					 }					 
					 product.setCode(code);					 
					 product.setName(name);
					 product.setUom(uom);
					 product.setSpecs(specs);
					 product.setDescription(description);
					 // The unit of measure serves as both the package unit's name and its code.
					 packageUnit.setMuName(uom);
					 packageUnit.setMuCode(uom);
					 // Null dimensions are stored as 0.0.
					 packageUnit.setMuLength(muLength==null?0.0:muLength);
					 packageUnit.setMuHeight(muHeight==null?0.0:muHeight);
					 packageUnit.setMuWidth(muWidth==null?0.0:muWidth);
					 packageUnit.setMuVolume(muVolume==null?0.0:muVolume);
					 packageUnit.setCaseCode("");
					 product.setPackageUnit(packageUnit);
					 productManager.storeInfo(product);
				 }
				 System.out.println(i);	
			}
						
			} catch (Exception e) {
				e.printStackTrace();
			}
		
	}
	
	/**
	 * 导入商户信息
	 */
	@Transactional
	public void importStructureHZ(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file); // 建立excel对象
			Sheet sheet = workbook.getSheet(0); // 获得第一个工作表对象
			 
			// Reads columns 0 to 8 as code, name, short name, customer type, contact person,
			// phone, fax, address and description.
			for (int i = 1; i < sheet.getRows(); i++) {
				 String code=sheet.getCell(0,i).getContents();
				 String name=sheet.getCell(1,i).getContents();				 
				 String shortName=sheet.getCell(2,i).getContents();
				 String customerType=sheet.getCell(3,i).getContents();
				 String linkman=sheet.getCell(4,i).getContents();
				 String phone=sheet.getCell(5,i).getContents();
				 String fax=sheet.getCell(6,i).getContents();
				 String address=sheet.getCell(7,i).getContents();
				 String description=sheet.getCell(8,i).getContents();
				 Organization customer  = new Organization();
								
				 // An existing organization with the same code is left unchanged. Only new codes
				 // are built and saved.
				 List<Organization> list = commonDao.findByQuery("from Organization o where o.code=:code",new String[]{"code"},new Object[]{code});
				 if(list.size()>0){
					 customer = list.get(0);					
				 }				 
				 else{
				 Contact contact = new Contact();
				 customer.setCode(code);
				 customer.setName(name);
				 customer.setShortName(shortName);
				 customer.setDescription(description);
				 contact.setLinkman(linkman);
				 // The three type labels map to AGREEMENT, PRICE_LIST and TEMPORARY. Other text is
				 // stored as typed.
				 if(customerType.equals("协议")){
					 customerType = "AGREEMENT";
				 }else if(customerType.equals("价单")){
					 customerType = "PRICE_LIST";
				 }else if(customerType.equals("临时")){
					 customerType = "TEMPORARY";
				 }			
				 contact.setFax(fax);
				 contact.setAddress(address);
				 contact.setPhone(phone);
				 customer.setContact(contact);
				 // Imported organizations are marked as customers and start disabled.
				 customer.setBeCustomer(true);	
				 customer.setCustomerType(customerType);
				 customer.setDisabled(true);
				 organizationManager.saveOrganization(customer);
				 }
				 
				 System.out.println(i);	
			}
						
			} catch (Exception e) {
				e.printStackTrace();
			}
	}


	/**
	 * 导车辆
	 */
	public void importVehicleCL(File file){
		try {
			Workbook workbook = Workbook.getWorkbook(file); // 建立excel对象
			 Sheet sheet = workbook.getSheet(0); // 获得第一个工作表对象
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			 SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM");
			 // Reads columns 0 to 2 as carrier code, licence plate and vehicle type code.
			 for (int i = 1; i < sheet.getRows(); i++) {
				 Vehicle vehicle = new Vehicle();
				 String carriercode=sheet.getCell(0,i).getContents();
				 String license=sheet.getCell(1,i).getContents();
				 String vehicleTypecode=sheet.getCell(2,i).getContents();
				 // Vehicles are matched by licence plate. A match is updated and stored again
				 // instead of being created.
				 List<Vehicle> list =commonDao.findByQuery("from Vehicle v where v.license=:license", new String[]{"license"}, new Object[]{license});
				 if(list.size()>0){
					 vehicle = list.get(0);
				 }
				 // The carrier is filled only when the vehicle has none. It is set only if exactly
				 // one organization has the code, so zero or several matches leave it empty.
				 if(vehicle.getCarrier()==null){
					 List<Organization> carrier =commonDao.findByQuery("from Organization o where o.code=:code", new String[]{"code"}, new Object[]{carriercode});
					 if(carrier.size()==1){
						 vehicle.setCarrier(carrier.get(0));
					 }
				 }
				 if(vehicle.getVehicleType()==null){
					 // The rule is the same as for the carrier. This query is not limited to the
					 // current platform, unlike getVehicleType.
					 List<VehicleType> vehicleType =commonDao.findByQuery("from VehicleType o where o.code=:code", new String[]{"code"}, new Object[]{vehicleTypecode});
					 if(vehicleType.size()==1){
						 vehicle.setVehicleType(vehicleType.get(0));
					 }
				 }
				 vehicle.setLicense(license);
				 
				 // Both new and existing vehicles are stored on every row.
				 commonDao.store(vehicle);
				 System.out.println(i);
			 }
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * 导入司机
	 */
	public void importDriver(File file){
		try {
			Workbook workbook = Workbook.getWorkbook(file); // 建立excel对象
			 Sheet sheet = workbook.getSheet(0); // 获得第一个工作表对象
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			 SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM");
			 // Reads columns 0 to 7 as name, ID card, phone, code, sex, licence type, licence date
			 // and address.
			 for (int i = 1; i < sheet.getRows(); i++) {
				 String name=sheet.getCell(0,i).getContents();
				 String idCard=sheet.getCell(1,i).getContents();
				 String phone=sheet.getCell(2,i).getContents();
				 String code=sheet.getCell(3,i).getContents();
				 String sex=sheet.getCell(4,i).getContents();
				 String driveCardType=sheet.getCell(5,i).getContents();
				 String driveDate=sheet.getCell(6,i).getContents();
				 String address=sheet.getCell(7,i).getContents();
				 Contact contact = new Contact();
				 Driver driver = new Driver();
				 // Drivers are matched by ID card. An existing driver is stored again without
				 // changes.
				 List<Driver> drivers=commonDao.findByQuery("from Driver d where d.idCard=:idCard", new String[]{"idCard"}, new Object[]{idCard});
				 if(drivers.size()>0){
					 driver = drivers.get(0);
				 }else{
					 driver.setName(name);
					 driver.setIdCard(idCard);
					 driver.setCode(code);
					 driver.setSex(sex);
					 driver.setDriveCardType(driveCardType);
					 // The licence date must follow the pattern yyyy.MM.dd. Any other text,
					 // including an empty cell, throws ParseException and ends the loop at that
					 // row.
					 driver.setDriveDate(sdf.parse(driveDate));
					 contact.setAddress(address);
					 contact.setPhone(phone);
					 driver.setContact(contact);
					 
				 }
				 commonDao.store(driver);
			 }
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 导入付款人与合同
	 */
	public void importContract(File file){
		try {
			Workbook workbook = Workbook.getWorkbook(file); // 建立excel对象
			 Sheet sheet = workbook.getSheet(0); // 获得第一个工作表对象
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
			 SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM");
			 // Reads columns 0 to 5 as contract code, name, balance organization code, start date,
			 // end date and description.
			 for (int i = 1; i < sheet.getRows(); i++) {
				 String code=sheet.getCell(0,i).getContents();
				 String name=sheet.getCell(1,i).getContents();
				 String balanceCode=sheet.getCell(2,i).getContents();
				 String contractDateStart=sheet.getCell(3,i).getContents();
				 String contractDateEnd=sheet.getCell(4,i).getContents();
				 String description=sheet.getCell(5,i).getContents();
				 Contract contract = new Contract();
				 // A contract counts as a duplicate only when it has the same code on the current
				 // platform. A duplicate row is reported and skipped.
				 List<Contract> contracts=commonDao.findByQuery("from Contract c where c.code=:code and c.platForm.id=:platFormID",
						 new String[]{"code","platFormID"}, new Object[]{code,PlatFormHolder.getPlatForm().getId()});
				 if(contracts.size()>0){
					 contract = contracts.get(0);
					 System.out.println(i+"已存在");
				 }else{
					 contract.setCode(code);
					 contract.setName(name);
					 contract.setDescription(description);
					 // A date is parsed with the pattern yyyy.MM.dd only when its cell is
					 // non-empty, so an empty cell leaves the field unset.
					 if(!contractDateStart.equals("")&&contractDateStart!=null)
						 contract.setContractDateStart(sdf.parse(contractDateStart));
					 if(!contractDateEnd.equals("")&&contractDateEnd!=null)
						 contract.setContractDateEnd(sdf.parse(contractDateEnd));
					 List<Organization> Organizations= commonDao.findByQuery("from Organization o where o.code=:code",
							 new String[]{"code"}, new Object[]{balanceCode});
					 // The balance organization is optional and is the first organization with the
					 // code. The contract-rate imports later rely on it to find routes.
					 if(Organizations.size()>0){
						 contract.setBalance(Organizations.get(0));
					 }
					 // Imported contracts are marked as contracts and get the current platform.
					 contract.setBeContract(true);
					 contract.setPlatForm(PlatFormHolder.getPlatForm());
					 commonDao.store(contract);
					 System.out.println(i+"已导入");
				 }
			 }
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 导入线路
	 * @param file
	 */
	public void importCustomer(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file); // 建立excel对象
			Sheet sheet = workbook.getSheet(0); // 获得第一个工作表对象

			// The first pass only validates, so that no route is written when a row fails these
			// checks. It requires a non-empty, known carrier code, plus a non-empty code and name.
			for (int i = 1; i < sheet.getRows(); i++) {
				String customercode = sheet.getCell(0, i).getContents();//承运商代码
				if(customercode.equals("")||customercode==null){
					// The message uses i+1 to give the sheet's 1-based row. For example, i=3 is
					// reported as row 4.
					throw new BusinessException("第"+(i+1)+"行承运商代码为空！");
				}	
				List<Organization> customers = commonDao.findByQuery(" from Organization c where c.code=:code",
						new String[] { "code" }, new Object[] { customercode });
				if (customers.size() <= 0) {
					throw new BusinessException(customercode + "无此承运商！");
				}								
				String code = sheet.getCell(1, i).getContents();//代码
				if(code.equals("")||code==null){
					throw new BusinessException("第"+(i+1)+"代码为空！");
				}	
			 	String name = sheet.getCell(2, i).getContents();//名称				 
			 	if(name.equals("")||name==null){
					throw new BusinessException("第"+(i+1)+"名称为空！");
				}	
			}
			// The second pass writes the routes. It runs only after every row has passed the
			// checks above.
			for (int i = 1; i < sheet.getRows(); i++) {
				String customercode = sheet.getCell(0, i).getContents();
				Organization customer  = new Organization();
				List<Organization> customers = commonDao.findByQuery("from Organization c where c.code=:code",
						new String[] { "code" }, new Object[] { customercode });
				if(customers.size()>0){
					customer = customers.get(0);
				}												
				String code = sheet.getCell(1, i).getContents();
				String name = sheet.getCell(2, i).getContents();
				String fromAddress = sheet.getCell(3, i).getContents();
				String toAddress = sheet.getCell(4, i).getContents();
				// An empty mileage cell becomes 0. Other text must be an integer.
				Integer miles = sheet.getCell(5, i).getContents().equals("")?0:Integer.parseInt(sheet.getCell(5, i).getContents());
				String transportationAging = sheet.getCell(6, i).getContents();
				// A route is a duplicate only when its code, name and customer id all match, so
				// the same code with a different name creates a new route.
				List<RouteFee> routeFees = commonDao.findByQuery(" from RouteFee r where r.code=:code and r.name=:name and r.customer.id=:customerID", new String[] { "code", "name","customerID" },
								new Object[] { code, name, customer.getId()});
				if (routeFees.size() <= 0) {
					RouteFee routeFee = new RouteFee();
					routeFee.setCustomer(customer);
					routeFee.setCode(code);
					routeFee.setName(name);
					routeFee.setFromAddress(fromAddress);
					routeFee.setToAddress(toAddress);
					routeFee.setMiles(miles);
					// Transport time is not checked in the first pass. An empty or non-numeric
					// cell throws here, after earlier rows of this pass have been stored.
					routeFee.setTransportationAging(Double.parseDouble(transportationAging));
					routeFee.setPlatForm(PlatFormHolder.getPlatForm());
					commonDao.store(routeFee);
					System.out.println(i);
				}
			}

		} catch (Exception e) {
			// The exception is printed, then rethrown as a RuntimeException so the caller sees the
			// BusinessException message.
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
