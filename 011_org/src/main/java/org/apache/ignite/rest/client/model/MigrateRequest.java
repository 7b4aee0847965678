package org.apache.ignite.rest.client.model;

import java.util.List;
import java.util.UUID;

/** Request to migrate nodes of an old cluster to a new cluster. */
public record MigrateRequest(List<String> cmgNodes, List<String> metaStorageNodes, String version, UUID clusterId, String clusterName, List<UUID> formerClusterIds) {
}
