// Stand-in for the host platform's catalog update context (the catalog being built by a command chain).
package org.apache.ignite.internal.catalog;

import java.util.function.Function;

public class UpdateContext {
    private Catalog catalog;

    public UpdateContext(Catalog catalog) {
        this.catalog = catalog;
    }

    public UpdateContext(UpdateContext other) {
        this.catalog = other.catalog;
    }

    public Catalog catalog() {
        return catalog;
    }

    public void updateCatalog(Function<Catalog, Catalog> updater) {
        catalog = updater.apply(catalog);
    }
}
