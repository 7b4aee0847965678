// Stand-in for the host platform's plain raft log entry decoder (of V1Encoder's bytes).
package org.apache.ignite.raft.jraft.entity.codec.v1;

import java.nio.ByteBuffer;
import org.apache.ignite.raft.jraft.entity.EnumOutter;
import org.apache.ignite.raft.jraft.entity.LogEntry;
import org.apache.ignite.raft.jraft.entity.LogId;
import org.apache.ignite.raft.jraft.entity.codec.LogEntryDecoder;
import org.jetbrains.annotations.Nullable;

public class V1Decoder implements LogEntryDecoder {
    public static final V1Decoder INSTANCE = new V1Decoder();

    @Override
    public @Nullable LogEntry decode(byte[] bs) {
        if (bs == null || bs.length < 1 + 2 * Long.BYTES) {
            return null;
        }

        ByteBuffer buf = ByteBuffer.wrap(bs);
        // The first byte is read as the entry type's ordinal, whereas the library's codec begins
        // with a magic byte.
        EnumOutter.EntryType type = EnumOutter.EntryType.values()[buf.get()];
        LogId id = new LogId(buf.getLong(), buf.getLong());

        return decode(bs, type, id);
    }

    @Override
    public @Nullable LogEntry decode(byte[] bs, EnumOutter.EntryType type, LogId id) {
        LogEntry entry = new LogEntry(type);

        entry.setId(id);
        entry.setData(ByteBuffer.wrap(bs, 1 + 2 * Long.BYTES, bs.length - 1 - 2 * Long.BYTES).slice());

        return entry;
    }
}
