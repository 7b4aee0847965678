// Stand-in for the host platform's builder of the command that creates a hash index.
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import org.apache.ignite.internal.catalog.CatalogCommand;

public interface CreateHashIndexCommandBuilder {
    CreateHashIndexCommandBuilder indexName(String indexName);

    CreateHashIndexCommandBuilder tableName(String tableName);

    CreateHashIndexCommandBuilder schemaName(String schemaName);

    CreateHashIndexCommandBuilder unique(boolean unique);

    CreateHashIndexCommandBuilder columns(List<String> columns);

    CatalogCommand build();
}
