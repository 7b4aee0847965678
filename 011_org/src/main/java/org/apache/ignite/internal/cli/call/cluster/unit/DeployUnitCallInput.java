/*
 * Holds the values for one deployment: unit id and version, local path of the content, optional
 * deploy mode and initial node names, and the REST URL to send to. The constructor stores what it
 * is given without checks; deployMode and nodes may be null, in which case DeployUnitClient leaves
 * out the matching query parameters.
 */
package org.apache.ignite.internal.cli.call.cluster.unit;

import java.nio.file.Path;
import java.util.List;
import org.apache.ignite.internal.cli.core.call.CallInput;
import org.apache.ignite.rest.client.model.DeployMode;

/** Unit to deploy: id, version, the files' path, where to deploy, and the node to send it to. */
public class DeployUnitCallInput implements CallInput {
    private final String id;

    private final String version;

    private final Path path;

    private final DeployMode deployMode;

    /**
     * Each name becomes a separate initialNodes query parameter in the upload request.
     */
    private final List<String> nodes;

    private final String clusterUrl;

    /** Constructor. */
    public DeployUnitCallInput(String id, String version, Path path, DeployMode deployMode, List<String> nodes, String clusterUrl) {
        this.id = id;
        this.version = version;
        this.path = path;
        this.deployMode = deployMode;
        this.nodes = nodes;
        this.clusterUrl = clusterUrl;
    }

    public String id() {
        return id;
    }

    public String version() {
        return version;
    }

    public Path path() {
        return path;
    }

    public DeployMode deployMode() {
        return deployMode;
    }

    public List<String> nodes() {
        return nodes;
    }

    public String clusterUrl() {
        return clusterUrl;
    }
}
