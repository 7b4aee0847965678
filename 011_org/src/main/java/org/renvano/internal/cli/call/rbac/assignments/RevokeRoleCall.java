/*
 * Sends one role revocation request to the node at the input's URL and turns the outcome into a
 * CLI call result. The result is a success text when the call returns, or a failure that wraps the
 * error together with the URL.
 */
package org.renvano.internal.cli.call.rbac.assignments;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.RoleManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.RoleAssignment;

/** Roles revoked from users. */
@Singleton
public class RevokeRoleCall implements Call<AssignRevokeCallInput, String> {
    private final ApiClientFactory apiClientFactory;

    public RevokeRoleCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<String> execute(AssignRevokeCallInput input) {
        try {
            // Each call builds a new API wrapper over the factory's client for this URL, and both
            // lists go into the body unchanged.
            new RoleManagementApi(apiClientFactory.getClient(input.clusterUrl()))
                    .revoke(new RoleAssignment().roleNames(input.roleNames()).usernames(input.usernames()));
            // Lists print through their toString, e.g. roles [r1] and users [u1] give "Roles [r1]
            // were revoked from users [u1]."
            return DefaultCallOutput.success("Roles " + input.roleNames() + " were revoked from users " + input.usernames() + ".");
        } catch (ApiException | IllegalArgumentException e) {
            // REST errors and IllegalArgumentException both end as a failed output instead of
            // being thrown on.
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
