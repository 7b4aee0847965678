package org.apache.ignite.rest.client.model;

import java.util.List;

/** State of a cluster: its CMG and metastorage nodes, version and tag. */
public record ClusterState(List<String> cmgNodes, List<String> msNodes, String igniteVersion, ClusterTag clusterTag) {
}
