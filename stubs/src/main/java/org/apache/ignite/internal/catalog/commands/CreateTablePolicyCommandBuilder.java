// Stand-in for the host platform's builder of the command that creates a row policy of a table.
package org.apache.ignite.internal.catalog.commands;

import java.util.Set;
import org.apache.ignite.internal.catalog.CatalogCommand;

public interface CreateTablePolicyCommandBuilder {
    CreateTablePolicyCommandBuilder schemaName(String schemaName);

    CreateTablePolicyCommandBuilder tableName(String tableName);

    CreateTablePolicyCommandBuilder policyName(String policyName);

    CreateTablePolicyCommandBuilder predicate(String predicate);

    CreateTablePolicyCommandBuilder roles(Set<String> roles);

    CatalogCommand build();
}
