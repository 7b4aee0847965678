/*
 * Creates a CDC sink on the cluster at the input's URL through the REST management API and returns
 * a short confirmation message as the success value. It builds a Sink model from every field of
 * SinkCallInput and sends it with createSink. Exceptions become failure outputs instead of
 * escaping. A domain conflict from the server is reported as AlreadyExistsException, so callers
 * can tell it apart from other errors, which are wrapped in IgniteCliApiException together with
 * the cluster URL.
 */
package org.renvano.internal.cli.call.cdc.sink;

import jakarta.inject.Singleton;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.exception.handler.ConflictReason;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.CdcManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.Sink;
import org.renvano.internal.cli.core.exception.AlreadyExistsException;

@Singleton
public class CreateSinkCall implements Call<SinkCallInput, String> {
    private final ApiClientFactory apiClientFactory;

    /**
     * Constructor.
     *
     * @param apiClientFactory Api client factory.
     */
    public CreateSinkCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<String> execute(SinkCallInput input) {
        String clusterUrl = input.clusterUrl();
        try {
            // Copies type, name, params and both flags onto the request model, so the body
            // reflects the builder's defaults for any flag the caller did not set.
            Sink sink = new Sink().type(input.type()).name(input.name()).parameters(input.params())
                    .createTableIfNotExists(input.createTableIfNotExists()).experimental(input.experimental());
            new CdcManagementApi(apiClientFactory.getClient(clusterUrl)).createSink(sink);
            // The message is built from the input name; for example, the name orders gives "Sink
            // orders created."
            return DefaultCallOutput.success("Sink " + input.name() + " created.");
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException is wrapped with the URL and is never checked for a
            // conflict.
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        } catch (ApiException e) {
            // Only an ApiException can signal a conflict, so this check sits in its own catch
            // branch.
            if (ConflictReason.isDomainConflict(e)) {
                return DefaultCallOutput.failure(new AlreadyExistsException(e));
            } else {
                return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
            }
        }
    }
}
