package org.apache.ignite.internal.rest.api.zone;

import io.swagger.v3.oas.annotations.media.Schema;
import java.util.Set;
import org.jetbrains.annotations.Nullable;

/** Request to recalculate the data nodes of zones (all zones if none given). */
@Schema(description = "Reset data nodes for zones.")
public record ResetDataNodesForZonesRequest(@Nullable Set<String> zoneNames) {
}
