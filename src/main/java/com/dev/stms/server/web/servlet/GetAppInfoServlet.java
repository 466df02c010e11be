/*
 * Answers lookup queries from the ordering app. doPost reads the query kind from the method_type
 * header, a search text from p1 and a page number from pageStr. It runs the matching lookup
 * (customers, packaging units, measure units, route fees, supervision types, shipment methods,
 * delivery and payment methods, origin and destination locations, vehicles) and turns each row
 * into a JSON object in one array. Paged lookups go through the appManager bean with 20 rows a
 * page, and the rest query commonDao directly. In the JSON reply, message holds the array as a
 * string and type is 1 when rows were found.
 */
package com.dev.stms.server.web.servlet;

import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.model.enumerate.Enumerate;
import com.dev.stms.server.model.base.basis.CommonCode;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.route.TransLocation;
import com.dev.stms.server.service.vehicle.AppManager;
import com.dev.stms.server.utils.ConvertEnumName;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Date;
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

/**
 * Servlet implementation class GetAppInfoServlet
 */
public class GetAppInfoServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	protected static ApplicationContext ac;

	@Override
	public void init(ServletConfig sc) throws ServletException {
		super.init(sc);
		ac = WebApplicationContextUtils
				.getRequiredWebApplicationContext(sc.getServletContext());
	}

	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		CommonDao commonDao = (CommonDao) ac.getBean("commonDao");
		
		System.out.println("==========APP下单查询========"+new Date());
		// method_type is required: a missing header makes URLDecoder.decode throw before the try
		// block, so no reply is written. p1 and pageStr default to an empty string and 0.
		String objectInfo = URLDecoder.decode(request.getHeader("method_type"), "UTF-8");
		String p1 = URLDecoder.decode(request.getHeader("p1")==null?"":request.getHeader("p1"), "UTF-8");
		String pageStr = URLDecoder.decode(request.getHeader("pageStr") == null ? "0" : request.getHeader("pageStr"), "UTF-8");
		AppManager appManage = (AppManager) ac.getBean("appManager");

		int page = 0;
		if (pageStr != null && !pageStr.equals(""))
			page = Integer.parseInt(pageStr);
		String message = "faile";
		String type = "0";
		
		JSONObject resultJson = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			// An empty method_type returns at once, skipping the JSON write below, so the response
			// has no body.
			if(objectInfo.equals("")){
				return;
			}else if(objectInfo.equals("cus")){
				//查询客户资料
				List<Organization> cuss =appManage.queryCusInfo(p1, page, 20);
				// Each customer carries its carry-address location, loaded through commonDao, as
				// the from* fields.
				if(cuss.size()>0){
					for(Organization cus:cuss){
						JSONObject obj =new JSONObject();
						obj.put("cusId", cus.getId());
						obj.put("cusName", cus.getName());
						if(cus.getCarryAddress()!=null){
							TransLocation t = (TransLocation)commonDao.get(TransLocation.class, cus.getCarryAddress().getId());
							obj.put("fromId", t.getId());
							obj.put("fromName", t.getName());
							obj.put("fromSsq", t.getSsq());
							if(t.getContact()!=null){
								obj.put("fromLinkman", t.getContact().getLinkman());
								obj.put("fromPhone", t.getContact().getPhone());
								obj.put("fromAddress", t.getContact().getAddress());
							}else{
								obj.put("fromLinkman", null);
								obj.put("fromPhone", null);
								obj.put("fromAddress", null);
							}
							obj.put("description1", t.getDescription());
						}else{
							// Without a carry address the object uses the key fromLocationId
							// instead of fromId and has no fromSsq.
							obj.put("fromLocationId", null);
							obj.put("fromName", null);
							obj.put("fromLinkman", null);
							obj.put("fromPhone", null);
							obj.put("fromAddress", null);
							obj.put("description1", null);
						}
						jsonArray.add(obj);
					}
					message = "sucess";
					type ="1";
				}
			  //查询货物包装单位///
			}else if(objectInfo.equals("unitOne")){
				// Only enabled common codes of the packaging-unit type are listed, and unitOne and
				// name both get the code's name.
				List<CommonCode> ccs =commonDao.findByQuery("from CommonCode c where c.disabled=0 and c.codeType='包装单位' ");
				if(ccs.size()>0){
					for(CommonCode cc:ccs){
						JSONObject obj =new JSONObject();
						obj.put("unitOne", cc.getName());
						obj.put("name", cc.getName());
						jsonArray.add(obj);
					}
					message = "sucess";
					type ="1";
				}
				
			  //查询货物单位///
			}else if(objectInfo.equals("unit")){
				
				// In HQL "and" binds tighter than "or", so this reads (MeasureUnit type and value
				// in the list) or id=1: the enumerate with id 1 is included whatever its type.
				List<Enumerate> es =commonDao.findByQuery("from Enumerate e where e.enumType = 'MeasureUnit' and  e.enumValue in ('VEHICLETYPE','WEIGHT','TICKET','VOLUME','TON_CUBIC')  or e.id=1 order by e.id asc");
				if(es.size()>0){
					for(Enumerate e:es){
						JSONObject obj =new JSONObject();
						obj.put("unit", e.getEnumValue());
						// name is the display text that ConvertEnumName gives for the stored enum
						// value.
						obj.put("name", ConvertEnumName.getConvertName(e.getEnumValue()));
						jsonArray.add(obj);
					}
					message="sucess";
					type = "1";
				}
		    }else if(objectInfo.equals("routeFee")){
				//查询线路费用
				List<RouteFee> fls =appManage.queryRouteFeeInfo(p1, page, 20);
				if(fls.size()>0){
					for(RouteFee fl:fls){
						JSONObject obj =new JSONObject();
						// Route fees supply only their id and name.
						obj.put("routeId", fl.getId());
						obj.put("routeName", fl.getName());
						jsonArray.add(obj);
					}
					message = "sucess";
					type ="1";
				}
		    }else if(objectInfo.equals("superviseType")){
				//查询监管类型///
				
				List<Enumerate> es =commonDao.findByQuery("from Enumerate e where e.enumType = 'SuperviseType'  order by e.id asc");
				if(es.size()>0){
					for(Enumerate e:es){
						JSONObject obj =new JSONObject();
						// The superviseType and shipmentMethod branches both send the raw enum
						// value plus its converted display name.
						obj.put("superviseType", e.getEnumValue());
						obj.put("name", ConvertEnumName.getConvertName(e.getEnumValue()));
						jsonArray.add(obj);
					}
					message="sucess";
					type = "1";
				}
		    }else if(objectInfo.equals("shipmentMethod")){
				//查询运输方式///
				
				List<Enumerate> es =commonDao.findByQuery("from Enumerate e where e.enumType = 'ShipmentMethod' order by e.id asc");
				if(es.size()>0){
					for(Enumerate e:es){
						JSONObject obj =new JSONObject();
						obj.put("shipmentMethod", e.getEnumValue());
						obj.put("name", ConvertEnumName.getConvertName(e.getEnumValue()));
						jsonArray.add(obj);
					}
					message="sucess";
					type = "1";
				}
		    }else if(objectInfo.equals("jfPay")){
				//查询交付方式///
				
				List<CommonCode> jfs =commonDao.findByQuery("from CommonCode c where c.disabled=0 and c.codeType='交付方式' ");
				if(jfs.size()>0){
					for(CommonCode cc:jfs){
						JSONObject obj =new JSONObject();
						// Delivery and payment methods send only the code name, under jfPay or
						// fkPay.
						obj.put("jfPay", cc.getName());
						jsonArray.add(obj);
					}
					message="sucess";
					type = "1";
				}
		   
			  //查询付款方式///
		   
			}else  if(objectInfo.equals("fkPay")){
				List<CommonCode> fks =commonDao.findByQuery("from CommonCode c where c.disabled=0 and c.codeType='付款方式' ");
				if(fks.size()>0){
					for(CommonCode cc:fks){
						JSONObject obj =new JSONObject();
						obj.put("fkPay",cc.getName());
						jsonArray.add(obj);
					}
					message="sucess";
					type = "1";
				}
				
		  //查询起运地
			}else  if(objectInfo.equals("fromLotaion")){
			// Origin and destination both come from queryLocationInfo filtered by p1; they differ
			// only in key prefix (from/to) and in the description key, description1 versus
			// description.
			List<TransLocation> fls =appManage.queryLocationInfo(p1, page, 20);
			if(fls.size()>0){
				for(TransLocation fl:fls){
					JSONObject obj =new JSONObject();
					obj.put("fromId", fl.getId());
					obj.put("fromSsq", fl.getSsq());
					obj.put("fromName", fl.getName());
					if(fl.getContact()!=null){
						obj.put("fromLinkman", fl.getContact().getLinkman());
						obj.put("fromPhone", fl.getContact().getPhone());
						obj.put("fromAddress", fl.getContact().getAddress());
					}else{
						obj.put("fromLinkman", null);
						obj.put("fromPhone", null);
						obj.put("fromAddress", null);
					}
					obj.put("description1", fl.getDescription());
					jsonArray.add(obj);
				}
				message = "sucess";
				type ="1";
			}
			
			//查询目的地
		}else if(objectInfo.equals("toLotaion")){
			List<TransLocation> tls =appManage.queryLocationInfo(p1, page, 20);
			if(tls.size()>0){
				for(TransLocation fl:tls){
					JSONObject obj =new JSONObject();
					obj.put("toId", fl.getId());
					obj.put("toName", fl.getName());
					obj.put("toSsq", fl.getSsq());
					if(fl.getContact()!=null){
						obj.put("toLinkman", fl.getContact().getLinkman());
						obj.put("toPhone", fl.getContact().getPhone());
						obj.put("toAddress", fl.getContact().getAddress());
					}else{
						obj.put("toLinkman", null);
						obj.put("toPhone", null);
						obj.put("toAddress", null);
					}
					obj.put("description", fl.getDescription());
					jsonArray.add(obj);
				}
				message = "sucess";
				type ="1";
			}
			
						
	      //车辆签到//
		}else if(objectInfo.equals("signVehicle")){
			List list =appManage.queryVehicle(p1,"",page,20);
			if(list!=null&&list.size()>0){
				for(int i=0;i<list.size();i++){
					// Each vehicle row is an Object[] in the column order queryVehicle returns: 0
					// id, 1 vehicle type, 2 license, then MName1, MTel1, MName2 and MTel2 at 3 to
					// 6; null columns become empty strings.
					Object[] objarr =(Object[]) list.get(i);
					JSONObject obj =new JSONObject();
					obj.put("vId",objarr[0]==null?"":objarr[0]+"");
					obj.put("license",objarr[2]==null?"":objarr[2]+"");
					obj.put("vType",objarr[1]==null?"":objarr[1]+"");
					obj.put("MName1",objarr[3]==null?"":objarr[3]+"");
					obj.put("MTel1",objarr[4]==null?"":objarr[4]+"");
					obj.put("MName2",objarr[5]==null?"":objarr[5]+"");
					obj.put("MTel2",objarr[6]==null?"":objarr[6]+"");
					jsonArray.add(obj);
				}
			    message="sucess";
			    type = "1";
			}
			
		   }
			// message is replaced by the array text on every normal path, so an unknown
			// method_type or a lookup with no rows sends message [] with type 0, and faile
			// survives only when an exception is thrown.
			message = jsonArray.toString();
			resultJson.put("type", type);
			resultJson.put("message", message);
			
			System.out.println("result========="+resultJson.toString());
		} catch (Exception e1) {
			e1.printStackTrace(); 
		}
		
		// Putting both fields again makes the reply carry the defaults when the try block failed
		// before its own puts.
		resultJson.put("message", message);
		resultJson.put("type", type);
		PrintWriter out =null ;
		try {
			System.out.println("========="+resultJson.toString());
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
}
