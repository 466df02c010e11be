package com.dev.stms.server.service.order.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.service.fee.FeeManager;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.service.shipment.ShipmentManager;
import com.dev.stms.server.utils.DateUtil;
import com.dev.stms.server.utils.DoubleUtils;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import org.springframework.transaction.annotation.Transactional;

public class DefaultOrderManager extends DefaultBaseManager implements OrderManager {
	protected final FeeManager feeManager;
	protected final ShipmentManager shipmentManager;

	@Override
	public void createDZFee(Date date1, Date date2, double xs) {
		// Dates are compared as yyyy-mm-dd strings, so both bounds are inclusive whole days.
		List<Order> os = commonDao.findByQuery(new StringBuilder("from Order o where o.consignor.id=3175 and to_char(o.planFromDate,'yyyy-mm-dd')>='")
		.append(DateUtil.formatDateYMDToStr(date1)).append("'")
		.append("and to_char(o.planFromDate,'yyyy-mm-dd')<='").append(DateUtil.formatDateYMDToStr(date2))
		.append("'").append(" and o.status!='CANCEL'").toString());

		FeeType ft = this.getFeeType("运输费");

		int i=0;
		for(Order order : os){
			System.out.println(new StringBuilder(String.valueOf(i++)).append("====").append(new Date()).toString());
			// Orders without a predicted fee or a destination city are left untouched.
			if(order.getPredictFee() > 0.0 && order.getToCityCountiy() != null){
				List<Fee> fees = commonDao.findByQuery("from Fee f where  f.billId=:feeId and f.billCode=:billCode and (f.operator='system')",
						new String[]{"feeId","billCode"},new Object[]{order.getId(),order.getRelateBill3()});

				for(Fee fee : fees){
					// System fees on this order under any other fee type are deleted, so only the
					// transport fee survives a run.
					if(!fee.getFeeName().getId().equals(ft.getId())){
						commonDao.delete(fee);
						continue;
					}
					// A fee already linked to a bill stops the whole run with an exception,
					// leaving later orders in the range unprocessed.
					if(fee.getBillFee()!=null)
						throw new BusinessException(new StringBuilder(String.valueOf(order.getRelateBill3()))
						.append("费用已对帐，不能取消回单").toString());

					if(!order.getToCityCountiy().getName().equals("武汉市")){

						fee.setInvQty(xs);
						// Quantity holds the rate as a fraction, xs / 1.13 / 100, so quantity
						// times price equals the total set below.
						fee.setQuantity((xs/1.13)/100.0);
						fee.setPrice(order.getPredictFee());
						// With xs = 3 and a predicted fee of 1130, the total is 3 * 1130 / 1.13 /
						// 100 = 30, so xs is a percentage applied after dividing by 1.13.
						fee.setTotalFee(((xs*order.getPredictFee())/1.13)/100.0);
						fee.setDescription(new StringBuilder(String.valueOf(order.getPredictFee())).append("货值/1.13*").append(xs).append("%").toString());
						commonDao.store(fee);
						order.setFreight(order.getPredictFee());
						commonDao.store(order);
						feeManager.refreshBillFee(order.getId(), "ORDER", true);
					}else{
						// An exact double comparison: a Wuhan fee already equal to the predicted
						// fee is skipped, and the order is not re-stored.
						if((fee.getTotalFee() - order.getPredictFee()) == 0.0)
							continue;
						fee.setInvQty(xs);
						fee.setQuantity(1.0);
						fee.setPrice(order.getPredictFee());
						fee.setTotalFee(1.0 * order.getPredictFee());
						fee.setDescription(new StringBuilder(String.valueOf(order.getPredictFee())).append("货值").toString());
						commonDao.store(fee);
						feeManager.refreshBillFee(order.getId(), "ORDER", true);
					}
					order.setFreight(order.getPredictFee());
					commonDao.store(order);
				}

				// The fee list is the one loaded before the loop, so deletions above do not
				// trigger creation here. A new fee is made only when the order had no system fee
				// at all.
				if(fees.size() <= 0){
					if(!order.getToCityCountiy().getName().equals("武汉市")){
						Fee fee = this.createFeeInfo(order.getRelateBill3(), order.getId(), "ORDER",order.getConsignor(),
								ft, (xs/1.13)/100.0, order.getPredictFee(), ((xs*order.getPredictFee())/1.13)/100.0,
								"RECEIVE", "TICKET", order.getContractor());

						fee.setDescription(new StringBuilder(String.valueOf(order.getPredictFee())).append("货值/1.13*").append(xs).append("%").toString());
						commonDao.store(fee);
						order.setFreight(order.getPredictFee());
						commonDao.store(order);
					}else{
						Fee fee = this.createFeeInfo(order.getRelateBill3(), order.getId(), "ORDER",order.getConsignor(),
								ft, 1.0, order.getPredictFee(), 1.0*order.getPredictFee(),
								"RECEIVE", "TICKET", order.getContractor());
						fee.setDescription(new StringBuilder(String.valueOf(order.getPredictFee())).append("货值").toString());//设置备注信息 根据订单来
						commonDao.store(fee);
						order.setFreight(order.getPredictFee());
						commonDao.store(order);
					}
					feeManager.refreshBillFee(order.getId(), "ORDER", true);
				}
			}
		}
	}

	void createYYKFee(Order order){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		double price = 0.0,volume=0.0;
		String lineName = "";
		if(order.getFromCityCountiy() ==null || order.getToCityCountiy() ==null)
			throw new BusinessException("城市信息为空!");
		// The route name is matched exactly against the contract rate's route, written as
		// origin-destination.
		lineName = order.getFromCityCountiy().getName() +"-"+order.getToCityCountiy().getName();
		Contract con = null;
		List<Contract> Contracts = commonDao.findByQuery(" from Contract co where co.balance.id=:id ", new String[]{"id"},
																	new Object[]{order.getConsignor().getId()});
		// Only the first contract found for the consignor is used. None at all aborts with an
		// exception.
		if(Contracts.size() > 0)
			con = Contracts.get(0);
		else
			throw new BusinessException("客户合同不存在，请维护客户合同!");
		ContractRate cr = null;
		List<ContractRate> ContractRates = commonDao.findByQuery(" from ContractRate cr where  cr.contract.id=:id and cr.routeFee.name=:name ",
															new String[]{"id","name"}, new Object[]{con.getId(),lineName});
		List<Order> Orders = commonDao.findByQuery(" from Order o where   o.consignor.id=:id " +
															"and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate ",
															new String[]{"id","planFromDate"},
															new Object[]{order.getConsignor().getId(),
																		 sdf.format(order.getPlanFromDate())});
		List<Order> mdOrders = commonDao.findByQuery(" from Order o where   o.consignor.id=:id " +
				"and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate and o.toName=:toName ",
				new String[]{"id","planFromDate","toName"},
				new Object[]{order.getConsignor().getId(),
							 sdf.format(order.getPlanFromDate()),
							 order.getToName()});
		if(ContractRates.size() > 0)
			cr = ContractRates.get(0);
		else
			throw new BusinessException("合同费率不存在,请维护合同费率!");
		// Wuhan destinations are priced by quantity, and other destinations by volume.
		if(order.getToCityCountiy().getName().equals("武汉市")){
			if(Orders.size() > 0){
				//送货费=数量*0.082*费率+送货附加费
				for (Order o : Orders){
					// Each same-day order of the consignor adds a delivery fee to the given order,
					// computed from that other order's quantity.
					price = (o.getQuantity()*0.082)*cr.getPrice1()+cr.getDeliveryFee();
					feeManager.saveInputFee(order.getId(), "ORDER", null, "送货费", price);
					feeManager.refreshBillFee(order.getId(), "ORDER", true);
				}
			}
			if(mdOrders.size() > 0){
				for (Order o : mdOrders){
					//30 为提货费，按同日同收货方的订单数分摊
					price = 30.0/mdOrders.size();
					feeManager.saveInputFee(order.getId(), "ORDER", null, "提货费", price);
					feeManager.refreshBillFee(order.getId(), "ORDER", true);
				}
			}
		}else{
			//武汉外市，按体积
			price = (cr.getPrice1()*order.getVolume())+cr.getDeliveryFee();
			feeManager.saveInputFee(order.getId(), "ORDER", null, "送货费", price);
			feeManager.refreshBillFee(order.getId(), "ORDER", true);
			volume = (Double) commonDao.findByQuery("select nvl(sum(o.volume),0) from Order o where   o.consignor.id=:id " +
					"and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate  ",
					new String[]{"id","planFromDate"},
					new Object[]{order.getConsignor().getId(),
								 sdf.format(order.getPlanFromDate())}).get(0);
			//当日总体积不超过20体时分摊提货费
			if(volume <= 20.0 && Orders.size() > 0){
				for (Order o : Orders){
					//200 提货费按体积比例分摊
					double thff = (200.00/volume)*o.getVolume();
					System.out.println(thff);
					feeManager.saveInputFee(o.getId(), "ORDER", null, "提货费", thff);
					feeManager.refreshBillFee(o.getId(), "ORDER", true);
				}
			}
		}
	}

	/**
	 * Recomputes transport fees for every order of the day from the two consignors, not only for
	 * the order passed in.
	 */
	void createFTAndBTFee(Order order){
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		double price = 0.0,volume=0.0;
		String billObject = "ORDER";
		//5254、5253两个客户当天订单的总体积
		volume = (Double) commonDao.findByQuery("select nvl(sum(o.volume),0) from Order o where  o.consignor.id in(5254,5253) " +
				"and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate ",
				new String[]{"planFromDate"},
				new Object[]{sdf.format(order.getPlanFromDate())}).get(0);
		List<Order> Orders = commonDao.findByQuery(" from Order o where   o.consignor.id in(5254,5253) " +
				"and to_char(o.planFromDate,'yyyy-MM-dd')=:planFromDate ",
				new String[]{"planFromDate"}, new Object[]{sdf.format(order.getPlanFromDate())});

		if(Orders.size() > 0){
			for (Order o : Orders){
				//总体积小于15体时分摊1100，否则按每体100计入运费
				if (volume < 15.0){
					//按体积比例分配
					price = (1100.00/volume)*o.getVolume();
					feeManager.saveInputFee(o.getId(), billObject, null, "运输费", price);
					feeManager.refreshBillFee(o.getId(), billObject, true);
				}else{
					// At 15 or more, each volume unit costs 100, so the charge no longer depends
					// on the day's total.
					price = 100*o.getVolume();
					feeManager.saveInputFee(o.getId(), billObject, null, "运输费", price);
					feeManager.refreshBillFee(o.getId(), billObject, true);
				}
			}
		}
	}

	void createDZYDFee(Order order){
		// Nothing is created when the predicted fee is zero or negative.
		if(order.getPredictFee()>0){
			FeeType ft = this.getFeeType("运输费");

			// A fixed 2.4% of the predicted fee. With 1000, the total is 24.
			Fee fee = this.createFeeInfo(order.getRelateBill3(), order.getId(), "ORDER",order.getConsignor(),
				ft, (2.4)/100.0, order.getPredictFee(), (2.4*order.getPredictFee())/100.0, "RECEIVE", "TICKET", order.getContractor());

				fee.setDescription(new StringBuilder(String.valueOf(order.getPredictFee())).append("货值*2.4%").toString());
			commonDao.store(fee);
			order.setFreight(order.getPredictFee());
			commonDao.store(order);

		}
	}

	void createZYFee(Order order) {
		double qty = order.getVolume();
		String unit = "VOLUME";
		Long fId = null, tId = null;

		if(order.getFromCity().getName().equals("武汉市"))
			fId = new Long(1050);
		else
			fId = order.getFromCity().getZone().getId();
		if(order.getToCity() != null)
			tId = order.getToCity().getId();
		else
			tId = order.getToCity().getZone().getId();

		this.createContractFee(order, fId, tId, order.getShipmentMethod(), unit, "3", qty);
	}

	void createJLFee(Order order) {
			double qty = order.getVolume();
			String unit = "VOLUME";
			if (order.getUnit() != null && order.getUnit().equals("WEIGHT")) {
				qty = order.getWeight();
				unit = "WEIGHT";
			}
			// A non-positive quantity creates no fee, and anything under 1 is charged as 1.
			if (qty <= 0)
				return;
			else if (qty < 1)
					qty = 1;
			Long fId = null, tId = null;
			if(order.getFromCity().getName().equals("武汉市"))
				fId = new Long(1050);
			else
				fId = order.getFromCity().getZone().getId();

			if(order.getToCity().getName().equals("武汉市"))
				tId = new Long(1050);
			else
				tId = order.getToCity().getZone().getId();

			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			List<Long> orderIDs = commonDao.findByQuery(" select id from Order o where o.consignor.code='JL' AND to_char(o.planFromDate,'yyyy-mm-dd')=:planFromDate" +
										   " and o.toName=:toName",
										   new String[]{"planFromDate","toName"},
										   new Object[]{sdf2.format(order.getPlanFromDate()), order.getToName()});
			List<Double> orders = commonDao.findByQuery(" select nvl(sum(o.volume),0) from Order o where o.consignor.code='JL' " +
							"AND to_char(o.planFromDate,'yyyy-mm-dd')=:planFromDate and o.toName=:toName",
							new String[]{"planFromDate","toName"},
							new Object[]{sdf2.format(order.getPlanFromDate()), order.getToName()});
			StringBuilder sb = new StringBuilder();
			// Joins the IDs with commas for the IN clause below.
			for (int i = 0; i < orderIDs.size(); i++) {
				if (i == orderIDs.size() - 1) {
					sb.append(orderIDs.get(i));
				} else {
					sb.append(orderIDs.get(i));
					sb.append(",");
				}
			}
			String hql = " from Fee f where f.account.code='JL' AND f.billId in ("+sb.toString()+") " +
							"and f.billObject='ORDER' and f.feeName.code='运输费' ";
			List<Long> fees = commonDao.findByQuery(hql);
			// The contract fee is created only when no JL transport fee exists yet for the same
			// day and receiver. It uses the summed volume of those orders when positive.
			if(fees.size()==0){
			if (orders.get(0) > 0)
				qty = orders.get(0);

			createContractFee(order, fId, tId, order.getShipmentMethod(), unit, "2", qty);
		  }
	}

	@Override
	public void detailArriveConfirm(List<Long> legsIds,Date arriveTime,Long platFormId) {
		// Arrival is confirmed first, because the status check below depends on it.
		shipmentManager.detailArriveConfirm(legsIds, arriveTime, platFormId);
		List<Long> list = new ArrayList<Long>();
		// Only shipments whose status became ARRIVE after confirmation get their fees refreshed. A
		// shipment is listed once per leg.
		for(Long id:legsIds){
		    Legs l = (Legs)commonDao.load(Legs.class, id);
		    Shipment s = (Shipment)commonDao.load(Shipment.class, l.getShipment().getId());
		    if(s.getStatus().equals("ARRIVE"))
		    	list.add(l.getShipment().getId());
		}
		if(list.size()>0)
		  this.refreshShipmentFee(list);
	}

	@Override
	@Transactional
	public void wholeArriveComfirm(Long shipmentId, Date arriveTime) {
		shipmentManager.wholeArriveComfirm(shipmentId, arriveTime, false);
	}

	@Override
	public void detailSignImage(List<Long> legsIds,Date arriveTime,String imageType,
			String objectType,File signImage,String signBy,String description,String sjStar,String ddStar,String carryMode,
			Long unloadLocationId,String unloadAddress,Long unOrgId) {

		   shipmentManager.detailSignImage(legsIds, arriveTime, imageType, objectType, signImage, signBy, description, sjStar, ddStar, carryMode, unloadLocationId, unloadAddress, unOrgId);
		   List<Long> list = new ArrayList<Long>();
			for(Long id:legsIds){
			    Legs l = (Legs)commonDao.load(Legs.class, id);
			    Shipment s = (Shipment)commonDao.load(Shipment.class, l.getShipment().getId());
			    if(s.getStatus().equals("ARRIVE"))
			    	list.add(l.getShipment().getId());
			}
			if(list.size()>0)
			  this.refreshShipmentFee(list);
	}

	/**
	 * Builds a receivable fee marked as system-created and stores it. Callers that change fields
	 * afterwards must store it again.
	 */
	public Fee createFeeInfo(String billCode, Long billId, String billObject,
			Organization account, FeeType ft, double qty, double price,
			double totalFee, String payOrReceive, String unit,Organization pt) {
		Fee fee = (Fee) EntityFactory.getEntity(Fee.class);

		fee.setBillCode(billCode);
		fee.setBillId(billId);
		fee.setBillObject(billObject);
		fee.setAccount(account);
		fee.setFeeName(ft);
		// Quantity and price are rounded to three decimals and amounts to two, before the tax
		// split uses the rounded total.
		fee.setQuantity(DoubleUtils.format3Fraction(qty));
		fee.setPrice(DoubleUtils.format3Fraction(price));
		fee.setTotalFee(DoubleUtils.format2Fraction(totalFee));
		fee.setStatus("CHECK");
		// The net amount is derived from the total. At a tax of 13 and a total of 113, the net is
		// 100 and the tax is 13.
		fee.setNoTaxFee(DoubleUtils.format2Fraction(fee.getTotalFee() / (1 + fee.getTax() / 100.00)));
		fee.setTaxFee(DoubleUtils.format2Fraction(fee.getNoTaxFee() * fee.getTax() / 100));
		fee.setFeeDate(new Date());
		fee.setOperator("system");
		fee.setOperatorDate(new Date());
		fee.setPayOrReceive(payOrReceive);
		fee.setUnit(unit);
		fee.setPlatForm(pt);
		fee.setBeShare(true);
		fee.setDivideWaybill("月付");
		commonDao.store(fee);

		return fee;

	}

	@Override
	public void importPlanOrderTime(File file) {
		try {

			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			@SuppressWarnings("unused")
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			// Row 0 is a header, and data starts at row 1.
			for (int i = 1; i < sheet.getRows(); i++) {
				//计划装车时间
				Date thrq = null;

				String kh = sheet.getCell(0, i).getContents();
				String thDate = sheet.getCell(1, i).getContents();

				thrq = DateUtil.getDateFormat2(thDate);
				//年份小于1000时加2000纠正
				if(thrq!=null){
					Calendar curr = Calendar.getInstance();
					curr.setTime(thrq);
					int y = curr.get(Calendar.YEAR);
					// Years below 1000 come from two-digit input. Adding 2000 turns year 24 into
					// 2024.
					if(y<1000){
						curr.set(Calendar.YEAR, curr.get(Calendar.YEAR) + 2000);
						thrq = curr.getTime();
					}
				}
				Order order = new Order();
				List<Order> Orders = commonDao.findByQuery("from Order o  where   o.relateBill3=:relateBill3",
				                    new String[]{"relateBill3"}, new Object[]{kh});
				// Rows whose customer number matches no order are skipped silently. Only the first
				// match is updated.
				if(Orders.size() > 0){
					order = Orders.get(0);

					order.setPlanFromDate(thrq);
					commonDao.store(order);
				}
				System.out.println(i);
			}
		} catch (BiffException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void importLegsFee(File file) {
		String meg ="";
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			@SuppressWarnings("unused")
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy/MM/dd");
			for (int i = 1; i < sheet.getRows(); i++) {
				String dh = sheet.getCell(0, i).getContents();

				// The first empty shipment code ends the import.
				if (dh == null || dh.equals("")) {
					break;
				}
				List<Shipment> ts = commonDao.findByQuery(
						"from Shipment s where s.code=:code",
						new String[]{"code"}, new Object[]{dh});
				for (Shipment s : ts) {
					Long s_id = s.getId();
					// Fee name and amount pairs start at column 3. The amount column is read only
					// when its name is present, so j advances one column less after an empty name.
					int j = 3;
					String feeName1 = sheet.getCell(j++, i).getContents();
					if (feeName1 != null && !feeName1.equals("")) {
						String fee1 = sheet.getCell(j++, i).getContents();
						try {
							feeManager.saveInputFee(s_id, "SHIPMENT", null,
									feeName1, Double.parseDouble(fee1));
						} catch (Exception e) {
							// Any save or number-parse failure reports the row number counted from
							// 1.
							throw new BusinessException(new StringBuilder("第")
									.append(i + 1).append("行数据有误").toString());
						}
					}
					String feeName2 = sheet.getCell(j++, i).getContents();
					if (feeName2 != null && !feeName2.equals("")) {
						String fee2 = sheet.getCell(j++, i).getContents();
						try {
							feeManager.saveInputFee(s_id, "SHIPMENT", null,
									feeName2, Double.parseDouble(fee2));
						} catch (Exception e) {
							throw new BusinessException(new StringBuilder("第")
									.append(i + 1).append("行数据有误").toString());
						}
					}
					String feeName3 = sheet.getCell(j++, i).getContents();
					if (feeName3 != null && !feeName3.equals("")) {
						String fee3 = sheet.getCell(j++, i).getContents();
						try {
							feeManager.saveInputFee(s_id, "SHIPMENT", null,
									feeName3, Double.parseDouble(fee3));
						} catch (Exception e) {
							throw new BusinessException(new StringBuilder("第")
									.append(i + 1).append("行数据有误").toString());
						}
					}
					String feeName4 = sheet.getCell(j++, i).getContents();
					if (feeName4 != null && !feeName4.equals("")) {
						String fee4 = sheet.getCell(j++, i).getContents();
						try {
							feeManager.saveInputFee(s_id, "SHIPMENT", null,
									feeName4, Double.parseDouble(fee4));
						} catch (Exception e) {
							throw new BusinessException(new StringBuilder("第")
									.append(i + 1).append("行数据有误").toString());
						}
					}
					// Totals are refreshed once per shipment after its up to four fees.
					feeManager.refreshBillFee(s.getId(), "SHIPMENT", true);
				}
			}
		} catch (BiffException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}finally{
			// This runs on every exit path, including success.
			meg = meg + "导入失败";
			System.out.println(meg);
		}

	}
}
