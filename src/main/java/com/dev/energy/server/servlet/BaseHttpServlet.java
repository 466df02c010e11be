/*
 * Base for servlets that need Spring beans. init fetches the web application context once and
 * keeps it in ac for later requests, and subclasses put their handling in process instead of
 * overriding doGet or doPost.
 */
package com.dev.energy.server.servlet;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * A servlet with the program's Spring context; GET and POST both go to process().
 */
public abstract class BaseHttpServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected ApplicationContext ac;

	public void init(ServletConfig config) throws ServletException {
		// super.init stores the config, and getServletContext and getServletConfig depend on it,
		// so it must run before the context lookup.
		super.init(config);
		// Fails at init with an IllegalStateException when no root web application context was
		// started.
		ac = WebApplicationContextUtils.getRequiredWebApplicationContext(config.getServletContext());
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		process(req, res);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		process(req, res);
	}

	public abstract void process(HttpServletRequest req, HttpServletResponse res) throws ServletException,
			IOException;
}
