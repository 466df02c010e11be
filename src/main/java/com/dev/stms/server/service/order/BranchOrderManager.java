/*
 * Declares the branch-order service: storing a branch order under a parent order id, deleting
 * branch orders by id list, and importing branch-order fees from a file.
 */
package com.dev.stms.server.service.order;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.order.BranchOrder;

import java.io.File;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface BranchOrderManager extends BaseManager {

    /**
     * 保存子订单
     *
     * @param orderId
     * @param branchOrder
     */
    @Transactional
    public void storeBranchOrder(final Long orderId, final BranchOrder branchOrder);

    /**
     * 删除子订单
     *
     * @param ids
     */
    @Transactional
    public void delete(List<Long> ids);

    /**
     * 导入child订单费用
     *
     * @param file
     */
    @Transactional
    public void importBrachOrderFee(final File file);
}
