/*
 * Serves a driver mobile app through one endpoint: doPost reads the URL-decoded "method_type"
 * header and runs the branch of that name, taking its other parameters from request headers as
 * well. Lookup branches call AppManager paging queries and turn each result row or entity into a
 * JSON object. Write branches use CommonDao and ShipmentManager to create a driver shipment,
 * confirm it, and attach or detach its legs, then recompute the shipment totals. Branches fill the
 * shared locals type and message, which are wrapped once at the end as {"type","message"} and
 * printed to the response. The Spring context is kept in a static field that init sets, so init
 * must run before any request.
 */
package com.dev.stms.server.web.servlet;

import com.dev.energy.server.dao.CommonDao;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.service.shipment.ShipmentManager;
import com.dev.stms.server.service.vehicle.AppManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Holds no per-request state; all work happens inside one doPost call, and the only field besides
 * the serial id is the static Spring context.
 */
public class DriverShipmentServlet  extends HttpServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so every instance shares the context stored by the most recent init; doPost looks up
	 * the commonDao, appManager and shipmentManager beans in it by name.
	 */
	protected static ApplicationContext ac ;
	@Override
	public void init(ServletConfig sc) throws ServletException {
	    super.init(sc);
	    // getRequiredWebApplicationContext throws IllegalStateException when no root web
	    // application context is registered, so the servlet cannot start without Spring.
	    ac = WebApplicationContextUtils.getRequiredWebApplicationContext(sc.getServletContext());
	}
 
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// GET is forwarded to POST; all parameters travel in headers, so both verbs behave the
		// same.
		doPost(request, response);
	} 

	@SuppressWarnings("unchecked")
	@Override 
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException{ 
		CommonDao commonDao = (CommonDao) ac.getBean("commonDao");
		AppManager appManage = (AppManager)ac.getBean("appManager");
		request.setCharacterEncoding("utf-8");
		System.out.println("==========司机派车========" + new Date()); 
		// Logs every request header to standard output, one "name: value" line each, before any
		// branch runs.
		Enumeration enu = request.getHeaderNames();
		while (enu.hasMoreElements()) {
			String paraName = (String) enu.nextElement();
			System.out.println(paraName + ": " + request.getHeader(paraName));
		}
		// method_type picks the branch; a value that matches no branch leaves type "0" and an
		// empty message in the reply.
		String method_type=URLDecoder.decode(request.getHeader("method_type"),"UTF-8");
		String message = "";
		// "0" is the failure default; a branch sets "1" only on the paths it treats as success.
		String type = "0"; 
		JSONObject resultJson = new JSONObject(); 
		JSONArray jsonArray = new JSONArray();
		// Header values are percent-encoded by the client so non-ASCII text survives, hence
		// URLDecoder on each; a missing header becomes "" or "0" before decoding.
		String phone = URLDecoder.decode(request.getHeader("phone") == null ? "" : request.getHeader("phone"),"UTF-8");
		String driver_name = URLDecoder.decode(request.getHeader("driver_name") == null ? "" : request.getHeader("driver_name"),"UTF-8");
		// userId defaults to "0"; branches that load a Driver by this id pass it to new Long.
		String user_id=URLDecoder.decode(request.getHeader("userId") == null ? "0" : request.getHeader("userId"),"UTF-8");
		
		// Lists at most 200 orders matching p1 (page 1); the row columns are read by position, 0
		// to 15.
		if(method_type.equals("query_order_list")){ 
			String p1=URLDecoder.decode(request.getHeader("p1") == null ? "0" : request.getHeader("p1"),"UTF-8");
			List<Object[]> objs = appManage.query_order_list(p1, 1, 200);
			if(objs.size()>0){
				JSONObject obj=null;
				for(Object[] o:objs){  
					obj = new JSONObject(); 
					obj.put("order_id", o[0].toString());
					obj.put("cus_name", o[1].toString());
					obj.put("code", o[2].toString());
					obj.put("order_date", o[3].toString());
					obj.put("qty", o[4].toString());
					obj.put("weight", o[5].toString());
					obj.put("volume", o[6].toString());
					obj.put("item_name", o[7] ==null?"":o[7].toString());
					obj.put("from_id", o[8] == null ? "" : o[8].toString());
					obj.put("from_name",o[9] == null ? "" : o[9].toString());
					obj.put("from_man", o[10] == null ? "" : o[10].toString());
					obj.put("from_tel", o[11] == null ? "" : o[11].toString());
					obj.put("from_address",o[12] == null ? "" : o[12].toString());
					obj.put("to_address",o[13] == null ? "" : o[13].toString());
					obj.put("remark", o[14] == null ? "" : o[14].toString());
					obj.put("create_by", o[15] == null ? "" : o[15].toString());
					// Joins quantity, weight and volume with slashes, e.g. 3, 120.5 and 0.8 give
					// "3/120.5/0.8".
					obj.put("order_info",o[4].toString()+"/"+o[5].toString()+"/"+o[6].toString());
					
					jsonArray.add(obj);
				}
				// The array is stored as text, so the client receives a string field that holds
				// JSON rather than a nested array.
				message = jsonArray.toString();  
				type = "1";
			} 		
		}else if(method_type.equals("get_cus")){
			String p1=URLDecoder.decode(request.getHeader("p1") == null ? "0" : request.getHeader("p1"),"UTF-8");
			// Up to 40 customers match p1; the contact fields default to "" and are overwritten
			// only when a carry address with a contact exists.
			List<Organization> cuss = appManage.queryCusInfo(p1, 1, 40);
			if(cuss.size()>0){
				JSONObject obj=null; 
				TransLocation t;
				for(Organization cus:cuss){  
					obj = new JSONObject();
					obj.put("cus_id", cus.getId());
					obj.put("cus_name", cus.getName());
					obj.put("from_tel", "");
					obj.put("from_address","");
					if(cus.getCarryAddress()!=null){
						// The carry address is reloaded through CommonDao by its id before its
						// contact is read.
						t = (TransLocation) commonDao.get(TransLocation.class, cus.getCarryAddress().getId());
						if(t.getContact()!=null){
							// from_tel is "linkman/phone", e.g. a contact named Li with phone 123
							// gives "Li/123".
							obj.put("from_tel", t.getContact().getLinkman()+"/"+ t.getContact().getPhone());
							obj.put("from_address",t.getContact().getAddress());
						}
					} 
					jsonArray.add(obj);
				}
				message = jsonArray.toString(); 
				type = "1"; 
			}  
		}else if(method_type.equals("get_from_city")){
			String p1=URLDecoder.decode(request.getHeader("p1") == null ? "0" : request.getHeader("p1"),"UTF-8");
			// Up to 30 locations matching p1; from_man and from_address become "" when the
			// location has no contact.
			List<TransLocation> fls = appManage.queryLocationInfo(p1, 1, 30);
			if(fls.size()>0){
				JSONObject obj=null; 
				for(TransLocation fl:fls){  
					obj = new JSONObject();
					obj.put("from_id", fl.getId());
					obj.put("from_name", fl.getName());
					if(fl.getContact()!=null){
						obj.put("from_man", fl.getContact().getLinkman());
						obj.put("from_address",fl.getContact().getAddress());
					}else{
						obj.put("from_man","");
						obj.put("from_address","");
					}
					jsonArray.add(obj);
				}
				message = jsonArray.toString(); 
				type = "1";
			}  
		} else if(method_type.equals("get_to_city")){
			String p1=URLDecoder.decode(request.getHeader("p1") == null ? "0" : request.getHeader("p1"),"UTF-8");
			// Runs the same location query as get_from_city but emits to_* keys, and uses a single
			// space instead of "" for each missing value.
			List<TransLocation> tls = appManage.queryLocationInfo(p1, 1, 30);
			if(tls.size()>0){
				JSONObject obj=null; 
				for(TransLocation fl:tls){  
					obj = new JSONObject();
					obj.put("to_id", fl.getId());
					obj.put("to_name", fl.getName());
					if(fl.getContact()!=null){
						obj.put("to_man", fl.getContact().getLinkman() ==null?" ":fl.getContact().getLinkman());
						obj.put("to_tel", fl.getContact().getPhone() ==null?" ":fl.getContact().getPhone());
						obj.put("to_address",fl.getContact().getAddress());
					}else{
						obj.put("to_man"," ");
						obj.put("to_tel"," ");
						obj.put("to_address"," ");
					}
					obj.put("remark2",fl.getDescription() ==null?" ":fl.getDescription());
					jsonArray.add(obj);
				}
				message = jsonArray.toString(); 
				type = "1";
			} 
		}else if(method_type.equals("get_license")){
			String p1=URLDecoder.decode(request.getHeader("p1") == null ? "0" : request.getHeader("p1"),"UTF-8");
			String carrier_id=URLDecoder.decode(request.getHeader("carrier_id") == null ? "0" : request.getHeader("carrier_id"),"UTF-8");
			// Vehicles are filtered by both p1 and carrier_id (default "0"); columns 0 to 2 are
			// id, type name and licence.
			List<Object[]> objs = appManage.queryVehicle(p1,carrier_id, 1, 30);
			if(objs.size()>0){  
				JSONObject obj=null;
				for(Object[] o:objs){  
					obj = new JSONObject();
					obj.put("license_id", o[0].toString());
					obj.put("vt_name", o[1].toString());
					obj.put("license", o[2].toString());  
					jsonArray.add(obj); 
				}; 
				message = jsonArray.toString(); 
				type = "1";
			}
		}
		else if(method_type.equals("get_carrier")){
			String p1=URLDecoder.decode(request.getHeader("p1") == null ? "0" : request.getHeader("p1"),"UTF-8");
			// Carriers matching p1, at most 30, emitted as id, code and name.
			List<Object[]> objs = appManage.queryCarrier(p1, 1, 30);
			if(objs.size()>0){  
				JSONObject obj=null;
				for(Object[] o:objs){  
					obj = new JSONObject();
					obj.put("carrier_id", o[0].toString());
					obj.put("code", o[1].toString());
					obj.put("carrier_name", o[2].toString());  
					jsonArray.add(obj); 
				}; 
				message = jsonArray.toString(); 
				type = "1";
			} 
		}else if(method_type.equals("get_driver")){
			String p1=URLDecoder.decode(request.getHeader("p1") == null ? "0" : request.getHeader("p1"),"UTF-8");
			// Drivers matching p1, at most 30, emitted as id, name and phone.
			List<Object[]> objs = appManage.queryDriver(p1, 1, 30);
			if(objs.size()>0){  
				JSONObject obj=null;
				for(Object[] o:objs){  
					obj = new JSONObject();
					obj.put("driver_id", o[0].toString());
					obj.put("driver_name", o[1].toString());
					obj.put("driver_tel", o[2].toString()); 
					jsonArray.add(obj);  
				};
				message = jsonArray.toString();
				type = "1";
			} 
		}
		else if(method_type.equals("confirm_driver_shipment")){
			 // Confirms a shipment; shipment_id has to parse as a Long, because new Long is
			 // applied to it directly.
			 String shipment_id = URLDecoder.decode(request.getHeader("shipment_id") == null ? "0" : request.getHeader("shipment_id"),"UTF-8");
			 String carrier_id = URLDecoder.decode(request.getHeader("carrier_id") == null ? "0" : request.getHeader("carrier_id"),"UTF-8");
			 String license_id = URLDecoder.decode(request.getHeader("license_id") == null ? "0" : request.getHeader("license_id"),"UTF-8");
			 String driver_id = URLDecoder.decode(request.getHeader("driver_id") == null ? "0" : request.getHeader("driver_id"),"UTF-8");
			 String driver_tel = URLDecoder.decode(request.getHeader("driver_tel") == null ? "" : request.getHeader("driver_tel"),"UTF-8");
			 String ps_node = URLDecoder.decode(request.getHeader("ps_node") == null ? "" : request.getHeader("ps_node"),"UTF-8");
			 String plat_id = URLDecoder.decode(request.getHeader("plat_id") == null ? "0" : request.getHeader("plat_id"),"UTF-8");
			 // Long.decode also accepts hexadecimal ("0x1F") and "#" prefixes, and throws
			 // NumberFormatException on text that is not a number.
			 Long p_id = Long.decode(plat_id);
			 String ids = URLDecoder.decode(request.getHeader("ids") == null ? "" : request.getHeader("ids"),"UTF-8");
			 
			 Shipment s = (Shipment) commonDao.get(Shipment.class, new Long(shipment_id));
			 // Normalises the node name by its suffix: a value ending in "中转" becomes "干线", one
			 // ending in "直送" becomes "派送", and any other value is kept as sent.
			 if(ps_node.endsWith("中转")){
				 ps_node="干线";
			 }else if(ps_node.endsWith("直送")){
				 ps_node = "派送";
			 }
			 s.setTransportType(ps_node);
			 // For "干线" the unloading company is the organisation from plat_id when that is
			 // positive, otherwise the driver's platform; for any other type the shipment's
			 // platform is set to the driver's platform instead.
			 if(ps_node.equals("干线")){
				// Both paths read s.getDriver(), so the shipment must already have a driver
				// assigned.
				Driver driver= (Driver) commonDao.get(Driver.class, s.getDriver().getId());
				Organization plat=null;
				if(p_id>0){
					plat=(Organization) commonDao.get(Organization.class, p_id);
				}else{
					plat=(Organization) commonDao.get(Organization.class, driver.getPlatForm().getId());
				}
				s.setUnloadingCompany(plat);
			 }else{
				Driver driver= (Driver) commonDao.get(Driver.class, s.getDriver().getId());
				Organization plat=(Organization) commonDao.get(Organization.class, driver.getPlatForm().getId()); 
				s.setPlatForm(plat);
			 }
			 // Every leg of the shipment takes its dispatch type and unloading company, and both
			 // the leg and its order become DISPATCHED.
			 List<Legs> details= commonDao.findByQuery("from Legs l where l.shipment.id="+new Long(shipment_id));
			 double qty=0;
			 double weight=0;
			 double volume=0;
			 for(Legs l:details){
				 l.setDispatchType(s.getTransportType());
				 l.setUnloadingCompany(s.getUnloadingCompany());
				 l.setStatus("DISPATCHED");
				 commonDao.store(l);
				 // Sums replace the shipment totals, e.g. legs 2/10/0.5 and 3/20/1.0 give quantity
				 // 5, weight 30 and volume 1.5.
				 qty+=l.getQuantity();
				 weight+=l.getWeight();
				 volume+=l.getVolume();
				 Order o = (Order) commonDao.get(Order.class, l.getOrder().getId());
				 o.setStatus("DISPATCHED");
				 commonDao.store(o);
			 }
			 s.setQuantity(qty);
			 s.setWeight(weight);
			 s.setVolume(volume);
			 commonDao.store(s);
			 type = "1";
			 message="派车成功";  
		}else if(method_type.equals("create_driver_shipment")){ 
			// The caller's userId is used as a Driver id; if no Driver has that id, the reply says
			// the account is not a driver account.
			Driver d = (Driver) commonDao.get(Driver.class, new Long(user_id));
			if(d!=null){
				Organization platForm = (Organization) commonDao.get(Organization.class,d.getPlatForm().getId()); 
				ShipmentManager shipmentManager = (ShipmentManager) ac.getBean("shipmentManager");
				List<Vehicle> vs = commonDao.findByQuery("from Vehicle v where v.masterDriver.id="+d.getId());
				// The driver needs at least one vehicle that names them as master driver before a
				// shipment is created.
				if(vs.size()<=0){
					message="该账号未绑定车辆";
				}else{
					// The reply prefills the confirm form: carrier and vehicle are included only
					// when the new shipment has them, and the platform comes from the driver.
					Shipment s = shipmentManager.create_driver_shipment(d); 
					JSONObject obj = new JSONObject();
					obj.put("shipment_id",s.getId());
					if(s.getCarrier()!=null){
						obj.put("carrier_id", s.getCarrier().getId());
						Organization org1 = (Organization) commonDao.get(Organization.class, s.getCarrier().getId());
						obj.put("carrier_name", org1.getName());
					}
					if(s.getVehicle()!=null){
						 obj.put("license_id", s.getVehicle().getId());
						 Vehicle v = (Vehicle) commonDao.get(Vehicle.class, s.getVehicle().getId());
						 obj.put("license",v.getLicense() );
					} 
					obj.put("driver_name",d.getName());
					obj.put("driver_tel", d.getContact()==null?"":d.getContact().getPhone());
					obj.put("ps_node",s.getTransportType());
					obj.put("plat_id", platForm.getId());
					obj.put("plat_name",platForm.getName() );
					type = "1";
					message=obj.toString();  
				}
			}else{
				message="该账号不为司机账号"; 
			}
				
		}else if(method_type.equals("get_plat_Form")){
			Driver d = (Driver) commonDao.get(Driver.class, new Long(user_id));
			// Lists every organisation flagged as a platform; type is "1" even if the list is
			// empty.
			List<Organization> list = commonDao
					.findByQuery("  from Organization o where o.bePlatForm=true ");
			for (Organization o : list) {
				JSONObject obj = new JSONObject();
				obj.put("plat_id", o.getId());
				obj.put("plat_name", o.getName());
				jsonArray.add(obj);
			}
			type = "1";
			message = jsonArray.toString(); 
		}
		else if(method_type.equals("query_legs_list") || method_type.equals("add_legs")){
			String p1=URLDecoder.decode(request.getHeader("p1") == null ? "0" : request.getHeader("p1"),"UTF-8");
			String ids="";
			if(method_type.equals("add_legs")){
				ids=URLDecoder.decode(request.getHeader("ids") == null ? "" : request.getHeader("ids"),"UTF-8");
			}  
			// platId has no default: a missing or non-numeric header makes Long.parseLong throw
			// NumberFormatException.
			Long platId = Long.parseLong(request.getHeader("platId"));
			List<Object[]> objs = appManage.query_leg_list(p1,ids,1, 100,platId);
			if(objs.size()>0){
				JSONObject obj=null;
				for(Object[] o:objs){   
					obj = new JSONObject();
					obj.put("leg_id", o[0].toString());
					obj.put("cus_name", o[1].toString()); 
					obj.put("code", o[2].toString());
					obj.put("order_date", o[3] ==null?"":o[3].toString());
					obj.put("site_name", o[4].toString());
					obj.put("order_info", o[5]==null?"":o[5].toString());
					obj.put("from_address", o[6]==null?"":o[6].toString());
					obj.put("to_address", o[7]==null?"":o[7].toString()); 
					obj.put("from_info", o[8]==null?"":o[8].toString());
					obj.put("remark", o[9]==null?"":o[9].toString()); 
					obj.put("to_info", o[10]==null?"":o[10].toString());
					obj.put("remark2", o[11]==null?"":o[11].toString());
					obj.put("quantity", o[12]==null?"0":o[12].toString());
					obj.put("weight",o[13]==null?"0":o[13].toString());
					obj.put("volume", o[14]==null?"0":o[14].toString());
					jsonArray.add(obj); 
				}
			}
			// Unlike query_order_list, type is "1" even when no leg matches, with an empty array
			// as message.
			type = "1";
			message = jsonArray.toString(); 
		}else if(method_type.equals("driver_shipment_info")){ 
			String shipment_id = URLDecoder.decode(request.getHeader("shipment_id") == null ? "0" : request.getHeader("shipment_id"),"UTF-8");
			// The leg rows are fetched before the shipment is loaded; at most 30 are returned, and
			// their columns 0 to 9 are read by position.
			List<Object[]> objs = appManage.shipment_leg_list(shipment_id,1, 30); 
			Shipment s = (Shipment) commonDao.get(Shipment.class, new Long(shipment_id));
			JSONObject obj = new JSONObject();
			obj.put("shipment_id",s.getId());
			if(s.getCarrier()!=null){
				obj.put("carrier_id", s.getCarrier().getId());
				Organization org1 = (Organization) commonDao.get(Organization.class, s.getCarrier().getId());
				obj.put("carrier_name", org1.getName());
			}
			if(s.getVehicle()!=null){
				 obj.put("license_id", s.getVehicle().getId());
				 Vehicle v = (Vehicle) commonDao.get(Vehicle.class, s.getVehicle().getId());
				 obj.put("license",v.getLicense() );
			}else{
				// Without a vehicle the reply still carries license_id "0" and an empty licence so
				// the client always finds both keys.
				obj.put("license_id", "0");
				obj.put("license", "");
			} 
			obj.put("driver_name",s.getDriverName());
			obj.put("driver_tel", s.getDriverPhone());
			obj.put("ps_node",s.getTransportType()); 
			// The unloading company wins when set; otherwise the shipment platform is used, so one
			// of the two must be present.
			Organization platForm = (Organization) commonDao.get(Organization.class,s.getUnloadingCompany()==null?s.getPlatForm().getId():s.getUnloadingCompany().getId()); 
			obj.put("plat_id", platForm.getId());
			obj.put("plat_name",platForm.getName() );
			if(objs.size()>0){  
				JSONObject objd=null;
				for(Object[] row:objs){
					objd = new JSONObject();
					objd.put("leg_id", row[0].toString());
					objd.put("cus_name", row[1].toString());
					objd.put("code", row[2].toString());
					objd.put("order_date", row[3]==null?"":row[3].toString());
					objd.put("site_name", row[4].toString());
					objd.put("order_info", row[5]==null?"": row[5].toString());
					objd.put("from_address",row[6]==null?"": row[6].toString());
					objd.put("to_address",row[7]==null?"": row[7].toString()); 
					objd.put("from_info",row[8]==null?"": row[8].toString());
					objd.put("to_info",row[9]==null?"": row[9].toString());   
					jsonArray.add(objd);
				}
			}
			// details is JSON text nested inside the JSON object, so the client parses it twice.
			obj.put("details",jsonArray.toString());
			type = "1";
			message = obj.toString(); 
		}else if(method_type.equals("scan_legs")){
			String p1=URLDecoder.decode(request.getHeader("p1") == null ? "0" : request.getHeader("p1"),"UTF-8");
			String ids=URLDecoder.decode(request.getHeader("ids") == null ? "" : request.getHeader("ids"),"UTF-8");  
			List<Object[]> objs = appManage.scan_legs(p1,ids);
			// An empty result is reported as type "0" with a message that the number doesn't exist
			// or has already been added.
			if(objs.size()>0){ 
				JSONObject obj=null;
				for(Object[] o:objs){   
					obj = new JSONObject();
					obj.put("leg_id", o[0].toString());
					obj.put("cus_name", o[1].toString()); 
					obj.put("code", o[2].toString());
					obj.put("order_date", o[3].toString());
					obj.put("site_name", o[4].toString());
					obj.put("qty", o[5] ==null?"":o[5].toString());
					obj.put("weight", o[6]==null?"":o[6].toString());
					obj.put("volume", o[7]==null?"":o[7].toString());
					obj.put("from_address", o[8] ==null?"":o[8].toString());
					obj.put("to_address", o[9]==null?"":o[9].toString());
					obj.put("from_info", o[10] == null ? "" : o[10].toString());
					obj.put("to_info", o[11] == null ? "" : o[11].toString());
					jsonArray.add(obj); 
				}
				type = "1";
				message = jsonArray.toString(); 
			}else{
				type = "0";
				message = "该单号不存在或已加入"; 
			}
		}else if(method_type.equals("add_scan_legs") || method_type.equals("add_legs_shipment")){
			// Attaches legs to a shipment; shipment_id must parse as a Long, because new Long is
			// applied to it directly.
			String shipment_id = URLDecoder.decode(request.getHeader("shipment_id") == null ? "" : request.getHeader("shipment_id"),"UTF-8");
			String leg_id = URLDecoder.decode(request.getHeader("leg_id") == null ? "" : request.getHeader("leg_id"),"UTF-8");   
			if(method_type.equals("add_scan_legs")){
				String is_split = URLDecoder.decode(request.getHeader("is_split") == null ? "0" : request.getHeader("is_split"),"UTF-8"); //是否进行再拆分操作
				String qty = URLDecoder.decode(request.getHeader("qty") == null ? "0" : request.getHeader("qty"),"UTF-8");
				String weight = URLDecoder.decode(request.getHeader("weight") == null ? "0" : request.getHeader("weight"),"UTF-8");
				String volume = URLDecoder.decode(request.getHeader("volume") == null ? "0" : request.getHeader("volume"),"UTF-8");
				String remark = URLDecoder.decode(request.getHeader("remark") == null ? "" : request.getHeader("remark"),"UTF-8");
			}  
			Shipment s = (Shipment) commonDao.get(Shipment.class, new Long(shipment_id));  
			List<Long> ids = new ArrayList<Long>();
			// leg_id is comma-separated, e.g. "12,15" gives ids 12 and 15; an empty header splits
			// to one empty string, which Long.parseLong rejects.
			List<String> result = (List<String>) Arrays.asList(leg_id.split(","));
			if(result.size()>0){
				for(String id:result){
					ids.add(Long.parseLong(id));
				}
			}
			for(Long id:ids){
				Legs l = (Legs) commonDao.get(Legs.class,new Long(id));
				// A leg is attached only if it exists and has no shipment yet; the leg takes the
				// shipment's department and transport type, plus the app dispatch flag, the
				// driver_name header and the current time.
				if(l!=null && l.getShipment()==null){
					l.setShipment(s);
					l.setStatus("DISPATCHED"); 
					l.setDispatchNode(s.getShipmentDepartment());
					l.setDispatchType(s.getTransportType());
					l.setDispatchTime(new Date());
					l.setAppDd(true);
					l.setAppDdName(driver_name);
					l.setAppDdTime(new Date());
					commonDao.store(l);
					// type and message are overwritten per id, so the reply follows the last id
					// while type stays "1" once any id succeeded: with 12 free and 15 taken, the
					// reply is "1" with the not-found message.
					type = "1";
					message="添加成功";
				}else{
					message="明细不存在";
				}
			} 
			// Totals are recomputed over all legs now on the shipment, not only those just added;
			// nvl turns an empty sum into 0, so the query returns one row.
			List<Object[]> details= commonDao.findByQuery("select nvl(sum(l.quantity),0),nvl(sum(l.weight),0),nvl(sum(l.volume),0) from Legs l where l.shipment.id="+new Long(shipment_id));
			if(details.size()>0){
				Object[] d = details.get(0);
				s.setQuantity(Double.parseDouble( d[0].toString()));
				s.setWeight(Double.parseDouble(d[1].toString()));
				s.setVolume(Double.parseDouble(d[2].toString())); 
				
				//是否存在二次配载
				List pc=commonDao.findByQuery("from Legs l where l.shipment.id="+new Long(shipment_id)+" and l.nodeIndex>1");
				// Any leg with nodeIndex above 1 marks the department "二次"; otherwise the
				// department is left as it was.
				if(pc.size()>0){
					s.setShipmentDepartment("二次");
				}
				commonDao.store(s);
			} 
		}else if(method_type.equals("remove_legs_shipment")){
			String shipment_id = URLDecoder.decode(request.getHeader("shipment_id") == null ? "" : request.getHeader("shipment_id"),"UTF-8");
			String leg_id = URLDecoder.decode(request.getHeader("leg_id") == null ? "" : request.getHeader("leg_id"),"UTF-8");  
			Shipment s = (Shipment) commonDao.get(Shipment.class, new Long(shipment_id));  
			Legs l = (Legs) commonDao.get(Legs.class,new Long(leg_id));
			// The leg must exist and belong to this shipment; equals compares the Long values, not
			// references.
			if(l!=null && l.getShipment()!=null && l.getShipment().getId().equals(new Long(shipment_id))){ 
				// Split legs are undone through ShipmentManager.cancelSplitlegs, and only while
				// their status is not ARRIVED; a thrown exception's message is returned with type
				// "0".
				if(l.isBeSplit()){
					ShipmentManager shipmentManager = (ShipmentManager) ac.getBean("shipmentManager");
					List<Long> ids = new ArrayList<Long>();
					ids.add(l.getId());
					try { 
						if(!l.getStatus().equals("ARRIVED")){
							shipmentManager.cancelSplitlegs(ids);
							type = "1";
							message="移除";
						}else{
							message="状态错误，移除失败!";
						}
					} catch (Exception e) {
						message=e.getMessage();
					}
				}else{
					// A leg that was not split is detached in place: its status returns to
					// UNDISTRIBUTION and every dispatch and app-dispatch field is cleared.
					l.setShipment(null);
					l.setStatus("UNDISTRIBUTION"); 
					l.setDispatchNode(null);
					l.setDispatchType(null);
					l.setDispatchTime(null);
					l.setAppDd(false);
					l.setAppDdName(null);
					l.setAppDdTime(null);
					commonDao.store(l);
					type = "1";
					message="移除";
				}
			}else{ 
				message="明细不存在";
			}
		} 	
		
		// Every reply has the same envelope: type ("1" or "0") and message (plain text or JSON
		// text).
		resultJson.put("type", type);
		resultJson.put("message", message );
		PrintWriter out = null;
		try {  
			// The encoding has to be set before getWriter, because the writer's charset is fixed
			// when the writer is obtained.
			response.setCharacterEncoding("UTF-8"); 
			out = response 
					.getWriter();
			out.print(resultJson.toString());
			System.out.println(resultJson.toString());
		} catch (IOException e) {
			e.printStackTrace(); 
		} finally { 
			out.close();
		}
	}
	/**
	 * Loads hibernate.properties from the classpath root on each call and returns the trimmed
	 * value for key; an IOException is printed and "" is returned.
	 */
	public String getPropertiesParm(String key) {
		String parm = "";
		Properties prop = new Properties();
		InputStream in = getClass().getResourceAsStream("/hibernate.properties");
		try {
			prop.load(in);
			parm = prop.getProperty(key).trim();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return parm;
	}

	/**
	 * Returns null instead of throwing on text that doesn't parse, e.g. "12" gives 12, while "abc"
	 * and null both give null.
	 */
	public Long converLong(String text) {
		try {
			return Long.parseLong(text);
		} catch (Exception e) {
			return null;
		}
	} 

}
