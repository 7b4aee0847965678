// Stand-in for the host platform's raft log entry decoder.
package org.apache.ignite.raft.jraft.entity.codec;

import org.apache.ignite.raft.jraft.entity.EnumOutter;
import org.apache.ignite.raft.jraft.entity.LogEntry;
import org.apache.ignite.raft.jraft.entity.LogId;
import org.jetbrains.annotations.Nullable;

public interface LogEntryDecoder {
    @Nullable LogEntry decode(byte[] bs);

    /** Decodes an entry whose type and position the storage keeps apart. */
    @Nullable LogEntry decode(byte[] bs, EnumOutter.EntryType type, LogId id);
}
