// Stand-in for the host platform's data streamer operation type.
package org.apache.ignite.table;

public enum DataStreamerOperationType {
    PUT,
    REMOVE
}
