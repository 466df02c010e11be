package com.dev.energy.server.action;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.server.rpc.RPCRequest;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

/**
 * Base of the GWT remote services of the client. At start the servlet gets the Spring context and
 * is given the beans its properties name; during a call, request is the HTTP request served (the
 * servlet serves one call at a time).
 */
public abstract class AbstractAction extends RemoteServiceServlet {

	private static final long serialVersionUID = 1L;

	protected final Log logger = LogFactory.getLog(getClass());

	protected ApplicationContext ac;

	protected HttpServletRequest request;

	public void init() throws ServletException {
		ApplicationContext context = WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext());
		ac = context;
		AutowireCapableBeanFactory factory = context.getAutowireCapableBeanFactory();
		// Beans are matched to properties by name, with no dependency check: a property with no
		// bean of its name stays null.
		factory.autowireBeanProperties(this, AutowireCapableBeanFactory.AUTOWIRE_BY_NAME, false);
		// Runs Spring's init callbacks and post-processors on the servlet, with the servlet name
		// as the bean name.
		factory.initializeBean(this, getServletName());
	}

	protected void onAfterRequestDeserialized(RPCRequest rpcRequest) {
		// request is set once the call is read. Because processCall is synchronized, no other call
		// replaces it during this one.
		request = getThreadLocalRequest();
	}

	/** One call at a time, as request is the servlet's own field. */
	public synchronized String processCall(String payload) throws SerializationException {
		return super.processCall(payload);
	}
}
