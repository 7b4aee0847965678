/*
 * Revokes a single token through the REST authentication API. When no token is given, it hands the
 * work to the injected call that revokes all of a user's tokens and returns that call's output.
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

/** Revokes a token, or all tokens of a user (through {@link RevokeAllTokensCall}). */
@Singleton
public class RevokeTokenCall implements Call<RevokeTokenCallInput, String> {
    private final ApiClientFactory apiClientFactory;

    /**
     * Delegate for the all-tokens case; it is used only when the token is null.
     */
    private final RevokeAllTokensCall revokeAllTokensCall;

    public RevokeTokenCall(ApiClientFactory apiClientFactory, RevokeAllTokensCall revokeAllTokensCall) {
        this.apiClientFactory = apiClientFactory;
        this.revokeAllTokensCall = revokeAllTokensCall;
    }

    @Override
    public CallOutput<String> execute(RevokeTokenCallInput input) {
        // Only a null token takes this branch, so an empty string is still sent to the node as a
        // token. The delegate's output is returned as is, so its message and its failure handling
        // come from that call.
        if (input.token() == null) {
            return revokeAllTokensCall.execute(RevokeAllTokensCallInput.builder().clusterUrl(input.clusterUrl()).username(input.username()).build());
        }
        try {
            // Builds a new API wrapper over the factory's client for the URL. The username is not
            // used on this path.
            new AuthenticationApi(apiClientFactory.getClient(input.clusterUrl())).revokeToken(input.token());
            return DefaultCallOutput.success("Token has been revoked.");
        } catch (ApiException | IllegalArgumentException e) {
            // REST errors and IllegalArgumentException become a failed output that carries the
            // URL.
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
        }
    }
}
