// Stand-in for the host platform's cluster stopper.
package org.apache.ignite.internal.cluster.management;

/** Stops the whole cluster. */
@FunctionalInterface
public interface ClusterStopper {
    void stopCluster(String reason);
}
