// Stand-in for the host platform's SQL user, role and privilege DDL command (PrivilegesCommand); the node's SQL hands it to the DDL command handler, which applies it through RBAC.
package org.apache.ignite.internal.sql.engine.prepare.ddl;

import java.util.List;
import java.util.Set;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;
import org.renvano.internal.rbac.privileges.Privilege;

public class PrivilegesCommand implements CatalogCommand {
    private final boolean grant;

    private final Set<Privilege> privileges;

    private final Set<String> roles;

    public PrivilegesCommand(boolean grant, Set<Privilege> privileges, Set<String> roles) {
        this.grant = grant;
        this.privileges = privileges;
        this.roles = roles;
    }

    public boolean grant() {
        return grant;
    }

    public Set<Privilege> privileges() {
        return privileges;
    }

    public Set<String> roles() {
        return roles;
    }

    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        throw new UnsupportedOperationException("Users, roles and privileges are kept by RBAC, not by the catalog");
    }
}
