// Stand-in for the host platform's view of the eviction settings of a volatile storage profile.
package org.apache.ignite.internal.pagememory.configuration.schema;

public interface EvictionView {
    String mode();

    String threshold();

    int batchSize();

    long interval();

    long lwmUpdateInterval();

    long lwmThreshold();
}
