/*
 * Stand-in for the interface server (the integration middleware between this program and the
 * warehouse system), which ConnectionHelper reaches at the settings adapter.host, adapter.port and
 * adapter.context. The server and the warehouse system behind it are not rebuilt: this servlet
 * answers a GET as alive, keeps every message posted in "indata" as a log line, and answers in
 * the form ConnectionHelper reads: MSGCODE 1 for a well-formed message, 0 with the reason for one
 * that is not. The start command maps it through stubs/adapter/override-web.xml.
 */
package adapter;

import java.io.IOException;
import java.io.StringReader;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.dom4j.io.SAXReader;

public class InterfaceServerServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.getWriter().print("alive");
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		request.setCharacterEncoding("UTF-8");
		String xml = request.getParameter("indata");
		System.out.println("==========interface server stand-in received========\n" + xml);
		String code = "1", content = "received";
		try {
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			reader.read(new StringReader(xml == null ? "" : xml));
		} catch (Exception e) {
			code = "0";
			content = "not well-formed: " + e.getMessage();
		}
		response.setContentType("text/xml;charset=UTF-8");
		response.getWriter().print("<?xml version=\"1.0\" encoding=\"UTF-8\"?><XML><MSGCODE>" + code
				+ "</MSGCODE><MSGCONTENT>" + StringEscapeUtils.escapeXml(content) + "</MSGCONTENT></XML>");
	}
}
