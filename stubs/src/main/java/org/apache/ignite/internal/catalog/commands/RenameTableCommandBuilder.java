// Stand-in for the host platform's builder of the RENAME TABLE catalog command.
package org.apache.ignite.internal.catalog.commands;

import org.apache.ignite.internal.catalog.CatalogCommand;

public interface RenameTableCommandBuilder {
    RenameTableCommandBuilder schemaName(String schemaName);

    RenameTableCommandBuilder tableName(String tableName);

    RenameTableCommandBuilder newTableName(String newTableName);

    CatalogCommand build();
}
