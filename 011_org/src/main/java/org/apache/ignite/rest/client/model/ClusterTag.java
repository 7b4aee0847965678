package org.apache.ignite.rest.client.model;

import java.util.UUID;

/** Name and id of a cluster. */
public record ClusterTag(String clusterName, UUID clusterId) {
}
