/*
 * Fetches a cluster's license for the CLI over REST. execute reads the cluster URL from its input
 * and hands it to showLicenseRest, which gets a client for that URL, sends the license-management
 * request and turns the string body into a License with the shared Gson instance. REST failures
 * and IllegalArgumentException are both returned as a failure output that names the URL, instead
 * of being thrown.
 */
package org.renvano.internal.cli.call.license;

import com.google.gson.Gson;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.call.UrlCallInput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.LicenseManagementApi;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.ApiResponse;
import org.apache.ignite.rest.client.model.License;

/**
 * Implementation of {@link Call} for show license REST endpoint.
 */
@Singleton
public class ShowLicenseCall implements Call<UrlCallInput, License> {
    /**
     * Gson keeps no per-call state, so one static instance serves every call of this singleton.
     */
    private static final Gson gson = new Gson();
    private final ApiClientFactory apiClientFactory;

    public ShowLicenseCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<License> execute(UrlCallInput input) {
        String clusterUrl = input.getUrl();
        try {
            License license = showLicenseRest(clusterUrl);
            return DefaultCallOutput.success(license);
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        }
    }

    private License showLicenseRest(String clusterUrl) throws ApiException {
        ApiClient client = apiClientFactory.getClient(clusterUrl);
        // The request is only built here, with null as its sole argument; client.execute on the
        // next line sends it.
        okhttp3.Call call = new LicenseManagementApi(client).idCall(null);
        ApiResponse<String> response = client.execute(call, String.class);
        // The response body is read as a raw string and parsed into a license afterwards.
        return gson.fromJson(response.getData(), License.class);
    }
}
