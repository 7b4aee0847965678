/*
 * Holds the Replication objects running on this node, one for each name. start creates the
 * Replication on first use from the node's tables, metrics, clock, store and watermark scheduler,
 * and hands every later call to the existing one. stop, flush and replicationNodeInfo act only on
 * a name already present; otherwise they do nothing or report zero progress. remove takes the
 * entry out of the map before stopping it, so a later start builds a new Replication, and stop()
 * applies remove to every name.
 */
package org.renvano.internal.dcr;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.LongSupplier;

import org.apache.ignite.internal.hlc.ClockService;
import org.apache.ignite.internal.metrics.MetricManager;
import org.apache.ignite.internal.util.CompletableFutures;
import org.apache.ignite.table.IgniteTables;
import org.renvano.internal.dcr.event.ReplicationEvent;
import org.renvano.internal.dcr.event.ReplicationEventHandler;
import org.renvano.internal.dcr.message.ReplicationNodeInfo;
import org.renvano.internal.dcr.metastorage.DcrStorage;

/** The replications that run on this node, by name. */
public class LocalReplicationManager {
    private final String nodeName;
    private final IgniteTables tables;
    private final MetricManager metricManager;
    private final ClockService clockService;
    private final DcrStorage store;
    private final ScheduledExecutorService watermarkScheduler;
    private final LongSupplier watermarkPersistIntervalMillis;

    /**
     * computeIfAbsent on this ConcurrentHashMap creates at most one Replication per name, even
     * when starts for the same name overlap.
     */
    private final Map<String, Replication> replications = new ConcurrentHashMap<>();

    public LocalReplicationManager(String nodeName, IgniteTables tables, MetricManager metricManager, ClockService clockService,
            DcrStorage store, ScheduledExecutorService watermarkScheduler, LongSupplier watermarkPersistIntervalMillis) {
        this.nodeName = nodeName;
        this.tables = tables;
        this.metricManager = metricManager;
        this.clockService = clockService;
        this.store = store;
        this.watermarkScheduler = watermarkScheduler;
        this.watermarkPersistIntervalMillis = watermarkPersistIntervalMillis;
    }

    /** Starts the tables of the options in the replication, creating it on first use. */
    public CompletableFuture<Void> start(String name, ReplicationStartOptions options, ReplicationEventHandler<ReplicationEvent> handler) {
        // The options take part in construction only on the first start for the name; on later
        // calls they reach the existing Replication through start.
        Replication replication = replications.computeIfAbsent(name, n -> new Replication(nodeName, n, tables, options, metricManager,
                clockService, store, watermarkScheduler, watermarkPersistIntervalMillis));

        return replication.start(handler, options);
    }

    /** Stops the tables of the replication; all of them for an empty list. */
    public CompletableFuture<Void> stop(String name, List<String> tablesToStop) {
        Replication replication = replications.get(name);

        // For a name with no Replication on this node, the returned future is already complete, so
        // such a stop has no effect.
        return replication == null ? CompletableFutures.nullCompletedFuture() : replication.stop(tablesToStop);
    }

    /** Stops the replication and forgets it. */
    public CompletableFuture<Void> remove(String name) {
        // The entry is removed before it is stopped, so lookups that arrive during stopAll no
        // longer find it.
        Replication replication = replications.remove(name);

        return replication == null ? CompletableFutures.nullCompletedFuture() : replication.stopAll();
    }

    public void flush(String name, Instant flushPoint) {
        Replication replication = replications.get(name);

        if (replication != null) {
            replication.flush(flushPoint);
        }
    }

    /** Progress of the replication on this node; none if it does not run here. */
    public ReplicationNodeInfo replicationNodeInfo(String name) {
        Replication replication = replications.get(name);

        // A replication that is not running here reports progress 0; DcrMessaging sends this value
        // back to the node that asked.
        return replication == null ? new ReplicationNodeInfo(0) : replication.replicationNodeInfo();
    }

    /** Stops every replication, saving their last watermarks. */
    public CompletableFuture<Void> stop() {
        // The future completes when every stopAll has completed and fails if any of them fails; it
        // covers the names that the key stream sees while the entries are being removed.
        return CompletableFuture.allOf(replications.keySet().stream().map(this::remove).toArray(CompletableFuture[]::new));
    }
}
