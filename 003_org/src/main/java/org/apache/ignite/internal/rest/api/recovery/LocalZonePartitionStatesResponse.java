package org.apache.ignite.internal.rest.api.recovery;

import io.swagger.v3.oas.annotations.media.Schema;
import java.util.List;

/** Local states of zone partitions. */
@Schema(description = "Information about local partition states.")
public record LocalZonePartitionStatesResponse(List<LocalZonePartitionStateResponse> states) {
}
