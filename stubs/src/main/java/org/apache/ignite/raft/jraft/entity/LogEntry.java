// Stand-in for the host platform's raft log entry.
package org.apache.ignite.raft.jraft.entity;

import java.nio.ByteBuffer;

/** An entry of the raft log: its type, position and data. */
public class LogEntry {
    private EnumOutter.EntryType type;

    private LogId id;

    private ByteBuffer data;

    public LogEntry(EnumOutter.EntryType type) {
        this.type = type;
    }

    public EnumOutter.EntryType getType() {
        return type;
    }

    public LogId getId() {
        return id;
    }

    public void setId(LogId id) {
        this.id = id;
    }

    public ByteBuffer getData() {
        return data;
    }

    public void setData(ByteBuffer data) {
        this.data = data;
    }
}
