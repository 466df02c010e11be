/*
 * Service for complaints plus two related areas kept in the same class: meeting rooms with their
 * reservations, and evaluation records. Complaints move through fixed status strings set by the
 * store methods and by abnormalConfirm, and importProject reads an Excel sheet, matches each row
 * to an order and creates or updates one complaint per order. A reservation and its room share
 * status values: each reservation transition loads the room by the reservation's room id and gives
 * it the same status, and ending a meeting puts the room back to "空闲". Persistence goes through
 * the inherited commonDao and load.
 */
package com.dev.stms.server.service.complain.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.complain.Complains;
import com.dev.stms.server.model.complain.ComplainsDetail;
import com.dev.stms.server.model.component.BoardroomReserve;
import com.dev.stms.server.model.component.Conference;
import com.dev.stms.server.model.component.EvaluationRecord;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.service.complain.ComplainsManager;
import com.dev.stms.server.service.interfaceLog.ImageFileManager;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.springframework.transaction.interceptor.TransactionAspectSupport;

public class DefaultComplainsManager extends DefaultBaseManager implements
		ComplainsManager {

	/**
	 * Used only by photoUpload, once per uploaded image.
	 */
	protected final ImageFileManager imageFileManager;

	public DefaultComplainsManager(ImageFileManager imageFileManager) {
		this.imageFileManager = imageFileManager;
	}

	@Override
	public void storeComplains(Complains complains) {
		// A new complaint gets status "待处理", the current platform, the current user's update info
		// and the current time as its complaint date, whatever the caller set in those fields.
		if (complains.isNew()) {
			complains.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			complains.setStatus("待处理");
			complains.setPlatForm(PlatFormHolder.getPlatForm());
			complains.setComplainDate(new Date());
			commonDao.store(complains);
		} else {
			// Editing loads the stored row and copies across only the nine fields below; anything
			// else on the passed object, such as status, complaintDate or taxMoney, is discarded.
			Complains dbcomplains = this.load(Complains.class,
					complains.getId());
			dbcomplains.setComplainType(complains.getComplainType());
			dbcomplains.setOrder(complains.getOrder());
			dbcomplains.setHappenTime(complains.getHappenTime());
			dbcomplains.setApproved3(complains.getApproved3());
			dbcomplains.setLoseQty(complains.getLoseQty());
			dbcomplains.setLoseMon(complains.getLoseMon());
			dbcomplains.setMoney(complains.getMoney());
			dbcomplains.setHappenLand(complains.getHappenLand());
			dbcomplains.setDescription0(complains.getDescription0());
			commonDao.store(dbcomplains);
		}
	}

	@Override
	public void addComplains(Complains complains) {
		// Stores the object as given, with no status, platform or update info filled in, unlike
		// storeComplains.
		commonDao.store(complains);
	}

	@Override
	public void storeDangRi(Complains complains) {
		// Each of the four stage methods sets one fixed status and stores the passed object; the
		// current status is not checked, so the stages can be called in any order.
		complains.setStatus("PROGRESSING");
		commonDao.store(complains);
	}

	@Override
	public void storeHeShi(Complains complains) {
		complains.setStatus("VERIFY");
		commonDao.store(complains);
	}

	@Override
	public void storeChangQi(Complains complains) {
		complains.setStatus("COMPLETE");
		commonDao.store(complains);
	}

	@Override
	public void storeXiaoGuo(Complains complains) {
		complains.setStatus("VERIFICATION");
		commonDao.store(complains);
	}

	@Override
	public void deleteComplains(List<Long> complainsIds) {
		// Only complaints whose status is "PROGRESSING" are deleted and the rest are skipped
		// without an error; closeComplains and deleteProject delete whatever the status.
		for (Long id : complainsIds) {
			Complains complains = this.load(Complains.class, id);
			if ("PROGRESSING".equals(complains.getStatus())) {
				commonDao.delete(complains);
			}
		}
	}

	@Override
	public void closeComplains(List<Long> complainsIds) {
		for (Long id : complainsIds) {
			Complains complains = this.load(Complains.class, id);
			commonDao.delete(complains);
		}
	}

	@Override
	public void storeComplainsDetail(Long id, String disposalType,
			Date disposalDate, String disposalInfo, String disposalBM,
			String disposalMan, String dutyMan, double money,
			String transferBM, String transferMan, String description) {
		// Recording a disposal step puts the complaint in "PROGRESSING" whatever its status was,
		// and keeps the first disposal date: steps recorded for day 1 and then day 5 leave day 1
		// on the complaint, while each detail row keeps its own date.
		Complains c = this.load(Complains.class, id);
		c.setStatus("PROGRESSING");
		if (c.getDisposalDate() == null) {
			c.setDisposalDate(disposalDate);
		}
		commonDao.store(c);
		// A new detail row is created on every call, so repeated calls add to the complaint's
		// history rather than replace it.
		ComplainsDetail detail = EntityFactory
				.getEntity(ComplainsDetail.class);
		detail.setComplains(c);
		detail.setDescription(description);
		detail.setDisposalBM(disposalBM);
		detail.setDisposalDate(disposalDate);
		detail.setDisposalInfo(disposalInfo);
		detail.setDisposalMan(disposalMan);
		detail.setDisposalType(disposalType);
		detail.setDutyMan(dutyMan);
		detail.setMoney(money);
		detail.setTransferBM(transferBM);
		detail.setTransferMan(transferMan);
		detail.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
		commonDao.store(detail);
	}

	@Override
	public void saveConference(Conference conference) {
		// Only a new room is given "空闲"; an existing room keeps whatever status the passed object
		// carries.
		if (conference.isNew()) {
			conference.setStatus("空闲");
		}
		commonDao.store(conference);
	}

	@Override
	public void deleteConference(List<Long> conferenceIds) {
		// Delete, resume and invalidate act only on rooms in "空闲"; rooms that are reserved or in a
		// meeting are skipped without an error.
		for (Long id : conferenceIds) {
			Conference c = commonDao.load(Conference.class, id);
			if ("空闲".equals(c.getStatus())) {
				commonDao.delete(c);
			}
		}
	}

	@Override
	public void resumeConference(List<Long> conferenceIds) {
		for (Long id : conferenceIds) {
			Conference c = commonDao.load(Conference.class, id);
			if ("空闲".equals(c.getStatus())) {
				c.setDisabled(false);
				commonDao.store(c);
			}
		}
	}

	@Override
	public void invalidConference(List<Long> conferenceIds) {
		for (Long id : conferenceIds) {
			Conference c = commonDao.load(Conference.class, id);
			if ("空闲".equals(c.getStatus())) {
				c.setDisabled(true);
				commonDao.store(c);
			}
		}
	}

	@Override
	public void storeBoardroomReserve(BoardroomReserve br) {
		// A new reservation starts in "预定中" and sets its room to "预定中" as well, whatever the
		// room's status was; saving an existing reservation leaves the room untouched. The current
		// user must be present, as its name is read.
		if (br.isNew()) {
			br.setOperator(UserHolder.getUser().getName());
			br.setOperatorTime(new Date());
			br.setStatus("预定中");
			Conference c = commonDao.load(Conference.class, br.getConference()
					.getId());
			c.setStatus("预定中");
			commonDao.store(c);
		}
		commonDao.store(br);
	}

	@Override
	public void ReserveYD(List<Long> ids) {
		for (Long id : ids) {
			BoardroomReserve br = commonDao.load(BoardroomReserve.class, id);
			if ("预定中".equals(br.getStatus())) {
				br.setStatus("预定");
				Conference c = commonDao.load(Conference.class, br
						.getConference().getId());
				c.setStatus("预定");
				commonDao.store(c);
				commonDao.store(br);
			}
		}
	}

	@Override
	public void ReserveKS(List<Long> ids) {
		// Starting a meeting accepts either "预定中" or "预定", so the confirm step can be skipped; the
		// reservation and its room both become "会议中".
		for (Long id : ids) {
			BoardroomReserve br = commonDao.load(BoardroomReserve.class, id);
			if ("预定中".equals(br.getStatus()) || "预定".equals(br.getStatus())) {
				br.setStatus("会议中");
				Conference c = commonDao.load(Conference.class, br
						.getConference().getId());
				c.setStatus("会议中");
				commonDao.store(c);
				commonDao.store(br);
			}
		}
	}

	@Override
	public void ReserveJS(List<Long> ids) {
		// Ending records the actual end time and returns the room to "空闲", which again lets it be
		// reserved, deleted or disabled.
		for (Long id : ids) {
			BoardroomReserve br = commonDao.load(BoardroomReserve.class, id);
			if ("会议中".equals(br.getStatus())) {
				br.setStatus("结束");
				br.setActualEndTime(new Date());
				Conference c = commonDao.load(Conference.class, br
						.getConference().getId());
				c.setStatus("空闲");
				commonDao.store(c);
				commonDao.store(br);
			}
		}
	}

	@Override
	public void boardroomFinish(BoardroomReserve br) {
		// Same transition as ReserveJS for one reservation, but the status is checked on the
		// passed object rather than on a freshly loaded one.
		if ("会议中".equals(br.getStatus())) {
			br.setStatus("结束");
			br.setActualEndTime(new Date());
			Conference c = commonDao.load(Conference.class, br.getConference()
					.getId());
			c.setStatus("空闲");
			commonDao.store(c);
			commonDao.store(br);
		}

	}

	@Override
	public void deleteReserve(List<Long> ids) {
		for (Long id : ids) {
			BoardroomReserve br = commonDao.load(BoardroomReserve.class, id);
			// Only reservations still in "预定中" can be deleted. A room still in "预定中" is set back
			// to "空闲".
			if ("预定中".equals(br.getStatus())) {
				Conference c = commonDao.load(Conference.class, br
						.getConference().getId());
				if ("预定中".equals(c.getStatus())) {
					c.setStatus("空闲");
					commonDao.store(c);
				}
				commonDao.delete(br);
			}
		}
	}

	@Override
	public void saveEvaluationRecord(EvaluationRecord er) {
		// The account name is set only on creation, so later saves keep the creator; saveRecord
		// instead stamps the operator and time on every call.
		if (er.isNew()) {
			er.setAccountName(UserHolder.getUser().getName());
		}
		commonDao.store(er);
	}

	@Override
	public void deleteEvaluationRecord(List<Long> ids) {
		for (Long id : ids) {
			EvaluationRecord er = commonDao.load(EvaluationRecord.class, id);
			commonDao.delete(er);
		}
	}

	@Override
	public void saveRecord(EvaluationRecord er) {
		er.setOperator(UserHolder.getUser().getName());
		er.setOperatorTime(new Date());
		commonDao.store(er);
	}

	@Override
	public void importProject(File file) {

		try {
			// Only the first sheet is read, and row index 0 is treated as a header. Columns A to V
			// are read left to right by incrementing j; A, E and S are read but discarded.
			Workbook workbook = Workbook.getWorkbook(file);
			// SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
			// instead of failing, and trailing text after the date is ignored.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			String code = "";
			Sheet sheet = workbook.getSheet(0);
			for (int i = 1; i < sheet.getRows(); i++) {
				int j = 0;
				sheet.getCell(j++, i).getContents(); // A
				String fkrq = sheet.getCell(j++, i).getContents(); // B
				String complainInfo = sheet.getCell(j++, i).getContents();// C
				String disposalInfo = sheet.getCell(j++, i).getContents();// D
				sheet.getCell(j++, i).getContents(); // E
				String replyInfo = sheet.getCell(j++, i).getContents(); // F
				code = sheet.getCell(j++, i).getContents(); // G
				String khdh = sheet.getCell(j++, i).getContents(); // H
				String prepared0 = sheet.getCell(j++, i).getContents(); // I
				String prepared1 = sheet.getCell(j++, i).getContents(); // J
				String prepared2 = sheet.getCell(j++, i).getContents();// K
				String prepared3 = sheet.getCell(j++, i).getContents(); // L
				String prepared4 = sheet.getCell(j++, i).getContents(); // M
				String approved0 = sheet.getCell(j++, i).getContents(); // N
				String loseQty = sheet.getCell(j++, i).getContents(); // O
				String loseMon = sheet.getCell(j++, i).getContents();// P
				String taxMoney = sheet.getCell(j++, i).getContents();// Q
				String money = sheet.getCell(j++, i).getContents();// R
				sheet.getCell(j++, i).getContents(); // S
				String approved1 = sheet.getCell(j++, i).getContents(); // T
				String cysMoney = sheet.getCell(j++, i).getContents(); // U
				String sdMoney = sheet.getCell(j++, i).getContents(); // V

				// A row with both code (column G) and khdh (column H) empty ends the import; rows
				// after it are not read, even if they are filled.
				if ((code == null || code.length() <= 0)
						&& (khdh == null || khdh.length() <= 0)) {
					break;
				}

				Date complainDate = null;
				try {
					complainDate = sdf.parse(fkrq);
				} catch (ParseException e) {
					// The date is parsed before the order lookup, so a bad date aborts the import
					// with a message that gives no row number.
					throw new BusinessException("日期格式错误!");
				}

				Order order = null;
				// "1=1" lets every filter be appended with "and". code must equal relateBill3
				// exactly, while khdh is a case-insensitive substring of customerOrderNO, so khdh
				// "ab" matches "XAB1"; when both are given, both must match.
				String sql = " from Order o where 1=1 ";
				// 查询条件以参数绑定，避免拼接单元格内容
				List<String> paramNames = new ArrayList<String>();
				List<Object> paramValues = new ArrayList<Object>();
				if (code != null && code.length() > 0) {
					sql += " and o.relateBill3=:code";
					paramNames.add("code");
					paramValues.add(code);
				}
				if (khdh != null && khdh.length() > 0) {
					sql += " and upper(o.customerOrderNO) like upper(:khdh)";
					paramNames.add("khdh");
					paramValues.add("%" + khdh + "%");
				}
				List<Order> Orders = commonDao.findByQuery(sql,
						paramNames.toArray(new String[paramNames.size()]),
						paramValues.toArray());
				// The first match is used when several orders match. With none, the error gives i
				// + 1, the 1-based sheet row, so i = 1 is reported as row 2.
				if (Orders.size() > 0) {
					order = Orders.get(0);
				} else {
					throw new BusinessException((i + 1) + "行系统单号" + code
							+ "不存在!");
				}
				Complains complains = null;
				List<Complains> Complainss = commonDao.findByQuery(
						" from Complains c where c.order.id=:id ",
						new String[] { "id" }, new Object[] { order.getId() });
				// If the order already has a complaint, only approved3 is updated to khdh and the
				// rest of the row is ignored.
				if (Complainss.size() > 0) {
					complains = Complainss.get(0);
					complains.setApproved3(khdh);
					System.out.println("修改:" + i);
				} else {
					complains = EntityFactory.getEntity(Complains.class);
					// approved2 is taken from the order's consignor name, so the order must have a
					// consignor.
					complains.setApproved2(order.getConsignor().getName());
					complains.setOrder(order);
					// 投诉日期
					complains.setComplainDate(complainDate);
					// 投诉信息
					complains.setComplainInfo(complainInfo);
					// 处理过程
					complains.setDisposalInfo(disposalInfo);
					// 回复信息
					complains.setReplyInfo(replyInfo);
					// 调查人
					complains.setPrepared0(prepared0);
					// 承运商签字
					complains.setPrepared1(prepared1);
					// 接单人签字
					complains.setPrepared2(prepared2);
					// 司机签字
					complains.setPrepared3(prepared3);
					// 申请人
					complains.setPrepared4(prepared4);
					// 区长审批
					complains.setApproved0(approved0);
					// Only the quantity gets a row-numbered error; the amount columns below are
					// parsed without a catch, so a bad amount ends the import with
					// NumberFormatException, which neither catch clause handles.
					if (loseQty != null && !loseQty.equals("")) {
						try {
							// 数量
							complains.setLoseQty(Double.parseDouble(loseQty));
						} catch (Exception error) {
							throw new BusinessException("第" + (i + 1)
									+ "行，数量类型错误!");
						}
					} else {
						complains.setLoseQty(0.0);
					}
					if (loseMon != null && !loseMon.equals("")) {
						// 货款金额
						complains.setLoseMon(DoubleUtils.formatByPrecision(
								Double.parseDouble(loseMon), 2));
					} else {
						complains.setLoseMon(0.0);
					}
					if (taxMoney != null && !taxMoney.equals("")) {
						// 含税合计
						complains.setTaxMoney(DoubleUtils.formatByPrecision(
								Double.parseDouble(taxMoney), 2));
					} else {
						complains.setTaxMoney(0.0);
					}
					if (money != null && !money.equals("")) {
						// 赔偿金额
						complains.setMoney(DoubleUtils.formatByPrecision(
								Double.parseDouble(money), 2));
					} else {
						complains.setMoney(0.0);
					}
					if (cysMoney != null && !cysMoney.equals("")) {
						// 赔偿金额
						complains.setCysMoney(DoubleUtils.formatByPrecision(
								Double.parseDouble(cysMoney), 2));
					} else {
						complains.setCysMoney(0.0);
					}
					if (sdMoney != null && !sdMoney.equals("")) {
						// 赔偿金额
						complains.setSdMoney(DoubleUtils.formatByPrecision(
								Double.parseDouble(sdMoney), 2));
					} else {
						complains.setSdMoney(0.0);
					}
					complains.setPlatForm(PlatFormHolder.getPlatForm());
					complains.setApproved1(approved1);
					complains.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
					complains.setApproved3(khdh);
					commonDao.store(complains);
					System.out.println("新增:" + i);
				}
			}
		} catch (BiffException e) {
			// Unreadable workbook or I/O errors are reported to the caller.
			e.printStackTrace();
			throw new BusinessException("文件格式错误!");
		} catch (IOException e) {
			e.printStackTrace();
			throw new BusinessException("文件读取失败!");
		}

	}

	@Override
	public void deleteProject(List<Long> ids) {
		for (Long id : ids) {
			Complains s = commonDao.load(Complains.class, id);
			commonDao.delete(s);
		}
	}

	@Override
	public void photoUpload(long complainId, String imageType, File file,
			String imageType2, File file2, String imageType3, File file3,
			String imageType4, File file4, String objectType) {
		// A complaintId of zero or below does nothing. All four files are required and are checked
		// in order, so a missing later file is reported only after the earlier images have been
		// imported.
		if (complainId > 0) {
			try {
				Complains s = commonDao.load(Complains.class, complainId);

				if (file == null) {
					throw new BusinessException("请上传回单照!");
				} else {
					imageFileManager.importImageFile(complainId, file,
							imageType, objectType);
				}
				if (file2 == null) {
					throw new BusinessException("请上传破损图片照!");
				} else {
					imageFileManager.importImageFile(complainId, file2,
							imageType2, objectType);
				}
				if (file3 == null) {
					throw new BusinessException("请上传外箱标识照!");
				} else {
					imageFileManager.importImageFile(complainId, file3,
							imageType3, objectType);
				}
				if (file4 == null) {
					throw new BusinessException("请上传产品洗唛标!");
				} else {
					imageFileManager.importImageFile(complainId, file4,
							imageType4, objectType);
				}
			} catch (BusinessException e) {
				throw e;
			} catch (Exception e) {
				// The transaction is marked rollback-only, earlier imported images are undone and
				// the caller gets an error.
				e.printStackTrace();
				TransactionAspectSupport.currentTransactionStatus()
						.setRollbackOnly();
				throw new BusinessException("图片上传失败!");
			}
		}
	}

	@Override
	public void abnormalConfirm(List<Long> ids) {
		// Each complaint must have all four image flags set; the first missing flag throws, by
		// which point complaints earlier in the list have already been stored.
		for (Long id : ids) {
			Complains s = commonDao.load(Complains.class, id);
			if (!s.isBeSingle()) {
				throw new BusinessException("请上传回单照!");
			}
			if (!s.isBeDamage()) {
				throw new BusinessException("请上传破损图片照!");
			}
			if (!s.isBeOutBox()) {
				throw new BusinessException("请上传外箱标识照!");
			}
			if (!s.isBeMark()) {
				throw new BusinessException("请上传产品洗唛标!");
			}
			// Confirming sets the status "已处理", records the current user's name in approved0 and
			// stamps completedDate0 with the current time.
			s.setStatus("已处理");
			s.setApproved0(UserHolder.getUser().getName());
			s.setCompletedDate0(new Date());
			commonDao.store(s);
		}
	}
}
