/*
 * Stores a sequence's settings as five longs beside the StructureView fields; Jackson builds it
 * from JSON of structureType sequence through the annotated constructor.
 */
package org.renvano.internal.snapshots.meta;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * View of a sequence stored in the snapshot meta.
 */
public class SequenceDescriptorView extends StructureView {
    private final long increment;

    private final long minvalue;

    private final long maxvalue;

    private final long start;

    private final long cache;

    /**
     * Jackson matches the arguments by property name, so JSON field order is free, but Java
     * callers must pass tableName last, after cache, although the superclass takes it right after
     * schemaName.
     */
    @JsonCreator
    public SequenceDescriptorView(
            @JsonProperty("name") String name,
            @JsonProperty("schemaName") String schemaName,
            @JsonProperty("increment") long increment,
            @JsonProperty("minvalue") long minvalue,
            @JsonProperty("maxvalue") long maxvalue,
            @JsonProperty("start") long start,
            @JsonProperty("cache") long cache,
            @JsonProperty("tableName") String tableName
    ) {
        // The values are stored as given; nothing here checks how minvalue, maxvalue, start and
        // increment relate.
        super(name, schemaName, tableName);
        this.increment = increment;
        this.minvalue = minvalue;
        this.maxvalue = maxvalue;
        this.start = start;
        this.cache = cache;
    }

    @JsonProperty("increment")
    public long increment() {
        return increment;
    }

    @JsonProperty("minvalue")
    public long minvalue() {
        return minvalue;
    }

    @JsonProperty("maxvalue")
    public long maxvalue() {
        return maxvalue;
    }

    @JsonProperty("start")
    public long start() {
        return start;
    }

    @JsonProperty("cache")
    public long cache() {
        return cache;
    }
}
