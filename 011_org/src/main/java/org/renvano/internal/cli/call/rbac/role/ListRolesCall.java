/*
 * Lists roles from the node, optionally limited by a username filter. Each role is converted to a
 * Role whose user and privilege lists are always empty.
 */
package org.renvano.internal.cli.call.rbac.role;

import jakarta.inject.Singleton;
import java.util.List;
import java.util.stream.Collectors;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.RoleManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;

/** Lists the roles. */
@Singleton
public class ListRolesCall implements Call<ListRolesCallInput, List<Role>> {
    private final ApiClientFactory apiClientFactory;

    public ListRolesCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<List<Role>> execute(ListRolesCallInput input) {
        try {
            // The filter goes to the REST call as given, null included. Passing false for both
            // flags means the conversion never reads privileges, so no action names are parsed on
            // this path.
            return DefaultCallOutput.success(new RoleManagementApi(apiClientFactory.getClient(input.clusterUrl()))
                    .roles(input.filterByUsername()).stream()
                    .map(r -> RoleConversion.toRole(r, false, false))
                    .collect(Collectors.toList()));
        } catch (ApiException | IllegalArgumentException e) {
            // Errors from getting the client or from the REST call become a failed output that
            // carries the URL.
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
