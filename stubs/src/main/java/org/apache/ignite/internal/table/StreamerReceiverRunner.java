// Stand-in for the host platform's runner of data streamer receivers (the node runs none).
package org.apache.ignite.internal.table;

public interface StreamerReceiverRunner {
}
