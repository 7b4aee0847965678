// Stand-in for the host platform's view of the cluster-wide configuration root.
package org.apache.ignite.internal.configuration;

/** View of the cluster-wide root. */
public interface ClusterView {
}
