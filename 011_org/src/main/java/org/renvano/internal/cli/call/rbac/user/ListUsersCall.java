/*
 * Lists users from the node, optionally filtered by role name, and converts each answer to a User.
 * Its static toUser is shared with GetUserCall, so both calls map users the same way.
 */
package org.renvano.internal.cli.call.rbac.user;

import jakarta.inject.Singleton;
import java.util.List;
import java.util.stream.Collectors;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.UserManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.UserInfo;

/** Lists the users. */
@Singleton
public class ListUsersCall implements Call<ListUsersCallInput, List<User>> {
    private final ApiClientFactory apiClientFactory;

    public ListUsersCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    /**
     * Copies the username and display name as sent. Roles become List.of() when withRoles is false
     * or the node sent none, so assignedRoles is never null; for example, withRoles false with
     * roles [r1] gives an empty list.
     */
    static User toUser(UserInfo info, boolean withRoles) {
        return User.builder().username(info.getUsername()).displayName(info.getDisplayName())
                .assignedRoles(!withRoles || info.getRoles() == null ? List.of() : info.getRoles()).build();
    }

    @Override
    public CallOutput<List<User>> execute(ListUsersCallInput input) {
        try {
            // The filter goes through unchanged, and every listed user keeps its roles because
            // toUser gets true.
            return DefaultCallOutput.success(new UserManagementApi(apiClientFactory.getClient(input.clusterUrl()))
                    .users(input.filterByRoleName()).stream().map(u -> toUser(u, true)).collect(Collectors.toList()));
        } catch (ApiException | IllegalArgumentException e) {
            // Errors from getting the client or from the REST call become a failed output that
            // carries the URL.
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
