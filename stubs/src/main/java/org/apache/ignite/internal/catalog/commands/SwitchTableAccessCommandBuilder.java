// Stand-in for the host platform's builder of the catalog command that locks or unlocks table access.
package org.apache.ignite.internal.catalog.commands;

import org.apache.ignite.internal.catalog.CatalogCommand;

public interface SwitchTableAccessCommandBuilder {
    SwitchTableAccessCommandBuilder schemaName(String schemaName);

    SwitchTableAccessCommandBuilder tableName(String tableName);

    SwitchTableAccessCommandBuilder lock(boolean lock);

    CatalogCommand build();

    /** The stand-in checks no schema against the system schemas, so this changes nothing. */
    default SwitchTableAccessCommandBuilder validateSystemSchemas(boolean validate) {
        return this;
    }
}
