/*
 * Persists revoked tokens and per-user revocation cutoffs in the metastore under two key prefixes
 * and mirrors both in concurrent in-memory maps, so isTokenBlocked and getTimestamp never touch
 * storage. start registers prefix watches, loads the entries already stored, and schedules a
 * periodic cleaner. Writes go to the metastore first and update the local map only when they
 * succeed. The watchers apply changes from any node, including removals. The cleaner drops token
 * entries past their expiry and cutoffs older than twice the configured key ttl.
 */
package org.renvano.internal.security.jwt.store;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.ignite.internal.lang.ByteArray;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.metastorage.Entry;
import org.apache.ignite.internal.metastorage.EntryEvent;
import org.apache.ignite.internal.metastorage.MetaStorageManager;
import org.apache.ignite.internal.metastorage.WatchEvent;
import org.apache.ignite.internal.metastorage.WatchListener;
import org.apache.ignite.internal.metastorage.dsl.Conditions;
import org.apache.ignite.internal.metastorage.dsl.Operations;
import org.apache.ignite.internal.security.jwt.configuration.JwtConfiguration;
import org.apache.ignite.internal.thread.IgniteThreadFactory;
import org.apache.ignite.internal.thread.ThreadOperation;
import org.apache.ignite.internal.util.Cursor;
import org.apache.ignite.internal.util.IgniteUtils;
import org.renvano.internal.security.codec.MetastoreKeyCodec;
import org.renvano.internal.security.jwt.store.serde.InstantSerDe;
import org.jetbrains.annotations.Nullable;

/**
 * Blocked Token & Username Store.
 */
public class BlockListStore {
    private static final IgniteLogger LOG = Loggers.forClass(BlockListStore.class);
    /**
     * Each codec prepends its own prefix, and neither prefix starts the other, so a prefix watch
     * or scan sees only its own kind of entry.
     */
    static final String TOKEN_PREFIX = "gg9.security.jwt.blocklist.token";
    static final String USERNAME_PREFIX = "gg9.security.jwt.blocklist.username";
    private final MetaStorageManager metaStorage;
    private final long cleanerInterval;
    private final TimeUnit cleanerIntervalUnit;
    private final JwtConfiguration jwtConfiguration;
    private final ScheduledExecutorService cleaner;
    /**
     * Maps a raw token string to its expiry instant.
     */
    private final Map<String, Instant> blockedTokensCache = new ConcurrentHashMap();
    /**
     * Maps a username to its cutoff instant; that user's tokens issued before the cutoff count as
     * revoked.
     */
    private final Map<String, Instant> timestampCache = new ConcurrentHashMap();
    private final MetastoreKeyCodec keyTokenCodec = MetastoreKeyCodec.forPrefix(TOKEN_PREFIX);
    private final MetastoreKeyCodec keyUsernameCodec = MetastoreKeyCodec.forPrefix(USERNAME_PREFIX);

    public BlockListStore(MetaStorageManager metaStorage, long cleanerInterval, TimeUnit cleanerIntervalUnit, JwtConfiguration jwtConfiguration, String nodeName) {
        this.metaStorage = metaStorage;
        this.cleanerInterval = cleanerInterval;
        this.cleanerIntervalUnit = cleanerIntervalUnit;
        this.jwtConfiguration = jwtConfiguration;
        // The single thread that runs clean is created here but is scheduled only in start.
        this.cleaner = Executors.newSingleThreadScheduledExecutor(IgniteThreadFactory.create(nodeName, "token-cleaner", false, LOG, new ThreadOperation[0]));
    }

    public void start() {
        // The watches keep both caches in step with later changes, and the scans below fill the
        // caches with entries already stored locally.
        this.metaStorage.registerPrefixWatch(this.keyTokenCodec.prefix(), new BlockedTokensWatcher());
        this.metaStorage.registerPrefixWatch(this.keyUsernameCodec.prefix(), new BlockedUsernamesWatcher());
        // Long.MAX_VALUE as the revision bound reads the latest local value of each key.
        // try-with-resources closes the cursor.
        try (Cursor<Entry> cursor = this.metaStorage.prefixLocally(this.keyTokenCodec.prefix(), Long.MAX_VALUE)) {
            cursor.forEach(entry -> {
                this.blockedTokensCache.put(this.keyTokenCodec.deserialize(entry.key()), InstantSerDe.deserialize(entry.value()));
            });
        }
        try (Cursor<Entry> cursor = this.metaStorage.prefixLocally(this.keyUsernameCodec.prefix(), Long.MAX_VALUE)) {
            cursor.forEach(entry -> {
                String key = this.keyUsernameCodec.deserialize(entry.key());
                this.timestampCache.put(key, InstantSerDe.deserialize(entry.value()));
            });
        }
        // An initial delay of 0 runs one cleanup at once, then one every cleanerInterval units,
        // which is hourly with the 60 minutes BlockList passes.
        this.cleaner.scheduleAtFixedRate(this::clean, 0L, this.cleanerInterval, this.cleanerIntervalUnit);
    }

    public void stop() {
        // Waits up to 10 units of cleanerIntervalUnit for a running cleanup to finish.
        IgniteUtils.shutdownAndAwaitTermination(this.cleaner, 10L, this.cleanerIntervalUnit);
    }

    /** Removes expired blocked tokens and outdated per-user revocation timestamps. */
    private void clean() {
        Instant now = Instant.now();
        Set<String> tokensToRemove = new HashSet<>();
        // A token becomes due once its expiry is before now. With now at 10:00, an expiry of 09:59
        // is removed, while an expiry of exactly 10:00 waits for the next run.
        this.blockedTokensCache.forEach((token, expirationTime) -> {
            if (expirationTime.isBefore(now)) {
                tokensToRemove.add(token);
            }
        });
        // A cutoff lives for twice the key ttl. With a key ttl of 86400000 ms, a cutoff set at
        // noon is removed by the first run after noon two days later.
        long timestampTtl = this.jwtConfiguration.keyTtl().value().longValue() * 2;
        Set<String> usernamesToRemove = new HashSet<>();
        this.timestampCache.forEach((username, timestamp) -> {
            if (timestamp.plusMillis(timestampTtl).isBefore(now)) {
                usernamesToRemove.add(username);
            }
        });
        // Cutoff removal starts only after the token removal completes.
        removeTokens(tokensToRemove).thenCompose(ignored -> {
            return removeTimestampsForUsers(usernamesToRemove);
        });
    }

    public CompletableFuture<Void> saveToken(String token, Instant expirationTime) {
        // The cache is updated only after the put succeeds. The token watcher applies the same
        // entry again with an identical value.
        return this.metaStorage.put(this.keyTokenCodec.serialize(token), InstantSerDe.serialize(expirationTime)).whenComplete((res, err) -> {
            if (err == null) {
                this.blockedTokensCache.put(token, expirationTime);
            }
        });
    }

    private CompletableFuture<Void> removeTokens(Set<String> tokens) {
        // Keys are rebuilt with the same codec that saveToken used, so they match the stored
        // entries.
        Set<ByteArray> keysToRemove = tokens.stream().map(this.keyTokenCodec::serialize).collect(Collectors.toSet());
        return this.metaStorage.removeAll(keysToRemove).whenComplete((res, err) -> {
            if (err == null) {
                // On success the local removal matches what the watcher does when the deletions
                // arrive.
                this.blockedTokensCache.keySet().removeAll(tokens);
            }
        });
    }

    /**
     * Reads only the cache, so a token blocked on another node counts here once its watch event
     * has been applied.
     */
    public boolean isTokenBlocked(String token) {
        return this.blockedTokensCache.containsKey(token);
    }

    public CompletableFuture<Void> saveUsernameAndTimestamp(String username, Instant timestampRecord) {
        return this.metaStorage.put(this.keyUsernameCodec.serialize(username), InstantSerDe.serialize(timestampRecord)).whenComplete((res, err) -> {
            if (err == null) {
                this.timestampCache.put(username, timestampRecord);
            }
        });
    }

    private CompletableFuture<Void> removeTimestampsForUsers(Set<String> usernames) {
        // Each cutoff is removed only while it still holds the outdated value, so a newer cutoff
        // written in the meantime is kept.
        Instant now = Instant.now();
        long timestampTtl = this.jwtConfiguration.keyTtl().value().longValue() * 2;
        List<CompletableFuture<Boolean>> removals = new ArrayList<>();
        for (String username : usernames) {
            Instant timestamp = this.timestampCache.get(username);
            // Rechecks the current cached value, because the cutoff may have been replaced after
            // clean collected it. A newer cutoff that is still within its ttl is skipped.
            if (timestamp == null || !timestamp.plusMillis(timestampTtl).isBefore(now)) {
                continue;
            }
            ByteArray key = this.keyUsernameCodec.serialize(username);
            // Conditional remove that deletes the key only if its stored value still equals the
            // outdated cutoff and otherwise does nothing. The result is true when the condition
            // held.
            removals.add(this.metaStorage.invoke(Conditions.value(key).eq(InstantSerDe.serialize(timestamp)), Operations.remove(key), Operations.noop()).whenComplete((removed, err) -> {
                if (err == null && Boolean.TRUE.equals(removed)) {
                    // The two-argument remove drops the cache entry only if it still maps to this
                    // cutoff, which matches the metastore condition.
                    this.timestampCache.remove(username, timestamp);
                }
            }));
        }
        // Completes when every conditional removal finishes, or at once if no username qualified.
        return CompletableFuture.allOf(removals.toArray(new CompletableFuture[0]));
    }

    @Nullable
    public Instant getTimestamp(String username) {
        // Null means the user has no cutoff, which BlockList treats as not revoked.
        return this.timestampCache.get(username);
    }

    private class BlockedTokensWatcher implements WatchListener {
        @Override
        public CompletableFuture<Void> onUpdate(WatchEvent event) {
            // Applies the new state of each changed entry. A removal made by clean on any node
            // arrives as an empty or tombstone entry and evicts the key from the cache.
            event.entryEvents().stream().map(EntryEvent::newEntry).forEach(newEntry -> {
                String key = BlockListStore.this.keyTokenCodec.deserialize(newEntry.key());
                if (newEntry.empty() || newEntry.tombstone()) {
                    BlockListStore.this.blockedTokensCache.remove(key);
                    return;
                }
                BlockListStore.this.blockedTokensCache.put(key, InstantSerDe.deserialize(newEntry.value()));
            });
            return CompletableFuture.completedFuture(null);
        }
    }

    private class BlockedUsernamesWatcher implements WatchListener {
        @Override
        public CompletableFuture<Void> onUpdate(WatchEvent event) {
            event.entryEvents().stream().map(EntryEvent::newEntry).forEach(newEntry -> {
                // Handles username cutoffs the same way the token watcher handles blocked tokens.
                String key = BlockListStore.this.keyUsernameCodec.deserialize(newEntry.key());
                if (newEntry.empty() || newEntry.tombstone()) {
                    BlockListStore.this.timestampCache.remove(key);
                    return;
                }
                BlockListStore.this.timestampCache.put(key, InstantSerDe.deserialize(newEntry.value()));
            });
            return CompletableFuture.completedFuture(null);
        }
    }
}
