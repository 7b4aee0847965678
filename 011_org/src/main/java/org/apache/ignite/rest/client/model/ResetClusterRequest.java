package org.apache.ignite.rest.client.model;

import java.util.List;

/** Request to reset the cluster. */
public record ResetClusterRequest(List<String> cmgNodeNames, Integer metastorageReplicationFactor) {
}
