/*
 * Declares bulk imports of basic data, each reading one File and returning nothing. Every method
 * carries @Transactional with Spring defaults, so through a Spring proxy each import runs
 * read-write, joining a caller's transaction or opening its own.
 */
package com.dev.stms.server.service.importData;

import java.io.File;

import org.springframework.transaction.annotation.Transactional;

public interface ImportBasicDataManager {

	/**
	 * Under Spring's default rule, a runtime exception thrown during an import rolls back all of
	 * its writes, while a checked exception does not.
	 */
	@Transactional
	public void importCity(File file);

	@Transactional
	public void importTransLocation(File file);

    @Transactional
	public void importSDTransLocation(File file);

	@Transactional
	public void importRouteFee(File file);

	@Transactional
	public void importCustomer(File file);

	@Transactional
	public void importContractRateZC(File file);

	@Transactional
	public void importCarrier(File file);

	@Transactional
	public void importVehicleType(File file);

	@Transactional
	public void importDriver(File file);

	@Transactional
	public void importFeeType(File file);

	@Transactional
	public void importVehicle(File file);

	@Transactional
	public void importCustomerContract(File file);

	@Transactional
	public void importCarrierContract(File file);

	@Transactional
	public void importCustomerContractRate(File file);

	@Transactional
	public void importCustomerContractRate2(File file);

	@Transactional
	public void importCarrierContractRate(File file);

	@Transactional
	public void importRouteFeeXin(File file);
}
