package org.renvano.internal.rbac.roles;

import java.util.Set;
import org.renvano.internal.rbac.privileges.Privilege;
import org.renvano.internal.rbac.store.Store;

/**
 * Store of roles.
 */
public interface RoleStore extends Store<Role> {
    /** Privileges of the named roles together; unknown names are skipped. */
    Set<Privilege> getPrivileges(Set<String> roleNames);
}
