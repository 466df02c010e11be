/*
 * Declares the short barge service: storing shipments and orders, checking, shipping, activating
 * and deactivating records by lists of ids, importing data and templates from files, and saving or
 * deleting short barges and their supplier costs. The interface-level annotation is not read-only,
 * so every method runs in a writable transaction, including those without an annotation of their
 * own.
 */
package com.dev.stms.server.service.shortBarge;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.ShortBarge;
import com.dev.stms.server.model.order.ShortBargeSupplierCost;
import com.dev.stms.server.model.shipment.Shipment;

import java.io.File;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = false)
public interface ShortBargeManager extends BaseManager {

    @Transactional
    void storeShipment(Shipment shipment);

    @Transactional
    void storeFinalShipment(Shipment shipment);

    void check(List<Long> ids);

    void ship(List<Long> ids);

    void storeOrder(Order order, String type);

    void activeShortBarge(List<Long> ids);

    void inactiveShortBarge(List<Long> ids);

    @Transactional
    void importSb(File file);
    
    @Transactional
    void imporTemplate(File file);
    
    @Transactional
    void saveShortBarge(ShortBarge shortBarge, Long supplierCountry, Long supplier);
    
    @Transactional
    void deleteShortBarge(List<Long> ids);

    @Transactional
    void imporSupplierCostTemplate(File file);
    
    @Transactional
    void saveShortBargeSupplierCost(ShortBargeSupplierCost shortBargeSupplierCost, Long shortBargeId);
    
    @Transactional
    void deleteShortBargeSupplierCost(List<Long> ids);

}
