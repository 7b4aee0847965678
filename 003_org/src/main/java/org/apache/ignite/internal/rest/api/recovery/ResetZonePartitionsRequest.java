package org.apache.ignite.internal.rest.api.recovery;

import io.swagger.v3.oas.annotations.media.Schema;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

/** Request to reset the partitions of a zone (all of them if no ids are given). */
@Schema(description = "Reset partitions configuration.")
public record ResetZonePartitionsRequest(String zoneName, @Nullable Set<Integer> partitionIds) {
}
