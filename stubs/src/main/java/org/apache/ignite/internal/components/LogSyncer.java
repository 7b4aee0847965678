// Stand-in for the host platform's syncer of the raft log to disk (called before a storage flush).
package org.apache.ignite.internal.components;

public interface LogSyncer {
    void sync() throws Exception;
}
