// Stand-in for the host platform's metastorage entry.
package org.apache.ignite.internal.metastorage;

public final class Entry {
    private final byte[] key;
    private final byte[] value;
    private final long revision;
    private final boolean tombstone;

    public Entry(byte[] key, byte[] value, long revision, boolean tombstone) {
        this.key = key;
        this.value = value;
        this.revision = revision;
        this.tombstone = tombstone;
    }

    public static Entry empty(byte[] key) {
        return new Entry(key, null, 0, false);
    }

    public byte[] key() {
        return key;
    }

    public byte[] value() {
        return value;
    }

    public long revision() {
        return revision;
    }

    public boolean tombstone() {
        return tombstone;
    }

    public boolean empty() {
        return value == null && !tombstone;
    }
}
