// Stand-in for the host platform's metastorage watch event.
package org.apache.ignite.internal.metastorage;

import java.util.List;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.metastorage.timebag.TimeBag;

public final class WatchEvent {
    private final List<EntryEvent> entryEvents;
    private final long revision;

    public WatchEvent(List<EntryEvent> entryEvents, long revision) {
        this.entryEvents = entryEvents;
        this.revision = revision;
    }

    /** Event of the given revision; its time and stage timings are not kept. */
    public WatchEvent(List<EntryEvent> entryEvents, long revision, HybridTimestamp timestamp, TimeBag timeBag) {
        this(entryEvents, revision);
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
