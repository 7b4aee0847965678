// Stand-in for the host platform's builder of the DROP TABLE catalog command.
package org.apache.ignite.internal.catalog.commands;

import org.apache.ignite.internal.catalog.CatalogCommand;

public interface DropTableCommandBuilder {
    DropTableCommandBuilder schemaName(String schemaName);

    DropTableCommandBuilder tableName(String tableName);

    CatalogCommand build();
}
