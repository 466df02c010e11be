/*
 * Holds one declaration row: a declaration code and a back reference to the owning ForeignTrade,
 * both plain fields read and written through unchecked getters and setters.
 */
package com.dev.stms.server.model.foreignTrade;

import com.dev.energy.server.model.Entity;

/**
 * 报关单明细
 */
public class ForeignTradeDetails extends Entity {
	private static final long serialVersionUID = 1L;

	private String declarationCode; // 报关单号 
	/**
	 * Setting it does not add this row to the trade's details set; the caller keeps both sides
	 * matched.
	 */
	private ForeignTrade foreignTrade; // 外贸业务	
	
	
	public ForeignTrade getForeignTrade() {
		return foreignTrade;
	}

	public void setForeignTrade(ForeignTrade foreignTrade) {
		this.foreignTrade = foreignTrade;
	}

	public String getDeclarationCode() {
		return declarationCode;
	}

	public void setDeclarationCode(String declarationCode) {
		this.declarationCode = declarationCode;
	}
}
