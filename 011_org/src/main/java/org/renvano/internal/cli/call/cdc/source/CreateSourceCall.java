/*
 * Creates a CDC source on the cluster at the input's URL through the REST management API and
 * returns a confirmation message. It builds a Source model from SourceCallInput, whose tables()
 * parses table name strings into SourceTable entries, then sends it with createSource. A domain
 * conflict from the server becomes AlreadyExistsException. Any other ApiException, and any
 * IllegalArgumentException, is wrapped in IgniteCliApiException with the cluster URL.
 */
package org.renvano.internal.cli.call.cdc.source;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.exception.handler.ConflictReason;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.CdcManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.Source;
import org.renvano.internal.cli.core.exception.AlreadyExistsException;

@Singleton
public class CreateSourceCall implements Call<SourceCallInput, String> {
    private final ApiClientFactory apiClientFactory;

    /**
     * Constructor.
     *
     * @param apiClientFactory Api client factory.
     */
    public CreateSourceCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<String> execute(SourceCallInput input) {
        String clusterUrl = input.clusterUrl();
        try {
            // Calling tables() here parses every table name before the request is made, so the
            // body holds separate schema and object names rather than raw strings.
            Source source = new Source().type(input.type()).name(input.name()).parameters(input.params()).tables(input.tables()).experimental(input.experimental());
            new CdcManagementApi(apiClientFactory.getClient(clusterUrl)).createSource(source);
            return DefaultCallOutput.success("Source " + input.name() + " created.");
        } catch (IllegalArgumentException e) {
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        } catch (ApiException e) {
            // Only an ApiException is examined, so a duplicate source is reported as
            // AlreadyExistsException instead of a generic API error.
            if (ConflictReason.isDomainConflict(e)) {
                return DefaultCallOutput.failure(new AlreadyExistsException(e));
            } else {
                return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
            }
        }
    }
}
