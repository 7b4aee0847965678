package org.apache.ignite.rest.client.model;

/** State of a zone partition on a node. */
public record LocalZonePartitionStateResponse(Integer partitionId, String zoneName, String nodeName, String state) {
}
