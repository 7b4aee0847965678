/*
 * Exposes zone partition recovery over REST. Reset and restart requests are forwarded to the
 * DisasterRecoveryManager, and the manager's nested state maps are flattened into lists of
 * response records. Every operation runs inside secured from SecurityContextAware, which gets the
 * service returned by securityService(). Absent request fields and query parameters are replaced
 * with empty sets before they reach the manager. The @Requires condition loads the controller only
 * when IgniteInternalExceptionHandler is present.
 */
package org.apache.ignite.internal.rest.recovery;

import io.micronaut.context.annotation.Requires;
import io.micronaut.http.annotation.Controller;
import io.micronaut.security.utils.SecurityService;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.rest.api.recovery.DisasterRecoveryApi;
import org.apache.ignite.internal.rest.api.recovery.GlobalZonePartitionStateResponse;
import org.apache.ignite.internal.rest.api.recovery.GlobalZonePartitionStatesResponse;
import org.apache.ignite.internal.rest.api.recovery.LocalZonePartitionStateResponse;
import org.apache.ignite.internal.rest.api.recovery.LocalZonePartitionStatesResponse;
import org.apache.ignite.internal.rest.api.recovery.ResetZonePartitionsRequest;
import org.apache.ignite.internal.rest.api.recovery.RestartZonePartitionsRequest;
import org.apache.ignite.internal.rest.exception.handler.IgniteInternalExceptionHandler;
import org.apache.ignite.internal.table.distributed.disaster.DisasterRecoveryManager;
import org.renvano.internal.rest.SecurityContextAware;

/** Disaster recovery controller: states, reset and restart of zone partitions. */
@Controller("/management/v1/recovery/")
@Requires(classes = IgniteInternalExceptionHandler.class)
public class DisasterRecoveryController implements DisasterRecoveryApi, SecurityContextAware {
    private final DisasterRecoveryManager disasterRecoveryManager;

    private final SecurityService securityService;

    public DisasterRecoveryController(DisasterRecoveryManager disasterRecoveryManager, SecurityService securityService) {
        this.disasterRecoveryManager = disasterRecoveryManager;
        this.securityService = securityService;
    }

    /**
     * Implements the SecurityContextAware accessor; the controller keeps no other security state
     * than this injected service.
     */
    @Override
    public SecurityService securityService() {
        return securityService;
    }

    @Override
    public CompletableFuture<Void> resetZonePartitions(ResetZonePartitionsRequest command) {
        // Partition ids may be missing from the request body, and orEmpty passes an empty set
        // instead, so the manager never receives null here.
        return secured(() -> disasterRecoveryManager.resetPartitions(command.zoneName(), orEmpty(command.partitionIds())));
    }

    @Override
    public CompletableFuture<Void> restartZonePartitions(RestartZonePartitionsRequest command) {
        // A plain restart passes false as the last argument; restartZonePartitionsWithCleanup
        // below is identical except that it passes true.
        return secured(() -> disasterRecoveryManager.restartPartitions(orEmpty(command.nodeNames()), command.zoneName(),
                orEmpty(command.partitionIds()), false));
    }

    @Override
    public CompletableFuture<Void> restartZonePartitionsWithCleanup(RestartZonePartitionsRequest command) {
        return secured(() -> disasterRecoveryManager.restartPartitions(orEmpty(command.nodeNames()), command.zoneName(),
                orEmpty(command.partitionIds()), true));
    }

    @Override
    public CompletableFuture<LocalZonePartitionStatesResponse> getZoneLocalPartitionStates(Optional<Set<String>> zoneNames,
            Optional<Set<String>> nodeNames, Optional<Set<Integer>> partitionIds) {
        // Optional query parameters default to empty sets. The manager's future is transformed
        // with thenApply, so a failure it completes with reaches the caller unchanged.
        return secured(() -> disasterRecoveryManager.localPartitionStates(zoneNames.orElse(Set.of()), nodeNames.orElse(Set.of()),
                partitionIds.orElse(Set.of())).thenApply(zones -> {
                    List<LocalZonePartitionStateResponse> states = new ArrayList<>();

                    // Flattens zone to partition to node to state into one record per node. E.g.
                    // zone z with partition 0 on nodes n1 and n2 yields two records, (0, z, n1)
                    // and (0, z, n2), in the maps' iteration order.
                    zones.forEach((zone, partitions) -> partitions.forEach((partition, nodes) -> nodes.forEach((node, state) ->
                            states.add(new LocalZonePartitionStateResponse(partition, zone, node, state)))));

                    return new LocalZonePartitionStatesResponse(states);
                }));
    }

    @Override
    public CompletableFuture<GlobalZonePartitionStatesResponse> getZoneGlobalPartitionStates(Optional<Set<String>> zoneNames,
            Optional<Set<Integer>> partitionIds) {
        return secured(() -> disasterRecoveryManager.globalPartitionStates(zoneNames.orElse(Set.of()), partitionIds.orElse(Set.of()))
                .thenApply(zones -> {
                    List<GlobalZonePartitionStateResponse> states = new ArrayList<>();

                    // Same flattening one level shallower: one record per zone and partition, with
                    // no node names.
                    zones.forEach((zone, partitions) -> partitions.forEach((partition, state) ->
                            states.add(new GlobalZonePartitionStateResponse(partition, zone, state))));

                    return new GlobalZonePartitionStatesResponse(states);
                }));
    }

    /**
     * Null guard for collections that a request body may leave unset.
     */
    private static <T> Set<T> orEmpty(Set<T> set) {
        return set == null ? Set.of() : set;
    }
}
