/*
 * Maintains order types and the records tied to them: soft disabling and restoring, saving with a
 * matching BillType for each company when a storage flag is set, links to execute plans, and fee
 * types. Order types reach warehouse BillType rows through the tmsId field, which holds the order
 * type id. Most changes also write an operation history entry tagged with a module label, an
 * action label and TMS; deleting execute plan links writes none.
 */
package com.dev.stms.server.service.order.pojo;

import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.util.LocalizedMessage;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.OrderFeeType;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.multiStyleTransport.ExecutePlan;
import com.dev.stms.server.model.multiStyleTransport.ExecutePlanOrderType;
import com.dev.stms.server.model.order.OrderType;
import com.dev.stms.server.service.order.OrderTypeManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.web.filter.PlatFormHolder;
import com.dev.swms.server.model.base.BillType;
import com.dev.swms.server.model.base.Structure;

import java.util.List;

/**
 * 业务类型实现类
 */
public class DefaultOrderTypeManager extends DefaultBaseManager implements OrderTypeManager {
    /**
     * 操作日志管理接口
     */
    protected final TmsOperationHisManager operationHisManager;


    /**
     * 构造函数
     *
     * @param operationHisManager 操作日志管理接口
     */
    public DefaultOrderTypeManager(TmsOperationHisManager operationHisManager) {
        this.operationHisManager = operationHisManager;
    }

    /**
     * 删除业务类型
     *
     * @param orderTypeIds 业务类型id集合
     */
    @Override
    public void deleteOrderType(List<Long> orderTypeIds) {
        // Disabling is soft: the order type and its linked BillTypes are only flagged, never
        // deleted.
        for (Long id : orderTypeIds) {
            OrderType orderType = (OrderType) load(OrderType.class, id);
            orderType.setDisabled(true);
            // Links through tmsId to the BillType records of the separate warehouse module. Every
            // match is changed, one per company.
            List<BillType> BillTypes = commonDao.findByQuery("from BillType b where b.tmsId=:id", new String[]{"id"}, new Object[]{orderType.getId()});
            for (BillType bt : BillTypes) {
                BillType b = (BillType) commonDao.load(BillType.class, bt.getId());
                b.setDisabled(true);
            }

            // One history entry is written per id with the 失效 action, and the numeric slots are
            // passed as zero.
            operationHisManager.storeOperationHis(orderType.getId(), orderType.getCode(), null, null, "业务类型管理", "失效", null, null,
                    0D, 0D, 0D, 0D, null, "TMS");
        }

    }

    /**
     * 恢复业务类型
     *
     * @param orderTypeIds 业务类型id集合
     */
    @Override
    public void resumptionOrderType(List<Long> orderTypeIds) {
        // Counts the order types actually restored, which picks the result message below.
        int resumSuccess = 0;
        for (Long id : orderTypeIds) {
            OrderType orderType = (OrderType) load(OrderType.class, id);
            // An order type is re-enabled only while its customer is enabled; getCustomer must not
            // return null.
            if (!orderType.getCustomer().isDisabled()) {
                orderType.setDisabled(false);
                resumSuccess++;
            }
            // Only the first BillType found is re-enabled, and this happens even when the order
            // type stays disabled.
            List<BillType> BillTypes = commonDao.findByQuery("from BillType b where b.tmsId=:id", new String[]{"id"}, new Object[]{orderType.getId()});
            if (BillTypes.size() > 0) {
                BillType bt = BillTypes.get(0);
                BillType b = (BillType) commonDao.load(BillType.class, bt.getId());
                b.setDisabled(false);
            }

            operationHisManager.storeOperationHis(orderType.getId(), orderType.getCode(), null, null, "业务类型管理", "恢复", null, null,
                    0D, 0D, 0D, 0D, null, "TMS");
        }
        // For example, 3 ids with 1 restored gives customer.part.isDisabled, 3 of 3 gives the
        // success key, and an empty list also falls through to the success key.
        if (orderTypeIds.size() == 1 && resumSuccess == 0) {
            LocalizedMessage.addMessage("customer.single.isDisabled");
        } else if (orderTypeIds.size() > 1 && resumSuccess == 0) {
            LocalizedMessage.addMessage("customer.multi.isDisabled");
        } else if (resumSuccess < orderTypeIds.size() && resumSuccess > 0) {
            LocalizedMessage.addMessage("customer.part.isDisabled");
        } else {
            LocalizedMessage.addMessage("customer.resumeDisabled.success");
        }
    }

    /**
     * 保存业务类型
     *
     * @param orderType 业务类型
     */
    @Override
    public void storeOrderType(OrderType orderType) {
        // History is written before commonDao.store, so a new order type is logged with its id as
        // it stands before storing.
        if (orderType.isNew()) {
            orderType.setDisabled(false);
            // A new order type belongs to the current platform and starts enabled.
            orderType.setPlatForm(PlatFormHolder.getPlatForm());
            operationHisManager.storeOperationHis(orderType.getId(), orderType.getCode(), null, null, "业务类型管理-业务类型维护", "新建", null, null,
                    0D, 0D, 0D, 0D, null, "TMS");
        } else {
            operationHisManager.storeOperationHis(orderType.getId(), orderType.getCode(), null, null, "业务类型管理-业务类型维护", "修改", null, null,
                    0D, 0D, 0D, 0D, null, "TMS");
        }
        commonDao.store(orderType);
        BillType billType = null;
        // Either storage flag makes sure every company Structure has its own BillType for this
        // order type; with both flags set, a new BillType is typed RECEIVE.
        if (orderType.getIsInStorage() || orderType.getIsOutStorage()) {
            // 与swms-作业单据配合使用
            List<Structure> companys = commonDao.findByQuery("from Structure s where s.beCompany=true");
            for (Structure company : companys) {
                List<BillType> BillTypes = commonDao.findByQuery("from BillType b where b.tmsId=:tmsId and b.company.id=:companyId", new String[]{"tmsId", "companyId"}, new Object[]{orderType.getId(), company.getId()});
                if (BillTypes.size() == 0) {
                    // A new BillType gets 14-digit numbering with a yyyyMMdd date part and an
                    // empty cut string.
                    billType = (BillType) EntityFactory.getEntity(BillType.class);
                    billType.setTmsId(orderType.getId());
                    if (orderType.getIsInStorage()) {
                        billType.setType("RECEIVE");
                    } else if (orderType.getIsOutStorage()) {
                        billType.setType("SHIP");
                    }
                    billType.setDisabled(false);
                    billType.setNumberCount(14);
                    billType.setBeUseDate(true);
                    billType.setDateFormatString("yyyyMMdd");
                    billType.setCutString("");
                } else {
                    // An existing BillType keeps its type and numbering; only the first match per
                    // company is updated.
                    billType = BillTypes.get(0);
                }
                // Prefix and code both take the order type code, so a changed code or name on the
                // order type is carried to every company's BillType.
                billType.setPrefix(orderType.getCode());
                billType.setCode(orderType.getCode());
                billType.setName(orderType.getName());
                billType.setCompany(company);
                commonDao.store(billType);
            }
        }
    }

    /**
     * 保存业务类型执行计划
     *
     * @param orderTypeId   业务类型id
     * @param planType 计划类型关联
     */
    @Override
    public void storeOrderTypeExecutePlan(Long orderTypeId, ExecutePlanOrderType planType) {

        // Only new links are checked for duplicates: if this order type and execute plan are
        // already linked, the call returns without storing.
        if (planType.isNew()) {
            List<ExecutePlanOrderType> planTypes = commonDao.findByQuery("from ExecutePlanOrderType type where type.serviceType.id = :serviceTypeId and type.executePlan.id = :executePlanID", new String[]{"serviceTypeId", "executePlanID"}, new Object[]{orderTypeId, planType.getExecutePlan().getId()});
            if (!planTypes.isEmpty()) {
                return;
            }
        }

        // Both ends are loaded by id so the link refers to stored entities rather than the
        // submitted ones; planType.getExecutePlan() must carry an id.
        OrderType serviceType = (OrderType) commonDao.load(OrderType.class, orderTypeId);
        ExecutePlan plan = (ExecutePlan) commonDao.load(ExecutePlan.class, planType.getExecutePlan().getId());

        planType.setExecutePlan(plan);
        planType.setServiceType(serviceType);
        planType.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
        store(planType);
    }

    /**
     * 删除业务类型执行计划
     *
     * @param ids 计划类型关联id集合
     */
    @Override
    public void deleteOrderTypeExecutePlan(List<Long> ids) {
        for (Long id : ids) {
            // Links are deleted outright, with no history entry.
            commonDao.delete((ExecutePlanOrderType) commonDao.load(ExecutePlanOrderType.class, id));
        }
    }

    /**
     * 保存业务类型费用
     *
     * @param orderTypeId 业务类型
     * @param orderFeeType   业务类型费用
     */
    @Override
    public void saveOrderFeeType(Long orderTypeId, OrderFeeType orderFeeType) {
        // The fee type is attached to the loaded order type before it is stored.
        OrderType orderType = (OrderType) commonDao.load(OrderType.class, orderTypeId);
        orderFeeType.setOrderType(orderType);
        if (orderFeeType.isNew()) {
            // Unlike in storeOrderType, history is written after storing, under the fee type id
            // together with the order type code.
            commonDao.store(orderFeeType);
            operationHisManager.storeOperationHis(orderFeeType.getId(), orderType.getCode(), null, null, "业务类型管理-业务类型维护-设置费用项", "新建", null, null,
                    0D, 0D, 0D, 0D, null, "TMS");
        } else {
            commonDao.store(orderFeeType);
            operationHisManager.storeOperationHis(orderFeeType.getId(), orderType.getCode(), null, null, "业务类型管理-业务类型维护-设置费用项", "修改", null, null,
                    0D, 0D, 0D, 0D, null, "TMS");
        }
    }

    /**
     * 删除业务类型费用
     *
     * @param ids 业务类型费用id集合
     */
    @Override
    public void deleteOrderFeeType(List<Long> ids) {
        for (Long id : ids) {
            commonDao.delete((OrderFeeType) commonDao.load(OrderFeeType.class, id));
            // The history entry carries only the deleted id, since the fee type is gone.
            operationHisManager.storeOperationHis(id, null, null, null, "业务类型管理-业务类型维护", "删除", null, null, 0D, 0D, 0D, 0D, null, "TMS");
        }
    }
}
