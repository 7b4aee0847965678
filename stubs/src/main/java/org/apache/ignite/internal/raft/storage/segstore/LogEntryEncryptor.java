// Stand-in for the host platform's hook of the segment-store raft log that encrypts log entries.
package org.apache.ignite.internal.raft.storage.segstore;

import org.apache.ignite.internal.raft.util.RaftGroupId;
import org.apache.ignite.raft.jraft.entity.codec.LogEntryDecoder;
import org.apache.ignite.raft.jraft.entity.codec.LogEntryEncoder;

/**
 * The log storage asks {@link #enabled()}; if so it makes sure the group has a key ({@link #ensureGroupKey}) and reads and
 * writes the group's entries through the wrapped encoder and decoder; it drops the key when the group is destroyed.
 */
public interface LogEntryEncryptor {
    boolean enabled();

    LogEntryEncoder wrapEncoder(LogEntryEncoder encoder, RaftGroupId groupId);

    LogEntryDecoder wrapDecoder(LogEntryDecoder decoder, RaftGroupId groupId);

    void ensureGroupKey(RaftGroupId groupId);

    void onGroupDestroyed(RaftGroupId groupId);
}
