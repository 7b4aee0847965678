/*
 * Wraps a fixed list of files as deployable content. deploy passes the files straight to
 * DeployUnitClient along with the other upload values, and cleanup has an empty body, so the
 * cleanup calls in DeployUnitCall leave the files untouched.
 */
package org.apache.ignite.internal.cli.call.cluster.unit;

import java.io.File;
import java.util.List;
import okhttp3.Call;
import org.apache.ignite.rest.client.model.DeployMode;
import org.jetbrains.annotations.Nullable;

/** Unit content made of files. */
class FilesDeploymentContent implements DeploymentContent {
    private final List<File> files;

    FilesDeploymentContent(List<File> files) {
        this.files = files;
    }

    @Override
    public Call deploy(DeployUnitClient client, String unitId, String version, @Nullable DeployMode deployMode,
            @Nullable List<String> nodes, TrackingCallback<Boolean> callback) {
        // Returns the enqueued HTTP call; the callback, not the return value, carries the result.
        return client.deployUnitAsync(unitId, files, version, deployMode, nodes, callback);
    }

    @Override
    public void cleanup() {
    }
}
