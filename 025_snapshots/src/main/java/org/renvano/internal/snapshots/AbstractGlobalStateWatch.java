package org.renvano.internal.snapshots;

import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.metastorage.EntryEvent;
import org.apache.ignite.internal.metastorage.WatchEvent;
import org.apache.ignite.internal.metastorage.WatchListener;
import org.apache.ignite.internal.util.CompletableFutures;

/** Base of the watches over the global state of a snapshot operation kind: each new state entry goes to {@link #processNewStateEntry}. */
abstract class AbstractGlobalStateWatch implements WatchListener {
    private static final IgniteLogger LOG = Loggers.forClass(AbstractGlobalStateWatch.class);

    final SnapshotManagerContext context;

    AbstractGlobalStateWatch(SnapshotManagerContext context) {
        this.context = context;
    }

    @Override
    public CompletableFuture<Void> onUpdate(WatchEvent event) {
        if (!context.busyLock().enterBusy()) {
            LOG.debug("Skipping global snapshot state update because the node is stopping");

            return CompletableFutures.nullCompletedFuture();
        }

        try {
            for (EntryEvent entryEvent : event.entryEvents()) {
                Entry entry = entryEvent.newEntry();

                // A removed key carries no state to act on.
                if (entry.value() != null) {
                    processNewStateEntry(entry);
                }
            }

            return CompletableFutures.nullCompletedFuture();
        } finally {
            context.busyLock().leaveBusy();
        }
    }

    /** Handles a new global state entry. */
    abstract void processNewStateEntry(Entry newStateEntry);
}
