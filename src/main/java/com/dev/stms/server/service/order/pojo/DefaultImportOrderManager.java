/*
 * Imports orders from an uploaded file in one of two layouts. importOrder reads a GBK-encoded CSV
 * whose first line names the fields. Each following row is padded to the header width and handed
 * to importOrderPlusManager.parseLine, which fills a map of orders to detail sets. Each order then
 * gets its details and is stored. Row and order failures are gathered into two buffers and saved
 * as one ExceptionLog along with a localized summary message. importOrderKEJ reads the first sheet
 * of an Excel workbook twice: first it checks every row, then it builds and stores one Order per
 * row. Both paths read the current user from UserHolder, and importOrderKEJ also reads the current
 * platform from PlatFormHolder.
 */
package com.dev.stms.server.service.order.pojo;

import com.dev.energy.client.utils.StringUtils;
import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.model.exception.ExceptionLog;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.util.ImportUtils;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.exception.PropertyMappingException;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.service.order.ImportOrderManager;
import com.dev.stms.server.service.order.ImportOrderPlusManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jxl.Sheet;
import jxl.Workbook;

import org.hibernate.PropertyValueException;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * commonDao, used throughout importOrderKEJ for lookups and stores, is not declared here and so
 * comes from DefaultBaseManager.
 */
public class DefaultImportOrderManager extends DefaultBaseManager implements ImportOrderManager{
    /**
     * Does the CSV path's real work: turning a padded row into order and detail objects, storing
     * each assembled order, and storing the final exception log.
     */
    protected final ImportOrderPlusManager importOrderPlusManager;
	/**编码生成器*/

    private BussinessCodeManager  codeManager;
	/**操作记录*/
	protected final TmsOperationHisManager operationHisManager;

	public DefaultImportOrderManager(ImportOrderPlusManager importOrderPlusManager, 
	                                 BussinessCodeManager  codeManager,
	                                 TmsOperationHisManager operationHisManager) {
		this.importOrderPlusManager = importOrderPlusManager;
		this.codeManager = codeManager;
		this.operationHisManager = operationHisManager;
    }

	/**
	 * 订单导入
	 */
	@Override
	public void importOrder(File filePath) throws Exception{
		BufferedReader br = null;
		try {
			// Wrong file locations and unsupported encodings become BusinessExceptions with
			// message keys, so the caller gets a localized error instead of an IO exception.
			br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath),
					"GBK"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new BusinessException("import.file.no.exists");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new BusinessException("no.support.encoding");
		}

		String line;
		// The header fixes how many fields every data row is padded to, and its cleaned names are
		// passed with each row so the plus manager can map values by position.
		List<String> fields = parseHeader(br.readLine());
		// Starts at 1 for the header line, so the first data row is reported as row 2, matching
		// the line number a user sees in the file.
		int index = 1;
		int success = 0; // 导入成功条数
		// 记录导入日志
		StringBuffer bufLog = new StringBuffer();
		// 记录导入异常
		StringBuffer bufException = new StringBuffer();
		// Filled by importOrderPlusManager.parseLine across all rows, so rows that resolve to the
		// same Order key add to one detail set and end up as one stored order.
		Map<Order, Set<OrderDetail>> orders = new HashMap<Order, Set<OrderDetail>>();
		while ((line = br.readLine()) != null) {
			index++;
			try {
				// A failing row is logged and skipped, and the loop continues, so one bad line
				// never stops the rest of the file from being read.
				importOrderPlusManager.parseLine(parseLine(line, fields.size()), fields, orders);
			} catch (PropertyMappingException e) {
				e.printStackTrace();
				bufException.append(e.getMessage()).append("\n");
				// For mapping errors, the log names the offending property rather than the whole
				// exception message.
				bufLog.append(getText("import.row")).append("[").append(index).append("]:").append(e.getProperty())
						.append("\n");
			} catch (BusinessException e) {
				e.printStackTrace();
				bufException.append(e.getMessage()).append("\n");
				bufLog.append(getText("import.row")).append("[").append(index).append("]:").append(e.getMessage())
						.append("\n");
			} catch (PropertyValueException e) {
				e.printStackTrace();
				bufException.append(e.getMessage()).append("\n");
				// Hibernate's PropertyValueException carries the entity and property that were
				// null, and both go into the readable log line.
				bufLog.append(getText("import.row")).append("[").append(index).append("]:").append("[entityClass]:")
						.append(e.getEntityName()).append(",[propertyName]:").append(e.getPropertyName())
						.append(getText("is.null")).append("\n");
			} catch (DataIntegrityViolationException e) {
				e.printStackTrace();
				// 不能违反数据完整性
				bufLog.append(getText("import.row")).append("[").append(index).append("]:")
						.append(getText("DataIntegrityViolationException")).append("\n");
				bufException.append(e.getMessage()).append("\n");
			} catch (Exception e) {
				e.printStackTrace();
				bufLog.append(getText("import.row")).append("[").append(index).append("]:").append(e.getMessage())
						.append("\n");
				bufException.append(e.getMessage()).append("\n");
			}
		}
		// Counts distinct orders, not rows, so the later fail number covers only orders that
		// failed to store. For example, 10 rows of which 2 fail to parse, grouped into 3 orders
		// with 1 failed store, give success 2 and fail 1, while the log still lists all 3
		// problems.
		int count = orders.size();
		for (Map.Entry<Order, Set<OrderDetail>> entry : orders.entrySet()) {
			Order order = entry.getKey();
			// Details are attached before storing so that the order's quantity reflects all of its
			// rows when it is persisted.
			for (OrderDetail detail : entry.getValue()) {
				order.addDetailAndUpdateQuantity(detail);
			}
			try {
				// Each order is stored on its own, so a failure here is logged against the order
				// code and the next order is still attempted.
				importOrderPlusManager.storeOrder(order);
				success++;
			} catch (PropertyMappingException e) {
				e.printStackTrace();
				bufException.append(e.getMessage()).append("\n");
				bufLog.append(getText("import.code")).append("[").append(order.getCode()).append("]:")
						.append(e.getProperty()).append("\n");
			} catch (PropertyValueException e) {
				e.printStackTrace();
				bufException.append(e.getMessage()).append("\n");
				bufLog.append(getText("import.code")).append("[").append(order.getCode()).append("]:")
						.append(getText("DataIntegrityViolationException")).append("\n");
			} catch (DataIntegrityViolationException e) {
				e.printStackTrace();
				// 不能违反数据完整性
				bufLog.append(getText("import.code")).append("[").append(order.getCode()).append("]:")
						.append(getText("DataIntegrityViolationException")).append("\n");
				bufException.append(e.getMessage()).append("\n");
			} catch (Exception e) {
				e.printStackTrace();
				bufLog.append(getText("import.code")).append("[").append(order.getCode()).append("]:")
						.append(getText("DataIntegrityViolationException")).append("\n");
				bufException.append(e.getMessage()).append("\n");
			}
		}
		// Exactly one log record is written per import, whether or not anything failed.
		ExceptionLog log = new ExceptionLog();
		// Needs a logged-in user in UserHolder, as getText does for the locale.
		log.setOperUserId(UserHolder.getUser().getId());
		log.setOperUserName(UserHolder.getUser().getName());
		// 单据导入
		log.setOperPageId("manualImportOrderPage");
		log.setOperPageName("手工订单导入");
		log.setOperComponentId(Order.class.getName());
		log.setOperComponentName("导入"+StringUtils.substringBetweenFirstAndLast(filePath.getName(), "-", "-"));
		log.setOperDate(new Date());
		log.setOperException(bufException.toString());
		// The message is built in this order: who imported, which business object, when, the
		// success and fail counts, and then every per-row or per-order line collected in bufLog.
		log.setOperExceptionMess(new StringBuilder(
				getText("import.user")).append("[").append(getText("user.id")).append(":").append(log.getOperUserId())
				.append(",").append(getText("user.name")).append(":").append(log.getOperUserName()).append("]")
				.append(" ").append(getText("import.data.into")).append(" ").append(getText("import.businessobject"))
				.append("[").append("订单").append(":").append(log.getOperComponentId()).append("] ")
				.append(getText("import.at.time")).append(":").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(log.getOperDate()))
				.append("\n").append(getText("import.result")).append(":").append(getText("importRecord.successNum")).append("[")
				.append(success).append("],").append(getText("importRecord.failNum")).append("[").append(count-success)
				.append("]\n").append(bufLog.toString()).toString());
		importOrderPlusManager.storeExceptionLog(log);
		// The same success and failure counts are passed as parameters to the user-facing message
		// key.
		LocalizedMessage.addMessage("import.success.info", new String[] {
				String.valueOf(success), String.valueOf(count-success)});
	}

	/*
	 * 国际化
	 */
	private String getText(String text) {
		// Resolves a message key against UserHolder's reference model and the current user's
		// locale, so the stored log text is in the importing user's language.
		return LocalizedMessage.getLocalizedMessage(text, UserHolder.getReferenceModel(), UserHolder.getUser()
				.getLocale().toString());
	}

	/**
	 * Header cells are reduced to their word-like token by pattern, which strips surrounding
	 * quotes or spaces from field names.
	 */
	private List<String> parseHeader(String line) throws IOException {
		List<String> lines = new ArrayList<String>();
		String[] splits = ImportUtils.splitCSVRowIntoArray(line);
		for (int i = 0, len = splits.length; i < len; i++) {
			lines.add(pattern(splits[i]));
		}
		return lines;
	}

	/**
	 * Data cells are kept raw and padded with nulls up to size. For example, a header of 5 fields
	 * and the row a,b,c give [a, b, c, null, null]. A longer row keeps its extra cells, because
	 * the second loop's bound is then negative and it runs zero times.
	 */
	private List<String> parseLine(String line, int size) throws IOException {
		List<String> lines = new ArrayList<String>();
		String[] splits = ImportUtils.splitCSVRowIntoArray(line);
		for (int i = 0, len = splits.length; i < len; i++) {
			lines.add(splits[i]);
		}
		for (int i = 0, len = (size - splits.length); i < len; i++) {
			lines.add(null);
		}
		return lines;
	}

	/**
	 * The pattern needs at least three word characters, with up to two single dots between runs. A
	 * header cell such as "order.code" in quotes yields order.code, and a.b.c.d yields only a.b.c.
	 * A name like id finds no match, so group() throws IllegalStateException, and because
	 * parseHeader runs outside the row loop this aborts the whole import.
	 */
	protected String pattern(String str) {
		// 正则表达式,为了匹配字母,数字,下划线
		Pattern pattern = Pattern.compile("([\\w]+[.]{0,1}[\\w]+[.]{0,1}[\\w]+)");
		Matcher matcher = pattern.matcher(str);
		matcher.find();
		return matcher.group();
	}

	
	/**
	 * Row indexes 0 and 1 are skipped as headings. The first pass only checks rows and stores
	 * nothing, so a single bad row rejects the whole sheet before any order is written. The second
	 * pass stores each order as soon as it is built, so an error found there, such as a bad date,
	 * comes after earlier rows were already passed to commonDao.store.
	 */
	@Override
	public void importOrderKEJ(File file)   {
		// Any exception, including the BusinessException thrown for a bad row, is caught at the
		// end of this method, printed and rethrown, so the caller sees a validation failure.
		try {
			Workbook workbook=Workbook.getWorkbook(file);
			jxl.Sheet sheet=workbook.getSheet(0);
				// i is 0-based, and messages report i+1, so index 2 is shown as row 3 as in the
				// spreadsheet.
				for(int i=2;i<sheet.getRows();i++) {
					String customerName=sheet.getCell(0, i).getContents();
					if(customerName==null||"".equals(customerName)) {
						throw new BusinessException((i+1)+"行,客户名称不能为空！");
					}
					Organization customer=null;
					// Column 0 must match an Organization name exactly, and the first match is
					// enough. The import pass looks up the same column again as the consignor.
					List<Organization> customers=commonDao.findByQuery("from Organization where name=:name", new String[] { "name"}, 
							 new Object[] {customerName });
					if(customers.size()>0) {
						customer=customers.get(0);
					}else {
						throw new BusinessException((i+1)+"行,客户没有！");
					}
					
				   String customerOrderNo=sheet.getCell(3, i).getContents();
				   String quantity=sheet.getCell(4, i).getContents();
				   // Only presence is checked here; the number itself is parsed in the import
				   // pass, where a blank becomes 0.
				   if(quantity.equals("")||quantity==null) {
					  throw new BusinessException((i+1)+"行件数不能为空！");
						}
				   String unidtOnes=sheet.getCell(5, i).getContents();

						if(unidtOnes==null||"".equals(unidtOnes)) {
							throw new BusinessException((i+1)+"行,单位没有！");
						}
					// Weight and volume are parsed in this pass too, so a non-numeric cell fails
					// here with NumberFormatException, and the outer catch rethrows it unchanged.
					Double weight =sheet.getCell(6, i).getContents().equals("")?0:Double.parseDouble(sheet.getCell(6, i).getContents());
					Double vo=sheet.getCell(7, i).getContents().equals("")?0:Double.parseDouble(sheet.getCell(7, i).getContents());
					String packUnit=sheet.getCell(8, i).getContents();
					String orderDate=sheet.getCell(9, i).getContents();
					if(orderDate==null||"".equals(orderDate)) {
						throw new BusinessException((i+1)+"行,开单时间没有！");
					}

					// The plan dates and times are not checked in this pass. ZHdate checks the
					// dates only during import.
					String planFromDate=sheet.getCell(10, i).getContents();	
					String planFromTime=sheet.getCell(11, i).getContents();
					String planLeaveTime=sheet.getCell(12, i).getContents();
					String planArriveTime=sheet.getCell(13, i).getContents();
					String unit=sheet.getCell(14, i).getContents();
					if(unit==null||"".equals(unit)) {
						throw new BusinessException((i+1)+"行,计量单位没有！");
					}
	                
	                String routeFeeName=sheet.getCell(15, i).getContents();
	                if(routeFeeName.equals("")||routeFeeName==null) {
	                	throw new BusinessException((i+1)+"行,计费线路名称不能为空！");
	    			}
	                // In this pass the billing route must exist by exact name; the import pass
	                // repeats the lookup.
	                List<RouteFee> routeFees=commonDao.findByQuery("from RouteFee f where   f.name=:name", new String[] {"name"}, 
							 new Object[] {routeFeeName });
	                RouteFee rf=null;
	                if(routeFees.size()>0) {
	                	rf=routeFees.get(0);
	                }else {
	                	throw new BusinessException((i+1)+"行客户无这条计费线路名称！");
	                }
	                
	                String superviseType=sheet.getCell(16, i).getContents();
	                if(superviseType.equals("")||superviseType==null) {
	                	throw new BusinessException((i+1)+"行,货物类型不能为空！");
	    			}
	                String shipmentMethod=sheet.getCell(17, i).getContents();
	                if(shipmentMethod.equals("")||shipmentMethod==null) {
	                	throw new BusinessException((i+1)+"行,运输方式不能为空！");
	    			}
	                String vtName1=sheet.getCell(18, i).getContents();
	               // The first vehicle type is optional, but when it is given it must exist for
	               // the current platform.
	               if(vtName1!=null&&!vtName1.equals("")) {
	                List<VehicleType> vehicleTypes=commonDao.findByQuery("from VehicleType f where f.name=:name and f.platForm.id=:platFormId", new String[] {"name","platFormId"}, 
			                   new Object[] { vtName1  ,PlatFormHolder.getPlatForm().getId()});
	                if(vehicleTypes.size()==0) {
	                	throw new BusinessException((i+1)+"行,没有这车型！");
				    }
                  }
				
               // The second vehicle type is checked only when the second vehicle type column (20)
               // is filled in.
               String vtName2=sheet.getCell(20, i).getContents();
               if(vtName2!=null&&!vtName2.equals("")) {
               List<VehicleType> vehicleTypes2=commonDao.findByQuery("from VehicleType f where f.name=:name and f.platForm.id=:platFormId", new String[] {"name","platFormId"}, 
		                   new Object[] { vtName2  ,PlatFormHolder.getPlatForm().getId()});
               if(vehicleTypes2.size()==0) {
            	throw new BusinessException((i+1)+"行,没有这车型！");  
               }
               }
               // In this pass, column 22 is checked as the payment method and column 23 as the
               // delivery mode. The import pass below reads them the same way.
               String paymentMethod=sheet.getCell(22, i).getContents();
               if(paymentMethod.equals("")||paymentMethod==null) {
            	  throw new BusinessException((i+1)+"行,付款方式不能为空！");
				}
               String deliveryMode=sheet.getCell(23, i).getContents();
               if(deliveryMode.equals("")||deliveryMode==null) {
            	   throw new BusinessException((i+1)+"行,交付方式不能为空！");
 				}
              // A blank cash cell counts as 0, so for the two payment methods checked below,
              // leaving it empty fails the same way as entering 0.
              Double deliveryCash=sheet.getCell(24, i).getContents().equals("")?0:Double.parseDouble(sheet.getCell(24, i).getContents());
               // The check only passes when the cash amount is not 0 for these payment methods.
               if(paymentMethod.equals("现付")||paymentMethod.equals("到付")) {
            	   if(deliveryCash==0) { 
            		   throw new BusinessException((i+1)+"行,付款方式为现付或者到付,付款金额不能为空或者0！");
  				}
  			}
               // Both the pickup area (column 25) and the delivery area (column 31) are required,
               // because the import pass matches them against TransLocation names.
               String fromName=sheet.getCell(25, i).getContents();
               if(fromName.equals("")||fromName==null) {
            	   throw new BusinessException((i+1)+"行，提货区域不能为空！");
 				}   
               
               String toName=sheet.getCell(31, i).getContents();
               if(toName.equals("")||toName==null ) {
            	   throw new BusinessException((i+1)+"行，送货区域不能为空！");
 				}
               
		}
		/*数据导入*/
			
			List<Order> orderList=new ArrayList<Order>();
			// Reads every row again and relies on the checks above for required cells. Quantity,
			// weight, volume and cash default to 0 when blank.
			for(int row=2;row<sheet.getRows();row++) {
				// The organization from column 0 becomes the consignor, and its city and default
				// car people are used later in the row.
				String carrierName=sheet.getCell(0, row).getContents();
				Organization carrier=null;
			    List<Organization> carriers=commonDao.findByQuery("from Organization where name=:name", new String[] { "name"}, 
						 new Object[] {carrierName });
			    if(carriers.size()>0) {
			    	carrier=carriers.get(0);
			    }
				String customerOrderNO=sheet.getCell(1, row).getContents();
				String itemName=sheet.getCell(2, row).getContents();
				String carPeople=sheet.getCell(3, row).getContents();
				Double quantity =sheet.getCell(4, row).getContents().equals("")?0:Double.parseDouble(sheet.getCell(4, row).getContents());
				String unitOne=sheet.getCell(5, row).getContents();
				Double weight =sheet.getCell(6, row).getContents().equals("")?0.0:Double.parseDouble(sheet.getCell(6, row).getContents());
				Double volume=sheet.getCell(7, row).getContents().equals("")?0.0:Double.parseDouble(sheet.getCell(7, row).getContents());
				String packUnit=sheet.getCell(8, row).getContents();
				String ord=sheet.getCell(9, row).getContents();	
				String pfd=sheet.getCell(10, row).getContents();
				String planFromTime=sheet.getCell(11, row).getContents();
				String pft=sheet.getCell(12, row).getContents();
				String pa=sheet.getCell(13, row).getContents();
				String unit=sheet.getCell(14, row).getContents();
                // Chinese unit labels are translated to stored codes. Any label not listed is
                // stored as written; the same rule applies to supervise type and shipment method
                // below.
                if("整车".equals(unit)) {
	                unit="VEHICLETYPE";
                }else if("重量".equals(unit)){
	                unit="WEIGHT";
                }else if("票".equals(unit)){
                    unit="TICKET";
                }else if("体积".equals(unit)){
                    unit="VOLUME";
                }
                // If the route fee name is not found, the lookup falls back to the route fee with
                // the fixed name in the query, and rf stays null if that is missing too.
                List<RouteFee> routeFees2=commonDao.findByQuery("from RouteFee f where  f.name=:name", new String[] {"name"}, 
						 new Object[] {sheet.getCell(15, row).getContents()});
                RouteFee rf=null;
                if(routeFees2.size()>0) {
                	rf=routeFees2.get(0);
                }else {
                	List<RouteFee> rfs=commonDao.findByQuery("from RouteFee f where  f.name=:name", new String[] {"name"}, 
   						 new Object[] {"临时-临时"});
                	   if(rfs.size()>0) {
                		   rf=rfs.get(0);
                	   }
                 }
                String superviseType=sheet.getCell(16, row).getContents();
                if(superviseType.equals("监管")) {
                	superviseType="SUPERVISE";
                }else if(superviseType.equals("普货")) {
                	superviseType="UNSUPERVISE";
                }else if(superviseType.equals("危货")) {
                	superviseType="DANGEROUS_GOODS";
                }else if(superviseType.equals("危废")) {
                	superviseType="DANGEROUS_WASTE";
                }else if(superviseType.equals("冷藏")) {
                	superviseType="COLD_STORAGE";
                }else if(superviseType.equals("大件")) {
                	superviseType="BIG_PIECES";
                }
                String shipmentMethod=sheet.getCell(17, row).getContents();
                if(shipmentMethod.equals("汽运")) {
                	shipmentMethod="TRUCK";
                }else if(shipmentMethod.equals("海运")) {
                	shipmentMethod="SEA";
                }else if(shipmentMethod.equals("空运")) {
                	shipmentMethod="AIR";
                }else if(shipmentMethod.equals("陆运")) {
                	shipmentMethod="RAILWAY";
                }else if(shipmentMethod.equals("所有")) {
                	shipmentMethod="ALL";
                }else if(shipmentMethod.equals("零担")) {
                	shipmentMethod="ZERO_SINGLE";
                }else if(shipmentMethod.equals("零担加急")) {
                	shipmentMethod="URGENT";
                }
                String vtName1=sheet.getCell(18, row).getContents();
                VehicleType vt1=null;
                List<VehicleType> vehicleTypes=commonDao.findByQuery("from VehicleType f where f.name=:name and f.platForm.id=:platFormId", new String[] {"name","platFormId"}, 
                		   new Object[] { vtName1  ,PlatFormHolder.getPlatForm().getId()});
                // vt1 stays null when no vehicle type on the current platform has that name,
                // including when the cell is blank.
                if(vehicleTypes.size()>0) {
                	vt1=vehicleTypes.get(0);
                }
                Integer vn1=null;
                if(!sheet.getCell(19, row).getContents().equals("")) {
               	   vn1=Integer.parseInt(sheet.getCell(19, row).getContents());
                }
                // A found type with a blank count defaults to 1 vehicle. A blank type with a count
                // such as 2 keeps vn1 = 2 with vt1 null, and a non-integer count throws
                // NumberFormatException.
                if(vt1!=null&&vn1==null) {
               	   vn1=1;
                } 
                String vtName2=sheet.getCell(20, row).getContents();
                VehicleType vt2=null;
                List<VehicleType> vehicleTypes2=commonDao.findByQuery("from VehicleType f where f.name=:name and f.platForm.id=:platFormId", new String[] {"name","platFormId"}, 
         		   new Object[] { vtName2  ,PlatFormHolder.getPlatForm().getId()});
                if(vehicleTypes2.size()>0) {
                	vt2=vehicleTypes2.get(0);
                }
                Integer vn2=null;
                if(!sheet.getCell(21, row).getContents().equals("")) {
               	   vn2=Integer.parseInt(sheet.getCell(21, row).getContents());
                }
                if(vt2!=null&&vn2==null) {
              	       vn2=1;
                }
                String deliveryMode=sheet.getCell(23, row).getContents();
                String paymentMethod=sheet.getCell(22, row).getContents();
                Double deliveryCash=sheet.getCell(24, row).getContents().equals("")?0:Double.parseDouble(sheet.getCell(24, row).getContents());
                String fromName=sheet.getCell(25, row).getContents();
                String from=sheet.getCell(26, row).getContents();
                String fromlinkman=sheet.getCell(27, row).getContents();
                String fromphone=sheet.getCell(28, row).getContents();
                String fromaddress=sheet.getCell(29, row).getContents();
                TransLocation fl=null;
                // The pickup location is reused only when name, linkman, phone and address all
                // match. Otherwise a new TransLocation is stored at once, so later rows with the
                // same four values find and reuse it.
                List<TransLocation> fls=commonDao.findByQuery("from TransLocation f where f.name=:name and f.contact.linkman=:linkman and f.contact.phone=:phone and  f.contact.address=:fromaddress ", new String[] {"name","linkman","phone","fromaddress" }, 
		                  new Object[] {fromName,fromlinkman,fromphone,fromaddress });
                Contact contact=null;
                if(fls.size()>0) {
                	fl=fls.get(0);
                }else if(fl==null) {
                	fl=(TransLocation) EntityFactory.getEntity(TransLocation.class);
                	contact=new Contact();
                	// The new location takes the consignor's city. cs is that city's parent city
                	// when one exists, and the city itself otherwise.
                	fl.setCity(carrier.getCity());
                	City city=fl.getCity();
                	if(city!=null) {
	                	City cs=city.getCity()==null? city:city.getCity();
	                	fl.setCs(cs);
                	}
                    // Code and name are both set from the pickup area name, since the sheet gives
                    // no separate code.
                    fl.setCode(fromName);
	                fl.setName(fromName);
	                fl.setPlatForm(PlatFormHolder.getPlatForm());
	                contact.setAddress(fromaddress);
	                contact.setLinkman(fromlinkman);
	                contact.setPhone(fromphone);
	                fl.setContact(contact);
	                commonDao.store(fl);
	               }
                String description1=sheet.getCell(30, row).getContents();
                String toName=sheet.getCell(31, row).getContents();
                TransLocation tl=null;
                String tName=sheet.getCell(32, row).getContents();
                String tolinkman=sheet.getCell(33, row).getContents();
                String tophone=sheet.getCell(34, row).getContents();
                String toaddress=sheet.getCell(35, row).getContents();
                String description2=sheet.getCell(36, row).getContents();
                // The delivery location is matched on the same four fields but never created, so
                // tl is null when nothing matches.
                List<TransLocation> tls=commonDao.findByQuery("from TransLocation f where f.name=:name and f.contact.linkman=:linkman and f.contact.phone=:phone and  f.contact.address=:fromaddress ", new String[] {"name","linkman","phone","fromaddress" }, 
		                new Object[] { toName,tolinkman,tophone,toaddress});
                if(tls.size()>0) {
                	tl=tls.get(0);
                }
                String storage=sheet.getCell(37, row).getContents();
                // Each of the four yes/no columns is true only for the exact text 是; blank or any
                // other value gives false.
                boolean s=false;
                if("是".equals(storage)) {
                	s=true;
                }
                String bReturn=sheet.getCell(38, row).getContents();
                boolean r=false;
                if("是".equals(bReturn)) {
                	r=true;
                }
                String sShortBarge=sheet.getCell(39, row).getContents();
                boolean j=false;
                if("是".equals(sShortBarge)) {
                	j=true;
                }
                String guards=sheet.getCell(40, row).getContents();
                boolean g=false;
             	if("是".equals(guards)) {
             		g=true;
             	}
                String description=sheet.getCell(41, row).getContents();

				Order order = (Order) EntityFactory.getEntity(Order.class);
				order.setConsignor(carrier);
                order.setCustomerOrderNO(customerOrderNO);
                // The car people cell wins when filled; otherwise the consignor's default car
                // people is used.
                order.setItemName(itemName);if(carPeople!=null&&!"".equals(carPeople)) {
                	order.setCarPeople(carPeople);}else {
                order.setCarPeople(carrier.getCarPeople());
                }
                order.setQuantity(quantity);
                order.setUnitOne(unitOne);
                order.setWeight(weight);
                order.setVolume(volume);
                order.setPackUnit(packUnit);
                // Any date that cannot be parsed makes ZHdate throw a BusinessException naming the
                // row, which ends the import at this row.
                order.setOrderDate(ZHdate(ord, row));
                order.setPlanFromDate(ZHdate(pfd, row));
                order.setPlanFromTime(planFromTime);
                order.setPlanLeaveTime(ZHdate(pft, row));
                order.setPlanArriveTime(ZHdate(pa, row));
                order.setUnit(unit);
                order.setRouteFee(rf);
                order.setSuperviseType(superviseType);
                order.setShipmentMethod(shipmentMethod);
                order.setExtends1(vt1);
                order.setVehicleNumber1(vn1);
                order.setExtends2(vt2);
                order.setVehicleNumber2(vn2);
                order.setPaymentMethod(paymentMethod);
                order.setDeliveryMode(deliveryMode);
                order.setCash(deliveryCash);
                order.setFromName(from);
                order.setFromLocation(fl);
                // The order gets its own contact objects built from the row, separate from the
                // Contact attached to a newly created pickup location.
                Contact fromContact=new Contact();
                if(fromlinkman!=null) {
	                fromContact.setLinkman(fromlinkman);
                }
                if(fromphone!=null) {
	                fromContact.setPhone(fromphone);
                }
                if(fromphone!=null) {
	                fromContact.setAddress(fromaddress);
                }
                order.setFromContact(fromContact);
                order.setToName(tName);
                order.setToLocation(tl);
                Contact toContact=new Contact();
                if(tolinkman!=null) {
	                toContact.setLinkman(tolinkman);
                }
                if(toaddress!=null) {
	                toContact.setAddress(toaddress);
                }
                if(tophone!=null) {
	                toContact.setPhone(tophone);
                }
                order.setToContact(toContact);
                order.setDescription(description);
                order.setDescription1(description1);
                order.setDescription2(description2);
                order.setBeStorage(s);
                order.setBeReturn(r);
                order.setGuard(g);
                order.setIsShortBarge(j);
                // Every imported order starts as a customer receipt, with other status OPEN and
                // status AVAILABLE, and is stamped with the current user, platform and time.
                order.setBeCustomerReceipt(true);
                order.setOperator(UserHolder.getUser().getName());
                order.setOperatorDate(new Date());
                order.setContractor(PlatFormHolder.getPlatForm());
                order.setCreateTime(new Date());
                order.setOtherStatus("OPEN");
                order.setStatus("AVAILABLE");
				order.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
                // These are two separate generator calls, so relateBill3 and the order code are
                // each drawn on their own.
                order.setRelateBill3(codeManager.generateItemCode());
				order.setCode(codeManager.generateItemCode());
				order.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
				// Stored row by row, so a new order is written as soon as its row is built.
				commonDao.store(order);
			}
	} catch (RuntimeException e) {
        	e.printStackTrace();
        	throw e;
	} catch (Exception e) {
        	e.printStackTrace();
        	// Checked exceptions, such as those from opening the workbook, are wrapped so the
        	// method can declare none.
        	throw new RuntimeException(e);
		}
	}
	/**
	 * Shared by every ZHdate call on this instance: sdf for yyyy-MM-dd and sdf2 for yyyy/MM/dd as
	 * the fallback.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf2=new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * A blank string gives null. If the text before the first '-' has fewer than 3 characters, it
	 * is read with a two-digit-year yy-MM-dd pattern, otherwise with sdf. Any failure retries with
	 * the slash pattern, and if that also fails a BusinessException reports the 1-based row (i+1).
	 * Slash-separated input has no '-', so sdf fails first and sdf2 then parses it.
	 * SimpleDateFormat.parse reads only a leading date, so a trailing time part is ignored.
	 */
	public Date ZHdate(String str,int i) {
		Date date=null;
        try {
        	if(str==null || str .equals(""))
        		return null;
			String [] str1 = str.split("-");
			if(str1.length>0 && str1[0].length()<3)
				date=new SimpleDateFormat("yy-MM-dd").parse(str);
			else
				date =sdf.parse(str);
		} catch (Exception e) {
			try {   
				date=sdf2.parse(str);  //日期
			} catch (Exception e2) {
			throw new BusinessException("第"+(i+1)+"行"+str+"日期格式有误");
			}
		}
        return date;
}
}
