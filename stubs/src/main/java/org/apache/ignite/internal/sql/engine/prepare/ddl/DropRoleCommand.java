// Stand-in for the host platform's SQL user, role and privilege DDL command (DropRoleCommand); the node's SQL hands it to the DDL command handler, which applies it through RBAC.
package org.apache.ignite.internal.sql.engine.prepare.ddl;

import java.util.List;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public class DropRoleCommand implements CatalogCommand {
    private final String roleName;

    public DropRoleCommand(String roleName) {
        this.roleName = roleName;
    }

    public String roleName() {
        return roleName;
    }

    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        throw new UnsupportedOperationException("Users, roles and privileges are kept by RBAC, not by the catalog");
    }
}
