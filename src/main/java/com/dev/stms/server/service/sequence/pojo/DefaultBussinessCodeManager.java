/*
 * Builds business document numbers, either by handing a key string and a number to
 * SequenceGenerater or by zero-padding a stored-procedure value from SinoTMSSequenceDao. Most
 * generators form the key from a caller code plus the current date at year, month or day
 * resolution, so each period gets its own key. generateBussinessBillCode instead reads global
 * parameters from the uniConfig bean, found through the statically held ApplicationContext: an
 * on/off switch, the number, a prefix and whether to append today's date. It therefore needs
 * Spring to have called setApplicationContext first.
 */
package com.dev.stms.server.service.sequence.pojo;

import com.dev.energy.server.config.UniConfig;
import com.dev.energy.server.config.globalparam.GlobalParam;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.sequence.service.sequence.SequenceGenerater;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.service.sequence.SinoTMSSequenceDao;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.transaction.annotation.Transactional;

public class DefaultBussinessCodeManager extends DefaultBaseManager implements BussinessCodeManager,ApplicationContextAware{
	
	/**
	 * Static, so the context handed to the Spring-managed instance is visible to every instance;
	 * it stays null until setApplicationContext runs.
	 */
	private static ApplicationContext ac;
	
	private final SequenceGenerater sequenceGenerater;
	private final SinoTMSSequenceDao sequenceDao;
	
	public DefaultBussinessCodeManager(SequenceGenerater sequenceGenerater,SinoTMSSequenceDao sequenceDao) {
		this.sequenceGenerater = sequenceGenerater;
		this.sequenceDao = sequenceDao;
	}
	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		ac=applicationContext;
	}
	/**
	 * 规则运单号生成
	 * 
	 * @return 规则单据号
	 */
	@Override
	public String generateBussinessBillCode(String type, String patten,String defaultKey, String prefix) {
		// Without a uniConfig bean the result is an empty string, so callers must accept a blank
		// number.
		if(ac.containsBean("uniConfig")){
			UniConfig uniConfig = (UniConfig)ac.getBean("uniConfig"); 
			GlobalParam gloabalType = uniConfig.getGlobalParam(type);
			// Only the exact string Y enables generation; a missing, null or any other value
			// yields an empty string.
			if(gloabalType==null||gloabalType.getString()==null||!"Y".equals(gloabalType.getString())){
				return "";
			}else{
				int number = getPattenNumber(uniConfig,patten);
				String key = getKey(uniConfig,defaultKey,prefix);
				return generateSequence(key, number);
			}
		}else{
			return "";
		}
	}

	private int getPattenNumber(UniConfig uniConfig,String patten){
		int number = 1;
		GlobalParam gloabalPatten = uniConfig.getGlobalParam(patten);
		// A missing or blank parameter keeps the default of 1; a non-blank value is read through
		// getInt.
		if(gloabalPatten!=null&&gloabalPatten.getString()!=null&&!"".equals(gloabalPatten.getString())){
			number = gloabalPatten.getInt();
		}
		return number;
	}
	private String getKey(UniConfig uniConfig,String defaultKey,String prefix){
		String key = "";
		String prefixString = getPrefixString(uniConfig,prefix);
		GlobalParam gloabalDefault = uniConfig.getGlobalParam(defaultKey);
		// With the switch at Y the key is the prefix followed by today's eight yyyyMMdd digits,
		// giving a new key each day; otherwise the prefix is followed by
		// getBussinessCodeFormatKey.
		if(gloabalDefault!=null&&gloabalDefault.getString()!=null&&"Y".equals(gloabalDefault.getString())){
			DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			key = prefixString + dateFormat.format(new Date());
		}else{
			key = prefixString + getBussinessCodeFormatKey();
		}
		return key;
	}
	private String getPrefixString(UniConfig uniConfig,String prefix){
		String prefixString = "";
		GlobalParam gloabalPrifix = uniConfig.getGlobalParam(prefix);
		// A missing prefix parameter leaves the prefix empty, so the key can be the date alone or
		// even empty.
		if(gloabalPrifix!=null&&gloabalPrifix.getString()!=null){
			prefixString = gloabalPrifix.getString();
		}
		return prefixString;
	}
	
	/**
	 * Hook for the undated key suffix; returning empty makes the key the prefix alone unless a
	 * subclass overrides it.
	 */
	protected String getBussinessCodeFormatKey(){
		return "";
	}
	
	/**
	 * 通过调用存储过程获取序列值
	 * @param keyName 序列的名称
	 * @param number 序列值补零后的最小位数
	 * */
	public String getCodeBySP(String keyName,int number){
		String code = this.sequenceDao.getSequenceBySP(keyName).toString();
		// Pads with leading zeros up to number digits but never truncates: value 42 with number 5
		// gives keyName followed by 00042, while 123456 stays six digits.
		if(code.length()<number)
			code = StringUtils.repeat("0", number-code.length()) + code;
		return keyName + code;
	}

	private String generateSequence(String key, int number) {
		return sequenceGenerater.generateSequence(key, number);
	}
	@Override
	public String generatePunishmentCode() {
		// Uses the four punishment parameters, so the result is empty unless generatePunishment is
		// set to Y.
		return generateBussinessBillCode("generatePunishment", "punishmentCodeNumber", "generatePunishmentDefault", "punishmentCodePrefix");
	}
	
	@Override
	public String generateGroupNo() {
		// Fixed key G with no date part, so a single sequence serves every call.
		return generateSequence("G" , 9);
	}
	@Override
	public String generateGroupCode() {
		return generateSequence("OG" , 11);
	}
	@Override
	public String generateItemCode() {
		SimpleDateFormat codeFormat = new SimpleDateFormat("yyyyMMdd");
		final String time = codeFormat.format(Calendar.getInstance().getTime());
		// The key is the date alone, so a fresh sequence starts each day.
		String lotCode = generateSequence(time, 4).toString();
		return lotCode.substring(0,lotCode.length());
	}

	@Override
	@Transactional
	public String generateLegsCode(String code) {
		SimpleDateFormat codeFormat = new SimpleDateFormat("yyMM");
		String time = codeFormat.format(Calendar.getInstance().getTime());
		// Key is the caller code plus yyMM, giving a separate sequence per code and month.
		String lotCode = generateSequence(code+time, 5).toString();
		return lotCode.substring(0,lotCode.length());
	}

	@Override
	@Transactional
	public String generateDpCode(String code,int len) {
		SimpleDateFormat codeFormat = new SimpleDateFormat("yyMM");
		String time = codeFormat.format(Calendar.getInstance().getTime());
		// Same keying as generateLegsCode, but the caller chooses the number passed on.
		String lotCode = generateSequence(code+time, len).toString();
		return lotCode.substring(0,lotCode.length());
	}
	
	@Override
	@Transactional
	public String generateCode(String code) {
		SimpleDateFormat codeFormat = new SimpleDateFormat("yyyyMMdd");
		final String time = codeFormat.format(Calendar.getInstance().getTime());
		// Key is the caller code plus yyyyMMdd, so each code gets a daily sequence.
		String lotCode = generateSequence(code+time, 4).toString();
		return lotCode.substring(0,lotCode.length());
	}

	@Override
	public String generateForeignTradeCode() {
		SimpleDateFormat codeFormat = new SimpleDateFormat("yyyyMM");
		final String time = codeFormat.format(Calendar.getInstance().getTime());
		// Fixed WM prefix plus yyyyMM, giving one sequence per month.
		String lotCode = generateSequence("WM"+time, 4).toString();
		return lotCode.substring(0,lotCode.length());
	}
	@Override
	public String contractCode(String code) {
		SimpleDateFormat codeFormat = new SimpleDateFormat("yyyy");
		final String time = codeFormat.format(Calendar.getInstance().getTime());
		// Key is the caller code plus the four-digit year, so the sequence runs per code and year.
		String lotCode = generateSequence(code+time, 3).toString();
		return lotCode.substring(0,lotCode.length());
	}
	@Override
	public String customerCode(String code) {
		// Key is the code plus a hyphen with no date, so each code has one running sequence.
		String lotCode = generateSequence(code+"-", 2).toString();
		return lotCode.substring(0,lotCode.length());
	}
	@Override
	public String generateBoxnumberCode(String code) {
		SimpleDateFormat codeFormat = new SimpleDateFormat("yyMM");
		String time = codeFormat.format(Calendar.getInstance().getTime());
		// Box numbers are keyed per code and month, exactly like packCode.
		String boxNumber=generateSequence(code+time,4).toString();
		return boxNumber.substring(0,boxNumber.length());
	}
	@Override
	public String packCode(String code) {
		SimpleDateFormat codeFormat = new SimpleDateFormat("yyMM");
		final String time = codeFormat.format(Calendar.getInstance().getTime());
		String lotCode = generateSequence(code+time, 4).toString();
		return lotCode.substring(0,lotCode.length());
	}

	
}
