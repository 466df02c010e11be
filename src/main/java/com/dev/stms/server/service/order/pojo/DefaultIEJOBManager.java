/*
 * Stores job records (IEJOB entities) and their receivable fees through the inherited commonDao,
 * and bulk-creates jobs from the first sheet of a jxl Excel workbook. Both import methods read
 * each data row cell by cell and turn text into numbers, flags and dates through the convert
 * helpers. They then attach a department found by name, generate a code through the business-code
 * manager, stamp the current platform from PlatFormHolder and store the job. importHYBG also adds
 * one fee per positive fee column, using getFeeType to find or create the fee type and
 * saveDeclareFee to reuse or create the fee. Platform and operator values come from thread-bound
 * holders, so a platform, and for fee creation a user, must be set before these calls.
 */
package com.dev.stms.server.service.order.pojo;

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
import com.dev.stms.server.service.order.IEJOBManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/**
 * Every load, query, store and delete here goes through commonDao, inherited from
 * DefaultBaseManager; the methods keep no state between calls apart from the injected managers and
 * the date formats.
 */
public class DefaultIEJOBManager extends DefaultBaseManager implements IEJOBManager {

	/**
	 * Produces a job code from a department code; called when a new job has no JOBNO and once for
	 * every imported row.
	 */
	private BussinessCodeManager codeManager;
	protected final OperationHisManager operationHisManager;


	/**
	 * Both collaborators are supplied by the caller, so the manager holds no reference it creates
	 * itself.
	 */
	public DefaultIEJOBManager(BussinessCodeManager codeManager, OperationHisManager operationHisManager) {
		this.codeManager = codeManager;
		this.operationHisManager = operationHisManager;
	}

	/**
	 * Fallback pattern in convertdate, tried only after the slash-and-time pattern fails.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM");

	/**
	 * For a new job, a blank JOBNO is filled from a freshly generated code, and the code is then
	 * set equal to JOBNO in every new case; an existing job is stored unchanged.
	 */
	public void saveIEJOB(IEJOB iEJOB) {
		if (iEJOB.isNew()) {
			// Only this branch reads the department, so a new job with blank JOBNO must already
			// carry a department with a code.
			if (iEJOB.getJOBNO() == null|| iEJOB.getJOBNO().equals("")) {
				iEJOB.setCode(codeManager.generateLegsCode(iEJOB.getDepartment().getCode()));
				iEJOB.setJOBNO(iEJOB.getCode());
				iEJOB.setOrg(PlatFormHolder.getPlatForm());
			}
			// Runs for any new job, so a JOBNO typed by the user also becomes its code, replacing
			// any generated one.
			iEJOB.setCode(iEJOB.getJOBNO());
		}
		commonDao.store(iEJOB);

	}

	/**
	 * Loads each id before deleting it, one at a time; an empty list deletes nothing.
	 */
	public void deleteIEJOB(List<Long> ids) {
		for (Long id : ids) {
			IEJOB iEJOB = (IEJOB) commonDao.load(IEJOB.class, id);
			commonDao.delete(iEJOB);
		}
	}
	/*
	 * JOBNO	MAWB_NO	WEITUO_NO	WEITUO_NM	WEITUO_JC	CO_ID	CO_NM	JOB_TYPE	VESSEL	HX_NO	IN_TIME	ISBUSS	ISPOT	ISTAX	PKGS	GW	CW	OPUSER	CZUSER	JOB_ORG	CUSTK_NO	DEP	STATION	DDHOUSE	REMARKS	CTN_NO	CTN_SIZE	GOODS	CMB	TRAD_MODE	DECL_NO	BK_NO	BK_DATE	ETD	HD_DATE	HK_PS_DATE	BG_DATE	CY_DATE	BG_DONE_DATETIME	PLN_GOODS_DATE	AC_GOODS_DATE	SERI_COUNT	SHA_PORT_ID	PIN_COUNT
	 */
	public void importIEJOB(File file) {

		try {
			// Only sheet index 0 is read; jxl's getCell takes (column, row), both counted from
			// zero.
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			// The department name sits in column 1 of row 0; a blank cell stops the import before
			// any row is read.
			String departmentName = sheet.getCell(1, 0).getContents();
			if (departmentName==null||departmentName.equals(""))
				throw new BusinessException("总控部门不能为空！");
			// Exact name match; when several departments share the name, the first returned is
			// used, and none found raises a BusinessException.
			List<Department> ds = commonDao.findByQuery(""
					+ " from Department d where  d.name=:name",
					new String[] { "name"},
					new Object[] { departmentName });
			Department d = new Department();
			if (ds.size() > 0) {
				d = ds.get(0);
			} else
				throw new BusinessException("无此总控部门，请维护！");
			// 对于每一行数据
			for (int i = 2; i < sheet.getRows(); i++) {


				// Data rows start at index 2, so rows 0 and 1 are never stored; columns 0 to 43
				// follow the order listed in the block comment above.
				String JOBNO = sheet.getCell(0, i).getContents();

				String MAWB_NO = sheet.getCell(1, i).getContents();
				String WEITUO_NO = sheet.getCell(2, i).getContents();
				String WEITUO_NM = sheet.getCell(3, i).getContents();

				// Looked up per row by the consignor-name column; only the first match is used,
				// and no match leaves org null.
				List<ProjectCustomer> orgs = commonDao.findByQuery("" + " from ProjectCustomer pc where  pc.name=:name",
						new String[] { "name" },
						new Object[] { WEITUO_NM });
				Organization org=null;
				if (orgs.size()>0)
				{
					org=orgs.get(0).getConsignor();
				}


				String WEITUO_JC = sheet.getCell(4, i).getContents();
				String CO_ID = sheet.getCell(5, i).getContents();
				String CO_NM = sheet.getCell(6, i).getContents();
				String JOB_TYPE = sheet.getCell(7, i).getContents();
				String VESSEL = sheet.getCell(8, i).getContents();
				String HX_NO = sheet.getCell(9, i).getContents();
				Date IN_TIME =convertdate( sheet.getCell(10, i).getContents());
				boolean ISBUSS =convertboolean( sheet.getCell(11, i).getContents());
				boolean ISPOT = convertboolean(sheet.getCell(12, i).getContents());
				boolean ISTAX = convertboolean(sheet.getCell(13, i).getContents());
				// A blank numeric cell is replaced by "0", so it stores 0; any other non-numeric
				// text makes convertdouble throw and ends the import.
				double PKGS =convertdouble( sheet.getCell(14, i).getContents().equals("")?"0":sheet.getCell(14, i).getContents());
				double GW = convertdouble(sheet.getCell(15, i).getContents().equals("")?"0":sheet.getCell(15, i).getContents());
				double CW = convertdouble(sheet.getCell(16, i).getContents().equals("")?"0":sheet.getCell(16, i).getContents());
				String OP_USER = sheet.getCell(17, i).getContents();
				String CZ_USER = sheet.getCell(18, i).getContents();
				String JOB_ORG = sheet.getCell(19, i).getContents();
				String CUSTK_NO = sheet.getCell(20, i).getContents();
				String DEP = sheet.getCell(21, i).getContents();
				String STATION = sheet.getCell(22, i).getContents();
				String DDHOUSE = sheet.getCell(23, i).getContents();
				String REMARKS = sheet.getCell(24, i).getContents();
				String CTN_NO = sheet.getCell(25, i).getContents();
				String CTN_SIZE = sheet.getCell(26, i).getContents();
				String GOODS = sheet.getCell(27, i).getContents();
				double CMB = convertdouble(sheet.getCell(28, i).getContents().equals("")?"0":sheet.getCell(28, i).getContents());
				String TRAD_MODE = sheet.getCell(29, i).getContents();
				String DECL_NO = sheet.getCell(30, i).getContents();
				String BK_NO = sheet.getCell(31, i).getContents();
				Date BK_DATE =convertdate(sheet.getCell(32, i).getContents());
				Date ETD = convertdate(sheet.getCell(33, i).getContents());
				Date HD_DATE = convertdate(sheet.getCell(34, i).getContents());
				Date HK_PS_DATE = convertdate(sheet.getCell(35, i).getContents());
				Date BG_DATE = convertdate(sheet.getCell(36, i).getContents());
				Date CY_DATE =convertdate(sheet.getCell(37, i).getContents());
				Date BG_DONE_DATETIME = convertdate(sheet.getCell(38, i).getContents());
				Date PLN_GOODS_DATE =convertdate(sheet.getCell(39, i).getContents());
				Date AC_GOODS_DATE =convertdate(sheet.getCell(40, i).getContents());
				int SERI_COUNT = convertint( sheet.getCell(41, i).getContents());
				String SHA_PORT_ID = sheet.getCell(42, i).getContents();
				int PIN_COUNT = convertint( sheet.getCell(43, i).getContents());

				// Builds an unsaved entity; status is fixed to "OPEN" while the confirmation
				// number, flag, date and account id are left empty.
				IEJOB iEJOB =this.saveIEJOB(JOBNO, MAWB_NO, WEITUO_NO, WEITUO_NM, WEITUO_JC, CO_ID, CO_NM, JOB_TYPE, VESSEL, HX_NO, IN_TIME, ISBUSS, ISPOT, ISTAX, PKGS, GW, CW, OP_USER, CZ_USER, JOB_ORG, CUSTK_NO, DEP, STATION, DDHOUSE, REMARKS, CTN_NO, CTN_SIZE, GOODS, CMB, TRAD_MODE, DECL_NO, BK_NO, BK_DATE, ETD, HD_DATE, HK_PS_DATE, BG_DATE, CY_DATE, BG_DONE_DATETIME, PLN_GOODS_DATE, AC_GOODS_DATE, SERI_COUNT, SHA_PORT_ID, null, false, null, PIN_COUNT,"OPEN",null);
				iEJOB.setDepartment(d);
				// A code is generated for every row, and a JOBNO given in the sheet is kept as is,
				// so here code and JOBNO can differ, unlike in saveIEJOB(IEJOB).
				iEJOB.setCode(codeManager.generateLegsCode(iEJOB.getDepartment().getCode()));
				if (iEJOB.getJOBNO()==null||iEJOB.getJOBNO().equals(""))
				{
					iEJOB.setJOBNO(iEJOB.getCode());
				}
				// Account and project customer are set together and only when the matched customer
				// has a consignor.
				if (org!=null)
				{
					iEJOB.setAccount(org);
					iEJOB.setProjectCustomer(orgs.get(0));
				}
				iEJOB.setOrg(PlatFormHolder.getPlatForm());
				// Rows are stored one by one, so a failing row stops the loop after the earlier
				// rows have been passed to store.
				commonDao.store(iEJOB);
				System.out.println(i);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Runtime exceptions such as BusinessException pass through unchanged; checked ones
			// from jxl or file reading are wrapped in RuntimeException.
			if (ex instanceof RuntimeException)
				throw (RuntimeException) ex;
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Reads a wider sheet layout where data starts at row 1, stores one job per row and then a fee
	 * for each fee column with a positive amount.
	 */
	public void importHYBG(File file) {

		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			// The department is fixed by this name literal rather than read from the sheet; none
			// found raises a BusinessException.
			List<Department> ds = commonDao.findByQuery(""
					+ " from Department d where  d.name=:name",
					new String[] { "name"},
					new Object[] { "海运报关部"});
			Department d = new Department();
			if (ds.size() > 0) {
				d = ds.get(0);
			} else
				throw new BusinessException("无此总控部门，请维护！");
			// 对于每一行数据
			for (int i = 1; i < sheet.getRows(); i++) {


				// Columns 62 to 73 hold extra job fields and two invoice-less fees; columns 40,
				// 42, 46, 53, 56 and 59 are never read.
				String TGD=sheet.getCell(62, i).getContents();//托关号
				String CKH=sheet.getCell(63, i).getContents();//进仓号
				String DDHOUSE=sheet.getCell(64, i).getContents();//堆场
				String SHA_PORT_ID=sheet.getCell(65, i).getContents();//口岸
				String OP_USER=sheet.getCell(66, i).getContents();//文员
				String SERI_COUNT=sheet.getCell(67, i).getContents();//封条数
				
				String business=sheet.getCell(9, i).getContents();//业务
				String BGd=sheet.getCell(11, i).getContents();//报关单号	
				String ddgqcyFee=sheet.getCell(68, i).getContents();//代收代付港区查验费
				String pzFee=sheet.getCell(69, i).getContents();//拍照费
				String desFee=sheet.getCell(70, i).getContents();//目的港
				String SCH = sheet.getCell(71,i).getContents();//船名航次
				String des = sheet.getCell(72,i).getContents();//单证备注
				String PIN_COUNT=sheet.getCell(73, i).getContents();//锁条数
				
				
				
				// Columns 0 to 39 hold the main job fields interleaved with fee amounts, each fee
				// followed by its invoice number column.
				String PS_DATE=sheet.getCell(0, i).getContents();
				String WEITUO_NM=sheet.getCell(1, i).getContents();
				String GOODS=sheet.getCell(2, i).getContents();
				String DECL_NO=sheet.getCell(3, i).getContents();
				String MAWB_NO=sheet.getCell(4, i).getContents();
				String HX_NO=sheet.getCell(5, i).getContents();
				String PKGS=sheet.getCell(6, i).getContents();
				String GW=sheet.getCell(7, i).getContents();
				String accountName=sheet.getCell(8, i).getContents();
				String CUSTK_NO=sheet.getCell(10, i).getContents();
				
				String ETD=sheet.getCell(12, i).getContents();
				String VESSEL=sheet.getCell(13, i).getContents();
				String CTN_NO=sheet.getCell(14, i).getContents();
				String CTN_SIZE=sheet.getCell(15, i).getContents();
				String IN_TIME=sheet.getCell(16, i).getContents();
				String BGfee=sheet.getCell(17, i).getContents();
				String bgInvoice=sheet.getCell(18, i).getContents();
				String ddFee=sheet.getCell(19, i).getContents();
				String ddInvoice=sheet.getCell(20, i).getContents();
				String ldFee=sheet.getCell(21, i).getContents();
				String ldInvoice=sheet.getCell(22, i).getContents();
				String pdFee=sheet.getCell(23, i).getContents();
				String pdInvoice=sheet.getCell(24, i).getContents();
				String cyfwFee=sheet.getCell(25, i).getContents();
				String cyfwInvoice=sheet.getCell(26, i).getContents();
				String sjfwFee=sheet.getCell(27, i).getContents();
				String sjfwInvoice=sheet.getCell(28, i).getContents();
				String sdfwFee=sheet.getCell(29, i).getContents();
				String sdfwInvoice=sheet.getCell(30, i).getContents();
				String HK_PS_DATE = sheet.getCell(31, i).getContents();
				String BG_DATE = sheet.getCell(32, i).getContents();
				String BK_DATE =sheet.getCell(33, i).getContents();
				String cksjfwFee=sheet.getCell(34, i).getContents();
				String cksjfwInvoice=sheet.getCell(35, i).getContents();
				String jjFee=sheet.getCell(36, i).getContents();
				String jjInvoice=sheet.getCell(37, i).getContents();
				String hdFee = sheet.getCell(38,i).getContents();
				String hdInvoice = sheet.getCell(39,i).getContents();
				// Unlike the earlier pairs, this fee's invoice is two columns to the right rather
				// than one.
				String csFee=sheet.getCell(41, i).getContents();
				String csInvoice=sheet.getCell(43, i).getContents();
				String ptFee=sheet.getCell(44, i).getContents();
				String ptInvoice=sheet.getCell(45, i).getContents();
				String ddcyFee=sheet.getCell(47, i).getContents();
				String ddcyInvoice=sheet.getCell(48, i).getContents();
				String ddhdFee=sheet.getCell(49, i).getContents();
				String ddhdInvoice=sheet.getCell(50, i).getContents();
				String ddsjFee=sheet.getCell(51, i).getContents();
				String ddsjInvoice=sheet.getCell(52, i).getContents();
				String ddkdFee=sheet.getCell(54, i).getContents();
				String ddkdInvoice=sheet.getCell(55, i).getContents();
				String ddccFee=sheet.getCell(57, i).getContents();
				String ddccInvoice=sheet.getCell(58, i).getContents();
				String ddptFee=sheet.getCell(60, i).getContents();
				String ddptInvoice=sheet.getCell(61, i).getContents();
				// The customer lookup runs only when the consignor-name column is non-blank, and
				// it matches ProjectCustomer against the column 8 value.
				Organization org=null;
				if (WEITUO_NM!=null&&!WEITUO_NM.equals("")) {
					List<ProjectCustomer> orgs = commonDao.findByQuery("" + " from ProjectCustomer pc where  pc.name=:name",
							new String[] { "name" },
							new Object[] { accountName });
					if (orgs.size() > 0) {
						org = orgs.get(0).getConsignor();
					}
				}
				// Built directly rather than through saveIEJOB, and no project customer is set, so
				// fees created below copy a null project customer.
				IEJOB iEJOB =new IEJOB();
				if (org!=null)
				{
					iEJOB.setAccount(org);
					// CO_ID receives the matched organization's name, so it stays unset when no
					// customer matches.
					iEJOB.setCO_ID(org.getName());
				}
				iEJOB.setWEITUO_NM(WEITUO_NM);
				iEJOB.setWEITUO_JC(accountName);
				iEJOB.setGOODS(GOODS);
				iEJOB.setDECL_NO(DECL_NO);
				iEJOB.setMAWB_NO(MAWB_NO);
				iEJOB.setHX_NO(HX_NO);
				iEJOB.setPKGS(convertdouble(PKGS));
				iEJOB.setGW(convertdouble(GW));
				iEJOB.setCUSTK_NO(CUSTK_NO);

				iEJOB.setETD(convertdate(ETD));
				iEJOB.setVESSEL(VESSEL);
				iEJOB.setCTN_NO(CTN_NO);
				iEJOB.setCTN_SIZE(CTN_SIZE);
				iEJOB.setIN_TIME(convertdate(IN_TIME));
				iEJOB.setHK_PS_DATE(convertdate(HK_PS_DATE));
				iEJOB.setBG_DATE(convertdate(BG_DATE));
				iEJOB.setBK_DATE(convertdate(BK_DATE));
				iEJOB.setDDHOUSE(DDHOUSE);
				iEJOB.setSHA_PORT_ID(SHA_PORT_ID);
				iEJOB.setOP_USER(OP_USER);
				iEJOB.setSERI_COUNT(convertint(SERI_COUNT));
				iEJOB.setPIN_COUNT(convertint(PIN_COUNT));
				iEJOB.setPS_DATE(convertdate(PS_DATE));
				iEJOB.setBusiness(business);
				iEJOB.setBGD(BGd);
				 iEJOB.setTGD(TGD);
				 iEJOB.setDesFee(desFee);
				 iEJOB.setDes(des);
				 iEJOB.setCKH(CKH);
				 iEJOB.setSCH(SCH);
				 
				iEJOB.setDepartment(d);
				iEJOB.setCode(codeManager.generateLegsCode(iEJOB.getDepartment().getCode()));
				// JOBNO is not read from the sheet on this path, so unless IEJOB gives it a value
				// the generated code becomes the JOBNO.
				if (iEJOB.getJOBNO()==null||iEJOB.getJOBNO().equals(""))
				{
					iEJOB.setJOBNO(iEJOB.getCode());
				}
				iEJOB.setOrg(PlatFormHolder.getPlatForm());
				// The job is stored before any fee, because saveDeclareFee reads the job's id for
				// billId and for its lookup.
				commonDao.store(iEJOB);
				// Each fee block runs only for an amount above zero: "150" stores a fee of 150
				// with its invoice, a blank cell gives 0 and is skipped, and non-numeric text
				// throws and ends the import.
				if (convertdouble(BGfee)>0)
				{
						FeeType ft = getFeeType("报关费");
						saveDeclareFee(iEJOB,ft,convertdouble(BGfee),bgInvoice);
				}if (convertdouble(ddFee)>0)
				{
						FeeType ft = getFeeType("打单费");
						saveDeclareFee(iEJOB,ft,convertdouble(ddFee),ddInvoice);
				}
				if (convertdouble(ldFee)>0)
				{
						FeeType ft = getFeeType("连单费");
						saveDeclareFee(iEJOB,ft,convertdouble(ldFee),ldInvoice);
				}
				if (convertdouble(pdFee)>0)
				{
						FeeType ft = getFeeType("拼单费");
						saveDeclareFee(iEJOB,ft,convertdouble(pdFee),pdInvoice);
				}
				if (convertdouble(cyfwFee)>0)
				{
						FeeType ft = getFeeType("查验服务费");
						saveDeclareFee(iEJOB,ft,convertdouble(cyfwFee),cyfwInvoice);
				}
				if (convertdouble(sjfwFee)>0)
				{
						FeeType ft = getFeeType("商检服务费");
						saveDeclareFee(iEJOB,ft,convertdouble(sjfwFee),sjfwInvoice);
				}
				
				if (convertdouble(sdfwFee)>0)
				{
						FeeType ft = getFeeType("删单服务费");
						saveDeclareFee(iEJOB,ft,convertdouble(sdfwFee),sdfwInvoice);
				}
				if (convertdouble(cksjfwFee)>0)
				{
						FeeType ft = getFeeType("出口商检服务费");
						saveDeclareFee(iEJOB,ft,convertdouble(cksjfwFee),cksjfwInvoice);
				}
				if (convertdouble(jjFee)>0)
				{
						FeeType ft = getFeeType("加急费");
						saveDeclareFee(iEJOB,ft,convertdouble(jjFee),jjInvoice);
				}
				
				if (convertdouble(hdFee)>0)
				{
						FeeType ft = getFeeType("换单费");
						saveDeclareFee(iEJOB,ft,convertdouble(hdFee),hdInvoice);
				}
				
				if (convertdouble(csFee)>0)
				{
						FeeType ft = getFeeType("超时费");
						saveDeclareFee(iEJOB,ft,convertdouble(csFee),csInvoice);
				}
				
				if (convertdouble(ptFee)>0)
				{
						FeeType ft = getFeeType("其他费用");
						saveDeclareFee(iEJOB,ft,convertdouble(ptFee),ptInvoice);
				}
				
				if (convertdouble(ddcyFee)>0)
				{
						FeeType ft = getFeeType("代收代付查验费");
						saveDeclareFee(iEJOB,ft,convertdouble(ddcyFee),ddcyInvoice);
				}
				
				if (convertdouble(ddhdFee)>0)
				{
						FeeType ft = getFeeType("代收代付换单费");
						saveDeclareFee(iEJOB,ft,convertdouble(ddhdFee),ddhdInvoice);
				}
				
				if (convertdouble(ddsjFee)>0)
				{
						FeeType ft = getFeeType("代收代付商检费");
						saveDeclareFee(iEJOB,ft,convertdouble(ddsjFee),ddsjInvoice);
				}
				
				if (convertdouble(ddkdFee)>0)
				{
						FeeType ft = getFeeType("代收代付快递费");
						saveDeclareFee(iEJOB,ft,convertdouble(ddkdFee),ddkdInvoice);
				}
				
				if (convertdouble(ddccFee)>0)
				{
						FeeType ft = getFeeType("代收代付仓储费");
						saveDeclareFee(iEJOB,ft,convertdouble(ddccFee),ddccInvoice);
				}
				
				if (convertdouble(ddptFee)>0)
				{
						FeeType ft = getFeeType("代收代付其他费");
						saveDeclareFee(iEJOB,ft,convertdouble(ddptFee),ddptInvoice);
				}
				
				// These two fee columns have no invoice column, so the fee's invoice number is set
				// to null.
				if (convertdouble(ddgqcyFee)>0)
				{
						FeeType ft = getFeeType("代收代付港区查验");
						saveDeclareFee(iEJOB,ft,convertdouble(ddgqcyFee),null);
				}
				
				if (convertdouble(pzFee)>0)
				{
						FeeType ft = getFeeType("拍照费");
						saveDeclareFee(iEJOB,ft,convertdouble(pzFee),null);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (ex instanceof RuntimeException)
				throw (RuntimeException) ex;
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Finds a fee type by exact name within the current platform; when none exists it creates and
	 * stores one whose code and name are both the given name, so later calls reuse it.
	 */
	public  FeeType getFeeType(String name)
	{

		List<FeeType> fts = commonDao.findByQuery(""+ " from FeeType t where  t.name=:name and t.platForm.id=:platFormId",
				new String[] { "name","platFormId"},
				new Object[] { name,PlatFormHolder.getPlatForm().getId() });
		if (fts.size()>0)
			return fts.get(0);
		else
		{
			FeeType ft= (FeeType) EntityFactory.getEntity(FeeType.class);
			ft.setCode(name);
			ft.setName(name);
			ft.setPlatForm(PlatFormHolder.getPlatForm());
			commonDao.store(ft);
			return ft;
		}
	}

	/**
	 * Blank or whitespace-only text gives 0; otherwise Double.parseDouble decides, and any parse
	 * failure becomes a BusinessException naming the bad text.
	 */
	public double convertdouble(String str)
	{
		try{

			if (str==null||str.trim().equals(""))
				return 0;
			else
				return Double.parseDouble(str);
		}
		catch(Exception e)
		{
			throw new BusinessException(str+"格式不对，应为数字类型");
		}
	}
	/**
	 * Only an exact match of the single literal gives true, so blank or any other text gives
	 * false.
	 */
	public boolean convertboolean(String str)
	{
		if (str.equals("是"))
			return true;
		else
			return false;
	}
	/**
	 * "12" gives 12 and "" gives 0, while "1.5" is rejected by Integer.parseInt and raised as a
	 * BusinessException.
	 */
	public int convertint(String str)
	{
		if (str.equals("")||str==null)
			return 0;
		else
		try{
			return Integer.parseInt(str);
		}
		catch(Exception e)
		{
			throw new BusinessException(str+"格式不对，应为数字类型");
		}
	}
	/**
	 * A blank string gives null, so optional date columns can be left empty.
	 */
	public Date convertdate(String str)
	{
		if (str.equals("")||str==null)
			return null;
		else
		try{
			// Tries "yyyy/MM/dd HH:mm" first and falls back to the shared "yyyy-MM-dd" format. The
			// HH pattern reads a 24-hour clock.
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			// A new formatter is built on each call, while the fallback reuses the shared sdf
			// field.
			return sdf2.parse(str);
		}
		catch(Exception e)
		{
			try
			{
			return sdf.parse(str);
			}
			catch(Exception e1)
			{
				// Reached only when both patterns fail; the message names the slash pattern
				// although the hyphen date pattern is also accepted.
				throw new BusinessException(str+"格式不对，应为yyyy/MM/dd hh:mm类型");
				
			}
		}
	}

	/**
	 * Copies each argument onto a new, unsaved IEJOB and returns it; the caller must set
	 * department, code and platform and store it.
	 */
	public IEJOB saveIEJOB(String JOBNO,
						   String MAWB_NO,
						   String WEITUO_NO,
						   String WEITUO_NM,
						   String WEITUO_JC,
						   String CO_ID,
						   String CO_NM,
						   String JOB_TYPE,
						   String VESSEL,
						   String HX_NO,
						   Date IN_TIME,
						   boolean ISBUSS,
						   boolean ISPOT,
						   boolean ISTAX,
						   double PKGS,
						   double GW,
						   double CW,
						   String OP_USER,
						   String CZ_USER,
						   String JOB_ORG,
						   String CUSTK_NO,
						   String DEP,
						   String STATION,
						   String DDHOUSE,
						   String REMARKS,
						   String CTN_NO,
						   String CTN_SIZE,
						   String GOODS,
						   double CMB,
						   String TRAD_MODE,
						   String DECL_NO,
						   String BK_NO,
						   Date BK_DATE,
						   Date ETD,
						   Date HD_DATE,
						   Date HK_PS_DATE,
						   Date BG_DATE,
						   Date CY_DATE,
						   Date BG_DONE_DATETIME,
						   Date PLN_GOODS_DATE,
						   Date AC_GOODS_DATE,
						   int SERI_COUNT,
						   String SHA_PORT_ID,
						   String CW_CFM_NO,
						   boolean CW_CFM_FLAG,
						   Date CW_CFM_DATE,
						   int PIN_COUNT,
						   String status,
						   String account_id)
	{

		IEJOB iEJOB = new IEJOB();

		iEJOB.setJOBNO(JOBNO);
		iEJOB.setMAWB_NO(MAWB_NO);
		iEJOB.setWEITUO_NO(WEITUO_NO);
		iEJOB.setWEITUO_NM(WEITUO_NM);
		iEJOB.setWEITUO_JC(WEITUO_JC);
		iEJOB.setCO_ID(CO_ID);
		iEJOB.setCO_NM(CO_NM);
		iEJOB.setJOB_TYPE(JOB_TYPE);
		iEJOB.setVESSEL(VESSEL);
		iEJOB.setHX_NO(HX_NO);
		iEJOB.setIN_TIME(IN_TIME);
		iEJOB.setISBUSS(ISBUSS);
		iEJOB.setISPOT(ISPOT);
		iEJOB.setISTAX(ISTAX);
		iEJOB.setPKGS(PKGS);
		iEJOB.setGW(GW);
		iEJOB.setCW(CW);
		iEJOB.setOP_USER(OP_USER);
		iEJOB.setCZ_USER(CZ_USER);
		iEJOB.setJOB_ORG(JOB_ORG);
		iEJOB.setCUSTK_NO(CUSTK_NO);
		iEJOB.setDEP(DEP);
		iEJOB.setSTATION(STATION);
		iEJOB.setDDHOUSE(DDHOUSE);
		iEJOB.setREMARKS(REMARKS);
		iEJOB.setCTN_NO(CTN_NO);
		iEJOB.setCTN_SIZE(CTN_SIZE);
		iEJOB.setGOODS(GOODS);
		iEJOB.setCMB(CMB);
		iEJOB.setTRAD_MODE(TRAD_MODE);
		iEJOB.setDECL_NO(DECL_NO);
		iEJOB.setBK_NO(BK_NO);
		iEJOB.setBK_DATE(BK_DATE);
		iEJOB.setETD(ETD);
		iEJOB.setHD_DATE(HD_DATE);
		iEJOB.setHK_PS_DATE(HK_PS_DATE);
		iEJOB.setBG_DATE(BG_DATE);
		iEJOB.setCY_DATE(CY_DATE);
		iEJOB.setBG_DONE_DATETIME(BG_DONE_DATETIME);
		iEJOB.setPLN_GOODS_DATE(PLN_GOODS_DATE);
		iEJOB.setAC_GOODS_DATE(AC_GOODS_DATE);
		iEJOB.setSERI_COUNT(SERI_COUNT);
		iEJOB.setSHA_PORT_ID(SHA_PORT_ID);
		iEJOB.setPIN_COUNT(PIN_COUNT);
		iEJOB.setCW_CFM_NO(CW_CFM_NO);
		iEJOB.setCW_CFM_FLAG(CW_CFM_FLAG);
		iEJOB.setCW_CFM_DATE(CW_CFM_DATE);
		// A null status leaves whatever initial value IEJOB itself gives the field.
		if (status!=null)
			iEJOB.setStatus(status);	
		iEJOB.setAccount_id(account_id);
		return iEJOB;

	}

	/**
	 * Loads the job and copies its account and department, the department going into both
	 * department fields, then marks the fee as a receivable "DECLARE" fee by the current user with
	 * today's operator and fee dates.
	 */
	@Override
	public void saveFee(Fee fee, Long iEJOBid,String billObjectType) {
		IEJOB iEJOB = (IEJOB) commonDao.load(IEJOB.class,iEJOBid);
		fee.setAccount(iEJOB.getAccount());
		fee.setDepartment(iEJOB.getDepartment());
		fee.setGeneralDepartment(iEJOB.getDepartment());
		fee.setBillId(iEJOB.getId());
		fee.setBillObject("DECLARE");
		
		fee.setOperator(UserHolder.getUser().getName());
		fee.setOperatorDate(new Date());
		fee.setStatus("CHECK");
		fee.setPayOrReceive("RECEIVE");
		fee.setFeeDate(new Date());
		fee.setPlatForm(PlatFormHolder.getPlatForm());		
		// Total is price times quantity; with tax 6 and total 30, the net before tax is 30 / 1.06,
		// about 28.30.
		fee.setTotalFee(fee.getPrice()*fee.getQuantity());
		if (fee.getTax()>0)
		{
			fee.setNoTaxFee(fee.getTotalFee()/(1+fee.getTax()/100));
			// The tax part, about 1.698 in that example, goes through DoubleUtils.format2Fraction,
			// and the net is recomputed as total minus that tax so the two parts add back to the
			// total.
			fee.setTaxFee(DoubleUtils.format2Fraction(fee.getTax()*fee.getNoTaxFee()/100));
			fee.setNoTaxFee(DoubleUtils.format2Fraction(fee.getTotalFee()-fee.getTaxFee()));
		}
		commonDao.store(fee);
	}

	/**
	 * Reuses a fee already on this job for the same fee type, or fills in a new one, and in both
	 * cases sets quantity 1, the given total and the invoice number before storing.
	 */
	public void saveDeclareFee(IEJOB iEJOB,FeeType ft,double totalFee,String invoice) {
		/*
		billObject 对象名称
		*/
		Fee f=(Fee) EntityFactory.getEntity(Fee.class);
		// The lookup key is job id, bill object "DECLARE", the job's declaration number as bill
		// code, and the fee type id.
		List<Fee> fees = commonDao.findByQuery("  from Fee f where f.billId=:billId and f.billObject=:billObject and f.billCode=:billCode and f.feeName.id=:feeNameID ",
				new String[] { "billId","billObject","billCode","feeNameID" },
				new Object[] { iEJOB.getId(),"DECLARE",iEJOB.getDECL_NO(),ft.getId()});
		// A reused fee keeps its earlier price, dates and other fields; only quantity, total and
		// invoice below are replaced.
		if (fees.size()>0)
			f=fees.get(0);				
		else		{
			f.setGeneralDepartment(iEJOB.getDepartment());
			f.setAccount(iEJOB.getAccount());
			// A new fee takes the job's code as bill code and its BK_DATE as fee date, and has its
			// price set to the full amount because quantity is 1.
			f.setBillCode(iEJOB.getCode());
			f.setBillId(iEJOB.getId());
			f.setBillObject("DECLARE");
			f.setOperator(UserHolder.getUser().getName());
			f.setOperatorDate(new Date());
			f.setPrice(totalFee);			
			f.setPlatForm(PlatFormHolder.getPlatForm());
			f.setStatus("CHECK");
			f.setFeeDate(iEJOB.getBK_DATE());
			f.setUnit("TICKET");
			f.setPayOrReceive("RECEIVE");
			f.setType(ft.getType());
			f.setFeeName(ft);
			f.setProjectCustomer(iEJOB.getProjectCustomer());
			
		}
		// Runs for both reused and new fees, so the stored total always equals the amount passed
		// in, and a null invoice clears any earlier invoice number.
		f.setQuantity(1);
		f.setTotalFee(totalFee);
		f.setInvoiceNo(invoice);
		commonDao.store(f);
	}

}
