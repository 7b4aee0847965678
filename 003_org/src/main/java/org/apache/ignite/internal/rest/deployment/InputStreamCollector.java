/*
 * Collects named input streams, then builds a deployment unit from them, returned as a future.
 */
package org.apache.ignite.internal.rest.deployment;

import java.io.InputStream;
import java.util.concurrent.CompletableFuture;

import org.apache.ignite.internal.deployunit.DeploymentUnit;

public interface InputStreamCollector {
    void addInputStream(String fileName, InputStream inputStream);

    CompletableFuture<DeploymentUnit> toDeploymentUnit();

    /**
     * May throw any checked exception.
     */
    void rollback() throws Exception;
}
