/*
 * Saves foreign trades and their details on commonDao. A trade gets a generated code when its code
 * is the empty string. On every save its operator, time, platform and warehouse are taken from the
 * current holders. A detail is attached to the trade loaded by id before it is stored.
 */
package com.dev.stms.server.service.roadway.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.foreignTrade.ForeignTrade;
import com.dev.stms.server.model.foreignTrade.ForeignTradeDetails;
import com.dev.stms.server.service.roadway.ForeignTradeManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.web.filter.PlatFormHolder;
import com.dev.swms.server.web.filter.WarehouseHolder;

import java.util.Date;

public class DefaultForeignTradeManager extends DefaultBaseManager implements
		ForeignTradeManager {

	/**
	 * Generates trade codes for storeForeignTrade.
	 */
	private BussinessCodeManager codeManager;

	public DefaultForeignTradeManager(BussinessCodeManager codeManager) {
		this.codeManager = codeManager;
	}
	
	@Override
	public void storeForeignTrade(ForeignTrade foreignTrade) {
		// Only an empty-string code triggers generation; a null code fails this equals test and is
		// stored as null.
		if("".equals(foreignTrade.getCode())){
			foreignTrade.setCode(codeManager.generateForeignTradeCode());
		}
		// These fields are overwritten on updates too, so the last saver's user, platform and
		// warehouse replace the earlier ones.
		foreignTrade.setOperator(UserHolder.getUser().getName());
		foreignTrade.setOperatorDate(new Date());
		foreignTrade.setPlatForm(PlatFormHolder.getPlatForm());
		foreignTrade.setWarehouse(WarehouseHolder.getWarehouse());
		commonDao.store(foreignTrade);
	}

	@Override
	public void storeForeignTradeDetail(Long foreignTradeId,
			ForeignTradeDetails details) {
		ForeignTrade foreignTrade=(ForeignTrade)commonDao.load(ForeignTrade.class, foreignTradeId);
		// Only the detail's side of the link is set; the trade itself is not changed.
		details.setForeignTrade(foreignTrade);
		commonDao.store(details);
	}

}
