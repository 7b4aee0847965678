/*
 * Fetches the CDC sources defined on the cluster at the given URL and returns the list from
 * getSources as the success value. It takes the shared UrlCallInput, so it needs nothing but the
 * URL. Errors from the API, or an illegal argument, become a failure output that carries that URL.
 */
package org.renvano.internal.cli.call.cdc.source;

import jakarta.inject.Singleton;

import java.util.List;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.CdcManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.Source;

@Singleton
public class ListSourcesCall implements Call<UrlCallInput, List<Source>> {
    private final ApiClientFactory apiClientFactory;

    /**
     * Constructor.
     *
     * @param apiClientFactory Api client factory.
     */
    public ListSourcesCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<List<Source>> execute(UrlCallInput input) {
        // The URL is read with getUrl() rather than clusterUrl(), because the input is the generic
        // UrlCallInput.
        String clusterUrl = input.getUrl();
        try {
            // The returned list is passed through without filtering or copying.
            return DefaultCallOutput.success(new CdcManagementApi(apiClientFactory.getClient(clusterUrl)).getSources());
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        }
    }
}
