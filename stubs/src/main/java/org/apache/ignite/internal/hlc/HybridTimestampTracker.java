// Stand-in for the host platform's observable timestamp tracker of a client session.
package org.apache.ignite.internal.hlc;

public class HybridTimestampTracker {
    public static final HybridTimestampTracker EMPTY_TS_PROVIDER = new HybridTimestampTracker();
}
