/*
 * Holds one file linked to an Order, plus two helpers that act on it. moveSignImage copies a file
 * byte by byte from a source path to a target path, both taken from a map, and removes the source
 * only after the copy and both closes succeed. processFileUrl then builds an HTML-escaped tag for
 * a given path, titled with the fileName field, and stores it in fileUrl. Equality and hashing use
 * only order and fileName.
 */
package com.dev.stms.server.model.order;

import com.dev.energy.server.model.Entity;
import com.dev.stms.server.service.GlobalParamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class SignFile  extends Entity {
private static final long serialVersionUID = 1L;
private Order order;
private String fileUrl;
private String fileName;
private String imageType;
private Date fileDate;
private String objectType;
private String operate;
private Date operateDate;
private Long objectId;
private String viewName;
private String remark;
 

public String getViewName() {
	return viewName;
}
public void setViewName(String viewName) {
	this.viewName = viewName;
}
public String getRemark() {
	return remark;
}
public void setRemark(String remark) {
	this.remark = remark;
}
public Long getObjectId() {
	return objectId;
}
public void setObjectId(Long objectId) {
	this.objectId = objectId;
}
public String getObjectType() {
	return objectType;
}
public void setObjectType(String objectType) {
	this.objectType = objectType;
}
public String getOperate() {
	return operate;
}
public void setOperate(String operate) {
	this.operate = operate;
}
public Date getOperateDate() {
	return operateDate;
}
public void setOperateDate(Date operateDate) {
	this.operateDate = operateDate;
}
public Date getFileDate() {
	return fileDate;
}
public void setFileDate(Date fileDate) {
	this.fileDate = fileDate;
}
public String getImageType() {
	return imageType;
}
public void setImageType(String imageType) {
	this.imageType = imageType;
}
protected SignFile() {
}
 
public String getFileName() {
	return fileName;
}
public void setFileName(String fileName) {
	this.fileName = fileName;
}

 

public Order getOrder() {
	return order;
}
public void setOrder(Order order) {
	this.order = order;
}
 
/**
 * Two instances are equal when order and fileName match, compared null-safely by EqualsBuilder.
 * The id and all other fields are ignored, so two files with the same name on one order count as
 * one in a HashSet.
 */
@Override
public boolean equals(Object other) {
	if (!(other instanceof SignFile)) {
		return false;
	}
	SignFile castOther = (SignFile) other;
	return new EqualsBuilder().append(this.order, castOther.getOrder()).append(
			this.fileName, castOther.getFileName()).isEquals();
}

/**
 * Uses the same two fields as equals, so equal objects hash alike. Changing order or fileName
 * while the object is in a hash set leaves it filed under the old hash.
 */
@Override
public int hashCode() {
	return new HashCodeBuilder().append(order).append(fileName)
			.toHashCode();
}
public String getFileUrl() {
	return fileUrl;
}
public void setFileUrl(String fileUrl) {
	this.fileUrl = fileUrl;
}
 
// Copies the image at "imageSource" to "imageTarget", then deletes the source file.
@SuppressWarnings({ "unchecked", "static-access", "resource" })
public void moveSignImage(Map map){
	// If either key is missing, toString throws NullPointerException before any file is touched.
	String imageTarget = map.get("imageTarget").toString();
	String imageSource = map.get("imageSource").toString();	 
	// This creates the folder named by the global imageTarget parameter, not the parent of the
	// map's target path. If that parent does not exist, opening the output fails.
	String existStr = GlobalParamUtils.getGloableStringValue("imageTarget");
	File existFile = new File(existStr);
	if(!existFile.exists()){
		existFile.mkdirs();
	}	
	BufferedInputStream in = null;
	BufferedOutputStream out = null;
	File source_file = null;
	try{
		source_file = new File(imageSource);
		in = new BufferedInputStream(new FileInputStream(source_file));
	 
		out = new BufferedOutputStream(
		new FileOutputStream(new File(imageTarget)));   
		int len = 0;    
		// read returns a single byte as 0 to 255, or -1 at end of stream, so each pass copies
		// exactly one byte.
		while ((len = in.read()) != -1)    
		out.write(len);   
	} catch (IOException e) { 
		e.printStackTrace();
		// After a failed open or copy, the finally block closes whatever opened and the method
		// returns, keeping the source file.
		return;
	}finally{ 
		try {
			if (in != null) in.close(); 
			if (out != null) out.close(); 
		} catch (IOException e) { 
			e.printStackTrace();
			return;
		}		
	}	
	System.gc();
	// Runs only when copying and closing both succeeded. The boolean that delete returns is not
	// checked.
	source_file.delete();  
}

public void processFileUrl(String imageTarget) {	 
	// A path holding ".pdf" or ".PDF" after its first character, such as /s/a.pdf, gives an anchor
	// with class media; /s/a.png gives an img tag. Set fileName first, since the title reads that
	// field.
	String fileUrl = "<img src=\"*.asnImageServlet?imageSourcePath="+StringEscapeUtils.escapeHtml(imageTarget)+"\" ";
	if(imageTarget.indexOf(".PDF")>0||imageTarget.indexOf(".pdf")>0){
		fileUrl = "<a class=\"media\" href=\"*.asnImageServlet?imageSourcePath="+StringEscapeUtils.escapeHtml(imageTarget)+"\" ";
	}
	fileUrl += " title=\""+StringEscapeUtils.escapeHtml(fileName)+"\" />";
	this.fileUrl=fileUrl;
}
}
