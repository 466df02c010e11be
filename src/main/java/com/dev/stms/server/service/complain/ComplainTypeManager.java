/*
 * Declares the complaint type contract on top of BaseManager: store one, and delete or resume
 * several by id. Each runs in a writable transaction, while undeclared methods default to
 * read-only.
 */
package com.dev.stms.server.service.complain;

import com.dev.energy.server.service.BaseManager;
import com.dev.stms.server.model.complain.ComplainType;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly=true)
public interface ComplainTypeManager extends BaseManager {

	@Transactional
    void storeComplainType(ComplainType complainType);
	
	@Transactional
    void deleteComplainType(List<Long> ids);
	
	@Transactional
    void resumptionComplainType(List<Long> ids);
    
}
