package com.dev.stms.server.service.order.pojo;
import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.model.exception.OperationHis;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractPrice;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.model.order.ForeignTradeHis;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.model.order.ShipmentOrder;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.service.order.OrderManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.utils.DateUtil;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.utils.OperationHisUtil;
import com.dev.stms.server.web.filter.PlatFormHolder;
import com.dev.swms.server.model.base.Item;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import org.springframework.transaction.annotation.Transactional;

/**
 * 订单Manager
 * 
 */
public class DefaultOrderManager extends DefaultBaseManager implements OrderManager {
	
	private BussinessCodeManager codeManager;//获取各种code
	
	protected final TmsOperationHisManager operationHisManager;
	
	public OperationHis storeOperationHis(Long sourceId, String sourceNo, Long detailId, String detailNo,
			String sourceType, String actionName, String fromStatus, String toStatus, double quantity,
			double weight,double netWeight, double volume, String remark, String extendStr1, Long warehouseId,
			Long userId) {
		OperationHis his = (OperationHis) EntityFactory.getEntity(OperationHis.class);
		his.setSourceId(sourceId);
		his.setSourceNo(sourceNo);
		his.setDetailId(detailId);
		his.setDetailNo(detailNo);
		his.setSourceType(sourceType);
		his.setActionName(actionName);
		his.setFromStatus(fromStatus);
		his.setToStatus(toStatus);
		his.setQuantity(quantity);
		his.setWeight(weight);
		his.setExtendN1(netWeight);
		his.setExtendStr1(extendStr1);
		his.setVolume(volume);
		his.setRemark(remark);
		his.setWarehouseId(warehouseId);
		his.setExtendStr1(extendStr1);
		User user = commonDao.get(User.class, userId);
		his.setSourceId(sourceId);
		if (user != null) {
			his.setUserID(user.getId());
			his.setUserName(user.getLoginName());
		}
		his.setUpdateTime(new Date());
		commonDao.store(his);
		return his;
	}
	
	@Transactional
	@Override
	public void commitPaperSignOrder(List<Long> ids, Date paperSignDate) {
		for(Long id:ids){
			Order order = (Order)this.get(Order.class, id);
			order.setPaperSignDate(paperSignDate);
			order.setWhetherSign(true);
			this.commonDao.store(order);
		}
	}

	/**
	 * 修改平均成本
	 */
	@Transactional
	@Override
	public void modifyAvgTrimCost(Long shipmentID, Map map) {
		// The map keys are Legs ids, and the new pay fees entered for those legs must add up to
		// the shipment's total pay fee.
		Set<Map.Entry<Long,List>> itor = map.entrySet();
		Shipment shipment=(Shipment)commonDao.load(Shipment.class, shipmentID);
		double sum = 0.0;
		for(Map.Entry<Long,List> me:itor){
			Legs legs=(Legs)commonDao.load(Legs.class, me.getKey());
			double oldPayfee=legs.getPayfee();
			// Each map value is a list whose element at index 1 holds the new pay fee, parsed from
			// its string form. A list shorter than two elements, or a value that is not numeric,
			// fails here.
			Double payfee=Double.parseDouble(me.getValue().get(1).toString());
			legs.setPayfee(payfee);
			sum+=payfee;
			// Profit is recomputed from the pay fee just set, so it has to come after setPayfee.
			legs.setProfit(legs.getTurnover()-legs.getPayfee()-legs.getOtherFee());
			commonDao.store(legs);
			operationHisManager.storeOperationHis(legs.getId(), legs.getEcNo(), null, null,
					"应付费用提交-调整成本", "调整成本", OperationHisUtil.operationHisStatus("OPEN"), OperationHisUtil
							.operationHisStatus("CHECK"), legs.getQuantity(), legs.getWeight(), legs.getVolume(), 0.0,
					legs.getDescription()+"成本"+oldPayfee+"变为"+payfee, "TMS");
		}
		double pay=shipment.getPayfee();
		// Both totals are scaled by 10 and floored, so they only need to match to one decimal
		// place. For example, 123.46 and 123.44 both become 1234 and pass, while 123.46 and 123.39
		// (1234 vs 1233) throw. The exception is raised after every leg has been stored, so it
		// depends on the transaction rolling back those writes.
		pay=Math.floor(pay*10);
		sum = Math.floor(sum*10);
		if(pay!=sum)
			throw new BusinessException("调整后金额不等于总金额，请重新调整！");
	}
	
	private  double contractCZFee(Long id) {
		
		List<FeeType> fns = commonDao.findByQuery("from FeeType ft where ft.name=:name and ft.platForm.id=:platFormId", new String[] { "name","platFormId" },
				new Object[] { "场站费",PlatFormHolder.getPlatForm().getId() });
		FeeType ft = null;
		// If no fee type with this name exists for the current platform, no fee is created and 0.0
		// is returned.
		if (fns.size() > 0) {
			Order o = (Order)this.commonDao.load(Order.class, id);
			List<Contract> contracts = commonDao.findByQuery("from Contract c where c.balance.id=:id and c.platForm.id=:pid and disabled=0", new String[] { "id","pid" },
					new Object[] {o.getConsignor().getId(), PlatFormHolder.getPlatForm().getId() });
			double receivefee = 0;
			Boolean temp = false;
			ft = fns.get(0);
			if (contracts.size() >= 1) {
				for (Contract c : contracts) {
					List<ContractPrice> prices = commonDao.findByQuery(
							"from ContractPrice c where c.contract.id=:id and c.routeFee.id=:rfId",
							new String[] { "id", "rfId" }, new Object[] {
							c.getId(), o.getRouteFee().getId() });
					for (ContractPrice p : prices) {
						// A price with a positive depot number only applies when the order's count
						// of distinct non-null freight stations equals that number. Otherwise, a
						// non-empty transfer point on the price must equal the order's transfer
						// point. A blank transfer point matches any order.
						if (p.getDepotNumber() > 0) {
							List depotNumbers = commonDao.findByQuery(
									"select b.freightStstion from BranchOrder b where b.order.id=:orderId and b.freightStstion is not null group by b.freightStstion ",
									new String[] { "orderId" },
									new Object[] { o.getId() });
							if (depotNumbers.size() - p.getDepotNumber() != 0) {
								continue;
							}
						} else {
							if (p.getTransferPoint() != null
									&& !p.getTransferPoint().equals("")) {
								if (!p.getTransferPoint().equals(
										o.getTransforPoint())) {
									continue;
								}
							}
						}
						// Cash and cheque amounts become separate fees, and a zero or negative
						// amount creates no fee. A price that has both creates two fees.
						if (p.getCash() > 0) {
							createContractPriceFee(o, p, p.getCash(), ft,"CASH");
						}

						if (p.getCheque() > 0) {
							createContractPriceFee(o, p, p.getCheque(), ft,"CHECK");
						}

					}
				}
				// receivefee is never added to, so this path also returns 0. The result of this
				// method lies in the Fee rows stored by createContractPriceFee, not in its return
				// value.
				return receivefee;
			}
		}
		return 0.0;
	}
	
	/**
	 * Builds and stores one receivable fee of quantity 1 per ticket for the order, billed to the
	 * contract's balance account.
	 */
	public Fee createContractPriceFee(Order o, ContractPrice rate,
			double price, FeeType ft,String reimbursemengtMode) {
		Fee fee = (Fee) EntityFactory.getEntity(Fee.class);
		fee.setBillCode(o.getRelateBill3());
		fee.setBillId(o.getId());
		fee.setBillObject("ORDER");
		fee.setGeneralDepartment(o.getDepartment());
		fee.setAccount(rate.getContract().getBalance());
		fee.setFeeName(ft);
		fee.setQuantity(1);
		fee.setUnit("TICKET");
		fee.setPrice(price);
		fee.setTotalFee(DoubleUtils.format4Fraction(price));
		fee.setStatus("CHECK");
		fee.setTax(ft.getTaxRate());
		// tax is a percentage and totalFee includes it. For example, with a total of 106 and tax
		// 6, the untaxed fee is 106 / 1.06 = 100 and the tax fee is 100 * 6 / 100 = 6.
		fee.setNoTaxFee((double) (fee.getTotalFee() / (1 + fee.getTax() / 100)));
		fee.setTaxFee((double) (fee.getNoTaxFee() * fee.getTax() / 100));
		fee.setFeeDate(new Date());
		fee.setOperator("system");
		fee.setOperatorDate(new Date());
		fee.setPayOrReceive("RECEIVE");
		fee.setPlatForm(o.getContractor());
		// The rate id records both which contract price and which amount produced this fee, in the
		// form "priceId:amount".
		fee.setRateId(rate.getId() + ":" + price);
		fee.setBeShare(false);
		fee.setType("IN");
		fee.setOrderId(o.getId());
		fee.setReimbursemengtMode(reimbursemengtMode);
		this.commonDao.store(fee);
		return fee;
	}
	
	@Override
	public void storeShipmentOrder(ShipmentOrder shimpmentOrder) {
		// Department, code and operator are only filled in on first save, so later saves keep the
		// original shipment code.
		if(shimpmentOrder.isNew()){
			Department department = this.getDepartment("JH");
			// New shipment orders need a department with code JH, because the shipment code is
			// generated from that department's code.
			if(department==null) throw new BusinessException ("请维护代码为JH的集卡车队总控部门");
			shimpmentOrder.setDepartment(department);
			shimpmentOrder.setShipmentCode(codeManager.generateDpCode(department.getCode(), Integer.valueOf(4)));
			shimpmentOrder.setOperatorName(UserHolder.getUser().getName());
			shimpmentOrder.setOperatorDate(new Date());
			shimpmentOrder.setOrganizationName(PlatFormHolder.getPlatForm());
		}
		this.commonDao.store(shimpmentOrder);
		
	}

	public Department getDepartment(String code) {
		List<Department> departments = commonDao.findByQuery(" from Department d where  d.code=:code", new String[] { "code" }, new Object[] { code });
		if(departments.size()>0) {
			return departments.get(0);
		}else {
			return null;
		}
	}
	
	@Override
	public void storeForeignTradeHis(ForeignTradeHis foreignTradeHis) {
		foreignTradeHis.setOperatorName(UserHolder.getUser().getName());
		foreignTradeHis.setOperatorTime(new Date());
		foreignTradeHis.setContractor(PlatFormHolder.getPlatForm());
		this.store(foreignTradeHis);
	}

	@Override
	public void removeForeignTradeHis(List<Long> ids) {
		for(Long id:ids) {
			ForeignTradeHis fth = commonDao.load(ForeignTradeHis.class, id);
			this.delete(fth);
		}
	}

	@Transactional
	@Override
	public void importForeignTradeHis(File file) {
		  try {
	            Workbook workbook = Workbook.getWorkbook(file);
	            Sheet sheet = workbook.getSheet(0);
	            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
	            // Row 0 is treated as the header. Columns 0 to 9 are read in a fixed order, and
	            // dates must use the yyyy/MM/dd format.
	            for (int i = 1; i < sheet.getRows(); i++) {
	                String contractCode = sheet.getCell(0, i).getContents();
	                String consignorName = sheet.getCell(1, i).getContents();
	                String relateBill1 = sheet.getCell(2, i).getContents();
	                String relateBill2 = sheet.getCell(3, i).getContents();
	                String pickticketCode = sheet.getCell(4, i).getContents();
	                String customsCode = sheet.getCell(5, i).getContents();
	                String itemName = sheet.getCell(6, i).getContents();
	                String currencyValue = sheet.getCell(7, i).getContents();
	                String itemValue = sheet.getCell(8, i).getContents();
	                String orderDate = sheet.getCell(9, i).getContents();                
	                ForeignTradeHis fth = new ForeignTradeHis();
	                fth.setContractCode(contractCode);
	                fth.setConsignorName(consignorName);
	                fth.setRelateBill1(relateBill1);
	                fth.setRelateBill2(relateBill2);
	                fth.setCustomsCode(customsCode);
	                fth.setPickticketCode(pickticketCode);
	                fth.setItemName(itemName);
	                fth.setCurrencyValue(currencyValue);
	                fth.setItemValue(itemValue);
	                if(orderDate!=null&&!orderDate.equals("")) {
	                	fth.setOrderDate(sdf.parse(orderDate));
	                }
	                fth.setContractor(PlatFormHolder.getPlatForm());
	                fth.setOperatorName(UserHolder.getUser().getName());                
	                fth.setOperatorTime(new Date());
	                this.commonDao.store(fth);
	                System.out.println(i);
	            }
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	}

	  public FeeType getFeeType(String name) {
	    List<FeeType> fts = this.commonDao.findByQuery("from FeeType ft where ft.name=:name", new String[] { "name" }, new Object[] { name });
	    if (fts.size() > 0) {
	      return fts.get(0);
	    }
	    throw new BusinessException("当前区域未维护" + name + "的费用科目项");
	  }
	
	@Override
	public Date getCurrierTime(Map map) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Milliseconds are not cleared, so the result is today's midnight plus the current
		// millisecond.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		Date zero = calendar.getTime();
		return zero;
	}
	
	@Override
	public Date getClientTime(Map map) {
		// Returns the current time minus 30 days.
		return DateUtil.addDayToDate(new Date(), -30);
	}
	
	@Override
	public Date getClientNull(Map map) {
		return DateUtil.formatStrToDateYMD("2017-01-01");
	}
	
	@Override
	public void setMailTime(List<Long> ids, Date mailTime) {
		for(Long id : ids){
			Order o = commonDao.load(Order.class, id);
			o.setMailTime(mailTime);
			commonDao.store(o);
		}
	}

	@Override
	public void addOrderDetail(Long id, Long lid,OrderDetail orderDetail) {
		if(id!=0) {
			Order orders = commonDao.load(Order.class, id);
			if(orderDetail.isNew()) orders.addOrderDetail(orderDetail);
			// The quantity, weight and volume entered on a detail are per unit, and are multiplied
			// by quantity to get line totals. For example, quantity 3 with a weight of 2.5 stores
			// 7.5. This branch runs again on each save, so saving an existing detail multiplies
			// its values again.
			orderDetail.setWeight(orderDetail.getQuantity()*orderDetail.getWeight());
			orderDetail.setVolume(orderDetail.getQuantity()*orderDetail.getVolume());
			commonDao.store(orderDetail);
			refreshQuantity(id);
		}else {
			Order order = commonDao.load(Order.class, lid);
			if(orderDetail.isNew()) order.addOrderDetail(orderDetail);
			commonDao.store(orderDetail);
		}
	}

	@Override
	public void deleteOrderDetail(List<Long> ids) {
		Long orderId = null;
		for(Long id : ids){
			OrderDetail s = commonDao.load(OrderDetail.class, id);
			orderId = s.getOrder().getId();
			commonDao.delete(s);
		}
		// Totals are only refreshed for the order of the last deleted detail, which assumes all
		// ids belong to one order. An empty list refreshes nothing.
		if(orderId!=null) {
			refreshQuantity(orderId);
		}
	}
	
	public void refreshQuantity(Long id) {
		Order orders = commonDao.load(Order.class, id);
		double quantity = 0.0;
		double weight = 0.0;
		double volume = 0.0;
		StringBuffer sbf = new StringBuffer();
		String itemDesc = "";
		List<OrderDetail> OrderDetails = commonDao.findByQuery(" from OrderDetail od where od.order.id=:id ",
				new String[] { "id" }, new Object[] { id });
			// If an order has no details left, its previous totals and item name are kept
			// unchanged.
			if (OrderDetails.size() > 0) {
				for (OrderDetail od : OrderDetails) {
					Item item = od.getItem();
					quantity += od.getQuantity();
					weight += od.getWeight();
					volume += od.getVolume();
					// The item name is built as "desc*qty/desc*qty", with each quantity truncated
					// to int. The trailing slash is dropped after the loop.
					sbf.append(item.getDescription()).append("*").append((int)od.getQuantity()).append("/");
				}
				itemDesc = sbf.substring(0, sbf.length()-1);
				orders.setQuantity(quantity);
				orders.setWeight(weight);
				orders.setVolume(volume);
				orders.setItemName(itemDesc);
			}
	}

	@Override
	public void importUpdateOrder(File file) {
		try {
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
			for (int i = 1; i < sheet.getRows(); i++) {
				int j=0;
				String code = sheet.getCell(j++, i).getContents();
				// An empty code in column 0 ends the whole import, so rows after the first blank
				// are never read.
				if(code==null||code.equals("")) return;
				// Columns 1 to 3 must be numeric cells, otherwise the cast fails with a
				// ClassCastException, which these catches do not handle.
				NumberCell qty = (NumberCell) sheet.getCell(j++, i);
				NumberCell weight = (NumberCell) sheet.getCell(j++, i);
				NumberCell v = (NumberCell) sheet.getCell(j++, i);			
				List<Order> os = this.commonDao.findByQuery("from Order o where o.customerOrderNO=:code",
						new String[] { "code" }, new Object[] { code });
				if(os.size()>0){
					Order o = os.get(0);
					o.setQuantity(DoubleUtils.formatByPrecision(qty.getValue(), 7));
					o.setWeight(DoubleUtils.formatByPrecision(weight.getValue(), 7));
					o.setVolume(DoubleUtils.formatByPrecision(v.getValue(), 7));
					commonDao.store(o);
					// Each leg of the order is given the same quantity, weight and volume as the
					// order.
					List<Legs> ls = this.commonDao.findByQuery("from Legs l where l.order.id="+o.getId());
					for(Legs l:ls){
						l.setQuantity(o.getQuantity());
						l.setWeight(o.getWeight());
						l.setVolume(o.getVolume());
						this.commonDao.store(l);
					}
				}else{
					System.out.println(i+"==="+code+"不存在");
				}
			}
		} catch (BiffException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}


}
