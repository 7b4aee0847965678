package org.apache.ignite.rest.client.model;

/** State of a zone partition in the cluster. */
public record GlobalZonePartitionStateResponse(Integer partitionId, String zoneName, String state) {
}
