// Stand-in for the host platform's builder of the DROP TABLE catalog command.
package org.apache.ignite.internal.catalog.commands;

import org.apache.ignite.internal.catalog.CatalogCommand;

public interface DropTableCommandBuilder {
    DropTableCommandBuilder schemaName(String schemaName);

    DropTableCommandBuilder tableName(String tableName);

    CatalogCommand build();

    /** The stand-in checks no schema against the system schemas, so this changes nothing. */
    default DropTableCommandBuilder validateSystemSchemas(boolean validate) {
        return this;
    }

    /** Without {@code ifTableExists} a missing table fails the command, as it always does here. */
    default DropTableCommandBuilder ifTableExists(boolean ifTableExists) {
        return this;
    }
}
