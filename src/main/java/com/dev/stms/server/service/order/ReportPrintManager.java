package com.dev.stms.server.service.order;

import com.dev.energy.server.service.BaseManager;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface ReportPrintManager extends BaseManager {

	/**
	 * Overrides the interface's read-only default, so recording print times runs in a read-write
	 * transaction before it returns its String.
	 */
	@Transactional
	public String recordPrintTimes(String code, String printType, 
			String printerCode, String computer, String cmds, 
			String returnTypeName);
	
}
