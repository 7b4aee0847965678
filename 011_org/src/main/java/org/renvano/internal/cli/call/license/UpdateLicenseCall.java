/*
 * Sends a license to the node at the input's URL through LicenseManagementApi.applyNewLicenseRaw
 * and returns a fixed success message. The input string goes out unchanged, and an ApiException or
 * IllegalArgumentException becomes a failure wrapping IgniteCliApiException with the URL.
 */
package org.renvano.internal.cli.call.license;

import jakarta.inject.Singleton;
import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.LicenseManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;

/** Applies a license on the cluster: sends its text (JSON or JWT) as it was read from the file. */
@Singleton
public class UpdateLicenseCall implements Call<UpdateLicenseCallInput, String> {
    private final ApiClientFactory apiClientFactory;

    public UpdateLicenseCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<String> execute(UpdateLicenseCallInput input) {
        String clusterUrl = input.clusterUrl();
        try {
            // No parsing or format check happens before the request, so a malformed license
            // surfaces only as an ApiException from the server.
            new LicenseManagementApi(apiClientFactory.getClient(clusterUrl)).applyNewLicenseRaw(input.licenseFile());
            // The message is fixed and does not depend on the license content.
            return DefaultCallOutput.success("License was updated successfully.");
        } catch (ApiException | IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        }
    }
}
