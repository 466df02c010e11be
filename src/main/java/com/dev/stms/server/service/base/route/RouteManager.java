/*
 * Declares route operations that pass untyped maps in and out. Only getRouteForenergy keeps the
 * type-level read-only transaction; every other method is annotated to run writable.
 * moveToSortIndex and the list-based delete and restore take typed ids instead of maps.
 */
package com.dev.stms.server.service.base.route;

import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

// 路线管理Manager
@Transactional(readOnly = true)
public interface RouteManager {

    Map getRouteForenergy(Map map);

    @Transactional
    Map storeRouteenergy(Map route);

    @Transactional
    Map storeRouteenergyadd(Map route);

    @Transactional
    Map up(Map ids);

    @Transactional
    Map down(Map ids);

    @Transactional
    Map deleteline(Map entiy);

    @Transactional
    public void moveToSortIndex(Long id, List list, Integer sortIndex);

    @Transactional
    void delete(List<Long> ids);

    @Transactional
    void restore(List<Long> ids);
}
