// Stand-in for the host platform's raft log entry encoder.
package org.apache.ignite.raft.jraft.entity.codec;

import org.apache.ignite.raft.jraft.entity.LogEntry;

public interface LogEntryEncoder {
    byte[] encode(LogEntry log);

    /** Size of the encoded entry. */
    int size(LogEntry logEntry);
}
