/*
 * Fetches one role by name from the node at the input's URL and converts it to a Role. Users and
 * privileges are kept only when the input's flags ask for them.
 */
package org.renvano.internal.cli.call.rbac.role;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.RoleManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;

/** Gets a role. */
@Singleton
public class GetRoleCall implements Call<ShowRoleCallInput, Role> {
    private final ApiClientFactory apiClientFactory;

    public GetRoleCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<Role> execute(ShowRoleCallInput input) {
        try {
            // The two flags go to RoleConversion.toRole, which puts empty lists in place of the
            // parts not asked for. A REST error or an IllegalArgumentException becomes a failed
            // output; this includes one from Action.valueOf when an action name has no matching
            // constant.
            return DefaultCallOutput.success(RoleConversion.toRole(new RoleManagementApi(apiClientFactory.getClient(input.clusterUrl()))
                    .role(input.roleName()), input.showUsers(), input.showPrivileges()));
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
