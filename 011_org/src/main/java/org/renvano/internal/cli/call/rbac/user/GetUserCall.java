/*
 * Fetches one user by name and converts the answer with ListUsersCall.toUser. The assigned roles
 * are kept only when the input asks to show them.
 */
package org.renvano.internal.cli.call.rbac.user;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.UserManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;

/** Gets a user. */
@Singleton
public class GetUserCall implements Call<ShowUserCallInput, User> {
    private final ApiClientFactory apiClientFactory;

    public GetUserCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<User> execute(ShowUserCallInput input) {
        try {
            // Unlike ListUsersCall, which always passes true, here the showRoles flag decides.
            // REST errors and IllegalArgumentException become a failed output with the URL.
            return DefaultCallOutput.success(ListUsersCall.toUser(new UserManagementApi(apiClientFactory.getClient(input.clusterUrl()))
                    .user(input.username()), input.showRoles()));
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
