/*
 * Declares adding one store-collect-goods record and deleting a batch by id, both overriding the
 * read-only default.
 */
package com.dev.stms.server.service.base;

import com.dev.stms.server.model.base.basis.StoreCollectGoods;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly=true)
public interface StoreCollectGoodsManager {
	@Transactional
	void add(StoreCollectGoods storeCollectGoods);
	
	@Transactional
	void delete(List<Long> ids);
}
