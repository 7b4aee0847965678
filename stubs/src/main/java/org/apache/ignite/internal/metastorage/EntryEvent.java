// Stand-in for the host platform's metastorage entry change event.
package org.apache.ignite.internal.metastorage;

public final class EntryEvent {
    private final Entry oldEntry;
    private final Entry newEntry;

    public EntryEvent(Entry oldEntry, Entry newEntry) {
        this.oldEntry = oldEntry;
        this.newEntry = newEntry;
    }

    public Entry oldEntry() {
        return oldEntry;
    }

    public Entry newEntry() {
        return newEntry;
    }
}
