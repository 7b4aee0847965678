package org.apache.ignite.internal.rest.api.cluster;

import io.swagger.v3.oas.annotations.media.Schema;
import java.util.Collection;

/** State of the cluster: its CMG and metastorage nodes, version and tag. */
@Schema(description = "Information about current cluster state.")
public record ClusterState(Collection<String> cmgNodes, Collection<String> msNodes, String igniteVersion, ClusterTag clusterTag) {
}
