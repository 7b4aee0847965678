package org.apache.ignite.rest.client.model;

import java.util.List;

/** Global states of zone partitions. */
public record GlobalZonePartitionStatesResponse(List<GlobalZonePartitionStateResponse> states) {
}
