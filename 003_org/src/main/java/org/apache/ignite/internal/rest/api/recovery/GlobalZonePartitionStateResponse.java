package org.apache.ignite.internal.rest.api.recovery;

import io.swagger.v3.oas.annotations.media.Schema;

/** State of a zone partition in the cluster. */
@Schema(description = "Information about global partition state.")
public record GlobalZonePartitionStateResponse(int partitionId, String zoneName, String state) {
}
