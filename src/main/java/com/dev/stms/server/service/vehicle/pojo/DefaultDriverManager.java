/*
 * Maintains driver records and their certificate-change entries on top of the base manager's load
 * and store. Creation and edits go through storeInfo or addInfo, disabling and re-enabling through
 * delete and restore, and permanent removal through deleteDriver. Each disable, create or edit
 * also writes an operation-history entry through the injected TmsOperationHisManager. Changes that
 * call setUpdateInfo stamp the entity with the current user from UserHolder, and the platform
 * bound in PlatFormHolder decides the platform of new drivers in storeInfo and the system code
 * used by delete.
 */
package com.dev.stms.server.service.vehicle.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.Contact;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.vehicle.ChangeCertificate;
import com.dev.stms.server.model.vehicle.Driver;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.vehicle.DriverManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.Date;
import java.util.List;

/**
 * 司机信息管理
 */
public class DefaultDriverManager extends DefaultBaseManager implements DriverManager{
	
   /**
    * Receives one history entry per driver created, edited or disabled; storeChange, deleteChange,
    * deleteDriver and restore write none.
    */
   protected final TmsOperationHisManager operationHisManager;
	
	public DefaultDriverManager(TmsOperationHisManager operationHisManager) {
		this.operationHisManager=operationHisManager;
	}

    @Override
    public void delete(List<Long> ids) {
    	// Soft delete: each driver is flagged disabled rather than removed and is logged with
    	// action 失效. When no platform is bound in PlatFormHolder, the entry is tagged WMS instead
    	// of TMS.
    	String actionName ="失效";
		String systemCode = "TMS";
        for(Long id:ids){
            Driver driver=(Driver) load(Driver.class,id);
            driver.setDisabled(true);
            setUpdateInfo(driver);
            if(PlatFormHolder.getPlatForm()==null){
            	systemCode="WMS";
      	      	operationHisManager.storeOperationHis(driver.getId(), driver.getCode(), null, null, "运输工具-司机信息管理", actionName, null, null,0.0, 0.0, 0.0, 0.0, driver.getDescription(),systemCode);	 
            }else{            	
             operationHisManager.storeOperationHis(driver.getId(), driver.getCode(), null, null, "运输工具-司机信息管理", actionName, null, null,0.0, 0.0, 0.0, 0.0, driver.getDescription(),systemCode );	
            }
        }

    }

	@Override
	public void restore(List<Long> ids) {
		// Reverses delete by clearing the disabled flag and restamping the update info, with no
		// history entry.
		for(Long id:ids){
			Driver driver=(Driver) load(Driver.class,id);
			driver.setDisabled(false);
			setUpdateInfo(driver);
		}
	}
	
	//设置更新信息
	private void setUpdateInfo(Driver driver) {
		driver.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
	}
	
	@Override
	public void storeInfo(Driver driver) {
		String actionName = "新建";
		String systemCode="TMS";
		// Only when a platform is bound does a new driver get that platform and get set enabled.
		// The history entry is written after commonDao.store, so it carries the driver's id as
		// saved. Edits take the else branch and are logged as 修改.
		if(driver.isNew()){
			setUpdateInfo(driver);
			if(PlatFormHolder.getPlatForm() != null){
				driver.setPlatForm(PlatFormHolder.getPlatForm());
				driver.setDisabled(false);
			}				
			commonDao.store(driver);
			operationHisManager.storeOperationHis(driver.getId(), driver.getCode(), null, null, "运输工具-司机信息维护", actionName, null, null,0.0, 0.0, 0.0, 0.0, driver.getDescription(),systemCode );	
		}
		else{
			setUpdateInfo(driver); 
			commonDao.store(driver); 
			operationHisManager.storeOperationHis(driver.getId(), driver.getCode(), null, null, "运输工具-司机信息维护", "修改", null, null, 0.0, 0.0, 0.0, 0.0, driver.getDescription(),systemCode );
		}
	}
	
	//获取更新实体
	private Driver getStoreEntity(Driver ent) {
		String code=ent.getCode();
		String name=ent.getName();
		String sex=ent.getSex();
		String idCard=ent.getIdCard();
	    Date driveDate=ent.getDriveDate();
		String driveCardType=ent.getDriveCardType();
		Contact contact=ent.getContact();
		String description=ent.getDescription();
		ent=commonDao.load(Driver.class,ent.getId());
		ent.setCode(code);
		ent.setName(name);
		ent.setSex(sex);
		ent.setIdCard(idCard);
		ent.setDriveDate(driveDate);
		ent.setDriveCardType(driveCardType);
		ent.setContact(contact);
		ent.setDescription(description);
		ent.setDrivers(true);
		return ent;
	}

	@Override
	public void storeChange(ChangeCertificate changeCertificate,Long driverId) {
		Date createDate=changeCertificate.getCreateDate();
		Date fromDate=changeCertificate.getFromDate();
		Date toDate=changeCertificate.getToDate();
		
		// All three checks must hold: creation no later than the start, and the start strictly
		// before the end. With timestamps create=100, from=100 and to=200 the entry is saved. With
		// from=200 and to=200 the check fails and raises BusinessException please.ajust.date. A
		// null date throws NullPointerException at getTime.
		if(createDate.getTime()<=fromDate.getTime()&&createDate.getTime()<toDate.getTime()&&fromDate.getTime()<toDate.getTime()){			
			// The change entry is tied to the driver loaded by driverId and stamped with the
			// current user before it is stored.
			changeCertificate.setDriver(commonDao.load(Driver.class, driverId));
			changeCertificate.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
			store(changeCertificate);
		}else{
			throw new BusinessException("please.ajust.date");
		}
	}

	@Override
	public void deleteChange(List<Long> changeCertificateIds) {
		for(Long id:changeCertificateIds){
			commonDao.delete((ChangeCertificate)commonDao.load(ChangeCertificate.class, id));
		}
	}

	@Override
	public void deleteDriver(List<Long> driverIds) {
		// Unlike delete, rows are removed outright and no history entry is written.
		for(Long id:driverIds){
			Driver driver=(Driver) load(Driver.class,id);
			commonDao.delete(driver);
		}		
	}

	@Override
	public void addInfo(Driver driver) {
		String actionName = "新建";
		String systemCode="TMS";
		
		// A new driver added here is given type BSC and drivers set to false. It skips the update
		// stamp and the platform that storeInfo applies, and is logged as 新建. An existing driver
		// is stamped, stored and logged as 修改.
		if(driver.isNew()){								
			driver.setDriverType("BSC");
			driver.setDrivers(false);
			if(driver.getDriverType().equals("BSC")){
				commonDao.store(driver);
				operationHisManager.storeOperationHis(driver.getId(), driver.getCode(), null, null, "运输工具-司机信息维护", actionName, null, null,0.0, 0.0, 0.0, 0.0, driver.getDescription(),systemCode );
			}
	
		}
		else{
			setUpdateInfo(driver); 
			commonDao.store(driver); 
			operationHisManager.storeOperationHis(driver.getId(), driver.getCode(), null, null, "运输工具-司机信息维护", "修改", null, null, 0.0, 0.0, 0.0, 0.0, driver.getDescription(),systemCode );
		}		
	}

}
