package org.apache.ignite.rest.client.api;

import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.List;
import org.apache.ignite.rest.client.invoker.ApiClient;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.invoker.Configuration;
import org.apache.ignite.rest.client.model.Replication;
import org.apache.ignite.rest.client.model.Sink;
import org.apache.ignite.rest.client.model.SinkStatus;
import org.apache.ignite.rest.client.model.Source;
import org.apache.ignite.rest.client.model.SourceStatus;

/** CDC routes, {@code /management/v1/cdc}: sources, sinks and replications. */
public class CdcManagementApi {
    private static final String PATH = "/management/v1/cdc/";

    private final ApiClient localVarApiClient;

    public CdcManagementApi() {
        this(Configuration.getDefaultApiClient());
    }

    public CdcManagementApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    private <T> T call(String path, String method, Object body, Type type) throws ApiException {
        return localVarApiClient.<T>execute(localVarApiClient.buildCall(PATH + path, method, null, body, "application/json"), type).getData();
    }

    private static String escape(String value) {
        return okhttp3.HttpUrl.parse("http://x/").newBuilder().addPathSegment(value).build().encodedPath().substring(1);
    }

    /** GET sources: the sources. */
    public List<Source> getSources() throws ApiException {
        return call("sources", "GET", null, new TypeToken<List<Source>>() {}.getType());
    }

    /** GET sources/{name}: the source. */
    public Source getSource(String name) throws ApiException {
        return call("sources/" + escape(name), "GET", null, Source.class);
    }

    /** GET sources/{name}/status: the source and its failed checks. */
    public SourceStatus getSourceStatus(String name) throws ApiException {
        return call("sources/" + escape(name) + "/status", "GET", null, SourceStatus.class);
    }

    /** POST sources: creates a source. */
    public void createSource(Source source) throws ApiException {
        call("sources", "POST", source, null);
    }

    /** PUT sources/{name}: updates the source. */
    public void updateSource(String name, Source source) throws ApiException {
        call("sources/" + escape(name), "PUT", source, null);
    }

    /** DELETE sources/{name}: deletes the source. */
    public void deleteSource(String name) throws ApiException {
        call("sources/" + escape(name), "DELETE", null, null);
    }

    /** GET sinks: the sinks. */
    public List<Sink> getSinks() throws ApiException {
        return call("sinks", "GET", null, new TypeToken<List<Sink>>() {}.getType());
    }

    /** GET sinks/{name}: the sink. */
    public Sink getSink(String name) throws ApiException {
        return call("sinks/" + escape(name), "GET", null, Sink.class);
    }

    /** GET sinks/{name}/status: the sink and its failed checks. */
    public SinkStatus getSinkStatus(String name) throws ApiException {
        return call("sinks/" + escape(name) + "/status", "GET", null, SinkStatus.class);
    }

    /** POST sinks: creates a sink. */
    public void createSink(Sink sink) throws ApiException {
        call("sinks", "POST", sink, null);
    }

    /** PUT sinks/{name}: updates the sink. */
    public void updateSink(String name, Sink sink) throws ApiException {
        call("sinks/" + escape(name), "PUT", sink, null);
    }

    /** DELETE sinks/{name}: deletes the sink. */
    public void deleteSink(String name) throws ApiException {
        call("sinks/" + escape(name), "DELETE", null, null);
    }

    /** GET replications: the replications. */
    public List<Replication> getReplications() throws ApiException {
        return call("replications", "GET", null, new TypeToken<List<Replication>>() {}.getType());
    }

    /** GET replications/{name}: the replication. */
    public Replication getReplication(String name) throws ApiException {
        return call("replications/" + escape(name), "GET", null, Replication.class);
    }

    /** POST replications: creates a replication. */
    public void createReplication(Replication replication) throws ApiException {
        call("replications", "POST", replication, null);
    }

    /** DELETE replications/{name}: deletes the replication. */
    public void deleteReplication(String name) throws ApiException {
        call("replications/" + escape(name), "DELETE", null, null);
    }

    /** POST replications/{name}/start: starts the replication. */
    public void startReplication(String name) throws ApiException {
        call("replications/" + escape(name) + "/start", "POST", null, null);
    }

    /** POST replications/{name}/stop: stops the replication. */
    public void stopReplication(String name) throws ApiException {
        call("replications/" + escape(name) + "/stop", "POST", null, null);
    }
}
