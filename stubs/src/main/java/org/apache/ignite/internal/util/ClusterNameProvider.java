// Stand-in for the host platform's cluster name provider.
package org.apache.ignite.internal.util;

/** Gives the cluster name. */
@FunctionalInterface
public interface ClusterNameProvider {
    String getName();
}
