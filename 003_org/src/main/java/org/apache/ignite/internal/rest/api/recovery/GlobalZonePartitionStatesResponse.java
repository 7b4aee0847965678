package org.apache.ignite.internal.rest.api.recovery;

import io.swagger.v3.oas.annotations.media.Schema;
import java.util.List;

/** Global states of zone partitions. */
@Schema(description = "Information about global partition states.")
public record GlobalZonePartitionStatesResponse(List<GlobalZonePartitionStateResponse> states) {
}
