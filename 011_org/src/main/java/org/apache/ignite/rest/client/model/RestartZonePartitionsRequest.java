package org.apache.ignite.rest.client.model;

import java.util.List;

/** Request to restart the partitions of a zone on nodes. */
public record RestartZonePartitionsRequest(List<String> nodeNames, String zoneName, List<Integer> partitionIds) {
}
