/*
 * Manages complaint type records without ever deleting rows: saving fills in platform, update info
 * and the enabled flag, and the two list methods flip the disabled flag on each loaded record.
 * Every operation writes one history entry per record through the injected history manager,
 * carrying the record's id, code and description under the module label "投诉分类管理".
 */
package com.dev.stms.server.service.complain.pojo;

import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.complain.ComplainType;
import com.dev.stms.server.service.complain.ComplainTypeManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.List;

public class DefaultComplainTypeManager extends DefaultBaseManager implements ComplainTypeManager {
    //操作历史
    protected final OperationHisManager operationHisManager;

    public DefaultComplainTypeManager(OperationHisManager operationHisManager) {
        this.operationHisManager = operationHisManager;
    }

    @Override
    public void deleteComplainType(List<Long> complainTypeIds) {
        // An empty list does nothing; each id is loaded one at a time, and its update info,
        // disabled flag and "失效" history entry are set in turn.
        for (Long id : complainTypeIds) {
            ComplainType complainType = load(ComplainType.class, id);
            complainType.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
            complainType.setDisabled(true);
 			//添加操作历史
    		operationHisManager.storeOperationHis(complainType.getId(), complainType.getCode(), null, null,
    				"投诉分类管理", "失效", null, null, 0, 0, 0, 0, complainType.getDescription(), "TMS");
        }
    }

    @Override
    public void storeComplainType(ComplainType complainType) {
        complainType.setPlatForm(PlatFormHolder.getPlatForm());
        complainType.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
        complainType.setDisabled(false);
        // The code is always overwritten with the name, so any code the caller set is lost and
        // history entries record the name as the code.
        complainType.setCode(complainType.getName());
        // The branches store the same way and differ only in the history action, "新建" for a new
        // record and "修改" for an existing one; isNew is read before store so the label reflects
        // the state the caller passed in.
        if (complainType.isNew()) {
        	store(complainType);
       		operationHisManager.storeOperationHis(complainType.getId(), complainType.getCode(), null, null,
    			"投诉分类管理-投诉分类维护", "新建", null, null, 0, 0, 0, 0, complainType.getDescription(), "TMS");
        } else {
            store(complainType);
       		operationHisManager.storeOperationHis(complainType.getId(), complainType.getCode(), null, null,
        			"投诉分类管理-投诉分类维护", "修改", null, null, 0, 0, 0, 0, complainType.getDescription(), "TMS");
        }
    }

    @Override
    public void resumptionComplainType(List<Long> complainTypeIds) {
        // Mirror of deleteComplainType: the same loop clears the disabled flag instead and logs
        // the action "恢复".
        for (Long id : complainTypeIds) {
            ComplainType complainType = load(ComplainType.class, id);
            complainType.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
            complainType.setDisabled(false);
 			//添加操作历史
       		operationHisManager.storeOperationHis(complainType.getId(), complainType.getCode(), null, null,
    				"投诉分类管理", "恢复", null, null, 0, 0, 0, 0, complainType.getDescription(), "TMS");
        }
    }
}
