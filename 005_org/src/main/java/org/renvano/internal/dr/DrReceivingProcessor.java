/*
 * Turns batches received from remote senders into DrUpdate rows and hands them to a
 * DrUpdateHandler, pausing when binary metadata is missing. Metadata requests register every
 * metadata object of the request under the request's version in the metadata manager. Batch
 * requests record receive metrics, unmarshal entries, convert each through a converter built from
 * the cache's mapping, and apply the result to the mapped table. When an entry refers to a type or
 * schema the manager does not know yet, processing waits on a manager future and then reruns the
 * loop over the already unmarshalled entries. Each wait and each apply is registered with the
 * in-flight tracker together with a cancellation token, and failures are wrapped in a
 * DrBatchException naming the table and the cache.
 */
package org.renvano.internal.dr;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.ignite.internal.lang.IgniteStringFormatter;
import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.internal.util.ExceptionUtils;
import org.apache.ignite.lang.TableNotFoundException;
import org.apache.ignite.table.QualifiedName;
import org.renvano.dr.configuration.DrReceiverServerView;
import org.renvano.internal.dr.binary.BinaryMetadata;
import org.renvano.internal.dr.binary.BinaryObject;
import org.renvano.internal.dr.binary.Versioned;
import org.renvano.internal.dr.common.GridCacheRawVersionedEntry;
import org.renvano.internal.dr.mapping.CacheMapping;
import org.renvano.internal.dr.mapping.CacheMappingFactory;
import org.renvano.internal.dr.messages.DrExternalBatchRequest;
import org.renvano.internal.dr.messages.DrExternalMetadataRequest;
import org.renvano.internal.dr.metrics.DrBatchEventListener;
import org.renvano.internal.dr.metrics.DrReceiverMetricsManager;
import org.jetbrains.annotations.Nullable;

/**
 * Part of the DR messages receiving process that can apply updates
 * converting entries with respect to current local schema.
 */
public class DrReceivingProcessor {
    private static final IgniteLogger LOG = Loggers.forClass(DrReceivingProcessor.class);

    /**
     * Factory.
     */
    @FunctionalInterface
    public interface Factory {
        /**
         * The configuration view is passed alongside the components, so an implementation can read
         * any setting; the default factory reads only one flag from it.
         */
        DrReceivingProcessor create(
                DrReceiverServerView cfg,
                MarshallerContext marshallerContext,
                DrReceiverMetadataManager metadataManager,
                CacheMappingFactory cacheMappingFactory,
                DrUpdateHandler drUpdateHandler,
                DrReceiverMetricsManager metricsManager
        );
    }

    /**
     * The default factory reads only ignoreMissingTable from cfg.
     */
    static Factory DEFAULT_FACTORY = (cfg, marshaller, metadata, mapping, updateHandler, metrics) ->
        new DrReceivingProcessor(marshaller, metadata, mapping, updateHandler, metrics, cfg.ignoreMissingTable());

    /**
     * Provides the binary context used by the converter and the binary marshaller used to
     * unmarshal each entry.
     */
    private final MarshallerContext marshallerContext;
    /**
     * Queried synchronously to detect missing metadata, asynchronously to wait for it, and updated
     * by metadata requests.
     */
    private final DrReceiverMetadataManager metadataManager;
    private final CacheMappingFactory cacheMappingFactory;
    private final DrUpdateHandler drUpdateHandler;
    private final DrReceiverMetricsManager metricsManager;
    /**
     * When true, an apply failing with TableNotFoundException is logged and turned into success,
     * so the batch is still acked.
     */
    private final boolean ignoreMissingTable;

    /**
     * Creates a new instance of the processor with the given components.
     */
    DrReceivingProcessor(
            MarshallerContext marshallerContext,
            DrReceiverMetadataManager metadataManager,
            CacheMappingFactory cacheMappingFactory,
            DrUpdateHandler drUpdateHandler,
            DrReceiverMetricsManager metricsManager,
            boolean ignoreMissingTable
    ) {
        this.marshallerContext = marshallerContext;
        this.metadataManager = metadataManager;
        this.cacheMappingFactory = cacheMappingFactory;
        this.drUpdateHandler = drUpdateHandler;
        this.metricsManager = metricsManager;
        this.ignoreMissingTable = ignoreMissingTable;
    }

    /**
     * Processes metadata request.
     */
    void processMetadataRequest(DrExternalMetadataRequest req) {
        // The Versioned wrappers are unwrapped to bare values; the whole list shares the single
        // version from the request.
        List<BinaryMetadata> metas = req
                .binaryMetadata()
                .stream()
                .map(Versioned::value)
                .collect(Collectors.toList());

        if (LOG.isDebugEnabled()) {
            LOG.debug("Process metadata request [version={}, size={}]", req.version(), metas.size());
        }

        metadataManager.registerMetadata(req.version(), metas);
    }

    /**
     * Handler for the new batch registration. When new batch appeared, it should be processed and mapped to the local schema.
     *
     * @param req Request with a set of entries.
     * @param inFlightTracker Batch handler context that controls in-flight batches processing.
     * @return Completed future if batch processed successfully or with exception otherwise.
     */
    CompletableFuture<Void> onBatchRequest(DrExternalBatchRequest req, InFlightBatchTracker inFlightTracker) {
        // Metrics are keyed by data-center id and cache name; receipt is counted before any
        // processing, so a batch that fails to unmarshal still counts as received.
        DrBatchEventListener cacheMetrics = metricsManager.getOrCreateCacheMetrics(req.dataCenterId(), req.cacheName());
        cacheMetrics.onReceived(req.entryCount(), req.dataSize());

        // Processed size is always recorded, then either the ack or the error counter; e.g. a
        // batch of 50 entries and 4096 bytes yields onReceived(50, 4096), onProcessed(4096), then
        // onAcked(50) or onError().
        return processEntries(req, null, inFlightTracker, cacheMetrics)
                .whenComplete((r, t) -> {
                    cacheMetrics.onProcessed(req.dataSize());

                    if (t == null) {
                        cacheMetrics.onAcked(req.entryCount());
                    } else {
                        cacheMetrics.onError();
                    }
                });
    }

    /**
     * Special method for batch processing that accepts parsed entries and register the entries in in-flight batches set.
     *
     * @param req Original batch request.
     * @param entriesToUse Entries to process (optional, if not specified, entries from the request will be used).
     * @param inFlightTracker Batch handler context that controls in-flight batches processing.
     * @param cacheMetrics Cache-specific metrics listener.
     * @return Promise with handling result.
     */
    private CompletableFuture<Void> processEntries(
            DrExternalBatchRequest req,
            @Nullable List<GridCacheRawVersionedEntry> entriesToUse,
            InFlightBatchTracker inFlightTracker,
            DrBatchEventListener cacheMetrics
    ) {
        // Mapping is resolved outside the try block, so an exception from getMapping propagates
        // directly from onBatchRequest instead of becoming a failed future; the table name is also
        // needed by the catch block.
        String cacheName = req.cacheName();
        CacheMapping cacheMapping = cacheMappingFactory.getMapping(cacheName);
        QualifiedName tableName = cacheMapping.tableName();

        try {
            // Null means the first pass over the request; a non-null list means a rerun after a
            // metadata wait, which skips unmarshalling the raw batch again.
            List<GridCacheRawVersionedEntry> entries = entriesToUse == null ? DrUtils.unmarshalEntries(req) : entriesToUse;

            DrEntryConverter converter = new DrEntryConverter(
                    marshallerContext.binaryContext(),
                    cacheMapping.transformer());

            // Sized to the entry count, but entries the converter maps to null are left out, so
            // the list may be shorter or empty.
            List<DrUpdate> drEntries = new ArrayList<>(entries.size());

            for (GridCacheRawVersionedEntry entry : entries) {
                // Key and value must be unmarshalled before the metadata check, which inspects
                // them as BinaryObject instances.
                entry.unmarshal(marshallerContext.binaryMarshaller());

                // The first entry with missing metadata ends this pass and discards the updates
                // converted so far; e.g. if entry 40 of 100 misses metadata, the 39 conversions
                // are dropped and all 100 entries are processed again once it arrives.
                if (hasMissedMetadataFor(entry)) {
                    // Waits for the key's metadata first and then the value's, so the returned
                    // future completes only when both are known.
                    CompletableFuture<?> metadataReady = waitMissedMetadataFor(entry, tableName, cacheName);

                    // Cancelling this token cancels the wait without interruption, which makes the
                    // chained rerun complete exceptionally instead of running.
                    DrBatchCancellation cancellation = new DrBatchCancellation();
                    cancellation.addListener(() -> metadataReady.cancel(false));

                    // Mark batch as blocked on missed metadata (not being processed).
                    inFlightTracker.register(cancellation, metadataReady);

                    // The rerun can pause again if a later entry also misses metadata; each such
                    // wait is registered separately with the tracker.
                    return metadataReady.thenCompose(ignore -> processEntries(req, entries, inFlightTracker, cacheMetrics));
                }

                // A null result means the entry yields no row update and is skipped.
                DrUpdate update = converter.convert(entry);
                if (update != null) {
                    drEntries.add(update);
                }
            }

            // A fresh token covers the apply phase, separate from any earlier metadata-wait token.
            DrBatchCancellation cancellation = new DrBatchCancellation();
            Runnable fallbackListener = createFallbackListener(cacheMetrics);
            CompletableFuture<Void> applied = drUpdateHandler.applyUpdates(tableName, drEntries, cancellation, fallbackListener);

            // Mark batch as being processed.
            inFlightTracker.register(cancellation, applied);

            // A missing table skips the entries when ignoreMissingTable is set; any other apply
            // failure is rewrapped with the table and cache names.
            return applied.handle((r, t) -> {
                // The cause is unwrapped first, so a TableNotFoundException wrapped in
                // CompletionException still matches; returning r then completes the batch
                // successfully.
                if (t != null && ignoreMissingTable && ExceptionUtils.unwrapCause(t) instanceof TableNotFoundException) {
                    LOG.warn("Entries skipped, the table does not exist: table={}, cache={}, entries={}",
                            tableName.toCanonicalForm(), cacheName, drEntries.size());
                } else if (t != null) {
                    // Throwing inside handle makes the returned future fail with a
                    // CompletionException around the DrBatchException.
                    throw newEntryProcessingException(tableName, cacheName, t);
                }

                return r;
            });
        } catch (Exception e) {
            // Synchronous failures from unmarshalling, conversion or the apply call itself become
            // a failed future with the same wrapping.
            return CompletableFuture.failedFuture(newEntryProcessingException(tableName, cacheName, e));
        }
    }

    /**
     * Creates a listener that reports a batch fallback to the metrics at most once per batch.
     */
    private static Runnable createFallbackListener(DrBatchEventListener cacheMetrics) {
        // compareAndSet keeps the count at one per batch even for repeated or concurrent calls;
        // e.g. three invocations increment the fallback counter once.
        AtomicBoolean batchCounted = new AtomicBoolean();
        return () -> {
            if (batchCounted.compareAndSet(false, true)) {
                cacheMetrics.onBatchFallback();
            }
        };
    }

    /**
     * Starting from a completed future chains the waits strictly: the value wait is requested only
     * after the key metadata is available; non-binary or known objects complete at once.
     */
    private CompletableFuture<?> waitMissedMetadataFor(GridCacheRawVersionedEntry entry, QualifiedName tableName, String cacheName) {
        return CompletableFutures
                .nullCompletedFuture()
                .thenCompose(ignore -> waitMissedMetadataFor(entry.key(), "key", tableName, cacheName))
                .thenCompose(ignore -> waitMissedMetadataFor(entry.value(), "value", tableName, cacheName));
    }

    /**
     * A binary object without a schema waits only for its type metadata; one with a schema waits
     * for that specific schema id of the type.
     */
    private CompletableFuture<?> waitMissedMetadataFor(@Nullable Object object, String objectKind, QualifiedName tableName, String cacheName) {
        if (!(object instanceof BinaryObject)) {
            return CompletableFutures.nullCompletedFuture();
        }

        // Each object is checked independently, since only one of key and value may be missing
        // metadata.
        if (!isMetadataMissed((BinaryObject) object)) {
            return CompletableFutures.nullCompletedFuture();
        }

        BinaryObject binaryObject = (BinaryObject) object;
        int typeId = binaryObject.typeId();

        if (!binaryObject.hasSchema()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Awaiting metadata for binary {} object [typeId={}, table={}, cache={}]",
                        objectKind, typeId, tableName.toCanonicalForm(), cacheName);
            }

            return metadataManager.metadataAsync(typeId);
        }

        int schemaId = binaryObject.schemaId();

        if (LOG.isDebugEnabled()) {
            LOG.debug("Awaiting metadata for binary {} object [typeId={}, schemaId={}, table={}, cache={}]",
                    objectKind, typeId, schemaId, tableName.toCanonicalForm(), cacheName);
        }

        return metadataManager.schemaAsync(typeId, schemaId);
    }

    /**
     * Only BinaryObject keys and values can miss metadata; other objects are always treated as
     * resolved.
     */
    private boolean hasMissedMetadataFor(GridCacheRawVersionedEntry entry) {
        return isMetadataMissed(entry.key()) || isMetadataMissed(entry.value());
    }

    private boolean isMetadataMissed(@Nullable Object object) {
        return object instanceof BinaryObject && isMetadataMissed((BinaryObject) object);
    }

    /**
     * Missing means the type is unknown, or the object carries a schema id absent from the known
     * type; e.g. known schemas {A} and an object with schema B count as missing, while an object
     * without a schema needs only the type.
     */
    private boolean isMetadataMissed(BinaryObject binaryObject) {
        BinaryMetadata metadata = metadataManager.metadata(binaryObject.typeId());

        return metadata == null
                || binaryObject.hasSchema() && metadata.schema(binaryObject.schemaId()) == null;
    }

    /**
     * The message carries the table's canonical name and the cache name, and the original error is
     * kept as the cause.
     */
    private static DrBatchException newEntryProcessingException(QualifiedName tableName, String cacheName, Throwable e) {
        String message = IgniteStringFormatter.format(
                "Unable to process entries: table={}, cache={}",
                tableName.toCanonicalForm(),
                cacheName);
        return new DrBatchException(message, e);
    }
}
