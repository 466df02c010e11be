/*
 * Imports customer organizations from the first sheet of an Excel workbook read with jxl. Row 0 is
 * skipped as a header, and each later row gives the name in column 0, the project name in column 1
 * and the code in column 4. A customer organization with the same name gets the new code, or a new
 * one is created. Then a link to the current platform and a project customer under that
 * organization are added unless they already exist. Any exception is rethrown wrapped in a
 * RuntimeException.
 */
package com.dev.stms.server.service.base.pojo;

import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.organization.OrganizationDetail;
import com.dev.stms.server.model.base.organization.ProjectCustomer;
import com.dev.stms.server.service.base.ImportBaseManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.web.filter.PlatFormHolder;

import java.io.File;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

public class DefaultImportBaseManager extends DefaultBaseManager implements ImportBaseManager
{

	protected final TmsOperationHisManager operationHisManager;

	public DefaultImportBaseManager(TmsOperationHisManager operationHisManager)
	{
		this.operationHisManager = operationHisManager;
	}

	public void importOrganization(File file)
	{
		try
		{
			Workbook workbook = Workbook.getWorkbook(file);
			Sheet sheet = workbook.getSheet(0);
			for (int i = 1; i < sheet.getRows(); i++)
			{
				String name = sheet.getCell(0, i).getContents();
				String projectName = sheet.getCell(1, i).getContents();
				String code = sheet.getCell(4, i).getContents();
				// Only the first customer organization with this name is updated, and others with
				// the same name are left as they are.
				List<Organization> orgs = this.commonDao.findByQuery(
						"from Organization where name=:name and beCustomer=1 ", new String[]
						{ "name" }, new Object[]
						{ name });
				Organization org = null;
				if (orgs.size() > 0)
				{
					org = orgs.get(0);
					System.out.println("oldCode: " + org.getCode() + "   to newCode: " + code);
					org.setCode(code);
					org.setIsDeclaration(true);
				}else{
					System.out.println("add: " + code);
					org = (Organization) EntityFactory.getEntity(Organization.class);
					org.setCode(code);
					org.setName(name);
					org.setBeCustomer(true);
					org.setIsDeclaration(true);
				}
				// The organization is stored before the detail and project queries, so they use
				// the id it holds after storing.
				this.commonDao.store(org);
				List<OrganizationDetail> ds = this.commonDao.findByQuery(
						"from OrganizationDetail d where d.org.id=:orgId and d.subOrg.id=:subOrgId",
						new String[]
						{ "orgId", "subOrgId" }, new Object[] { PlatFormHolder.getPlatForm().getId(), org.getId() });
				if (ds.size() <= 0)
				{
					OrganizationDetail d = (OrganizationDetail) EntityFactory.getEntity(OrganizationDetail.class);
					d.setOrg(PlatFormHolder.getPlatForm());
					d.setSubOrg(org);
					this.commonDao.store(d);
				}

				List<ProjectCustomer> pcs = this.commonDao.findByQuery(
						"from ProjectCustomer p where p.consignor.id=:consignorId and p.name=:name",
						new String[]
						{ "consignorId", "name" }, new Object[] { org.getId(), projectName });
				if (pcs.size() <= 0)
				{
					ProjectCustomer p = (ProjectCustomer) EntityFactory.getEntity(ProjectCustomer.class);
					p.setConsignor(org);
					p.setName(projectName);
					this.commonDao.store(p);
				}

			}
		}catch(Exception e)
		{
			throw new RuntimeException(e);

		}
	}

}
