/*
 * Pairs a sorted index column's name with its collation for the snapshot meta, built either by
 * Jackson from JSON or from a catalog index column descriptor.
 */
package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import org.apache.ignite.internal.catalog.descriptors.CatalogColumnCollation;
import org.apache.ignite.internal.catalog.descriptors.CatalogIndexColumnDescriptor;

/**
 * View of a column of a sorted index, with its collation.
 */
public class IndexColumnDescriptorView {
    private final String name;

    private final CatalogColumnCollation collation;

    @JsonCreator
    public IndexColumnDescriptorView(
            @JsonProperty("name") String name,
            @JsonProperty("collation") CatalogColumnCollation collation
    ) {
        this.name = name;
        this.collation = collation;
    }

    /**
     * Package-private, for code in this package that turns catalog descriptors into meta; it
     * copies the name and collation and delegates to the JSON constructor.
     */
    IndexColumnDescriptorView(CatalogIndexColumnDescriptor descriptor) {
        this(descriptor.name(), descriptor.collation());
    }

    @JsonProperty("name")
    public String name() {
        return name;
    }

    @JsonProperty("collation")
    public CatalogColumnCollation collation() {
        return collation;
    }
}
