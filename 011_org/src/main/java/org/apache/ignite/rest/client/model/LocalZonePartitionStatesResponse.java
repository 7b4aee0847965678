package org.apache.ignite.rest.client.model;

import java.util.List;

/** Local states of zone partitions. */
public record LocalZonePartitionStatesResponse(List<LocalZonePartitionStateResponse> states) {
}
