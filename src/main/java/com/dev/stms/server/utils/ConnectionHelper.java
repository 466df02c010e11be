package com.dev.stms.server.utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.InitializingBean;
import org.xml.sax.SAXException;

/**
 * HTTP通讯的helper类，OMS-TMS通过WebMethods进行通信，底层默认使用HTTP协议（可通过protocol设置）
 * OMS-TMS的发送和接收都可以通过sendMessage进行，本类还实现了Host的可达性检测
 */
public class ConnectionHelper implements InitializingBean {

	protected final Log logger = LogFactory.getLog(getClass());

	/** protocol */
	private static String DEFAULT_TRANSPORT_PROTOCOL = "http";

	/** post method param key */
	private static String INPUT_PARAM_KEY = "indata";

	/** default access url */
	private static String DEFAULT_ACCESS_URI = "/service/mk.edi.service";

	/** c&s encoding charactor set */
	private static String DEFAULT_CHARACTOR_SET = "utf-8";

	/** invocation protocol */
	protected String protocol = DEFAULT_TRANSPORT_PROTOCOL;

	/**
	 * Joined directly with uri to form the request path, for example "/adapter" followed by
	 * "/service/mk.edi.service".
	 */
	protected String contextName = "/adapter";

	protected String host = "localhost";

	protected String charset = DEFAULT_CHARACTOR_SET;

	protected int port = 8080;

	protected String uri = DEFAULT_ACCESS_URI;

	/**
	 * Count of extra attempts after the first POST; 2 allows up to three POSTs per message.
	 */
	protected int numOfReTry = 2;

	/**
	 * Zero means unset; afterPropertiesSet then uses 3000 ms, as it does for soTimeout.
	 */
	protected int connectionTimeout = 0;

	protected int soTimeout = 0;

	private HttpClient httpclient;

	private HttpConnectionManager connectionManager;

	/**
	 * Lets sendMessage skip the GET probe after a successful check, until a send runs out of
	 * retries.
	 */
	protected boolean isAlive = false;

	protected int maxConnectionPerHost = 10;

	protected int maxConnectionOverrall = 20;

	public int getMaxConnectionOverrall() {
		return maxConnectionOverrall;
	}

	public void setMaxConnectionOverrall(int maxConnectionOverrall) {
		this.maxConnectionOverrall = maxConnectionOverrall;
	}

	public int getMaxConnectionPerHost() {
		return maxConnectionPerHost;
	}

	public void setMaxConnectionPerHost(int maxConnectionPerHost) {
		this.maxConnectionPerHost = maxConnectionPerHost;
	}

	public boolean isAlive() {
		return isAlive;
	}

	/**
	 * Throws ServerUnreachableException only when isAlive is false and a fresh probe also fails; a
	 * successful probe sets isAlive, so later calls go straight to the POST.
	 */
	public String sendMessage(String xml) {

		if (!isAlive && !isHostReachable()) {
			throw new ServerUnreachableException((new java.util.Date()) + ":Fail to connect to host[" + protocol + "://"
					+ host + ":" + port + contextName + uri + "]," + "thus no data will"
					+ " be exchanged between OMS-TMS module and WebMethods module");
		}

		return sendMessage(xml, 0);
	}

	protected String sendMessage(String xml, int times) {
		// With numOfReTry 2, attempts 0, 1 and 2 are allowed and times 3 throws; an I/O failure
		// calls it again with the next count.
		if (times > numOfReTry) {
			// 重试次数超过限制，标记为不可用，抛出异常
			isAlive = false;
			throw new RetryFailureException("fail to send message after retrying for " + numOfReTry + " times, "
					+ "host[" + protocol + "://" + host + ":" + port + "]" + " maybe down!");
		}

		// The request charset is fixed at UTF-8 by overriding getRequestCharSet; the charset field
		// is not read here.
		PostMethod post = new PostMethod(contextName + uri) {
			public String getRequestCharSet() {
				return "UTF-8";
			}
		};
		post.addParameter(new NameValuePair(INPUT_PARAM_KEY, xml));
		try {
			// Only status 200 is parsed. Any other status returns the raw response body without a
			// retry, because only an IOException leads to another attempt.
			int result = httpclient.executeMethod(post);

			if (result == 200)
				return digestResponse(post.getResponseBodyAsString());
			else
				return post.getResponseBodyAsString();

		} catch (IOException e) {
			if (logger.isDebugEnabled())
				e.printStackTrace();

			// An I/O failure retries with the next count; once retries run out isAlive is cleared.
			post.releaseConnection();
			return sendMessage(xml, times + 1);
		} finally {
			post.releaseConnection();
		}
	}

	/**
	 * 解析返回的XML文本，提取出异常以及消息体
	 * 
	 * @param xml
	 * @return
	 */
	protected String digestResponse(String xml) {
		// External entities and external DTD loading are turned off before parsing, so the parser
		// does not fetch outside resources named in the reply.
		try {

			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document xmlDoc = reader.read(new StringReader(xml));
			Element root = xmlDoc.getRootElement();

			String sender = root.elementTextTrim("MSGCODE");
			String content = root.elementTextTrim("MSGCONTENT");

			// MSGCODE "1" yields "1"; any other code, including a missing element, yields the
			// MSGCONTENT text. For example, code "0" with content "bad order" returns "bad order".
			if (!"1".equals(sender)) {
				return content;
			} else
				return "1";

		} catch (DocumentException | SAXException e) {
			if (logger.isDebugEnabled())
				e.printStackTrace();

			// Parse and parser-setup errors are not thrown; the caller gets the exception message
			// as the result string.
			return e.getMessage();
		}
	}

	/**
	 * check if webmethods alive
	 */
	public boolean isHostReachable() {
		// Sends a GET to the same path; any 2xx status counts as reachable, and any exception
		// counts as unreachable. The outcome overwrites isAlive in both cases.
		boolean results = false;

		GetMethod get = new GetMethod(contextName + uri);
		try {
			int result = httpclient.executeMethod(get);
			results = (result < 300 && result >= 200) ? true : false;
		} catch (HttpException e) {
			if (logger.isDebugEnabled())
				e.printStackTrace();
		} catch (IOException e) {
			if (logger.isDebugEnabled())
				e.printStackTrace();
		} finally {
			get.releaseConnection();
		}

		if (results) {
			// success
			logger.info("[info]success to connect to host[" + protocol + "://" + host + ":" + port + contextName + uri
					+ "]," + "");
		} else {
			outputWarnMessage();
		}

		isAlive = results;
		return results;
	}

	/**
	 * initialize all private member from spring bean definition
	 */
	public void afterPropertiesSet() throws Exception {

		// httpclient is rebuilt here on the injected connectionManager, so a client set earlier
		// through setHttpclient is replaced.
		httpclient = new HttpClient(connectionManager);
		HostConfiguration config = new HostConfiguration();
		httpclient.setHostConfiguration(config);
		httpclient.getHostConfiguration().setHost(host, port, protocol);

		// 未配置时默认3000毫秒
		int ct = (connectionTimeout == 0) ? 3000 : connectionTimeout;

		int sot = (soTimeout == 0) ? 3000 : soTimeout;

		httpclient.getHostConfiguration().getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, ct);

		httpclient.getHostConfiguration().getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, sot);

		HttpConnectionManagerParams params = new HttpConnectionManagerParams();

		Map map = new HashMap();
		// The per-host limit is keyed by this client's host configuration, so it applies only to
		// the configured host; maxConnectionOverrall caps the total.
		map.put(httpclient.getHostConfiguration(), maxConnectionPerHost);

		// set the maximum connections per host
		params.setParameter(HttpConnectionManagerParams.MAX_HOST_CONNECTIONS, map);
		// set the maximum total connections
		params.setParameter(HttpConnectionManagerParams.MAX_TOTAL_CONNECTIONS, maxConnectionOverrall);

		connectionManager.setParams(params);
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public HttpConnectionManager getConnectionManager() {
		return connectionManager;
	}

	public void setConnectionManager(HttpConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public HttpClient getHttpclient() {
		return httpclient;
	}

	public void setHttpclient(HttpClient httpclient) {
		this.httpclient = httpclient;
	}

	public int getNumOfReTry() {
		return numOfReTry;
	}

	public void setNumOfReTry(int numOfReTry) {
		this.numOfReTry = numOfReTry;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public int getSoTimeout() {
		return soTimeout;
	}

	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getContextName() {
		return contextName;
	}

	/**
	 * A null context name becomes an empty string, so request paths then consist of uri alone.
	 */
	public void setContextName(String contextName) {
		if (contextName != null)
			this.contextName = contextName;
		else
			this.contextName = "";
	}

	/**
	 * Logs at error level even though its name says warn; isHostReachable calls it on every failed
	 * probe.
	 */
	public void outputWarnMessage() {
		logger.error((new java.util.Date()) + ":Fail to connect to host[" + protocol + "://" + host + ":" + port
				+ contextName + uri + "]," + "thus no data will" + " be exchanged between OMS-TMS module and WebMethods module");
	}

}
