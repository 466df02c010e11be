/*
 * Records a reported place against the open legs of matching shipments. doPost URL-decodes the
 * place, createName and phone headers and finds shipments that have not arrived, are not
 * cancelled, were updated in the last seven days and whose driver phone contains the given phone.
 * For each open leg of those shipments it stores a CollectionSite and sets the leg's current
 * position. The outcome goes back as JSON with message and type fields.
 */
package com.dev.stms.server.web.servlet;

import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.model.EntityFactory;
import com.dev.stms.server.model.order.CollectionSite;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;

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

import net.sf.json.JSONObject;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Servlet implementation class CollectionSiteServlet
 */
public class CollectionSiteServlet extends HttpServlet {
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
		
		request.setCharacterEncoding("utf-8");
		System.out.println("==========采集地点========"+new Date());
		// The headers are decoded outside the try block, so a missing header makes
		// URLDecoder.decode throw and doPost ends without writing the JSON reply.
		String place = URLDecoder.decode(request.getHeader("place"), "UTF-8");
		String createName = URLDecoder.decode(request.getHeader("createName"), "UTF-8");
		String phone = URLDecoder.decode(request.getHeader("phone"), "UTF-8");
		
		// These defaults reach the client when place is empty or the lookup throws.
		String message = "faile";
		String type = "0";
		
		JSONObject resultJson = new JSONObject();
		
		try {
			if(place!=null&&!"".equals(place)){ //采集地点非空
				// Single quotes in phone are doubled so the value stays inside the HQL string
				// literal; sysdate-7 limits the search to shipments updated within seven days.
				List<Shipment> ss= commonDao.findByQuery("from Shipment s where s.arriveTime is null and s.status!='CANCEL' and s.driverPhone like '%"+phone.replace("'", "''")+"%' and s.updateInfo.updateTime>=sysdate-7");
				if(ss.size()>0){
					for(Shipment s:ss){
						// Only legs with neither arriveTime nor appArriveTime are updated.
						List<Legs> ls = commonDao.findByQuery("from Legs l where l.shipment.id="+s.getId()+" and l.arriveTime is null and l.appArriveTime is null");
						System.out.println(s.getCode()+"==="+ls.size());
						for(Legs l:ls){
							Order o = (Order)commonDao.get(Order.class, l.getOrder().getId());
							// Legs whose order is not found are skipped and get no CollectionSite.
							if(o!=null){
								CollectionSite cs = (CollectionSite)EntityFactory.getEntity(CollectionSite.class);
								cs.setPlace(place);
								cs.setCreateName(createName);
								cs.setCreateCode(phone);
								cs.setOrder(o);
								cs.setLegs(l);
								cs.setPositionTime(new Date());
								cs.setCreateDate(new Date());
								cs.setActionName("自动采集");
								commonDao.store(cs);
								
								l.setCurrentPosition(place);
								l.setPositionTime(new Date());
								commonDao.store(l);
							}
						}
						s.setCurrentPosition(place);
					}
					// Success is reported once any shipment matched, even if none of its legs were
					// open.
					message = "sucess";
				}else{
					message = "无数据";
				}
				// type becomes 1 for both the success and the no-data outcome; only an empty place
				// or an exception leaves it at 0.
				type = "1";
			}
			
		} catch (Exception e1) {
			e1.printStackTrace(); 
		}
		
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
