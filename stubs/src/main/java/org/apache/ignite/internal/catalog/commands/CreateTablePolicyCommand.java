// Stand-in for the host platform's command that creates a row policy of a table.
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import java.util.Set;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public class CreateTablePolicyCommand implements CatalogCommand {
    /** No entries of the in-memory catalog: the SQL catalog keeps the node's objects in its database. */
    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        return List.of();
    }

    public static CreateTablePolicyCommandBuilder builder() {
        return new CreateTablePolicyCommandBuilder() {
            @Override
            public CreateTablePolicyCommandBuilder schemaName(String schemaName) {
                return this;
            }

            @Override
            public CreateTablePolicyCommandBuilder tableName(String tableName) {
                return this;
            }

            @Override
            public CreateTablePolicyCommandBuilder policyName(String policyName) {
                return this;
            }

            @Override
            public CreateTablePolicyCommandBuilder predicate(String predicate) {
                return this;
            }

            @Override
            public CreateTablePolicyCommandBuilder roles(Set<String> roles) {
                return this;
            }

            @Override
            public CatalogCommand build() {
                return new CreateTablePolicyCommand();
            }
        };
    }
}
