// Stand-in for the host platform's builder of a catalog command.
package org.apache.ignite.internal.catalog.commands;

import org.apache.ignite.internal.catalog.CatalogCommand;

public interface DropSequenceCommandBuilder {
    DropSequenceCommandBuilder schemaName(String schemaName);

    DropSequenceCommandBuilder sequenceName(String sequenceName);

    DropSequenceCommandBuilder ifExists(boolean ifExists);

    CatalogCommand build();
}
