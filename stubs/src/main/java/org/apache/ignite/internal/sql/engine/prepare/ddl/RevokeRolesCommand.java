// Stand-in for the host platform's SQL user, role and privilege DDL command (RevokeRolesCommand); the node's SQL hands it to the DDL command handler, which applies it through RBAC.
package org.apache.ignite.internal.sql.engine.prepare.ddl;

import java.util.List;
import java.util.Set;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public class RevokeRolesCommand implements CatalogCommand {
    private final Set<String> roles;

    private final Set<String> usernames;

    public RevokeRolesCommand(Set<String> roles, Set<String> usernames) {
        this.roles = roles;
        this.usernames = usernames;
    }

    public Set<String> roles() {
        return roles;
    }

    public Set<String> usernames() {
        return usernames;
    }

    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        throw new UnsupportedOperationException("Users, roles and privileges are kept by RBAC, not by the catalog");
    }
}
