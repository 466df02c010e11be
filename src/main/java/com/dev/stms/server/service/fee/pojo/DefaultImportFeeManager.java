/*
 * Turns the first sheet of an uploaded Excel workbook, read through jxl, into persisted Fee and
 * ShipmentOrder entities using the inherited commonDao. importFee maps header cells to FeeType
 * records, creating any that are missing. It then books one receivable Fee per positive amount
 * cell against a declaration job or shipment order found by the row's code, through generateFee.
 * importShipmentOrder and importShipmentOrderTwo build ShipmentOrder rows from fixed column
 * layouts, and the second also books transport fees through saveFee. The current user and platform
 * are read from UserHolder and PlatFormHolder at call time and stamped on what gets stored.
 */
package com.dev.stms.server.service.fee.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.organization.ProjectCustomer;
import com.dev.stms.server.model.complain.IEJOB;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.model.order.ShipmentOrder;
import com.dev.stms.server.service.fee.ImportFeeManager;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

public class DefaultImportFeeManager extends DefaultBaseManager implements ImportFeeManager{
	/**
	 * These are the two accepted date patterns. importShipmentOrder and ZHdate try yyyy-MM-dd
	 * first and fall back to yyyy/MM/dd, reusing these instance fields across calls.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf2=new SimpleDateFormat("yyyy/MM/dd");
	protected final OperationHisManager operationHisManager;
	public DefaultImportFeeManager(OperationHisManager operationHisManager){
		this.operationHisManager=operationHisManager;
	}
	/**
	 * The type argument selects the bill kind: "DECLARE" books against IEJOB, "SHIPMENTORDER"
	 * against ShipmentOrder, and any other value reads the sheet but stores no fees. FeeType rows
	 * for new headers are still stored in that case.
	 */
	public void importFee(File file,String type) {
		try {
			Workbook workbook = Workbook.getWorkbook(file); 
			Sheet sheet = workbook.getSheet(0);
			// Both lists are indexed by column number, so the null at index 0 stands for the code
			// column and fts.get(j) lines up with column j in the row loop.
			List<FeeType> fts=new ArrayList<FeeType>();
			fts.add(null);
			List<String> columnNames=new ArrayList<String>();
			columnNames.add("编号");
			// column 0 holds the bill code; every other column is a fee type or the invoice number of the fee column before it
			for(int i=1;i<sheet.getColumns();i++){
				String columnName=sheet.getCell(i,0).getContents();
				columnNames.add(columnName);
				// The reported column number is 1-based, so a blank header in column index 2 is
				// reported as column 3.
				if(columnName==null||columnName.equals("")){
					throw new BusinessException((i+1)+"列标题必填");
				}
				if(columnName.equals("发票号")){
					// Invoice-number columns get a null placeholder so that later fee columns keep
					// their index alignment.
					fts.add(null);
				}else{
					// The lookup is by name within the current platform. An unknown header creates
					// a FeeType whose code and name are both the header text, and it is stored
					// straight away.
					FeeType ft=this.getFeeTypeName(columnName);
					if(ft==null){
						ft=(FeeType)EntityFactory.getEntity(FeeType.class);
						ft.setCode(columnName);
						ft.setName(columnName);
						ft.setPlatForm(PlatFormHolder.getPlatForm());
						commonDao.store(ft);
					}
					fts.add(ft);
				}
			}
			// Row 0 is the header. The first row with a blank code ends the whole import through
			// return, so any rows after it are never read.
			for(int i=1;i<sheet.getRows();i++){
				String code=sheet.getCell(0,i).getContents();
				if(code==null||code.equals("")){
					return ;
				}
				for(int j=1;j<sheet.getColumns();j++){
					// Take headers [编号, A, 发票号, B]. Column 1 is amount A and takes its invoice
					// from column 2. Column 3 is amount B and gets an empty invoice, because j+1
					// equals getColumns().
					if(!columnNames.get(j).equals("发票号")){
						// A blank cell becomes "0", which parses fine and then fails the
						// totalFee>0 test, so the cell is skipped rather than rejected.
						String price=sheet.getCell(j,i).getContents().equals("")?"0":sheet.getCell(j,i).getContents();
						String invoiceNo="";
						if((j+1)<sheet.getColumns()&&columnNames.get(j+1).equals("发票号")){
							invoiceNo=sheet.getCell(j+1,i).getContents();
						}
	
						double totalFee=0;
						try{
							totalFee=Double.parseDouble(price);
						}catch(Exception e){
							throw new BusinessException("第"+(i+1)+"行"+price+"费用金额格式不对，应为数字类型");
						}
						// Only positive amounts create fees. Zero and negative values are passed
						// over without an error.
						if(totalFee>0){
							if(type.equals("DECLARE")){
								// Only the first job matching DECL_NO is used. The fee records
								// that job's JOBNO as bill code and its IN_TIME as fee date.
								List<IEJOB> jobs=commonDao.findByQuery("from IEJOB job where job.DECL_NO=:JOBNO",new String[]{"JOBNO"},new Object[]{code});
								if(jobs.size()>0){
									IEJOB job=jobs.get(0);
									generateFee(job.getDepartment(),job.getAccount(), job.getId(), job.getJOBNO(), "DECLARE",job.getIN_TIME(),fts.get(j),totalFee,invoiceNo);
								}else{
									throw new BusinessException("第"+(i+1)+"行"+code+"报关工作编号不存在");
								}
							}else if(type.equals("SHIPMENTORDER")){
								// Only the first order with this shipment code is used. Its
								// customer becomes the fee account and its shipment date the fee
								// date.
								List<ShipmentOrder> sos=commonDao.findByQuery("from ShipmentOrder s where s.shipmentCode=:shipmentCode",new String[]{"shipmentCode"},new Object[]{ code });
								if(sos.size()>0){
									ShipmentOrder so=sos.get(0);
									generateFee(so.getDepartment(),so.getCustomerName(), so.getId(), so.getShipmentCode(), "SHIPMENTORDER",so.getShipmentDate(),fts.get(j),totalFee,invoiceNo);
								}else{
									throw new BusinessException("第"+(i+1)+"行"+code+"报关工作编号不存在");
								}
							}
						}
					}
				}
				
			}
		} catch (BusinessException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds a receivable fee in status CHECK with quantity 1, where price and total are both the
	 * given amount. ft must be non-null because its type is copied; importFee passes only the
	 * FeeType of a non-invoice column.
	 */
	public void generateFee(Department dp,Organization account, Long billId, String billCode, String billObject, Date feeDate, FeeType ft,double totalFee,String invoiceNo) {
		Fee f=(Fee) EntityFactory.getEntity(Fee.class);
		f.setGeneralDepartment(dp);
		f.setAccount(account);
		f.setBillCode(billCode);
		f.setBillId(billId);
		f.setBillObject(billObject);
		f.setOperator(UserHolder.getUser().getName());
		f.setOperatorDate(new Date());
		f.setPrice(totalFee);
		f.setPlatForm(PlatFormHolder.getPlatForm());
		f.setStatus("CHECK");
		f.setFeeDate(feeDate);
		f.setUnit("TICKET");
		f.setPayOrReceive("RECEIVE");
		f.setFeeName(ft);
		f.setQuantity(1.0);
		f.setTotalFee(totalFee);
		f.setType(ft.getType());
		f.setInvoiceNo(invoiceNo);
		// The tax rate comes from the new entity as a percentage. Take total 106 and tax 6: the
		// untaxed part is 106/1.06 = 100, the tax fee is 6*100/100 = 6, and the untaxed part is
		// then recomputed as 106-6 = 100 from the formatted tax fee.
		f.setNoTaxFee(f.getTotalFee()/(1+f.getTax()/100));
		f.setTaxFee(DoubleUtils.format2Fraction(f.getTax()*f.getNoTaxFee()/100));
		f.setNoTaxFee(DoubleUtils.format2Fraction(f.getTotalFee()-f.getTaxFee()));
		commonDao.store(f);
	}
	/**
	 * Returns the first department with this code, or null when none matches.
	 */
	public Department getDepartment(String code){
		List<Department> departments=commonDao.findByQuery(" from Department d where  d.code=:code"
					, new String[]{"code"},new Object[]{code});
		if(departments.size()>0){
			return departments.get(0);
		}else{
			return null;
		}
	}
	/**
	 * Matches by name within the current platform only and returns the first hit, or null.
	 */
	public FeeType getFeeTypeName(String name){
		List<FeeType> fts=commonDao.findByQuery(" from FeeType t where  t.name=:name and t.platForm.id=:platFormId"
				, new String[]{"name","platFormId"},new Object[]{name,PlatFormHolder.getPlatForm().getId()});
		if(fts.size()>0){
			return fts.get(0);
		}else{
			return null;
		}
	}
	/**
	 * Only organizations flagged as customers match, and the first one found is returned, or null.
	 */
	public Organization getCus(String code){
		List<Organization> accounts=commonDao.findByQuery(" from Organization o where o.code=:code and o.beCustomer=true"
				, new String[]{"code"},new Object[]{code});
		if(accounts.size()>0){
			return accounts.get(0);
		}else{
			return null;
		}
		
	}
	/**
	 * Needs a department with code JH, checked before the workbook is opened. The fixed layout is:
	 * column 0 date, 1 shipment code, 2 customer code, 3–13 text fields ending with service nature
	 * and harbour district, 14–16 container counts, 17–20 quantities, 21–23 hand address, transit
	 * and terminal port.
	 */
	public void importShipmentOrder(File file) {
		try {
			Department dp=getDepartment("JH");
			if(dp==null){
				throw new BusinessException("请维护代码为JH的集卡车队的总控部门");
			}
			Workbook workbook = Workbook.getWorkbook(file); 
			Sheet sheet = workbook.getSheet(0);
			for(int i=1;i<sheet.getRows();i++){
				int j=0;
				// The date is checked before the shipment code, so a trailing row with a blank
				// date throws instead of ending the loop.
				String businessTime=sheet.getCell(j,i).getContents();
				Date shipmentDate=null;
				if(businessTime==null||businessTime.equals("")){
					throw new BusinessException("第"+(i+1)+"运输日期必填");
				}else{
					try{
						shipmentDate=sdf.parse(businessTime);
					}catch(Exception e){
						try{
							shipmentDate=sdf2.parse(businessTime);
						}catch(Exception e2){
							throw new BusinessException("第"+(i+1)+"运输日期格式有误");
						}
					}
				}
				// ++j moves to the next column before each read, so the columns are taken strictly
				// left to right starting from 1.
				String shipmentCode=sheet.getCell(++j,i).getContents();
				String cusCode=sheet.getCell(++j,i).getContents();
				Organization cus=getCus(cusCode);
				if(cus==null){
					throw new BusinessException("第"+(i+1)+"客户代码不存在");
				}
				String shipName=sheet.getCell(++j,i).getContents();
				String sailSequence=sheet.getCell(++j,i).getContents();
				String extractCode=sheet.getCell(++j,i).getContents();
				String caseCode=sheet.getCell(++j,i).getContents();
				String sealCode=sheet.getCell(++j,i).getContents();
				String customerNo=sheet.getCell(++j,i).getContents();
				String cusPort=sheet.getCell(++j,i).getContents();
				String contacts=sheet.getCell(++j,i).getContents();
				String telNumber=sheet.getCell(++j,i).getContents();
				String serviceNature=sheet.getCell(++j,i).getContents();
				String harbourDistrict=sheet.getCell(++j,i).getContents();
				String twentyGP=sheet.getCell(++j,i).getContents();
				String fortyGP=sheet.getCell(++j,i).getContents();
				String fortyHC=sheet.getCell(++j,i).getContents();
				// Only the first getCell call increments j. The second call reads the same column
				// again, and a blank cell defaults to "0".
				String totalQuantity=sheet.getCell(++j,i).getContents().equals("")?"0":sheet.getCell(j,i).getContents();
				String totalVolume=sheet.getCell(++j,i).getContents().equals("")?"0":sheet.getCell(j,i).getContents();
				String totalWeight=sheet.getCell(++j,i).getContents().equals("")?"0":sheet.getCell(j,i).getContents();
				String boxWeight=sheet.getCell(++j,i).getContents().equals("")?"0":sheet.getCell(j,i).getContents();
				String handAddress=sheet.getCell(++j,i).getContents();
				String transitPort=sheet.getCell(++j,i).getContents();
				String terminalPort=sheet.getCell(++j,i).getContents();
				// A blank shipment code stops the remaining rows through break. The customer code
				// of that row has already been checked by this point, so it must still resolve.
				if(shipmentCode==null||shipmentCode.equals("")){
					break;
				}else{
					// The Chinese service labels become stored codes. Text that matches none of
					// them is stored unchanged.
					if(serviceNature.equals("出口市内白卡")){
						serviceNature="EXIT_CITY_WHITE";
					}else if(serviceNature.equals("出口市内")){
						serviceNature="EXIT_CITY";
					}else if(serviceNature.equals("出口市外")){
						serviceNature="EXIT_CITY_ABROAD";
					}else if(serviceNature.equals("出口市外白卡")){
						serviceNature="EXIT_CITY_ABROAD_WHITE";
					}else if(serviceNature.equals("进口市内白卡")){
						serviceNature="IMPORTED_CITY_WHITE";
					}else if(serviceNature.equals("进口市内")){
						serviceNature="IMPORTED_CITY";
					}else if(serviceNature.equals("进口市外")){
						serviceNature="IMPORTED_CITY_ABROAD";
					}else if(serviceNature.equals("进口市外白卡")){
						serviceNature="IMPORTED_CITY_ABROAD_WHITE";
					}else if(serviceNature.equals("其他服務")){
						serviceNature="OTHER_SERVICE";
					}
					ShipmentOrder so=(ShipmentOrder) EntityFactory.getEntity(ShipmentOrder.class);
					so.setShipmentCode(shipmentCode);
					so.setShipmentDate(shipmentDate);
					so.setCustomerName(cus);
					so.setShipName(shipName);
					so.setSailSequence(sailSequence);
					so.setExtractCode(extractCode);
					so.setCaseCode(caseCode);
					so.setSealCode(sealCode);
					so.setCustomerNo(customerNo);
					so.setCusPort(cusPort);
					so.setContacts(contacts);
					so.setTelNumber(telNumber);
					so.setServiceNature(serviceNature);
					so.setHarbourDistrict(harbourDistrict);
					so.setDepartment(dp);
					// A blank container count leaves the field unset. Text that is not an integer
					// throws with the 1-based row number.
					if(twentyGP==null||twentyGP.equals("")){
						
					}else{
						try{
							so.setTwentyGP(Integer.parseInt(twentyGP));
						}catch(Exception e){
							throw new BusinessException("第"+(i+1)+"行20GP格式不对，应为数字类型");
						}
					}
					if(fortyGP==null||fortyGP.equals("")){
						
					}else{
						try{
							so.setFortyGP(Integer.parseInt(fortyGP));
						}catch(Exception e){
							throw new BusinessException("第"+(i+1)+"行40GP格式不对，应为数字类型");
						}
					}
					if(fortyHC==null||fortyHC.equals("")){
						
					}else{
						try{
							so.setFortyHC(Integer.parseInt(fortyHC));
						}catch(Exception e){
							throw new BusinessException("第"+(i+1)+"行40HC格式不对，应为数字类型");
						}
					}
					// These cells were already defaulted to "0", so ZHdouble fails only on text
					// that is not numeric.
					so.setTotalQuantity(this.ZHdouble(totalQuantity));
					so.setTotalVolume(this.ZHdouble(totalVolume));
					so.setTotalWeight(this.ZHdouble(totalWeight));
					so.setBoxWeight(this.ZHdouble(boxWeight));
					so.setHandAddress(handAddress);
					so.setTerminalPort(terminalPort);
					so.setTransitPort(transitPort);
					so.setOperatorName(UserHolder.getUser().getName());
					so.setOperatorDate(new Date());
					so.setOrganizationName(PlatFormHolder.getPlatForm());
					commonDao.store(so);
				}
			}
		} catch (BusinessException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Parses the text as a double. Its error message quotes the bad text but carries no row
	 * number.
	 */
	public double ZHdouble(String str){
		double x=0;
		try{
			x=Double.parseDouble(str);
		}catch(Exception e){
			throw new BusinessException(str+"數字格式不对，应为数字类型");
		}
		return x;
	}
	/**
	 * Only a new fee is linked to the loaded shipment order and given receivable defaults with
	 * today as fee date. An existing fee keeps its links.
	 */
	public void saveFee(Fee fee,Long id,String billObjectType){
		ShipmentOrder shipmentOrder=(ShipmentOrder) commonDao.load(ShipmentOrder.class,id);
		if(fee.isNew()){
			fee.setAccount(shipmentOrder.getCustomerName());
			fee.setDepartment(shipmentOrder.getDepartment());
			fee.setGeneralDepartment(shipmentOrder.getDepartment());
			fee.setBillId(shipmentOrder.getId());
			fee.setProjectCustomer(shipmentOrder.getProjectCustomer());
			fee.setBillObject("SHIPMENTORDER");
			fee.setOperator(UserHolder.getUser().getName());
			fee.setOperatorDate(new Date());
			fee.setStatus("CHECK");
			fee.setPayOrReceive("RECEIVE");
			fee.setFeeDate(new Date());
			fee.setPlatForm(PlatFormHolder.getPlatForm());
		}
		// The total is always recomputed as price times quantity, so price 53 and quantity 2 give
		// 106. The tax split runs only when the rate is positive; otherwise the untaxed and tax
		// fields are left as they were.
		fee.setTotalFee(fee.getPrice()*fee.getQuantity());
		if(fee.getTax()>0){
			fee.setNoTaxFee(fee.getTotalFee()/(1+fee.getTax()/100));
			fee.setTaxFee(DoubleUtils.format2Fraction(fee.getTax()*fee.getNoTaxFee()/100));
			fee.setNoTaxFee(DoubleUtils.format2Fraction(fee.getTotalFee()-fee.getTaxFee()));
		}
		commonDao.store(fee);
	}
	/**
	 * Needs department JH as well. The layout is: column 0 estimate date, 1 shipment date, 2
	 * shipment code, 3 project customer name, 4 extract code, 5 customer number, 6 customs port, 7
	 * harbour district, 8 service nature, 9/10 20GP count and number, 11/12 40GP count and number,
	 * 13/14 transport fees, 15 fleet, 16 remark, then further amount columns.
	 */
	public void importShipmentOrderTwo(File file) {
		try {
			Department dp=getDepartment("JH");
			if(dp==null){
				throw new BusinessException("请维护代码为JH的集卡车队的总控部门");
			}
			Workbook workbook = Workbook.getWorkbook(file); 
			Sheet sheet = workbook.getSheet(0);
			for(int i=1;i<sheet.getRows();i++){
				int j=0;
				
				String estimateTime=sheet.getCell(j,i).getContents();
				// A blank estimate date in column 0 ends the import through return.
				if(estimateTime==null||estimateTime.equals("")){

					return ;
				}
				j++;String businessTime=sheet.getCell(j,i).getContents();
				Date shipmentDate=null;
				// ZHdate receives the 1-based row number for its messages. A blank shipment date
				// gives null instead of an error.
				shipmentDate=ZHdate(businessTime,i+1);
				Date prediction=ZHdate(estimateTime, i+1);
				j++;String shipmentCode=sheet.getCell(j,i).getContents();
				j++;String cusCode=sheet.getCell(j,i).getContents();
			
				j++;String extractCode=sheet.getCell(j,i).getContents();
				
				j++;String customerNo=sheet.getCell(j,i).getContents();
				j++;String cusPort=sheet.getCell(j,i).getContents();
				
				j++;String harbourDistrict=sheet.getCell(j,i).getContents();
				j++;String serviceNature=sheet.getCell(j,i).getContents();
				j++;String twentyGP=sheet.getCell(j,i).getContents();
				j++;String xh20=sheet.getCell(j,i).getContents();
				j++;String fortyGP=sheet.getCell(j,i).getContents();
				j++;String xh40=sheet.getCell(j,i).getContents();
				j++;String YSfee=sheet.getCell(j,i).getContents().equals("")?"0":sheet.getCell(j,i).getContents();
				j++;String WWfee=sheet.getCell(j,i).getContents().equals("")?"0":sheet.getCell(j,i).getContents();
				j++;String fleet=sheet.getCell(j,i).getContents();
				
				Organization flee=null;
				// The fleet is matched by short name among carrier or in-carrier organizations.
				// With no match, flee stays null while the fleet text is still stored.
				List<Organization> fleets=commonDao.findByQuery(" from Organization o where o.shortName=:shortName and (o.beCarrier=true or o.beInCarrier=true)",new String[]{"shortName"}, new Object[]{fleet});
				if(fleets.size()>0){
					flee=fleets.get(0);
				}
				j++;String remark=sheet.getCell(j,i).getContents();
				
				j++;String GZfee=sheet.getCell(j,i).getContents().equals("")?"0":sheet.getCell(j,i).getContents();
				j++;String LHfee=sheet.getCell(j,i).getContents().equals("")?"0":sheet.getCell(j,i).getContents();
				j++;String DZfee=sheet.getCell(j,i).getContents().equals("")?"0":sheet.getCell(j,i).getContents();
				j++;String SXCfee=sheet.getCell(j,i).getContents().equals("")?"0":sheet.getCell(j,i).getContents();
				j++;String DJfee=sheet.getCell(j,i).getContents().equals("")?"0":sheet.getCell(j,i).getContents();
				j++;String CSfee=sheet.getCell(j,i).getContents().equals("")?"0":sheet.getCell(j,i).getContents();
				j++;String BYfee=sheet.getCell(j,i).getContents().equals("")?"0":sheet.getCell(j,i).getContents();
				j++;String WXfee=sheet.getCell(j,i).getContents().equals("")?"0":sheet.getCell(j,i).getContents();
				j++;String SJ=sheet.getCell(j,i).getContents().equals("")?"0":sheet.getCell(j,i).getContents();
				
					if(serviceNature.equals("出口市内白卡")){
						serviceNature="EXIT_CITY_WHITE";
					}else if(serviceNature.equals("出口市内")){
						serviceNature="EXIT_CITY";
					}else if(serviceNature.equals("出口市外")){
						serviceNature="EXIT_CITY_ABROAD";
					}else if(serviceNature.equals("出口市外白卡")){
						serviceNature="EXIT_CITY_ABROAD_WHITE";
					}else if(serviceNature.equals("进口市内白卡")){
						serviceNature="IMPORTED_CITY_WHITE";
					}else if(serviceNature.equals("进口市内")){
						serviceNature="IMPORTED_CITY";
					}else if(serviceNature.equals("进口市外")){
						serviceNature="IMPORTED_CITY_ABROAD";
					}else if(serviceNature.equals("进口市外白卡")){
						serviceNature="IMPORTED_CITY_ABROAD_WHITE";
					}else if(serviceNature.equals("其他服務")){
						serviceNature="OTHER_SERVICE";
					}
					
					// Column 3 is looked up as a project customer name, and the order's customer
					// is that project's consignor. The customer is null when no project matches,
					// and the raw text also goes into shipName.
					List<ProjectCustomer> pcs=commonDao.findByQuery(" from ProjectCustomer pc where pc.name=:name ",new String[] {"name" },new Object[]{cusCode});
					ProjectCustomer pc =null;
					if(pcs.size()>0){
						pc=pcs.get(0);
					}
					Organization  cus=null;
					if(pc!=null){
						cus=pc.getConsignor();
					}
					ShipmentOrder so=(ShipmentOrder) EntityFactory.getEntity(ShipmentOrder.class);
					so.setShipName(cusCode);
					so.setShipmentCode(shipmentCode);
					so.setShipmentDate(shipmentDate);
					so.setCustomerName(cus);
					so.setExtractCode(extractCode);
					so.setCustomerNo(customerNo);
					so.setCusPort(cusPort);
					so.setServiceNature(serviceNature);
					so.setHarbourDistrict(harbourDistrict);
					so.setDepartment(dp);
					so.setFleet(fleet);
					so.setContractor(flee);
					so.setPrediction(prediction);
					// The case and seal code fields hold the 20-foot and 40-foot columns 10 and
					// 12.
					so.setCaseCode(xh20);
					so.setSealCode(xh40);
					if(twentyGP==null||twentyGP.equals("")){
						
					}else{
						try{
							so.setTwentyGP(Integer.parseInt(twentyGP));
						}catch(Exception e){
							throw new BusinessException("第"+(i+1)+"行20GP格式不对，应为数字类型");
						}
					}
					if(fortyGP==null||fortyGP.equals("")){
						
					}else{
						try{
							so.setFortyGP(Integer.parseInt(fortyGP));
						}catch(Exception e){
							throw new BusinessException("第"+(i+1)+"行40GP格式不对，应为数字类型");
						}
					}
					so.setOperatorName(UserHolder.getUser().getName());
					so.setOperatorDate(new Date());
					so.setOrganizationName(PlatFormHolder.getPlatForm());
					so.setProjectCustomer(pc);
					so.setDescription(remark);
					// The order is stored before its fees because saveFee loads the order again by
					// its id.
					commonDao.store(so);
					// A positive amount in column 13 becomes a receivable fee: quantity 1, priced
					// from that column, under the fee type named 运输费 on the current platform.
					if(this.ZHdouble(YSfee)>0){
						Fee fee=new Fee();
						FeeType pt=this.getFeeTypeName("运输费");
						fee.setQuantity(1d);
						fee.setPrice(this.ZHdouble(YSfee));
						fee.setFeeName(pt);
						fee.setUnit("TICKET");
						fee.setDescription(remark);
						this.saveFee(fee, so.getId(), null);
					}
					if(this.ZHdouble(WWfee)>0){
						Fee fee=new Fee();
						FeeType pt=this.getFeeTypeName("运输费");
						fee.setQuantity(1d);
						fee.setPrice(this.ZHdouble(WWfee));
						fee.setFeeName(pt);
						fee.setUnit("TICKET");
						
						// saveFee first stores the fee with receivable defaults. The fee is then
						// turned into a payable owed to the matched fleet, without a project
						// customer, and stored a second time.
						this.saveFee(fee, so.getId(), null);
						// the outsourced transport fee is payable to the fleet instead of receivable
						fee.setAccount(flee);
						fee.setPayOrReceive("PAY");
						fee.setProjectCustomer(null);
						commonDao.store(fee);
					}
					System.out.println(i);
				
			}
		} catch (BusinessException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * The text is split on '-'. A first part shorter than 3 characters, such as "24-03-05", uses
	 * yy-MM-dd, and anything else uses yyyy-MM-dd. Any parse failure falls back to yyyy/MM/dd, so
	 * "2024/03/05" fails the first format and then parses. i is only used in the error message.
	 */
	public Date ZHdate(String time,int i){
		Date date=null;
		try{
			if(time == null || time.equals("")){
				return null;
			}
			String[] ts=time.split("-");
			if(ts.length >0 && ts[0].length()<3){
				SimpleDateFormat sdfab=new SimpleDateFormat("yy-MM-dd");
				date=sdfab.parse(time);
			}else{
				date=sdf.parse(time);
			}
		}catch(Exception e){
			try{
				date=sdf2.parse(time);
			}catch(Exception e2){
				throw new BusinessException("第"+i+"行"+time+"日期格式有误");
			}
		}
		return date;
	}
	/**
	 * Deletes each order's fees, matched by billId and billObject SHIPMENTORDER, before the order
	 * itself. An empty list does nothing.
	 */
	public void deleteShipmentOrder(List<Long> ids ){
		for(Long id:ids){
			ShipmentOrder so=(ShipmentOrder)this.commonDao.load(ShipmentOrder.class, id);
			List<Fee> fees=commonDao.findByQuery(" from Fee f where f.billId=:id and f.billObject='SHIPMENTORDER' ",new String[]{"id"},new Object[]{so.getId()});
			if(fees.size() > 0){
				for(Fee f:fees){
					commonDao.delete(f);
				}
			}
			this.commonDao.delete(so);
		}
	}
}
