/*
 * Decides whether a JWT is revoked by checking two kinds of records held in a BlockListStore:
 * single tokens blocked until they expire, and per-user cutoff instants. Revocations are written
 * through the store asynchronously. Checks read only the store's in-memory caches, so start must
 * run before the checks reflect stored records.
 */
package org.renvano.internal.security.jwt;

import java.time.Instant;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.apache.ignite.internal.metastorage.MetaStorageManager;
import org.apache.ignite.internal.security.jwt.configuration.JwtConfiguration;
import org.renvano.internal.security.jwt.store.BlockListStore;

class BlockList {
    /**
     * Cleanup period, passed to the store in minutes.
     */
    private static final long CLEANER_INTERVAL = 60;
    private final BlockListStore store;

    BlockList(MetaStorageManager metaStorageManager, JwtConfiguration jwtConfiguration, String nodeName) {
        this.store = new BlockListStore(metaStorageManager, CLEANER_INTERVAL, TimeUnit.MINUTES, jwtConfiguration, nodeName);
    }

    void start() {
        this.store.start();
    }

    void stop() {
        this.store.stop();
    }

    CompletableFuture<Void> revokeToken(String token, Instant expirationTime) {
        return this.store.saveToken(token, expirationTime);
    }

    CompletableFuture<Void> revokeTokensIssuedBefore(String username, Instant timestamp) {
        return this.store.saveUsernameAndTimestamp(username, timestamp);
    }

    /**
     * A token issued at 10:00 for a user whose cutoff is 10:05 counts as revoked. One issued at
     * exactly 10:05 does not, because isBefore is strict.
     */
    boolean isTokenRevoked(String token, String username, Instant issuedAt) {
        if (this.store.isTokenBlocked(token)) {
            return true;
        }
        Instant timestamp = this.store.getTimestamp(username);
        return timestamp != null && issuedAt.isBefore(timestamp);
    }
}
