// Stand-in for the host platform's builder of a catalog command.
package org.apache.ignite.internal.catalog.commands;

import org.apache.ignite.internal.catalog.CatalogCommand;

public interface AlterTableSetExpireCommandBuilder {
    AlterTableSetExpireCommandBuilder schemaName(String schemaName);

    AlterTableSetExpireCommandBuilder tableName(String tableName);

    AlterTableSetExpireCommandBuilder ifTableExists(boolean ifTableExists);

    AlterTableSetExpireCommandBuilder cache(boolean cache);

    AlterTableSetExpireCommandBuilder expireColumn(String expireColumn);

    CatalogCommand build();
}
