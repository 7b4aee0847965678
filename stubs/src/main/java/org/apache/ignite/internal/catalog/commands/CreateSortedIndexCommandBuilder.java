// Stand-in for the host platform's builder of the command that creates a sorted index.
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.descriptors.CatalogColumnCollation;

public interface CreateSortedIndexCommandBuilder {
    CreateSortedIndexCommandBuilder indexName(String indexName);

    CreateSortedIndexCommandBuilder tableName(String tableName);

    CreateSortedIndexCommandBuilder schemaName(String schemaName);

    CreateSortedIndexCommandBuilder unique(boolean unique);

    CreateSortedIndexCommandBuilder columns(List<String> columns);

    CreateSortedIndexCommandBuilder collations(List<CatalogColumnCollation> collations);

    CatalogCommand build();
}
