package org.apache.ignite.internal.cli.call.cluster.unit;

import java.util.List;

import okhttp3.Call;

import org.apache.ignite.rest.client.model.DeployMode;
import org.jetbrains.annotations.Nullable;

/** Content of a deployment unit. */
interface DeploymentContent {
    /** Performs the actual deployment. */
    Call deploy(DeployUnitClient client, String unitId, String version, @Nullable DeployMode deployMode,
            @Nullable List<String> nodes, TrackingCallback<Boolean> callback);

    /** Cleans up the content. */
    void cleanup();
}
