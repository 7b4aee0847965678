// Stand-in for the host platform's garbage collection settings of the cluster.
package org.apache.ignite.internal.schema.configuration;

public interface GcConfiguration {
    LowWatermarkConfiguration lowWatermark();
}
