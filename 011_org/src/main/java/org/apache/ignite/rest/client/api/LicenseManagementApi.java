package org.apache.ignite.rest.client.api;

import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;

/** License routes, {@code /management/v1/license}. */
public class LicenseManagementApi {
    private final ApiClient localVarApiClient;

    public LicenseManagementApi() {
        this(Configuration.getDefaultApiClient());
    }

    public LicenseManagementApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    /** Call of GET /management/v1/license/id: the id of the current license (the callback is not used). */
    public okhttp3.Call idCall(Object callback) throws ApiException {
        return localVarApiClient.buildCall("/management/v1/license/id", "GET", null, null, "application/json");
    }

    /** POST /management/v1/license/raw: applies the license given as its text (JSON or JWT). */
    public void applyNewLicenseRaw(String body) throws ApiException {
        localVarApiClient.execute(localVarApiClient.buildCall("/management/v1/license/raw", "POST", null, body, "text/plain"));
    }
}
