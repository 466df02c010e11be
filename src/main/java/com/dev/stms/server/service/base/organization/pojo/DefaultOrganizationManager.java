/*
 * Manages organizations (platforms, customers and carriers) and departments, plus the link records
 * that tie them to platforms, second-level customers, user groups, users, project customers and
 * customer relations. Most methods take ids, load each entity through commonDao, change a flag or
 * build a link object, store or delete it, and then write an operation-history row through
 * operationHisManager. That row carries a module label and an action label. The current platform
 * comes from PlatFormHolder and the acting user from UserHolder, so callers must run with both
 * set. Disabling is a flag change, while link records are removed outright.
 */
package com.dev.stms.server.service.base.organization.pojo;

import com.dev.energy.server.exception.BusinessException;
import com.dev.energy.server.model.EntityFactory;
import com.dev.energy.server.model.security.Group;
import com.dev.energy.server.model.security.User;
import com.dev.energy.server.service.pojo.DefaultBaseManager;
import com.dev.energy.server.web.security.UserHolder;
import com.dev.stms.server.model.base.basis.FeeQueryView;
import com.dev.stms.server.model.base.basis.UpdateInfo;
import com.dev.stms.server.model.base.organization.CustomerRelations;
import com.dev.stms.server.model.base.organization.GroupOrganization;
import com.dev.stms.server.model.base.organization.MaintenanceRelationship;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.organization.OrganizationCustomer;
import com.dev.stms.server.model.base.organization.OrganizationDetail;
import com.dev.stms.server.model.base.organization.ProjectCustomer;
import com.dev.stms.server.model.order.Department;
import com.dev.stms.server.model.sercurity.UserOrganize;
import com.dev.stms.server.service.base.BaseCheckQueryManager;
import com.dev.stms.server.service.base.organization.OrganizationManager;
import com.dev.stms.server.service.security.TmsOperationHisManager;
import com.dev.stms.server.service.sequence.BussinessCodeManager;
import com.dev.stms.server.utils.OperationHisUtil;
import com.dev.stms.server.utils.PinYinConvert;
import com.dev.stms.server.web.filter.PlatFormHolder;
import com.dev.swms.server.model.base.Address;
import com.dev.swms.server.model.base.Structure;
import com.dev.swms.server.service.base.StructureManager;
import com.dev.swms.server.service.base.WarehouseManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DefaultOrganizationManager extends DefaultBaseManager implements
        OrganizationManager {

    /**
     * Collaborators arrive once through the constructor and are final, so they cannot be swapped
     * after construction.
     */
    protected final StructureManager structureManager;

    protected final WarehouseManager warehouseManager;

    protected final TmsOperationHisManager operationHisManager;

    protected final BaseCheckQueryManager baseCheckQueryManager;

    protected final BussinessCodeManager bussinessCodeManager;

    public DefaultOrganizationManager(final StructureManager structureManager,
            final WarehouseManager warehouseManager,
            final TmsOperationHisManager operationHisManager,
            final BaseCheckQueryManager baseCheckQueryManager,
            final BussinessCodeManager bussinessCodeManager) {
        this.structureManager = structureManager;
        this.warehouseManager = warehouseManager;
        this.operationHisManager = operationHisManager;
        this.baseCheckQueryManager = baseCheckQueryManager;
        this.bussinessCodeManager = bussinessCodeManager;
    }

    /**
     * Walks every group of the user and asks, per group, for platform organizations linked through
     * GroupOrganization that are not disabled. It merges them in first-seen order. For example, if
     * groups A and B both link platform P, P is returned once. The contains check relies on
     * Organization equality.
     */
    @Override
    public List<Organization> getAvailablePlatForm(final Long userId) {
        final User use = commonDao.load(User.class, userId);
        List<Organization> lis = null;
        final List<Organization> results = new ArrayList<Organization>();
        for (final Group g : use.getGroups()) {
            lis = commonDao.findByQuery("select g.org from GroupOrganization g where g.groups.id=:groupId and g.org.bePlatForm=true and g.org.disabled = false",
                    new String[] { "groupId" }, new Object[] { g.getId() });
            for (final Organization organization : lis) {
                // Both branches add only unseen organizations; the empty-list branch simply skips
                // the contains call.
                if (results.size() > 0) {
                    if (!results.contains(organization)) {
                        results.add(organization);

                    }
                } else {
                    results.add(organization);
                }
            }
        }
        return results;
    }

    /**
     * Runs the named query with no parameters, so whatever filter it applies is defined entirely
     * in the query mapping.
     */
    @Override
    public List<Organization> loadAllPlatForm() {
        return commonDao.findByNamedQuery("getPlarForm", new String[] {},
                new Object[] {});
    }

    /**
     * Soft delete: each organization is only flagged disabled and stays loadable, so
     * resumptionOrganization can undo it. One history row is written per id.
     */
    @Override
    public void deleteOrganization(final List<Long> ids) {
        for (final Long id : ids) {
            final Organization org = commonDao.load(Organization.class, id);
            org.setDisabled(true);
            commonDao.store(org);
            operationHisManager.storeOperationHis(org.getId(), org.getCode(),
                    null, null, "组织管理", "失效", null, null, 0.0, 0.0, 0.0, 0.0,
                    org.getDescription(), "TMS");
        }
    }

    @Override
    public void deleteDepartment(final List<Long> ids) {
        final List<FeeQueryView> fs = commonDao.findByQuery("from FeeQueryView");
        System.out.println(fs.size());
        // Same soft-disable pattern as organizations, applied to departments and logged under the
        // department module.
        for (final Long id : ids) {
            final Department org = commonDao.load(Department.class, id);
            org.setDisabled(true);
            commonDao.store(org);
            operationHisManager.storeOperationHis(org.getId(), org.getCode(),
                    null, null, "部门管理", "删除", null, null, 0.0, 0.0, 0.0, 0.0,
                    org.getDescription(), "TMS");

        }
    }

    /**
     * Reverses deleteDepartment by clearing the disabled flag, one history row per id.
     */
    @Override
    public void resumptionDepartment(final List<Long> ids) {
        for (final Long id : ids) {
            final Department org = commonDao.load(Department.class, id);
            org.setDisabled(false);
            commonDao.store(org);
            operationHisManager.storeOperationHis(org.getId(), org.getCode(),
                    null, null, "部门管理", "生效", null, null, 0.0, 0.0, 0.0, 0.0,
                    org.getDescription(), "TMS");

        }
    }

    /**
     * Reverses deleteOrganization by clearing the disabled flag on each listed organization.
     */
    @Override
    public void resumptionOrganization(final List<Long> ids) {
        for (final Long id : ids) {
            final Organization org = commonDao.load(Organization.class, id);
            org.setDisabled(false);
            commonDao.store(org);
            operationHisManager.storeOperationHis(org.getId(), org.getCode(),
                    null, null, "组织管理", "生效", null, null, 0.0, 0.0, 0.0, 0.0,
                    org.getDescription(), "TMS");
        }
    }

    @Override
    public void saveOrganization(final Organization organization) {
        Structure str = null;
        final Address addr = new Address();
        final Object contact = organization.getContact();
        List<Organization> orgs = new ArrayList<Organization>();
        // A missing or empty code is derived from the name's leading characters through
        // PinYinConvert, so a code is set before anything is stored.
        if (organization.getCode() == null || organization.getCode().equals("")) {
            final String code = PinYinConvert.ToFirstChar(organization
                    .getName());
            organization.setCode(code);
        }
        if (!organization.isBePlatForm()) {
            String code = organization.getCode();
            if (code == null || code.equals("")) {
                code = PinYinConvert.ToFirstChar(organization.getName());
            }
            organization.setCode(code);
        }
        // looks up other non-platform organizations with the same name and customer flag
        String hql = new StringBuilder(
                "select id from Organization org where org.name=:name").append(
                " and org.bePlatForm=0 and beCustomer=").append(
                organization.isBeCustomer()).toString();
        // The duplicate-name query runs before the store, so a brand-new row cannot match itself.
        // The query matches only non-platform organizations with the same name and the same
        // customer flag.
        if (organization.isNew()) {
            orgs = commonDao.findByQuery(hql, new String[] { "name" },
                    new Object[] { organization.getName() });
            // New organizations are stamped with the current user's update info and given the
            // default grade before their first store.
            organization.setUpdateInfo(new UpdateInfo(UserHolder.getUser()));
            organization.setGrade("一星级");
            commonDao.store(organization);
            // At least one role must be chosen: customer, carrier, in-carrier or express. The
            // check runs after the store, so it is reached only once the organization has an id.
            if (!organization.isBeCustomer() && !organization.isBeCarrier()
                    && !organization.isBeInCarrier()
                    && !organization.isExpress()) {
                throw new BusinessException(organization.getName() + "请选择角色");
            }
            // Links the new organization as a sub-organization of the current platform. This
            // detail row is what setOrganizationDetail adds more of for other platforms.
            final OrganizationDetail d = (OrganizationDetail) EntityFactory
                    .getEntity(OrganizationDetail.class);

            d.setOrg(PlatFormHolder.getPlatForm());
            d.setSubOrg(organization);
            commonDao.store(d);
            operationHisManager.storeOperationHis(organization.getId(),
                    organization.getCode(), null, null, "组织管理-组织信息维护",
                    "新增", null, OperationHisUtil.operationHisStatus("OPEN"),
                    0.0, 0.0, 0.0, 0.0, organization.getDescription(), "TMS");
        } else {
            // On update the organization's own id is excluded, so saving it unchanged, or keeping
            // its own name, does not count as a duplicate.
            hql += " and org.id!=" + organization.getId();
            orgs = commonDao.findByQuery(hql, new String[] { "name" },
                    new Object[] { organization.getName() });
            commonDao.store(organization);
            operationHisManager.storeOperationHis(organization.getId(),
                    organization.getCode(), null, null, "组织管理-组织信息维护",
                    "修改", null, OperationHisUtil.operationHisStatus("OPEN"),
                    0.0, 0.0, 0.0, 0.0, organization.getDescription(), "TMS");

        }
        // The duplicate check throws only after the store and history calls in either branch have
        // already been made.
        if (orgs.size() > 0) {
            throw new BusinessException(organization.getName() + "客户名称重复");
        }
    }

    @Override
    public void saveDepartment(final Department department) {
        // Every save, new or existing, reassigns the department to the current platform.
        department.setOrg(PlatFormHolder.getPlatForm());
        // The branch is chosen before the store, so the log label reflects whether the department
        // was new on entry. Both branches store the same way and differ only in the action label.
        if (department.isNew()) {

            commonDao.store(department);
            operationHisManager.storeOperationHis(department.getId(),
                    department.getCode(), null, null, "部门管理-部门维护", "新建",
                    null, null, 0.0, 0.0, 0.0, 0.0, department.getDescription(),
                    "TMS");
        } else {
            commonDao.store(department);
            operationHisManager.storeOperationHis(department.getId(),
                    department.getCode(), null, null, "部门管理-部门维护", "修改",
                    null, null, 0.0, 0.0, 0.0, 0.0, department.getDescription(),
                    "TMS");
        }
    }

    /**
     * Creates one OrganizationDetail per platform id, with the loaded organization as the
     * sub-organization. The history row is written under each platform's id and code. Existing
     * links are not checked, so repeating an id adds another row.
     */
    @Override
    public void setOrganizationDetail(final Long orgId,
            final List<Long> platFormIds) {
        final Organization subOrg = commonDao.load(Organization.class, orgId);
        for (final Long id : platFormIds) {
            final Organization org = commonDao.load(Organization.class, id);
            final OrganizationDetail detail = new OrganizationDetail();
            detail.setSubOrg(subOrg);
            detail.setOrg(org);
            store(detail);
            operationHisManager.storeOperationHis(org.getId(), org.getCode(),
                    null, null, "组织管理-区域中心设置-添加区域中心", "新增", null, null, 0.0,
                    0.0, 0.0, 0.0, org.getDescription(), "TMS");
        }
    }

    /**
     * Hard delete of the link rows. The history entry then reads the parent organization from the
     * deleted object still held in memory.
     */
    @Override
    public void deleteOrganizationDetail(final List<Long> ids) {
        for (final Long id : ids) {
            final OrganizationDetail detail = commonDao.load(
                    OrganizationDetail.class, id);
            commonDao.delete(detail);
            operationHisManager.storeOperationHis(detail.getId(), detail
                    .getOrg().getCode(), null, null, "组织管理-区域中心设置", "删除",
                    null, null, 0.0, 0.0, 0.0, 0.0, detail.getOrg()
                            .getDescription(), "TMS");
        }
    }

    /**
     * organizationId is the owner and each id in the list becomes one of its customers. Every
     * history row is logged under the owner, not the customer.
     */
    @Override
    public void setSecondCustomer(final List<Long> ids, final Long organizationId) {
        final Organization org = commonDao.load(Organization.class,
                organizationId);
        for (final Long id : ids) {
            final Organization subOrg = commonDao
                    .load(Organization.class, id);
            final OrganizationCustomer organizationCustomer = new OrganizationCustomer();
            organizationCustomer.setOrganization(org);
            organizationCustomer.setCustomer(subOrg);
            store(organizationCustomer);
            operationHisManager.storeOperationHis(org.getId(), org.getCode(),
                    null, null, "组织管理-二级客户维护-添加二级客户", "新增", null, null, 0.0,
                    0.0, 0.0, 0.0, org.getDescription(), "TMS");
        }

    }

    /**
     * Consignor, operator, operator date and platform are overwritten on every save, including
     * updates of an existing project customer. No history row is written.
     */
    @Override
    public void saveProjectCustomer(final Long organizationId, final ProjectCustomer projectCustomer) {
        final Organization org = commonDao.load(Organization.class,
                organizationId);
        projectCustomer.setConsignor(org);
        projectCustomer.setOperator(UserHolder.getUser().getName());
        projectCustomer.setOperatorDate(new Date());
        projectCustomer.setPlatForm(PlatFormHolder.getPlatForm());
        commonDao.store(projectCustomer);
    }

    /**
     * Removes the owner–customer link rows created by setSecondCustomer, logging under the owning
     * organization's code and description.
     */
    @Override
    public void deleteSecondCustomer(final List<Long> ids) {
        for (final Long id : ids) {
            final OrganizationCustomer org = commonDao.load(
                    OrganizationCustomer.class, id);
            commonDao.delete(org);
            operationHisManager.storeOperationHis(org.getId(), org
                    .getOrganization().getCode(), null, null, "组织管理-二级客户维护",
                    "删除", null, null, 0.0, 0.0, 0.0, 0.0, org.getOrganization()
                            .getDescription(), "TMS");
        }
    }

    /**
     * Logged with the project customer's name as the code and no description.
     */
    @Override
    public void deleteProjectCustomer(List<Long> ids) {
        for (final Long id : ids) {
            final ProjectCustomer projectCustomer = commonDao.load(
                    ProjectCustomer.class, id);
            commonDao.delete(projectCustomer);
            operationHisManager.storeOperationHis(projectCustomer.getId(), projectCustomer.getName(),
                    null, null, "客户管理-删除项目客户名称", "删除", null, null, 0.0,
                    0.0, 0.0, 0.0, null, "TMS");
        }
    }

    /**
     * The GroupOrganization rows stored here are the links getAvailablePlatForm follows when a
     * member of one of these groups belongs to a platform.
     */
    @Override
    public void storeUserGroup(final Long orgId, final List<Long> groupIds) {
        final Organization org = commonDao
                .load(Organization.class, orgId);
        for (final Long id : groupIds) {
            final Group group = commonDao.load(Group.class, id);
            final GroupOrganization g = new GroupOrganization();
            g.setOrg(org);
            g.setGroups(group);

            commonDao.store(g);
            operationHisManager.storeOperationHis(org.getId(), org.getCode(),
                    null, null, "组织管理-用户组明细维护-添加用户组", "新增", null, null,
                    0.0, 0.0, 0.0, 0.0, org.getDescription(), "TMS");
        }

    }

    /**
     * Deletes group links through the inherited delete, then logs using the organization the link
     * pointed to.
     */
    @Override
    public void deleteUserGroup(final List<Long> ids) {
        for (final Long id : ids) {
            final GroupOrganization group = commonDao.load(
                    GroupOrganization.class, id);
            delete(group);
            operationHisManager.storeOperationHis(group.getId(), group.getOrg()
                    .getCode(), null, null, "组织管理-用户组明细维护", "删除", null, null,
                    0.0, 0.0, 0.0, 0.0, group.getOrg().getDescription(), "TMS");
        }

    }

    /**
     * Thin pass-through to commonDao with the caller-supplied class.
     */
    @Override
    public Organization loadById(final Class<Organization> name, final Long id) {
        return commonDao.load(name, id);
    }

    /**
     * Only the customer text is replaced; nothing is logged.
     */
    @Override
    public void saveCustomer(Long id,String customer) {
        Organization org = commonDao.load(Organization.class, id);
        org.setCustomer(customer);
        commonDao.store(org);
    }

    /**
     * Only sets the customer flag and never clears the carrier flags, so an organization can hold
     * several roles at once.
     */
    @Override
    public void turnCustomer(List<Long> ids) {
        for(Long id:ids){
            Organization org = commonDao.load(Organization.class, id);
            org.setBeCustomer(true);
            commonDao.store(org);
        }
    }

    /**
     * Mirror of turnCustomer for the carrier flag, with no history row.
     */
    @Override
    public void turnCarrier(List<Long> ids) {
        for(Long id:ids){
            Organization org = commonDao.load(Organization.class, id);
            org.setBeCarrier(true);
            commonDao.store(org);
        }
    }

    /**
     * Owner, creator and creation time are filled in only for new relations. An existing relation
     * keeps its original values, although orgid is still loaded.
     */
    @Override
    public void saveCustomerRelations(Long orgid,CustomerRelations customer) {
        Organization org = commonDao.load(Organization.class, orgid);
        if(customer.isNew()){
            customer.setCustomer(org);
            customer.setCreateBy(UserHolder.getUser().getName());
            customer.setCreateTime(new Date());
        }
        commonDao.store(customer);
    }

    /**
     * Auditing a relation means enabling it by clearing disabled; deleteCustomerRelations is the
     * same loop with the flag set.
     */
    @Override
    public void auditCustomerRelations(List<Long> ids) {
        for(Long id:ids){
            CustomerRelations cr = commonDao.load(CustomerRelations.class, id);
            cr.setDisabled(false);
            commonDao.store(cr);
        }
    }

    /**
     * Soft delete; the relation rows remain and can be re-enabled by auditCustomerRelations.
     */
    @Override
    public void deleteCustomerRelations(List<Long> ids) {
        for(Long id:ids){
            CustomerRelations cr = commonDao.load(CustomerRelations.class, id);
            cr.setDisabled(true);
            commonDao.store(cr);
        }
    }

    /**
     * id names a CustomerRelations row and is used only for new records. For updates it is ignored
     * and the stored link is kept.
     */
    @Override
    public void saveMaintenanceRelationship(Long id,MaintenanceRelationship mr) {
        if(mr.isNew()){
            CustomerRelations cr = commonDao.load(CustomerRelations.class, id);
            mr.setOperator(UserHolder.getUser().getName());
            mr.setOperatorDate(new Date());
            mr.setCustomerRelations(cr);
        }
        commonDao.store(mr);
    }

    /**
     * The customer flag wins: an organization that is both customer and carrier gets type "2"
     * links only. If no role flag is set, the method stores nothing and logs nothing.
     */
    @Override
    public void storeUserOragin(Long orgId, List<Long> Ids) {
        final Organization org = commonDao
                .load(
                Organization.class, orgId);
            // customers get type "2", carriers type "3"
            if (org.isBeCustomer()) {
                // One UserOrganize row and one history row per user id. Repeated ids create
                // repeated rows.
                for (final Long i : Ids) {
                final User user = commonDao.load(User.class, i);
                final UserOrganize userOrganize = new UserOrganize();
                userOrganize.setOrganization(org);
                userOrganize.setUser(user);
                userOrganize.setType("2");
                commonDao.store(userOrganize);
                operationHisManager.storeOperationHis(org.getId(),
                        org.getCode(), null, null, "客户管理-添加用户", "新增", null, null, 0.0,
                        0.0, 0.0, 0.0, org.getDescription(), "TMS");
                }
            } else
            if(org.isBeCarrier() || org.isBeInCarrier()){
                // Carrier and in-carrier organizations share the same link type, so the two cannot
                // be told apart from the link alone.
                for (final Long i : Ids) {
                final User user = commonDao.load(User.class, i);
                final UserOrganize userOrganize = new UserOrganize();
                userOrganize.setOrganization(org);
                userOrganize.setUser(user);
                userOrganize.setType("3");
                commonDao.store(userOrganize);
                operationHisManager.storeOperationHis(org.getId(),
                        org.getCode(), null, null, "客户管理-添加用户", "新增", null, null, 0.0,
                        0.0, 0.0, 0.0, org.getDescription(), "TMS");
                }
            }
        }
    /**
     * Deletes each user–organization link. The history row uses the user's name as its code and
     * the organization's description, both read from the deleted object.
     */
    @Override
    public void deleteUserOragin(List<Long> ids) {
        for(final Long id:ids){
        final UserOrganize group = commonDao.load(UserOrganize.class, id);
        delete(group);
        operationHisManager.storeOperationHis(group.getId(), group.getUser()
                .getName(), null, null, "客户管理-删除用户", "删除", null, null,
                0.0, 0.0, 0.0, 0.0, group.getOrganization().getDescription(), "TMS");
        }
    
    }

    }
