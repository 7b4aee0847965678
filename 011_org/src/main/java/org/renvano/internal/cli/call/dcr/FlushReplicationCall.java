/*
 * Flushes a named replication up to a given moment and reports the outcome as a message. The
 * input's Instant is turned into a UTC OffsetDateTime and put in a FlushRequest together with the
 * replication name. A true reply gives a success string, a false reply gives an IgniteCliException
 * failure, and ApiException or IllegalArgumentException thrown inside the try gives an
 * IgniteCliApiException failure with the URL.
 */
package org.renvano.internal.cli.call.dcr;

import jakarta.inject.Singleton;

import java.time.ZoneOffset;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.exception.IgniteCliException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.DcrApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.FlushRequest;

/** Call to flush a replication. */
@Singleton
public class FlushReplicationCall implements Call<FlushReplicationCallInput, String> {

    private final ApiClientFactory apiClientFactory;

    public FlushReplicationCall(ApiClientFactory apiClientFactory) {
        this.apiClientFactory = apiClientFactory;
    }

    @Override
    public CallOutput<String> execute(FlushReplicationCallInput input) {
        String clusterUrl = input.clusterUrl();
        try {
            // atOffset(UTC) keeps the same moment and only adds a zero offset: an Instant of
            // 12:00Z becomes 12:00+00:00. A null flush point makes atOffset throw
            // NullPointerException, and that exception is not one of the two caught below.
            boolean success = new DcrApi(apiClientFactory.getClient(clusterUrl))
                    .flushReplication(
                            input.replicationName(),
                            new FlushRequest().flushPoint(input.flushPoint().atOffset(ZoneOffset.UTC))
                    );
            // The flag from the server is the only signal, so the message is built from the input
            // name.
            if (success) {
                return DefaultCallOutput.success("Replication " + input.replicationName() + " flushed successfully.");
            } else {
                return DefaultCallOutput.failure(new IgniteCliException(
                        "Replication " + input.replicationName() + " was not flushed."));
            }
        } catch (ApiException | IllegalArgumentException e) {
            // Failures from building the client or from the request get the same URL-tagged
            // wrapping.
            return DefaultCallOutput.failure(new IgniteCliApiException(e, clusterUrl));
        }
    }
}
