/*
 * Reads the rolling upgrade state from the node at the input URL. It copies the current and next
 * versions, and the node names listed for each, into an UpgradeStateCallOutput. API and
 * illegal-argument errors are returned as a failed output tagged with the URL.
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
import org.apache.ignite.rest.client.model.UpgradeState;
import org.apache.ignite.rest.client.invoker.ApiException;

/** Gives the state of the rolling upgrade. */
@Singleton
public class UpgradeStateCall implements Call<UrlCallInput, UpgradeStateCallOutput> {
    private final ApiClientFactory apiClientFactory;

    public UpgradeStateCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<UpgradeStateCallOutput> execute(UrlCallInput input) {
        try {
            UpgradeState state = new RollingUpgradeApi(apiClientFactory.getClient(input.getUrl())).state();
            // Values are copied field by field with no checks, so a null version or node list from
            // the API stays null in the output, and the lists are passed on by reference.
            return DefaultCallOutput.success(UpgradeStateCallOutput.builder().currentVersion(state.getCurrentVersion()).nextVersion(state.getNextVersion())
                    .currentVersionNodes(state.getCurrentVersionNodes()).nextVersionNodes(state.getNextVersionNodes()).build());
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, input.getUrl()));
        }
    }
}
