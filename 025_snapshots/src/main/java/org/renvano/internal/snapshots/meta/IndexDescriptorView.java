/*
 * Base of the stored index views, keeping the uniqueness flag; Jackson writes an indexType
 * property of hash or sorted and reads it back to choose the subclass.
 */
package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * View of an index stored in the snapshot meta.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "indexType")
@JsonSubTypes({
        @JsonSubTypes.Type(value = HashIndexDescriptorView.class, name = "hash"),
        @JsonSubTypes.Type(value = SortedIndexDescriptorView.class, name = "sorted"),
})
public abstract class IndexDescriptorView extends ObjectDescriptorView {
    private final boolean unique;

    // Package-private, so only classes in this package can extend it.
    IndexDescriptorView(String name, boolean unique) {
        super(name);
        this.unique = unique;
    }

    @JsonProperty("unique")
    public boolean unique() {
        return unique;
    }
}
