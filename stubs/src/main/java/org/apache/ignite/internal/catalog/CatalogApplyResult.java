// Stand-in for the host platform's result of applying catalog commands.
package org.apache.ignite.internal.catalog;

public class CatalogApplyResult {
    private final int catalogVersion;

    public CatalogApplyResult(int catalogVersion) {
        this.catalogVersion = catalogVersion;
    }

    public int getCatalogVersion() {
        return catalogVersion;
    }
}
