// Stand-in for the host platform's base of the catalog commands on a sequence.
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public abstract class AbstractSequenceCommand implements CatalogCommand {
    protected final String schemaName;

    protected final String sequenceName;

    /** IF [NOT] EXISTS of the command. */
    protected final boolean ifExists;

    protected AbstractSequenceCommand(String schemaName, String sequenceName, boolean ifExists) {
        this.schemaName = schemaName;
        this.sequenceName = sequenceName;
        this.ifExists = ifExists;
    }

    public String schemaName() {
        return schemaName;
    }

    public String sequenceName() {
        return sequenceName;
    }

    public boolean ifExists() {
        return ifExists;
    }

    /** Entries of the command over the catalog it is applied to. */
    public abstract List<UpdateEntry> get(Catalog catalog);

    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        return get(updateContext.catalog());
    }
}
