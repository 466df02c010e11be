/*
 * Drives the complaint, HR and spare-part pages through the inherited press and upload calls, then
 * reads the rows back through dao to check status strings, amounts, disabled flags and deletions.
 * Each test builds its own rows, mostly through the helpers here, and the order and part codes
 * differ per test so that lookups by code stay unique. Every owning organization in these tests is
 * the row with id 1, so the tests rely on it existing. Excel projects are built in memory by
 * projectWorkbook and uploaded before the import press that reads them. Photo tests create the
 * image folders first, and the shared picture folder is removed once after all tests.
 */
package com.dev.stms.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.AfterClass;
import org.junit.Test;

import com.dev.energy.client.exception.BaseException;
import com.dev.energy.server.action.PageTestSupport;
import com.dev.stms.server.model.base.organization.Assessment;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.organization.PersonnelFiles;
import com.dev.stms.server.model.complain.ComplainType;
import com.dev.stms.server.model.complain.Complains;
import com.dev.stms.server.model.complain.ComplainsDetail;
import com.dev.stms.server.model.component.BoardroomReserve;
import com.dev.stms.server.model.component.Component;
import com.dev.stms.server.model.component.ComponentInv;
import com.dev.stms.server.model.component.Conference;
import com.dev.stms.server.model.component.EvaluationRecord;
import com.dev.stms.server.model.component.OutboundComponent;
import com.dev.stms.server.model.component.PurchaseComponent;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.punishment.Punishment;
import com.dev.stms.server.model.punishment.PunishmentType;
import com.dev.stms.server.model.vehicle.ChangeCertificate;
import com.dev.stms.server.model.vehicle.Vehicle;

/**
 * The pages of complaints, HR and spare parts, pressed as the client presses them, inside the request session
 * that the web application opens around each call. The static helpers serve the other page tests of this area.
 */
public class OtherPagesTest extends PageTestSupport {

	// ------------------------------------------------------------------ helpers

	static ArrayList<Long> ids(Long... ids) {
		// Copies the varargs into a real ArrayList<Long>, since Arrays.asList alone gives a
		// fixed-size view whose type is not ArrayList; the result is always posted as the "ids"
		// parameter.
		return new ArrayList<Long>(Arrays.asList(ids));
	}

	/** The text that the page shows for the refused call. */
	static String refusal(String pageId, String buttonId, Map params) throws Exception {
		// Only a BaseException counts as a refusal, and any other exception escapes to the test.
		// If press returns normally, fail throws an AssertionError naming page and button, so the
		// null return below is never reached.
		try {
			press(pageId, buttonId, params);
		} catch (BaseException e) {
			return e.getMessage();
		}
		fail(pageId + "." + buttonId + " was not refused");
		return null;
	}

	static Organization platForm() {
		// The platform lookups in this class all use id 1, so the test data must hold an
		// Organization with that id.
		return dao.get(Organization.class, 1L);
	}

	static <T> T store(T entity) {
		// Returns the same instance after storing so that calls chain, as in
		// store(waiting).getId(), which reads the id the store gave the entity.
		dao.store(entity);
		return entity;
	}

	static Order order(String code) {
		// Worked example: order("TS-P1") makes a customer with code "CTS-P1" and name "客户TS-P1",
		// and an order whose relateBill3 is "SYSTS-P1". The import test finds its order through
		// that system number and expects the customer name in approved2.
		Organization customer = new Organization();
		customer.setCode("C" + code);
		customer.setName("客户" + code);
		customer.setBeCustomer(true);
		store(customer);
		Order order = new Order();
		order.setCode(code);
		order.setRelateBill3("SYS" + code);
		order.setStatus("INPUT");
		order.setConsignor(customer);
		order.setCreateTime(new Date());
		return store(order);
	}

	/** The folders the image manager copies into, as the global parameters name them. */
	static void imageFolders() {
		// Both paths are relative to the working directory. mkdirs also creates missing parents,
		// and its false result for an existing folder is ignored.
		new File("data/temp").mkdirs();
		new File("data/imageTarget").mkdirs();
	}

	/** The image manager also copies each image to "c:\picture\..."; off Windows that is a folder of the working directory. */
	@AfterClass
	public static void removeSharedPictures() {
		delete(new File("c:\\picture"));
	}

	static void delete(File file) {
		// listFiles returns null for a plain file or a missing path, so the loop is skipped and
		// only the delete below runs. For a folder the children go first, because File.delete
		// fails on a non-empty directory.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			delete(children[i]);
		// The boolean result is ignored, so anything that cannot be removed is left without an
		// error.
		file.delete();
	}

	// ------------------------------------------------------------------ complaints

	@Test
	public void aComplaintIsRegisteredHandledInStagesWithItsStepsAndClosed() throws Exception {
		Order order = order("TS-C1");
		ComplainType type = new ComplainType();
		type.setName("货损");
		type.setPlatForm(platForm());
		store(type);

		// The empty id marks a new complaint. approved3 "KH-1" is the only handle used to find the
		// stored row afterwards.
		press("editComplainsPage", "save", params("complains.id", "", "complains.order.id", order.getId(),
				"complains.complainType.id", type.getId(), "complains.approved3", "KH-1", "complains.loseQty", "2",
				"complains.happenTime", "2026-12-01 10:00", "complains.dueDate", "2026-12-05"));
		Complains complains = dao.findByQueryUniqueResult("from Complains c where c.approved3 = 'KH-1'", null, null);
		assertEquals("待处理", complains.getStatus());
		// No platform is posted, so the save fills in the id-1 organization itself.
		assertEquals(platForm().getId(), complains.getPlatForm().getId());
		assertEquals(2d, complains.getLoseQty(), 0);

		// A press with an empty button id returns a map, read here for the order's code.
		Map form = press("complainsDangRiPage", "", params("id", complains.getId()));
		assertEquals("TS-C1", form.get("show.order.code"));
		press("complainsDangRiPage", "save", params("complains.id", complains.getId(), "complains.description1",
				"当天联系客户", "complains.completedDate1", "2026-12-01 18:00"));
		Complains stored = dao.get(Complains.class, complains.getId());
		// Each stage save moves the status one step: PROGRESSING here, then VERIFY, COMPLETE and
		// VERIFICATION after the next three pages.
		assertEquals("PROGRESSING", stored.getStatus());
		assertEquals("当天联系客户", stored.getDescription1());
		press("complainsHeShiPage", "save", params("complains.id", complains.getId(), "complains.description2", "已核实"));
		assertEquals("VERIFY", dao.get(Complains.class, complains.getId()).getStatus());
		press("complainsChangQiPage", "save", params("complains.id", complains.getId(), "complains.description3", "加固包装"));
		assertEquals("COMPLETE", dao.get(Complains.class, complains.getId()).getStatus());
		press("complainsXiaoGuoPage", "save", params("complains.id", complains.getId(), "complains.description4", "有效"));
		assertEquals("VERIFICATION", dao.get(Complains.class, complains.getId()).getStatus());

		// The handling step is posted with the complaint id as "id", and money "150" comes back as
		// 150.0. Saving it sets the status back from VERIFICATION to PROGRESSING.
		press("complainsDetailPage", "save", params("id", complains.getId(), "disposalType", "赔偿", "disposalDate",
				"2026-12-02 09:00", "disposalMan", "张三", "money", "150"));
		ComplainsDetail detail = dao.findByQueryUniqueResult("from ComplainsDetail d where d.complains.id = :id",
				new String[] { "id" }, new Object[] { complains.getId() });
		assertEquals("张三", detail.getDisposalMan());
		assertEquals(150d, detail.getMoney(), 0);
		assertEquals("PROGRESSING", dao.get(Complains.class, complains.getId()).getStatus());

		dao.delete(detail); // the managers remove no handling steps: a complaint that has some cannot be removed
		press("complainsPage", "close", params("ids", ids(complains.getId())));
		assertNull(dao.get(Complains.class, complains.getId()));
	}

	@Test
	public void theGridMarksTheStatusOfAnUnhandledComplaintPastItsTimeLimit() throws Exception {
		// One day is 86,400,000 ms. The 24L keeps the products below in long arithmetic.
		long day = 24L * 60 * 60 * 1000;
		Complains late = new Complains();
		late.setOrder(order("TS-D1"));
		late.setStatus("待处理");
		late.setPlatForm(platForm());
		// Worked numbers: the complaint is dated ten days back and due seven days back, so the due
		// date is three days after the complaint date and already past.
		late.setComplainDate(new Date(System.currentTimeMillis() - 10 * day));
		late.setDueDate(new Date(System.currentTimeMillis() - 7 * day));
		late.setUpdateInfo(new com.dev.stms.server.model.base.basis.UpdateInfo());
		late.getUpdateInfo().setUpdateTime(late.getComplainDate());
		store(late);

		com.dev.stms.server.web.action.StsmQueryAction query = signedIn(new com.dev.stms.server.web.action.StsmQueryAction(), admin());
		// The hook is found with getDeclaredMethod on AbstractAction and made accessible because
		// it is not public. It runs once with a null request before scrollableQuery is called.
		java.lang.reflect.Method prepare = com.dev.energy.server.action.AbstractAction.class.getDeclaredMethod(
				"onAfterRequestDeserialized", com.google.gwt.user.server.rpc.RPCRequest.class);
		prepare.setAccessible(true);
		prepare.invoke(query, (Object) null);
		// The grid layout comes from the complainsPage config, so the query returns rows in that
		// page's columns.
		com.dev.energy.client.config.page.TableConfig grid = signedIn(new com.dev.energy.server.action.ConfigServiceAction(),
				admin()).getPageConfig("complainsPage").getTableConfig();
		// The LIKE pattern matches the code this test gave its order. get(0) throws if no row
		// matched.
		com.dev.energy.client.ui.table.RowData row = query.scrollableQuery(grid, params("code", "%TS-D1%")).getTableRows().get(0);
		// Column 9 must read "3", and display column index 4 must carry a red background style.
		// The message argument prints the actual cell on failure.
		assertEquals("3", row.getColumnValue(9));
		assertTrue(String.valueOf(row.getDisplayColumnValues().get(4)),
				String.valueOf(row.getDisplayColumnValues().get(4)).contains("background-color:red"));
	}

	@Test
	public void onlyAComplaintInProgressIsDeleted() throws Exception {
		Complains waiting = new Complains();
		waiting.setStatus("待处理");
		Complains progressing = new Complains();
		progressing.setStatus("PROGRESSING");
		// Two complaints without an order are deleted together. Only the PROGRESSING one goes, and
		// the "待处理" one is kept.
		press("complainsPage", "delete", params("ids", ids(store(waiting).getId(), store(progressing).getId())));
		assertNotNull(dao.get(Complains.class, waiting.getId()));
		assertNull(dao.get(Complains.class, progressing.getId()));
	}

	@Test
	public void complaintTypesAreNamedDisabledAndRestored() throws Exception {
		press("editComplainTypePage", "save", params("complainType.id", "", "complainType.name", "延误",
				"complainType.description", "送货延误"));
		ComplainType type = dao.findByQueryUniqueResult("from ComplainType t where t.name = '延误'", null, null);
		// No code was posted, yet the stored type carries its name as code.
		assertEquals("延误", type.getCode());
		// On this page delete only sets the disabled flag, and resume clears it. The row itself
		// stays.
		press("complainTypePage", "delete", params("ids", ids(type.getId())));
		assertTrue(dao.get(ComplainType.class, type.getId()).isDisabled());
		press("complainTypePage", "resume", params("ids", ids(type.getId())));
		assertFalse(dao.get(ComplainType.class, type.getId()).isDisabled());
	}

	@Test
	public void aMeetingRoomIsBookedUsedAndFreedAgain() throws Exception {
		// The id is posted as null, not as an empty string, and the new room is then taken as the
		// one with the highest id.
		press("conferencePage", "add", params("conference.id", null));
		Conference room = (Conference) dao.findByQuery("from Conference c order by c.id desc").get(0);
		assertEquals("空闲", room.getStatus());

		press("editBoardroomReservePage", "save", params("reserve.id", "", "reserve.conference.id", room.getId()));
		BoardroomReserve reserve = dao.findByQueryUniqueResult("from BoardroomReserve r where r.conference.id = :id",
				new String[] { "id" }, new Object[] { room.getId() });
		assertEquals("预定中", reserve.getStatus());
		assertEquals("预定中", dao.get(Conference.class, room.getId()).getStatus());
		// Booking put both reservation and room into "预定中", and invalidating a room in that state
		// leaves it enabled.
		press("conferencePage", "invalid", params("ids", ids(room.getId())));
		assertFalse("a booked room stays valid", dao.get(Conference.class, room.getId()).isDisabled());

		// booked runs before start. The test checks only the room state after start.
		press("boardroomReservePage", "booked", params("ids", ids(reserve.getId())));
		press("boardroomReservePage", "start", params("ids", ids(reserve.getId())));
		assertEquals("会议中", dao.get(Conference.class, room.getId()).getStatus());
		// Finishing sets the reservation to "结束" with an actual end time and frees the room, after
		// which invalid takes effect.
		press("boardroomFinishPage", "finish", params("id", reserve.getId(), "reserve.id", reserve.getId()));
		assertEquals("结束", dao.get(BoardroomReserve.class, reserve.getId()).getStatus());
		assertNotNull(dao.get(BoardroomReserve.class, reserve.getId()).getActualEndTime());
		assertEquals("空闲", dao.get(Conference.class, room.getId()).getStatus());

		press("conferencePage", "invalid", params("ids", ids(room.getId())));
		assertTrue(dao.get(Conference.class, room.getId()).isDisabled());
	}

	@Test
	public void anEvaluationIsCreatedRecordedAndDeleted() throws Exception {
		press("editEvaluationRecordPage", "save", params("record.id", ""));
		EvaluationRecord record = (EvaluationRecord) dao.findByQuery("from EvaluationRecord e order by e.id desc").get(0);
		// No account name was posted, yet the saved record carries "管理员". The record button below
		// fills the same name as operator, together with a time.
		assertEquals("管理员", record.getAccountName());
		press("editEvaluationRecordPage", "record", params("id", record.getId(), "record.id", record.getId()));
		assertEquals("管理员", dao.get(EvaluationRecord.class, record.getId()).getOperator());
		assertNotNull(dao.get(EvaluationRecord.class, record.getId()).getOperatorTime());
		press("evaluationRecordPage", "delete", params("ids", ids(record.getId())));
		assertNull(dao.get(EvaluationRecord.class, record.getId()));
	}

	static byte[] projectWorkbook(String... rows) throws Exception {
		// The workbook is written to a temp file, read back as bytes after close, and the file is
		// deleted.
		File file = File.createTempFile("projects", ".xls");
		WritableWorkbook workbook = Workbook.createWorkbook(file);
		WritableSheet sheet = workbook.createSheet("项目", 0);
		// Twenty-two headers, one for each column index 0 to 21.
		String[] heads = "序号,投诉日期,投诉信息,处理过程,E,回复信息,系统单号,客户单号,调查人,承运商签字,接单人签字,司机签字,申请人,区长审批,数量,货款金额,含税合计,赔偿金额,S,认定人,承运商赔偿,赔偿SD"
				.split(",");
		for (int c = 0; c < heads.length; c++)
			sheet.addCell(new Label(c, 0, heads[c]));
		for (int r = 0; r < rows.length; r++) {
			// The -1 limit keeps trailing empty fields, so a row ending in commas still fills
			// every column. Data row r goes to sheet row r + 1, so the first data row is the
			// sheet's second row, the number the unknown-number refusal cites.
			String[] values = rows[r].split(",", -1);
			for (int c = 0; c < values.length; c++)
				sheet.addCell(new Label(c, r + 1, values[c]));
		}
		workbook.write();
		workbook.close();
		byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
		file.delete();
		return bytes;
	}

	@Test
	public void projectsAreImportedFromTheExcelColumnsTheDescriptionLists() throws Exception {
		Order order = order("TS-P1");
		// The customer order number is stored on the order before import. The workbook row repeats
		// KH-P1 at column index 7, next to the system number at index 6.
		order.setCustomerOrderNO("KH-P1");
		store(order);
		// The press below names an importFile whose last segment, "projects.xls", matches the name
		// given to upload.
		upload("projectImportPage", "projects.xls", projectWorkbook(
				"1,2026/12/01,少货两箱,补发,,已回复,SYSTS-P1,KH-P1,李四,,,,王五,,2,300.5,350,120,,赵六,60,60"));
		press("projectImportPage", "import", params("importFile", "C:\\data\\projects.xls"));
		Complains project = dao.findByQueryUniqueResult("from Complains c where c.order.id = :id",
				new String[] { "id" }, new Object[] { order.getId() });
		assertEquals("KH-P1", project.getApproved3());
		assertEquals("少货两箱", project.getComplainInfo());
		assertEquals(300.5, project.getLoseMon(), 0);
		assertEquals(60d, project.getCysMoney(), 0);
		// approved2 receives the consignor name that order() built, "客户TS-P1", which the workbook
		// row does not carry.
		assertEquals("客户TS-P1", project.getApproved2());

		press("projectImportPage", "delete", params("ids", ids(project.getId())));
		assertNull(dao.get(Complains.class, project.getId()));
	}

	@Test
	public void aProjectOfAnUnknownSystemNumberIsRefusedWithItsRow() throws Exception {
		// NOSUCH matches no order's system number. The refusal text cites sheet row 2 and that
		// number.
		upload("projectImportPage", "unknown.xls", projectWorkbook("1,2026/12/01,少货,,,,NOSUCH,,,,,,,,,,,,,,,"));
		assertEquals("2行系统单号NOSUCH不存在!", refusal("projectImportPage", "import",
				params("importFile", "C:\\data\\unknown.xls")));
	}

	@Test
	public void aComplaintIsConfirmedOnceItsFourPhotosAreThere() throws Exception {
		imageFolders();
		Complains complains = new Complains();
		complains.setOrder(order("TS-F1"));
		complains.setStatus("PROGRESSING");
		store(complains);
		// Before any photo exists, confirming is refused.
		assertEquals("请上传回单照!", refusal("complainsPage", "abnormalConfirm", params("ids", ids(complains.getId()))));

		upload("complainsSinglePhotoPage", "damage.jpg", "破损".getBytes("UTF-8"));
		// One photo of type "破损图片" sets beDamage only, and beSingle stays false.
		press("complainsSinglePhotoPage", "upload", params("id", complains.getId(), "imageType", "破损图片",
				"objectType", "COMPLAIN", "importFile", "C:\\photos\\damage.jpg"));
		assertTrue(dao.get(Complains.class, complains.getId()).isBeDamage());
		assertFalse(dao.get(Complains.class, complains.getId()).isBeSingle());

		upload("complainsPhotoPage", "all.jpg", "照片".getBytes("UTF-8"));
		// The four named photos are posted in one upload, which sets beMark. After that the
		// confirm goes through and the status becomes "已处理".
		press("complainsPhotoPage", "upload", params("id", complains.getId(), "name", "回单照", "name2", "破损图片",
				"name3", "外箱标识", "name4", "产品洗唛标", "objectType", "COMPLAIN", "importFile", "C:\\photos\\all.jpg"));
		assertTrue(dao.get(Complains.class, complains.getId()).isBeMark());
		press("complainsPage", "abnormalConfirm", params("ids", ids(complains.getId())));
		assertEquals("已处理", dao.get(Complains.class, complains.getId()).getStatus());
		List photos = dao.findByQuery("from SignFile s where s.objectType = 'COMPLAIN' and s.objectId = " + complains.getId());
		// Worked count: 1 single photo + 4 named photos = 5 SignFile rows for this complaint.
		assertEquals(5, photos.size());
	}

	// ------------------------------------------------------------------ HR

	@Test
	public void aPersonnelFileGetsAssessmentsAndCertificatesAndIsInvalidated() throws Exception {
		// The id is posted as null, the new file is taken by highest id, and the operator is
		// filled without being posted.
		press("personnelFilesPage", "add", params("personnelFiles.id", null));
		PersonnelFiles file = (PersonnelFiles) dao.findByQuery("from PersonnelFiles p order by p.id desc").get(0);
		assertEquals("管理员", file.getOperator());

		// The file id is posted both as "id" and inside "ids".
		press("addAssessmentPage", "save", params("id", file.getId(), "ids", ids(file.getId()), "assessment.id", null));
		Assessment assessment = dao.findByQueryUniqueResult("from Assessment a where a.personnelFiles.id = :id",
				new String[] { "id" }, new Object[] { file.getId() });
		assertNotNull(assessment);
		press("assessmentPage", "delete", params("ids", ids(assessment.getId())));
		assertNull(dao.get(Assessment.class, assessment.getId()));

		press("addCertificatePage", "save", params("id", file.getId(), "certificate.id", "", "certificate.createDate",
				"2026-12-01", "certificate.fromDate", "2026-12-01", "certificate.toDate", "2027-12-01"));
		ChangeCertificate certificate = dao.findByQueryUniqueResult(
				"from ChangeCertificate c where c.personnelFiles.id = :id", new String[] { "id" },
				new Object[] { file.getId() });
		assertNotNull(certificate.getUpdateInfo());
		// Only toDate is moved on by a year. The other dates are not posted again.
		press("editCertificatePage", "save", params("id", certificate.getId(), "certificate.id", certificate.getId(),
				"certificate.personnelFiles.id", file.getId(), "certificate.toDate", "2028-12-01"));
		// Date.getYear counts from 1900, so the year 2028 reads as 128.
		assertEquals(2028 - 1900, dao.get(ChangeCertificate.class, certificate.getId()).getToDate().getYear());
		press("changeCertificatePage", "delete", params("ids", ids(certificate.getId())));
		assertNull(dao.get(ChangeCertificate.class, certificate.getId()));

		press("personnelFilesPage", "invalid", params("ids", ids(file.getId())));
		assertTrue(dao.get(PersonnelFiles.class, file.getId()).isDisabled());
		press("personnelFilesPage", "resume", params("ids", ids(file.getId())));
		assertFalse(dao.get(PersonnelFiles.class, file.getId()).isDisabled());
		press("personnelFilesPage", "delete", params("ids", ids(file.getId())));
		assertNull(dao.get(PersonnelFiles.class, file.getId()));
	}

	@Test
	public void aCertificateMustStartBeforeItEnds() throws Exception {
		PersonnelFiles file = store(new PersonnelFiles());
		// The from and to dates are equal, and the start must be strictly earlier than the end, so
		// the save is refused. The create date lies before the from date and passes.
		assertEquals("日期不正确：创建日期不能晚于起始日期，起始日期必须早于截止日期", refusal("addCertificatePage", "save",
				params("id", file.getId(), "certificate.id", "", "certificate.createDate", "2026-12-01",
						"certificate.fromDate", "2026-12-10", "certificate.toDate", "2026-12-10")));
	}

	@Test
	public void aPunishmentOfAPunishmentTypeIsRegisteredForACarrier() throws Exception {
		press("punishmentTypePage", "add", params("punishmentType.id", null));
		PunishmentType type = (PunishmentType) dao.findByQuery("from PunishmentType t order by t.id desc").get(0);
		// No platform was posted, so the new type belongs to the id-1 organization.
		assertEquals(platForm().getId(), type.getPlatForm().getId());
		Organization carrier = new Organization();
		carrier.setCode("CY1");
		carrier.setName("承运商一");
		carrier.setBeCarrier(true);
		store(carrier);

		press("editPunishmentPage", "save", params("punishment.id", "", "punishment.punishmentType.id", type.getId(),
				"punishment.carrier.id", carrier.getId(), "punishment.punishmentDate", "2026-12-01",
				"punishment.registrationDate", "2026-12-02", "punishment.punishmentInfo", "超时"));
		Punishment punishment = dao.findByQueryUniqueResult("from Punishment p where p.carrier.id = :id",
				new String[] { "id" }, new Object[] { carrier.getId() });
		assertEquals("超时", punishment.getPunishmentInfo());
		// Only the id and a new punishment date are posted. That date falls after the registration
		// date already stored, so the save is refused with this message.
		assertEquals("处罚日期不能晚于登记日期", refusal("editPunishmentPage", "save", params("punishment.id",
				punishment.getId(), "punishment.punishmentDate", "2026-12-05")));
		press("punishmentPage", "delete", params("ids", ids(punishment.getId())));
		assertNull(dao.get(Punishment.class, punishment.getId()));

		press("punishmentTypePage", "delete", params("ids", ids(type.getId())));
		assertTrue(dao.get(PunishmentType.class, type.getId()).isDisabled());
		press("punishmentTypePage", "resume", params("ids", ids(type.getId())));
		assertFalse(dao.get(PunishmentType.class, type.getId()).isDisabled());
	}

	// ------------------------------------------------------------------ spare parts

	private static Component component(String code) throws Exception {
		// Saves with an empty id and then looks the part up by code. findByQueryUniqueResult needs
		// that code to be unique, which the distinct codes BJ-1 to BJ-3 give.
		press("editComponentPage", "save", params("component.id", "", "component.code", code, "component.name",
				"备件" + code, "component.unit", "个"));
		return dao.findByQueryUniqueResult("from Component c where c.code = :code", new String[] { "code" },
				new Object[] { code });
	}

	@Test
	public void sparePartsComeInByAConfirmedPurchaseAndGoOutByAConfirmedOutbound() throws Exception {
		Component part = component("BJ-1");
		assertEquals(platForm().getId(), part.getPlatForm().getId());
		Vehicle vehicle = new Vehicle();
		vehicle.setLicense("沪A12345");
		store(vehicle);

		press("editPurchaseComponentPage", "save", params("purchase.id", "", "purchase.code", "RK-1"));
		PurchaseComponent purchase = dao.findByQueryUniqueResult("from PurchaseComponent p where p.code = 'RK-1'", null, null);
		assertEquals("OPEN", purchase.getStatus());
		press("addPurchaseDetailPage", "save", params("id", purchase.getId(), "detail.id", "", "detail.component.id",
				part.getId(), "detail.storageQty", "10", "detail.storagePrice", "2.5"));
		// Worked amount: 10 parts at 2.5 each give 25.
		assertEquals(25d, dao.get(PurchaseComponent.class, purchase.getId()).getAmount(), 0);
		// Confirming closes the purchase and books one inventory row of quantity 10, with SOI
		// holding the purchase code.
		press("purchaseComponentPage", "confirm", params("ids", ids(purchase.getId())));
		assertEquals("CLOSE", dao.get(PurchaseComponent.class, purchase.getId()).getStatus());
		ComponentInv stock = dao.findByQueryUniqueResult("from ComponentInv i where i.component.id = :id",
				new String[] { "id" }, new Object[] { part.getId() });
		assertEquals(10d, stock.getQuantity(), 0);
		assertEquals("RK-1", stock.getSOI());

		press("editOutboundComponentPage", "save", params("outbound.id", "", "outbound.code", "CK-1",
				"outbound.vehicle.id", vehicle.getId()));
		OutboundComponent outbound = dao.findByQueryUniqueResult("from OutboundComponent o where o.code = 'CK-1'", null, null);
		assertEquals(vehicle.getId(), outbound.getVehicle().getId());
		press("addOutboundDetailPage", "save", params("id", outbound.getId(), "detail.id", "", "detail.component.id",
				part.getId(), "detail.outboundQty", "4"));
		// The outbound detail posts no price, yet the amount is 10, which matches 4 parts at the
		// purchase price of 2.5.
		assertEquals(10d, dao.get(OutboundComponent.class, outbound.getId()).getAmount(), 0);
		press("outboundComponentPage", "confirm", params("ids", ids(outbound.getId())));
		assertEquals("CLOSE", dao.get(OutboundComponent.class, outbound.getId()).getStatus());
		// Worked stock: 10 in minus 4 out leaves 6.
		assertEquals(6d, dao.get(ComponentInv.class, stock.getId()).getQuantity(), 0);
		// Confirming both closed documents again changes nothing: there is still one stock row,
		// still at 6.
		press("purchaseComponentPage", "confirm", params("ids", ids(purchase.getId())));
		press("outboundComponentPage", "confirm", params("ids", ids(outbound.getId())));
		assertEquals(1, dao.findByQuery("from ComponentInv i where i.component.id = " + part.getId()).size());
		assertEquals(6d, dao.get(ComponentInv.class, stock.getId()).getQuantity(), 0);

		// Setting the quantity directly to 7 writes exactly one ComponentLog of type "库存调整".
		press("editComponentInvPage", "save", params("inv.id", stock.getId(), "inv.quantity", "7", "inv.description", "盘点"));
		assertEquals(7d, dao.get(ComponentInv.class, stock.getId()).getQuantity(), 0);
		assertEquals(1, dao.findByQuery("from ComponentLog l where l.logType = '库存调整' and l.component.id = "
				+ part.getId()).size());
	}

	@Test
	public void anOutboundBeyondTheStockIsRefusedAndItsDetailsCanBeRemoved() throws Exception {
		Component part = component("BJ-2");
		// Three parts at price 1 are put into stock directly, without a purchase.
		ComponentInv stock = new ComponentInv();
		stock.setComponent(part);
		stock.setQuantity(3);
		stock.setPrice(1);
		store(stock);
		OutboundComponent outbound = new OutboundComponent();
		outbound.setCode("CK-2");
		outbound.setStatus("OPEN");
		store(outbound);
		press("addOutboundDetailPage", "save", params("id", outbound.getId(), "detail.id", "", "detail.component.id",
				part.getId(), "detail.outboundQty", "5"));
		// Five parts are asked for against three in stock, so the confirm is refused and the stock
		// stays at 3.
		assertEquals("备件BJ-2备件库存不足", refusal("outboundComponentPage", "confirm", params("ids", ids(outbound.getId()))));
		assertEquals(3d, dao.get(ComponentInv.class, stock.getId()).getQuantity(), 0);

		Long detail = (Long) dao.findByQuery("select d.id from OutboundDetail d where d.outbound.id = " + outbound.getId()).get(0);
		// outboundId is posted along with the detail id. Afterwards the outbound's quantity reads
		// 0.
		press("outboundDetailPage", "delete", params("ids", ids(detail), "outboundId", outbound.getId()));
		assertEquals(0d, dao.get(OutboundComponent.class, outbound.getId()).getQuantity(), 0);
	}

	@Test
	public void aSparePartIsInvalidatedRestoredAndDeleted() throws Exception {
		Component part = component("BJ-3");
		press("componentPage", "invalid", params("ids", ids(part.getId())));
		assertTrue(dao.get(Component.class, part.getId()).isDisabled());
		press("componentPage", "resume", params("ids", ids(part.getId())));
		assertFalse(dao.get(Component.class, part.getId()).isDisabled());
		// Unlike on the complaint-type and punishment-type pages, delete here removes the row
		// rather than disabling it.
		press("componentPage", "delete", params("ids", ids(part.getId())));
		assertNull(dao.get(Component.class, part.getId()));
	}
}
