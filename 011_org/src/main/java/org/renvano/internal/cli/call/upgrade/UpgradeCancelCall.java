/*
 * Sends a cancel request for the rolling upgrade to the node at the input URL and returns a fixed
 * confirmation message when the request succeeds.
 */
package org.renvano.internal.cli.call.upgrade;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.rest.client.api.RollingUpgradeApi;
import org.apache.ignite.rest.client.invoker.ApiException;

/** Cancels the rolling upgrade. */
@Singleton
public class UpgradeCancelCall implements Call<UrlCallInput, String> {
    private final ApiClientFactory apiClientFactory;

    public UpgradeCancelCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<String> execute(UrlCallInput input) {
        try {
            // A client is made for each call from the input URL. An ApiException or
            // IllegalArgumentException raised while building it or while sending the request
            // becomes a failed output tagged with that URL instead of propagating.
            new RollingUpgradeApi(apiClientFactory.getClient(input.getUrl())).cancel();
            return DefaultCallOutput.success("Upgrade was canceled.");
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.getUrl()));
        }
    }
}
