// Stand-in for the host platform's schema versions of a catalog table (one version here: tables are not altered).
package org.apache.ignite.internal.catalog.descriptors;

import java.util.List;

public class CatalogTableSchemaVersions {
    private final List<TableVersion> versions;

    public CatalogTableSchemaVersions(TableVersion... versions) {
        this.versions = List.of(versions);
    }

    /** Versions count from 1. */
    public int latestVersion() {
        return versions.size();
    }

    public TableVersion get(int version) {
        return versions.get(version - 1);
    }

    /** Columns of one version of the table. */
    public static class TableVersion {
        private final List<CatalogTableColumnDescriptor> columns;

        public TableVersion(List<CatalogTableColumnDescriptor> columns) {
            this.columns = columns;
        }

        public List<CatalogTableColumnDescriptor> columns() {
            return columns;
        }
    }
}
