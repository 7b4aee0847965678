package org.apache.ignite.internal.rest.api.recovery.system;

import io.swagger.v3.oas.annotations.media.Schema;
import java.util.List;
import org.jetbrains.annotations.Nullable;

/** Request to reset the cluster. */
@Schema(description = "Reset cluster.")
public record ResetClusterRequest(@Nullable List<String> cmgNodeNames, @Nullable Integer metastorageReplicationFactor) {
}
