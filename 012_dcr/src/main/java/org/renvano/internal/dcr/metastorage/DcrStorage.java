package org.renvano.internal.dcr.metastorage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.metastorage.EntryEvent;
import org.apache.ignite.internal.metastorage.MetaStorageManager;
import org.apache.ignite.internal.metastorage.WatchListener;
import org.apache.ignite.internal.metastorage.dsl.Condition;
import org.apache.ignite.internal.metastorage.dsl.Conditions;
import org.apache.ignite.internal.metastorage.dsl.Operations;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.subscription.MapAccumulator;
import org.renvano.internal.dcr.exception.ReplicationNotFoundException;
import org.renvano.internal.lang.Disposable;
import org.jetbrains.annotations.Nullable;

/**
 * Facade for DCR entries storage in underlying metastorage.
 */
public class DcrStorage {
    /** Metastore manager. */
    private final MetaStorageManager manager;

    /**
     * Creates a new instance of the DCR store.
     *
     * @param manager Metastore manager.
     */
    public DcrStorage(MetaStorageManager manager) {
        this.manager = manager;
    }

    /**
     * Add a listener to DCR storage updates.
     *
     * @param listener Storage listener.
     */
    public Disposable registerStoreListener(DcrStorageListener listener) {
        // The same listener instance is kept so that the returned disposable unregisters exactly
        // this watch.
        WatchListener watchListener = toWatchListener(listener);

        // Only entry keys under "gg.dcr." are watched; watermark and instance-token writes raise
        // no events here.
        manager.registerPrefixWatch(DcrKey.prefix(), watchListener);

        return () -> manager.unregisterWatch(watchListener);
    }

    /**
     * Converts {@link DcrStorageListener} to {@link WatchListener}.
     *
     * @param listener DCR listener to convert.
     * @return Watch listener.
     */
    private static WatchListener toWatchListener(DcrStorageListener listener) {
        // One watch event can carry several entry events; each is classified on its own.
        return event -> {
            List<CompletableFuture<?>> result = new ArrayList<>();

            for (EntryEvent e : event.entryEvents()) {
                String name = extractName(e);

                ReplicationEntry oldValue = extractValue(e.oldEntry());
                ReplicationEntry newValue = extractValue(e.newEntry());

                // The name is null only when both old and new entries are missing. The extracted
                // values are not used in that case.
                if (name == null) {
                    continue;
                }

                // Missing, empty and tombstone entries all count as absent. Absent to present is
                // an add, present to present is an update, present to absent is a remove, and
                // absent to absent is ignored.
                if (oldValue == null) {
                    if (newValue != null) {
                        result.add(listener.onAdd(name, newValue));
                    }
                } else {
                    if (newValue != null) {
                        result.add(listener.onUpdate(name, oldValue, newValue));
                    } else {
                        result.add(listener.onRemove(name, oldValue));
                    }
                }
            }

            // The event completes only when every listener future does, and it fails if any of
            // them fails. An empty list yields an already completed future.
            return CompletableFuture.allOf(result.toArray(CompletableFuture[]::new));
        };
    }

    /**
     * Added the key-value to storage if the specified key does not exist.
     *
     * @param name Key to insert.
     * @param entry Entry to insert.
     * @return Future that completes with {@code false} if the entry was not added.
     */
    public CompletableFuture<Boolean> put(String name, ReplicationEntry entry) {
        ByteArray key = DcrKey.toKey(name);

        // Writes the entry and a fresh instance token in one invoke, only if the name is free. An
        // existing entry and its token are left untouched, and the future yields false.
        return manager.invoke(
                Conditions.notExists(key),
                List.of(Operations.put(key, entry.toByteArray()), Operations.put(DcrKey.instanceKey(name), newInstanceToken())),
                List.of(Operations.noop())
        );
    }

    /**
     * Generates a fresh {@link #instanceToken} value.
     *
     * @return Fresh instance token.
     */
    private static byte[] newInstanceToken() {
        // A random token per add means that removing a name and adding it again yields a different
        // token. Writes conditioned on the old token then fail.
        return UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Returns the {@link InstanceToken} of the given DCR entry as of the given snapshot revision: the token is
     * {@link InstanceToken#gone() gone} if its instance key was written after {@code entryRevision}, or if there is
     * no instance key and the entry itself is absent.
     *
     * @param name DCR entry name.
     * @param entryRevision Revision of the entry snapshot.
     * @return Future that completes with the instance token.
     */
    public CompletableFuture<InstanceToken> instanceToken(String name, long entryRevision) {
        // -1 marks an entry that was not read from metastorage. This throws synchronously rather
        // than returning a failed future.
        if (entryRevision == -1L) {
            throw new IllegalArgumentException("Instance token of an entry not read from metastorage: " + name);
        }

        ByteArray entryKey = DcrKey.toKey(name);
        ByteArray tokenKey = DcrKey.instanceKey(name);

        return manager.getAll(Set.of(entryKey, tokenKey)).thenApply(entries -> {
            Entry token = entries.get(tokenKey);

            if (isPresent(token)) {
                // A token written after the snapshot revision means the entry was removed and
                // added again since then, so the snapshot's instance is gone. For example,
                // snapshot at 100 and token at 120 gives gone. The token written by the same put
                // is not newer than the entry.
                return token.revision() <= entryRevision
                        ? InstanceToken.of(token.value())
                        : InstanceToken.gone();
            }

            // No token: an existing entry without a token is untokened, an absent entry is gone.
            return isPresent(entries.get(entryKey)) ? InstanceToken.untokened() : InstanceToken.gone();
        });
    }

    /**
     * Checks whether the metastorage entry is a regular latest value, that is non-null, not {@link Entry#tombstone()
     * tombstone} and not {@link Entry#empty() empty}.
     *
     * @param entry Metastorage entry, or {@code null} if absent.
     * @return Whether the entry holds persisted user data.
     */
    private static boolean isPresent(@Nullable Entry entry) {
        return entry != null && !entry.empty() && !entry.tombstone();
    }

    /**
     * Find all DCR entries that are assigned to the passed {@code nodeName}.
     *
     * @return Names and entries of all DCRs that are assigned to the passed {@code nodeName}.
     */
    public CompletableFuture<Map<String, ReplicationEntry>> findByNode(String nodeName) {
        CompletableFuture<Map<String, ReplicationEntry>> result = new CompletableFuture<>();

        manager.prefix(DcrKey.prefix())
                .subscribe(new MapAccumulator<>(
                        entry -> DcrKey.fromByteArr(entry.key()),
                        entry -> extractFilterValue(entry, replicationEntry -> Objects.equals(replicationEntry.workerNode(), nodeName))
                ).toSubscriber(result));

        return result;
    }

    /**
     * Retrieves the {@link ReplicationEntry} from metastorage.
     *
     * @param name Name of the DCR entry.
     * @return Future that completes with the entry.
     */
    public CompletableFuture<ReplicationEntry> get(String name) {
        ByteArray key = DcrKey.toKey(name);

        return manager.get(key).thenApply(DcrStorage::extractValue);
    }

    /**
     * Retrieves all registered {@link ReplicationEntry ReplicationEntries} from metastorage.
     *
     * @return All entries.
     */
    public CompletableFuture<Map<String, ReplicationEntry>> getAll() {
        CompletableFuture<Map<String, ReplicationEntry>> result = new CompletableFuture<>();

        manager.prefix(DcrKey.prefix())
                .subscribe(new MapAccumulator<>(
                        entry -> DcrKey.fromByteArr(entry.key()),
                        DcrStorage::extractValue
                ).toSubscriber(result));

        return result;
    }

    /**
     * Removes the {@link ReplicationEntry} from metastorage.
     *
     * @param name DCR entry name to remove.
     * @return Future that completes with {@code true} if removal succeeds.
     */
    public CompletableFuture<Boolean> remove(String name) {
        // Unconditional removal: the checker accepts every entry.
        return remove(name, entry -> true);
    }

    /**
     * Atomic removal of the {@link ReplicationEntry}. The checker predicate also is checked atomically, which means,
     *      related entry could not be concurrently updated with condition broken at the moment of update.
     *
     * @param name DCR entry name to remove.
     * @param checker Optional checker predicate.
     * @return Future that completes with {@code true} if removal succeeds.
     */
    public CompletableFuture<Boolean> remove(String name, Predicate<ReplicationEntry> checker) {
        ByteArray key = DcrKey.toKey(name);

        return manager.get(key).thenCompose(entry -> {
            ReplicationEntry current = extractValue(entry);

            // Thrown inside thenCompose, so the returned future completes exceptionally instead of
            // the call throwing.
            if (current == null) {
                throw new ReplicationNotFoundException(name);
            } else if (!checker.test(current)) {
                // A rejected entry yields false and nothing is written.
                return CompletableFutures.falseCompletedFuture();
            } else {
                // The remove applies only if the entry has not changed since it was read, so the
                // checker's verdict still holds; otherwise the future yields false. The instance
                // key goes with it, but per-table watermarks are not removed here.
                return manager.invoke(
                        Conditions.revision(key).le(entry.revision()),
                        List.of(Operations.remove(key), Operations.remove(DcrKey.instanceKey(name))),
                        List.of(Operations.noop())
                );
            }
        });
    }

    /**
     * Retriable version of {@link DcrStorage#doUpdate} method.
     *
     * @param name Entry name to update.
     * @param func Update function.
     * @param withRetry Whether to retry.
     * @return Future that completes with {@code true} if update succeeds.
     */
    public CompletableFuture<Boolean> update(
            String name,
            Function<ReplicationEntry, ReplicationEntry> func,
            boolean withRetry
    ) {
        return doUpdate(name, func, withRetry, false);
    }

    /**
     * Version of {@link DcrStorage#doUpdate} method <i>without</i> equality check and without retry.
     *
     * @param name Entry name to update.
     * @param func Update function.
     * @return Future that completes with {@code true} if update succeeds.
     */
    public CompletableFuture<Boolean> forceUpdate(String name, Function<ReplicationEntry, ReplicationEntry> func) {
        return doUpdate(name, func, false, true);
    }

    /**
     * Persists the per-table watermark of a replicated table. When {@code expectedInstanceToken} is non-{@code null},
     * the write is conditioned on the instance key of the DCR entry {@code name} holding that token; otherwise it is
     * conditioned on the DCR entry existing and having no instance key.
     *
     * @param name DCR entry name.
     * @param tableName Replicated table name.
     * @param watermarkBytes Marshalled watermark.
     * @param expectedInstanceToken Instance token this write must apply to, or {@code null} to only require that the
     *                              entry exists and no instance key exists.
     * @return Future that completes when the conditional write is done.
     */
    public CompletableFuture<Void> putWatermark(
            String name,
            String tableName,
            byte[] watermarkBytes,
            byte @Nullable [] expectedInstanceToken
    ) {
        // With a token, the write lands only on the same instance of the entry. A removed and
        // re-added entry has a new token, so late writes from the old instance are rejected.
        // Without a token, the entry must exist and carry no instance key.
        Condition condition = expectedInstanceToken == null
                ? Conditions.and(Conditions.exists(DcrKey.toKey(name)), Conditions.notExists(DcrKey.instanceKey(name)))
                : Conditions.value(DcrKey.instanceKey(name)).eq(expectedInstanceToken);

        return manager.invoke(
                condition,
                Operations.put(DcrKey.watermarkKey(name, tableName), watermarkBytes),
                Operations.noop()
        ).thenApply(unused -> null);
    }

    /**
     * Retrieves the per-table watermarks of a replicated DCR entry. The returned map keys are table names
     * and values are the raw watermark payloads.
     *
     * @param name DCR entry name.
     * @return Future that completes with the per-table watermarks; absent entries mean no watermark for the table yet.
     */
    public CompletableFuture<Map<String, byte[]>> getWatermarks(String name) {
        CompletableFuture<Map<String, byte[]>> result = new CompletableFuture<>();

        manager.prefix(DcrKey.watermarkPrefix(name))
                .subscribe(new MapAccumulator<>(
                        entry -> DcrKey.tableNameFromWatermarkKey(entry.key(), name),
                        Entry::value
                ).toSubscriber(result));

        return result;
    }

    /**
     * Removes all per-table watermarks of a replicated DCR entry.
     *
     * @param name DCR entry name.
     * @return Future that completes when all the entry's per-table watermarks are removed.
     */
    public CompletableFuture<Void> removeWatermarks(String name) {
        // The prefix ends with the separator, so watermarks of entries whose names merely start
        // with this name are kept.
        return manager.removeByPrefix(DcrKey.watermarkPrefix(name));
    }

    /**
     * Removes the watermark of one replicated table of a DCR entry.
     *
     * @param name DCR entry name.
     * @param tableName Replicated table name.
     * @return Future that completes when the table watermark is removed.
     */
    public CompletableFuture<Void> removeWatermark(String name, String tableName) {
        return manager.remove(DcrKey.watermarkKey(name, tableName));
    }

    /**
     * Updates the {@link ReplicationEntry} for the given entry name using the provided update function. The update is
     * performed only if the entry has not been changed in the metastorage since it was read.
     *
     * @param name DCR entry name.
     * @param func Update function producing new entry value.
     * @param withRetry Whether to re-read the entry and try again if the entry was concurrently changed.
     * @param force Whether to perform update without entry values equality check.
     * @return Future that completes with {@code true} if update succeeds, {@code false} otherwise.
     */
    private CompletableFuture<Boolean> doUpdate(
            String name,
            Function<ReplicationEntry, ReplicationEntry> func,
            boolean withRetry,
            boolean force
    ) {
        ByteArray key = DcrKey.toKey(name);

        return manager.get(key).thenCompose(entry -> {
            ReplicationEntry current = extractValue(entry);

            // An absent entry fails the future with ReplicationNotFoundException rather than
            // yielding false.
            if (current == null) {
                throw new ReplicationNotFoundException(name);
            } else {
                // func may run several times when retrying and should have no side effects.
                // Returning null cancels the update.
                ReplicationEntry newEntry = func.apply(current);

                // An update equal to the current value is skipped with false unless forced.
                if (newEntry != null && (force || !newEntry.equals(current))) {
                    // The put applies only if the entry is unchanged since it was read.
                    return manager.invoke(
                            Conditions.revision(key).le(entry.revision()),
                            Operations.put(key, newEntry.toByteArray()),
                            Operations.noop()
                    ).thenCompose(finished -> {
                        if (!finished && withRetry) {
                            // Re-reads the entry and reapplies func. Retrying stops only when a
                            // write wins, func returns null or an equal value, or the entry
                            // disappears.
                            return doUpdate(name, func, true, force);
                        } else {
                            return CompletableFutures.booleanCompletedFuture(finished);
                        }
                    });
                } else {
                    return CompletableFutures.falseCompletedFuture();
                }
            }
        });
    }

    /**
     * Extracts {@link ReplicationEntry} from metastore entry, attaching the metastore entry revision to it.
     *
     * @param entry Metastore entry.
     * @return The replication entry, or {@code null} if the metastore entry is absent, empty or a tombstone.
     */
    private static @Nullable ReplicationEntry extractValue(@Nullable Entry entry) {
        if (entry == null || entry.tombstone() || entry.empty()) {
            return null;
        } else {
            // The revision is attached so callers can later pass it to instanceToken or to a
            // revision condition.
            return ReplicationEntry.fromByteArray(entry.value()).revision(entry.revision());
        }
    }

    /**
     * Extracts DCR from metastore entry, attaching the metastore entry revision to it.
     *
     * @param entry Metastore entry.
     * @param filter Entry filter.
     * @return Entry or {@code null} if the original entry is a tombstone or its value does not pass filter predicate.
     */
    private static @Nullable ReplicationEntry extractFilterValue(@Nullable Entry entry, Predicate<ReplicationEntry> filter) {
        ReplicationEntry replicationEntry = extractValue(entry);

        if (replicationEntry != null && filter.test(replicationEntry)) {
            return replicationEntry;
        }

        return null;
    }

    /**
     * Extracts DCR entry name from an event.
     *
     * @param e Entry event.
     * @return DCR entry name or {@code null} if no entries match.
     */
    private static @Nullable String extractName(EntryEvent e) {
        Entry oldEntry = e.oldEntry();
        Entry newEntry = e.newEntry();

        // Both entries share the same key, so the old one is used whenever present.
        if (oldEntry != null) {
            return DcrKey.fromByteArr(oldEntry.key());
        } else if (newEntry != null) {
            return DcrKey.fromByteArr(newEntry.key());
        } else {
            return null;
        }
    }
}
