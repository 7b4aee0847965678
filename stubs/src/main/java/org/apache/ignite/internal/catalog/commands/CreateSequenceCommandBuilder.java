// Stand-in for the host platform's builder of a catalog command.
package org.apache.ignite.internal.catalog.commands;

import org.apache.ignite.internal.catalog.CatalogCommand;

public interface CreateSequenceCommandBuilder {
    CreateSequenceCommandBuilder schemaName(String schemaName);

    CreateSequenceCommandBuilder sequenceName(String sequenceName);

    CreateSequenceCommandBuilder ifNotExists(boolean ifNotExists);

    CreateSequenceCommandBuilder increment(long increment);

    CreateSequenceCommandBuilder minvalue(long minvalue);

    CreateSequenceCommandBuilder maxvalue(long maxvalue);

    CreateSequenceCommandBuilder start(long start);

    CreateSequenceCommandBuilder cache(long cache);

    CatalogCommand build();
}
