package org.apache.ignite.internal.rest.api.recovery.system;

import io.swagger.v3.oas.annotations.media.Schema;
import java.util.List;
import java.util.UUID;
import org.jetbrains.annotations.Nullable;

/** Request to migrate nodes of an old cluster to a new cluster. */
@Schema(description = "Migrate nodes to new cluster.")
public record MigrateRequest(List<String> cmgNodes, List<String> metaStorageNodes, String version, UUID clusterId, String clusterName,
        @Nullable List<UUID> formerClusterIds) {
}
