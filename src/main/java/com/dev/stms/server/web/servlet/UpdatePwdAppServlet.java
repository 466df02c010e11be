/*
 * Changes the password of a driver or a user, taking the id, user type, old password and new
 * password from URL-encoded request headers. Driver passwords are compared and stored as given.
 * User passwords are compared and stored as SHA-1 hex digests through shaEncodePassword. Any
 * exception during the change, including a wrong old password, is caught and yields the failure
 * reply: JSON with a message and a type of '1' for success or '0' for failure.
 */
package com.dev.stms.server.web.servlet;

import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.model.security.User;
import com.dev.stms.server.model.vehicle.Driver;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class UpdatePwdAppServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	protected static ApplicationContext ac;

	public void init(ServletConfig sc) throws ServletException {
		super.init(sc);
		ac = WebApplicationContextUtils.getRequiredWebApplicationContext(sc.getServletContext());
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	/**
	 * 修改密码数据
	 * 
	 * 传递数据：userId：用户的Id
	 *         userType：用户的类型
	 *         oldPwd：原密码
	 *         newPwd：新密码
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		CommonDao commonDao = (CommonDao) ac.getBean("commonDao");
		request.setCharacterEncoding("utf-8");
		System.out.println("==========修改密码========");
		String userId = URLDecoder.decode(request.getHeader("userId"), "UTF-8");
		String userType = URLDecoder.decode(request.getHeader("userType"), "UTF-8");
		String oldPwd = URLDecoder.decode(request.getHeader("oldPwd"), "UTF-8");
		String newPwd = URLDecoder.decode(request.getHeader("newPwd"), "UTF-8");
		
		String message = "密码修改失败";
		String type = "0";
		JSONObject resultJson = new JSONObject();
		try {
			// An empty old password skips the change entirely and leaves the failure values in
			// place.
			if ((oldPwd != null) && (!"".equals(oldPwd))) {
				// Any userType other than exactly 'DRIVER' is handled as a User.
				if (userType.equals("DRIVER")) {
					Driver d = (Driver) commonDao.get(Driver.class, new Long(userId));
					// 验证原密码的有效性
					if (!oldPwd.equals(d.getPwd()))
						throw new IllegalArgumentException("原密码错误");
					d.setPwd(newPwd);
					commonDao.store(d);
				} else {
					User u = (User) commonDao.get(User.class, new Long(userId));
					if (!shaEncodePassword(oldPwd).equals(u.getPassword()))
						throw new IllegalArgumentException("原密码错误");
					u.setPassword(shaEncodePassword(newPwd));
					commonDao.store(u);
				}
				message = "修改成功";
				type = "1";
			}
		} catch (Exception e) {
			// A wrong old password, a missing record or a non-numeric userId all end up here and
			// keep type '0'. The exception's own message is only printed, never sent to the
			// client.
			e.printStackTrace();
		}

		resultJson.put("message", message);
		resultJson.put("type", type);

		PrintWriter out = null;
		try {
			System.out.println("=========" + resultJson.toString());
			response.setContentType("application/json;charset=UTF-8");
			response.setCharacterEncoding("UTF-8");
			out = response.getWriter();
			out.print(resultJson.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			out.close();
		}

	}

	/**
	 * Null is treated as an empty string. A 40-character input is returned unchanged, and anything
	 * else, such as the 3-character 'abc', is replaced by its 40-character hex SHA-1 digest.
	 */
	private String shaEncodePassword(String painPwd) {
		painPwd = painPwd == null ? "" : painPwd;
		String encryPwd = null;
		// 长度为40视为已经是SHA-1摘要
		if (painPwd.length() == 40)
			encryPwd = painPwd;
		else
			encryPwd = DigestUtils.shaHex(painPwd);
		return encryPwd;
	}
}
