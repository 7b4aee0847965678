// Stand-in for the host platform's parameters of the TABLE_ALTER catalog event that changes table properties.
package org.apache.ignite.internal.catalog.events;

import org.jetbrains.annotations.Nullable;

public class AlterTablePropertiesEventParameters extends CatalogEventParameters {
    private final int tableId;

    private final @Nullable Boolean rowLevelSecurityEnabled;

    public AlterTablePropertiesEventParameters(int catalogVersion, int tableId, @Nullable Boolean rowLevelSecurityEnabled) {
        super(catalogVersion);
        this.tableId = tableId;
        this.rowLevelSecurityEnabled = rowLevelSecurityEnabled;
    }

    public int tableId() {
        return tableId;
    }

    /** The new row-level security flag, {@code null} if the alter left it. */
    public @Nullable Boolean rowLevelSecurityEnabled() {
        return rowLevelSecurityEnabled;
    }
}
