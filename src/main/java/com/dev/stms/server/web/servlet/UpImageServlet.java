/*
 * Receives image uploads from an app client. It reads the record id, image type and uploader id
 * from URL-encoded request headers and looks up the uploader's display name. It then parses the
 * multipart body and passes each named file part to the appManager bean's importImageFromApp. The
 * Spring context is fetched once in init and kept in a static field that doPost depends on. The
 * text/html reply reports whether parsing and importing succeeded.
 */
package com.dev.stms.server.web.servlet;

import com.dev.energy.server.dao.CommonDao;
import com.dev.energy.server.model.security.User;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.service.vehicle.AppManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 上传图片Servlet
 */
public class UpImageServlet extends HttpServlet {
	private static final long serialVersionUID = 647386364067796026L;
	/**
	 * Shared by every instance and null until init runs, so doPost relies on the container calling
	 * init first.
	 */
	protected static ApplicationContext ac;
	
	public void init(ServletConfig sc)throws ServletException{
		super.init(sc);
		ac=WebApplicationContextUtils.getRequiredWebApplicationContext(sc.getServletContext());
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		doPost(req,res);
	}

	/**
	 * 接收数据的方法，请求头参数有：id、type、appDriver_id
	 *
	 * 返回值的情况：
	 * 			1、success：上传成功
	 * 			2、fail：上传失败
	 */
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		PrintWriter out = null;
		System.out.println("照片上传。。。。。。");
		
		//使页面的可以显示成功或失败
		response.setContentType("text/html;charset=UTF-8");
		//获取业务对象
		AppManager appManager=(AppManager)ac.getBean("appManager");
		CommonDao commonDao=(CommonDao)ac.getBean("commonDao");
		// Must come before parseRequest, because setting the encoding has no effect once the body
		// has been read.
		request.setCharacterEncoding("utf-8");
		//遍历获取信息
		for (Enumeration enu = request.getHeaderNames(); enu.hasMoreElements();) {
			String paraName = (String) enu.nextElement();
			System.out.println(paraName + ": " + request.getHeader(paraName));
		}
		String  id="";
		String appDriver_id="";
		//上传人的名字
		String longName = "";
		// These decodes and the Long.valueOf below run outside the try. A missing header or a
		// non-numeric appDriver_id therefore makes doPost throw instead of writing the fail reply.
		id=URLDecoder.decode(request.getHeader("id"),"UTF-8");
		String type=URLDecoder.decode(request.getHeader("type"),"UTF-8");
		appDriver_id=URLDecoder.decode(request.getHeader("appDriver_id"),"UTF-8");
		//检查登录人是驾驶员还是用户，分别获得longName
		Driver appDriver=(Driver)commonDao.load(Driver.class,Long.valueOf(appDriver_id));
		// The same numeric id is tried as a Driver first and only then as a User. If neither
		// exists, longName stays empty.
		if(appDriver==null){
			User user=(User) commonDao.load(User.class, Long.valueOf(appDriver_id));
			if(user!=null){
				longName= user.getName();
			}
		}else{
			longName=appDriver.getName();
		}
		
		boolean b=true;
		FileItemFactory factory = new DiskFileItemFactory();
        // Create a new file upload handler
        ServletFileUpload upload = new ServletFileUpload(factory);
        List<FileItem> items = new ArrayList<FileItem>();
        try {
			items = upload.parseRequest(request);
			for (Iterator<FileItem> it = items.iterator(); it.hasNext();) {
				FileItem fItem = (FileItem) it.next();
				String name = fItem.getName();
				// Plain form fields carry no file name and are skipped.
				if((name!=null)&&(!"".equals(name))){
					// Keeps only the text after the server's path separator. With '/' as
					// separator, 'dir/a.jpg' becomes 'a.jpg'. A name without a separator is kept
					// whole, since lastIndexOf gives -1 and the substring starts at 0.
					name = name.substring(name.lastIndexOf(File.separator) + 1);
					InputStream is = fItem.getInputStream();
					appManager.importImageFromApp(Long.parseLong(id), is, type, name, longName);
				}
			}
		} catch (Exception e) {
			// The first failing part ends the loop, and the parts before it have already been
			// passed to importImageFromApp.
			b=false;
			System.out.println("读取http请求属性值出错!");
			e.printStackTrace();
		}


		try {
			out = response.getWriter();
			if(b)
				out.print("{success:true, msg:'接收成功'}");
			else
				out.print("{success:false, msg:'接收失败'}");
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
