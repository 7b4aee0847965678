/*
 * Keeps the set of user names of the connected cluster for completion. doGetState lists the users
 * at the given URL through ListUsersCall and keeps each username. users reads the stored result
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
import org.renvano.internal.cli.call.rbac.user.ListUsersCall;
import org.renvano.internal.cli.call.rbac.user.ListUsersCallInput;
import org.renvano.internal.cli.call.rbac.user.User;

/** Names of the cluster's users, for completion. */
@Singleton
public class UsersRegistryImpl extends RegistryImplBase<Set<String>> {
    private final ListUsersCall call;

    public UsersRegistryImpl(ListUsersCall call) {
        this.call = call;
    }

    @Override
    protected @Nullable Set<String> doGetState(String url) {
        CallOutput<List<User>> output = call.execute(ListUsersCallInput.builder().clusterUrl(url).build());
        // A failed call yields null rather than an empty set. The names collect into a set, so
        // duplicates collapse.
        return output.hasError() ? null : output.body().stream().map(User::username).collect(Collectors.toSet());
    }

    /** The names (none while they are not known). */
    public Set<String> users() {
        // getResult may be null, as doGetState returns on error, and callers then get Set.of().
        Set<String> result = getResult();
        return result == null ? Set.of() : result;
    }
}
