/*
 * Publishes the four RBAC services passed to the constructor (privilege, role, role assignment and
 * user management) as singleton beans for the RBAC controllers, such as the role assignment and
 * user controllers. Each bean method returns the stored reference and creates nothing.
 * cleanResources clears all four, so it should run only after the application context has stopped
 * handing out these beans.
 */
package org.renvano.internal.rest.rbac;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.rest.RestFactory;
import org.renvano.internal.rbac.assignments.RoleAssignmentManagement;
import org.renvano.internal.rbac.privileges.PrivilegeManagement;
import org.renvano.internal.rbac.roles.RoleManagement;
import org.renvano.internal.rbac.users.UserManagement;

/**
 * Hands privilege, role, role assignment and user management to the RBAC controllers.
 */
@Factory
public class RbacRestFactory implements RestFactory {
    /**
     * The four fields are not final because cleanResources clears them.
     */
    private PrivilegeManagement privilegeManagement;

    private RoleManagement roleManagement;

    private RoleAssignmentManagement roleAssignmentManagement;

    private UserManagement userManagement;

    public RbacRestFactory(PrivilegeManagement privilegeManagement, RoleManagement roleManagement,
            RoleAssignmentManagement roleAssignmentManagement, UserManagement userManagement) {
        this.privilegeManagement = privilegeManagement;
        this.roleManagement = roleManagement;
        this.roleAssignmentManagement = roleAssignmentManagement;
        this.userManagement = userManagement;
    }

    @Singleton
    @Bean
    public PrivilegeManagement privilegeManagement() {
        return privilegeManagement;
    }

    @Singleton
    @Bean
    public RoleManagement roleManagement() {
        return roleManagement;
    }

    @Singleton
    @Bean
    public RoleAssignmentManagement roleAssignmentManagement() {
        return roleAssignmentManagement;
    }

    @Singleton
    @Bean
    public UserManagement userManagement() {
        return userManagement;
    }

    @Override
    public void cleanResources() {
        // Each reference is nulled, so calling a bean method after this returns null.
        privilegeManagement = null;
        roleManagement = null;
        roleAssignmentManagement = null;
        userManagement = null;
    }
}
