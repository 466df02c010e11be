/*
 * Declares the generators for business document numbers used across the transport module.
 */
package com.dev.stms.server.service.sequence;

import com.dev.energy.server.service.BaseManager;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly=true)
public interface BussinessCodeManager extends BaseManager{

	/**
	 * The four arguments are names of global parameters, not values: an on/off switch, the number,
	 * the date-key switch and the prefix.
	 */
	public String generateBussinessBillCode(String type,String patten,String defaultKey,String prefix);
	
	@Transactional
	public String generatePunishmentCode();
	@Transactional
	public String generateGroupNo();
	@Transactional
	public String generateGroupCode();
	@Transactional
	public String generateItemCode();
	@Transactional
	public String generateLegsCode(String code);
	
	@Transactional
	public String generateCode(String code);
	
	@Transactional
	public String generateDpCode(String code,int len);
	@Transactional
	public String generateForeignTradeCode();
	
	@Transactional
	public String contractCode(String code);
	
	@Transactional
	public String customerCode(String code);
	@Transactional
	public String generateBoxnumberCode(String code);
	@Transactional
	public String packCode(String code);
}
