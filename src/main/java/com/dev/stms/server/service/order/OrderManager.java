package com.dev.stms.server.service.order;

import com.dev.stms.server.model.order.FeeDetails;
import com.dev.stms.server.model.order.ForeignTradeHis;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;
import com.dev.stms.server.model.order.OrderSignedLog;
import com.dev.stms.server.model.order.ShipmentOrder;
import com.dev.stms.server.model.roadway.Pack;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * Type-level default is a writable transaction, so methods without an annotation, such as
 * saveOrderSupply or storeShipOrder, still run writable.
 */
@Transactional(readOnly = false)
public interface OrderManager {

	/**
	 * Sets the receiving way on every listed order in one transaction.
	 */
	@Transactional
	public void updateMethod(List<Long> ids, String receivingWay);

	/**
	 * Writes resetIndex to every listed order in one transaction.
	 */
	@Transactional
	public void updateIndex(List<Long> ids, int resetIndex);

	/**
	 * The whole archive is handled in one transaction, so a failure on any image rolls back the
	 * images already stored from it.
	 */
	@Transactional
	public void importImageZip(File file);
	
	/**
	 * 保存工作流签名
	 * 
	 * @param order
	 * @param signFile
	 * @param taskKey
	 * @param signBy
	 */
	@Transactional
	public void foreSigneOrder(final Order order, final File signFile,
			final String taskKey, final String signBy);

	/**
	 * order对应的Supply
	 * 
	 * @param order
	 */
	void saveOrderSupply(Order order);
	
	/**
	 * 不执行流程创建铁路出租车配车单或运输单
	 * 
	 * @param order
	 * @param businessKey
	 */
	@Transactional
	public void storeTransOrder(final Order order, final String businessKey);

	/**
	 * Boolean isExecute is a wrapper type and may be null; messageKey is passed through with the
	 * order type and customer ids.
	 */
	@Transactional
	public void storeTransOrderSB(final Order order, final Boolean isExecute,
			final Long orderTypeId, final Long customerId,
			final String messageKey);

	/**
	 * A separate entry point with no business key or execute flag, unlike storeTransOrder and
	 * storeTransOrderSB.
	 */
	@Transactional
	public void storeTransOrderTwo(final Order order);
	
	/**
	 * 保存订单,生成订单号
	 * 
	 * @param order
	 * @param nodeName
	 */
	@Transactional
	public void storeOrder(final Order order, final String nodeName);

	/**
	 * A separate save path from storeOrder and takes no node name.
	 */
	@Transactional
	public void storeFinalOrder(final Order order);
	

	/**
	 * Edits one detail of the order given by orderId; messageKey is passed on with the change.
	 */
	@Transactional
	public void editDetails(final Long orderId, final OrderDetail detail,
			final String messageKey);
	

	/**
	 * Counterpart of editDetails for the final order path.
	 */
	@Transactional
	public void editFinalDetails(final Long orderId, final OrderDetail detail,
			final String messageKey);

	/**
	 * 邮政进行运输单分卷
	 */
	@Transactional
	public void eidtFinalLegs(final Legs legs);

	/**
	 * Removes every listed detail in one transaction.
	 */
	@Transactional
	public void removeDetails(final List<Long> ids);
	
	/**
	 * 订单分配到路径
	 * 
	 * @param ids
	 * @param executePlanId
	 */
	@Transactional
	public void setExecutePlan(final List<Long> ids, Long executePlanId);

	/**
	 * 录入审核
	 * 
	 * @param ids
	 */
	@Transactional
	public void enterCheck(final List<Long> ids);

	/**
	 * 自动分配到计划
	 * 
	 * @param ids
	 */
	@Transactional
	public void stockCheck(final List<Long> ids);

	/**
	 * 按钮库存检查
	 */
	@Transactional
	public void mannulCheckInventory(final List<Long> ids);
	
	/**
	 * 锁定订单
	 * 
	 * @param ids
	 */
	@Transactional
	public void lockOrder(final List<Long> ids);

	/**
	 * 解锁订单
	 * 
	 * @param ids
	 */
	@Transactional
	public void clearOrder(final List<Long> ids);

	/**
	 * 生效订单
	 * 
	 * @param ids
	 */
	@Transactional
	public void availableOrder(final List<Long> ids);

	/**
	 * 不执行流程生效订单
	 * 
	 * @param ids
	 */
	@Transactional
	public void availableTransOrder(final List<Long> ids);

	/**
	 * Variant of availableTransOrder that adds an execute flag and a message key; isExecute is a
	 * Boolean and may be null.
	 */
	@Transactional
	public void availableTransOrderSB(final List<Long> ids,
			final Boolean isExecute, final String messageKey);
	
	
	/**
	 * 生效并打印订单
	 * 
	 * @param ids
	 * @param printerId
	 */
	@Transactional
	public void availableAndPrintOrder(final List<Long> ids,
			final Long printerId);

	 

	/**
	 * 下架订单
	 * 
	 * @param ids
	 */
	@Transactional
	public void unAvailableOrder(final List<Long> ids);

	/**
	 * 下架订单
	 * 
	 * @param ids
	 */
	@Transactional
	public void unAvailableOrderSB(final List<Long> ids,
			final Boolean isExecute, final Long orderTypeId,
			final Long customerId, final String remindingText);

	/**
	 * 取消订单
	 * 
	 * @param ids
	 */
	@Transactional
	public void cancelOrder(final List<Long> ids);

	/**
	 * Separate from cancelOrder and takes the same id list; keep both available to callers.
	 */
	@Transactional
	public void forceCancelOrder(final List<Long> ids);

	/**
	 * 回退至创建订单
	 * 
	 * @param ids
	 */
	@Transactional
	public void saveRecedeOrder(final List<Long> ids);

	/**
	 * 初始序列化分装单位
	 * 
	 * @param map
	 */
	public String initPackageUnit(Map map);

	/**
	 * 查找所有签收单文件
	 */
	public Map getAllSignFileName(Map map);

	/**
	 * 保存签单
	 * 
	 */
	@Transactional
	public void signImageStore(Map map);

	/**
	 * 订单签收
	 * 
	 * @param ids
	 */
	@Transactional
	public void confirmSign(final List<Long> ids);

	/**
	 * 上传签收先
	 * 
	 * @param orderId
	 * @param imageFile
	 * @param imageName
	 */
	@Transactional
	public void importSignImage(Long orderId, File imageFile, String imageName);

	/**
	 * 删除签收图片
	 * 
	 * @param ids
	 */
	@Transactional
	public void deleteSignFile(final List<Long> ids);

	/**
	 * 修改签收日期
	 * 
	 * @param signDate
	 */
	@Transactional
	public void modifySignOrderDetail(Long orderId, Date signDate, String memo);

	/**
	 * Saves sign data passed in as an untyped map, so the keys the implementation reads have to
	 * match what callers put in.
	 */
	@Transactional
	public void saveSignOrder(Map map);

	/**
	 * Sign time and arrive time apply to every listed order.
	 */
	@Transactional
	public void confirmSignOrder(final List<Long> ids, Date signTime,
			Date arriveTime);

	/**
	 * 检查是否已存在相同的回执录入状态
	 * 
	 * @param ids
	 */
	public void costStatusCheck(List<Long> ids);

	/**
	 * 删除订单
	 * 
	 * @param ids
	 */
	@Transactional
	public void removeOrders(final List<Long> ids);

	/**
	 *  
	 * 订单指定承运商
	 * 
	 * @param ids
	 * @param partyId
	 */
	@Transactional
	public void storeContractor(final List<Long> ids, Long partyId);

	/**
	 * 委托人录入其他状态日志
	 * 
	 * @param ids
	 */
	public void otherStatusCheck(List<Long> ids);

	/**
	 * 保存电子签收,二次确认送达
	 */
	@Transactional
	public void saveOrderSignedLog(OrderSignedLog orderSignedLog);

	/**
	 * 取得登录名
	 * 
	 * @return
	 */
	public Map getLoginName(Map map);

	/**
	 * 分拆子订单
	 * 
	 * @param map
	 * @param id
	 *            (主订单id)
	 */
	@Transactional
	public void splitOrder(Map map, Long id);

	/**
	 * 取消分拆子订单
	 * 
	 * @param ids
	 */
	@Transactional
	public void cancelSplitOrder(List ids);

	/**
	 * 取消承运商
	 * 
	 * @param ids
	 */
	@Transactional
	public void cancelContractor(final List<Long> ids);

	/**
	 * 取消分承运商
	 * 
	 * @param ids
	 */
	@Transactional
	public void cancelSubcontractor(final List<Long> ids);

	/**
	 * 装包
	 * 
	 * @param id
	 * @param index
	 * @param map
	 * @param type
	 * @param curIndex
	 */
	@Transactional
	public void packPackage(Long id, Long index, Map map, String type,
			Integer curIndex);

	/**
	 * 拆包
	 * 
	 * @param id
	 * @param map
	 */
	@Transactional
	public void splitPackage(Long id, Map map);

	/**
	 * SKU建包
	 * 
	 * @param detailId
	 * @param map
	 */
	@Transactional
	public void packingLeg(Long detailId, Map map, Double volume,
			Double weight, Integer currentPackageIndex);

	/**
	 * 计算单个包材积
	 * 
	 * @param map
	 * @return
	 */
	@Transactional
	public Double initpackagevolume(Map map);

	/**
	 * 计算单个包重量
	 * 
	 * @param map
	 * @return
	 */
	@Transactional
	public Double initPackageWeight(Map map);

	/**
	 * 在已建包基础上按材积或数量分包
	 * 
	 * @param pId
	 * @param map
	 */
	@Transactional
	public void splitLegPackage(Long pId, Map map);

	/**
	 * 修改费用
	 * 
	 * @param feeTypeId
	 * @param id
	 * @param amount
	 * @param regime
	 */
	@Transactional
	public void fee(Long feeTypeId, Long id, double amount, String regime);

	/**
	 * 删除费用
	 * 
	 * @param ids
	 */
	@Transactional
	public void deleteFee(final List<Long> ids);

	/**
	 * 更新费用
	 * 
	 * @param feeDetails
	 */
	@Transactional
	public void updateFee(final FeeDetails feeDetails);

	/**
	 * 釆购费用
	 * 
	 * @param supplyDetailId
	 * @param feeTypeId
	 * @param amount
	 * @param regime
	 */
	@Transactional
	public void newOrderDetailFee(Long supplyDetailId, Long feeTypeId,
			double amount, String regime);

	/**
	 * Counterpart of deleteFee for detail-level fees created by newOrderDetailFee.
	 */
	@Transactional
	public void deleteOrderDetailFee(final List<Long> ids);

	/**
	 * Counterpart of updateFee for detail-level fees.
	 */
	@Transactional
	public void updateOrderDetailFee(final FeeDetails feeDetails);

	/**
	 * 订单自动生成合同
	 */
	@Transactional
	public void autoAssignFirst();

	/**
	 * 保存并生成发货计划
	 * 
	 * @param order
	 */
	public void storeShipOrder(final Order order);
	
	/**
	 * 生效订单并打印
	 * 
	 * @param order
	 * @param printerCode
	 */
	public String availableOrderAndPrint(final Order order,
			final String printerCode);

	/**
	 * 订单费用复核审批
	 * 
	 * @param ids
	 */
	@Transactional
	public void orderFeeCheck(final List<Long> ids);

	/**
	 * 订单费用复核
	 * 
	 * @param ids
	 */
	@Transactional
	public void feeCheck(final List<Long> ids);

	/**
	 * 妥投价审批
	 */
	@Transactional
	public void orderFeeCancelCheck(final List<Long> ids);

	/**
	 * 修改订单营收
	 * 
	 * @param orderId
	 * @param map
	 */
	@Transactional
	public void modifyOrderTurnover(Long orderId, Map map);

	/**
	 * 提交App计费
	 * 
	 * @param orderId
	 * @param position
	 */
	@Transactional
	public void orderFeeSubmit(Long orderId, String position);

	/**
	 * Sets the same fee time on every listed order in one transaction.
	 */
	@Transactional
	public void feeTime(List<Long> ids,Date feeTime);
	
	/**
	 * Records the same paper-sign commit time on every listed order.
	 */
	@Transactional
	public void commitPaperSignOrder(List<Long> ids, Date commitTime);
	
	/**
	 * Parameters come in an untyped map, so its keys have to match what the implementation reads.
	 */
	@Transactional
	public void modifyAvgTrimCost(Long orderId, Map params);
	
	
	/**
	 * 保存派车单
	 *  
	 * @param shipmentOrder
	 */
	@Transactional 
	public void storeShipmentOrder(final ShipmentOrder shipmentOrder);

	/**
	 * 保存进出口托运信
	 * 
	 * @param foreignTradeHis
	 */
	@Transactional
	public void storeForeignTradeHis(final ForeignTradeHis foreignTradeHis);

	/**
	 * 删除进出口托运信
	 * 
	 * @param ids
	 */
	@Transactional
	public void removeForeignTradeHis(final List<Long> ids);

	/**
	 * The whole file is imported in one transaction, so a bad row rolls back the rows before it.
	 */
	@Transactional
	public void importForeignTradeHis(final File file);

	/**
	 * 承运商新增包材
	 * 
	 * @param pack
	 */
	@Transactional
	public void addPack(final Pack pack);

	/**
	 * 承运商删除包材
	 * 
	 * @param ids
	 */
	@Transactional
	public void deletePack(final List<Long> ids);

	/**
	 * 新增明细
	 * 
	 * @param packId
	 * @param map
	 */
	@Transactional
	public void addPackDetail(final Long packId, final Map map);

	/**
	 * 删除明细
	 * 
	 * @param packId
	 * @param ids
	 */
	@Transactional
	public void deletePackDetail(final Long packId, final List<Long> ids);


	/**
	 * 获取订单明细
	 * 
	 * @param file
	 */
	@Transactional
	public void importOrderDetail(final File file);

	/**
	 * 获取高丽订单明细（保存到order_gaoli_detail）
	 * 
	 * @param file
	 */
	@Transactional
	public void importGaoLiOrderDetail(final File file);

	/**
	 * 获取承运商明细档
	 * 
	 * @param file
	 */
	@Transactional
	public void importCurrencyOrder(final File file, double oil_price);

	/**
	 * 获取承运商明细档（直接上牌费用）
	 * 
	 * @param file
	 */
	@Transactional
	public void importCurrencyOrder1(final File file);

	/**
	 * 获取计划明细档
	 * 
	 * @param file
	 */
	@Transactional
	public void importPlanOrderTime(final File file);

	/**
	 * 获取承运商明细档
	 * 
	 * @param file
	 */
	@Transactional
	public void importCurrencyOrderFee(final File file);
	
	/**
	 * 到达时间与承运商时差
	 * 
	 * @param map
	 * @return
	 */
	@Transactional 
	public Date getCurrierTime(final Map map);
  
	/**
	 * 到达时间与客户时差
	 * 
	 * @param map
	 * @return
	 */ 
	@Transactional
	public Date getClientTime(final Map map);
	
	/**
	 * 没有到达时间与客户时差
	 */
	@Transactional
	public Date getClientNull(Map map);

	/**
	 * 到达时间与邮政预计时差
	 */
	@Transactional
	public void setMailTime(List<Long> ids, Date mailTime); 
	
	/**
	 * 新增明细
	 * 
	 * @param id
	 * @param packId
	 * @param detail
	 */
	@Transactional
	public void addOrderDetail(Long id, Long packId, OrderDetail detail);

	/**
	 * 删除明细
	 * 
	 * @param ids
	 */
	@Transactional
	public void deleteOrderDetail(final List<Long> ids);

	/**
	 * 自提转客户本人
	 * 
	 */
	@Transactional 
	public void customerSelf(List<Long> orderIds);
  
	/**
	 * 包中建单包
	 */
	@Transactional
	public void odpack(Pack pack, List<Long> orderDetail, Map map);
	
	/**
	 * 新增高丽明细
	 * 
	 * @param id
	 * @param detail
	 */
	@Transactional
	public void addOrderGaoliDetail(Long id, OrderDetail detail);

	/**
	 * 删除高丽明细
	 * 
	 * @param ids
	 */
	@Transactional
	public void deleteOrderGaoliDetail(final List<Long> ids);
	
	/**
	 * 预计到达时间
	 */
	@Transactional
	public String plannedarrivaltime(Map map);
	
	/**
	 * 更新备注
	 * 
	 * @param memo
	 * @param ids
	 */
	@Transactional
	public void Remarksregistration(String memo, List<Long> ids);
	
	/**
	 * Imported in one transaction like the other file imports.
	 */
	@Transactional
	public void importPublicOrder(final File file);
	
	/**
	 * 刷新订单费用
	 * 
	 * @param ids
	 */
	@Transactional
	public void refreshOrderFee(List<Long> ids); 

	/**
	 * 生成代招费用
	 * 
	 * @param start
	 * @param end
	 * @param fundingRate
	 */
	@Transactional
	public void createDZFee(Date start, Date end, double fundingRate);
	 
	/**
	 *  取消刷新订单费用
	 * 
	 * @param ids
	 */
	@Transactional 
	public void unRefreshOrderFee(List<Long> ids); 
  
	/**
	 *  刷新订单车次费用
	 * 
	 * @param ids
	 */
	@Transactional 
	public void refreshShipmentFee(List<Long> ids);
	
	/**
	 * 更新子订单到达状态
	 * 
	 * @param ids
	 * @param arriveTime
	 * @param arriveDoorType
	 */
	@Transactional
	public void detailArriveConfirm(List<Long> ids, Date arriveTime, Long arriveDoorType);
	
	/**
	 * 主订单到达确认含子订单
	 * 
	 * @param id
	 * @param arriveTime
	 */
	@Transactional
	public void wholeArriveComfirm(Long id, Date arriveTime); 
	
	/**
	 * 上传子订单签单
	 * 
	 * @param ids
	 * @param signTime
	 * @param signBy
	 * @param deliveryPerson
	 * @param signFile
	 * @param signFileName
	 * @param signFileType
	 * @param position
	 * @param memo
	 * @param identityNo
	 * @param verifierId
	 * @param verifierName
	 */
	@Transactional
	public void detailSignImage(List<Long> ids, Date signTime,
			String signBy, String deliveryPerson,
			File signFile, String signFileName,
			String signFileType, String position,
			String memo, String identityNo,
			Long verifierId, String verifierName, Long audit_cognition_org);
	
	/**
	 * The whole file is imported as a unit; a failure rolls back every row taken from it.
	 */
	@Transactional
	public void importLegsFee(final File file);

	/**
	 * The whole file is imported as a unit; a failure rolls back every update taken from it.
	 */
	@Transactional
	public void importUpdateOrder(final File file);
	
	/**
	 * 批量更新当日时间
	 * 
	 * @param ids
	 * @param arriveTime
	 */
	@Transactional
	public void batchArrive(List<Long> ids, Date arriveTime);
	
	/**
	 * 订单审批
	 * 
	 * @param order
	 * @param checkPersonId
	 * @param auditCognitionOrgId
	 * @param auditCognitionOrgDesc
	 * @param signDetailTypeId
	 */
	@Transactional
	public void check_order(final Order order, Long checkPersonId,
			Long auditCognitionOrgId, String auditCognitionOrgDesc,
			Long signDetailTypeId);
	
	/**
	 * 创建车次.
	 */
	@Transactional
	public void cretate_shipment(String operRegime, Long currier_id,
			Long vehicle_id, String supplier_type, Long staff_id,
			Long supplier_id, Long execute_plan_id,
			String execute_plan_desc, String other_wares);

	/**
	 * 保存订单
	 * 
	 * @param order
	 */
	@Transactional
	public void saveOrder(final Order order);
	
	/**
	 * 新增明细
	 * 
	 * @param id
	 * @param detail
	 */
	@Transactional
	public void addOrderDetail(long id, OrderDetail detail);
	
	/**
	 * 删除明细
	 * 
	 * @param ids
	 */
	@Transactional
	public void deleteDetail(List<Long> ids);
	
	/**
	 * 导入订单.
	 * 
	 * @param file
	 */
	@Transactional
	public void  orderImport(File file);
	
	/**
	 * 导入子订单.
	 * 
	 * @param file
	 */
	@Transactional
	public void  legsImport(File file);
	
	/**
	 * 确认上下车辆
	 * 
	 * @param map
	 */
	@Transactional
	public void licenseConfirm(final Map map);
	
	/**
	 * 签收人员
	 * 
	 * @return
	 */
	@Transactional
	public String getSignBy(Map map);
	
	/**
	 * 保存修改订单
	 * 
	 * @param order
	 */
	@Transactional
	public void modifySaveOrder(final Order order);
	
	/**
	 * 纸质签收单上传
	 * 
	 * @param id
	 * @param messageKey
	 * @param file 
	 * @param remind 
	 */
	void signOrderUpload(Long id, String messageKey, File file, String remind);
	
	/**
	 * 取消确认签收单
	 * 
	 * @param ids
	 */
    @Transactional
	void canelConfirmSignOrder(final List<Long> ids);

}
