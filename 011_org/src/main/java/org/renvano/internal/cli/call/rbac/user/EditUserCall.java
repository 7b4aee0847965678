/*
 * Updates one user through the REST user API at the input's URL. It sends the username, password
 * and display name taken from the input's User.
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
import org.apache.ignite.rest.client.model.UserInfo;

/** Changes a user's password or display name. */
@Singleton
public class EditUserCall implements Call<UserCallInput, String> {
    private final ApiClientFactory apiClientFactory;

    public EditUserCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<String> execute(UserCallInput input) {
        // The User is read once. Its username both addresses the update and fills the request
        // body.
        User user = input.user();
        try {
            // Fields are copied as they are, so a null password or display name is put into the
            // body as null.
            new UserManagementApi(apiClientFactory.getClient(input.clusterUrl())).updateUser(user.username(),
                    new UserInfo().username(user.username()).password(user.password()).displayName(user.displayName()));
            // The success text names only the user, not the fields that changed.
            return DefaultCallOutput.success("User " + user.username() + " was updated.");
        } catch (ApiException | IllegalArgumentException e) {
            // REST errors and IllegalArgumentException become a failed output with the URL.
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
