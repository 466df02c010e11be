/*
 * Declares batch shipment operations that take lists of ids, and marks each one to run in a Spring
 * transaction. The interface itself has no type-level transaction settings, so each method's own
 * annotation is what applies.
 */
package com.dev.stms.server.service.shipment;

import java.util.Date;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface CDShipmentManager {
    
    

    /**
     * One sendDate is passed for the whole id list; there is no separate date for each id.
     */
    @Transactional
    public void shipSend(List<Long> ids ,Date sendDate);
    
    @Transactional
    public void shipSendLegs(List<Long> shipIds ,Date sendDate);

    @Transactional
    void cancelShipment(List<Long> ids);
    
    /**
     * 物流信息 - 付款提交
     * @param ids 物流单id列表
     */
    @Transactional
    void orderPaySubmitCheck(List<Long> ids);
    
    /**
     * 物流信息 - 取消付款
     * @param ids
     */
    @Transactional
    void cancelCheck(List<Long> ids);

    /**
     * Same shape as the payment submit and cancel pair: a list of ids and nothing else.
     */
    @Transactional
    void supplierFeeSubmitCheck(List<Long> ids);
    

    @Transactional
    void supplierFeeCancelCheck(List<Long> ids);

    @Transactional
    void returnLegs(List<Long> ids);


}
