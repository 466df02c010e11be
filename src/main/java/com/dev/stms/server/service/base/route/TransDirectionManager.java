/*
 * Declares transport-direction operations, including adding cities to and removing cities from the
 * direction given by parentId. Method-level @Transactional overrides the read-only type default so
 * each call can write.
 */
package com.dev.stms.server.service.base.route;

import com.dev.stms.server.model.base.route.TransDirection;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public interface TransDirectionManager {
	@Transactional
	void delete(List<Long> ids);
	@Transactional
	void restore(List<Long> ids);
	@Transactional
	public void storeInfo(TransDirection entity);
	@Transactional
    public void storeInfoCity(Long parentId, List<Long> cities);
	@Transactional
    public void romveCity(Long parentId, List<Long> cities);
	
    }
