/*
 * Static helper shared by GetRoleCall and ListRolesCall. It maps a REST RoleInfo to a Role and
 * fills users and privileges only when their flag is true.
 */
package org.renvano.internal.cli.call.rbac.role;

import java.util.List;
import java.util.stream.Collectors;
import org.apache.ignite.rest.client.model.RoleInfo;
import org.renvano.internal.cli.call.rbac.privilege.Action;
import org.renvano.internal.cli.call.rbac.privilege.Privilege;

/** Makes a {@link Role} of the node's answer. */
final class RoleConversion {
    private RoleConversion() {
    }

    static Role toRole(RoleInfo info, boolean withUsers, boolean withPrivileges) {
        // Action.valueOf needs the node's action string to match a constant exactly; otherwise it
        // throws IllegalArgumentException, which the callers catch. For example, withPrivileges
        // set to false gives List.of() even when the node sent privileges.
        List<Privilege> privileges = !withPrivileges || info.getPrivileges() == null ? List.of() : info.getPrivileges().stream()
                .map(p -> Privilege.builder().action(Action.valueOf(p.getAction())).selector(p.getSelector()).build())
                .collect(Collectors.toList());
        return Role.builder().roleName(info.getRoleName())
                .assignedUsers(!withUsers || info.getUsers() == null ? List.of() : info.getUsers())
                .privileges(privileges)
                .build();
    }
}
