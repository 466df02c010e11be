/*
 * Drives the fee and billing pages end to end and checks what ends up in the database. Each test
 * builds its fixtures directly with the static dao through the private factories at the bottom. It
 * then presses page actions with request parameters and reads results back through one(), which
 * fails unless its HQL matches exactly one row, so the codes given to fixtures must keep those
 * lookups unique. The last group of tests reads pages/fees.xml and uniconfig.xml to check every
 * fee page's grids, lists, pickers and ids. The final test calls the nightly fee job directly
 * instead of a page.
 */
package com.dev.stms.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;



import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Test;

import com.dev.energy.client.config.page.ButtonConfig;
import com.dev.energy.client.config.page.PageConfig;
import com.dev.energy.client.config.page.TableConfig;
import com.dev.energy.client.config.page.UIConfig;
import com.dev.energy.client.exception.BaseException;
import com.dev.energy.client.ui.table.RowData;
import com.dev.energy.server.action.ConfigServiceAction;
import com.dev.energy.server.action.PageTestSupport;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.fee.BillFee;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.fee.HfDayselling;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.service.interfaceLog.InterfaceLogManager;
import com.dev.stms.server.web.action.StsmQueryAction;

/** The fee and billing pages (pages/fees.xml), pressed as their pages send, in a request's session. */
public class FeePagesTest extends PageTestSupport {

	// ------------------------------------------------------------------ fees of orders, shipments, legs

	@Test
	public void aLegFeeIsEnteredChangedAndDeletedAndItsLegAndOrderAreTotalled() throws Exception {
		// The order has no fee yet, so after the save below its payfee should equal the single leg
		// fee.
		Order order = order("LO-1", org("LC-1", false));
		Legs leg = new Legs();
		leg.setOrder(order);
		leg.setLegNo("LL-1");
		leg.setEcNo("LO-1");
		dao.store(leg);
		FeeType freight = feeType("YSF-L", "运输费");
		// One ticket at 120 gives a total of 120. The assertions that follow expect that amount on
		// the fee, on the leg's supplierFee and on the order's payfee, so the save has to total
		// both parents.
		press("legsFeeInputPage", "save", params("legsId", leg.getId(), "fee.feeName.id", freight.getId(), "fee.unit", "TICKET",
				"fee.price", "120", "fee.quantity", "1", "fee.payOrReceive", "PAY"));
		// The new fee is found by its LEGS bill object and the leg id; one() also proves exactly
		// one fee was created.
		Long feeId = (Long) one("select f.id from Fee f where f.billObject = 'LEGS' and f.billId = " + leg.getId());
		assertEquals(120.0, one("select f.totalFee from Fee f where f.id = " + feeId));
		assertEquals(120.0, one("select l.supplierFee from Legs l where l.id = " + leg.getId()));
		assertEquals(120.0, one("select o.payfee from Order o where o.id = " + order.getId()));

		// The edit sends no payOrReceive; it only changes the price from 120 to 150.
		press("feeEditPage", "save", params("fee.id", feeId, "fee.feeName.id", freight.getId(), "fee.unit", "TICKET", "fee.price", "150",
				"fee.quantity", "1"));
		assertEquals(150.0, one("select f.totalFee from Fee f where f.id = " + feeId));
		// After the edit the leg's total is checked on fee1, not on supplierFee as it was after
		// the first save.
		assertEquals(150.0, one("select l.fee1 from Legs l where l.id = " + leg.getId()));

		// A fee that is not on any bill can be deleted outright; dao.get returning null shows the
		// row is gone.
		press("feePage", "delete", params("ids", ids(feeId)));
		assertNull(dao.get(Fee.class, feeId));
	}

	@Test
	public void theFeesTypedForAShipmentBecomeItsFeesAndAreSummedByType() throws Exception {
		// The fee type is stored but never referenced; the page is expected to pick the transport
		// type by itself when it turns the shipment's fee1 into a Fee.
		feeType("YSF-S", "运输费");
		Shipment shipment = new Shipment();
		shipment.setCode("SF-1");
		shipment.setCarrier(org("SC-1", true));
		dao.store(shipment);
		// Only the typed fee1 value is sent; the page must create a SHIPMENT fee of 300 and total
		// it into the shipment's payfee.
		press("shipmentInputFeePage", "save", params("shipment.id", shipment.getId(), "shipment.fee1", "300"));
		assertEquals(300.0, one("select f.totalFee from Fee f where f.billObject = 'SHIPMENT' and f.billId = " + shipment.getId()));
		assertEquals(300.0, one("select s.payfee from Shipment s where s.id = " + shipment.getId()));
		// The ysf action answers with the summed transport fee as a string in its "result" entry,
		// so 300 comes back as "300.0".
		assertEquals("300.0", press("shipmentInputFeePage", "ysf", params("shipment.id", shipment.getId())).get("result"));
	}

	// ------------------------------------------------------------------ bills and reimbursements

	@Test
	public void aBillTakesFeesAndTakesEffectAndItsFeesCanNoLongerBeDeleted() throws Exception {
		Organization customer = org("BC-1", false);
		// Month 13 must be rejected with the month-format message before any bill is stored, so
		// the later lookup by account finds only the valid bill.
		try {
			press("billEditPage", "save", params("billFee.payOrReceive", "RECEIVE", "billFee.account.id", customer.getId(),
					"billFee.month", "2024-13"));
			fail();
		} catch (BaseException e) {
			assertEquals("对账月份格式输入不正确！", e.getMessage());
		}
		press("billEditPage", "save", params("billFee.payOrReceive", "RECEIVE", "billFee.account.id", customer.getId(),
				"billFee.month", "2024-05"));
		Long billId = (Long) one("select b.id from BillFee b where b.account.id = " + customer.getId());
		// The saved bill gets a generated code starting with DZD.
		assertTrue(((String) one("select b.code from BillFee b where b.id = " + billId)).startsWith("DZD"));
		Fee fee = fee("SHIPMENT", 80, null, customer);
		// Adding an 80 fee to the receivable bill makes the bill's reciveFee 80.
		press("feeBillPickPage", "add", params("ids", ids(fee.getId()), "billId", billId));
		assertEquals(80.0, one("select b.reciveFee from BillFee b where b.id = " + billId));

		// Taking effect moves the bill to BILL_CHECK and its fees to COMPLETE_Bill. From then on,
		// deleting one of those fees must fail.
		press("billPage", "effect", params("ids", ids(billId)));
		assertEquals("BILL_CHECK", one("select b.status from BillFee b where b.id = " + billId));
		assertEquals("COMPLETE_Bill", one("select f.status from Fee f where f.id = " + fee.getId()));
		try {
			press("feePage", "delete", params("ids", ids(fee.getId())));
			fail();
		} catch (BaseException e) {
			assertEquals("费用也对账，不能删除！", e.getMessage());
		}
	}

	@Test
	public void aReimbursementCollectsFeesIsSubmittedAndConfirmedWithItsVoucher() throws Exception {
		// The entity and field names are spelled reimbursemengt throughout, and the parameters
		// must match them exactly.
		press("reimbursementEditPage", "save", params("reimbursemengt.reimbursemengtMode", "CASH", "reimbursemengt.applicant", "报销员甲"));
		Long id = (Long) one("select r.id from Reimbursemengt r where r.applicant = '报销员甲'");
		assertEquals("OPEN", one("select r.applicationStatus from Reimbursemengt r where r.id = " + id));
		// The fee is of type "IN". The assertions below expect it counted both in
		// applicationsAmount and in ticketMat.
		Fee fee = fee("SHIPMENT", 100, "IN", org("RC-1", false));
		press("feeReimbursementPickPage", "add", params("ids", ids(fee.getId()), "reimbursemengtId", id));
		assertEquals(100.0, one("select r.applicationsAmount from Reimbursemengt r where r.id = " + id));
		assertEquals(100.0, one("select r.ticketMat from Reimbursemengt r where r.id = " + id));

		// Submit moves OPEN to SUBMIT. Confirm, with a voucher number, moves it to
		// COMPLETE_REIMBURSEMENT, stores the voucher and passes the same status on to the fee.
		press("reimbursementPage", "submit", params("ids", ids(id)));
		assertEquals("SUBMIT", one("select r.applicationStatus from Reimbursemengt r where r.id = " + id));
		press("reimbursementPage", "confirm", params("ids", ids(id), "voucherNo", "PZ-9"));
		assertEquals("COMPLETE_REIMBURSEMENT", one("select r.applicationStatus from Reimbursemengt r where r.id = " + id));
		assertEquals("PZ-9", one("select r.voucherNo from Reimbursemengt r where r.id = " + id));
		assertEquals("COMPLETE_REIMBURSEMENT", one("select f.status from Fee f where f.id = " + fee.getId()));
	}

	// ------------------------------------------------------------------ contract-rate pricing, HF fees

	@Test
	public void aContractSurchargeGrossesTheChosenFeeUpByTheRate() throws Exception {
		// The contract's balance organization is also the account of the base fee, so the rate and
		// the fee belong to the same party.
		Contract contract = new Contract();
		contract.setCode("HT-1");
		contract.setBalance(org("CB-1", false));
		dao.store(contract);
		ContractRate rate = new ContractRate();
		rate.setContract(contract);
		rate.setRate(6);
		rate.setUnit("TICKET");
		dao.store(rate);
		FeeType surcharge = feeType("FJF", "附加费");
		Fee base = fee("SHIPMENT", 94, null, contract.getBalance());
		// The picker sends the base fee, the rate row and the fee type for the new surcharge fee.
		press("contractFeePage", "save", params("fee.id", base.getId(), "pick.contractRate.id", rate.getId(), "pick.feeType.id",
				surcharge.getId()));
		// Rate 6 applied to 94: grossing up gives 94 / (1 − 0.06) = 100, so the surcharge is 100 −
		// 94 = 6. A plain 6% of 94 would be 5.64, so the expected 6.0 tells the two apart.
		assertEquals(6.0, one("select f.totalFee from Fee f where f.feeName.id = " + surcharge.getId()));
		// The surcharge is filed under the same bill code as the fee it was computed from.
		assertEquals(base.getBillCode(), one("select f.billCode from Fee f where f.feeName.id = " + surcharge.getId()));
	}

	@Test
	public void anHFFeeIsAddedToItsSellingRecord() throws Exception {
		// The HF department must exist before HF records are handled; the helper creates it only
		// once.
		hfDepartment();
		HfDayselling record = new HfDayselling();
		record.setCode("HF-REC-1");
		record.setAccount(org("HFA-1", false));
		record.setBusinessTime(new Date());
		dao.store(record);
		FeeType loading = feeType("ZXF-H", "装卸费");
		// Price 2 times quantity 50 gives the expected total of 100. The fee is hung on the record
		// under the AVIATION bill object and starts in CHECK.
		press("hfFeePage", "save", params("id", record.getId(), "fee.feeName.id", loading.getId(), "fee.payOrReceive", "RECEIVE",
				"fee.price", "2", "fee.quantity", "50"));
		assertEquals(100.0, one("select f.totalFee from Fee f where f.billObject = 'AVIATION' and f.billId = " + record.getId()));
		assertEquals("CHECK", one("select f.status from Fee f where f.billObject = 'AVIATION' and f.billId = " + record.getId()));
	}

	// ------------------------------------------------------------------ carrier bills, reconciliation import

	@Test
	public void aCarrierBillImportsItsShipmentsFeesAndIsConfirmedAuditedAndReturned() throws Exception {
		Organization carrier = org("CC-1", true);
		Shipment shipment = new Shipment();
		shipment.setCode("CS-IMP-1");
		shipment.setCarrier(carrier);
		dao.store(shipment);
		// fee() stores bill id 0, so the id is set here to link the fee to the shipment the
		// spreadsheet names only by code.
		Fee fee = fee("SHIPMENT", 200, null, carrier);
		fee.setBillId(shipment.getId());
		dao.store(fee);
		BillFee bill = bill("PAY", carrier);
		// A one-column sheet: the header row and then one shipment code per row.
		upload("carrierBillPage", "carrier-bill.xls", excel(new String[][] { { "调度单号" }, { "CS-IMP-1" } }));
		// The importFile parameter ends in the same file name that was uploaded just above.
		press("carrierBillPage", "importDetail", params("ids", ids(bill.getId()), "importFile", "C:\\data\\carrier-bill.xls"));
		assertEquals(bill.getId(), one("select f.billFee.id from Fee f where f.id = " + fee.getId()));
		assertEquals(200.0, one("select b.payFee from BillFee b where b.id = " + bill.getId()));

		// Confirm sets COMPLETE_Bill and audit then sets BILL_CHECK, the same status that taking
		// effect gives a customer bill.
		press("carrierBillPage", "confirm", params("ids", ids(bill.getId())));
		assertEquals("COMPLETE_Bill", one("select b.status from BillFee b where b.id = " + bill.getId()));
		press("carrierBillPage", "audit", params("ids", ids(bill.getId())));
		assertEquals("BILL_CHECK", one("select b.status from BillFee b where b.id = " + bill.getId()));
		try {
			// Removing a fee from an audited carrier bill must be refused until the bill is
			// returned.
			press("feeBillPickPage", "removeCarrier", params("ids", ids(fee.getId()), "billId", bill.getId()));
			fail();
		} catch (BaseException e) {
			assertEquals("先退回才能删除", e.getMessage());
		}
		// Return reopens the bill and puts its fees back to CHECK.
		press("carrierBillPage", "return", params("ids", ids(bill.getId())));
		assertEquals("OPEN", one("select b.status from BillFee b where b.id = " + bill.getId()));
		assertEquals("CHECK", one("select f.status from Fee f where f.id = " + fee.getId()));
	}

	@Test
	public void theReconciliationImportPutsTheCarriersShipmentFeesOnABillOfTheProject() throws Exception {
		Organization carrier = org("RCC-1", true);
		Shipment shipment = new Shipment();
		shipment.setCode("RS-1");
		shipment.setCarrier(carrier);
		dao.store(shipment);
		Fee fee = fee("SHIPMENT", 70, null, carrier);
		fee.setBillId(shipment.getId());
		dao.store(fee);
		// Columns are carrier name, shipment code, customer order number, project, period and
		// remark. The carrier is matched by the name org() gave it, and the customer order cell is
		// left null.
		upload("carrierBillPage", "reconciliation.xls", excel(new String[][] { { "承运商", "调度单号", "客户单号", "项目", "期间", "备注" },
				{ carrier.getName(), "RS-1", null, "P-REC-1", "2024-05", "五月对账" } }));
		// No bill is selected; the import creates its own PAY bill for the project named in the
		// sheet and puts the carrier's fee on it.
		press("carrierBillPage", "reconciliation", params("ids", ids(), "importFile", "C:\\data\\reconciliation.xls"));
		Long billId = (Long) one("select b.id from BillFee b where b.project = 'P-REC-1'");
		assertEquals("PAY", one("select b.payOrReceive from BillFee b where b.id = " + billId));
		assertEquals(billId, one("select f.billFee.id from Fee f where f.id = " + fee.getId()));
		assertEquals(70.0, one("select b.payFee from BillFee b where b.id = " + billId));
	}

	// ------------------------------------------------------------------ billing applications and invoices

	@Test
	public void aPaymentApplicationPassesSupervisorManagerAndFinanceAndTheCashierReturnsIt() throws Exception {
		Organization carrier = org("PC-1", true);
		// The PAY value sent as paymentBill must be stored as the application's payOrReceive.
		press("payApplyBillEditPage", "save", params("applyBill.paymentBill", "PAY", "applyBill.consignor.id", carrier.getId()));
		Long applyId = (Long) one("select a.id from ApplyBill a where a.consignor.id = " + carrier.getId());
		assertEquals("PAY", one("select a.payOrReceive from ApplyBill a where a.id = " + applyId));
		BillFee bill = bill("PAY", carrier);
		Fee fee = fee("SHIPMENT", 200, null, carrier);
		// The fee is placed on a PAY bill of the same carrier and the bill's total is set to
		// match, before the fee is picked into the application.
		fee.setBillFee(bill);
		dao.store(fee);
		bill.setTotalFee(200);
		dao.store(bill);
		// The tax split sent with the invoice follows a 6% rate on 200 gross: 200 / 1.06 ≈ 188.68
		// without tax, and 200 − 188.68 = 11.32 tax.
		press("feeApplyPayPage", "save", params("ids", ids(fee.getId()), "applyBillId", applyId, "billProject", "运费", "invoiceNo",
				"20240501", "totalFee", "200", "noTaxFee", "188.68", "taxFee", "11.32", "taxRate", "6", "taxMoney", "0",
				"payOrReceive", "PAY"));
		assertEquals(200.0, one("select a.applicationFee from ApplyBill a where a.id = " + applyId));

		press("payApplyBillPage", "submit", params("ids", ids(applyId)));
		// The supervisor check moves the application to CHECK. Submitting again from there must
		// fail with the wrong-status message.
		press("payApplyBillPage", "zgCheck", params("ids", ids(applyId)));
		assertEquals("CHECK", status(applyId));
		try {
			press("payApplyBillPage", "submit", params("ids", ids(applyId)));
			fail();
		} catch (BaseException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("状态不正确，不能提交"));
		}
		// The manager check moves it to CHECK1 and creates the invoice with the number given when
		// the fee was applied.
		press("payApplyBillPage", "jlCheck", params("ids", ids(applyId)));
		assertEquals("CHECK1", status(applyId));
		Long invoiceId = (Long) one("select a.invoice.id from ApplyBill a where a.id = " + applyId);
		assertEquals("20240501", one("select i.invoiceNo from Invoice i where i.id = " + invoiceId));

		// yjzfAmount is sent as 0, yet the application afterwards holds 200, its application fee.
		// Both the application and the invoice become CHECK2.
		press("invoiceCwCheckPage", "save", params("ids", ids(invoiceId), "cwNo", "CW-1", "yjzfAmount", "0", "yjzfDate", "2024-06-01",
				"cwzfDes", "同意"));
		assertEquals("CHECK2", status(applyId));
		assertEquals("CHECK2", one("select i.invoiceState from Invoice i where i.id = " + invoiceId));
		assertEquals(200.0, one("select a.yjzfAmount from ApplyBill a where a.id = " + applyId));

		// A cashier return deletes the invoice, reopens the application and keeps the remark as
		// the return reason.
		press("invoicePage", "cnReturn", params("ids", ids(invoiceId), "remark", "票据有误"));
		assertEquals("OPEN", status(applyId));
		assertEquals("票据有误", one("select a.cnReturnDes from ApplyBill a where a.id = " + applyId));
		assertNull(dao.get(com.dev.stms.server.model.fee.Invoice.class, invoiceId));
	}

	@Test
	public void aReceivableApplicationIsInvoicedWholeAndWrittenOffInPart() throws Exception {
		Organization customer = org("IC-1", false);
		// The invoicing company belongs to the customer and is later copied onto the invoice.
		press("invoiceCompanyEditPage", "save", params("invoiceCompany.companyName", "甲开票公司", "invoiceCompany.consignor.id",
				customer.getId()));
		Long companyId = (Long) one("select c.id from InvoiceCompany c where c.companyName = '甲开票公司'");
		press("applyBillEditPage", "save", params("applyBill.paymentBill", "BILL", "applyBill.consignor.id", customer.getId(),
				"applyBill.invoiceCompany.id", companyId, "applyBill.tax", "6"));
		Long applyId = (Long) one("select a.id from ApplyBill a where a.consignor.id = " + customer.getId());
		// Receivable applications get a generated code starting with KP.
		assertTrue(((String) one("select a.applyCode from ApplyBill a where a.id = " + applyId)).startsWith("KP"));
		try {
			// An application with no fee lines cannot be submitted; the message ends with the
			// no-details text.
			press("applyBillPage", "submit", params("ids", ids(applyId)));
			fail();
		} catch (BaseException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("没有明细，不能提交"));
		}
		Fee fee = fee("SHIPMENT", 106, null, customer);
		// Fee 106 at tax rate 6 gives a turnover of 106 and a tax of 106 − 106 / 1.06 = 6.
		press("feeApplyPage", "save", params("ids", ids(fee.getId()), "applyBillId", applyId, "billProject", "运输服务", "taxRate", "6",
				"taxMoney", "0"));
		assertEquals(106.0, one("select a.turnover from ApplyBill a where a.id = " + applyId));
		assertEquals(6.0, one("select a.taxFee from ApplyBill a where a.id = " + applyId));
		press("applyBillPage", "submit", params("ids", ids(applyId)));

		try {
			// An invoice number containing a letter is rejected, and the message begins with that
			// number; the seven-digit number below is accepted.
			press("applyBillInvoicePage", "save", params("ids", ids(applyId), "invoiceNo", "12a", "invoiceDate", "2024-06-01"));
			fail();
		} catch (BaseException e) {
			assertEquals("12a发票号格式不正确!", e.getMessage());
		}
		press("applyBillInvoicePage", "save", params("ids", ids(applyId), "invoiceNo", "7654321", "invoiceDate", "2024-06-01"));
		// Invoicing the whole application moves it to COMPLETE_INVOICE, with the invoice billing
		// the full 106.
		assertEquals("COMPLETE_INVOICE", status(applyId));
		Long invoiceId = (Long) one("select a.invoice.id from ApplyBill a where a.id = " + applyId);
		assertEquals(106.0, one("select i.billingFee from Invoice i where i.id = " + invoiceId));
		assertEquals(companyId, one("select i.invoiceCompany.id from Invoice i where i.id = " + invoiceId));

		// Writing off 50 of the 106 marks the invoice PART_VERIFICATION and records 50 as the
		// fee's cashFee.
		press("invoicePartCheckPage", "save", params("id", invoiceId, "partTicketMat", "0", "partOutTicketMat", "0", "partTurnover", "50",
				"documentNumber", "HP-1", "cashTime", "2024-06-10", "description", ""));
		assertEquals("PART_VERIFICATION", one("select i.invoiceState from Invoice i where i.id = " + invoiceId));
		assertEquals(50.0, one("select f.cashFee from Fee f where f.id = " + fee.getId()));
		try {
			// A partly written-off invoice cannot be made invalid; the message begins with the
			// invoice number.
			press("invoicePage", "invalid", params("ids", ids(invoiceId)));
			fail();
		} catch (BaseException e) {
			assertEquals("7654321发票状态不正确!", e.getMessage());
		}
	}

	// ------------------------------------------------------------------ HF selling records, fee types

	@Test
	public void theDailySalesImportMakesASellingRecordAndItsLoadingFee() throws Exception {
		hfDepartment();
		// The loading fee type is stored under this code before the import so the imported
		// record's fee can be found by its type.
		FeeType loading = feeType("ZHUANGXIEF", "装卸费");
		Organization customer = org("HFD-1", false);
		// Only an organization flagged as HF is expected to be matched by the code in the sheet's
		// customer column.
		customer.setIsHF(true);
		dao.store(customer);
		// The first row is a title line; the second holds the headers the import reads; the third
		// is the single record.
		upload("hfDaysellingPage", "hf-day.xls", excel(new String[][] { { "航服日销售" }, { "业务时间", "业务类型", "客户", "项目", "重量", "营业额" },
				{ "2024-05-01", "进口短驳", "HFD-1", "装卸", "10", "500" } }));
		press("hfDaysellingPage", "importDay", params("ids", ids(), "importFile", "C:\\data\\hf-day.xls"));
		Long recordId = (Long) one("select h.id from HfDayselling h where h.account.id = " + customer.getId());
		// The turnover of 500 becomes both the record's dayturnover and the total of its loading
		// fee.
		assertEquals(500.0, one("select h.dayturnover from HfDayselling h where h.id = " + recordId));
		assertEquals(500.0, one("select f.totalFee from Fee f where f.billObject = 'AVIATION' and f.billId = " + recordId
				+ " and f.feeName.id = " + loading.getId()));
	}

	@Test
	public void aFeeTypeIsSavedForThePlatformDisabledAndRestored() throws Exception {
		// No platform is sent, yet the stored type must belong to organization 1.
		press("feeTypeEditPage", "save", params("feeType.code", "BXF-T", "feeType.name", "保险费", "feeType.taxRate", "6"));
		Long id = (Long) one("select t.id from FeeType t where t.code = 'BXF-T'");
		assertEquals(1L, one("select t.platForm.id from FeeType t where t.id = " + id));
		// Delete only sets disabled, so the row can still be queried and resumed.
		press("feeTypePage", "delete", params("ids", ids(id)));
		assertEquals(Boolean.TRUE, one("select t.disabled from FeeType t where t.id = " + id));
		press("feeTypePage", "resume", params("ids", ids(id)));
		assertEquals(Boolean.FALSE, one("select t.disabled from FeeType t where t.id = " + id));
	}

	// ------------------------------------------------------------------ the pages themselves

	@Test
	public void theStorageDaysAndTheBusinessDateColumnsAreFormatted() throws Exception {
		Fee fee = fee("SHIPMENT", 10, null, null);
		fee.setBillCode("FMT-1");
		// Entered ten days ago with an age limit of 3 days, the fee is over its limit, so column 5
		// of its row must carry a red background.
		fee.setInDate(new Date(System.currentTimeMillis() - 10L * 24 * 3600 * 1000));
		fee.setFeeAge(3);
		dao.store(fee);
		RowData row = grid("feePage", params("billCode", "%FMT-1%")).get(0);
		assertTrue(String.valueOf(row.getDisplayColumnValues().get(5)), String.valueOf(row.getDisplayColumnValues().get(5))
				.contains("background-color:red"));

		HfDayselling record = new HfDayselling();
		record.setCode("HF-FMT-1");
		// The time part 08:30 must not appear; the business-date column shows only the day.
		record.setBusinessTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-01 08:30"));
		// The record is given organization 1, the same platform the other fixtures use, presumably
		// so it shows up in the admin grid.
		record.setOrg(dao.get(Organization.class, 1L));
		dao.store(record);
		assertEquals("2024-05-01", grid("hfDaysellingPage", params("code", "%HF-FMT-1%")).get(0).getDisplayColumnValues().get(2));
	}

	@Test
	public void everyGridOfTheFeePagesQueriesWithAllItsQueryFieldsFilled() throws Exception {
		for (String pageId : feePageIds()) {
			// Pages without a table have no grid to query and are skipped.
			PageConfig config = signedIn(new ConfigServiceAction(), admin()).getPageConfig(pageId);
			if (config.getTableConfig() == null)
				continue;
			Map params = new HashMap();
			// Each query field gets a value of its kind: DATE a date string, LIST or REMOTE the id
			// 1, and anything else the like-pattern "%1%". The nested conditional is read as DATE
			// ? date : (LIST or REMOTE ? 1 : pattern).
			for (UIConfig ui : config.getQueryUIs())
				params.put(ui.getId(), UIConfig.DATE.equals(ui.getType()) ? "2024-01-01" : UIConfig.LIST.equals(ui.getType())
						|| UIConfig.REMOTE.equals(ui.getType()) ? (Object) 1L : "%1%");
			try {
				grid(pageId, params);
			} catch (RuntimeException e) {
				// The failure is rethrown as an AssertionError carrying the page id, so the report
				// names the page whose grid query broke.
				throw new AssertionError(pageId + ": " + e);
			}
		}
	}

	@Test
	public void everyListAndPickerOfTheFeePagesQueriesTheDatabase() throws Exception {
		StsmQueryAction query = queryService();
		int lists = 0;
		for (String pageId : feePageIds()) {
			PageConfig config = signedIn(new ConfigServiceAction(), admin()).getPageConfig(pageId);
			// Both query fields and form fields are checked, because either kind can carry an enum
			// type or an HQL list.
			List<UIConfig> uis = new ArrayList<UIConfig>(config.getQueryUIs());
			uis.addAll(config.getFormUIs());
			for (UIConfig ui : uis) {
				try {
					// An enum-backed list must return at least one entry. An HQL list only has to
					// run. Fields with neither are skipped through continue and not counted.
					if (ui.getEnumType() != null)
						assertFalse(pageId, query.remoteComplexQuery(ui.getEnumType(), new HashMap()).length == 0);
					else if (ui.getHql() != null)
						query.remoteQuery(ui.getHql(), new HashMap());
					else
						continue;
				} catch (RuntimeException e) {
					throw new AssertionError(pageId + "." + ui.getId() + ": " + e);
				}
				lists++;
			}
			// Every popup button must open a page that is itself in pages/fees.xml.
			for (ButtonConfig button : config.getButtons())
				if ("popup".equals(button.getAction()))
					assertTrue(pageId + "." + button.getId(), feePageIds().contains(button.getTarget()));
		}
		// Requires more than 40 enum or HQL lists across all fee pages, so the loop cannot pass by
		// skipping nearly every field.
		assertTrue(lists > 40);
	}

	@Test
	public void noOtherPageFileUsesTheIdOfAFeePage() throws Exception {
		Set<String> mine = feePageIds();
		Element root = new SAXReader().read(FeePagesTest.class.getClassLoader().getResourceAsStream("uniconfig.xml"))
				.getRootElement();
		// Every include element in uniconfig.xml names a page file; only pages/fees.xml itself is
		// skipped.
		for (Iterator i = root.elementIterator("include"); i.hasNext();) {
			String resource = ((Element) i.next()).attributeValue("resource");
			if (resource.equals("pages/fees.xml"))
				continue;
			Element file = new SAXReader().read(FeePagesTest.class.getClassLoader().getResourceAsStream(resource))
					.getRootElement();
			for (Iterator pages = file.elementIterator("page"); pages.hasNext();) {
				String id = ((Element) pages.next()).attributeValue("id");
				// A page id found in any other file fails the test, and the message names that
				// file and the id.
				assertFalse(resource + " also has " + id, mine.contains(id));
			}
		}
	}

	@Test
	public void theNightlyFeeChargesEachOrderOnceForItsFeeAddress() throws Exception {
		Organization consignor = org("DS-1", false), platform = dao.get(Organization.class, 1L);
		// The consignor's fee unit makes it a candidate for the nightly charge.
		consignor.setFeeUnit("DAY_SHIPMEN");
		dao.store(consignor);
		RouteFee route = new RouteFee();
		route.setCode("DS-R");
		route.setName("日结线路");
		dao.store(route);
		Contract contract = new Contract();
		contract.setCode("DS-HT");
		contract.setBalance(consignor);
		contract.setPlatForm(platform);
		dao.store(contract);
		ContractRate rate = new ContractRate();
		rate.setContract(contract);
		// The rate is matched to the orders by weight unit and by route, with a vehicle price of
		// 10.
		rate.setUnit("WEIGHT");
		rate.setRouteFee(route);
		rate.setVehiclePrice(10);
		rate.setFeeType(feeType("DS-F", "运费"));
		dao.store(rate);
		Order first = order("DS-O1", consignor), second = order("DS-O2", consignor);
		for (Order order : new Order[] { first, second }) {
			order.setUnit("WEIGHT");
			order.setRouteFee(route);
			order.setContractor(platform);
			order.setShipmentDate(new Date());
			order.setWeight(2);
			// Only the first order gets a fee address; the second keeps null. Exactly one ORDER
			// fee is expected for each, so a missing address must neither skip an order nor cause
			// it to be charged twice.
			order.setFeeAddress(order == first ? "上海" : null);
			dao.store(order);
		}
		((InterfaceLogManager) ac.getBean("interfaceLogManager")).autoShipmentOrderFee();
		assertEquals(1L, one("select count(f) from Fee f where f.billObject = 'ORDER' and f.billId = " + first.getId()));
		assertEquals(1L, one("select count(f) from Fee f where f.billObject = 'ORDER' and f.billId = " + second.getId()));
	}

	// ------------------------------------------------------------------ helpers

	private static List<RowData> grid(String pageId, Map params) throws Exception {
		StsmQueryAction query = queryService();
		// The table config comes from the administrator's view of the page, and its rows come from
		// the query service with the given filters.
		TableConfig grid = signedIn(new ConfigServiceAction(), admin()).getPageConfig(pageId).getTableConfig();
		return query.scrollableQuery(grid, params).getTableRows();
	}

	/** The query service serving a request of the administrator (what the RPC layer does before a call). */
	private static StsmQueryAction queryService() throws Exception {
		StsmQueryAction query = signedIn(new StsmQueryAction(), admin());
		// onAfterRequestDeserialized is reached through reflection, and setAccessible lets the
		// call through whatever access it is declared with.
		java.lang.reflect.Method ready = com.dev.energy.server.action.AbstractAction.class.getDeclaredMethod(
				"onAfterRequestDeserialized", com.google.gwt.user.server.rpc.RPCRequest.class);
		ready.setAccessible(true);
		// The (Object) cast passes one null argument; a bare null would be taken as a null
		// argument array, which does not match the method's single parameter.
		ready.invoke(query, (Object) null);
		return query;
	}

	private static Set<String> feePageIds() throws Exception {
		// A HashSet, so a page id repeated in the file is counted once.
		Set<String> ids = new HashSet<String>();
		Element root = new SAXReader().read(FeePagesTest.class.getClassLoader().getResourceAsStream("pages/fees.xml"))
				.getRootElement();
		for (Iterator i = root.elementIterator("page"); i.hasNext();)
			ids.add(((Element) i.next()).attributeValue("id"));
		return ids;
	}

	private static ArrayList<Long> ids(Long... ids) {
		// Copies into an ArrayList rather than returning the fixed-size list view from
		// Arrays.asList; with no arguments the list is empty.
		return new ArrayList<Long>(Arrays.asList(ids));
	}

	private static Object one(String hql) {
		List list = dao.findByQuery(hql);
		// Fails with the HQL as its message when the query matches zero rows or more than one.
		assertEquals(hql, 1, list.size());
		return list.get(0);
	}

	private static Object status(Long applyBillId) {
		// Reads the status field of an application, which its page actions change step by step.
		return one("select a.status from ApplyBill a where a.id = " + applyBillId);
	}

	private static Organization org(String code, boolean carrier) {
		Organization org = new Organization();
		org.setCode(code);
		// The name is derived from the code; the reconciliation test puts it into its sheet to
		// identify the carrier.
		org.setName("单位" + code);
		// The two flags are always opposite, so an organization is either a customer or a carrier,
		// never both.
		org.setBeCustomer(!carrier);
		org.setBeCarrier(carrier);
		org.setCustomer("客户" + code);
		dao.store(org);
		return org;
	}

	private static FeeType feeType(String code, String name) {
		FeeType type = new FeeType();
		type.setCode(code);
		type.setName(name);
		// Every fee type made here has tax rate 6 and belongs to organization 1.
		type.setTaxRate(6);
		type.setPlatForm(dao.get(Organization.class, 1L));
		dao.store(type);
		return type;
	}

	private static Order order(String code, Organization consignor) {
		Order order = new Order();
		// The code is stored as relateBill3; the order has no other identifying field set here.
		order.setRelateBill3(code);
		order.setConsignor(consignor);
		dao.store(order);
		return order;
	}

	private static Fee fee(String billObject, double amount, String type, Organization account) {
		Fee fee = new Fee();
		fee.setBillObject(billObject);
		// System.nanoTime keeps each fee's bill code distinct from the others'.
		fee.setBillCode("F-" + System.nanoTime());
		// Bill id 0 links the fee to no real record; tests that need a parent set the bill id
		// afterwards.
		fee.setBillId(0L);
		fee.setAccount(account);
		fee.setPrice(amount);
		fee.setQuantity(1);
		fee.setTotalFee(amount);
		fee.setType(type);
		fee.setUnit("TICKET");
		// Every fee made here is PAY, in CHECK status, priced per ticket with quantity 1, so its
		// price equals its total.
		fee.setPayOrReceive("PAY");
		fee.setStatus("CHECK");
		fee.setPlatForm(dao.get(Organization.class, 1L));
		dao.store(fee);
		return fee;
	}

	private static BillFee bill(String payOrReceive, Organization account) {
		BillFee bill = new BillFee();
		// Each bill gets a distinct code from System.nanoTime and starts OPEN.
		bill.setCode("B-" + System.nanoTime());
		bill.setPayOrReceive(payOrReceive);
		bill.setAccount(account);
		bill.setStatus("OPEN");
		bill.setPlatForm(dao.get(Organization.class, 1L));
		dao.store(bill);
		return bill;
	}

	private static void hfDepartment() {
		// The department is created only when no HF department exists, so several tests can call
		// this without duplicating it.
		if (dao.findByQuery("from Department d where d.code = 'HF'").isEmpty()) {
			Department department = new Department();
			department.setCode("HF");
			department.setName("航服短驳总控");
			dao.store(department);
		}
	}
}
