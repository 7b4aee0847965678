// Stand-in for the host platform's raft entry enums.
package org.apache.ignite.raft.jraft.entity;

public final class EnumOutter {
    private EnumOutter() {
    }

    /** Type of a log entry. */
    public enum EntryType {
        ENTRY_TYPE_UNKNOWN,
        ENTRY_TYPE_NO_OP,
        ENTRY_TYPE_DATA,
        ENTRY_TYPE_CONFIGURATION
    }
}
