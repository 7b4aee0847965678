package org.renvano.internal.cdc.core.exec;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.apache.ignite.internal.util.ExceptionUtils.unwrapCause;
import static org.renvano.internal.cdc.api.replication.CdcReplicationMode.NEW_DATA;
import static org.renvano.internal.cdc.api.replication.CdcReplicationStatus.FAILED;
import static org.renvano.internal.cdc.api.replication.CdcReplicationStatus.RUNNING;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.apache.ignite.internal.schema.Column;
import org.apache.ignite.internal.table.TableImpl;
import org.apache.ignite.internal.table.distributed.PublicApiThreadingTable;
import org.apache.ignite.internal.thread.IgniteThreadFactory;
import org.apache.ignite.table.IgniteTables;
import org.apache.ignite.table.KeyValueView;
import org.apache.ignite.table.QualifiedName;
import org.apache.ignite.table.Table;
import org.apache.ignite.table.Tuple;
import org.apache.ignite.tx.Transaction;
import org.renvano.internal.cdc.api.exception.CdcDisabledException;
import org.renvano.internal.cdc.api.exception.CdcInternalException;
import org.renvano.internal.cdc.api.exception.replication.CdcReplicationNotFoundException;
import org.renvano.internal.cdc.api.exception.replication.CdcReplicationStopException;
import org.renvano.internal.cdc.api.exception.sink.CdcSinkInitException;
import org.renvano.internal.cdc.api.replication.CdcReplicationInstance;
import org.renvano.internal.cdc.api.replication.CdcReplicationMode;
import org.renvano.internal.cdc.api.sink.SinkDefinition;
import org.renvano.internal.cdc.api.sink.SinkStatus;
import org.renvano.internal.cdc.api.sink.TableSink;
import org.renvano.internal.cdc.api.source.CdcSource;
import org.renvano.internal.cdc.api.source.SourceDefinition;
import org.renvano.internal.cdc.api.source.SourceStatus;
import org.renvano.internal.cdc.api.source.SourceTableDefinition;
import org.renvano.internal.cdc.api.source.SourceType;
import org.renvano.internal.cdc.core.exec.LocalSubscribersRegistry.RunningReplication.FailureOwner;
import org.renvano.internal.cdc.core.replication.CdcReplicationProgressMappings;
import org.renvano.internal.cdc.core.sink.CdcSinkFactory;
import org.renvano.internal.cdc.core.sink.CdcSinkValidatorFactory;
import org.renvano.internal.cdc.core.source.CdcSourceFactory;
import org.renvano.internal.cdc.core.source.CdcSourceValidatorFactory;
import org.jetbrains.annotations.Nullable;

/**
 * Executor of the CDC replications of a node.
 * It is responsible for starting and stopping replications on the local node.
 */
public class LocalCdcReplicationExecutor {
    private static final IgniteLogger LOG = Loggers.forClass(LocalCdcReplicationExecutor.class);

    private final String localNodeName;

    private final CdcSinkFactory sinkFactory;

    private final CdcSinkValidatorFactory sinkValidatorFactory;

    private final CdcSourceFactory sourceFactory;

    private final CdcSourceValidatorFactory sourceValidatorFactory;

    private final IgniteTables igniteTables;

    /** Maximum number of attempts to record a replication failure before giving up. */
    private static final int MAX_REPORT_ATTEMPTS = 60;

    /** Delay between attempts to record a replication failure. */
    private static final long REPORT_RETRY_DELAY_MS = 1000;

    /** Running subscribers registry. */
    private final LocalSubscribersRegistry subscribersRegistry;

    private final CdcReplicationFailureListener failureListener;

    /** Executor of the CDC replications lifecycle actions (starting and stopping). */
    private final ExecutorService executor;

    /**
     * Replications that have been started but not yet marked as started, by replication name.
     *
     * @see #markStarted(String, StartAttempt)
     */
    private final Map<String, LocalSubscribersRegistry.RunningReplication> starting = new ConcurrentHashMap<>();

    /**
     * Constructor.
     */
    public LocalCdcReplicationExecutor(
            String localNodeName,
            CdcSinkFactory sinkFactory,
            CdcSinkValidatorFactory sinkValidatorFactory,
            CdcSourceFactory sourceFactory,
            CdcSourceValidatorFactory sourceValidatorFactory,
            IgniteTables igniteTables,
            CdcReplicationFailureListener failureListener
    ) {
        this.localNodeName = localNodeName;
        this.sinkFactory = sinkFactory;
        this.sinkValidatorFactory = sinkValidatorFactory;
        this.sourceFactory = sourceFactory;
        this.sourceValidatorFactory = sourceValidatorFactory;
        this.igniteTables = igniteTables;
        this.failureListener = failureListener;

        this.subscribersRegistry = new LocalSubscribersRegistry();
        // A cached pool creates threads on demand with no fixed limit.
        this.executor = Executors.newCachedThreadPool(IgniteThreadFactory.create(localNodeName, "cdc", LOG));
    }

    /**
     * Gets source status.
     *
     * @param sourceDefinition Source definition.
     * @return Source status.
     */
    public CompletableFuture<SourceStatus> getSourceStatus(SourceDefinition sourceDefinition) {
        return CompletableFuture.completedFuture(
                SourceStatus.builder()
                        .definition(sourceDefinition)
                        .checks(sourceValidatorFactory.createValidator(sourceDefinition).validate(sourceDefinition))
                        .build()
        );
    }

    /**
     * Gets sink status.
     *
     * @param sinkDefinition Sink definition.
     * @return Sink status.
     */
    public CompletableFuture<SinkStatus> getSinkStatus(SinkDefinition sinkDefinition) {
        return CompletableFuture.completedFuture(
                SinkStatus.builder()
                        .definition(sinkDefinition)
                        .violation(sinkValidatorFactory.createValidator(sinkDefinition).validate(sinkDefinition))
                        .build()
        );
    }

    /**
     * Starts the CDC replication by:
     * <ol>
     *     <li>Initializing table sinks.</li>
     *     <li>Starting the source for every table and registering the running replication in the {@code attempt}.</li>
     * </ol>
     *
     * @param instance Replication to start.
     * @param attempt Record, to which the running replication of this start attempt is registered.
     * @return A handle to the replication, with the {@code FAILED} status if the start has failed.
     */
    public CompletableFuture<CdcReplicationHandle> startReplication(
            Transaction tx,
            CdcReplicationInstance instance,
            SourceDefinition sourceDefinition,
            SinkDefinition sinkDefinition,
            StartAttempt attempt
    ) {
        // The exceptionally stage below is attached only inside this step, so a failed
        // verification completes the returned future exceptionally instead of yielding a FAILED
        // handle. Everything after verification runs on the cdc executor.
        return verifyReplicationCanBeStarted(instance, sourceDefinition)
                .thenComposeAsync(unused -> {
                    // Update replication instance state to RUNNING before starting the replication.
                    CdcReplicationInstance replicationForUpdate =
                            instance.toBuilder().status(RUNNING).runningOnNodeId(localNodeName).errorContext(null).build();
                    Map<QualifiedName, TableSink> tableNameToSink = createTableNameToTableSinkMap(sourceDefinition, sinkDefinition);

                    return initTableSinks(sourceDefinition, sinkDefinition, tableNameToSink)
                            .thenApply(unused2 -> {
                                String replicationName = instance.name();

                                CdcSource source = sourceFactory.createSource(sourceDefinition);
                                Table replicationsProgressTable = progressTable();

                                Map<QualifiedName, CdcReplicationSubscriber> subscribers = createSubscribers(
                                        sourceDefinition,
                                        tableNameToSink,
                                        instance,
                                        replicationsProgressTable
                                );

                                // Register the running instance before any subscriber is started, so that a table failure during the
                                // start finds it.
                                LocalSubscribersRegistry.RunningReplication running =
                                        new LocalSubscribersRegistry.RunningReplication(source, subscribers);
                                subscribersRegistry.save(replicationName, running);

                                Throwable sourceFailure;
                                try {
                                    startSubscribers(source, sourceDefinition, subscribers, instance, running, replicationsProgressTable);
                                    // Returns the failure that a subscriber recorded while the
                                    // subscribers were being started, or null.
                                    sourceFailure = running.wiringDone();
                                } catch (Exception e) {
                                    // Pick up a failure recorded by a subscriber that had already started.
                                    sourceFailure = running.wiringDone();

                                    // Released only if still registered, since a concurrent stop
                                    // or table failure may already have removed and released it.
                                    releaseIfRegistered(replicationName, running);

                                    if (sourceFailure != null) {
                                        // The subscriber failure took precedence over this exception.
                                        sourceFailure.addSuppressed(e);

                                        throw new CdcSourceFailedDuringStartException(sourceFailure);
                                    }

                                    // Without a subscriber failure, the original exception
                                    // propagates and the start yields a FAILED handle.
                                    throw e;
                                }

                                if (sourceFailure != null) {
                                    // A subscriber failed while the subscribers were being started.
                                    releaseIfRegistered(replicationName, running);

                                    throw new CdcSourceFailedDuringStartException(sourceFailure);
                                }

                                // Expose the running replication to the caller only once all subscribers have been started.
                                attempt.register(running);

                                // Kept until markStarted removes it, so a failure of an older
                                // instance of the same replication sees this start as newer and is
                                // not recorded over it.
                                starting.put(replicationName, running);

                                return new CdcReplicationHandle(replicationForUpdate, this);
                            })
                            .exceptionally(e -> {
                                LOG.warn("Failed to start CDC replication: {}", e, instance.name());

                                // unwrapCause strips the completion wrapper, so the error context
                                // holds the message of the underlying failure.
                                return new CdcReplicationHandle(replicationForUpdate.toBuilder()
                                        .status(FAILED).runningOnNodeId(localNodeName)
                                        .errorContext(errorContext(unwrapCause(e)))
                                        .build(),
                                        this
                                );
                            });
                }, executor);
    }

    private Map<QualifiedName, CdcReplicationSubscriber> createSubscribers(
            SourceDefinition sourceDefinition,
            Map<QualifiedName, TableSink> tableNameToSink,
            CdcReplicationInstance replication,
            Table replicationsProgressTable
    ) {
        String replicationName = replication.name();

        // A duplicate qualified name makes toMap throw IllegalStateException.
        return Arrays.stream(sourceDefinition.tables())
                .map(table -> {
                    QualifiedName tableName = table.qualifiedName();

                    // A failure of one table's subscriber stops the whole replication through
                    // onTableFailed.
                    CdcReplicationSubscriber subscription = new CdcReplicationSubscriber(
                            tableNameToSink.get(tableName),
                            replicationName,
                            tableName.toCanonicalForm(),
                            replicationsProgressTable,
                            cause -> onTableFailed(replicationName, tableName, cause)
                    );

                    return new AbstractMap.SimpleEntry<>(tableName, subscription);
                })
                .collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue));
    }

    /**
     * Starts the source for each table of the replication, stopping early once a failure has been recorded.
     */
    private void startSubscribers(
            CdcSource source,
            SourceDefinition sourceDefinition,
            Map<QualifiedName, CdcReplicationSubscriber> subscribers,
            CdcReplicationInstance instance,
            LocalSubscribersRegistry.RunningReplication running,
            Table replicationsProgressTable
    ) {
        String replicationName = instance.name();
        CdcReplicationMode mode = instance.mode();

        for (SourceTableDefinition table : sourceDefinition.tables()) {
            // Checked before each table, so a failure of a table started earlier in this loop
            // skips the remaining ones. Tables already started keep running until released.
            if (running.pendingFailure() != null) {
                // A subscriber has already failed; the remaining tables are not started.
                break;
            }

            QualifiedName tableName = table.qualifiedName();

            // Null when the replication has no progress row for this table yet.
            byte[] lastWatermarkBytes = readLastWatermarkBytes(replicationName, tableName, replicationsProgressTable);

            source.start(table, lastWatermarkBytes, mode, subscribers.get(tableName));
        }
    }

    private Table progressTable() {
        return igniteTables.table(QualifiedName.of("SYSTEM", "CDC_REPLICATIONS_PROGRESS"));
    }

    private static byte @Nullable [] readLastWatermarkBytes(String replicationName, QualifiedName tableName, Table table) {
        // The view is closed on every path, and any read failure is wrapped in
        // CdcInternalException.
        try (KeyValueView<Tuple, Tuple> valueTable = table.keyValueView()) {
            Tuple lastProcessedWatermark = valueTable.get(
                    null,
                    CdcReplicationProgressMappings.keyTuple(replicationName, tableName.toCanonicalForm())
            );

            // An empty array here means the subscriber saved a null watermark.
            return lastProcessedWatermark == null ? null : lastProcessedWatermark.value("LAST_PROCESSED_WATERMARK_COL");
        } catch (Exception ex) {
            throw new CdcInternalException(ex);
        }
    }

    private CompletableFuture<Void> initTableSinks(
            SourceDefinition sourceDefinition,
            SinkDefinition sinkDefinition,
            Map<QualifiedName, TableSink> tableNameToSink
    ) {
        return getSinkStatus(sinkDefinition)
                .thenApply(status -> {
                    // A validation failure aborts before any sink is initialized.
                    if (!status.success()) {
                        throw new CdcSinkInitException(
                                String.format("Sink `%s` validation failed: %s", sinkDefinition.name(), status.violations())
                        );
                    }

                    tableNameToSink.forEach((tableName0, sink) -> {
                        Table replicatedTable = igniteTables.table(tableName0);

                        List<Column> tableColumns;

                        // Columns come from the last known schema of the local table. When the
                        // lookup does not return a PublicApiThreadingTable, for example because
                        // the table is absent, a RENVANO source fails the start and other sources
                        // get an empty column list.
                        if (replicatedTable instanceof PublicApiThreadingTable) {
                            TableImpl tableImpl = ((PublicApiThreadingTable) replicatedTable).unwrap(TableImpl.class);

                            tableColumns = tableImpl.schemaView().lastKnownSchema().columns();
                        } else if (sourceDefinition.type() == SourceType.RENVANO) {
                            throw new CdcSinkInitException("Ignite table does not exist: " + tableName0);
                        } else {
                            tableColumns = List.of();
                        }

                        // A throw here stops initialization of the remaining sinks and fails the
                        // start.
                        sink.init(tableName0, tableColumns, sinkDefinition);
                    });

                    return null;
                });
    }

    private Map<QualifiedName, TableSink> createTableNameToTableSinkMap(SourceDefinition sourceDefinition, SinkDefinition sinkDefinition) {
        // Each table gets its own sink instance. A duplicate qualified name makes toMap throw
        // IllegalStateException.
        return Arrays.stream(sourceDefinition.tables())
                .map(table -> {
                    TableSink sink = sinkFactory.createTableSink(sinkDefinition);

                    return new AbstractMap.SimpleEntry<>(table.qualifiedName(), sink);
                })
                .collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue));
    }

    private CompletableFuture<Void> verifyReplicationCanBeStarted(CdcReplicationInstance replication, SourceDefinition sourceDefinition) {
        List<String> executionNodes = replication.executionNodes().nodes();

        // A null or empty node list, or one without the local node, fails the start before any
        // resource is created.
        if (executionNodes == null || executionNodes.isEmpty() || !executionNodes.contains(localNodeName)) {
            return CompletableFuture.failedFuture(
                    new IllegalStateException(String.format(
                            "CDC replication instance must be executed on the local node (nodeId=%s), but replication defined executionNodes=%s.",
                            localNodeName,
                            executionNodes
                    ))
            );
        }

        if (sourceDefinition.type() == SourceType.RENVANO) {
            if (replication.mode() != NEW_DATA) {
                return CompletableFuture.failedFuture(
                        new IllegalStateException("CDC replication for a RENVANO source can be started only in NEW_DATA mode, but was: "
                                + replication.mode())
                );
            }
        }

        return CompletableFuture.completedFuture(null);
    }

    /**
     * Stops the CDC replication by closing its source and subscribers.
     *
     * @param instance Replication instance.
     * @return A future that is completed when the replication is stopped.
     */
    public CompletableFuture<Void> stopReplication(CdcReplicationInstance instance) {
        // Removing from the registry first means a concurrent onTableFailed fails its own remove
        // and does not release the same instance twice.
        return CompletableFuture.runAsync(() -> {
            LocalSubscribersRegistry.RunningReplication running = subscribersRegistry.removeByReplicationName(instance.name());

            // The replication has not been running locally.
            if (running == null) {
                return;
            }

            Exception exception = release(instance.name(), running);

            if (exception != null) {
                LOG.warn("Encountered exceptions while stopping CDC replication: {}", exception, instance.name());

                throw new CdcReplicationStopException(exception);
            }
        }, executor);
    }

    /**
     * Marks the instance of the start attempt to be successfully started.
     *
     * <p>This method must be called by the process, which started the replication instance, once it is ready to process the replication logic.
     *
     * @param replicationName Replication name of this attempt.
     * @param attempt Start attempt.
     */
    public void markStarted(String replicationName, StartAttempt attempt) {
        LocalSubscribersRegistry.RunningReplication running = attempt.running();

        // The replication has not been running locally.
        if (running == null) {
            return;
        }

        // The two-argument remove drops only this attempt's entry, leaving a newer start of the
        // same name in place.
        starting.remove(replicationName, running);

        // Returns the failure recorded before the start was confirmed, if any. Such a failure is
        // held back here rather than handled in onTableFailed.
        Throwable heldBack = running.markStarted();

        if (heldBack != null) {
            // A failure recorded before the replication was marked started is reported once its resources are released.
            running.released().whenComplete((unused, releaseError) -> reportFailure(replicationName, unwrapCause(heldBack), running, 1));
        }
    }

    /**
     * Handles a failure of a table subscriber. A single table failure stops the whole replication instance.
     */
    private void onTableFailed(String replicationName, QualifiedName tableName, Throwable cause) {
        LocalSubscribersRegistry.RunningReplication running = subscribersRegistry.get(replicationName);

        // The replication has not been running locally.
        if (running == null) {
            LOG.debug("Replication [{}] is no longer running; ignoring the failure of table [{}]", replicationName, tableName);

            return;
        }

        // The owner decides who handles the failure: START leaves it to markStarted,
        // RELEASE_AND_REPORT releases and reports here, and any other value only releases.
        FailureOwner owner = running.recordFailure(cause);

        // The replication has not started successfully yet, so the failure is handled by the start attempt itself (see markStarted).
        if (owner == FailureOwner.START) {
            return;
        }

        if (!subscribersRegistry.remove(replicationName, running)) {
            // Another failure or an explicit stop has already removed the replication.

            LOG.debug("Replication [{}] is being stopped; ignoring the failure of table [{}]", replicationName, tableName);

            return;
        }

        // Release the resources on the executor, then report the failure.
        CompletableFuture.runAsync(() -> {
            Exception exception = release(replicationName, running);
            if (exception != null) {
                LOG.warn("Encountered exceptions while releasing failed CDC replication: {}", exception, replicationName);
            }

            if (owner == FailureOwner.RELEASE_AND_REPORT) {
                reportFailure(replicationName, cause, running, 1);
            }
        }, executor);
    }

    /**
     * Releases the replication asynchronously if it is still registered under the given name.
     *
     * @param replicationName Name of the newly started, but failed replication.
     */
    private void releaseIfRegistered(String replicationName, LocalSubscribersRegistry.RunningReplication running) {
        // The two-argument remove avoids releasing a newer instance registered under the same
        // name.
        if (subscribersRegistry.remove(replicationName, running)) {
            releaseAsync(replicationName, running);
        }
    }

    /**
     * Releases the resources of a replication instance, whose start has failed, on the executor.
     */
    private void releaseAsync(String replicationName, LocalSubscribersRegistry.RunningReplication running) {
        CompletableFuture.runAsync(() -> {
            Exception exception = release(replicationName, running);
            if (exception != null) {
                LOG.warn("Encountered exceptions while releasing CDC replication that failed to start: {}", exception, replicationName);
            }
        }, executor);
    }

    /**
     * Records the failure of the replication identified by the {@code replicationName} through the failure listener, retrying up to
     * {@link #MAX_REPORT_ATTEMPTS} times.
     */
    private void reportFailure(String replicationName, Throwable cause, LocalSubscribersRegistry.RunningReplication failed, int attempt) {
        // Rechecked before every attempt, including retries, so a restart during the retry delay
        // stops further reporting.
        if (supersededByNewerStart(replicationName, failed)) {
            // The replication has been started again after this failure originated; its state must not be overwritten.
            LOG.info("Not recording the failure of CDC replication [{}]: it has been started again since", replicationName);

            return;
        }

        CompletableFuture<Void> reported;
        try {
            // The supplier lets the listener repeat the check at the moment it persists, covering
            // a restart that happens after the check above. A synchronous throw becomes a failed
            // future so it goes through the same retry path.
            reported = failureListener.onReplicationFailed(replicationName, cause, () -> !supersededByNewerStart(replicationName, failed));
        } catch (Exception e) {
            reported = CompletableFuture.failedFuture(e);
        }

        reported.whenComplete((unused, exception) -> {
            if (exception == null) {
                return;
            }

            Throwable root = unwrapCause(exception);

            if (root instanceof CdcReplicationNotFoundException || root instanceof CdcDisabledException) {
                // The replication was deleted or CDC has been disabled, so retrying makes no sense.

                LOG.info("Not recording the failure of CDC replication [{}]: {}", replicationName, root.getMessage());

                return;
            }

            // Attempts are numbered from 1. With 60 attempts and a 1000 ms delay, reporting gives
            // up after about 59 seconds of waiting plus the time of the calls.
            if (attempt >= MAX_REPORT_ATTEMPTS) {
                LOG.error(
                        "Failed to record the failure of CDC replication [{}] after {} attempts; the stored status was not updated",
                        exception,
                        replicationName,
                        attempt
                );

                return;
            }

            LOG.warn(
                    "Failed to record the failure of CDC replication [{}] (attempt {} of {}); retrying in {} ms",
                    exception,
                    replicationName,
                    attempt,
                    MAX_REPORT_ATTEMPTS,
                    REPORT_RETRY_DELAY_MS
            );

            // The retry runs on the cdc executor after the delay, not on the thread that completed
            // the listener's future.
            CompletableFuture.delayedExecutor(REPORT_RETRY_DELAY_MS, MILLISECONDS, executor)
                    .execute(() -> reportFailure(replicationName, cause, failed, attempt + 1));
        });
    }

    /**
     * Checks whether a newer start attempt of the replication has been accepted or it is starting locally right now.
     *
     * @param replicationName Replication name.
     * @param failed Instance that reported the failure.
     * @return {@code true} if the replication has been started again since the instance that reported the failure.
     */
    private boolean supersededByNewerStart(String replicationName, LocalSubscribersRegistry.RunningReplication failed) {
        LocalSubscribersRegistry.RunningReplication current = subscribersRegistry.get(replicationName);
        LocalSubscribersRegistry.RunningReplication starting0 = starting.get(replicationName);

        // Superseded when either the registry or the starting map holds an instance other than the
        // failed one. An absent entry does not count.
        return (current != null && current != failed) || (starting0 != null && starting0 != failed);
    }

    public static String errorContext(Throwable e) {
        // Falls back to toString when the message is null, so the context is never null.
        return e.getMessage() == null ? e.toString() : e.getMessage();
    }

    /** Releases the resources of the specified replication and marks it as such. */
    private static @Nullable Exception release(
            String replicationName,
            LocalSubscribersRegistry.RunningReplication running
    ) {
        // markReleased runs in finally so that waiters on released(), such as markStarted, are
        // notified even if closing throws.
        try {
            return closeResources(replicationName, running);
        } finally {
            running.markReleased();
        }
    }

    private static @Nullable Exception closeResources(String replication, LocalSubscribersRegistry.RunningReplication running) {
        // A holder is needed to collect errors inside the lambda. The first failure is returned,
        // and later ones are added to it as suppressed.
        AtomicReference<Exception> exceptionRef = new AtomicReference<>();

        // Subscribers are closed before the source. A failing subscriber does not stop the others
        // from being closed.
        running.subscribers().forEach((tableName, subscriber) -> {
            try {
                subscriber.close();
            } catch (Exception e) {
                if (!exceptionRef.compareAndSet(null, e)) {
                    exceptionRef.get().addSuppressed(e);
                }

                LOG.error("Failed to stop CDC replication subscriber for table: " + tableName, e);
            }
        });

        try {
            running.source().close();
        } catch (Exception e) {
            if (!exceptionRef.compareAndSet(null, e)) {
                exceptionRef.get().addSuppressed(e);
            }

            LOG.error("Failed to close CDC source for replication: " + replication, e);
        }

        return exceptionRef.get();
    }

    /**
     * Start attempt of a replication, holding the running replication once its start has succeeded.
     */
    public static final class StartAttempt {
        /** Running replication of this attempt; {@code null} until the start attempt has registered it. */
        private volatile LocalSubscribersRegistry.@Nullable RunningReplication running;

        /** Registers the running replication of this attempt. */
        void register(LocalSubscribersRegistry.RunningReplication running) {
            // Volatile because the start writes it on the cdc executor, while markStarted may read
            // it from another thread.
            this.running = running;
        }

        /** Returns the running replication of this attempt, or {@code null} if it has not started. */
        LocalSubscribersRegistry.@Nullable RunningReplication running() {
            return running;
        }
    }

    /**
     * Signals that the source failed while the replication was being started.
     */
    private static class CdcSourceFailedDuringStartException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        CdcSourceFailedDuringStartException(Throwable cause) {
            // The message is the cause's message, or its toString when it has none, and ends up as
            // the FAILED error context.
            super(errorContext(cause), cause);
        }
    }
}
