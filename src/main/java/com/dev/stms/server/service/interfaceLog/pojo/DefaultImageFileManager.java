/*
 * Imports uploaded images as single files, zip archives or app streams, and records each one as a
 * SignFile entity tied to an order, shipment, complaint or leg. Entry points trim the random dash
 * suffix from upload names, unzip archives, resolve the owning record and then call
 * importImageFile. That method derives a document code from the owner, names the image
 * code_random6, copies the bytes into the imageTarget directory and into a dated share folder,
 * then stores the SignFile. cacheDelete then prunes older rows that have the same keys. The stored
 * URL is imageTarget concatenated directly with the name, so that parameter must end with a path
 * separator.
 */
package com.dev.stms.server.service.interfaceLog.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.Entity;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.util.EncoderUtil;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.complain.Complains;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.SignFile;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.service.GlobalParamUtils;
import com.dev.stms.server.service.interfaceLog.ImageFileManager;
import com.dev.stms.server.utils.BinaryClient;
import com.dev.stms.server.utils.ZipUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.RandomStringUtils;

/**
 *
 * 图片管理
 *
 */
public class DefaultImageFileManager extends DefaultBaseManager implements ImageFileManager {
	
	/**
	 * Handles one upload for a known owner id. Text after the last "-" is cut off because upload
	 * names carry a random dash suffix, so "a.jpg-Xy12Ab" is checked as "a.jpg". A null file
	 * throws file.empty.or.too.big, and a successful upload adds a localized message.
	 */
	public <T extends Entity> void importImageZip(Long id,File file,String imageType,String objectType) {
		if (file!=null) {
			String filename = file.getName();
			int index = filename.lastIndexOf("-");
			if (index>-1) {
				filename = filename.substring(0,index);
			}
			if(checkImageFormat(filename)){
				importImageFile(id, file, imageType, objectType);
			} else {
				throw new BusinessException("only.zip.or.pic");
			}
		} else {
			throw new BusinessException("file.empty.or.too.big");
		}
		LocalizedMessage.addLocalizedMessage("上传成功");
	}
	
	/**
	 * 以压缩包的方式导入图片文件
	 */
	public <T extends Entity> void importImageZip(File file) {
		// id starts null, and the image type and object type are fixed, so every image on this
		// path is filed under ORDER with that one image-type constant.
		Long id = null;
		String imageType = "\u56de\u5355\u7167";
		String objectType = "ORDER";
		List<String> list = null;
		if(file!=null ){
			String filename = file.getName();
			int index = filename.lastIndexOf("-"); //为了处理重复文件名称，在zip文件名称后拼上部分随机文件名后解压时所用的名称
			if (index>-1) {
				filename = filename.substring(0,index);
			}
			
			// Only the trimmed name's ending selects the archive branch, and only the all-upper or
			// all-lower spellings match, so ".Zip" goes down the single-image branch.
			if(filename.endsWith(".ZIP")||filename.endsWith(".zip")){
				String sql = "";
				// unZip returns the paths of the extracted entries, and an empty archive is
				// rejected before any lookup.
				list = ZipUtils.unZip(file.getPath());
				if (list.isEmpty()) {
					throw new BusinessException("zip.empty");
				}
				for (int i = 0; i < list.size(); i++) {
					String fname = list.get(i);
					File f = new File(fname);
					String fn = f.getName();
					// The order key is the entry's base name up to its first underscore:
					// "B123_2.jpg" gives "B123_2" and then "B123". An entry name without a dot
					// makes lastIndexOf return -1, and the substring throws.
					String strFile = fn.substring(0,fn.lastIndexOf("."));
					String [] strArr = strFile.split("_");
					
					strFile = strArr[0];
					// The key may match either relateBill3 or customerOrderNO, and the first order
					// returned wins. When nothing matches, id is reset to null for this entry so
					// it cannot inherit the previous entry's id.
					sql = " from Order o where o.relateBill3=:relateBill3 or o.customerOrderNO=:customerOrderNO ";
					List<Order> orders = (List<Order>) commonDao.findByQuery(sql,
							new String[]{"relateBill3","customerOrderNO"},
							new Object[]{strFile,strFile});
					if(orders.size()>0){
						id = orders.get(0).getId();
					} else {
						id = null;
					}
					// Appending "-" and six random characters gives the entry the dash suffix that
					// getImageNameType needs to cut the extension. The boolean result of renameTo
					// is not checked, and the renamed file is deleted after import.
					File newFile = new File(fname+"-"+RandomStringUtils.randomAlphanumeric(6));
					f.renameTo(newFile);
					// The format check receives the archive's trimmed name, not the entry's name.
					if (checkImageFormat(filename)) {
						importImageFile(id, newFile, imageType, objectType);
					}else {
						throw new BusinessException("only.zip.or.pic");
					}
					newFile.delete();
				}
			}else {
				if(checkImageFormat(filename))
				   importImageFile(id, file, imageType, objectType);
				else throw new BusinessException("only.zip.or.pic");
			}
		}else{
			throw new BusinessException("file.empty.or.too.big");
		}
		LocalizedMessage.addLocalizedMessage("上传成功");
	}
	
	/**
	 * Returns true for any name.
	 */
	Boolean checkImageFormat(String filename) {
		return true;
	}
	
	/** 移动版客户端上传图片 */
	public <T extends Entity> void importImageFromApp(Long id, InputStream inputStream,String fileName,String ObjectType){
		if(inputStream!=null){
			SignFile imageFile = EntityFactory.getEntity(SignFile.class);
			String code = "";
			Date date = new Date();
			if(ObjectType.equals("ORDER")){
				Order t = commonDao.load(Order.class, id);
				imageFile.setOrder(t);
				code = t.getCode();
				date = t.getOrderDate();
			}
			StringBuffer stringBuffer = new StringBuffer();
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			dateFormat.format(date.getTime());
			
			File file = new File(GlobalParamUtils.getGloableStringValue("imageTarget"));
			if(!file.exists()){
				file.mkdirs();
			}
			
			try {
				// Keeping only the last path element of the client-supplied name means that only a
				// bare name is appended to imageTarget.
				fileName = new File(fileName).getName();
				File outputFile = new File(GlobalParamUtils.getGloableStringValue("imageTarget")+fileName);
				
				BufferedInputStream bin = new BufferedInputStream(inputStream);
				FileOutputStream out = new FileOutputStream(outputFile);
				BufferedOutputStream bout = new BufferedOutputStream(out);
				int i;
				// Copies the stream one byte at a time through buffers. getHtmlCode reads only the
				// name and the imageTarget parameter, so calling it before the streams close does
				// not affect the URL.
				while((i=bin.read())!=-1){
					bout.write(i);
				}
				getHtmlCode(stringBuffer, outputFile,fileName,code);
				bin.close();
				bout.close();
			}catch (IOException e) {
				throw new BusinessException("IO.error");
			}
			imageFile.setFileName(fileName);
			imageFile.processFileUrl(stringBuffer.toString());
			imageFile.setImageType("");
			imageFile.setOperate(UserHolder.getUser().getName());
			imageFile.setOperateDate(new Date());
			commonDao.store(imageFile);
		}else {
			throw new BusinessException("file.empty.or.too.big");
		}
	}
	
	/**
	 * Each block below tests a pair of object type and image-type constant. A matching block loads
	 * the owner and sets jcbh: ORDER and COMPLAIN use the order's relateBill3, SHIPMENT uses the
	 * shipment code, and LEGS uses ecNo for any image type. For an unmatched pair, fileName and
	 * jcbh stay "". Names take the form jcbh + "_" + six random alphanumerics, for example
	 * "B123_a1B2c3", with no extension, and are passed through GB2312ToUniCode.
	 */
	public <T extends Entity> void importImageFile(Long id, File file,String imageType,String objectType) {
		SignFile imageFile = EntityFactory.getEntity(SignFile.class);
		//定义图片名称
		String fileName="";
		//定义单据编号
		String jcbh = "";
		//定义文件日期
		Date date = new Date();
		if(objectType.equals("ORDER") && imageType.equals("\u56de\u5355\u7167")){
			Order o = commonDao.load(Order.class, id);
			jcbh = o.getRelateBill3();
			date = new Date();
			fileName = EncoderUtil.GB2312ToUniCode(jcbh+"_"+getImageNameSuffix());
		}
		if(objectType.equals("SHIPMENT") && imageType.equals("\u7535\u8bdd\u622a\u56fe")){
			Shipment v = commonDao.load(Shipment.class, id);
			jcbh = v.getCode();
			fileName = EncoderUtil.GB2312ToUniCode(jcbh+"_"+getImageNameSuffix());
			date = new Date();
		}
		if(objectType.equals("SHIPMENT") && imageType.equals("\u88c5\u8f66\u7167")){
			Shipment v = commonDao.load(Shipment.class, id);
			jcbh = v.getCode();
			fileName = EncoderUtil.GB2312ToUniCode(jcbh+"_"+getImageNameSuffix());
			date = new Date();
		}
		
		if(objectType.equals("SHIPMENT") && imageType.equals("\u8fc7\u8def\u8d39\u51ed\u8bc1")){
			Shipment v = commonDao.load(Shipment.class, id);
			jcbh = v.getCode();
			fileName = EncoderUtil.GB2312ToUniCode(jcbh+"_"+getImageNameSuffix());
			date = new Date();
		}
		
		if(objectType.equals("SHIPMENT") && imageType.equals("\u505c\u8f66\u8d39\u51ed\u8bc1")){
			Shipment v = commonDao.load(Shipment.class, id);
			jcbh = v.getCode();
			fileName = EncoderUtil.GB2312ToUniCode(jcbh+"_"+getImageNameSuffix());
			date = new Date();
		}
		
		if(objectType.equals("SHIPMENT") && imageType.equals("\u4ee3\u6536\u8d39\u51ed\u8bc1")){
			Shipment v = commonDao.load(Shipment.class, id);
			jcbh = v.getCode();
			fileName = EncoderUtil.GB2312ToUniCode(jcbh+"_"+getImageNameSuffix());
			date = new Date();
		}
		
		if(objectType.equals("SHIPMENT") && imageType.equals("\u8fdd\u7ae0\u8d39\u51ed\u8bc1")){
			Shipment v = commonDao.load(Shipment.class, id);
			jcbh = v.getCode();
			fileName = EncoderUtil.GB2312ToUniCode(jcbh+"_"+getImageNameSuffix());
			date = new Date();
		}
		
		if(objectType.equals("SHIPMENT") && imageType.equals("\u6284\u4ef6\u8d39\u51ed\u8bc1")){
			Shipment v = commonDao.load(Shipment.class, id);
			jcbh = v.getCode();
			fileName = EncoderUtil.GB2312ToUniCode(jcbh+"_"+getImageNameSuffix());
			date = new Date();
		}
		
		// Each complaint branch sets one flag on the complaint and stores it before the null check
		// on file below, so the complaint is written even when that check then throws.
		if(objectType.equals("COMPLAIN") && imageType.equals("\u56de\u5355\u7167")){
			Complains s = commonDao.load(Complains.class, id);
			Order o = s.getOrder();
			jcbh = o.getRelateBill3();
			fileName = EncoderUtil.GB2312ToUniCode(jcbh+"_"+getImageNameSuffix());
			date = new Date();
			s.setBeSingle(true);
			commonDao.store(s);
		}
		if(objectType.equals("COMPLAIN") && imageType.equals("\u7834\u635f\u56fe\u7247")){
			Complains s = commonDao.load(Complains.class, id);
			Order o = s.getOrder();
			jcbh = o.getRelateBill3();
			fileName = EncoderUtil.GB2312ToUniCode(jcbh+"_"+getImageNameSuffix());
			date = new Date();
			s.setBeDamage(true);
			commonDao.store(s);
		}
		if(objectType.equals("COMPLAIN") && imageType.equals("\u5916\u7bb1\u6807\u8bc6")){
			Complains s = commonDao.load(Complains.class, id);
			Order o = s.getOrder();
			jcbh = o.getRelateBill3();
			fileName = EncoderUtil.GB2312ToUniCode(jcbh+"_"+getImageNameSuffix());
			date = new Date();
			s.setBeOutBox(true);
			commonDao.store(s);
		}
		if(objectType.equals("COMPLAIN") && imageType.equals("\u4ea7\u54c1\u6d17\u551b\u6807")){
			Complains s = commonDao.load(Complains.class, id);
			Order o = s.getOrder();
			jcbh = o.getRelateBill3();
			fileName = EncoderUtil.GB2312ToUniCode(jcbh+"_"+getImageNameSuffix());
			date = new Date();
			s.setBeMark(true);
			commonDao.store(s);
		}
		if(objectType.equals("LEGS")){
			Legs l = commonDao.load(Legs.class, id);
			jcbh = l.getEcNo();
			fileName = EncoderUtil.GB2312ToUniCode(jcbh+"_"+getImageNameSuffix());
			date = new Date();
		}
		StringBuffer stringBuffer = new StringBuffer();
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Every branch sets date to the current time, so fileDate is today's yyyy-MM-dd, and it
		// names the share folder.
		String fileDate = dateFormat.format(date.getTime());
		
		if(file!=null){
			// The order of steps is: copy into imageTarget, make the share copy, build the URL,
			// store the entity, then prune duplicates. createFile throws when tempFileDir is
			// missing, even though it does not write there.
			createFile(file, fileName,jcbh);
			createShareFile(file, fileDate, jcbh, fileName);
			getHtmlCode(stringBuffer, file,fileName,jcbh);
			imageFile.setFileName(fileName);
			imageFile.processFileUrl(stringBuffer.toString());
			imageFile.setImageType(imageType);
			imageFile.setObjectType(objectType);
			imageFile.setOperate(UserHolder.getUser().getName());
			imageFile.setOperateDate(new Date());
			imageFile.setFileDate(new Date());
			imageFile.setObjectId(id);
			imageFile.setViewName(jcbh);
			commonDao.store(imageFile);
			// cacheDelete matches on fileDate, imageType, objectType, objectId and viewName, and
			// keeps only the highest-id row.
			cacheDelete(imageFile);//清除重复数据
		}else {
			throw new BusinessException("file.not.exist.or.file.length.bigger.than.2M");
		}
	}
	
	/**
	 * 上传图片
	 * @param file
	 * @param fileDate
	 * @param JCBH
	 */
	public void uploadPictureToGx(File file,Date fileDate,String JCBH){
		// Sizes the buffer from available() and fills it with a single read, then sends it as
		// JCBH.zip along with fileDate.toString(). Exceptions are printed and not rethrown, so
		// callers cannot tell that the upload failed.
		String filename = JCBH+".zip";
		try {
			FileInputStream fis = new FileInputStream(file);
			byte[] content = new byte[fis.available()];
			fis.read(content);
			BinaryClient bc = new BinaryClient();
			bc.test(content, filename, fileDate.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Ids with no SignFile are skipped. For each one found, the entity is deleted first and then
	 * the file at a path built from the stored file name alone.
	 */
	public void deleteImageFile(List<Long> ids) {
		SignFile imageFile;
		for(Long id : ids){
			imageFile = load(SignFile.class, id);
			if (imageFile!=null) {
				commonDao.delete(imageFile);
				String fileUrl = imageFile.getFileName();
				File file = new File(fileUrl);
				file.delete();
			}
		}
	}
	
	/**
	 * Builds the name as a yyyyMMddHHmmss timestamp, then six random alphanumerics, then the
	 * extension, for example "20xx0101120000Ab12Cd.jpg".
	 */
	private String getImageName(File file) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String imageNamePrefix = sdf.format(new Date());
		String imageNameSuffix = getImageNameSuffix();
		String imageNameType = getImageNameType(file);
		String imageNameTemp = imageNamePrefix+imageNameSuffix+imageNameType;
		String fileName = EncoderUtil.GB2312ToUniCode(imageNameTemp);
		return fileName;
	}
	
	/**
	 * 拼装图片名称
	 * @param file
	 * @return
	 */
	private String getImageName(Order o,File file) {
		// Builds the name as consignor code, "_", relateBill3, "_", six random characters and the
		// extension. A null consignor throws.
		String imageNamePrefix =  o.getConsignor().getCode() +"_"+ o.getRelateBill3() +"_";
		String imageNameSuffix = getImageNameSuffix();
		String imageNameType = getImageNameType(file);
		String imageNameTemp = imageNamePrefix+imageNameSuffix+imageNameType;
		String fileName = EncoderUtil.GB2312ToUniCode(imageNameTemp);
		return fileName;
	}
	
	/**
	 * 生成随机后缀
	 * @return
	 */
	private String getImageNameSuffix(){
		String str=RandomStringUtils.randomAlphanumeric(6);
		return str;
	}
	
	/**
	 * 取得图片文件扩展名
	 * @param file
	 * @return
	 */
	private String getImageNameType(File file){
		// The extension is the text between the last dot and the last dash: "x.jpg-Ab12Cd" gives
		// ".jpg". If there is no dash, or the dash comes before the dot, substring throws.
		int n1 = file.getName().lastIndexOf(".");
		int n2 = file.getName().lastIndexOf("-"); //定義zip文件的時候把后面的亂碼去掉 以免出現混亂
		String str = file.getName().substring(n1,n2);
		return str;
	}
	
	/**
	 * Requires tempFileDir to exist and creates imageTarget when it is absent. It then copies the
	 * upload byte by byte to imageTarget+fileName, and any IOException becomes IO.error.
	 */
	private void createFile(File file,String fileName,String jcbh) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateFormat.format(c.getTime()); //format是獲取到Calendar中的日期
		
		File file2 = new File(GlobalParamUtils.getGloableStringValue("tempFileDir"));
		if(!file2.exists()){
			throw new BusinessException("tempFile.not.exists");
		}

		//文件复制到画像文件夹里
		File file1 = new File(GlobalParamUtils.getGloableStringValue("imageTarget"));
		if(!file1.exists()){
			file1.mkdirs();
		}
		try {
			File outputFile = new File(GlobalParamUtils.getGloableStringValue("imageTarget")+fileName);

			FileInputStream in = new FileInputStream(file);
			BufferedInputStream bin = new BufferedInputStream(in);
			FileOutputStream out = new FileOutputStream(outputFile);
			BufferedOutputStream bout = new BufferedOutputStream(out);
			int i;
			while((i=bin.read())!=-1){
				bout.write(i);
			}
			bin.close();
			bout.close();
		}catch (IOException e) {
			throw new BusinessException("IO.error");
		}
	}
	
	private void createShareFile(File file,String date,String code,String fileName) {
		// The share copy goes to c:\picture\<yyyy-MM-dd>\<code>\<fileName>, and the folders are
		// created on demand. An empty code leaves a doubled separator in the path.
		File file2 = new File("c:\\picture\\"+date+"\\"+code+"\\");
		if(!file2.exists()){
			file2.mkdirs();
		}
		try {
			File outputFile = new File("c:\\picture\\"+date+"\\"+code+"\\"+fileName);

			FileInputStream in = new FileInputStream(file);
			BufferedInputStream bin = new BufferedInputStream(in);
			FileOutputStream out = new FileOutputStream(outputFile);
			BufferedOutputStream bout = new BufferedOutputStream(out);
			int i;
			while((i=bin.read())!=-1){
				bout.write(i);
			}
			bin.close();
			bout.close();
		}catch (IOException e) {
			throw new BusinessException("IO.error");
		}
	}
	
	/**
	 * The appended URL is the imageTarget parameter plus fileName, for example "D:/img/" +
	 * "B123_a1B2c3". The file and code arguments do not change it.
	 */
	private void getHtmlCode(StringBuffer buffer, File file,String fileName,String code) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateFormat.format(c.getTime()); //format是獲取到Calendar中的日期
		
		String fileSite = GlobalParamUtils.getGloableStringValue("imageTarget");
		buffer.append(fileSite+fileName);
	}


	/**
	 * 重载方法，逐个存储多个图片文件
	 */
	public <T extends Entity> void importImageZip(Long id, File file1, File file2,
			File file3, File file4, File file5, File file6, File file7,
			File file8, File file9, File file10, String imageType,
			String objectType) {
		// Each non-null file is imported in turn, from file1 to file10. A throw stops the
		// remaining files, and files already imported stay stored.
		if (file1!=null) {
			importImageFile(id, file1, imageType, objectType);
		}
		if (file2!=null) {
			importImageFile(id, file2, imageType, objectType);
		}
		if (file3!=null) {
			importImageFile(id, file3, imageType, objectType);
		}
		if (file4!=null) {
			importImageFile(id, file4, imageType, objectType);
		}
		if (file5!=null) {
			importImageFile(id, file5, imageType, objectType);
		}
		if (file6!=null) {
			importImageFile(id, file6, imageType, objectType);
		}
		if (file7!=null) {
			importImageFile(id, file7, imageType, objectType);
		}
		if (file8!=null) {
			importImageFile(id, file8, imageType, objectType);
		}
		if (file9!=null) {
			importImageFile(id, file9, imageType, objectType);
		}
		if (file10!=null) {
			importImageFile(id, file10, imageType, objectType);
		}
	}

	/**
	 * 腿的图片资料
	 */
	public <T extends Entity> void importLegsImageZip(Long id, File file1,
			File file2, File file3, File file4, File file5, String imageType,
			String objectType) {
		// objectType is overwritten with "LEGS" whatever the caller passes, so importImageFile
		// takes the legs branch for any image type.
		objectType = "LEGS";
		if (file1!=null) {
			importImageFile(id, file1, imageType, objectType);
		}
		if (file2!=null) {
			importImageFile(id, file2, imageType, objectType);
		}
		if (file3!=null) {
			importImageFile(id, file3, imageType, objectType);
		}
		if (file4!=null) {
			importImageFile(id, file4, imageType, objectType);
		}
		if (file5!=null) {
			importImageFile(id, file5, imageType, objectType);
		}
	}

	/**
	 * Finds rows with the same five keys, newest id first. With zero or one match it returns at
	 * once. Otherwise it drops the first row from the list and deletes the rest: for ids 7, 5 and
	 * 3 it keeps 7 and deletes 5 and 3.
	 */
	public void cacheDelete(SignFile imageFile) {
		@SuppressWarnings("unchecked")
		List<SignFile> SignFiles = (List<SignFile>) commonDao.findByQuery(" from SignFile s where s.imageType=:imageType and s.fileDate=:fileDate and s.objectType=:objectType and s.objectId=:objectId and s.viewName=:viewName order by s.id desc ",
				new String[]{"imageType","fileDate","objectType","objectId","viewName"},
				new Object[]{imageFile.getImageType(),imageFile.getFileDate(),imageFile.getObjectType(),imageFile.getObjectId(),imageFile.getViewName()});
		if(SignFiles.size() > 1){
			SignFiles.remove(0);
		}else return;
		for (SignFile signFile : SignFiles) {
			commonDao.delete(signFile);
		}
	}
}
