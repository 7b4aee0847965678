// Stand-in for the host platform's SQL user, role and privilege DDL command (CreateRoleCommand); the node manages these over its REST API.
package org.apache.ignite.internal.sql.engine.prepare.ddl;

import java.util.List;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public class CreateRoleCommand implements CatalogCommand {
    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        throw new UnsupportedOperationException("Users, roles and privileges are managed over the REST API");
    }
}
