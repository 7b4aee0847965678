/*
 * Deploys a unit by collecting every regular file under the input path, setting the tracker's
 * total to their combined size, and handing the files to FilesDeploymentContent, which uploads
 * them through DeployUnitClient. On the upload path the returned future is not yet complete when
 * execute returns; the upload callback completes it later. Once the upload starts, or client
 * creation fails, the tracker is marked done and the content cleaned up before the future
 * completes. A successful upload also refreshes the units registry.
 */
package org.apache.ignite.internal.cli.call.cluster.unit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.apache.ignite.internal.cli.core.call.AsyncCall;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.call.DefaultCallOutput;
import org.apache.ignite.internal.cli.core.call.ProgressTracker;
import org.apache.ignite.internal.cli.core.exception.IgniteCliApiException;
import org.apache.ignite.internal.cli.core.exception.IgniteCliException;
import org.apache.ignite.internal.cli.core.repl.registry.UnitsRegistry;
import org.apache.ignite.internal.cli.core.rest.ApiClientFactory;

/** Deploys a unit: uploads the files of its path and tells the tracker when it is done. */
public class DeployUnitCall implements AsyncCall<DeployUnitCallInput, String> {
    private final ProgressTracker tracker;

    private final ApiClientFactory clientFactory;

    private final UnitsRegistry unitsRegistry;

    /**
     * Package-private; the tracker is fixed for each instance, so each deployment needs its own
     * DeployUnitCall.
     */
    DeployUnitCall(ProgressTracker tracker, ApiClientFactory clientFactory, UnitsRegistry unitsRegistry) {
        this.tracker = tracker;
        this.clientFactory = clientFactory;
        this.unitsRegistry = unitsRegistry;
    }

    @Override
    public CompletableFuture<CallOutput<String>> execute(DeployUnitCallInput input) {
        List<File> files;
        // Files.walk includes the starting path itself, so a path that names a single file yields
        // just that file, and the filter drops directories; try-with-resources closes the stream.
        try (Stream<java.nio.file.Path> paths = Files.walk(input.path())) {
            files = paths.filter(Files::isRegularFile).map(java.nio.file.Path::toFile).collect(Collectors.toList());
        } catch (IOException e) {
            // A missing or unreadable path ends the call here with an already completed failure,
            // before the tracker is given a size.
            return CompletableFuture.completedFuture(DefaultCallOutput.failure(new IgniteCliException("Unit path not found: "
                    + input.path(), e)));
        }
        // Total bytes of all files; for example, files of 100 and 250 bytes set a maximum of 350,
        // and an empty directory gives 0.
        tracker.maxSize(files.stream().mapToLong(File::length).sum());
        DeploymentContent content = new FilesDeploymentContent(files);
        CompletableFuture<CallOutput<String>> result = new CompletableFuture<>();
        DeployUnitClient client;
        try {
            client = new DeployUnitClient(clientFactory.getClient(input.clusterUrl()));
        } catch (IllegalArgumentException e) {
            // If the client cannot be built from the URL, no callback will ever run, so progress
            // and content are closed out here.
            tracker.done();
            content.cleanup();
            return CompletableFuture.completedFuture(DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl())));
        }
        // Returns at once; one of the callback methods runs later, when the HTTP request finishes.
        content.deploy(client, input.id(), input.version(), input.deployMode(),
                input.nodes(), new TrackingCallback<>() {
                    @Override
                    public void onSuccess(Boolean ok) {
                        // The tracker and cleanup come before the result is completed, so a caller
                        // waiting on the future finds both already done.
                        tracker.done();
                        content.cleanup();
                        // Refreshed only on success, so the registry picks up the newly deployed
                        // unit.
                        unitsRegistry.refresh();
                        result.complete(DefaultCallOutput.success("Done"));
                    }

                    @Override
                    public void onFailure(Exception e) {
                        tracker.done();
                        content.cleanup();
                        result.complete(DefaultCallOutput.failure(new IgniteCliApiException(e, input.clusterUrl())));
                    }
                });
        return result;
    }
}
