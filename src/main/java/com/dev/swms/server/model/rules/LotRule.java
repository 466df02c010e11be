/*
 * Entity mapping lot attribute numbers to whether each is switched on.
 */
package com.dev.swms.server.model.rules;

import com.dev.energy.server.model.Entity;
import java.util.Map;

/**
 * 域类: LotRule (批次/序列号规则)
 */
public class LotRule extends Entity {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; Map.get returns null, not false, for a number missing from the map.
	 */
	private Map<Integer, Boolean> lotRuleMap; // 批次属性序号 -> 是否启用

	public Map<Integer, Boolean> getLotRuleMap() {
		return lotRuleMap;
	}

	public void setLotRuleMap(Map<Integer, Boolean> lotRuleMap) {
		this.lotRuleMap = lotRuleMap;
	}
}
