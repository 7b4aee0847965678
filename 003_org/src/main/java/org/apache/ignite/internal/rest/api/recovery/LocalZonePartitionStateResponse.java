package org.apache.ignite.internal.rest.api.recovery;

import io.swagger.v3.oas.annotations.media.Schema;

/** State of a zone partition on a node. */
@Schema(description = "Information about local partition state.")
public record LocalZonePartitionStateResponse(int partitionId, String zoneName, String nodeName, String state) {
}
