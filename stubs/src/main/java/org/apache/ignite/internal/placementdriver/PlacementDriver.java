// Stand-in for the host platform's placement driver: on one node the local node holds every lease and assignment.
package org.apache.ignite.internal.placementdriver;

import java.util.Set;
import java.util.stream.IntStream;
import org.apache.ignite.internal.catalog.Catalog;
import org.apache.ignite.internal.catalog.CatalogService;
import org.apache.ignite.internal.catalog.descriptors.CatalogTableDescriptor;
import org.apache.ignite.internal.catalog.events.CatalogEvent;
import org.apache.ignite.internal.catalog.events.CreateTableEventParameters;
import org.apache.ignite.internal.catalog.events.DropTableEventParameters;
import org.apache.ignite.internal.event.AbstractEventProducer;
import org.apache.ignite.internal.placementdriver.event.PrimaryReplicaEvent;
import org.apache.ignite.internal.placementdriver.event.PrimaryReplicaEventParameters;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.apache.ignite.internal.hlc.HybridTimestamp;
import org.apache.ignite.internal.partitiondistribution.Assignment;
import org.apache.ignite.internal.partitiondistribution.Assignments;
import org.apache.ignite.internal.partitiondistribution.TokenizedAssignments;
import org.apache.ignite.internal.replicator.TablePartitionId;
import org.apache.ignite.internal.replicator.ZonePartitionId;

public class PlacementDriver extends AbstractEventProducer<PrimaryReplicaEvent, PrimaryReplicaEventParameters> {
    private final String localNodeName;

    public PlacementDriver(String localNodeName) {
        this.localNodeName = localNodeName;
    }

    /** The local node is elected primary of every partition of a table the catalog creates; its leases expire when the table is dropped. */
    public PlacementDriver(String localNodeName, CatalogService catalog) {
        this(localNodeName);

        catalog.listen(CatalogEvent.TABLE_CREATE, (CreateTableEventParameters params) -> leases(PrimaryReplicaEvent.PRIMARY_REPLICA_ELECTED,
                catalog.catalog(params.catalogVersion()), params.tableDescriptor()));
        catalog.listen(CatalogEvent.TABLE_DROP, (DropTableEventParameters params) -> {
            Catalog before = catalog.catalog(params.catalogVersion() - 1);
            return leases(PrimaryReplicaEvent.PRIMARY_REPLICA_EXPIRED, before, before.table(params.tableId()));
        });
    }

    private CompletableFuture<Boolean> leases(PrimaryReplicaEvent event, Catalog catalog, CatalogTableDescriptor table) {
        return CompletableFuture.allOf(IntStream.range(0, catalog.zone(table.zoneId()).partitions())
                .mapToObj(partition -> fireEvent(event, new PrimaryReplicaEventParameters(new TablePartitionId(table.id(), partition),
                        localNodeName)))
                .toArray(CompletableFuture[]::new)).thenApply(ignored -> false);
    }

    /**
     * Ignores every argument and completes at once with a lease of the local node that expires at
     * Long.MAX_VALUE, while the platform's placement driver waits up to the timeout and can fail
     * with a timeout.
     */
    public CompletableFuture<ReplicaMeta> awaitPrimaryReplica(ZonePartitionId groupId, HybridTimestamp timestamp, long timeout,
            TimeUnit unit) {
        return CompletableFuture.completedFuture(new ReplicaMeta(localNodeName, HybridTimestamp.hybridTimestamp(Long.MAX_VALUE)));
    }

    /**
     * Ignores the group and the timestamp and always gives the local node alone as a peer, not the
     * stored assignments the platform reads.
     */
    public CompletableFuture<TokenizedAssignments> getAssignments(ZonePartitionId groupId, HybridTimestamp timestamp) {
        return CompletableFuture.completedFuture(Assignments.of(Set.of(Assignment.forPeer(localNodeName))));
    }

    /** Balances the leases over the nodes: the one node holds them all. */
    public void balanceLeases() {
    }
}
