package com.dev.stms.server.service.shipment;

import com.dev.stms.server.model.shipment.Shipment;

import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

/**
 * 专用于移动端调度的中转配载单系统业务接口
 *
 */
@Transactional(readOnly = false)
public interface Shipment2ClientManager {

	/**
	 * 查询城变乡信息获取业务类型列表
	 * @param searchMap
	 * @return
	 */
	public Map getBusinessType(Map searchMap);
	
	/**
	 * 城变乡获取通单上已经调度的信息列表
	 * @param searchMap
	 * @return
	 */
	public Map findShipmentListByInTown(Map searchMap);
	
	/**
	 * 获取通单上已经调度的信息列表
	 * @param searchMap
	 * @return
	 */
	public Map findLegsByCustomShipment(Map searchMap);
	
	/**
	 * 城变乡创建临时通单
	 * @param searchMap
	 * @return
	 */
	@Transactional
	public Map createTempShipment(Map searchMap) ;
	
	/**
	 * 中转配载取消调度
	 * @param searchMap
	 * @return
	 */
	@Transactional
	public Map cancelTempShipment(Map searchMap) ;
	
	/**
     * 配载系统生产新配载，包括城变乡，拆改转运等等。
     * @param shipment
     * @param driverId 主司机id
     */
	@Transactional
	public void createShipment(Shipment shipment,Long driverId);
	
	/**
	 * 中转配载拆改转运业务
	 * @param searchMap
	 * @return
	 */
	@Transactional
	public Map confirmShipment(Map searchMap) ;
	
	/**
	 * 移动端调度-转运业务
	 * @param searchMap
	 * @return
	 */
	@Transactional
	public Map moveToTempShipment(Map searchMap) ;
	
	/**
	 * 移动端调度通单换车
	 * @param searchMap
	 * @return
	 */
	@Transactional
	public Map moveBackLegs(Map searchMap) ;
	
	/**
	 * 根据线路获取物流单数据自付调度配载业务
	 * @param searchMap
	 * @return
	 */
	@Transactional
	public Map autoShipmentByRoute(Map searchMap) ;
	
	/**
	 * 根据自有车的情况自付调度，查询所有可用的车自动调度到当前配载单
	 * @param searchMap
	 * @return
	 */
	@Transactional
	public Map autoShipmentByUsableVehicle(Map searchMap) ;
	
	/**
	 * 根据定期发车计划自动调度
	 * @param searchMap
	 * @return
	 */
	@Transactional
	public Map autoShipmentByRegularPlan(Map searchMap) ;
	
	
	/**
	 * 移动端调度转运业务设置 配载单步骤值和该通单保函的分单排序索引值
	 * @param searchMap
	 * @return
	 */
	@Transactional
	public Map moveToSortIndex(Map searchMap) ;
	
	/**
	 * 根据物流信息id加载一条用来生成调度单信息配载单
	 * @param searchMap
	 * @return
	 */
	public Map loadLegsById(Map searchMap);
	
	/**
	 * Takes all input from searchMap and returns a Map; the keys it reads and writes are fixed by
	 * the implementation, not by this signature.
	 */
	@Transactional
	public Map unbindLegsWithoutDetail(Map searchMap) ;
	
	/**
	 * Same shape as unbindLegsWithoutDetail, but also unbinds the detail records.
	 */
	@Transactional
	public Map unbindLegsWithDetail(Map searchMap) ;
	
	/**
	 * Reverses an unbind done through one of the two methods above.
	 */
	@Transactional
	public Map cancelUnbindLeg(Map searchMap) ;
	
	/**
	 *  调度业务移动端新增调度单底部金额注册数据
	 * @param searchMap
	 * @return
	 */
	public Map getShipmentRegisterData(Map searchMap);
	
	/**
	 * 移动端集合调度信息中自有车资面板数据
	 * @return
	 */
	public Map getCarrierTypeData(Map searchMap) ;
	
	/**
	 * 移动端集合调度信息中自有车资面板--加载车辆选项数据
	 * @return
	 */
	public Map getVehcileData(Map searchMap) ;
	
	/**
	 * 调度派单确认时的选项数据加载
	 * @return
	 */
	public Map getConfirmData(Map searchMap) ;
	
	/**
	 * Persists the shipment described by searchMap in one transaction, so a failure leaves nothing
	 * half saved.
	 */
	@Transactional
	public Map saveShipment(Map searchMap) ;
}
