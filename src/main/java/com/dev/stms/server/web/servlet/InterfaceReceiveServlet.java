/*
 * init stores the web application context; each POST fetches the interfaceLogManager bean, hands
 * it the indata parameter and writes the returned text back as UTF-8 XML.
 */
package com.dev.stms.server.web.servlet;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.dev.stms.server.service.interfaceLog.InterfaceLogManager;

/**
 * Where the warehouse system's messages come in: the XML posted in "indata" goes to
 * InterfaceLogManager.receive, and its result XML is the answer.
 */
public class InterfaceReceiveServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	/**
	 * Static, so it is shared by every instance and overwritten by each init; doPost relies on
	 * init having run first.
	 */
	protected static ApplicationContext ac;

	public void init(ServletConfig sc) throws ServletException {
		super.init(sc);
		ac = WebApplicationContextUtils.getRequiredWebApplicationContext(sc.getServletContext());
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// Must come before getParameter, because the request body is decoded with the encoding in
		// force at the first parameter read; set later, it has no effect on indata.
		request.setCharacterEncoding("UTF-8");
		InterfaceLogManager interfaceLogManager = (InterfaceLogManager) ac.getBean("interfaceLogManager");
		String result = interfaceLogManager.receive(request.getParameter("indata"));
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().print(result);
	}
}
