package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * View of a named catalog object stored in the snapshot meta.
 */
public class ObjectDescriptorView {
    private final String name;

    public ObjectDescriptorView(String name) {
        this.name = name;
    }

    @JsonProperty("name")
    public String name() {
        return name;
    }
}
