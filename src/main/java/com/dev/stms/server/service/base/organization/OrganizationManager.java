/*
 * Declares the organization service: platform lookup, organization and detail maintenance,
 * customer hierarchies, project customers, user groups, departments, customer relations and
 * user-organization links. Most operations take either an owning organization id with an entity or
 * id list, or just a list of ids for batch deletion or resumption. The interface has no
 * class-level transaction default, so only methods annotated @Transactional declare a transaction
 * here.
 */
package com.dev.stms.server.service.base.organization;

import com.dev.stms.server.model.base.organization.CustomerRelations;
import com.dev.stms.server.model.base.organization.MaintenanceRelationship;
import com.dev.stms.server.model.base.organization.Organization;
import com.dev.stms.server.model.base.organization.ProjectCustomer;
import com.dev.stms.server.model.order.Department;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface OrganizationManager {
    @Transactional
    List<Organization> getAvailablePlatForm(Long userId);

    @Transactional
    List<Organization> loadAllPlatForm();

    @Transactional
    void deleteOrganization(List<Long> ids);

    @Transactional
    void resumptionOrganization(List<Long> ids);

    @Transactional
    void saveOrganization(Organization organization);

    @Transactional
    void setOrganizationDetail(Long organizationId, List<Long> detailIds);

    @Transactional
    void deleteOrganizationDetail(List<Long> ids);

    /**
     * Argument order is reversed compared with the other linking methods: the list of ids comes
     * first and the single organization id last.
     */
    @Transactional
    void setSecondCustomer(List<Long> secondOrganizationId, Long lastOrganizationId);

    @Transactional
    void saveProjectCustomer(Long firstOrganizationId, ProjectCustomer projectCustomer);

    @Transactional
    void deleteProjectCustomer(List<Long> projectIds);

    @Transactional
    void deleteSecondCustomer(List<Long> projectIds);

    @Transactional
    void storeUserGroup(Long organizationId , List<Long> userIds);

    @Transactional
    void deleteUserGroup(List<Long> userGroupIds);

    @Transactional
    Organization loadById(Class<Organization> c, Long id);

    void saveDepartment(Department department);

    void deleteDepartment(List<Long> departmentIds);

    void resumptionDepartment(List<Long> departmentIds);

    /**
     * Customer data arrives as a JSON string rather than as an entity.
     */
    void saveCustomer(Long organizationId, String json);

    void turnCustomer(List<Long> organizationIdList);

    void turnCarrier(List<Long> organizationIdList);

    void saveCustomerRelations(Long organizationId, CustomerRelations custRelations);

    void auditCustomerRelations(List<Long> customerRelationIds);

    void deleteCustomerRelations(List<Long> customerRelationIds);

    void saveMaintenanceRelationship(Long organizationId, MaintenanceRelationship maintenanceRelationship);

    @Transactional
    void storeUserOragin( Long userId ,List<Long> organizationIds);

    @Transactional
    void deleteUserOragin( List<Long> userOrgaginIds);

}
