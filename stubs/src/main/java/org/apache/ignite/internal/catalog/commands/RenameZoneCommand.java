// Stand-in for the host platform's ALTER ZONE ... RENAME catalog command (the node keeps its one default zone).
package org.apache.ignite.internal.catalog.commands;

import java.util.List;
import org.apache.ignite.internal.catalog.CatalogCommand;
import org.apache.ignite.internal.catalog.UpdateContext;
import org.apache.ignite.internal.catalog.storage.UpdateEntry;

public class RenameZoneCommand implements CatalogCommand {
    private final String zoneName;

    public RenameZoneCommand(String zoneName) {
        this.zoneName = zoneName;
    }

    public String zoneName() {
        return zoneName;
    }

    @Override
    public List<UpdateEntry> get(UpdateContext updateContext) {
        return List.of();
    }
}
