// Stand-in for the host platform's change of the cluster-wide configuration root.
package org.apache.ignite.internal.configuration;

/** Change of the cluster-wide root. */
public interface ClusterChange extends ClusterView {
}
