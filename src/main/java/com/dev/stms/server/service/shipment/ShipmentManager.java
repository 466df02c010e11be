/*
 * Declares the shipment service contract: batch operations over lists of shipment or legs ids,
 * several ways of building a Shipment from long positional parameter lists, shipment type upkeep,
 * fee and storage updates, and arrival and sign-off steps. The interface-level
 * @Transactional(readOnly = false) makes every method run in a read-write Spring transaction when
 * called through the proxy, including methods with no annotation of their own. Calls made from
 * inside the implementing class bypass the proxy and start no transaction of their own. Inputs
 * arrive as id lists, raw Maps whose keys the compiler does not check, model objects, and
 * java.io.File uploads. Many names are overloaded, so the argument types decide which variant is
 * called.
 */
package com.dev.stms.server.service.shipment;

import com.dev.stms.server.model.base.basis.ShipmentType;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.complain.StarRating;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.order.FeeDetails;
import com.dev.stms.server.model.order.Legs;
import com.dev.stms.server.model.order.SendCar;
import com.dev.stms.server.model.shipment.Shipment;
import com.dev.stms.server.model.shipment.TransportBill;
import com.dev.stms.server.model.vehicle.Driver;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

// shipment: 配载单业务接口
@Transactional(readOnly = false)
public interface ShipmentManager {
	
	
	/**
	 * 配载单入库
	 * @param shipmentIds
	 */
	@Transactional
	void checkShipment(List<Long> shipmentIds) ;

	/**
	 * Overload without a user id; the overload two entries below adds a Long userId.
	 */
	@Transactional
	public void storeShipment(Shipment shipmemt);
	
	/**
	 * Same Shipment-only signature as storeShipment, kept as a separate entry point.
	 */
	@Transactional
	public void storeFinalShipment(Shipment shipmemt);
	
	@Transactional
	public void storeShipment(Shipment shipmemt ,Long userId);
	
	/**
	 * 提货地调度配载的弃单功能，解除物流单和配载单之间的关系
	 * @param shipmentGotDispatchId 从哪里取消订单
	 * @param legsIds 要取消的订单
	 */
	@Transactional
	public void cancelShipment(Long shipmentGotDispatchId ,List<Long> legsIds);
	/**
	 * Overload of cancelShipment that takes only an id list; the argument count picks it over the
	 * (Long, List) form.
	 */
	@Transactional
	public void cancelShipment(List<Long> ids);
	@Transactional
	public void activeShipment(List<Long> ids);
	@Transactional
	public void unactiveShipment(List<Long> ids);
	
	/**
	 * One orderArriveTime is applied to every id in the call.
	 */
	@Transactional
    public void batchArriveComfirm(List<Long> ids ,Date orderArriveTime);
	
	/**
	 * Despite the name ids, the parameter is a single Long.
	 */
	@Transactional
    public void wholeWarehousing(Long ids);
	
	/**
	 * param is a raw Map, so its keys and value types are agreed with the implementation and not
	 * checked by the compiler.
	 */
	@Transactional
    public void batchWarehousing(List<Long> ids ,Map param);
	
	/**
	 * A single shipmentId goes with several legsIds in one call.
	 */
	@Transactional
    public void detailArriveConfirm(List<Long> legsIds ,Date orderArriveTime ,Long shipmentId);
	
	/**
	 * flag is a Boolean wrapper, so null is possible besides true and false; orgId and userId are
	 * Long wrappers and can also be null.
	 */
	@Transactional
    public void detailArriveConfirmSB(List<Long> legsIds ,Date orderArriveTime ,Boolean flag ,Long orgId ,Long userId ,String inputReceiptNo);
    
    /**
     * java.io.File carries no MIME type or upload name, so contentType and originalFilename travel
     * beside it as Strings.
     */
    @Transactional
    public void detailSignImage(List<Long> legsIds ,Date signTime ,String signer,String remark,File file,String contentType,String originalFilename,String receiptNo,String orgName,String userName,Long userId,String inputReceiptNo,Long orgId);
	
	/**
	 * Takes a Shipment, a legs id list and the acting user in one transaction. With the default
	 * REQUIRED propagation, a call made inside an outer transaction joins it, so a failure here
	 * rolls back the caller's work too.
	 */
	@Transactional
	public void storeShipmentWithLegs(Shipment shipment ,List<Long> legsIds ,Long userId);
	
	/**
	 * Takes the same (id, shipmentProgressId) pair as downLevel.
	 */
	@Transactional
	public void upLevel(Long id,Long shipmentProgressId);
	@Transactional
	public void downLevel(Long id ,Long shipmentProgressId);

	/**
	 * Has no method-level annotation but still runs in the interface-level read-write transaction,
	 * even though it only returns a value.
	 */
	public ShipmentType getShipmentTypeByCode(String code);
    
    /**
     * 根据code, organization 查找shipmentType
     * @param code
     * @return
     */
    public ShipmentType getShipmentTypeByCode(String code ,Organization organization);
    /**
     * Takes the whole ShipmentType object, while delete and disable below take id lists.
     */
    @Transactional
    public void editShipmentType(ShipmentType shipmentType);
    @Transactional
    public void deleteShipmentType(List<Long> ids);
    
    @Transactional
    public void disabledShipmentType(List<Long> ids);

    /**
     * The three store*Time methods take one Date for the whole id list.
     */
    @Transactional
	public void storeDispatchTime(List<Long> shipmentIds ,Date dispatchTime);
	
    @Transactional
    public void storeArriveWHTime(List<Long> shipmentIds ,Date arriveWhTime);
    
    @Transactional
    public void storeLeaveWHTime(List<Long> shipmentIds ,Date leaveWhTime);

    /**
     * 初始化调度页面时得到指定的通单id和是否进入本排查货区(true是进入，false并非进入)
     * @param param 包含逻辑所需变量的集合
     * @return
     */
    public Long initLegsPageShipemntId(Map param);
    
    /**
     * 初始化调度页面时得到指定的通单id和是否进入本排查货区(true是进入，false并非进入)
     * @param param 包含逻辑所需变量的集合
     * @return
     */
    public boolean initLegsPageInTown(Map param);

	/**
	 * 手动调度时的保存工单装运调度命令
	 * @param shipment
	 * @param detailRoutes 线路明细信息字符串
	 */
	@Transactional
	void manualStoreShipment(Shipment shipment, String detailRoutes);
	
	/**
	 * 手动调度- 配载单排序
	 * @param oldSortIndex 原排序值
	 * @param selectedNodeId 改变位置orderid
	 */
	@Transactional
	public void moveToSortIndex(Long oldSortIndex,Integer selectedNodeId);
	
	/**
	 * 手动提货地调度-提货地调度将root的子节点指定到目标节点中
	 * @param shipmentIds 配载单id集合
	 */
	@Transactional
	public void upLegs(List<Long> shipmentIds);
	
	/**
	 * 将当前配载单所属的子节点中分拨到指定的root节点
	 * @param shipmentIds 配载单id集合
	 */
	@Transactional
	public void downLegs(List<Long> shipmentIds);
	
	/**
	 * 从当前配载单中清除这些物流单
	 * @param legsIds 要删除的物流单id集合
	 */
	@Transactional
	public void deleteLegs(List<Long> legsIds);
	/**
	 * flag is a Boolean that may be null; inputReceipt is a String and may also be null.
	 */
	@Transactional
	public void deleteLegsSB(List<Long> legIds ,Boolean flag ,Long userId,Long orgId ,String inputReceipt);

	/**
	 * mileage is an Integer here, so null can be passed, unlike the primitive int seqNumber in
	 * inputLoadeSeqNumber.
	 */
	@Transactional
	void packPackage(Long targetOrderShipmentId, Long insideOrganizationId
			, Map params, String carNumber, Integer mileage);
	/**
	 * Takes a single id and a raw Map whose keys the compiler does not check.
	 */
	@Transactional
	void splitPackage(Long id, Map params);
	
	/**
	 * Returns a String built from raw Map params. It still runs in the interface-level
	 * transaction.
	 */
	String initOrderGroupCode(Map params);
	
	/**
	 * fee is a primitive double, so a number is always passed and null cannot be.
	 */
	@Transactional
	public void fee(Long id ,Long userId ,double fee, String remark);
	/**
	 * deleteFee and updateFee have no method-level annotation; the interface annotation still
	 * wraps them in a read-write transaction.
	 */
	public void deleteFee(List<Long> ids);
	
	public void updateFee(FeeDetails feeDetails);

	/**
	 * 保存线路计划定额
	 * @param startTime
	 * @param endTime
	 */
	@Transactional
	void saveShipmentQuota(Date startTime, Date endTime);
	
	/**
	 * 生成返货配载单1.复制一个配载单2.删除物流单3.生成单号并新增到此配载单中
	 * @param creator 创建人
	 * @param zhusijiffee 应付主司机
	 * @param zhusiadvance 预付主司机
	 * @param userShipmentGotDispatchId 提货地调度	
	 */
	public void returnShipment_fh(Long selectedNodeId ,List<Long> userLegsIds ,Long rootNodeId
			,String detailRoute ,String vehicleNumber  ,Long creator
			,Long vehicleSupplierId ,String carrierId ,String driverId
			,String dvDriverId, String dvVehicleNumber, Long organizationId ,double zhusijiffee, double zhusiadvance
			,double dvjiffee ,String deputyDriver, Long userShipmentGotDispatchId
			,String remark ,Date date ,Long dvId);
	
	
	/**
	 * 创建物流公司所持有的货物调配单
	 * @param orderShipmentGotDispatchId 哪个配载单中的物流单
	 * @param organizationId 组织
	 * @param supplierId 委托商
	 * @param quotaString 定额运费
	 * @return 返回生成的配载单
	 */
	@Transactional
	public Shipment createShipment_demo(Long orderShipmentGotDispatchId,Long organizationId ,Long supplierId ,String quotaString);
	
	/**
	 * 调度单生成。
	 * @param creator 创建人
	 * @param cOrgnizationFromIds 配载单始起组织
	 * @param zhusiVehiclesupplier 委托供应商
	 * @param carrierType 主车车资类别
	 * @param cId 组织
	 * @param zhusiId 主车车辆
	 * @param zhusiName 主司机
	 * @param zhusiPhone 主司机电话
	 * @param zhusiIden 主司机身份证号
	 * @param zhusiJiffee 主车委托价
	 * @param zhusiAdvance 主车预结款
	 * @param zhusiQuota 主车定额
	 * @param depatureTime 预计发车时间
	 * @param zsNum 相关物流单号（中转需要，其余留空）
	 * @param gotD 提货地调度（中转需要，其余留空）
	 * @param dispatchId 半成品id（提货地调度id）
	 */
	@Transactional
	public Shipment createShipment_zd(Long creator
			,List<Long> cOrgnizationFromIds
			,Long zhusiVehiclesupplier
			,String carrierType
			,Long cId
			,Long zhusiId
			,String zhusiName
			,String zhusiPhone
			,String zhusiIden
			,double zhusiJiffee
			,double zhusiAdvance
			,double zhusiQuota
			,Date depatureTime
			,String zsNum
			,String gotD
			,String user
			,Long dispatchId
			,String methode);
	
	/**
	 * 提货地调度配载单生成
	 * @param driver 司机
	 */
	@Transactional
	public Shipment create_driver_shipment(Driver driver);
	
	/**
	 * 通单调度生成新配载单
	 * @param creator 创建人
	 * @param cOrgnizationToIds 目的地（分途点）
	 * @param supplier 委托供应商
	 * @param cId 组织
	 * @param fuzhuId 副车车辆id
	 * @param fuzhuName 副车司机姓名
	 * @param fuzhuPhone 副车司机手机号
	 * @param fuzhuIden 副车司机身份证
	 * @param fuzhuJiffee 副车委托价
	 * @param fuzhuAdvance 副车预结款
	 * @param fuzhuQuota 副车定额
	 * @param createTime 配载单创建时间
	 */
	@Transactional
	public Shipment createShipment_fh(Long creator
			,List<Long> cOrgnizationToIds
			,Long supplier
			,String routeDetailString
			,Long cId
			,Long fuzhuId
			,String fuzhuName
			,String fuzhuPhone
			,String fuzhuIden
			,double fuzhuJiffee
			,double fuzhuAdvance
			,double fuzhuQuota
			,Long dispatchId
			,Date createTime
			,String methode);
	
	/**
	 * 中转配载调度
	 * @param creator
	 * @param shipmentId
	 * @param legsIds
	 * @param organizationFromId
	 * @param dispatcherType
	 * @param organizationToId
	 * @param dispatchGotId
	 * @return
	 */
	@Transactional
	public Shipment createShipment_zx(Long creator
			,Long shipmentId
			,List<Long> legsIds
			,Long organizationFromId
			,String dispatcherType
			,Long organizationToId
			,Long dispatchGotId
			,String zhusiId
			,String zhusiLinkman
			,String zhusiPhone
			,double zhusiJiffee
			,double zhusiAdvance
			,double zhusiQuota
			,String carrierType
			,Long fuzhuLinkman
			,Date createTime
			,String methode);
	
	/**
	 * 专线配载调度
	 * @param creator
	 * @param cOrgnizationFromIds
	 * @param zhusiVehiclesupplier
	 * @param carrierType
	 * @param cId
	 * @param zhusiId
	 * @param zhusiName
	 * @param zhusiPhone
	 * @param zhusiJiffee
	 * @param zhusiAdvance
	 * @param zhusiQuota
	 * @param depatureTime
	 * @return
	 */
	@Transactional
	public Shipment createShipment_zs(Long creator
			,List<Long> cOrgnizationFromIds
			,Long zhusiVehiclesupplier
			,String carrierType
			,Long cId
			,Long zhusiId
			,String zhusiName
			,String zhusiPhone
			,String zhusiIden
			,double zhusiJiffee
			,double zhusiAdvance
			,double zhusiQuota
			,Date depatureTime
			,String zsNum
			,String gotD
			,String user
			,Long dispatchId
			,String methode);
	
	/**
	 * 物流单关联计划供应商，则初始计划价格
	 * @param legsIds
	 */
	@Transactional
	public void saveLegsSupper(List<Long> legsIds, Long organ,String sContractId,Long zhusiId,Long zhusiPhone,String zPrice,String zhuZhu,Boolean outcome);
	
	/**
	 * Same parameter list as saveLegsSupper above. zhusiPhone is a Long here, while other methods
	 * take zhusiPhone as a String.
	 */
	@Transactional
	public void saveOrderSupper(List<Long> legsIds, Long organ,String sContractId,Long zhusiId,Long zhusiPhone,String zPrice,String zhuZhu,Boolean outcome);
	
	/**
	 * 根据配载单中的第一条物流单获取物流单运费日期
	 * @param map
	 */
	public Date getFeeTime(Map map);
	
	/**
	 * 生成配载单
	 * @param shipment
	 */
	@Transactional
	public void createShipment(Shipment shipment);
	
	/**
	 * 将配载单步骤推送到登记页
	 * @param shipmentIds 配载单ids
	 */
	@Transactional
	public void addRegistration(Long id,List<Long> shipmentIds);
	
	
	/**
	 * The parameter named shipmentId is a raw Map, and the result is also a raw Map.
	 */
	@Transactional
	public Map splitLegs(Map shipmentId,Long AccId);
	
	/**
	 * quantity, weight and volume are primitive doubles for a single legId.
	 */
	@Transactional
	public void partLegs(Long legId,double quantity,double weight,double volume);
	
	/**
	 * Takes a raw List, so the element type of legsId is not checked at compile time.
	 */
	@Transactional
	public void cancelSplitlegs(List legsId);
	
	/**
	 * 配载单登记页面->填写车辆里程数
	 * @param shipmentId 配载单id
	 * @param mileage 里程值
	 */
	@Transactional
	public void storeVehicleMileage(Long shipmentId,Integer mileage);
	
	/**
	 * 配载单登记页面->填写根据运单成本转换生成运单表格数据
	 * @param shipmentId 配载单id
	 * @param bill 运单
	 */
	@Transactional
	public void addTransportBill(Long shipmentId, TransportBill bill);
	
	/**
	 * @param fee
	 * @param feeDurationId
	 * @param paidReason
	 */
	@Transactional
	public void saveShipmentBillFee(Fee fee, Long feeDurationId, String paidReason);
	
	
	/**
	 * delete and deletebill share the same id list signature.
	 */
	@Transactional
	public void delete(List<Long> ids);
	
	@Transactional
	public void deletebill(List<Long> ids);
	
	/**
	 * 根据ids计算所选配载单的开票清单收费数量
	 * @param ids 配载单ids
	 * @return
	 */
	public double getQuantityMap(Map ids);
	
	/**
	 * 根据ids计算所选配载单的开票清单收费重量
	 * @param ids
	 * @return
	 */
	public double getWeightMap(Map ids);
	
	/**
	 * 根据ids计算所选配载单的开票清单收费体积
	 * @param ids 配载单ids
	 * @return
	 */
	public double getVolumeMap(Map ids);
	
	/**
	 * 更新派车单的各种数值
	 * @param sendCar 派车单
	 */
	public void saveSendCar(SendCar sendCar,String confirm);
	
	/**
	 * No method-level annotation; the interface-level transaction still applies.
	 */
	public void deleteSendCar(List<Long> ids);
	
	/**
	 * Marked transactional although it returns a String computed from a raw Map.
	 */
	@Transactional
	public String getLegIds(Map id);
	
	/**
	 * A single vehicleNumber String goes with the whole id list.
	 */
	@Transactional
	public void splitLegAutoShipment(List<Long> ids ,String vehicleNumber);
	
	@Transactional
	public void onroadArrive(List<Long> ids);

	/**
	 * logisticsSupplierId is a single Long applied with the whole id list.
	 */
	public void addPredictionDepartment(List<Long> ids ,Long logisticsSupplierId);
	
    /**
     * 配载单入库 - A方式
     * @param ids
     */
    @Transactional
    void checkOrderShipmentWW(List<Long> ids);

    /**
     * Under Spring's default rollback rules, an unchecked exception undoes the whole import
     * transaction; a checked exception does not trigger rollback unless configured.
     */
    @Transactional
	public void importShipmentlist(File excel);
    
    /**
     * Three Strings, with no method-level annotation.
     */
    public void sendMessage(String orders,String orderId , String type);

    /**
     * 转车
     * @param ids
     */
    @Transactional
	public void turnCar(List<Long> ids);

    /**
     * 调度单-转运
     * @param ids
     */
	@Transactional
	public void turnDelivery(List<Long> ids);
	
	/**
	 * Overload of turnDelivery with six extra parameters. It has no method-level annotation but is
	 * still transactional through the interface. yunfei is a primitive boolean and cannot be null.
	 */
	public void turnDelivery(List<Long> ids,Long fufei,Long organizationId,String remark,String receiptNo,boolean yunfei);

	@Transactional
	public void turnShipment(List<Long> ids);
	
	/**
	 * Adds one Long id beside the id list.
	 */
	@Transactional
	public void turnSubsidiary(List<Long> ids, Long id);

	@Transactional
	public void turnSupplierZS(List<Long> ids);
	
	/**
	 * modifyOrderQuantity and modifySortIndex take only a raw Map, so all their inputs travel as
	 * untyped keys.
	 */
	@Transactional
	public void modifyOrderQuantity(Map param);
	
	@Transactional
	public void modifySortIndex(Map param);
	
	/**
	 * Despite the name ids, the first parameter is a single Long.
	 */
	@Transactional
	public void adjustImportance(Long ids, Map param);
	
	@Transactional
	public void batchBeStorage(List<Long> ids,String remark);
	
	/**
	 * Takes a single Long named ids, a Boolean remarke that may be null, and a remark String.
	 */
	@Transactional
	public void allBeStorage(Long ids,Boolean remarke,String remark);
	
	public void vehicleStorage(List<Long> ids);
	
	public void toStorage(List<Long> ids);
	
	/**
	 * Takes a Legs object rather than an id; jiazai is a primitive boolean.
	 */
	public void storageLegs(Legs leg,String remark,boolean jiazai);
	
	public void turnShipmentDD(List<Long> ids);

	/**
	 * Here zhusiName is a Long and zhusiJiffee a String, unlike createShipment_zd where they are a
	 * String and a double.
	 */
	public void createShipment_temp_zd(
			List<Long> cOrgnizationFromIds
			,Long zhusiId
			,Long zhusiVehiclesupplier
			,String carrierType
			,Long cId
			,Long zhusiName
			,String zhusiPhone
			,String zhusiJiffee
			,String methode
			,Long dispatchId);
	
	/**
	 * id is a String here, while dispatchId is a Long.
	 */
	public void createShipment_temp_fh(
			List<Long> cOrgnizationToIds
			,Long zhusiId
			,Long zhusiVehiclesupplier
			,String routeDetailString
			,Long cId
			,Long dispatchId
			,String methode
			,String id);
	
	/**
	 * Amounts jiffeeZhusi and advanceZhusi are passed as Strings, not doubles.
	 */
	public void createShipment_temp_zx(
		Long mId
		,List<Long> organizationIds
		,Long fuzhuId
		,Long fuzhuName
		,String fuzhuPhone
		,Long supplierId
		,Long driverIdZhusi
		,String jiffeeZhusi
		,String advanceZhusi
		);
	
	public void createShipment_temp_fl(
		List<Long> ids
		,Long zhusiId
		,Long zhusiVehiclesupplier
		,String carrierType
		,Long cId
		,Long zhusiName
		,String zhusiJiffee
		,String methode
			);

	/**
	 * jiff, advan and quota are Strings, and time is a single Date.
	 */
	public void createShipmentSingleConfirmShipent(Long carrierId
			,Long fuziId
			,Long driverType
			,String routeDetailString
			,Long supplierId
			,Long organId
			,String jiff
			,String advan
			,String quota
			,Date time);
	
	/**
	 * These three methods each take only a List<Long> named data.
	 */
	public void createShipmentMutilConfirmShipent(
			List<Long> data);
	
	public void cancelShipmentConfirmShipent(
			List<Long> data
			);
	
	public void cancelShipmentConfirmLegs(
			List<Long> data
			);
	
	/**
	 * fuziId is a raw Map, and time is a String rather than a Date.
	 */
	public void testExport(List<Long> carrierId
			,Map fuziId
			,String time);
	
	public void saveLegsFee(Long carrierId
			,Map ids);
	
	/**
	 * Named legsId, but the parameter is a whole Legs object.
	 */
	public void updateLegsSupper(
			Legs legsId);
	
	public void transferFL(List<Long> ids);
	
	public void cancelLegs(List<Long> ids);
	
	/**
	 * Takes a StarRating model object rather than ids.
	 */
	public void saveEvaluation(
			StarRating starRating);
	
	@Transactional
	void shipSeparate(List<Long> ids);
	
	/**
	 * A single orgId goes with the whole id list.
	 */
	@Transactional
	void detailYdSeparate(Long orgId,List<Long> ids);
	
	/**
	 * Overload of createShipment_demo; passing a List rather than a single Long selects this
	 * variant.
	 */
	@Transactional
	public Shipment createShipment_demo(List<Long> orderShipmentGotDispatchId
			,Long organizationId ,Long supplierId ,Long vehicleId ,String routeDetailString
			,String methode);

	/**
	 * regionId is a primitive long, so passing a null Long unboxes and throws NullPointerException
	 * before the call starts.
	 */
	@Transactional
    public void regionTransfer(long regionId,List<Long> ids);

    @Transactional
    public void saveShipment(Shipment shipment);

    @Transactional
    public void deleteShipment(List<Long> ids);

    /**
     * One shipmentId receives every legs id in the list.
     */
    @Transactional
    public void addLegsToShipment(Long shipmentId, List<Long> ids);

    /**
     * Overload of deleteLegs with a primitive long and a shipment id list. A call with a single
     * List argument selects the other overload.
     */
    @Transactional
    public void deleteLegs(long legsId,List<Long> shipmentIds);

    /**
     * seqNumber is a primitive int, so some number is always passed.
     */
    @Transactional
    public void inputLoadeSeqNumber(long legsId,int seqNumber,String remark);
    
    /**
     * shipmentId is a primitive long; a null Long argument fails on unboxing.
     */
    @Transactional
    public void phoneScreen(long shipmentId,String remark,File telScreenShotFile,String orgName);
    
    /**
     * Overload of shipSend with a primitive long shipmentId and a File, unlike the list-based
     * forms elsewhere.
     */
    @Transactional
    public void shipSend(long shipmentId,String remark,File signInFile,String orgName,Date sendDate);
    
    /**
     * isCar is a primitive boolean; shipmentId is a Long wrapper and can be null.
     */
    @Transactional
    public void wholeArriveComfirm(Long shipmentId,Date arriveTime,boolean isCar);

    /**
     * Each fee kind comes as a remark and File pair, followed by sumFeeRemark, which has no File.
     */
    @Transactional
    public void extraFee(Shipment shipment,String otherRemark,File otherFile,String deductionRemark,File deductionFile,String detentionFeeRemark,File detentionFeeFile,String resourcesFeeRemark,File resourcesFeeFile,String exceptionalFeeRemark,File  exceptionalFeeFile,String sumFeeRemark);
}
