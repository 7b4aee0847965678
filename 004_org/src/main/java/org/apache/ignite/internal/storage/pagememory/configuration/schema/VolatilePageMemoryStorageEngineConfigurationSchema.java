package org.apache.ignite.internal.storage.pagememory.configuration.schema;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.Value;
import org.apache.ignite.configuration.validation.Immutable;
import org.apache.ignite.configuration.validation.PowerOfTwo;
import org.apache.ignite.configuration.validation.Range;

/**
 * Configuration for the volatile page memory storage engine.
 */
@Config
public class VolatilePageMemoryStorageEngineConfigurationSchema {
    /** Page size in bytes. */
    @Range(
            min = 1024L,
            max = 16384L
    )
    @PowerOfTwo
    @Value(hasDefault = true)
    @Immutable
    public int pageSize = 16384;
}
