package org.renvano.internal.rest.rbac;

import io.micronaut.context.annotation.Bean;
import io.micronaut.context.annotation.Factory;
import jakarta.inject.Singleton;
import org.apache.ignite.internal.rest.RestFactory;
import org.renvano.internal.rbac.privileges.PrivilegeManagement;
import org.renvano.internal.rbac.roles.RoleManagement;

/**
 * Hands privilege and role management to the RBAC controllers.
 */
@Factory
public class RbacRestFactory implements RestFactory {
    private PrivilegeManagement privilegeManagement;

    private RoleManagement roleManagement;

    public RbacRestFactory(PrivilegeManagement privilegeManagement, RoleManagement roleManagement) {
        this.privilegeManagement = privilegeManagement;
        this.roleManagement = roleManagement;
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

    @Override
    public void cleanResources() {
        privilegeManagement = null;
        roleManagement = null;
    }
}
