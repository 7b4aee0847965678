/*
 * Keeps the set of DC replication names of the connected cluster for completion. doGetState lists
 * the replications at the given URL through ListReplicationCall and keeps their names.
 * replications reads the stored result and gives an empty set while that result is null.
 */
package org.renvano.internal.cli.core.repl.registry.impl;

import jakarta.inject.Singleton;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.repl.registry.impl.RegistryImplBase;
import org.apache.ignite.rest.client.model.ReplicationInfo;
import org.jetbrains.annotations.Nullable;
import org.renvano.internal.cli.call.dcr.ListReplicationCall;
import org.renvano.internal.cli.call.dcr.ListReplicationCallInput;

/** Names of the cluster's DC replications, for completion. */
@Singleton
public class ReplicationsRegistryImpl extends RegistryImplBase<Set<String>> {
    private final ListReplicationCall call;

    public ReplicationsRegistryImpl(ListReplicationCall call) {
        this.call = call;
    }

    @Override
    protected @Nullable Set<String> doGetState(String url) {
        CallOutput<List<ReplicationInfo>> output = call.execute(ListReplicationCallInput.builder().clusterUrl(url).build());
        // A failed call yields null rather than an empty set. The names collect into a set, so
        // duplicates collapse.
        return output.hasError() ? null : output.body().stream().map(ReplicationInfo::getName).collect(Collectors.toSet());
    }

    /** The names (none while they are not known). */
    public Set<String> replications() {
        // getResult may be null, as doGetState returns on error, and callers then get Set.of().
        Set<String> result = getResult();
        return result == null ? Set.of() : result;
    }
}
