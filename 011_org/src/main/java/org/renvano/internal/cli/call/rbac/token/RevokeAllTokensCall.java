/*
 * Revokes a user's tokens on a cluster by building an authentication REST client for the input's
 * cluster URL and sending one revoke-by-username request, then reports a success message or a
 * failure that wraps the REST error with that URL.
 */
package org.renvano.internal.cli.call.rbac.token;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.AuthenticationApi;
import org.apache.ignite.rest.client.invoker.ApiException;

/**
 * Call to revoke all tokens for a specific user.
 */
@Singleton
public class RevokeAllTokensCall implements Call<RevokeAllTokensCallInput, String> {
    private final ApiClientFactory apiClientFactory;

    /**
     * Constructor.
     *
     * @param apiClientFactory Client factory.
     */
    public RevokeAllTokensCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<String> execute(RevokeAllTokensCallInput input) {
        String clusterUrl = input.clusterUrl();

        try {
            // A fresh API wrapper is built on each call, so this singleton can target a different
            // cluster per input.
            AuthenticationApi authApi = new AuthenticationApi(apiClientFactory.getClient(clusterUrl));

            authApi.revokeTokensByUsername(input.username());
            return DefaultCallOutput.success("All tokens for user " + input.username() + " has been revoked.");
        } catch (ApiException e) {
            // The cluster URL travels with the error so the failure can name the cluster
            // contacted.
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        }
    }
}
