// Stand-in for the host platform's metastorage watch event.
package org.apache.ignite.internal.metastorage;

import java.util.List;

public final class WatchEvent {
    private final List<EntryEvent> entryEvents;
    private final long revision;

    public WatchEvent(List<EntryEvent> entryEvents, long revision) {
        this.entryEvents = entryEvents;
        this.revision = revision;
    }

    public List<EntryEvent> entryEvents() {
        return entryEvents;
    }

    public boolean single() {
        return entryEvents.size() == 1;
    }

    public EntryEvent entryEvent() {
        assert single();
        return entryEvents.get(0);
    }

    public long revision() {
        return revision;
    }
}
