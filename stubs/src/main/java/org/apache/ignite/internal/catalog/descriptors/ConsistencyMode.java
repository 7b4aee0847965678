// Stand-in for the host platform's consistency mode of a distribution zone.
package org.apache.ignite.internal.catalog.descriptors;

public enum ConsistencyMode {
    STRONG_CONSISTENCY,
    HIGH_AVAILABILITY
}
