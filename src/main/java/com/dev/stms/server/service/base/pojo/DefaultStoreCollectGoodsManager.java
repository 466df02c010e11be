/*
 * Adds store collect goods records, and deletes them by id by loading each one and passing it to
 * the inherited single-entity delete. An empty id list does nothing.
 */
package com.dev.stms.server.service.base.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.StoreCollectGoods;
import com.dev.stms.server.service.base.StoreCollectGoodsManager;

import java.util.List;

public class DefaultStoreCollectGoodsManager extends DefaultBaseManager implements StoreCollectGoodsManager
{
	@Override
	public void add(StoreCollectGoods s)
	{
		this.commonDao.store(s);
	}

	@Override
	public void delete(List<Long> ids)
	{
		for(Long id:ids){
			// The loaded entity is not a List, so this calls the inherited delete instead of
			// recursing into this method.
			this.delete(this.load(StoreCollectGoods.class, id));
		}
	}

}
