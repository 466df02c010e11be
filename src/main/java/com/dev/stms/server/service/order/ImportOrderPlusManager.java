/*
 * Declares row-by-row order import. parseLine reads one data line against the title row into a
 * caller-supplied map of orders to detail sets, and storeOrder and storeExceptionLog persist the
 * results.
 */
package com.dev.stms.server.service.order;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.exception.ExceptionLog;
import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.exception.PropertyMappingException;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.order.OrderDetail;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 * Unlike the sibling managers, the default here is read-write, so parseLine also runs in a
 * writable transaction.
 */
@Transactional(readOnly = false)
public interface ImportOrderPlusManager extends BaseManager {
    public void parseLine(List<String> titleList, final List<String> line, Map<Order, Set<OrderDetail>> orders)
            throws Exception;

    @Transactional
    void storeExceptionLog(final ExceptionLog log);

    @Transactional
    void storeOrder(final Order order) throws PropertyMappingException, BusinessException;
}
