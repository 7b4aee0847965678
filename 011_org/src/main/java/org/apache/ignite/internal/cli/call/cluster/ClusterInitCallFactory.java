/*
 * Builds an asynchronous call that sends an init command to the node at the input's URL, carrying
 * the metastorage node names, CMG node names, cluster name and configuration text from
 * ClusterInitCallInput. The request runs on the common fork-join pool through supplyAsync, and its
 * result becomes either a success message or a failure that wraps the error together with the URL.
 * The tracker given to create is marked done in a finally block, so progress ends whether the
 * request succeeds or fails.
 */
package org.apache.ignite.internal.cli.call.cluster;

import jakarta.inject.Singleton;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.cli.core.call.AsyncCall;
import org.apache.ignite.internal.cli.core.call.AsyncCallFactory;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.call.ProgressTracker;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;
import org.apache.ignite.rest.client.api.ClusterManagementApi;
import org.apache.ignite.rest.client.invoker.ApiException;
import org.apache.ignite.rest.client.model.InitCommand;

/** Makes the calls that initialize the cluster, reporting when they are done. */
@Singleton
public class ClusterInitCallFactory implements AsyncCallFactory<ClusterInitCallInput, String> {
    /**
     * Source of REST clients, asked for a client for the cluster URL on each call.
     */
    private final ApiClientFactory factory;

    public ClusterInitCallFactory(ApiClientFactory factory) {
        this.factory = factory;
    }

    @Override
    public AsyncCall<ClusterInitCallInput, String> create(ProgressTracker tracker) {
        return input -> CompletableFuture.supplyAsync(() -> {
            try {
                new ClusterManagementApi(factory.getClient(input.clusterUrl())).init(new InitCommand(input.metaStorageNodes(),
                        input.cmgNodes(), input.clusterName(), input.clusterConfiguration()));

                return DefaultCallOutput.success("Cluster was initialized successfully");
            } catch (ApiException | IllegalArgumentException e) {
                // IllegalArgumentException is caught together with ApiException, so such an
                // exception from anywhere in the try block becomes a failure output instead of
                // completing the future exceptionally.
                return DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl()));
            } finally {
                // Runs after both return paths, so the tracker ends even on failure; any other
                // exception also passes through here before it fails the future.
                tracker.done();
            }
        });
    }
}
