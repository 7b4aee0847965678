// Stand-in for the host platform's result of applying catalog commands.
package org.apache.ignite.internal.catalog;

public class CatalogApplyResult {
    private final int catalogVersion;

    private final long catalogTime;

    public CatalogApplyResult(int catalogVersion, long catalogTime) {
        this.catalogVersion = catalogVersion;
        this.catalogTime = catalogTime;
    }

    public int getCatalogVersion() {
        return catalogVersion;
    }

    /** Hybrid time from which the new catalog version is active. */
    public long getCatalogTime() {
        return catalogTime;
    }
}
