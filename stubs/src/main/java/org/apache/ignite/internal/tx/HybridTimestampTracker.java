// Stand-in for the host platform's observable timestamp tracker (the transaction package's one).
package org.apache.ignite.internal.tx;

public class HybridTimestampTracker {
}
