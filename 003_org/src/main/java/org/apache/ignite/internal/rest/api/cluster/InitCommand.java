package org.apache.ignite.internal.rest.api.cluster;

import io.swagger.v3.oas.annotations.media.Schema;
import java.util.List;
import org.jetbrains.annotations.Nullable;

/** Cluster initialization command. */
@Schema(description = "Cluster initialization configuration.")
public record InitCommand(List<String> metaStorageNodes, @Nullable List<String> cmgNodes, String clusterName,
        @Nullable String clusterConfiguration) {
}
