/*
 * Declares shunt-region operations: re-enable, disable, save, attach detail records to a region by
 * its id, and delete regions. The type-level annotation already makes transactions writable, and
 * each method repeats a writable @Transactional.
 */
package com.dev.stms.server.service.base.route;

import com.dev.stms.server.model.shipment.ShuntRegion;
import com.dev.stms.server.model.shipment.ShuntRegionDetailed;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

// 集货区域
@Transactional(readOnly = false)
public interface ShuntRegionManager {

    @Transactional
    void restore(List<Long> ids);

    @Transactional
    void invalid(List<Long> ids);

    /**
     * 新建或编辑集货区域
     * 
     * @param entity
     */
    @Transactional
    void save(ShuntRegion entity);

    /**
     * 新建与集货区域关联的数据
     * 
     * @param id
     *            关联的集货区域id
     * @param detailed
     *            关联的集货区域数据
     */
    @Transactional
    void saveShuntRegionDetailed(Long id, ShuntRegionDetailed detailed);

    @Transactional
    void deleteShuntRegion(final List<Long> ids);
}
