// Stand-in for the host platform's view of a volatile (in-memory) storage profile.
package org.apache.ignite.internal.pagememory.configuration.schema;

public interface VolatilePageMemoryProfileView {
    String engine();

    long maxSize();

    EvictionView eviction();
}
