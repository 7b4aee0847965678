/*
 * Keeps the set of role names of the connected cluster for completion. doGetState lists the roles
 * at the given URL through ListRolesCall and keeps each roleName. roles reads the stored result
 * and gives an empty set while that result is null.
 */
package org.renvano.internal.cli.core.repl.registry.impl;

import jakarta.inject.Singleton;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.repl.registry.impl.RegistryImplBase;
import org.jetbrains.annotations.Nullable;
import org.renvano.internal.cli.call.rbac.role.ListRolesCall;
import org.renvano.internal.cli.call.rbac.role.ListRolesCallInput;
import org.renvano.internal.cli.call.rbac.role.Role;

/** Names of the cluster's roles, for completion. */
@Singleton
public class RolesRegistryImpl extends RegistryImplBase<Set<String>> {
    private final ListRolesCall call;

    public RolesRegistryImpl(ListRolesCall call) {
        this.call = call;
    }

    @Override
    protected @Nullable Set<String> doGetState(String url) {
        CallOutput<List<Role>> output = call.execute(ListRolesCallInput.builder().clusterUrl(url).build());
        // A failed call yields null rather than an empty set. The names collect into a set, so
        // duplicates collapse.
        return output.hasError() ? null : output.body().stream().map(Role::roleName).collect(Collectors.toSet());
    }

    /** The names (none while they are not known). */
    public Set<String> roles() {
        // getResult may be null, as doGetState returns on error, and callers then get Set.of().
        Set<String> result = getResult();
        return result == null ? Set.of() : result;
    }
}
