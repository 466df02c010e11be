/*
 * Declares how products are disabled, restored and saved: the interface defaults to read-only
 * transactions, and each of the three methods opens a writable one.
 */
package com.dev.stms.server.service.product;

import com.dev.stms.server.model.base.basis.Product;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface ProductManager {
    @Transactional
    public void delete(List<Long> ids);

    @Transactional
    public void restore(List<Long> ids);

    @Transactional
    public void storeInfo(Product product);

}
