package org.renvano.internal.rbac;

import org.renvano.internal.rbac.assignments.RoleAssignmentManagement;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.rbac.privileges.PrivilegeManagement;
import org.renvano.internal.rbac.roles.RoleManagement;
import org.renvano.internal.rbac.users.UserManagement;

/**
 * The node's RBAC: its authorizer and the management of its users, roles, assignments and privileges.
 */
public record RbacImpl(Authorizer authorizer, UserManagement userManagement, RoleManagement roleManagement,
        RoleAssignmentManagement roleAssignmentManagement, PrivilegeManagement privilegeManagement) implements Rbac {
}
