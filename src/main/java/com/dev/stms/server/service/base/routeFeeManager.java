/*
 * Declares route fee maintenance: storing a fee linked by ids to a location, source, destination,
 * carrier and type, and activating or deleting batches by id. It also declares several imports,
 * each reading one file.
 */
package com.dev.stms.server.service.base;

import com.dev.stms.server.model.base.basis.RouteFee;

import java.io.File;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface routeFeeManager {

    @Transactional
    void storeRouteFee(RouteFee routeFee, Long locationId, Long sourceId, Long destinationId,  Long carrierId, Long type);

    @Transactional
    void active(List<Long> ids);

    @Transactional
    void delete(List<Long> ids);

    @Transactional
    void importBaseInfo(File importFile);

    @Transactional
	void importContractRateZC(File importFile);

    @Transactional
	void importContractRateLD(File importFile);

    @Transactional
	void importItrmHP(File importFile);

    @Transactional
	void importStructureHZ(File importFile);

    @Transactional
    void importVehicleCL(File importFile);

    @Transactional
    void importDriver(File importFile);

    @Transactional
    void importContract(File importFile);

    @Transactional
    void importCustomer(File importFile);

}
