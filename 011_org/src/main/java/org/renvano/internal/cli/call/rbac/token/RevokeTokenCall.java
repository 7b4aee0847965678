package org.renvano.internal.cli.call.rbac.token;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.AuthenticationApi;
import org.apache.ignite.rest.client.invoker.ApiException;

/** Revokes a token, or all tokens of a user. */
@Singleton
public class RevokeTokenCall implements Call<RevokeTokenCallInput, String> {
    private final ApiClientFactory apiClientFactory;

    public RevokeTokenCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<String> execute(RevokeTokenCallInput input) {
        try {
            AuthenticationApi api = new AuthenticationApi(apiClientFactory.getClient(input.clusterUrl()));
            if (input.token() != null) {
                api.revokeToken(input.token());
                return DefaultCallOutput.success("Token has been revoked.");
            }
            api.revokeTokensByUsername(input.username());
            return DefaultCallOutput.success("All tokens for user " + input.username() + " has been revoked.");
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
