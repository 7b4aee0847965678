// Stand-in for the host platform's parameters of a catalog event.
package org.apache.ignite.internal.catalog.events;

public class CatalogEventParameters {
    private final int catalogVersion;

    public CatalogEventParameters(int catalogVersion) {
        this.catalogVersion = catalogVersion;
    }

    /** The catalog version the event made. */
    public int catalogVersion() {
        return catalogVersion;
    }
}
