package org.apache.ignite.internal.catalog.commands;

import org.apache.ignite.internal.catalog.CatalogCommand;

/**
 * Builder to creating a new schema command.
 *
 * @see CreateSchemaCommand#builder()
 */
public interface CreateSchemaCommandBuilder {
    /** Sets name of the schema to create. */
    CreateSchemaCommandBuilder name(String name);

    /** Sets whether an existing schema of the name is kept instead of failing the command. */
    CreateSchemaCommandBuilder ifNotExists(boolean ifNotExists);

    /** Builds the {@code CreateSchema} command. */
    CatalogCommand build();
}
