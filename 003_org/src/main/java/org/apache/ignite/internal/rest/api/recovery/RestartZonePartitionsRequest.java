package org.apache.ignite.internal.rest.api.recovery;

import io.swagger.v3.oas.annotations.media.Schema;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

/** Request to restart the partitions of a zone on nodes (all partitions and nodes if none are given). */
@Schema(description = "Restart partitions configuration.")
public record RestartZonePartitionsRequest(@Nullable Set<String> nodeNames, String zoneName, @Nullable Set<Integer> partitionIds) {
}
