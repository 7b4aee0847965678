/*
 * Grants privileges with one assignment request. Each action in the input becomes a privilege
 * entry on the input's object, and the whole entry list is sent with the role names. The result is
 * a success text, or a failure that wraps the error with the node URL.
 */
package org.renvano.internal.cli.call.rbac.assignments;

import jakarta.inject.Singleton;
import java.util.stream.Collectors;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.PrivilegesApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.PrivilegeAssignment;
import org.apache.ignite.rest.client.model.PrivilegeOn;

/** Privileges granted to roles. */
@Singleton
public class GrantPrivilegeCall implements Call<GrantRevokePrivilegeCallInput, String> {
    private final ApiClientFactory apiClientFactory;

    public GrantPrivilegeCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<String> execute(GrantRevokePrivilegeCallInput input) {
        try {
            // Each action is sent by its enum constant name, and the same object string, which may
            // be null, is set on every entry. For example, actions [A, B] on object t give two
            // entries, (A, t) and (B, t). An empty action list sends a request with no entries.
            new PrivilegesApi(apiClientFactory.getClient(input.clusterUrl())).grant(new PrivilegeAssignment()
                    .privileges(input.actions().stream().map(a -> new PrivilegeOn().action(a.name()).on(input.object()))
                            .collect(Collectors.toList()))
                    .roleNames(input.roleNames()));
            // The message prints the input's action list, not the built entries, so the object
            // does not appear in it.
            return DefaultCallOutput.success("Privileges " + input.actions() + " were granted to roles " + input.roleNames() + ".");
        } catch (ApiException | IllegalArgumentException e) {
            // REST errors and IllegalArgumentException both become a failed output that carries
            // the URL.
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
