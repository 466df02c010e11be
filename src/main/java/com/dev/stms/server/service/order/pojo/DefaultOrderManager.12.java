package com.dev.stms.server.service.order.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.City;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.web.filter.PlatFormHolder;
import com.dev.swms.server.model.base.Item;
import com.dev.swms.server.model.base.PackageUnit;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class DefaultOrderManager extends DefaultBaseManager implements OrderManager {
	private BussinessCodeManager codeManager;

	@SuppressWarnings("deprecation")
	@Override
    public void importGaoLiOrderDetail(File file) {
    	try {
			Workbook workbook = Workbook.getWorkbook(file);  
		    Sheet sheet = workbook.getSheet(0); 
		    int numrows = sheet.getRows();
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
		    // Row 0 is the header, so data starts at row 1; messages report i+1 so they match the
		    // row number the user sees in the sheet.
		    for (int i =1;i <numrows;i++) { 
		    	Contact toContact = new Contact(); 
		    	City fromCity = new City();
		    	City toCity =  new City();
		    	
				String thrq = sheet.getCell(0, i).getContents();
				String customerOrderNO = sheet.getCell(1, i).getContents();
				String zhqy = sheet.getCell(2, i).getContents();
				String shqy = sheet.getCell(3, i).getContents();
				String ysfs = sheet.getCell(4, i).getContents();
				
				// A blank transport mode stops the whole import at this row; rows already stored
				// before it are not rolled back by this method.
				if(ysfs==null ||ysfs.equals("")){
					throw new BusinessException("第"+(i+1)+"行，运输方式不能为空！");
				}
				
				String bm = sheet.getCell(5, i).getContents();
				String toLinkman = sheet.getCell(6, i).getContents();
				String toLinktng = sheet.getCell(7, i).getContents();
				String toPhone = sheet.getCell(8, i).getContents();
				String shdz = sheet.getCell(9, i).getContents();
				String cys = sheet.getCell(10, i).getContents();
				String shfs = sheet.getCell(11, i).getContents();
				String quantity = sheet.getCell(12, i).getContents();
				String weight = sheet.getCell(13, i).getContents();
				String qsrq = sheet.getCell(14, i).getContents();
				String qspeople = sheet.getCell(15, i).getContents();
				String memo = sheet.getCell(16, i).getContents();;
				String stmsQuantity = sheet.getCell(17, i).getContents();
				String shkTotal = sheet.getCell(18, i).getContents();;
				Item item=null;
				PackageUnit packageUnit=null;
				// Maps the sheet's Chinese transport labels to shipment method codes; any label
				// not listed falls back to TRUCK.
				if(ysfs.equals("普运")||ysfs.equals("汽运")||ysfs.equals("公路")||ysfs.equals("跨越")){
					ysfs="TRUCK";
				}else if(ysfs.equals("空运")||ysfs.equals("航空")){
					ysfs="AIR";
				}else{
					if(ysfs.equals("快运")){
						ysfs="RAILWAY";
					}else if (ysfs.equals("快递")){
						ysfs="ZERO_SINGLE";
					}else if (ysfs.equals("加急")){
						ysfs="URGENT";
					}else if (ysfs.equals("专车")){
						ysfs="SPECIAL_CAR";
					}else{
						ysfs="TRUCK";
					}
				}
				
				if(zhqy==null ||zhqy.equals("")){
					throw new BusinessException("第"+(i+1)+"行，装货区域不能为空！");
				}
				zhqy = zhqy.trim();
				// The consignor is always looked up by the fixed short name, not read from the
				// sheet, and the first match is used.
				List<Organization> organizations = this.commonDao.findByQuery("from Organization o  where o.shortName=:name ", new String[]{"name"},new Object[]{"高理"});
				
				Organization org = null;
				if(organizations.size()>0){
					org= organizations.get(0);
				}else{
					throw new BusinessException("第"+(i+1)+"行，客户不存在！");
				}

				List<Order> os = this.commonDao.findByQuery(" from Order o  where o.consignor.id=:consignorId and o.customerOrderNO=:customerOrderNO ", new String[]{"consignorId","customerOrderNO"},new Object[]{org.getId(),customerOrderNO});

				// A non-blank customer order number may appear only once per consignor; a blank
				// one is never checked for duplicates.
				if(customerOrderNO!=null&&os.size()>0&&!customerOrderNO.equals("")){
					throw new BusinessException("第"+(i+1)+"行，客户订单号"+customerOrderNO+"已存在");
				}
				if(zhqy==null ||zhqy.equals("")){
					throw new BusinessException("第"+(i+1)+"行，出发城市不能为空！");
				}
				// Cities are matched with a substring LIKE and the first hit is taken, so a short
				// name can match several cities.
				List<City> fcs  = commonDao.findByQuery("from City c  where   c.name like  :name", new String[]{"name"}, new Object[]{"%"+zhqy+"%"});
				if(fcs.size()>0){
					
				}else{
					throw new BusinessException("第"+(i+1)+"行，出发城市"+zhqy+"没找到");
				}
				fromCity=fcs.get(0);
				// A blank destination leaves toCity as a new, empty City; the order then uses the
				// departure city as its destination.
				if(!shqy.equals("")&&shqy!=null){
					shqy = shqy.trim();
					List<City> tcs  = commonDao.findByQuery("from City c  where   c.name like  :name", new String[]{"name"}, new Object[]{"%"+shqy+"%"});
					if(tcs.size()<=0){
						throw new BusinessException("第"+(i+1)+"行，目标城市"+shqy+"没找到");
					}
					toCity=tcs.get(0);
				}
				Organization carrier = null;
				// Carriers are organizations that are neither platform nor customer; a blank
				// carrier cell leaves the order without one.
				if(!cys.equals("")&&cys!=null){
					cys = cys.trim();
					List<Organization> carriers  = commonDao.findByQuery("from Organization org  where  org.bePlatForm=false and org.beCustomer=false and  org.shortName like  :name", new String[]{"name"}, new Object[]{"%"+cys+"%"});
					if(carriers.size()<=0){
						throw new BusinessException("第"+(i+1)+"行，承运商"+cys+"没找到");
					}
					carrier = carriers.get(0);
				}
				
				
				// The date must be in yyyy-MM-dd form; a cell that does not parse raises
				// ParseException, which is only printed, so this row and every later row are
				// skipped while earlier rows stay stored.
				Date thsj = sdf.parse(thrq);
				if(thsj!=null){
					// two-digit years parse as years below 1000
					Calendar curr = Calendar.getInstance();
					curr.setTime(thsj);
					int y = curr.get(Calendar.YEAR);
					// With yyyy, a cell such as 24-03-05 parses as year 24; adding 2000 turns it
					// into 2024. Years from 1000 up are kept as given.
					if(y<1000){
						curr.set(Calendar.YEAR, curr.get(Calendar.YEAR)+2000);
						thsj = curr.getTime();
					}
				}
				Order order = new Order();
				System.out.println(thsj);
				order.setPlanFromDate(thsj);
				order.setConsignor(org);
				order.setOrderDate(new Date());
				order.setCarrier(carrier);
				
				order.setCustomerOrderNO(customerOrderNO);
				order.setShipmentMethod(ysfs);
				order.setFromCity(fromCity);
				order.setFromCityCountiy(fromCity);
				// The destination location is matched only by contact name; when none matches, the
				// order has no location or cargo type.
				List<TransLocation> toLs = commonDao.findByQuery("from TransLocation l where l.contact.linkman=:linkman", new String[]{"linkman"}, new Object[]{toLinkman});
				TransLocation  toL = null;
				if(toLs.size()>0){
					toL = toLs.get(0);
					order.setToLocation(toL);
					order.setCargoType(toL.getWorkphone());
				}
				order.setToCity(toCity);
				if(!shqy.equals("")&&shqy!=null){
					order.setToCity(toCity);
				}else{
					order.setToCity(fromCity);
				}
				order.setToCityCountiy(toCity);
			
				
				
				
				toContact.setAddress(shdz);
				toContact.setLinkman(toLinkman);
				toContact.setPhone(toPhone);
				
				order.setToContact(toContact);
				order.setCode(codeManager.generateItemCode());
				order.setStatus("SIGNED");
				order.setGroupNo(codeManager.generateGroupNo());
				order.setRelateBill3(codeManager.generateLegsCode(PlatFormHolder.getPlatForm().getCode()));
				order.setCash(0.0);
				order.setOperatorDate(new Date());
				
				order.setCreateTime(new Date());
				order.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
				order.setContractor(PlatFormHolder.getPlatForm());
				order.setOtherStatus("OPEN");
				order.setUnit("件");
				order.setSuperviseType("UNSUPERVISE");
				order.setPaymentMethod("月付");
				// This overwrites the unit set above, so the stored unit is always WEIGHT.
				order.setUnit("WEIGHT");
				
				// Translates short delivery labels to full ones; any other value is stored as
				// written.
				if(shfs.equals("到门")){
					shfs="送货上门";
				}else if(shfs.equals("自提")){
					shfs="客户自提";
				}
				order.setDeliveryMode(shfs);
				
				order.setSignBy(qspeople);
				Date qs = sdf.parse(qsrq);
				Calendar curr = Calendar.getInstance();
				curr.setTime(qs);
				int t = curr.get(Calendar.YEAR);
				// Same two-digit year correction as for the plan date, for the sign date.
				if(t<1000){
					curr.set(Calendar.YEAR, curr.get(Calendar.YEAR)+2000);
					qs = curr.getTime();
				}
				
				
				order.setSignTime(qs);
				// The order must be stored first so it has an id for orderPrescription and the
				// detail lookup below.
				commonDao.store(order);
				orderPrescription(order);
				OrderDetail orderDetail = new OrderDetail();
				String hql = "from OrderDetail d where 1=1 and d.order.id="+order.getId() ;
				List<OrderDetail> orderDetails = this.commonDao.findByQuery(hql);
				// If a detail already exists for this order it is kept unchanged; otherwise one is
				// built from the quantity and weight cells, where non-numeric text throws
				// NumberFormatException.
				if(orderDetails.size()>0){
					orderDetail=orderDetails.get(0);
				}else{
					orderDetail.setOrder(order);
					orderDetail.setBusinessDepartment(bm);
					orderDetail.setQuantity(Double.parseDouble(quantity));
					orderDetail.setWeight(Double.parseDouble(weight));
					commonDao.store(orderDetail);
				}
				// Runs after the detail is stored so the order totals include it.
				refreshQuantity(order.getId());
				System.out.println(i);
		    }
		} catch (BiffException e) {  
			e.printStackTrace();  
		} catch (IOException e) {   
			e.printStackTrace();  
		} catch (ParseException e) {   
			e.printStackTrace();  
	  } 
    }
	
	@SuppressWarnings("deprecation")
	@Override
	public void importCurrencyOrder1(File file) {
    	try {
			Workbook workbook = Workbook.getWorkbook(file);  
		    Sheet sheet = workbook.getSheet(0); 
		    int numrows = sheet.getRows();
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd"); 
		    // Reads rows from 1 on but only looks up each consignor and an existing order by
		    // customer order number and prints the volume; nothing is stored.
		    for (int i =1;i < numrows;i++) { 
				Date thrq = null;
				Contact toContact = new Contact(); 
				String lxr = null;
				String phone = null;
				
				String kh = sheet.getCell(0, i).getContents();
				sheet.getCell(1, i).getContents();
				String shdw = sheet.getCell(2, i).getContents();
				String customerOrderNO = sheet.getCell(3, i).getContents();
				String zhqy = sheet.getCell(4, i).getContents();
				String shqy = sheet.getCell(5, i).getContents();
				String zhdz = sheet.getCell(6, i).getContents();
				String shdz = sheet.getCell(7, i).getContents();
				String hwms = sheet.getCell(8, i).getContents();
				String bz = sheet.getCell(9, i).getContents();
				String sl = sheet.getCell(10, i).getContents();
				String nb  = sheet.getCell(11, i).getContents();
				String xsqy = sheet.getCell(12, i).getContents();
				String lhcy = sheet.getCell(13, i).getContents();
				String djr = sheet.getCell(14, i).getContents();
				String zd = sheet.getCell(15, i).getContents();
				
				String volume = sheet.getCell(16, i).getContents();
				// An empty cell at column 17 becomes "0".
				String hz = sheet.getCell(17, i).getContents().equals("")?"0":sheet.getCell(17, i).getContents();
				String gd  = sheet.getCell(18, i).getContents();
				String cyfy = sheet.getCell(19, i).getContents();
				
				
				
				List<Organization> organizations = this.commonDao.findByQuery("from Organization o  where o.name=:name ", new String[]{"name"},new Object[]{kh});
				
				Organization org = null;
				if(organizations.size()>0){
					org= organizations.get(0);
				}else{
					// The customer must match an organization by full name, otherwise the import
					// stops at this row.
					throw new BusinessException("第"+(i+1)+"行，客户不存在！");
				}

				List<Order> os = this.commonDao.findByQuery(" from Order o  where o.consignor.id=:consignorId and o.customerOrderNO=:customerOrderNO  ", new String[]{"consignorId","customerOrderNO"},new Object[]{org.getId(),customerOrderNO});

				Order order = new Order();

				
					
				if(os.size()>0){
					order = os.get(0);
					order.getVolume();
				}
				System.out.println(i+"======"+customerOrderNO+"===体积="+volume);
				
		    }
		} catch (BiffException e) {  
			e.printStackTrace();  
		} catch (IOException e) {   
			e.printStackTrace();  
		}    		
	}


}
