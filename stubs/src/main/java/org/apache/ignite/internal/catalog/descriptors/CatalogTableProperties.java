// Stand-in for the host platform's catalog properties of a table.
package org.apache.ignite.internal.catalog.descriptors;

public class CatalogTableProperties {
    private final boolean securityEnabled;

    public CatalogTableProperties(boolean securityEnabled) {
        this.securityEnabled = securityEnabled;
    }

    /** Whether row-level security is on for the table. */
    public boolean securityEnabled() {
        return securityEnabled;
    }
}
