// Stand-in for the host platform's hybrid logical clock.
package org.apache.ignite.internal.hlc;

public interface HybridClock {
    long nowLong();

    HybridTimestamp now();

    HybridTimestamp current();
}
