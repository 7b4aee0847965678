// Stand-in for the host platform's validation of catalog command parameters.
package org.apache.ignite.internal.catalog;

import org.apache.ignite.internal.catalog.descriptors.CatalogSchemaDescriptor;

public final class CatalogParamsValidationUtils {
    private CatalogParamsValidationUtils() {
    }

    /** The catalog keeps no indexes or system views here, so only tables are checked. */
    public static void ensureNoTableIndexOrSysViewExistsWithGivenName(CatalogSchemaDescriptor schema, String name) {
        if (schema.table(name) != null) {
            throw new IllegalArgumentException("Table with name '" + schema.name() + "." + name + "' already exists");
        }
    }
}
