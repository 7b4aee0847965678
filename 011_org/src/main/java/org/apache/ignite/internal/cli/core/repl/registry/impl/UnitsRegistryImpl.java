/*
 * Holds the cluster's deployment units for completion. The base class runs doGetState in the
 * background on connect or refresh, and versions and ids read the result through getResult. They
 * answer empty sets while nothing is fetched, when the fetch failed, or when it takes longer than
 * the wait.
 */
package org.apache.ignite.internal.cli.core.repl.registry.impl;

import jakarta.inject.Singleton;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.apache.ignite.internal.cli.call.cluster.unit.ClusterListUnitCall;
import org.apache.ignite.internal.cli.call.unit.ListUnitCallInput;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.repl.registry.UnitsRegistry;
import org.apache.ignite.rest.client.model.UnitStatus;
import org.apache.ignite.rest.client.model.UnitVersionStatus;
import org.jetbrains.annotations.Nullable;

/** The deployment units of the cluster: versions by unit id. */
@Singleton
public class UnitsRegistryImpl extends RegistryImplBase<Map<String, Set<String>>> implements UnitsRegistry {
    private final ClusterListUnitCall call;

    public UnitsRegistryImpl(ClusterListUnitCall call) {
        this.call = call;
    }

    @Override
    protected @Nullable Map<String, Set<String>> doGetState(String url) {
        // Lists every unit with no filters; an error yields null, which getResult passes on and
        // the readers turn into empty sets.
        CallOutput<List<UnitStatus>> output = call.execute(new ListUnitCallInput(url, null, null, null));
        if (output.hasError()) {
            return null;
        }
        // Maps each unit id to the set of its versions; two entries with the same id make toMap
        // throw, which fails the future so getResult returns null.
        return output.body().stream().collect(Collectors.toMap(UnitStatus::getId,
                s -> s.getVersionToStatus().stream().map(UnitVersionStatus::getVersion).collect(Collectors.toSet())));
    }

    @Override
    public Set<String> versions(String id) {
        Map<String, Set<String>> result = getResult();
        return result == null ? Set.of() : result.getOrDefault(id, Set.of());
    }

    @Override
    public Set<String> ids() {
        Map<String, Set<String>> result = getResult();
        return result == null ? Set.of() : result.keySet();
    }
}
