package org.renvano.internal.rbac;

import org.renvano.internal.rbac.assignments.RoleAssignmentManagement;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.privileges.PrivilegeManagement;
import org.renvano.internal.rbac.roles.RoleManagement;
import org.renvano.internal.rbac.users.UserManagement;

/**
 * Role-based access control of the node: the authorizer that checks the current user's privileges, and the management of
 * users, roles, their assignments and privileges.
 */
public interface Rbac {
    /** Authorizer of the current user's actions. */
    Authorizer authorizer();

    UserManagement userManagement();

    RoleManagement roleManagement();

    RoleAssignmentManagement roleAssignmentManagement();

    PrivilegeManagement privilegeManagement();
}
