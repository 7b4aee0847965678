// Stand-in for the host platform's result of applying catalog commands.
package org.apache.ignite.internal.catalog;

public class CatalogApplyResult {
    private final int catalogVersion;

    private final long catalogTime;

    public CatalogApplyResult(int catalogVersion) {
        this(catalogVersion, 0);
    }

    public CatalogApplyResult(int catalogVersion, long catalogTime) {
        this.catalogVersion = catalogVersion;
        this.catalogTime = catalogTime;
    }

    /** Hybrid time from which the catalog version is active. */
    public long getCatalogTime() {
        return catalogTime;
    }

    public int getCatalogVersion() {
        return catalogVersion;
    }
}
