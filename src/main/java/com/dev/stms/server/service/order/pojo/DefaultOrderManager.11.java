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
import com.dev.stms.server.utils.DateUtil;
import com.dev.stms.server.web.filter.PlatFormHolder;
import com.dev.swms.server.model.base.Item;
import com.dev.swms.server.model.base.PackageUnit;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class DefaultOrderManager
  extends DefaultBaseManager
  implements OrderManager
{
  private BussinessCodeManager codeManager;

  @Override
  public void importOrderDetail(File file){
	  try {
	
		  Workbook workbook = Workbook.getWorkbook(file);
		  Sheet sheet = workbook.getSheet(0);
		  SimpleDateFormat   sdf2   =   new   SimpleDateFormat( "yyyy/MM/dd HH:mm"); 
		  SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		  Organization plat = PlatFormHolder.getPlatForm();
			Boolean isJJ = false;
			if(plat.getName().equals("大金旧件")){
				isJJ = true;
			}
		  // Row 0 is the header. Import stops at the first row whose consignor cell is empty, so
		  // rows after a blank one are ignored.
		  for(int i=1; i< sheet.getRows();i++){
			  int j=0;
			  String  consignorName = sheet.getCell(j++, i).getContents();
			  if(consignorName==null || consignorName.equals("")){
				  break;
			  }
			  String relateBill1 = sheet.getCell(j++, i).getContents();
			  String description3 ="";//关联订单
			  String orderJG="";//发货地点
			  String thdz="";//提货地址
			  String cellDate = "";
			  Date orderDate = null;//接单时间
			  if(!isJJ){
				  description3  = sheet.getCell(j++, i).getContents();
				  orderJG  = sheet.getCell(j++, i).getContents();
				  // The column count is checked per row, after the first columns are already read.
				  // A short sheet with the wrong layout fails on the first data row.
				  if(sheet.getColumns() <19){
					  throw new BusinessException("模版列数不正确，应为19列S");
				  }
			  }else{
				  if(sheet.getColumns() <17){
					  throw new BusinessException("模版列数不正确，应为17列Q");
				  }
				  orderJG  = sheet.getCell(j++, i).getContents();
				  thdz  = sheet.getCell(j++, i).getContents();
			  }
			  //接单时间必须为日期格式
			  if(sheet.getCell(4, i).getType() != CellType.DATE){
				  throw new BusinessException("第"+(i+1)+"行，日期格式错误!");
			  }
			  // Column 4 is checked for a date type, but j points at column 4 here only because
			  // both layouts read exactly four columns before it (name, bill, then two
			  // layout-specific cells).
			  DateCell dc =  (DateCell) sheet.getCell(j++, i);
			  TimeZone zone   =   TimeZone.getTimeZone( "GMT"); 
			  sdf2.setTimeZone(zone); 
			  try{
				 // JXL returns the cell date as a GMT instant; formatting it in GMT and reparsing
				 // in the local zone keeps the wall-clock time typed in the sheet. For example,
				 // 2020/05/01 08:30 in the cell stays 08:30 locally instead of shifting by the
				 // zone offset.
				 orderDate = sdf1.parse(sdf2.format(dc.getDate()));
			  }catch(ParseException e1){
				  throw new BusinessException("第"+(i+1)+"行，日期格式错误!");
			  }
			  String ysfs =  sheet.getCell(j++, i).getContents();//运输方式
			  String toName  = sheet.getCell(j++, i).getContents();//货主指示人
			  String zhqy  = sheet.getCell(j++, i).getContents();//装货区域
			  String shqy = sheet.getCell(j++, i).getContents();//送货区域
			  String shdz = sheet.getCell(j++, i).getContents();//送货地址
			  String mdbz = sheet.getCell(j++, i).getContents();//到达标志
			  String toLinkman = sheet.getCell(j++, i).getContents();//联系人
			  String toPhone=  sheet.getCell(j++, i).getContents();//电话
			  String wlmc="";
			  String wldm = "";
			  String hjdpsl="";
			  String wlgg = "";
			  String szbh = "";
			  if(!isJJ){
				  wlmc =  sheet.getCell(j++, i).getContents();//货物名称
				  hjdpsl =  sheet.getCell(j++, i).getContents();//件数
				  wlgg =  sheet.getCell(j++, i).getContents();//包装
				  wldm =  sheet.getCell(j++, i).getContents();//料号
				  szbh =  sheet.getCell(j++, i).getContents();//注释编号
			  }else{
				  wldm =  sheet.getCell(j++, i).getContents();//料号
				  wlmc =  sheet.getCell(j++, i).getContents();//货物名称
				  wlgg =  sheet.getCell(j++, i).getContents();//包装
				  szbh =  sheet.getCell(j++, i).getContents();//注释编号
				  hjdpsl =  sheet.getCell(j++, i).getContents();//件数
			  }
			  Item item = null;
			  PackageUnit packageUnit = null;
			 
			  // Shipment method text is mapped to stored codes, and any unrecognised or empty
			  // value becomes TRUCK.
			  if(ysfs.equals("普运")||ysfs.equals("汽运")){
				  ysfs = "TRUCK";
			  }else if(ysfs.equals("空运")){
				  ysfs = "AIR";
			  }else if(ysfs.equals("快运")){
				  ysfs ="RAILWAY";
			  }else if(ysfs.equals("快递")){
				  ysfs = "ZERO_SINGLE";		
			  }else if(ysfs.equals("加急")){
				  ysfs = "URGENT";
			  }else{
				  ysfs = "TRUCK";
			  }
			  // This check never fires, because the mapping above always assigns a non-empty code,
			  // and unknown methods fall back to TRUCK.
			  if(ysfs==null || ysfs.equals("")){
				  throw new BusinessException("第"+(i+1)+"行+"+(j+1)+"列，运输方式不能为空！");
			  }
			  if(toName==null || toName.equals("")){
				  throw new BusinessException("第"+(i+1)+"行+"+(j+1)+"列，货主指示人不能为空！");
			  }
			  if(toLinkman==null || toLinkman.equals("")){
				  throw new BusinessException("第"+(i+1)+"行+"+(j+1)+"列，收货联系人不能为空！");			  }
			  toLinkman = toLinkman.trim();
			  if(zhqy==null || zhqy.equals("")){
				  throw new BusinessException("第"+(i+1)+"行+"+(j+1)+"列，装货区域不能为空！");  
			  }
			  zhqy = zhqy.trim();
			  
			  List<Organization> cuss = commonDao.findByQuery("from Organization o  where o.shortName=:name ", 
					  new String[] { "name" }, new Object[] { consignorName });
			  Organization cus = null;
			  if(cuss.size()>0){
				  cus = cuss.get(0);
			  }else{
				  throw new BusinessException("第"+(i+1)+"行+"+(j+1) +"列，客户不存在！");
			  }
			//委托方=大金  校验是否存在货号信息
			if(cus.getShortName().equals("大金")){
				if(wlmc!=null && !wlmc.equals("")){
					wlmc = wlmc.trim();
				}
				if(wldm!=null && !wldm.equals("")){
					wldm = wldm.trim();
				}
				List<Item> Items = commonDao.findByQuery("from Item i  where i.code=:code ", 
						  new String[] { "code" }, new Object[] { wldm });
				if(Items.size()>0){
					  item = Items.get(0);
				}else{
					throw new BusinessException("第"+(i+1)+"行+"+(j+1) +"列，"+wldm+"\t货品不存在");
				}
				List<PackageUnit> PackageUnits = commonDao.findByQuery("from PackageUnit p  where p.item.id=:id ", 
						  new String[] { "id" }, new Object[] { item.getId() });
				if(PackageUnits.size()>0){
					packageUnit = PackageUnits.get(0);
				}
			}
			  City fromCity= new City();
			  
			 
			  if(zhqy==null || zhqy.equals("")){
				  throw new BusinessException("第"+(i+1)+"行+"+(j+1) +"列，出发城市不能为空！");
			  }
			  
			  List<City> fcs = commonDao.findByQuery("from City c  where  c.name=:name", 
					  new String[] { "name" }, new Object[] { zhqy });
			  if(fcs.size()>0){
				  fromCity = fcs.get(0);
			  }else{
				  throw new BusinessException("第"+(i+1)+"行+"+(j+1) +"列，出发城市"+zhqy +"没找到");
			  }
			  
			 
			  City toCity = new City();
			  if(shqy.equals("") || shqy==null){
				  throw new BusinessException("第"+(i+1)+"行+"+(j+1) +"列，目标城市不能为空！");
			  }else{
				  shqy = shqy.trim();
				  List<City> tcs = commonDao.findByQuery("from City c  where  c.name=:name", 
						  new String[] { "name" }, new Object[] { shqy });
				  if(tcs.size()>0){
					  toCity = tcs.get(0);
				  }else{
					  throw new BusinessException("第"+(i+1)+"行+"+(j+1) +"列，目标城市"+shqy +"没找到");
				  }
			  }
			  Double quantity = 0.0;
			  if(hjdpsl!=null && !hjdpsl.equals("")){
				  System.out.println(wlmc +"==="+(i+1));
				  String regEx="\\D";//正则表达式  
				  Pattern p = Pattern.compile(regEx);
		
				  Matcher m = p.matcher(hjdpsl);
		
				String result = m.replaceAll("").trim(); // 先去除非数字内容
		
				// This throws if the quantity cell holds no digit at all, because result is then
				// empty; that error is not turned into a BusinessException. Only the text from the
				// first digit onward is parsed, so "约12" gives 12.0.
				Character ch = result.charAt(0);// 获取首个数字
		
				int index = hjdpsl.indexOf(ch.charValue());// 从首个数字处截取数量内容
		
				String qty = hjdpsl.substring(index, hjdpsl.length()); 
					try{
					// Text with trailing non-numeric characters, such as "12箱", fails here and is
					// reported as a quantity format error.
					quantity = Double.parseDouble(qty);
					}catch(Exception e){
						throw new BusinessException("第"+(i+1)+"行+"+(j+1) +"列，数量格式有误！");
					}
			  }
			  
			  Order order = new Order();
			  List<Order> fths = null;
			  // Rows are merged into an existing AVAILABLE order of this platform on the same day.
			  // The matching key depends on the layout: the normal layout also matches method,
			  // delivery address and consignee; the other layout matches pickup address.
			  if(!isJJ){
				   //判断是否已有该订单 
				  fths = commonDao.findByQuery("from Order o  where to_char(o.orderDate,'yyyy-MM-dd')=:orderDate and o.toCityCountiy.id=:toCityId  and o.toContact.linkman=:linkman and o.status=:status and o.shipmentMethod=:shipmentMethod and o.contractor.id=:contractor_id and o.toContact.address=:address and o.toName=:toName",
						  new String[] { "orderDate","toCityId","linkman","status","shipmentMethod","contractor_id","address","toName" }, new Object[] { DateUtil.formatDateYMDToStr(orderDate),toCity.getId(),toLinkman,"AVAILABLE",ysfs,PlatFormHolder.getPlatForm().getId(),shdz,toName });  
			  
			  }else{
				  fths = commonDao.findByQuery("from Order o  where to_char(o.orderDate,'yyyy-MM-dd')=:orderDate and o.toCityCountiy.id=:toCityId  and o.toContact.linkman=:linkman and o.status=:status and o.fromContact.address=:thdz and o.contractor.id=:contractor_id",
						  new String[] { "orderDate","toCityId","linkman","status","thdz","contractor_id" }, new Object[] { DateUtil.formatDateYMDToStr(orderDate),toCity.getId(),toLinkman,"AVAILABLE",thdz,PlatFormHolder.getPlatForm().getId() });
			  }
			  // An existing order is reused as is, so fields from later rows (method, from
			  // location, dates) do not overwrite it.
			  if(fths.size()>0){
				  order = fths.get(0);
			  }else{
				  order.setShipmentMethod(ysfs);
				  order.setConsignor(cus);
				  if(orderJG!=null && !orderJG.equals("")){
					  List<TransLocation> ts = commonDao.findByQuery("from TransLocation l where l.name=:name ", 
							  new String[] { "name" }, new Object[] { orderJG });
					  if(ts.size()>0){
						  TransLocation l = new TransLocation();
						  l = ts.get(0);
						  order.setFromLocation(l);
						  order.setFromCode(l.getCode());
						  order.setFromName(l.getName());
						  order.setFromContact(l.getContact());
					  }
				  }
				  if(thdz!=null && !thdz.equals("")){
					  // The pickup address overrides the address on the from-location contact,
					  // which may be that location's own shared Contact object.
					  Contact ct = order.getFromContact();
					  if(ct==null){
						  ct = new Contact();
					  }
					  ct.setAddress(thdz);
					  order.setFromContact(ct);
				  }
				  order.setRelateBill1(relateBill1);
				  order.setDescription3(description3);
				  order.setDescription4(orderJG);
				  order.setOrderDate(orderDate);
				  order.setPlanFromDate(orderDate);
				  order.setFromCity(fromCity);
				  order.setFromCityCountiy(fromCity);
						//根据收货联系人查找维护的到货地址条目
				  List<TransLocation> toLs = commonDao.findByQuery("from TransLocation l where l.contact.linkman=:linkman", 
						  new String[] { "linkman" }, new Object[] { toLinkman });
				  //如果找到，就把送货地址带入运输单
					if(toLs.size()>0){
						TransLocation toL = toLs.get(0);
						order.setToLocation(toL);
						// The cargo type is taken from the matched location's workphone field.
						order.setCargoType(toL.getWorkphone());//货物类型=发货地址-离岸单位
					}
				  order.setToCity(toCity);
				  // Because shqy was already rejected when empty, this always sets toCity again.
				  if(!shqy.equals("") && shqy!=null){
						order.setToCity(toCity);
					  }else{
						  order.setToCity(fromCity);
					  }
				  if(!isJJ){
					  order.setCustomerOrderNO(szbh);
				  }
				  order.setToCityCountiy(toCity);
				  order.setToName(toName);
				  Contact toContact = new Contact();
				  toContact.setAddress(shdz);
				  toContact.setLinkman(toLinkman);
				  toContact.setPhone(toPhone);
				  order.setToContact(toContact);
				  order.setCode(codeManager.generateItemCode());
				  order.setStatus("AVAILABLE");
				  order.setGroupNo(codeManager.generateGroupNo());
				  order.setRelateBill3(codeManager.generateLegsCode(PlatFormHolder.getPlatForm().getCode()));
				  order.setCash(0.0);
				  order.setOperatorDate(new Date());
				  order.setCreateTime(new Date());
				  order.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
				  order.setContractor(PlatFormHolder.getPlatForm());
				  order.setOtherStatus("OPEN");
				  // Unit is set twice, so the stored value is TON_CUBIC.
				  order.setUnit("件");				  
				  order.setSuperviseType("UNSUPERVISE");
				  order.setPaymentMethod("月付");
				  order.setUnit("TON_CUBIC");
				  order.setDeliveryMode("送货上门");
				  // 导入时的到达标志存为到达组号
				int groupIndex = 1;
				try{
					groupIndex = Integer.parseInt(mdbz);
				}catch(Exception e){}
				  order.setGroupIndex(groupIndex);
				  // The order must be stored before its id is used in the detail query and in
				  // refreshQuantity.
				  commonDao.store(order);
			  }
			  OrderDetail orderDetail = new OrderDetail();
			  orderDetail.setItem(item);
			  
			 
			  
			  //用注释编号和物料代码对OrderDetail进行判断
			  String hql = "from OrderDetail d where 1=1 and d.order.id="+order.getId();
			  List<String> paramNames = new ArrayList<String>();
			  List<Object> paramValues = new ArrayList<Object>();
			  if (szbh != null && !szbh.equals("")) {
				  hql += " and d.annotationCode=:annotationCode";
				  paramNames.add("annotationCode");
				  paramValues.add(szbh);
			  }
			  if (wldm != null && !wldm.equals("")) {
				  hql += " and d.materielCode=:materielCode";
				  paramNames.add("materielCode");
				  paramValues.add(wldm);
			  }
			  List<OrderDetail> orderDetails;
			  if (paramNames.isEmpty()) {
				  orderDetails = commonDao.findByQuery(hql);
			  } else {
				  orderDetails = commonDao.findByQuery(hql,
						  paramNames.toArray(new String[paramNames.size()]), paramValues.toArray());
			  }
			  // A matching detail is kept unchanged, so re-importing the same row does not add its
			  // quantity again.
			  if(orderDetails.size()>0){
				  orderDetail = orderDetails.get(0);
			  } else{
				  orderDetail.setOrder(order);
				  orderDetail.setAnnotationCode(szbh);
				  orderDetail.setSerial(wlmc);
				  orderDetail.setQuantity(quantity);				
				  orderDetail.setFeeDetail(wlgg);
				  orderDetail.setMaterielCode(wldm);
				  //计算重量和体积
				  if(packageUnit!=null){
					  // The weight per unit is the larger of the package's weight and area. For
					  // example, weight 2.0 and area 3.5 with quantity 10 gives 35.0.
					  if(packageUnit.getWeight()>packageUnit.getArea()){
						  orderDetail
						  .setWeight(packageUnit.getWeight()
								  * quantity);
					  }else{
						  orderDetail
						  .setWeight(packageUnit.getArea()
								  * quantity);
					  }
					  orderDetail
					  .setVolume(packageUnit.getVolume()
							  * quantity);
				  }
				  orderDetail.setConsignorName(relateBill1);
				  commonDao.store(orderDetail);
			  }
			  // The order totals are recomputed after every row, including rows that matched an
			  // existing detail.
			  refreshQuantity(order.getId());
			  System.out.println(i);
		  }  
	  } catch (BiffException e) {
		  e.printStackTrace();
	  } catch (IOException e) {
		  e.printStackTrace();
	  }
  }
  
  //读取接单时间：日期单元格的年份小于1000时补加2000年，其他单元格按文本解析
 Date convertDate(CellType type,Cell cell,int i){
	 Date orderDate =null;
	  if(type == CellType.DATE){
		  DateCell dc =  (DateCell)cell;
		  orderDate =   dc.getDate();
			if(orderDate!=null){
			    Calendar   curr   =   Calendar.getInstance();
				    curr.setTime   (orderDate);
				    int   y   =   curr.get(Calendar.YEAR);
						    if   (y   <   1000)   {
							    	   curr.set(   Calendar.YEAR,   curr.get   (Calendar.YEAR)   +   2000);   
							    	   orderDate   =   curr.getTime(); 
						    	   }
		}
		  
	  }else{
		  String dateCell = cell.getContents();
		  if(dateCell==null || dateCell.equals("")){
			  throw new BusinessException("第"+(i+1)+"行，接单时间不存在！");
		  }
		  orderDate = DateUtil.getDateFormat2(dateCell);
	  }
	 return orderDate;
  }

}
