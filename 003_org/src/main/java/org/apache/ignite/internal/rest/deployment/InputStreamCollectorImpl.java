/*
 * Gathers named input streams for one upload in the order they arrive. It then turns them into a
 * DeploymentUnit, or closes them through one if the upload is abandoned.
 */
package org.apache.ignite.internal.rest.deployment;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import org.apache.ignite.internal.deployunit.DeploymentUnit;

/** Collects the files of an upload by name; a name given twice is refused. */
class InputStreamCollectorImpl implements InputStreamCollector {
    private final Map<String, InputStream> content = new LinkedHashMap<>();

    @Override
    public void addInputStream(String fileName, InputStream inputStream) {
        // putIfAbsent keeps the first stream when a name repeats, so the second stream is never
        // stored and rollback will not close it.
        if (content.putIfAbsent(fileName, inputStream) != null) {
            throw new DuplicateFilenamesException("Deployment unit contains duplicate file names: " + fileName);
        }
    }

    @Override
    public CompletableFuture<DeploymentUnit> toDeploymentUnit() {
        return CompletableFuture.completedFuture(new DeploymentUnit(content));
    }

    @Override
    public void rollback() throws Exception {
        // Builds a DeploymentUnit over the collected streams only to call its close on them.
        new DeploymentUnit(content).close();
    }
}
