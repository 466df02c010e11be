/*
 * Maintains customer contracts and their rates. It saves and edits contracts, moves them through
 * branch review, head-office review and return to OPEN, disables and restores them, saves several
 * kinds of rate, and turns rates into fees on an order. Most changing methods pair a commonDao
 * store or delete with an operationHisManager entry that carries the contract code, an action
 * label and a system name. That system name is "WMS" when PlatFormHolder has no platform bound and
 * "TMS" otherwise, but several methods write "TMS" without checking. Reviewer and operator fields
 * come from UserHolder, so these calls need a logged-in user.
 */
package com.dev.stms.server.service.base.rate.pojo;

import com.dev.energy.server.service.OperationHisManager;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractRate;
import com.dev.stms.server.model.base.basis.FeeType;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.fee.Fee;
import com.dev.stms.server.model.fee.SpecialFee;
import com.dev.stms.server.model.order.Order;
import com.dev.stms.server.model.vehicle.VehicleType;
import com.dev.stms.server.service.base.rate.ContractManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.utils.DoubleUtils;
import com.dev.stms.server.utils.OperationHisUtil;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.util.Date;
import java.util.List;

/**
*  合同
*/
public class DefaultContractManager extends DefaultBaseManager implements ContractManager{
	/**
	 * Receives one history entry after each contract or rate change.
	 */
	protected final OperationHisManager operationHisManager;
	/**
	 * Supplies the code given to each newly created contract.
	 */
	private BussinessCodeManager codeManager;
	public DefaultContractManager(OperationHisManager operationHisManager,BussinessCodeManager codeManager){
		this.operationHisManager=operationHisManager;
		this.codeManager = codeManager;
	}
	/**
	 * 合同新建 
	 */
	public void storeContract(Contract contract) {
		// This is the label for the history entry, and it switches to the edit label when the
		// contract already exists.
		String actionName="新建";
		// Every save, including an edit of a contract that has been reviewed, puts the contract
		// back to OPEN, active and marked as a contract, so both reviews must be repeated after
		// any change.
		contract.setOperator(UserHolder.getUser().getName());
		contract.setOperatorDate(new Date());
		contract.setStatus("OPEN");
		contract.setBeContract(true);
		contract.setDisabled(false); 
		if(!contract.isNew()){
			actionName="修改";
		}else{
			// Only new contracts get a platform and a code. The code comes from codeManager, keyed
			// by the current platform's code, so creating a contract with no platform bound fails
			// here.
			contract.setPlatForm(PlatFormHolder.getPlatForm());
			contract.setCode(codeManager.contractCode(PlatFormHolder.getPlatForm().getCode()));		
		}
		contract.getBalance().getCustomerType();
		commonDao.store(contract);
		// The history always records TMS and an OPEN target status, for a new contract and for an
		// edit alike.
		operationHisManager.storeOperationHis(contract.getId(), contract.getCode(),null,null,"客户合同管理-合同维护",actionName, null,OperationHisUtil.operationHisStatus("OPEN"), 0, 0, 0, 0, contract.getDescription(),"TMS");
	}
	/**
	 * 合同分中心的审核 
	 */
	public void partCheckContract(List<Long> ids)
	{
		String systemName="TMS";
		// Each id is loaded, stamped with the reviewer and time, and stored on its own, so an
		// empty list does nothing.
		for (Long id : ids) {			
			Contract contract=(Contract) commonDao.load(Contract.class, id);
			contract.setCheckPerson(UserHolder.getUser().getName());
			contract.setCheckTime(new Date());
			// Branch review moves the status to PART_CEHCK; head-office review then moves it to
			// CENTER_CHECK.
			contract.setStatus("PART_CEHCK");
			// Clears any return reason left over from an earlier reBackContract.
			contract.setBackDes(null);
			commonDao.store(contract);
			// Once one pass of the loop switches the name to WMS, it stays WMS for all the
			// remaining ids.
			if(PlatFormHolder.getPlatForm()==null)
				systemName="WMS";
			operationHisManager.storeOperationHis(contract.getId(), contract.getCode(),null,null,"客户合同管理","审核",
					OperationHisUtil.operationHisStatus("OPEN"),
					OperationHisUtil.operationHisStatus("PART_CEHCK"), 0, 0, 0, 0, contract.getDescription(),systemName);
		}
		
	}
	
	/**
	 * 合同总部的审核
	 */
	public void centerCheckContract(List<Long> ids){

		String systemName="TMS";
		for (Long id : ids) {
			Contract contract=(Contract) commonDao.load(Contract.class, id);
			// Head-office review fills its own reviewer and time fields and leaves the branch
			// stamps from partCheckContract in place.
			contract.setCheckCPerson(UserHolder.getUser().getName());
			contract.setCheckCTime(new Date());
			contract.setStatus("CENTER_CHECK");
			contract.setBackDes(null);
			commonDao.store(contract);
			if(PlatFormHolder.getPlatForm()==null)
				systemName="WMS";
			// The history entry takes PART_CEHCK as the prior status as written here and does not
			// read it from the contract.
			operationHisManager.storeOperationHis(contract.getId(), contract.getCode(),null,null,"客户合同管理","总部审核",
					OperationHisUtil.operationHisStatus("PART_CEHCK"),
					OperationHisUtil.operationHisStatus("CENTER_CHECK"), 0, 0, 0, 0, contract.getDescription(),systemName);
		}
	}
	
	/**
	 * 合同退回
	 */
	public void reBackContract(Contract con){
		// Works on the contract object passed in, whose backDes already holds the return reason.
		// Both review stamps are cleared, so the contract must pass both reviews again.
		String systemName="TMS";
		con.setBackDes(con.getBackDes());
		con.setCheckTime(null);
		con.setCheckPerson(null);
		con.setCheckCTime(null);
		con.setCheckCPerson(null);
		if(PlatFormHolder.getPlatForm()==null){
			systemName="WMS";
		}
		
		// This is logged before the status is reset, so the entry's from-status is the status at
		// the time of return, for example CENTER_CHECK to OPEN.
		operationHisManager.storeOperationHis(con.getId(), con.getCode(), null, null, "客户合同管理", "退回", OperationHisUtil.operationHisStatus(con.getStatus()), OperationHisUtil.operationHisStatus("OPEN"), 0, 0, 0, 0, con.getBackDes(), systemName);
		con.setStatus("OPEN");
		// The caller's object is stored as given, so any other field changes it carries are saved
		// as well.
		commonDao.store(con);
	}
	
	/**
	 * 保存合同费率
	 */
	public void storecontractRate(Long conID, ContractRate contractRate) {	
			// A new rate gets the contract loaded from conID. An existing rate uses the contract
			// already on it, so conID matters only when a rate is created.
			Contract con=(Contract) load(Contract.class, conID);
			String actionName="";
			if(contractRate.isNew()){
				actionName="新增";
			}else{
				actionName="修改";
				con=contractRate.getContract();
			}
			//出入库费率为仓储费率，其余为运输费率
			if(contractRate.getInOrOut()!=null)
			{
				// IN and OUT mark storage rates, which take the contract's warehouse; any other
				// value, or null, is a transport rate. For example, a new rate with inOrOut "OUT"
				// logs the action 新增仓储合同费率维护.
				if(contractRate.getInOrOut().equals("IN")||contractRate.getInOrOut().equals("OUT"))
				{
					actionName+="仓储合同费率维护";
					contractRate.setWarehouse(con.getWarehouse());
				}else
				{
					actionName+="运输合同费率维护";
				}
			}else{
				actionName+="运输合同费率维护";
			}
			contractRate.setContract(con);
			commonDao.store(contractRate);
			operationHisManager.storeOperationHis(contractRate.getId(), con.getCode(), null, null, "客户合同管理-合同维护-整车费率维护", actionName, null, null, 0, 0, 0, 0, contractRate.getDescription(),"TMS");
	}
	/**
	 * 保存零单报价
	 */
	public void zeroContractRate(Long conID, ContractRate contractRate) {
		// Unlike storecontractRate, an existing rate keeps its own contract here, and no history
		// entry is written.
		Contract con = (Contract) load(Contract.class, conID);		
		if (contractRate.isNew()) {
			contractRate.setContract(con);				
		}
		// The caller's vehicle type must carry an id. It is replaced by the loaded entity, so the
		// stored rate points at a persistent vehicle type.
		contractRate.setVehicleType((VehicleType)load(VehicleType.class, contractRate.getVehicleType().getId()));
		commonDao.store(contractRate);
	}
	/**
	 * 删除合同费率
	 */
	public void deleteContractRate(List<Long> ids)
	{
		for (Long id : ids) {
			// The rate object is still read after delete, to get its id, contract code and
			// description for the history entry.
			ContractRate c=(ContractRate) commonDao.load(ContractRate.class, id);
			delete(c);
			operationHisManager.storeOperationHis(c.getId(), c.getContract().getCode(), null, null, "客户合同管理-合同维护-删除", "删除", null, null , 0, 0, 0, 0, c.getDescription(),"TMS");
		}
		
	}
	/**
	 * 合同删除
	 */
	public void deleteContract(List<Long> ids) {
		for (Long id : ids) {
			// Deletion only flags the contract as disabled, and resumptionContract clears that
			// flag again.
			Contract con=(Contract) commonDao.load(Contract.class, id);
			con.setDisabled(true);
			commonDao.store(con);
			operationHisManager.storeOperationHis(con.getId(), con.getCode(), null, null, "客户合同管理", "失效", null, null, 0, 0, 0, 0, con.getDescription(),"TMS");		
	}
	}
	/**
	 * 合同恢复
	 
	 */
	public void resumptionContract(List<Long> ids) {
		for (Long id : ids) {
			Contract con=(Contract) commonDao.load(Contract.class, id);
			con.setDisabled(false);
			commonDao.store(con);
			operationHisManager.storeOperationHis(con.getId(), con.getCode(), null, null, "客户合同管理", "生效", null, null, 0, 0, 0, 0, con.getDescription(),"TMS");
			
		}
	}

	@Override
	public void saveContractRateFee(List<Long> ids,long orderID) {
		// Builds one Fee on the order for each selected rate. The fee is billed to the balance
		// organization of the rate's contract and takes the rate's fee type, direction, unit and
		// vehicle price.
		Order order=(Order) commonDao.load(Order.class, orderID);
		for (Long id : ids) {
			double quantity=1.00;//用于计算计费单位为数量的
			ContractRate c=(ContractRate) commonDao.load(ContractRate.class, id);
			Fee fee=new Fee();
			fee.setDepartment(order.getDepartment());
			fee.setGeneralDepartment(order.getDepartment());
			fee.setBillCode(order.getCode());
			fee.setBillId(order.getId());
			fee.setBillObject("ORDER");
			Contract contract=(Contract) commonDao.load(Contract.class, c.getContract().getId());
			Organization balance = (Organization) commonDao.load(Organization.class, contract.getBalance().getId());
			fee.setAccount(balance);
			fee.setFeeName(c.getFeeType());
			fee.setPayOrReceive(c.getPayOrReceive());
			fee.setUnit(c.getUnit());
			fee.setPrice(c.getVehiclePrice());
			//数量
			if(fee.getUnit().equals("QUANTITY"))quantity=order.getQuantity();
			if(fee.getUnit().equals("WEIGHT"))quantity=order.getWeight();
			if(fee.getUnit().equals("VOLUME"))quantity=order.getVolume();
			if(fee.getUnit().equals("VEHICLETYPE")||fee.getUnit().equals("TICKET")||fee.getUnit().equals("MILEAGE") )quantity=fee.getQuantity();			
			fee.setQuantity(quantity);
			// For example, unit WEIGHT, an order weight of 2.5 and a price of 100 give 250 before
			// DoubleUtils.format4Fraction is applied.
			fee.setTotalFee(DoubleUtils.format4Fraction(fee.getPrice()*quantity));
			fee.setRemark(c.getDescription());
			FeeType feeType=(FeeType)commonDao.load(FeeType.class, c.getFeeType().getId());
			fee.setTax(feeType.getTaxRate());
			fee.setOperator(UserHolder.getUser().getName());
			fee.setOperatorDate(new Date());
			// The tax rate is a percentage: with a rate of 6 and a total of 250, the tax fee is 6
			// * 250 / 100 = 15.
			fee.setTaxFee(fee.getTax()*fee.getTotalFee()/100.00);
			// Records which rate and price produced the fee; for example, rate 7 at price 100.0
			// gives "7:100.0;".
			fee.setRateId(c.getId()+":"+c.getVehiclePrice()+";");
			fee.setOrderId(order.getId());
			commonDao.store(fee);
		}
		
	}
	@Override
	public void saveCollectionRate(Long conID, ContractRate contractRate) {
		Contract con=(Contract) load(Contract.class, conID);
		String actionName="集卡费率新增";
		String systemName="TMS";
		if(PlatFormHolder.getPlatForm()==null)
			systemName="WMS";
		if(contractRate.isNew()){
			// Only new collection rates are forced to the BOXMODEL unit, and edits keep the unit
			// they carry.
			contractRate.setUnit("BOXMODEL");
		}else{
			actionName="集卡费率修改";
		}
		// The contract is set before the history call, because the code logged there is read from
		// the rate's contract.
		contractRate.setContract(con);
		operationHisManager.storeOperationHis(contractRate.getId(), contractRate.getContract().getCode(), null, null, "客户合同管理-合同维护-整车费率维护", actionName, null, null, 0, 0, 0, 0, contractRate.getDescription(),systemName);
		commonDao.store(contractRate);
		
	}
	@Override
	public void saveSpecialFee(Long conID, SpecialFee specialFee) {
		Contract con=(Contract) load(Contract.class, conID);
		String actionName="特殊服务费用新增";
		String systemName="TMS";
		if(specialFee.isNew()){
			// Only a new fee is attached to the contract from conID, while an existing fee keeps
			// the contract it already has.
			specialFee.setContract(con);
		}else{
			actionName="特殊服务费用修改";
		}
		// This history entry always records TMS, and it logs the contract's description rather
		// than the fee's.
		operationHisManager.storeOperationHis(specialFee.getId(), specialFee.getContract().getCode(), null, null, "客户合同管理-特殊服务费用维护", actionName, null, null, 0, 0, 0, 0, specialFee.getContract().getDescription(),systemName);
		commonDao.store(specialFee);
	}
	@Override
	public void deleteSpecialFee(List<Long> ids) {
		String actionName="特殊服务费用删除";
		String systemName="TMS";
		// Each fee is loaded and deleted, and no history entry is written.
		for (Long id : ids) {
			SpecialFee specialFee=(SpecialFee) load(SpecialFee.class, id);
		commonDao.delete(specialFee);
		}
	}
	@Override
	public void returnContract(List<Long> ids) {
		
	}
	@Override
	public void autoFee(List<Long> ids) {
		// Flags each rate for automatic billing. unAutoFee clears the flag with the same per-id
		// store and history steps.
		for (Long id : ids) {
			ContractRate rate = (ContractRate) load(ContractRate.class,id);
			rate.setBeAutoFee(true);
			commonDao.store(rate);
			operationHisManager.storeOperationHis(rate.getId(),rate.getContract().getCode(), null, null,
					"客户合同费率-自动计费", "自动计费", null, null, 0,0,0,0, rate.getContract().getDescription(),"TMS");
		}
		
	}
	@Override
	public void unAutoFee(List<Long> ids) {
		for (Long id : ids) {
			ContractRate rate = (ContractRate) load(ContractRate.class,id);
			rate.setBeAutoFee(false);
			commonDao.store(rate);
			operationHisManager.storeOperationHis(rate.getId(),rate.getContract().getCode(), null, null,
					"客户合同费率-取消自动计费", "取消自动计费", null, null, 0,0,0,0, rate.getContract().getDescription(),"TMS");
		}
		
	}
	
	
}
