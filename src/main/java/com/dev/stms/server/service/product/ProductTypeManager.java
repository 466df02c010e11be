/*
 * Declares, on top of BaseManager, how product types are disabled, restored and saved; each of the
 * three declared methods replaces the interface's read-only transaction default with a writable
 * one.
 */
package com.dev.stms.server.service.product;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.base.basis.ProductType;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface ProductTypeManager extends BaseManager {
    @Transactional
    public void delete(List<Long> ids) ;

    @Transactional
    public void restore(List<Long> ids) ;

    @Transactional
    public void storeInfo(ProductType productType) ;

}
