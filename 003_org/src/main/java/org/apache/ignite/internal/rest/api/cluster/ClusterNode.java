package org.apache.ignite.internal.rest.api.cluster;

import io.swagger.v3.oas.annotations.media.Schema;
import java.util.UUID;

/** A node of the cluster. */
@Schema(description = "Information about the cluster node.")
public record ClusterNode(UUID id, String name) {
}
