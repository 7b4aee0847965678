package org.renvano.internal.dcr;

import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.manager.IgniteComponent;
import org.jetbrains.annotations.Nullable;

/** Data center replication: replications of tables of a source cluster into this cluster. */
public interface DcrManager extends IgniteComponent {
    /** Creates a replication; with {@code instantStart} it is stored as replicating. */
    CompletableFuture<ReplicationInfo> createReplication(ReplicationOptions options, boolean instantStart);

    /** Starts replicating the tables (or all tables of the schema). */
    CompletableFuture<Boolean> startReplication(String name, @Nullable String schema, @Nullable List<String> tables, boolean allTables);

    /** Stops replicating the tables (or all tables of the schema). */
    CompletableFuture<Boolean> stopReplication(String name, @Nullable String schema, @Nullable List<String> tables, boolean allTables);

    /** Removes a stopped replication. */
    CompletableFuture<Boolean> removeReplication(String name);

    /** The replication, or {@code null} if there is none with the name. */
    CompletableFuture<@Nullable ReplicationInfo> showReplication(String name);

    CompletableFuture<Collection<ReplicationInfo>> listReplications();

    /** Sets the point in time after which the replication ends. */
    CompletableFuture<Boolean> flushReplication(String name, Instant afterTimestamp);
}
