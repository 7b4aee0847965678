package org.apache.ignite.internal.rest.api.cluster;

import io.swagger.v3.oas.annotations.media.Schema;
import java.util.UUID;

/** Unique tag of a cluster: its name and id. */
@Schema(description = "Unique tag that identifies the cluster.")
public record ClusterTag(String clusterName, UUID clusterId) {
}
