/*
 * Stores binary metadata from a DR sender in the binary context and lets callers wait
 * asynchronously for a type, or for one schema of a type, to appear. Each wait is a future kept
 * per type id or per packed type-and-schema key. Registering metadata removes and completes the
 * matching futures. A busy lock guards the public entry points other than stop. stop completes all
 * pending waits with NodeStoppingException, and later calls fail with a node-stopping error.
 */
package org.renvano.internal.dr;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Predicate;

import org.apache.ignite.internal.lang.IgniteInternalException;
import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.lang.IgniteSystemProperties;
import org.apache.ignite.internal.lang.NodeStoppingException;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.util.IgniteSpinBusyLock;
import org.apache.ignite.lang.ErrorGroups;
import org.renvano.internal.dr.binary.BinaryContext;
import org.renvano.internal.dr.binary.BinaryMetadata;
import org.jetbrains.annotations.Nullable;

/**
 * Registers binary metadata received from a DR sender and lets callers wait for it.
 */
public class DrReceiverMetadataManager {
    private static final IgniteLogger LOG = Loggers.forClass(DrReceiverMetadataManager.class);

    private final BinaryContext ctx;

    /**
     * Entered by each public call and blocked by stop, so calls after stop fail fast instead of
     * touching the maps.
     */
    private final IgniteSpinBusyLock busyLock = new IgniteSpinBusyLock();

    /**
     * One shared future per key, so concurrent waits for the same type or schema return the same
     * future.
     */
    private final ConcurrentHashMap<Integer, CompletableFuture<BinaryMetadata>> typeWaiters = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, CompletableFuture<BinaryMetadata>> schemaWaiters = new ConcurrentHashMap<>();

    /**
     * Only sets when a slow wait gets a warning in the log; waits themselves never time out.
     */
    private final long metadataWaitTimeoutWarnMillis = IgniteSystemProperties.getLong(
            "GG_DR_METADATA_WAIT_WARN_THRESHOLD_MS", TimeUnit.SECONDS.toMillis(30));

    /**
     * Constructor.
     *
     * @param ctx Binary context.
     */
    public DrReceiverMetadataManager(BinaryContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Registers the given metadata.
     */
    public void registerMetadata(long version, Collection<BinaryMetadata> metas) {
        if (!busyLock.enterBusy()) {
            throw new IgniteInternalException(ErrorGroups.Common.NODE_STOPPING_ERR, new NodeStoppingException());
        }

        try {
            // Metadata is registered before waiters are released, so code reacting to a completed
            // future can already read it from the context.
            ctx.registerBinaryMetadata(version, metas);

            // Release waiters for this metadata.
            for (BinaryMetadata meta : metas) {
                releaseWaiters(meta);
            }
        } finally {
            busyLock.leaveBusy();
        }
    }

    /**
     * Returns binary metadata for the given typeId, or {@code null} if it's not known.
     */
    @Nullable
    public BinaryMetadata metadata(int typeId) {
        if (!busyLock.enterBusy()) {
            throw new IgniteInternalException(ErrorGroups.Common.NODE_STOPPING_ERR, new NodeStoppingException());
        }

        try {
            return ctx.binaryMetadata(typeId);
        } finally {
            busyLock.leaveBusy();
        }
    }

    /**
     * Returns binary metadata for the given typeId, asynchronously waiting for it if it's not known.
     */
    public CompletableFuture<BinaryMetadata> metadataAsync(int typeId) {
        return awaitMetadata(typeWaiters, typeId, typeId, meta -> meta != null, "Binary metadata for typeId=" + typeId);
    }

    /**
     * Returns binary schema for the given typeId and schemaId, asynchronously waiting for it if it's not known.
     */
    public CompletableFuture<BinaryMetadata> schemaAsync(int typeId, int schemaId) {
        // A schema wait needs metadata that contains this schema id. If the type is known but
        // lacks the schema, the caller keeps waiting.
        return awaitMetadata(schemaWaiters, schemaKey(typeId, schemaId), typeId,
                meta -> meta != null && meta.schema(schemaId) != null,
                IgniteStringFormatter.format("Binary schema for typeId={}, schemaId={}", typeId, schemaId));
    }

    private <K> CompletableFuture<BinaryMetadata> awaitMetadata(
            ConcurrentMap<K, CompletableFuture<BinaryMetadata>> waiters,
            K key,
            int typeId,
            Predicate<@Nullable BinaryMetadata> ready,
            String subject
    ) {
        if (!busyLock.enterBusy()) {
            throw new IgniteInternalException(ErrorGroups.Common.NODE_STOPPING_ERR, new NodeStoppingException());
        }

        try {
            BinaryMetadata meta = ctx.binaryMetadata(typeId);

            if (ready.test(meta)) {
                // Do not add a waiter because the metadata is already known.
                releaseWaiter(waiters, key, meta);

                return CompletableFuture.completedFuture(meta);
            }

            CompletableFuture<BinaryMetadata> metaWaiterFuture = new CompletableFuture<>();
            // Only the caller whose future gets stored goes on to set the watchdog; others return
            // the existing future.
            CompletableFuture<BinaryMetadata> future = waiters.putIfAbsent(key, metaWaiterFuture);

            if (future != null) {
                // A waiter has been created concurrently.
                return future;
            }

            // A new metadata waiter has been added, but the metadata could have been just updated,
            // so check it again.
            if (ready.test(meta = ctx.binaryMetadata(typeId))) {
                // The release removes the waiter just stored and completes it, so it does not wait
                // for a release that may already have happened.
                releaseWaiter(waiters, key, meta);
            } else {
                // Set watchdog for a new metadata waiter.
                watchdog(subject, metaWaiterFuture);
            }

            return metaWaiterFuture;
        } finally {
            busyLock.leaveBusy();
        }
    }

    private void watchdog(String subject, CompletableFuture<BinaryMetadata> metaWaiterFuture) {
        // The timeout applies to a copy, so the waiter itself is never completed by the watchdog
        // and callers keep waiting past the threshold.
        metaWaiterFuture.copy()
                .orTimeout(metadataWaitTimeoutWarnMillis, TimeUnit.MILLISECONDS)
                .whenComplete((ignore, err) -> {
                    if (err instanceof TimeoutException) {
                        LOG.warn("{} hasn't arrived within {} ms.", subject, metadataWaitTimeoutWarnMillis);

                        // Log when the metadata eventually arrives.
                        metaWaiterFuture.thenAccept(meta -> LOG.info("{} has arrived.", subject));
                    } else if (err != null) {
                        LOG.warn("Watchdog has failed: {}.", err, subject);
                    }
                });
    }

    /**
     * Stops this manager.
     */
    public void stop() {
        // Blocking first makes later calls fail, so no new waiter is added while the maps are
        // drained.
        busyLock.block();

        NodeStoppingException stopErr = new NodeStoppingException();
        typeWaiters.values().forEach(f -> f.completeExceptionally(stopErr));
        typeWaiters.clear();
        schemaWaiters.values().forEach(f -> f.completeExceptionally(stopErr));
        schemaWaiters.clear();
    }

    private void releaseWaiters(BinaryMetadata meta) {
        releaseWaiter(typeWaiters, meta.typeId(), meta);

        // Skips the per-schema loop when nobody is waiting on a schema.
        if (!schemaWaiters.isEmpty()) {
            for (int schemaId : meta.schemasIds().toIntArray()) {
                releaseWaiter(schemaWaiters, schemaKey(meta.typeId(), schemaId), meta);
            }
        }
    }

    private static <K> void releaseWaiter(
            ConcurrentMap<K, CompletableFuture<BinaryMetadata>> waiters,
            K key,
            BinaryMetadata meta
    ) {
        CompletableFuture<BinaryMetadata> waiter = waiters.remove(key);
        if (waiter != null) {
            waiter.complete(meta);
        }
    }

    private static long schemaKey(int typeId, int schemaId) {
        // The type id fills the high 32 bits and the schema id the low 32. Masking stops a
        // negative schema id from sign-extending over the type bits; for example, typeId=1 and
        // schemaId=-1 give 0x1FFFFFFFF.
        return ((long) typeId << 32) | (schemaId & 0xFFFFFFFFL);
    }
}
