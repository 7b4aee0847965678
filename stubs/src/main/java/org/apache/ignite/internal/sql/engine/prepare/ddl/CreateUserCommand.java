// Stand-in for the host platform's SQL user, role and privilege DDL command (CreateUserCommand); the node's SQL hands it to the DDL command handler, which applies it through RBAC.
package org.apache.ignite.internal.sql.engine.prepare.ddl;

import java.util.List;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public class CreateUserCommand implements CatalogCommand {
    private final String username;

    private final String password;

    public CreateUserCommand(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String username() {
        return username;
    }

    public String password() {
        return password;
    }

    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        throw new UnsupportedOperationException("Users, roles and privileges are kept by RBAC, not by the catalog");
    }
}
