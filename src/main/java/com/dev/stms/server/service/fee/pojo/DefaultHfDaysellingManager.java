/*
 * Imports spreadsheet rows of short-haul handling figures into HfDayselling records and raises a
 * matching Fee for each record through generateFee. The day import and the month import both run
 * checkErrorInfo over the whole sheet first. They then walk the same rows again, carrying the last
 * non-empty time, type and customer down to rows that leave them blank, and either reuse a
 * matching record or create one via storeHfDayselling. saveHfDayselling handles a single record
 * the same way, and delete removes records together with their fees. importHFDaily loads a
 * separate per-customer daily report into HFDaily rows, and the lookups of department, fee type
 * and customer go through small query helpers that return the first match or null.
 */
package com.dev.stms.server.service.fee.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.fee.HFDaily;
import com.dev.stms.server.model.fee.HfDayselling;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.service.fee.HfDaysellingManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

public class DefaultHfDaysellingManager extends DefaultBaseManager implements HfDaysellingManager{
	/**
	 * Parses full dates for the day import and for the daily report date.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Parses month cells and also formats the month key that is stored in monthTime and used in
	 * the month lookup.
	 */
	private SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM");
	private BussinessCodeManager codeManager;
	protected final OperationHisManager operationHisManager;
	
	public DefaultHfDaysellingManager(BussinessCodeManager codeManager,
			OperationHisManager operationHisManager) {
		this.codeManager = codeManager;
		this.operationHisManager = operationHisManager;
	}
	/**
	 * Validates every data row before anything is written, so an import either fails up front with
	 * a BusinessException naming the 1-based sheet row or goes on to the writing pass. imoprtType
	 * is "DAY" or "MONTH", and only MONTH checks the three extra fee types and columns 6 to 10.
	 * Date cells are not parsed here.
	 */
	public void checkErrorInfo(Sheet sheet ,String imoprtType) {
		Department department=getDepartment("HF");
		if(department==null){
			throw new BusinessException("请维护代码为HF的航服短驳总控部门");
		}
		String cusCode=null;
		String messContent="";
		if(imoprtType.equals("DAY")){
			messContent="日";
		}else if(imoprtType.equals("MONTH")){
			messContent="月";
			FeeType ft1=getFeeType("SUOPEIF");
			if(ft1==null){
				throw new BusinessException("请维护代码为SUOPEIF的索赔的费用项目");
			}
			FeeType ft2=getFeeType("GULIF");
			if(ft2==null){
				throw new BusinessException("请维护代码为GULIF的鼓励的费用项目");
			}
			FeeType ft3=getFeeType("HFDD");
			if(ft3==null){
				throw new BusinessException("请维护代码为HFDD的航服代垫的费用项目");
			}
		}
		// Rows 0 and 1 are skipped, so data starts at index 2, and i+1 in the messages turns the
		// index into the row number a user sees.
		for(int i=2;i<sheet.getRows();i++){
			String businessTime=sheet.getCell(0,i).getContents();//业务时间
			String businesstype=sheet.getCell(1,i).getContents();//业务类型
			String dept1=sheet.getCell(2,i).getContents();
			String dept2=sheet.getCell(3,i).getContents();
			// Blank numeric cells count as "0", so only non-empty, non-numeric text fails the
			// parse checks below.
			String dayweight=sheet.getCell(4,i).getContents().equals("") ? "0" :sheet.getCell(4,i).getContents();
			String dayturnover=sheet.getCell(5,i).getContents().equals("")? "0" :sheet.getCell(5,i).getContents();
			
			// Only the first data row must give time, type and customer. Later rows may leave them
			// blank and inherit the values above, which lets the writing pass rely on its carried
			// variables being set.
			if(i==2&&(businessTime==null||businessTime.equals(""))){
				throw new BusinessException("第"+(i+1)+"业务时间必填");
			}
			if(i==2&&(businesstype==null||businesstype.equals(""))){
				throw new BusinessException("第"+(i+1)+"行业务类型必填");
			}
			if(i==2&&(dept1==null||dept1.equals(""))){//初始第一行
				throw new BusinessException("第"+(i+1)+"行客户必填");
			}
			// cusCode keeps the last non-empty customer, so a blank row is checked against the
			// customer above it.
			if(dept1!=null&&!dept1.equals("")){
				cusCode=dept1;
			}
			// The fee type is picked from dept2 and defaults to ZHUANGXIEF; here YSF is keyed on
			// dept2 "运输费", while the day import keys YSF on the business type. Each chosen code
			// must exist on the current platform.
			FeeType ft=getFeeType("ZHUANGXIEF");
			if(ft==null){
				throw new BusinessException("请维护代码为ZHUANGXIEF的装卸费的费用项目");
			}
			// This lookup is checked for null, like the other fee types.
			if(dept2.equals("华飞仓租费")){
				ft=getFeeType("HFCZF");
				if(ft==null){
					throw new BusinessException("请维护代码为HFCZF的华飞仓租费的费用项目");
				}
			}
			if(dept2.equals("E-LOADING SHEET")){
				ft=getFeeType("E-LOADING SHEET");
				if(ft==null){
					throw new BusinessException("请维护代码为E-LOADING SHEET的费用项目");
				}
			}
			if(dept2.equals("制单费")){
				ft=getFeeType("ZHIDANF");
				if(ft==null){
					throw new BusinessException("请维护代码为ZHIDANF的制单费的费用项目");
				}
			}
			if(dept2.equals("辅料费")){
				ft=getFeeType("FULIAOF");
				if(ft==null){
					throw new BusinessException("请维护代码为FULIAOF的辅料费的费用项目");
				}
			}
			if(dept2.equals("运输费")){
				ft=getFeeType("YSF");
				if(ft==null){
					throw new BusinessException("请维护代码为YSF的运输费的费用项目");
				}
			}
			
			// The lookup uses the carried code, so a blank customer cell still needs the inherited
			// customer to exist as an HF organization.
			Organization account=getCus(cusCode);
			if(account==null){
				throw new BusinessException("第"+(i+1)+"客户不存在！");
			}
			try{
				Double.parseDouble(dayweight);
			}catch(Exception e){
				throw new BusinessException("第"+(i+1)+"行"+messContent+"重量格式不对，应为数字类型");
			}
			try{
				Double.parseDouble(dayturnover);
			}catch(Exception e){
				throw new BusinessException("第"+(i+1)+"行"+messContent+"营业额格式不对，应为数字类型");
			}
			// Month sheets carry five more numeric columns, 6 to 10: claim, encouragement,
			// advance, confirmed weight and confirmed turnover.
			if(imoprtType.equals("MONTH")){
				String sp=sheet.getCell(6,i).getContents().equals("") ? "0" :sheet.getCell(6,i).getContents();
				String gl=sheet.getCell(7,i).getContents().equals("") ? "0" :sheet.getCell(7,i).getContents();
				String dd=sheet.getCell(8,i).getContents().equals("") ? "0" :sheet.getCell(8,i).getContents();
				String confirmWeight=sheet.getCell(9,i).getContents().equals("") ? "0" :sheet.getCell(9,i).getContents();
				String confirmTurnover=sheet.getCell(10,i).getContents().equals("") ? "0" :sheet.getCell(10,i).getContents();
				try{
					Double.parseDouble(sp);
				}catch(Exception e){
					throw new BusinessException("第"+(i+1)+"行索赔格式不对，应为数字类型");
				}
				try{
					Double.parseDouble(gl);
				}catch(Exception e){
					throw new BusinessException("第"+(i+1)+"行鼓励格式不对，应为数字类型");
				}
				try{
					Double.parseDouble(dd);
				}catch(Exception e){
					throw new BusinessException("第"+(i+1)+"行代垫格式不对，应为数字类型");
				}
				try{
					Double.parseDouble(confirmWeight);
				}catch(Exception e){
					throw new BusinessException("第"+(i+1)+"行确认重量格式不对，应为数字类型");
				}
				try{
					Double.parseDouble(confirmTurnover);
				}catch(Exception e){
					throw new BusinessException("第"+(i+1)+"行确认金额格式不对，应为数字类型");
				}
			}
		}
	}
	@Override
	public void importHfDaysellinglist(File file) {
		try{
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			Date time=null;
			String type=null;
			String cusCode=null;
			checkErrorInfo(sheet,"DAY");
			Department department=getDepartment("HF");//总控部门
			for(int i=2;i<sheet.getRows();i++){
				String businessTime=sheet.getCell(0,i).getContents();//业务时间
				String businesstype=sheet.getCell(1,i).getContents();//业务类型
				String dept1=sheet.getCell(2,i).getContents();
				String dept2=sheet.getCell(3,i).getContents();
				Double dayweight=sheet.getCell(4,i).getContents().equals("")?0.00 : Double.parseDouble(sheet.getCell(4,i).getContents());
				Double dayturnover=sheet.getCell(5,i).getContents().equals("")?0.00 : Double.parseDouble(sheet.getCell(5,i).getContents());
				// Blank time, type and customer cells keep the value from the row above;
				// checkErrorInfo has already required them on the first data row.
				if(businessTime!=null&&!businessTime.equals("")){
					time=sdf.parse(businessTime);
				}
				if(businesstype!=null&&!businesstype.equals("")){
					type=businesstype;
				}
				if(dept1!=null&&!dept1.equals("")){
					cusCode=dept1;
				}
				FeeType ft=getFeeType("ZHUANGXIEF");
				if(dept2.equals("华飞仓租费")){
					ft=getFeeType("HFCZF");
				}
				if(dept2.equals("E-LOADING SHEET")){
					ft=getFeeType("E-LOADING SHEET");
				}
				if(dept2.equals("制单费")){
					ft=getFeeType("ZHIDANF");
				}
				if(dept2.equals("辅料费")){
					ft=getFeeType("FULIAOF");
				}
				// Business type "出口短驳" overrides any dept2-based choice and bills the row as YSF.
				if(type.equals("出口短驳")){
					ft=getFeeType("YSF");
				}
				
				Organization account=getCus(cusCode);
				// Only day records match, because month records have monthTime set. The key is
				// date, customer id, dept2 and type.
				String hql=" from HfDayselling hf where hf.businessTime=:businessTime and hf.account.id=:accountId and hf.dept2=:dept2 and hf.businesstype=:businesstype  and hf.businesstype is not null and hf.monthTime is null ";
				List<HfDayselling> hfs= commonDao.findByQuery(hql, new String[]{"businessTime","accountId","dept2","businesstype"}, new Object[]{time,account.getId(),dept2,type});
				System.out.println(i);
				HfDayselling dayselling=null;
				// An existing match is reused as it is, so its stored weight and turnover, not
				// this row's figures, feed the fee.
				if(hfs.size()<=0){
					 dayselling=storeHfDayselling(account, department, time, type, dept2, dayweight, dayturnover);
				 }else{
					 dayselling=hfs.get(0);
				 }
				// The record is stored before generateFee, which reads the record's id and code to
				// find or build its fee.
				commonDao.store(dayselling);
				generateFee(dayselling, ft, dayselling.getDayturnover());	
			}
		}catch(Exception ex){
			ex.printStackTrace();
			if(ex instanceof BusinessException) throw (BusinessException)ex;
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Builds an unsaved day record stamped with the current user, platform and HF department, with
	 * a code generated from the department code; the caller stores it. department must not be
	 * null.
	 */
	private  HfDayselling storeHfDayselling(Organization account, Department department,
			Date time, String type, String dept2, double dayweight,
			double dayturnover) {
		HfDayselling dayselling=(HfDayselling) EntityFactory.getEntity(HfDayselling.class);
		dayselling.setAccount(account);
		dayselling.setBusinessTime(time);
		dayselling.setBusinesstype(type);
		dayselling.setDept1(account.getCode());
		dayselling.setDept2(dept2);
		dayselling.setDayweight(dayweight);
		dayselling.setDayturnover(dayturnover);
		dayselling.setOperator(UserHolder.getUser().getName());
		dayselling.setOperatorDate(new Date());
		dayselling.setOrg(PlatFormHolder.getPlatForm());
		dayselling.setDepartment(department);
		dayselling.setCode(codeManager.generateLegsCode(department.getCode()));
		return dayselling;
	}
	@Override
	public void importHfMonthsellinglist(File file) {
		try{
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			Date time=null;
			String type=null;
			String cusCode=null;
			checkErrorInfo(sheet,"MONTH");
			Department department=getDepartment("HF");//总控部门
			for(int i=2;i<sheet.getRows();i++){
				String businessTime=sheet.getCell(0,i).getContents();
				String businesstype=sheet.getCell(1,i).getContents();
				String dept1=sheet.getCell(2,i).getContents();
				String dept2=sheet.getCell(3,i).getContents();
				// Columns 4 and 5 are the short-haul month weight and turnover; they only feed the
				// derived figures on a new record.
				Double monthweight=sheet.getCell(4,i).getContents().equals("") ? 0.00 : Double.parseDouble(sheet.getCell(4,i).getContents());
				Double monthturnover=sheet.getCell(5,i).getContents().equals("")? 0.00 : Double.parseDouble(sheet.getCell(5,i).getContents());
				Double SP=sheet.getCell(6,i).getContents().equals("") ? 0.00 :Double.parseDouble(sheet.getCell(6,i).getContents());
				Double GL=sheet.getCell(7,i).getContents().equals("") ? 0.00 :Double.parseDouble(sheet.getCell(7,i).getContents());
				Double DD=sheet.getCell(8,i).getContents().equals("") ? 0.00 :Double.parseDouble(sheet.getCell(8,i).getContents());
				Double confirmWeight=sheet.getCell(9,i).getContents().equals("") ? 0.00 :Double.parseDouble(sheet.getCell(9,i).getContents());
				Double confirmTurnover=sheet.getCell(10,i).getContents().equals("") ? 0.00 :Double.parseDouble(sheet.getCell(10,i).getContents());
				
				if(businessTime!=null&&!businessTime.equals("")){
					time=sd.parse(businessTime);
				}
				if(businesstype!=null&&!businesstype.equals("")){
					type=businesstype;
				}
				if(dept1!=null&&!dept1.equals("")){
					cusCode=dept1;
				}
				FeeType ft=getFeeType("ZHUANGXIEF");
				Organization account=getCus(cusCode);
				
				// Matches on the yyyy-MM key, the customer code held in dept1, dept2 and type.
				String hql=" from HfDayselling hf where hf.monthTime=:monthTime and hf.dept1=:dept1 and hf.dept2=:dept2 and hf.businesstype=:businesstype ";
				List<HfDayselling> hfs= commonDao.findByQuery(hql, new String[]{"monthTime","dept1","dept2","businesstype"}, new Object[]{sd.format(time),cusCode,dept2,type});
				System.out.println(hql);
				HfDayselling dayselling=null;
				// A new record holds zero day figures and the remainders as its month figures.
				// Example: confirmed turnover 1000, month turnover 600, claim -50, encouragement
				// 20 and advance 30 give 1000-600+50-20-30 = 400.
				if(hfs.size()<=0){
					dayselling=storeHfDayselling(account, department, time, type, dept2, 0.00, 0.00);
					dayselling.setMonthturnover(DoubleUtils.format2Fraction(confirmTurnover-monthturnover-SP-GL-DD));//确认金额-短驳月营业额-索赔金额-鼓励金额-代垫金额=装卸费
	        		dayselling.setMonthweight(DoubleUtils.format2Fraction(confirmWeight-monthweight));//确认重量-短驳月重量=仓储重量
	        		dayselling.setMonthTime(sd.format(time));
				}else{
					dayselling=hfs.get(0);
				}
				// The confirmed figures are overwritten even on an existing record, but its
				// derived month figures are not recomputed.
				dayselling.setConfirmTurnover(confirmTurnover);
				dayselling.setConfirmWeight(confirmWeight);
				commonDao.store(dayselling);
				// A claim is billed only when negative, while encouragement and advance need a
				// positive amount. Each of these fees takes the cell value itself as its total.
				if(SP<0.00){
					FeeType ft1=getFeeType("SUOPEIF");
					generateFee(dayselling, ft1, SP);
				}
				if(GL>0.00){
					FeeType ft2=getFeeType("GULIF");
					generateFee(dayselling, ft2, GL);
				}
				if(DD>0.00){
					FeeType ft3=getFeeType("HFDD");
					generateFee(dayselling, ft3, DD);
				}
				// The loading fee total is the month turnover stored on the record, whether the
				// record is new or reused.
				generateFee(dayselling, ft, dayselling.getMonthturnover());
			}
		}catch(Exception ex){
			ex.printStackTrace();
			if(ex instanceof BusinessException) throw (BusinessException)ex;
			throw new RuntimeException(ex);
		}
	}
	
	@Override
	public void saveHfDayselling(HfDayselling hf) {
		Department department=getDepartment("HF");//总控部门
		if(department==null) 
			throw new BusinessException("请维护代码为HF的航服短驳总控部门");
		FeeType ft=getFeeType("ZHUANGXIEF");
        if(ft==null) {
			throw new BusinessException("请维护代码为ZHUANGXIEF的装卸费的费用项目");
		}
		if(hf.isNew()){		
			hf.setOperator(UserHolder.getUser().getName());
			hf.setOperatorDate(new Date());
			hf.setOrg(PlatFormHolder.getPlatForm());
			hf.setDepartment(department);
			hf.setCode(codeManager.generateLegsCode(department.getCode()));
			commonDao.store(hf);
		}else{
			commonDao.store(hf);
		}
		generateFee(hf, ft, hf.getDayturnover());
	}
	
	/**
	 * Finds the fee for this bill and fee type, or fills a new one as a receivable with price 1.0
	 * and status CHECK, so running again for the same pair updates that one fee. Quantity and
	 * price come from the record for every fee type, so only the total differs between the fees of
	 * one record.
	 */
	public  void generateFee(HfDayselling dayselling,FeeType ft,double totalFee){
		Fee f=(Fee) EntityFactory.getEntity(Fee.class);
		List<Fee> fees=commonDao.findByQuery("  from Fee f where f.billId=:billId and f.billObject=:billObject and f.billCode=:billCode and f.feeName.id=:feeNameID ", new String[]{"billId","billObject","billCode","feeNameID"}, new Object[]{dayselling.getId(),"AVIATION",dayselling.getCode(),ft.getId()});
		if(fees.size()>0){
			f =fees.get(0);
		}else{
			f.setGeneralDepartment(dayselling.getDepartment());
			f.setAccount(dayselling.getAccount());
			f.setBillCode(dayselling.getCode());
			f.setBillId(dayselling.getId());
			f.setBillObject("AVIATION");
			f.setOperator(UserHolder.getUser().getName());
			f.setOperatorDate(new Date());
			f.setPrice(1.0);
			f.setPlatForm(PlatFormHolder.getPlatForm());
			f.setStatus("CHECK");
			f.setFeeDate(dayselling.getBusinessTime());
			f.setUnit("WEIGHT");
			f.setPayOrReceive("RECEIVE");
			if(ft.getCode().equals("HFDD")){
				f.setType("IN");
			}
			f.setFeeName(ft);
		}
		// Month weight wins when it is non-zero, and a day record falls back to day weight.
		// Example: a month turnover of 400 over a month weight of 200 gives a price of 2.00.
		f.setQuantity(dayselling.getMonthweight()!=0 ? dayselling.getMonthweight():dayselling.getDayweight());
		// Price is recomputed only when there is some turnover and the quantity is non-zero.
		// Otherwise it keeps 1.0 from a new fee, or its stored value on an existing one.
		if((dayselling.getDayturnover()!=0||dayselling.getMonthturnover()!=0)&&f.getQuantity()!=0)
			f.setPrice(DoubleUtils.format2Fraction((dayselling.getMonthturnover()>0?dayselling.getMonthturnover():dayselling.getDayturnover())/f.getQuantity()));
		// The passed amount takes priority. When it is 0, the total falls through to the month
		// turnover.
		if(totalFee!=0){
			 f.setTotalFee(totalFee);
		}else{
			f.setTotalFee(dayselling.getMonthturnover());//月结
		}
		// Splits the total by the fee's tax percent, then sets the net as total minus the rounded
		// tax so the two parts add up. Example: a total of 106 at tax 6 gives net 100.00 and tax
		// 6.00.
		f.setNoTaxFee(f.getTotalFee()/(1+(f.getTax()/100)));
		f.setTaxFee(DoubleUtils.format2Fraction(f.getTax()*f.getNoTaxFee()/100));
		f.setNoTaxFee(DoubleUtils.format2Fraction(f.getTotalFee()-f.getTaxFee()));
		commonDao.store(f);
	}
	
	/**
	 * Returns the first department with this code, or null. Unlike getFeeType, it is not limited
	 * to the current platform.
	 */
	public Department getDepartment(String code){
		List<Department> departments=commonDao.findByQuery(" from Department d where "
				+ " d.code=:code"
				,new String[]{"code"},new Object[]{code});
		if(departments.size()>0)
			return departments.get(0);
		return null;
	}
	/**
	 * Returns the first fee type with this code on the current platform, or null.
	 */
	public FeeType getFeeType(String code){
		List<FeeType> fts=commonDao.findByQuery(" from FeeType t where  t.code=:code and t.platForm.id=:platFormId",
				new String[]{"code","platFormId"},new Object[]{code,PlatFormHolder.getPlatForm().getId()});
		if(fts.size()>0)
			return fts.get(0);
		return null;
	}
	/**
	 * Only organizations flagged isHF count as customers; returns the first match or null.
	 */
	public Organization getCus(String code){
		List<Organization> accounts=commonDao.findByQuery(" from Organization o where o.code=:code and o.isHF=true",new String[]{"code"},new Object[]{code});
		if(accounts.size()>0)
			return accounts.get(0);
		return null;
	}
	
	/**
	 * For each id, removes the record's AVIATION fees on the current platform and then the record
	 * itself. A fee with billFee set stops the delete with a BusinessException.
	 */
	@Override
	public void delete(List<Long> ids)
    {
		
		for (Long id : ids)
        {
			HfDayselling hf=(HfDayselling) commonDao.load(HfDayselling.class, id);
			List<Fee> fees=commonDao.findByQuery(" from Fee f where f.billId=:billId and f.billObject='AVIATION' and f.platForm.id=:platFormid", new String[]{"billId","platFormid"}, new Object[]{id,PlatFormHolder.getPlatForm().getId()});
			for (Fee f : fees) {
				if(f.getBillFee()!=null){
					throw new BusinessException("费用已对账");
				}
				commonDao.delete(f);
			}
			commonDao.delete(hf);
        }
    }
	
	@Override
	public void importHFDaily(File file) {
		try{
			Department department=getDepartment("HF");
			if(department==null) 
				throw new BusinessException("请维护代码为HF的航服短驳总控部门");
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			Date time=null;
			String type=null;
			String dept=null;
			for(int i=3;i<sheet.getRows();i++){
				String dailyDtae = sheet.getCell(1,1).getContents();
				String cusCode=sheet.getCell(0,i).getContents();
				if(dailyDtae==null||dailyDtae.equals("")){
					throw new BusinessException("报表日期不能为空,格式为yyyy-MM-dd");
				}
				if(cusCode==null||cusCode.equals("")){
					throw new BusinessException("第"+i+"行，客户不呢个为空");
				}
				Organization account=getCus(cusCode);
				if(account==null){
					throw new BusinessException("第"+i+"行，客户不存在。需要在基础资料中维护！");
				}
			}
			for(int i=3;i<sheet.getRows();i++){
				String dailyDtae = sheet.getCell(1,1).getContents();
				String cusCode=sheet.getCell(0,i).getContents();
				// Columns 1 to 10 hold counts, turnovers and costs for the customer. Blank cells
				// read as 0, and counts are cut to int when set below.
				Double zYnumber=sheet.getCell(1,i).getContents().equals("") ? 0.00 :Double.parseDouble(sheet.getCell(1,i).getContents());
				Double zYturnover=sheet.getCell(2,i).getContents().equals("") ? 0.00 :Double.parseDouble(sheet.getCell(2,i).getContents());
				Double wWnumber=sheet.getCell(3,i).getContents().equals("") ? 0.00 :Double.parseDouble(sheet.getCell(3,i).getContents());
				Double wWturnover=sheet.getCell(4,i).getContents().equals("") ? 0.00 :Double.parseDouble(sheet.getCell(4,i).getContents());
				Double wWcost=sheet.getCell(5,i).getContents().equals("") ? 0.00 :Double.parseDouble(sheet.getCell(5,i).getContents());
				Double wNnumber=sheet.getCell(6,i).getContents().equals("") ? 0.00 :Double.parseDouble(sheet.getCell(6,i).getContents());
				Double wNturnover=sheet.getCell(7,i).getContents().equals("") ? 0.00 :Double.parseDouble(sheet.getCell(7,i).getContents());
				Double wNcost=sheet.getCell(8,i).getContents().equals("") ? 0.00 :Double.parseDouble(sheet.getCell(8,i).getContents());
				Double xDnumber=sheet.getCell(9,i).getContents().equals("") ? 0.00 :Double.parseDouble(sheet.getCell(9,i).getContents());
				Double xDturnover=sheet.getCell(10,i).getContents().equals("") ? 0.00 :Double.parseDouble(sheet.getCell(10,i).getContents());
				Organization account=getCus(cusCode);
				HFDaily hf =new HFDaily();
				// The report date is only checked for blankness in the first pass, so a date not
				// in yyyy-MM-dd form fails here and is wrapped in a RuntimeException.
				hf.setDailyDtae(sdf.parse(dailyDtae));
				hf.setAccount(account);
				hf.setZYnumber(zYnumber.intValue());
				hf.setZYturnover(zYturnover);
				hf.setWWnumber(wWnumber.intValue());
				hf.setWWturnover(wWturnover);
				hf.setWWcost(wWcost);
				hf.setWNnumber(wNnumber.intValue());
				hf.setWNturnover(wNturnover);
				hf.setWNcost(wNcost);
				hf.setXDnumber(xDnumber.intValue());
				hf.setXDturnover(xDturnover);
				commonDao.store(hf);
				System.out.println(i);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			if(ex instanceof BusinessException) throw (BusinessException)ex;
			throw new RuntimeException(ex);
		}
	}
}
