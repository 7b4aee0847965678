// Stand-in for the host platform's builder of the RENAME TABLE catalog command.
package org.apache.ignite.internal.catalog.commands;

import org.apache.ignite.internal.catalog.CatalogCommand;

public interface RenameTableCommandBuilder {
    RenameTableCommandBuilder schemaName(String schemaName);

    RenameTableCommandBuilder tableName(String tableName);

    RenameTableCommandBuilder newTableName(String newTableName);

    CatalogCommand build();

    /** The stand-in checks no schema against the system schemas, so this changes nothing. */
    default RenameTableCommandBuilder validateSystemSchemas(boolean validate) {
        return this;
    }
}
