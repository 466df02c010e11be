/*
 * Disables, restores and saves product types, stamping each with an UpdateInfo built from
 * UserHolder.getUser(). Disabling also runs the named statement disableProductsByType for each
 * type id. Restoring clears only the type's own flag and runs no statement on its products.
 */
package com.dev.stms.server.service.product.pojo;

import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.ProductType;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.service.product.ProductTypeManager;

import java.util.List;

public class DefaultProductTypeManager extends DefaultBaseManager implements ProductTypeManager {
    /**
     * 商品类型失效
     */
    @Override
    public void delete(List<Long> ids) {
        for (Long id : ids) {
            ProductType pt = (ProductType) load(ProductType.class, id);
            pt.setDisabled(true);
            setUpdateInfo(pt);
            // Runs once per id, after the type's flag is set, with the id bound to the
            // productTypeId parameter.
            commonDao.executeByNamed("disableProductsByType", new String[]{"productTypeId"}, new Object[]{id});
        }
    }

    /**
     * 商品类型恢复
     */
    @Override
    public void restore(List<Long> ids) {
        for (Long id : ids) {
            ProductType pt = (ProductType) load(ProductType.class, id);
            pt.setDisabled(false);
            setUpdateInfo(pt);
        }
    }

    private void setUpdateInfo(ProductType productType) {
        productType.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
    }

    /**
     * Update info is set before store so it is saved together with the type.
     */
    @Override
    public void storeInfo(ProductType productType) {
        setUpdateInfo(productType);
        store(productType);
    }
}
