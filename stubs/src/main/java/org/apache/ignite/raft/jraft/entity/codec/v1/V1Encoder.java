// Stand-in for the host platform's plain raft log entry encoder: type, index, term, data.
package org.apache.ignite.raft.jraft.entity.codec.v1;

import java.nio.ByteBuffer;
import org.apache.ignite.raft.jraft.entity.LogEntry;
import org.apache.ignite.raft.jraft.entity.codec.LogEntryEncoder;

public class V1Encoder implements LogEntryEncoder {
    public static final V1Encoder INSTANCE = new V1Encoder();

    @Override
    public byte[] encode(LogEntry log) {
        ByteBuffer data = log.getData() == null ? ByteBuffer.allocate(0) : log.getData().duplicate();

        // There is no magic byte: the type ordinal comes first, then index and term as 8-byte
        // longs, then the data.
        return ByteBuffer.allocate(size(log)).put((byte) log.getType().ordinal()).putLong(log.getId().getIndex())
                .putLong(log.getId().getTerm()).put(data).array();
    }

    @Override
    public int size(LogEntry logEntry) {
        return 1 + 2 * Long.BYTES + (logEntry.getData() == null ? 0 : logEntry.getData().remaining());
    }
}
