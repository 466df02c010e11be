/*
 * Answers a mobile client's requests for a transport system, picking one branch per request from
 * the method_type header. Each branch either reads legs, orders, order details, packs, signed
 * receipts, images or tracking points into a JSON array, or updates legs, orders, shipments,
 * vehicles and checks and saves operation history. All inputs arrive as URL-encoded HTTP headers,
 * not body parameters, and the Spring beans come from the application context stored at init. Each
 * branch only sets the local type flag and message text, which are wrapped into one {type,
 * message} object written at the end; for list queries the message holds the array serialized as a
 * string.
 */
package com.dev.stms.server.web.servlet;

import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.model.order.CollectionSite;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.model.roadway.PackOrderView;
import com.dev.stms.server.model.shipment.AppQueryView;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.vehicle.Check;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.model.vehicle.DriverSign;
import com.dev.stms.server.model.vehicle.Vehicle;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.shipment.ShipmentManager;
import com.dev.stms.server.service.vehicle.AppManager;
import com.dev.stms.server.utils.ConvertEnumName;
import com.dev.stms.server.utils.DateUtil;
import com.dev.stms.server.utils.OperationHisUtil;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

//控制层
public class ShipmentAppServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * Static and shared by every request; it is assigned in init, which the servlet container runs
	 * before any request reaches doPost.
	 */
	protected static ApplicationContext ac;
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// getRequiredWebApplicationContext throws IllegalStateException when no root Spring
		// context is registered, so a misconfigured deployment fails at servlet startup rather
		// than on the first request.
		ac = WebApplicationContextUtils.getRequiredWebApplicationContext(config.getServletContext());
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		// GET and POST are handled the same way; every input is read from headers, so the HTTP
		// verb makes no difference to the result.
		doPost(request,response);
	}

	//请求处理函数
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		//输出头部
		System.out.println("=========sys=========");
		// Prints every request header name and value to standard output before any processing;
		// nothing else reads this enumeration.
		Enumeration enu=request.getHeaderNames();  
		while(enu.hasMoreElements()){  
			String paraName=(String)enu.nextElement();  
			System.out.println(paraName+": "+request.getHeader(paraName));  
		}  
		
		// Beans are looked up by name on each request rather than cached; the names must match the
		// bean ids in the Spring context.
		CommonDao commonDao= (CommonDao) ac.getBean("commonDao");
		AppManager appManage = (AppManager)ac.getBean("appManager");
		OrderManager orderManager = (OrderManager)ac.getBean("orderManager");
		TmsOperationHisManager opHis = (TmsOperationHisManager) ac.getBean("tmsOperationHisManager");
		ShipmentManager shipmentManager = (ShipmentManager)ac.getBean("shipmentManager");
		
		// Sets only the body encoding; the values used below come from headers, and each is
		// decoded with URLDecoder as UTF-8, so the client must percent-encode non-ASCII header
		// values.
		request.setCharacterEncoding("utf-8");
		URLDecoder.decode(request.getHeader("userType")==null?"":request.getHeader("userType"),
				"UTF-8");
		// Missing headers get a default before decoding: isAdmin and page default to "0",
		// object_type to "LEGS" and most others to the empty string.
		String isAdminText = URLDecoder.decode(request.getHeader("isAdmin")==null?"0":request.getHeader("isAdmin"),
				"UTF-8");
		String phone = URLDecoder.decode(request.getHeader("phone")==null?"":request.getHeader("phone"),
				"UTF-8");//电话
		String driver_name = URLDecoder.decode(request.getHeader("driver_name")==null?"":request.getHeader("driver_name"),
				"UTF-8");//司机名字
		String number = URLDecoder.decode(request.getHeader("number")==null?"":request.getHeader("number"), "UTF-8");//车次
		String vehicle_no = URLDecoder.decode(request.getHeader("vehicle_no")==null?"":request.getHeader("vehicle_no"),
				"UTF-8");//车牌
		String relatebill = URLDecoder.decode(request.getHeader("relatebill")==null?"":request
				.getHeader("relatebill"), "UTF-8");//运单号
		// method_type has no default and selects the branch below; a value that matches no branch
		// leaves the reply as type "0" with an empty message.
		String methodType = URLDecoder.decode(request.getHeader("method_type"),"UTF-8");//方法类型
		
		// The order_id header fills leg_id, which later branches read as a leg id or as an order
		// id depending on the branch and, for detail and pack queries, on object_type. It is
		// parsed without URL decoding, and a missing or empty header becomes 0.
		Long leg_id =  convertLong(request.getHeader("order_id"));
		String object_type = URLDecoder.decode(request.getHeader("object_type")==null?"LEGS":request
				.getHeader("object_type"),"UTF-8");
		String place = URLDecoder.decode(request.getHeader("place")==null?"":request.getHeader("place"),"UTF-8");
		URLDecoder.decode(request.getHeader("date")==null?"":request.getHeader("date"),"UTF-8");
		String pageStr = URLDecoder.decode(request.getHeader("page")==null?"0":request.getHeader("page"),"UTF-8");
		// userId and platId also default to 0 when absent; in the vehicle branches userId doubles
		// as the Driver id.
		Long userId = convertLong(request.getHeader("userId"));
		Long platId =  convertLong(request.getHeader("platId"));
		int page = 0;
		if(pageStr!=null && !pageStr.equals("")){
			// A missing page header has already become "0", so page is 0; a non-numeric value
			// makes parseInt throw NumberFormatException, which this method does not catch.
			page = Integer.parseInt(pageStr);
		}
		Boolean isAdmin = false;
		// Only the exact text "1" sets admin mode; any other value, including "true", leaves
		// isAdmin false.
		if(isAdminText.equals("1")){
			isAdmin = true;
		}
		// type and message make up the reply; they start as failure with an empty message, so a
		// list branch that finds no rows answers {"type":"0","message":""}.
		String type = "0";
		String message = "";
		JSONObject resultJson = new JSONObject();
		// Shared by all branches, but only one branch runs per request, so it only ever holds that
		// branch's entries.
		JSONArray jsonArray = new JSONArray();
		if("shipment".equals(methodType)){
			System.out.println("========运输发车列表=========="+new Date());
			// Departure list: queryLegsList with "SEND" and page size 10 returns Object[] rows
			// whose positions are fixed by that query; this branch reads 0 as the leg id, 1 as the
			// order id, 3 the bill number, 5 status, 6 the piece/weight/volume text, 7 driver, 8
			// plate, 9 trip, 10 and 11 the addresses.
			List list = appManage.queryLegsList(platId, "SEND", isAdmin, phone, number, 
					vehicle_no, driver_name, page, 10);
			if(list!=null&&list.size()>0){
				for(int i = 0; i<list.size(); i++){
					Object[] objarr = (Object[]) list.get(i);
					JSONObject obj=new JSONObject();
					obj.put("order_id", objarr[0]==null?"":objarr[0]+"");//发运单id
					// Column 1 must be non-null, since null plus "" gives the text "null" and
					// Long.parseLong would throw. The Order is loaded per row for fields the row
					// lacks: consignor, planned departure date and special requirements.
					Long orderId= Long.parseLong(objarr[1]+"");//运单id
					Order order = commonDao.get(Order.class, orderId);
					obj.put("relatebill", objarr[3]==null?"":objarr[3]+"");//运单号
					Organization cus = commonDao.get(Organization.class,order.getConsignor().getId());
					// Customer name comes from the consignor's short name here, whereas the
					// arrival list sends column 4 instead.
					obj.put("cus_name",cus.getShortName());//客户
					obj.put("status", objarr[5]==null?"":objarr[5]+"");//状态
					obj.put("other_info", objarr[6]==null?"":objarr[6]+"");//件/重/体
					obj.put("driver_name", objarr[7]==null?"":objarr[7]+"");//司机
					obj.put("license", objarr[8]==null?"":objarr[8]+"");//车牌
					obj.put("route_fee_name", objarr[9]==null?"":objarr[9]+"");//车次
					// Concatenating with "" turns a null date into the text "null", not an empty
					// string, unlike the fields with an explicit null check.
					obj.put("plan_from_date", order.getPlanFromDate()+"");//计划发货时间
					obj.put("from_address", objarr[10]==null?"":objarr[10]+"");//发货地址
					obj.put("to_address", objarr[11]==null?"":objarr[11]+"");//到货地址
					obj.put("thyq", order.getDescription1());//特殊要求
					obj.put("businessType", "");
					jsonArray.add(obj);
				}
				// type becomes "1" only when at least one row exists; message is the array as
				// text, so the client parses a JSON string nested in the JSON reply.
				type = "1";
				message=jsonArray.toString();
			}
		}else if("shipmentInfo".equals(methodType)){
			System.out.println("========点击发车确认详情=========="+new Date());
			// Departure detail for one leg: the row layout differs from the list query (4
			// customer, 7 carrier, 8 driver, 9 trip, 10 plate, 11 transport mode), and the
			// addresses are rebuilt from the order's contacts instead of taken from the row.
			List list = appManage.queryShipmentInfo(leg_id);
			if(list!=null&&list.size()>0){
				for(int i = 0; i<list.size(); i++){
					Object[] objarr = (Object[]) list.get(i);
					JSONObject obj=new JSONObject();
					obj.put("order_id", objarr[0]==null?"":objarr[0]+"");//运单id
					Long orderId= Long.parseLong(objarr[1]+"");//运单id
					Order order = commonDao.get(Order.class, orderId);
					obj.put("relatebill", objarr[3]==null?"":objarr[3]+"");//运单号
					obj.put("cus_name", objarr[4]==null?"":objarr[4]);//客户
					obj.put("status", objarr[5]==null?"":objarr[5]+"");//状态
					obj.put("other_info", objarr[6]==null?"":objarr[6]+"");//件/重/体
					obj.put("carrier_name", objarr[7]==null?"":objarr[7]+"");//承运商
					obj.put("driver_name", objarr[8]==null?"":objarr[8]+"");//司机
					obj.put("route_fee_name", objarr[9]==null?"":objarr[9]+"");//车次
					obj.put("license", objarr[10]==null?"":objarr[10]+"");//车牌
					obj.put("transport_type", objarr[11]==null?"":objarr[11]+"");//承运方式
					obj.put("plan_from_date", order.getPlanFromDate()+"");//计划发货时间
					String from_address = "";
					// Address text is address, linkman and phone joined by two spaces with each
					// null replaced by empty; for example address "A", no linkman and phone "13"
					// give "A    13". A null contact gives an empty string.
					if(order.getFromContact()!=null){//发货地址   地址 联系人 联系电话
						from_address+=(order.getFromContact().getAddress()==null?"":
							order.getFromContact().getAddress())+"  "+
						(order.getFromContact().getLinkman()==null?"":
							order.getFromContact().getLinkman())+"  "+
						(order.getFromContact().getPhone()==null?"":
							order.getFromContact().getPhone())+"";
					}
					obj.put("from_address", from_address);//发货地址
					String to_address = "";
					if(order.getToContact()!=null){//到货地址
						to_address+=(order.getToContact().getAddress()==null?"":
							order.getToContact().getAddress())+"  "+
						(order.getToContact().getLinkman()==null?"":
							order.getToContact().getLinkman())+"  "+
						(order.getToContact().getPhone()==null?"":
							order.getToContact().getPhone())+"";
					}
					//物品
					obj.put("ts_tel", order.getCargoType()==null?"":order.getCargoType());
					// The cargo type is sent just above under the key ts_tel, and the client must
					// read it under that key.
					obj.put("to_address", to_address);//到货地址
					obj.put("thyq", order.getDescription1()==null?"":order.getDescription1());//特殊要求
					obj.put("shyq", order.getDescription()==null?"":order.getDescription());//收货要求
					jsonArray.add(obj);
				}
				type = "1";
				message=jsonArray.toString();
			}
		}
		//明细查询
		else if("orderDetailsInfo".equals(methodType)){
			System.out.println("========订单明细查询=========="+new Date());
			Long order_id=null;
			// object_type "LEGS", the default, means the id is a leg whose order is looked up; any
			// other value treats the id itself as the order id.
			if(object_type.equals("LEGS")){
				Legs leg = commonDao.get(Legs.class, leg_id);
				order_id=leg.getOrder().getId();
			}else{
				order_id=leg_id;
			}
			if(order_id!=null){
				// Each OrderDetail becomes one entry; an order with no details still gets type "1"
				// with "[]", unlike the list branches, which stay at type "0" when empty.
				List<OrderDetail>ds =  commonDao.findByQuery("from OrderDetail d where d.order.id="+order_id);
				for(OrderDetail d:ds){
					JSONObject obj=new JSONObject();
					obj.put("detail_id", d.getId()+"");
					obj.put("annotationCode", d.getMaterielCode()==null?"":d.getMaterielCode());
					obj.put("serial", d.getSerial()==null?"":d.getSerial());
					obj.put("materielCode", d.getAnnotationCode()==null?"":d.getAnnotationCode());
					// other_info is quantity, weight and volume joined by slashes, for example 3,
					// 12.5 and 0.2 give "3/12.5/0.2".
					obj.put("other_info", d.getQuantity()+"/"+d.getWeight()+"/"+d.getVolume()+"");
					jsonArray.add(obj);
				}
				type = "1";
				message=jsonArray.toString();
			}
		}
		//货装信息查询
		else if("orderPackInfo".equals(methodType)){
			System.out.println("========订单打包信息查询=========="+new Date());
			Long order_id=null;
			if(object_type.equals("LEGS")){
				Legs leg = commonDao.get(Legs.class, leg_id);
				order_id=leg.getOrder().getId();
			}else{
				order_id=leg_id;
			}
			if(order_id!=null){
				// Pack rows come from PackOrderView matched on its order_id column; as with
				// details, an order without packs still yields type "1" and an empty array.
				List<PackOrderView>ps =  commonDao.findByQuery("from PackOrderView p where p.order_id="+order_id);
				for(PackOrderView p:ps){
					JSONObject obj=new JSONObject();
					obj.put("pack_id", p.getId()+"");
					obj.put("pack_code", p.getBoxbarcode()==null?"":p.getBoxbarcode());
					obj.put("pack_name", p.getName()==null?"":p.getName());
					obj.put("detail_qty", p.getDetailQty()+"");
					obj.put("other_info", p.getQty()+"/"+p.getWeight()+"/"+p.getVolume()+"");
					jsonArray.add(obj);
				}
				type = "1";
				message=jsonArray.toString();
			}
		}
		//发运确认
		else if("shipSendConfirm".equals(methodType)){
			System.out.println("========发车确认=========="+new Date());
			try{
				// Departure confirmation updates in order: the leg gets app departure time,
				// driver, position, leave time and ONROAD status; then its order and its shipment
				// are loaded and set to ONROAD; then an operation history entry and a tracking
				// point are saved.
				Legs l = commonDao.get(Legs.class, leg_id);
				l.setAppOnroadTime(new Date());
				l.setAppOnroadName(driver_name);
				l.setAppOnroad(true);
				// Reporter text is driver name and phone joined by a slash, for example "Li/139";
				// the same form is used for the history entry and the tracking point.
				l.setAppZtName(driver_name+"/"+phone);
				l.setAppZtTime(new Date());
				l.setCurrentPosition(place);
				l.setLeaveTime(new Date());
				l.setStatus("ONROAD");
				commonDao.store(l);
				//运单状态
				Order o = commonDao.get(Order.class, l.getOrder().getId());
				// The order and the shipment are loaded by the ids the leg points to, so the leg
				// must have both, or getId throws inside the try and the reply becomes a failure.
				o.setStatus("ONROAD");
				commonDao.store(o);
				//运输单状态
				Shipment s = commonDao.get(Shipment.class, l.getShipment().getId());
				s.setStatus("ONROAD");
				commonDao.store(s);
				//app打运单记录
	            opHis.saveOperationHis(l.getId(),l.getEcNo(),null,null,"APP发车确认","发车确认",
	            null,null,l.getQuantity(),l.getWeight(),0D,l.getVolume(),l.getDescription(),null,
	            true,l.getExecuter().getId(),userId,driver_name+"/"+phone);
	            //轨迹
	            CollectionSite cs = EntityFactory.getEntity(CollectionSite.class);
				// The tracking point ties the reported place and reporter to both the order and
				// the leg, with server time as position and creation time.
				cs.setPlace(place);
				cs.setCreateName(driver_name+"/"+phone);
				cs.setPositionTime(new Date());
				cs.setCreateCode(phone);
				cs.setOrder(l.getOrder());
				cs.setLegs(l);
				cs.setCreateDate(new Date());
				commonDao.store(cs);
			}catch(Exception e){
				// Any exception in the block ends up here; the text is replaced by "faild" below,
				// so the client never sees the exception message.
				message = e.getLocalizedMessage();
			}
			// Success is detected by message still being empty; an exception whose localized
			// message is null leaves message null, which also takes the failure path because
			// "".equals(null) is false.
			if("".equals(message)){
				type = "1";
				message = "success";
			}else{
				message = "faild";
			}
		}
		//获取到货列表及内容
		else if("arriveSign".equals(methodType)){
			// Arrival list uses the same query as the departure list with "ARRIVE" in place of
			// "SEND"; column 4 is sent as shortname, and the order adds the planned arrival date
			// and receiving requirements.
			System.out.println("========运抵签收查询列表=========="+new Date());
			//查询到货签收列表
			List list = appManage.queryLegsList(new Long(platId), "ARRIVE", isAdmin, phone, number,
					vehicle_no, driver_name, page, 10);
			if(list!=null&&list.size()>0){
				for(int i = 0; i<list.size(); i++){
					Object[] objarr = (Object[]) list.get(i);
					JSONObject obj=new JSONObject();
					obj.put("order_id", objarr[0]==null?"":objarr[0]+"");//发运单id
					Long order_id= Long.parseLong(objarr[1]+"");//运单id
					Order order = commonDao.get(Order.class, order_id);
					obj.put("relatebill", objarr[3]==null?"":objarr[3]+"");//运单号
					obj.put("shortname", objarr[4]==null?"":objarr[4]+"");//客户
					obj.put("status", objarr[5]==null?"":objarr[5]+"");//状态
					obj.put("other_info", objarr[6]==null?"":objarr[6]+"");//件/重/体
					obj.put("driver_name", objarr[7]==null?"":objarr[7]+"");//司机
					obj.put("license", objarr[8]==null?"":objarr[8]+"");//车牌
					obj.put("route_fee_name", objarr[9]==null?"":objarr[9]+"");//车次
					obj.put("plan_from_date", order.getPlanFromDate()+"");//计划发货时间
					obj.put("plan_arrive_date", order.getPlanArriveTime()+"");//计划到货时间
					String from_address = "";
					if(order.getFromContact()!=null){//发货地址   地址 联系人 联系电话
						from_address+=(order.getFromContact().getAddress()==null?"":
							order.getFromContact().getAddress())+"  "+
						(order.getFromContact().getLinkman()==null?"":
							order.getFromContact().getLinkman())+"  "+
						(order.getFromContact().getPhone()==null?"":
							order.getFromContact().getPhone())+"";
					}
					obj.put("from_address", from_address);//发货地址
					String to_address = "";
					if(order.getToContact()!=null){//到货地址
						to_address+=(order.getToContact().getAddress()==null?"":
							order.getToContact().getAddress())+"  "+
						(order.getToContact().getLinkman()==null?"":
							order.getToContact().getLinkman())+"  "+
						(order.getToContact().getPhone()==null?"":
							order.getToContact().getPhone())+"";
					}
					obj.put("to_address", to_address);//到货地址
					obj.put("thyq", order.getDescription1());//特殊要求
					obj.put("shyq", order.getDescription());//收货要求
					obj.put("businessType", "");
					jsonArray.add(obj);
				}
				type = "1";
				message=jsonArray.toString();
			}
		}
		//扫面运单号 获取运输单详细信息，
		else if("arriveScanCode".equals(methodType)){
			System.out.println("========运抵签收扫描详情=========="+new Date());
			//按运单号查出数据
			String hql = "from AppQueryView v where v.relatebill='"+relatebill.replace("'", "''")+"'" +
			    " and v.app_arrive_time is null and v.arrive_time is null and leave_time is not null";
			List<AppQueryView> vs= commonDao.findByQuery(hql);
			if(vs!=null&&vs.size()>0){
				// If several rows share the bill number, only the first returned row is used.
				AppQueryView v =vs.get(0);
				JSONObject obj=new JSONObject();
				obj.put("order_id", v.getId()+"");//发运单id
				Order order = commonDao.get(Order.class, v.getOrder_id());
				obj.put("relatebill", relatebill);//运单号
				obj.put("shortname", v.getShortname()==null?"":v.getShortname());//客户
				obj.put("status", v.getStatus());//状态
				obj.put("other_info", v.getOther_info());//件/重/体
				obj.put("driver_name", v.getDriver_name()==null?"":v.getDriver_name());//司机
				obj.put("license", v.getLicense()==null?"":v.getLicense()+"");//车牌
				obj.put("route_fee_name", v.getRoute_fee_name()==null?"":v.getRoute_fee_name()+"");//车次
				obj.put("plan_from_date", order.getPlanFromDate()+"");//计划发货时间
				obj.put("plan_arrive_date", order.getPlanArriveTime()+"");//计划到货时间
				String from_address = "";
				if(order.getFromContact()!=null){//发货地址   地址 联系人 联系电话
					from_address+=(order.getFromContact().getAddress()==null?"":
						order.getFromContact().getAddress())+"  "+
					(order.getFromContact().getLinkman()==null?"":
						order.getFromContact().getLinkman())+"  "+
					(order.getFromContact().getPhone()==null?"":
						order.getFromContact().getPhone())+"";
				}
				obj.put("from_address", from_address);//发货地址
				String to_address = "";
				if(order.getToContact()!=null){//到货地址
					to_address+=(order.getToContact().getAddress()==null?"":
						order.getToContact().getAddress())+"  "+
					(order.getToContact().getLinkman()==null?"":
						order.getToContact().getLinkman())+"  "+
					(order.getToContact().getPhone()==null?"":
						order.getToContact().getPhone())+"";
				}
				//物品
				obj.put("ts_tel", order.getCargoType()==null?"":order.getCargoType());
				obj.put("to_address", to_address);//到货地址
				obj.put("thyq", order.getDescription1());//特殊要求
				obj.put("shyq", order.getDescription());//收货要求
				obj.put("businessType", "");
				jsonArray.add(obj);
				type ="1";
				message=jsonArray.toString();
			}else{
				// Unlike the list branches, no match returns an explanatory message with type "0".
				type=  "0";
				message="运单号不存在或已运抵";
			}
		}
		//运抵确认
		else if("signConfirm".equals(methodType)){
			System.out.println("========运抵确认=========="+new Date());
			try{
				// Arrival confirmation first stamps the leg with app arrival name, time and
				// position, then chooses between whole-shipment arrival and arrival of this leg
				// alone.
				Legs l = commonDao.get(Legs.class, leg_id);
				List<Long> legsIds  = new ArrayList<Long>();
				legsIds.add(l.getId());
				l.setAppYdName(driver_name+"/"+phone);
				l.setAppYdTime(new Date());
				l.setAppArriveName(driver_name);
				l.setAppArrive(true);
				l.setAppArriveTime(new Date());
				l.setCurrentPosition(place);
				commonDao.store(l);
				Shipment s = commonDao.get(Shipment.class, l.getShipment().getId());
				//运输单只有一条运输段，则整票运抵确认
				List<Legs> ls = commonDao.findByQuery("from Legs l where l.shipment.id="+s.getId()+" and l.arriveTime is null");
				// Counts the shipment's legs whose arriveTime is still null; this leg is counted
				// when its arriveTime is null, since only app fields were set above. Exactly one
				// open leg confirms the whole shipment; zero or several take the per-leg path.
				if(ls.size()==1){
					//管理员登陆
					PlatFormHolder.setPlatForm((Organization) commonDao.load(Organization.class, new Long("1")));
					User user=(User) commonDao.load(User.class, new Long("1"));
					UserHolder.setUser(user);
					// The history entry after this call passes the caller's platId header as
					// platform, whereas the per-leg path passes the leg executer's id.
					orderManager.wholeArriveComfirm(s.getId(), new Date());
					opHis.saveOperationHis(s.getId(), s.getCode(),null,null,"App运抵确认","App运抵确认",
							OperationHisUtil.operationHisStatus(s.getStatus()), OperationHisUtil.operationHisStatus(s.getStatus())
							,s.getQuantity(),s.getWeight(),s.getVolume(),0D, s.getDescription(),"TMS",true,
							platId, userId,driver_name+"/"+phone);
				}else {//该运输单有多条运输段，则运输单明细运抵
					// The per-leg confirmation gets a one-element list holding this leg's id,
					// built before the leg was changed.
					shipmentManager.detailArriveConfirmSB(legsIds, new Date(), true, l.getExecuter().getId(), userId, driver_name+"/"+phone);
				}
				//新增运输轨迹
	            CollectionSite cs = EntityFactory.getEntity(CollectionSite.class);
	            // Unlike the departure point, the reporter name is the driver name alone and no
	            // position time is set.
	            cs.setPlace(place);
	            cs.setCreateName(driver_name);
	            cs.setCreateCode(phone);
	            cs.setOrder(l.getOrder());
	            cs.setLegs(l);
	            cs.setCreateDate(new Date());
	            commonDao.store(cs);
			}catch(Exception e){
				message = e.getLocalizedMessage();
			}
			if("".equals(message)){
				type = "1";
				message = "success";
			}else{
				message = "faild";
			}
		}
		//已到货查询 或签收列表
		//已签收查询
		else if("signed".equals(methodType)){
			System.out.println("========订单查询=========="+new Date());
			// Signed list takes neither platId nor a status; row position 0 holds the order id,
			// which is also used below to load the order, so it must be non-null even though the
			// JSON line allows null.
			List list = appManage.querySignedList(phone, isAdmin, number, vehicle_no,
					 driver_name, page, 10);
			if(list!=null&&list.size()>0){
				System.out.println("1----"+new Date());
				for(int i = 0; i<list.size(); i++){
					Object[] objarr = (Object[]) list.get(i);
					JSONObject obj=new JSONObject();
					obj.put("order_id", objarr[0]==null?"":objarr[0]+"");//运单id
					obj.put("relatebill", objarr[1]==null?"":objarr[1]+"");//运单号
					obj.put("cus_name", objarr[2]==null?"":objarr[2]);//客户
					obj.put("status", objarr[3]==null?"":objarr[3]+"");//状态
					obj.put("route_fee_name", objarr[4]==null?"":objarr[4]+"");//车次
					obj.put("from_address", objarr[5]==null?"":objarr[5]+"");//发货地址
					obj.put("to_address", objarr[6]==null?"":objarr[6]+"");//到货地址
					Order order = commonDao.get(Order.class, 
											new Long(objarr[0]+""));
					obj.put("plan_from_date", order.getPlanFromDate()+"");//计划发货时间
					// other_info starts with quantity followed directly by the first unit, then
					// weight and volume after slashes; quantity 5 with unit "box" gives text
					// beginning "5box/".
					obj.put("other_info",order.getQuantity()+
							(order.getUnitOne()==null?"":order.getUnitOne())+"/"+
							order.getWeight()+"/"+order.getVolume());//件数/重量/体积
					jsonArray.add(obj);
				}
				type = "1";
				message=jsonArray.toString();
			}
		}
		//查询订单详情
		else if("orderInfo".equals(methodType)){
			System.out.println("========查询订单详情=========="+new Date());
			//基本信息
			JSONObject obj=new JSONObject();
			// Single-order form: leg_id is read as the order id, and one object is returned inside
			// an array. Coded fields such as unit, supervise type and shipment method are sent
			// both as the raw code and as a display name from ConvertEnumName.
			obj.put("order_id", leg_id);//订单id
			Order order = commonDao.get(Order.class, new Long(leg_id));
			// The consignor, from location and to location must be set on the order, because their
			// getId calls are not guarded.
			Organization cus = commonDao.get(Organization.class,order.getConsignor().getId());
			obj.put("cusId",order.getConsignor().getId()+"");//客户ID
			obj.put("cusIdName",convertString(cus.getName()));//客户名称  
			obj.put("cusNo",convertString(order.getCustomerOrderNO()));//客户单号
			obj.put("orderDate",order.getOrderDate()==null?"":DateUtil.formatDateYMDToStr(order.getOrderDate()));//下单时间
			obj.put("qty",order.getQuantity()+"");//件数
			obj.put("unitOne",convertString(order.getUnitOne()));//单位
			obj.put("unitOneName",order.getUnitOne());//单位中文名称
			obj.put("weight",order.getWeight()+"");//重量
			obj.put("volume",order.getVolume()+"");//体积
			obj.put("unitQty",convertString(order.getUnitTwo()));//数量单位
			obj.put("predictFee",order.getPredictFee());//预期运费
			obj.put("itemName",convertString(order.getItemName()));//商品编号
			//发货信息
			obj.put("planFromDate",order.getPlanFromDate()==null?"":DateUtil.formatDateYMDToStr(order.getPlanFromDate()));
			obj.put("planFromTime",convertString(order.getPlanFromTime()));
			obj.put("planArriveDate",order.getPlanArriveTime()==null?"":
					DateUtil.formatDateYMDToStr(order.getPlanArriveTime()));
			obj.put("planArriveTime",DateUtil.getTimeHM(order.getPlanArriveTime()));
			obj.put("unit",convertString(order.getUnit()));
			obj.put("unitName",ConvertEnumName.getConvertName(order.getUnit()));
			obj.put("superviseType",convertString(order.getSuperviseType()));
			obj.put("superviseTypeName",ConvertEnumName.getConvertName(order.getSuperviseType()));
			obj.put("shipmentMethod",convertString(order.getShipmentMethod()));
			obj.put("shipmentMethodName",ConvertEnumName.getConvertName(order.getShipmentMethod()));
			//付款方式
			obj.put("jfPay",convertString(order.getDeliveryMode()));//寄方付款
			obj.put("fkPay",convertString(order.getPaymentMethod()));//付款方式
			obj.put("fkAmount",order.getCash());//代收款
			//发货地址
			TransLocation fl=commonDao.get(TransLocation.class, order.getFromLocation().getId());
			// When the location lookup returns null, the id and region fields become empty strings
			// while the name still comes from the order.
			obj.put("fromId",fl==null?"":fl.getId());
			obj.put("fromSsq",fl==null?"":fl.getSsq());//发货地址
			obj.put("fromName",convertString(order.getFromName()));//发货地址
			if(order.getFromContact()!=null){//发货地址   地址 联系人 联系电话
				obj.put("fromLinkman",convertString(order.getFromContact().getLinkman()));//发货人
				obj.put("fromPhone",convertString(order.getFromContact().getPhone()));//发货人电话
				obj.put("fromAddress",convertString(order.getFromContact().getAddress()));//发货人地址
			}else{
				obj.put("fromLinkman","");//发货人
				obj.put("fromPhone","");//发货人电话
				obj.put("fromAddress","");//发货人地址
			}
			obj.put("description1",convertString(order.getDescription1()));//特殊要求
			//到货地址
			TransLocation tl=commonDao.get(TransLocation.class, order.getToLocation().getId());
			obj.put("toId",tl==null?"":order.getToLocation().getId());
			obj.put("toSsq",tl==null?"":tl.getSsq());//到货地址
			obj.put("toName",convertString(order.getToName()));//到货地址
			if(order.getToContact()!=null){//到货地址   地址 联系人 联系电话
				obj.put("toLinkman",convertString(order.getToContact().getLinkman()));//发货人
				obj.put("toPhone",convertString(order.getToContact().getPhone()));//收货人电话
				obj.put("toAddress",convertString(order.getToContact().getAddress()));//收货人地址
			}else{
				obj.put("toLinkman","");//发货人
				obj.put("toPhone","");//收货人电话
				obj.put("toAddress","");//收货人地址
			}
			obj.put("description",convertString(order.getDescription()));//收货要求
			// convertBoolean(Boolean) unboxes, so each flag read here must be non-null or the
			// request fails with NullPointerException.
			obj.put("beStorage",convertBoolean(order.getIsShortBarge()));//代送
			obj.put("beReturn",convertBoolean(order.isBeReturn()));//回单
			obj.put("isShortBarge",convertBoolean(order.getIsShortBarge()));//自提
			obj.put("cusBill",convertBoolean(order.isCusBill()));//客户单据
			obj.put("guard",convertBoolean(order.isGuard()));//随车监装
			jsonArray.add(obj);
			type = "1";
			message=jsonArray.toString();
		}
		//订单 转加单 生效
		else if("availableTransOrderSB".equals(methodType)){			
			// Activation goes ahead only when the order status is exactly "AVAILABLE"; type is set
			// to "1" before the manager call and message stays empty on success, while any other
			// status returns type "0" with a status error text.
			Order order = commonDao.get(Order.class, new Long(leg_id));
			if(order.getStatus().equals("AVAILABLE")){
				type = "1";
				List<Long> ids = new ArrayList<Long>();
				ids.add(new Long(leg_id));
				// The history entry after this call uses the order's relateBill3 as its code and
				// the caller's platId and userId headers.
				orderManager.availableTransOrderSB(ids, true,driver_name);
				//新增app操作记录
				opHis.saveOperationHis(order.getId(), order.getRelateBill3(),null,null,"订单管理-订单维护","APP生效",OperationHisUtil.
						operationHisStatus(order.getStatus()),OperationHisUtil.
						operationHisStatus(order.getStatus()),order.getQuantity(),order.getWeight(),
						order.getVolume(),0d, order.getDescription(),"TMS",true,new Long(platId),
						new Long(userId),driver_name);
			}else{
				message = "状态不正确";
			}
		}
		//加单 的 取消生效
		else if("unAvailableOrderSB".equals(methodType)){			
			Order order = commonDao.get(Order.class, new Long(leg_id));
			// Cancelling requires status "TRANS_AVAILABLE"; the platform and user ids go to the
			// manager, and this branch writes no history entry itself.
			if(order.getStatus().equals("TRANS_AVAILABLE")){
				type = "1";
				List<Long> ids = new ArrayList<Long>();
				ids.add(new Long(leg_id));
				orderManager.unAvailableOrderSB(ids, true, new Long(platId), new Long(userId),driver_name);
			}else{
				message = "状态不正确";
			}
		}
		//已签收信息详情查询
		else if("signedInfo".equals(methodType)){
			System.out.println("========点击回单数据详情=========="+new Date());
			List list = appManage.querySignedInfo(leg_id);
			if(list!=null&&list.size()>0){
				for(int i = 0; i<list.size(); i++){
					Object[] objarr = (Object[]) list.get(i);
					JSONObject obj=new JSONObject();
					// Column 0 is parsed as the order id and must be non-null, even though the
					// JSON line below allows null.
					Order o = commonDao.get(Order.class, Long.parseLong(objarr[0]+""));
					obj.put("order_id", objarr[0]==null?"":objarr[0]+"");//订单id
					obj.put("route_fee_name", objarr[1]==null?"":objarr[1]+"");//车次
					obj.put("relatebill", objarr[2]==null?"":objarr[2]+"");//运单号
					obj.put("cus_name", objarr[3]==null?"":objarr[3]);//客户
					obj.put("status", objarr[4]==null?"":objarr[4]+"");//状态
					obj.put("other_info", objarr[5]==null?"":objarr[5]+"");//件/重/体
					obj.put("from_address", objarr[6]==null?"":objarr[6]+"");//发货地址
					obj.put("to_address", objarr[7]==null?"":objarr[7]+"");//到货地址
					obj.put("plan_from_date", objarr[8]==null?"":objarr[8]+"");//计划发货时间
					obj.put("sign_time", objarr[9]==null?"":objarr[9]+"");//到货时间
					//物品
					obj.put("ts_tel", o.getCargoType()==null?"":o.getCargoType());
					obj.put("thyq", objarr[10]==null?"":objarr[10]+"");//特殊要求
					obj.put("shyq", objarr[11]==null?"":objarr[11]+"");//收货要求
					String thInfo ="";//退货 理由
					String shInfo ="";//拒收 理由
					// Columns 12 and 13 hold the return and rejection reasons, where "/" means
					// none and becomes an empty string; both must be non-null because equals is
					// called on them.
					if(!objarr[12].equals("/")){
						thInfo = objarr[12]+"";
					}
					if(!objarr[13].equals("/")){
						shInfo = objarr[13]+"";
					}
					obj.put("thInfo", thInfo);//退货理由
					obj.put("shInfo", shInfo);//拒收理由
					jsonArray.add(obj);
				}
				type = "1";
				message=jsonArray.toString();
			}
		}
		//车辆 签到
		else if(methodType.equals("VehicleStore")){
			String vId = URLDecoder.decode(request.getHeader("vId")==null?"0":request.getHeader("vId"),"UTF-8");
			String signType = URLDecoder.decode(request.getHeader("signType")==null?"":request.getHeader("signType"),
					"UTF-8");
			// Vehicle sign-in: vId defaults to "0", and userId is used as the Driver id. signType
			// M1 makes the driver the master driver, M2 the escort; any other value changes
			// neither role but still records the sign-in.
			Vehicle v = commonDao.get(Vehicle.class, Long.parseLong(vId));
			//司机
			Driver d = commonDao.get(Driver.class, userId);
			String actionName = "APP签到";
			// Today's shipments are matched by formatting operatorDate with to_char in the
			// database, so the match depends on formatDateYMDToStr producing the same yyyy-mm-dd
			// text.
			String hql = "from Shipment s where s.vehicle.id="+vId+" and to_char(s.operatorDate,'yyyy-mm-dd')='"+
			DateUtil.formatDateYMDToStr(new Date())+"'";
			if(signType.equals("M1")){//设/取司机信息
				v.setMasterDriver(d);//设置司机信息
				actionName = "司机"+d.getName()+actionName;
				// The is-null clause is needed because a != comparison never matches shipments
				// that have no driver at all; driver identity, name and phone are then copied onto
				// each match.
				hql+=" and (s.driver.id!="+userId+" or s.driver.id is null)";
				List<Shipment> ss = commonDao.findByQuery(hql);
				for(Shipment s:ss){
					s.setDriver(d);
					s.setDriverIdentityCard(d.getIdCard());
					s.setDriverName(d.getName());
					s.setDriverPhone(d.getContact()==null?"":d.getContact().getPhone());
					commonDao.store(s);
				}
			}else if(signType.equals("M2")){//设/取押运信息
				v.setMinorDriver(d);//设置押运信息
				actionName = "押运员"+d.getName()+actionName;
				// Same as the master-driver case but for the second driver fields, with no
				// identity card copied.
				hql+=" and (s.secondDriver.id!="+userId+" or s.secondDriver.id is null)";
				List<Shipment> ss = commonDao.findByQuery(hql);
				for(Shipment s:ss){
					s.setSecondDriver(d);
					s.setSecondDriverName(d.getName());
					s.setSecondDriverPhone(d.getContact()==null?"":d.getContact().getPhone());
					commonDao.store(s);
				}
			}
			//可以签到多次（不同司机同一台车）
			v.setSignDate(new Date());
			commonDao.store(v);
			//保存司机签到记录
			DriverSign ds = EntityFactory.getEntity(DriverSign.class);
			ds.setDriver(d);
			ds.setVehicle(v);
			ds.setName(driver_name);
			ds.setPhone(phone);
			ds.setSignTime(new Date());
			ds.setSignType(signType);
			// The sign record keeps the name and phone from the headers, not from the Driver
			// entity; the history entry after it uses the driver's platform id, so the driver must
			// have a platform.
			commonDao.store(ds);
			//app签到操作记录
            opHis.saveOperationHis(d.getId(),d.getName(),null,v.getLicense(),"App签到确认",actionName,
            null,null,0D,0D,0D,0D,null, null,true,d.getPlatForm().getId(),userId,driver_name+"/"+phone);
			type = "1";
			message = "签到成功";
		}
		//点检查询
		else if (methodType.equals("checkVehicle")){
			Driver driver = commonDao.load(Driver.class,userId);
			// A null driver means the account is not a driver, and the reply carries that text
			// with type "0".
			if(driver==null){
				message = "该账号不是司机账号，不能点检";
			}else{
				// Finds vehicles where this driver is master or escort, newest sign date first;
				// the first one is taken as the vehicle the driver last signed in to.
				List<Vehicle> vs = commonDao.findByQuery("from Vehicle v where " +
						"(v.masterDriver.id="+driver.getId()+" or v.minorDriver.id="+driver.getId()+
				") order by v.signDate desc ");//取最近一次车辆信息
				if(vs.size()<=0){
					message = "该账号没有绑定车辆，不能点检";
				}else{
					Vehicle v = vs.get(0);
					//取司机信息
					String name1 ="";
					String name2 ="";
					if(v.getMasterDriver()!=null){
						Driver d = commonDao.get(Driver.class, v.getMasterDriver().getId());
						name1 = d.getName();
					}
					if(v.getMinorDriver()!=null){
						Driver d = commonDao.get(Driver.class, v.getMinorDriver().getId());
						name2 = d.getName();
					}
					//车辆信息
					JSONObject obj=new JSONObject();
					// The returned vId is what the storeCheckVehicle branch expects in its vId
					// header.
					obj.put("vId", v.getId()+"");//车辆记录id
					obj.put("license", v.getLicense());//车牌号
					obj.put("MName1", name1);
					obj.put("MName2", name2);
					jsonArray.add(obj);
					message=jsonArray.toString();
					type = "1";
				}
			}
		}
		//车辆点检
		else if(methodType.equals("storeCheckVehicle")){
			String vId = URLDecoder.decode(request.getHeader("vId")==null?"0":request.getHeader("vId"),"UTF-8");
			Driver driver = commonDao.load(Driver.class,userId);
			URLDecoder.decode(request.getHeader("checkDate")==null?"0":request.getHeader("checkDate"),
					"UTF-8");//实际点检日期
			String distance = URLDecoder.decode(request.getHeader("distance")==null?"0":request.getHeader("distance")
					,"UTF-8");//当前里程
			// Each of the eleven check headers defaults to "0"; convertBoolean(String) maps
			// exactly "0" to false and any other text, even an empty string, to true.
			String check1 = URLDecoder.decode(request.getHeader("check1")==null?"0":request.getHeader("check1"),
					"UTF-8");
			String check2 = URLDecoder.decode(request.getHeader("check2")==null?"0":request.getHeader("check2"),
					"UTF-8");
			String check3 = URLDecoder.decode(request.getHeader("check3")==null?"0":request.getHeader("check3"),
					"UTF-8");
			String check4 = URLDecoder.decode(request.getHeader("check4")==null?"0":request.getHeader("check4"),
					"UTF-8");
			String check5 = URLDecoder.decode(request.getHeader("check5")==null?"0":request.getHeader("check5"),
					"UTF-8");
			String check6 = URLDecoder.decode(request.getHeader("check6")==null?"0":request.getHeader("check6"),
					"UTF-8");
			String check7 = URLDecoder.decode(request.getHeader("check7")==null?"0":request.getHeader("check7"),
					"UTF-8");
			String check8 = URLDecoder.decode(request.getHeader("check8")==null?"0":request.getHeader("check8"),
					"UTF-8");
			String check9 = URLDecoder.decode(request.getHeader("check9")==null?"0":request.getHeader("check9"),
					"UTF-8");
			String check10 = URLDecoder.decode(request.getHeader("check10")==null?"0":request.getHeader("check10"),
					"UTF-8");
			String check11 = URLDecoder.decode(request.getHeader("check11")==null?"0":request.getHeader("check11"),
					"UTF-8");
			//车辆信息
			Vehicle v = commonDao.load(Vehicle.class,Long.valueOf(vId));
			if(v==null){
				message = "该车辆信息不存在，不能点检";
			}else{
				//司机点检记录
				Check c = EntityFactory.getEntity(Check.class);
				// The check date is the server's current time at the moment of saving.
				c.setCheckDate(new Date());
				// Drivers are copied from the vehicle's current assignment at check time, not from
				// the caller.
				c.setMasterDriver(v.getMasterDriver());
				c.setMinorDriver(v.getMinorDriver());
				c.setVehicle(v);
				//里程
				c.setDistance(Double.parseDouble(distance));
				c.setCheckSubject1(convertBoolean(check1));
				c.setCheckSubject2(convertBoolean(check2));
				c.setCheckSubject3(convertBoolean(check3));
				c.setCheckSubject4(convertBoolean(check4));
				c.setCheckSubject5(convertBoolean(check5));
				c.setCheckSubject6(convertBoolean(check6));
				c.setCheckSubject7(convertBoolean(check7));
				c.setCheckSubject8(convertBoolean(check8));
				c.setCheckSubject9(convertBoolean(check9));
				c.setCheckSubject10(convertBoolean(check10));
				c.setCheckSubject11(convertBoolean(check11));
				// The operator name is set only when the caller is a driver; the check is saved
				// either way.
				if(driver!=null){
					c.setOperator(driver.getName());
				}
				c.setOperatorDate(new Date());
				commonDao.store(c);
				type = "1";
				message = "点检成功";
			}
		}
		//点击照片详情
		else if("viewImage".equals(methodType)){
			System.out.println("========照片详情=========="+new Date());
			System.out.println("leg_id==="+leg_id);
			// Image rows are requested for the id with the "ORDER" kind; position 2 must be
			// non-null since toString is called on it.
			List list = appManage.signFileInfo(leg_id,"ORDER");
			System.out.println("end==="+leg_id);
			if(list!=null&&list.size()>0){
				for(int i = 0; i<list.size(); i++){
					Object[] objarr = (Object[]) list.get(i);
					JSONObject obj=new JSONObject();
					String url = objarr[2].toString();
					obj.put("imageId", objarr[0]+"");//文件ID
					obj.put("iamge_name",objarr[1]+"");//签收人姓名
					if(!"".equals(url)){
						// The URL is the text between the first two double quotes; for example
						// src="/f/1.jpg" splits into src= and /f/1.jpg, and index 1 is kept. A
						// non-empty value with no double quote would throw
						// ArrayIndexOutOfBoundsException.
						url = url.split("\"")[1];
					}
					obj.put("url", url);//文件地址
					jsonArray.add(obj);
				}
				type = "1";
				message=jsonArray.toString();
			}
			System.out.println("message==="+message);
		}
		//订单跟踪信息查询
		else if("collectionSite".equals(methodType)){
			System.out.println("========跟踪查询=========="+new Date());
			// Tracking points are paged 50 at a time; each row gives place, time and operator, and
			// actionName is always sent empty.
			List list = appManage.orderTracking(leg_id,page,50);
			if(list!=null&&list.size()>0){
				for(int i = 0; i<list.size(); i++){
					Object[] objarr = (Object[]) list.get(i);
					JSONObject obj=new JSONObject();
					obj.put("actionName", "");//操作动作
					obj.put("place", objarr[0]==null?"":objarr[0].toString());//地址
					obj.put("createDate",objarr[1]==null?"":objarr[1].toString());//时间
					obj.put("createName",  objarr[2]==null?"":objarr[2].toString());//操作人
					jsonArray.add(obj);
				}
				type = "1";
				message=jsonArray.toString();
			}
		}
		//put 参数
		resultJson.put("type", type);//0:错误
		resultJson.put("message", message);	
		//数据返回
		System.out.println((new Date())+"result========="+resultJson.toString());
		PrintWriter out = null;
		try {
			// Content type and encoding are set before getWriter, as the servlet API only applies
			// the character encoding when it is set before the writer is obtained.
			response.setContentType("application/json");
			response.setCharacterEncoding("UTF-8");
			out = response.getWriter();
			out.print(resultJson.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			out.close();
		}
	}
	//Boolean 装换为string
	private String convertBoolean(Boolean temp){
		// Maps true to "1" and false to "0"; a null Boolean throws NullPointerException on
		// unboxing, so callers must pass non-null flags.
		if(temp){
			return "1";
		}
		return "0";
		
	}
	
	//String 装换为boolean
	private Boolean convertBoolean(String temp){
		// Only the exact text "0" gives false; every caller passes a header value already
		// defaulted to "0", so temp is non-null here.
		if(temp.equals("0")){
			return false;
		}
		return true;
		
	}
	//String 装换空值
	private String convertString(String temp){
		// Turns null into an empty string so the JSON carries "" instead of a missing or null
		// value.
		if(temp==null){
			return "";
		}
		return temp;
	}
	//String 装换空值
	private Long convertLong(String temp){
		// Missing or empty text becomes 0, otherwise the text is parsed as is, so "12" gives 12
		// and non-numeric text throws NumberFormatException.
		if(temp==null||temp.equals("")){
			return new Long("0");
		}
		return Long.parseLong(temp);
	}
}
