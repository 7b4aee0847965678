// Stand-in for the host platform's ALTER SEQUENCE catalog command (the stand-in catalog keeps sequences' settings as created).
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public class AlterSequenceCommand extends AbstractSequenceCommand {
    public AlterSequenceCommand(String schemaName, String sequenceName, boolean ifExists) {
        super(schemaName, sequenceName, ifExists);
    }

    @Override
    public List<UpdateEntry> get(Catalog catalog) {
        CatalogUtils.sequenceOrThrow(CatalogUtils.schemaOrThrow(catalog, schemaName), sequenceName);
        return List.of();
    }
}
