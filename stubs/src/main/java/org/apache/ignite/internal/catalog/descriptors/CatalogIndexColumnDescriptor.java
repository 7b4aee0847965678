// Stand-in for the host platform's column of a sorted index with its collation.
package org.apache.ignite.internal.catalog.descriptors;

public class CatalogIndexColumnDescriptor {
    private final String name;
    private final CatalogColumnCollation collation;

    public CatalogIndexColumnDescriptor(String name, CatalogColumnCollation collation) {
        this.name = name;
        this.collation = collation;
    }

    public String name() {
        return name;
    }

    public CatalogColumnCollation collation() {
        return collation;
    }
}
