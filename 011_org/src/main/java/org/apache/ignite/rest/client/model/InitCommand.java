package org.apache.ignite.rest.client.model;

import java.util.List;

/** Cluster initialization command. */
public record InitCommand(List<String> metaStorageNodes, List<String> cmgNodes, String clusterName, String clusterConfiguration) {
}
