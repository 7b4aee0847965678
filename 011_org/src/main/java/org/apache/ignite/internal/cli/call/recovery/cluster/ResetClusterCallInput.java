package org.apache.ignite.internal.cli.call.recovery.cluster;

import org.apache.ignite.internal.cli.core.call.CallInput;
import java.util.List;
import org.apache.ignite.internal.cli.commands.recovery.cluster.reset.ResetClusterMixin;
import org.jetbrains.annotations.Nullable;

/** Input of the cluster reset call. */
public record ResetClusterCallInput(String clusterUrl, @Nullable List<String> cmgNodeNames, @Nullable Integer metastorageReplicationFactor) implements CallInput {
    /** The input of the command options at the URL. */
    public static ResetClusterCallInput of(ResetClusterMixin options, String clusterUrl) {
        return new ResetClusterCallInput(clusterUrl, options.cmgNodeNames(), options.metastorageReplicationFactor());
    }
}
