/*
 * Stores contract route prices, deletes them by id, and imports them from the first sheet of an
 * Excel workbook read with jxl. The import makes two passes over the same rows. The first pass
 * checks that every row names an existing contract, a supervision mode, and a route owned by that
 * contract's balance organization, and it throws a BusinessException at the first failure. The
 * second pass builds a new ContractPrice from each row and stores it. Because checking finishes
 * before anything is stored, a row that fails a check stops the import with nothing written.
 */
package com.dev.stms.server.service.base.rate.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.basis.Contract;
import com.dev.stms.server.model.base.basis.ContractPrice;
import com.dev.stms.server.model.base.basis.RouteFee;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.service.base.rate.ContractPriceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

import org.springframework.transaction.annotation.Transactional;

public class DefaultContractPriceManager extends DefaultBaseManager implements ContractPriceManager
{
	@Transactional
	public void store(Long contractid, ContractPrice contractprice) {
		// The contract always comes from contractid, so storing an existing price attaches it to
		// that contract.
		Contract contract = (Contract) commonDao.load(Contract.class, contractid);
		contractprice.setContract(contract);
		commonDao.store(contractprice);		
	}
	@Transactional
	public void delete(List<Long> ids)
	{
		for (Long id : ids) {
			ContractPrice contractPrice = (ContractPrice) load(ContractPrice.class,id);
			delete(contractPrice);
		}
	}
	@Transactional
	@Override
	public void importContractPrice(File file)
	{
		try {
			// Checked jxl and file errors are caught below and rethrown wrapped in a
			// RuntimeException, which makes Spring roll back the transaction.
			Workbook workbook=Workbook.getWorkbook(file);
			Sheet sheet=workbook.getSheet(0);
			//先校验所有行，全部通过后再保存
			for (int i = 1; i < sheet.getRows(); i++) {
				// Row 0 is a header. The columns are 0 contract code, 1 supervision mode, 2 route
				// name, 3 transfer point, 4 depot number, 5 cheque and 6 cash.
				String constractCode = sheet.getCell(0,i).getContents();
				if(constractCode.equals("")||constractCode == null)
					throw new BusinessException("合同号不能为空");
				Organization balance = new Organization();
				List<Contract> constracts =commonDao.findByQuery("from Contract where code=:code", new String[]{"code"}, new Object[]{constractCode});
				Contract con = null;
				if(constracts.size()>0){
					con = constracts.get(0);
					balance=(Organization)commonDao.load(Organization.class, con.getBalance().getId());
				}else{
					throw new BusinessException((constractCode+"没有合同号!"));
				}
				String supervise = sheet.getCell(1,i).getContents();
				if(supervise.equals("")||supervise==null)
					throw new BusinessException(((i+1)+"行监管方式不能为空！"));
				String routerFees = sheet.getCell(2,i).getContents();
				if(routerFees.equals("")||routerFees==null)
					throw new BusinessException(((i+1)+"行线路名称不能为空"));
				RouteFee routeFee = null;
				// The route lookup is scoped to the contract's balance organization, so the same
				// route name can exist for other customers.
				List<RouteFee> routeFees = commonDao.findByQuery("from RouteFee f where f.name=:name and f.customer.id=:customerID", new String[]{"name","customerID"},new Object[]{routerFees,balance.getId()});
				if(routeFees.size()>0){
					routeFee = routeFees.get(0);
				}else{
					throw new BusinessException(((i+1)+"行无这条线路名称！"));
				}
			}
			List<Long> conIds = new ArrayList<Long>();
			for (int i = 1; i < sheet.getRows(); i++) {
				System.out.println(i);
				String constractCode = sheet.getCell(0,i).getContents();
				List<Contract> constracts =commonDao.findByQuery("from Contract where code=:code", new String[]{"code"}, new Object[]{constractCode});
				Contract con = null;
				Organization balance = new Organization();
				if(constracts.size()>0){
					con = constracts.get(0);
					balance = con.getBalance();
					if(!conIds.contains(con.getId()))
						conIds.add(con.getId());
				}
				String supervise = sheet.getCell(1,i).getContents();
				// Only the two Chinese labels are mapped, to SUPERVISE and UNSUPERVISE, and any
				// other text is stored unchanged.
				if(supervise.equals("监管"))
					supervise = "SUPERVISE";
				else if(supervise.equals("非监管"))
					supervise = "UNSUPERVISE";
				String routerFees = sheet.getCell(2,i).getContents();
				List<RouteFee> routeFees = commonDao.findByQuery("from RouteFee f where f.name=:name and f.customer.id=:customerID", new String[]{"name","customerID"},new Object[]{routerFees,balance.getId()});
				RouteFee routeFee = null;
				if(routeFees.size()>0){
					routeFee = routeFees.get(0);
				}
				String transferPoint = sheet.getCell(3,i).getContents();
				// Blank numeric cells become 0. Non-numeric text throws a NumberFormatException,
				// which is rethrown as is and rolls back the rows already stored in this pass.
				Integer depotNumber = sheet.getCell(4,i).getContents().equals("")?0:Integer.parseInt(sheet.getCell(4,i).getContents());
				Double cheque = sheet.getCell(5, i).getContents().equals("")?0:Double.parseDouble(sheet.getCell(5,i).getContents());
				Double cash = sheet.getCell(6,i).getContents().equals("")?0:Double.parseDouble(sheet.getCell(6, i).getContents());
				ContractPrice c = (ContractPrice)EntityFactory.getEntity(ContractPrice.class);
				c.setContract(con);
				c.setSuperviseType(supervise);
				c.setRouteFee(routeFee);
				c.setTransferPoint(transferPoint);
				c.setDepotNumber(depotNumber);
				c.setCheque(cheque);
				c.setCash(cash);
				System.out.println(i);
				commonDao.store(c);
				
				
			}
			
		} catch (Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			throw new RuntimeException(e);
		}
	}
}
