/*
 * Declares batch operations keyed by id lists, with dates, primitive flags and a receipt number as
 * extra inputs. The interface carries @Transactional(readOnly = false), so every method runs in a
 * read-write Spring transaction when called through the proxy, including ShuntArriveComfirm, which
 * has no annotation of its own. The method-level annotations keep their default attributes.
 * Because of the default REQUIRED propagation, a call made inside an open transaction joins it
 * instead of starting a new one.
 */
package com.dev.stms.server.service.shipment;

import java.util.Date;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * 配载单管理业务接口
 */
@Transactional(readOnly = false)
public interface OrderShipmentManager {
	
	/**
	 * 配载单入库 - A方式
	 * @param ids
	 */
	@Transactional
	void checkOrderShipmentWW(List<Long> ids);
	
	/**
	 * The three store*Time methods share one shape: an id list plus one Date for the whole call.
	 */
	@Transactional
	public void storeDispatchTime(List<Long> ids ,Date dispatchTime);
	
    @Transactional
    public void storeArriveWHTime(List<Long> ids ,Date arriveWhTime);
    
    @Transactional
    public void storeLeaveWHTime(List<Long> ids ,Date leaveWhTime);
    
    @Transactional
    void shipSend(List<Long> ids ,Date sendDate ,String sendName);
    
    @Transactional
    void onroadArrive(List<Long> ids);
    
    /**
     * The four flags are primitive booleans, so callers must choose true or false for each;
     * receiptNo is the only optional scalar here.
     */
    @Transactional
	void orderOnroadArrive(List<Long> ids,boolean isDelivery,boolean isReceipt,boolean isServiceFee,boolean isHandlingFee,String receiptNo);
    
    /**
     * A String receiptNo and one orderArriveTime are passed for the whole id list.
     */
    @Transactional
    void confirmArrive(List<Long> ids ,Date orderArriveTime,String receiptNo);

    /**
     * 物流单 - 付款提交
     * @param ids 物流单id列表
     */
    @Transactional
	void orderPaySubmitCheck(List<Long> ids);

    /**
     * 物流单 - 付款提交
     * @param id
     */
    @Transactional
    void orderPaySubmitCheck(Long id);


    /**
     * 物流信息 - 取消付款
     * @param ids 物流信息id列表
     */
    @Transactional
	void orderPayCancelCheck(List<Long> ids);
    
    /**
     * 物流信息 - 物流付款审核
     * @param ids 物流信息id列表
     */
    @Transactional
	void orderPayCheck(List<Long> ids);
    
    /**
     * 配载单 - 取消付款
     * @param ids 配载单id列表
     */
    @Transactional
	void shipmentPayCancelCheck(List<Long> ids);
    
    /**
     * 配载单 - 配载单付款审核
     * @param ids 配载单id列表
     */
    @Transactional
	void shipmentPayCheck(List<Long> ids);
    
    /**
     * 物流信息 - 系统预计费用
     */
    @Transactional
	void autoOrderPredictFee();
    
    /**
     * The five flags are primitive booleans, so none can be left null; receiptNo is a String and
     * may be.
     */
    @Transactional
    public void batchArriveComfirm(List<Long> orderShipmentIds ,boolean isReceipt,boolean isHandlingFee,boolean isSign,boolean isSelfPick,boolean isBackbill,String receiptNo);
    
    /**
     * Quantity, weight and volume are primitive doubles, so a number is always passed.
     * Transactional only through the interface-level annotation.
     */
    public void ShuntArriveComfirm(List<Long> orderShipmentIds ,double quantity ,double weight ,double volume,boolean isReceipt,boolean isHandlingFee,boolean isSign,boolean isSelfPick,boolean isBackbill,String receiptNo);
}
