// Stand-in for the host platform's metastorage: an in-memory store on one node, with revisions, history and watches.
package org.apache.ignite.internal.metastorage.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Flow;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import org.apache.ignite.internal.event.EventListener;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.metastorage.EntryEvent;
import org.apache.ignite.internal.metastorage.MetaStorageManager;
import org.apache.ignite.internal.metastorage.WatchEvent;
import org.apache.ignite.internal.metastorage.WatchListener;
import org.apache.ignite.internal.metastorage.dsl.Condition;
import org.apache.ignite.internal.metastorage.dsl.Operation;
import org.apache.ignite.internal.raft.Peer;
import org.apache.ignite.internal.raft.service.RaftGroupService;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.Cursor;

/**
 * Keeps all data in memory and hands back futures that are already complete, unlike Ignite, where
 * reads and writes go through the metastorage Raft group and its storage.
 */
public class MetaStorageManagerImpl implements MetaStorageManager {
    private static final IgniteLogger LOG = Loggers.forClass(MetaStorageManagerImpl.class);

    /** Every version of every key, oldest first. */
    private final NavigableMap<ByteArray, List<Entry>> history = new TreeMap<>();

    private final AtomicLong revision = new AtomicLong();

    /**
     * A watch gets events from the first write after it is registered, unlike Ignite, where
     * watches get no events until deployWatches is called.
     */
    private final List<Watch> watches = new CopyOnWriteArrayList<>();

    /** Watches are notified one event at a time, in revision order. */
    private final ExecutorService watchExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "metastorage-watch-executor");
        t.setDaemon(true);
        return t;
    });

    private final MetaStorageServiceImpl metaStorageService;

    /** Listeners of the local node's election as the group's leader. */
    private final List<EventListener<MetaStorageEventParameters>> leaderElectedListeners = new CopyOnWriteArrayList<>();

    /** Wall-clock time of each revision. */
    private final NavigableMap<Long, HybridTimestamp> revisionTimes = new TreeMap<>();

    public MetaStorageManagerImpl() {
        this(null);
    }

    /** The named local node leads the metastorage group (one-node cluster); without a name there is no leader. */
    public MetaStorageManagerImpl(String localNodeName) {
        metaStorageService = new MetaStorageServiceImpl(
                new RaftGroupService(localNodeName == null ? null : new Peer(localNodeName)));
    }

    public CompletableFuture<MetaStorageServiceImpl> metaStorageService() {
        return CompletableFuture.completedFuture(metaStorageService);
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        // The local node leads the one-node group from its start, in the first term.
        if (metaStorageService.raftGroupService().leader() != null) {
            // The term and the moment are fixed here, unlike Ignite, where listeners hear of the
            // election when the node wins it and get the term of that Raft election.
            for (EventListener<MetaStorageEventParameters> listener : leaderElectedListeners) {
                listener.notify(new MetaStorageEventParameters(1)).whenComplete((remove, e) -> {
                    if (e != null) {
                        LOG.warn("Leader election listener failed", e);
                    } else if (remove) {
                        leaderElectedListeners.remove(listener);
                    }
                });
            }
        }
        return CompletableFutures.nullCompletedFuture();
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        watchExecutor.shutdown();
        return CompletableFutures.nullCompletedFuture();
    }

    private synchronized Entry latest(ByteArray key, long revUpperBound) {
        List<Entry> versions = history.get(key);
        if (versions != null) {
            for (int i = versions.size() - 1; i >= 0; i--) {
                if (versions.get(i).revision() <= revUpperBound) {
                    return versions.get(i);
                }
            }
        }
        return Entry.empty(key.bytes());
    }

    @Override
    public CompletableFuture<Entry> get(ByteArray key) {
        return CompletableFuture.completedFuture(latest(key, Long.MAX_VALUE));
    }

    @Override
    public CompletableFuture<Entry> get(ByteArray key, long revUpperBound) {
        return CompletableFuture.completedFuture(latest(key, revUpperBound));
    }

    @Override
    public synchronized CompletableFuture<Map<ByteArray, Entry>> getAll(Set<ByteArray> keys) {
        Map<ByteArray, Entry> result = new java.util.HashMap<>();
        for (ByteArray key : keys) {
            result.put(key, latest(key, Long.MAX_VALUE));
        }
        return CompletableFuture.completedFuture(result);
    }

    @Override
    public CompletableFuture<Void> put(ByteArray key, byte[] value) {
        return apply(List.of(org.apache.ignite.internal.metastorage.dsl.Operations.put(key, value))).thenApply(v -> null);
    }

    @Override
    public CompletableFuture<Void> putAll(Map<ByteArray, byte[]> values) {
        List<Operation> ops = new ArrayList<>();
        values.forEach((k, v) -> ops.add(org.apache.ignite.internal.metastorage.dsl.Operations.put(k, v)));
        return apply(ops).thenApply(v -> null);
    }

    @Override
    public CompletableFuture<Void> remove(ByteArray key) {
        return apply(List.of(org.apache.ignite.internal.metastorage.dsl.Operations.remove(key))).thenApply(v -> null);
    }

    @Override
    public CompletableFuture<Void> removeAll(Set<ByteArray> keys) {
        List<Operation> ops = new ArrayList<>();
        keys.forEach(k -> ops.add(org.apache.ignite.internal.metastorage.dsl.Operations.remove(k)));
        return apply(ops).thenApply(v -> null);
    }

    @Override
    public CompletableFuture<Void> removeByPrefix(ByteArray prefix) {
        Set<ByteArray> keys = new java.util.HashSet<>();
        prefixEntries(prefix, Long.MAX_VALUE).forEach(e -> keys.add(new ByteArray(e.key())));
        return removeAll(keys);
    }

    @Override
    public CompletableFuture<Boolean> invoke(Condition condition, Operation success, Operation failure) {
        return invoke(condition, List.of(success), List.of(failure));
    }

    @Override
    public CompletableFuture<Boolean> invoke(Condition condition, List<Operation> success, List<Operation> failure) {
        boolean result;
        synchronized (this) {
            result = condition.test(key -> latest(key, Long.MAX_VALUE));
            apply(result ? success : failure);
        }
        return CompletableFuture.completedFuture(result);
    }

    /** Applies the operations as one revision and notifies the watches. */
    private synchronized CompletableFuture<Long> apply(List<Operation> ops) {
        List<EntryEvent> events = new ArrayList<>();
        long rev = revision.get() + 1;
        for (Operation op : ops) {
            if (op.type() == Operation.Type.NOOP) {
                continue;
            }
            Entry old = latest(op.key(), Long.MAX_VALUE);
            if (op.type() == Operation.Type.REMOVE && old.value() == null) {
                continue;
            }
            Entry entry = op.type() == Operation.Type.PUT
                    ? new Entry(op.key().bytes(), op.value(), rev, false)
                    : new Entry(op.key().bytes(), null, rev, true);
            history.computeIfAbsent(op.key(), k -> new ArrayList<>()).add(entry);
            events.add(new EntryEvent(old, entry));
        }
        if (events.isEmpty()) {
            return CompletableFuture.completedFuture(revision.get());
        }
        revision.set(rev);
        revisionTimes.put(rev, HybridTimestamp.hybridTimestamp(HybridTimestamp.physicalToLong(System.currentTimeMillis())));
        for (Watch watch : watches) {
            List<EntryEvent> matching = new ArrayList<>();
            for (EntryEvent e : events) {
                if (watch.filter.test(new ByteArray(e.newEntry().key()))) {
                    matching.add(e);
                }
            }
            if (!matching.isEmpty()) {
                WatchEvent event = new WatchEvent(matching, rev);
                watchExecutor.execute(() -> notify(watch.listener, event));
            }
        }
        return CompletableFuture.completedFuture(rev);
    }

    private static void notify(WatchListener listener, WatchEvent event) {
        try {
            listener.onUpdate(event).whenComplete((v, e) -> {
                if (e != null) {
                    listener.onError(e);
                }
            });
        } catch (Throwable e) {
            LOG.warn("Watch listener failed", e);
            listener.onError(e);
        }
    }

    private synchronized List<Entry> prefixEntries(ByteArray keyPrefix, long revUpperBound) {
        List<Entry> result = new ArrayList<>();
        for (ByteArray key : history.tailMap(keyPrefix, true).keySet()) {
            if (!key.startsWith(keyPrefix)) {
                break;
            }
            Entry e = latest(key, revUpperBound);
            if (e.value() != null) {
                result.add(e);
            }
        }
        return result;
    }

    @Override
    public Flow.Publisher<Entry> prefix(ByteArray keyPrefix) {
        return prefix(keyPrefix, Long.MAX_VALUE);
    }

    @Override
    public Flow.Publisher<Entry> prefix(ByteArray keyPrefix, long revUpperBound) {
        return subscriber -> {
            Iterator<Entry> it = prefixEntries(keyPrefix, revUpperBound).iterator();
            subscriber.onSubscribe(new Flow.Subscription() {
                private boolean done;

                @Override
                public synchronized void request(long n) {
                    while (!done && n-- > 0 && it.hasNext()) {
                        subscriber.onNext(it.next());
                    }
                    if (!done && !it.hasNext()) {
                        done = true;
                        subscriber.onComplete();
                    }
                }

                @Override
                public synchronized void cancel() {
                    done = true;
                }
            });
        };
    }

    @Override
    public Cursor<Entry> prefixLocally(ByteArray keyPrefix, long revUpperBound) {
        return Cursor.fromIterable(prefixEntries(keyPrefix, revUpperBound));
    }

    @Override
    public CompletableFuture<Long> currentRevision() {
        return CompletableFuture.completedFuture(revision.get());
    }

    @Override
    public long appliedRevision() {
        return revision.get();
    }

    @Override
    public void registerPrefixWatch(ByteArray key, WatchListener listener) {
        watches.add(new Watch(k -> k.startsWith(key), listener));
    }

    @Override
    public void registerExactWatch(ByteArray key, WatchListener listener) {
        watches.add(new Watch(key::equals, listener));
    }

    @Override
    public void unregisterWatch(WatchListener listener) {
        watches.removeIf(w -> w.listener == listener);
    }

    private static final class Watch {
        final Predicate<ByteArray> filter;
        final WatchListener listener;

        Watch(Predicate<ByteArray> filter, WatchListener listener) {
            this.filter = filter;
            this.listener = listener;
        }
    }

    /** Listens to the metastorage group's events (the local node's election as leader, on start). */
    public void listen(MetaStorageEvent event, EventListener<MetaStorageEventParameters> listener) {
        leaderElectedListeners.add(listener);
    }

    /** Time of the revision (of the latest one written before it); the minimum time before any. */
    public synchronized HybridTimestamp timestampByRevisionLocally(long revision) {
        Map.Entry<Long, HybridTimestamp> entry = revisionTimes.floorEntry(revision);
        return entry == null ? HybridTimestamp.MIN_VALUE : entry.getValue();
    }
}
