/*
 * Holds the values for one undeploy request: unit id, version and the REST URL to send it to,
 * stored without checks and read by UndeployUnitCall.
 */
package org.apache.ignite.internal.cli.call.cluster.unit;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** Unit version to undeploy. */
public class UndeployUnitCallInput implements CallInput {
    private final String id;

    private final String version;

    private final String clusterUrl;

    /** Constructor. */
    public UndeployUnitCallInput(String id, String version, String clusterUrl) {
        this.id = id;
        this.version = version;
        this.clusterUrl = clusterUrl;
    }

    public String id() {
        return id;
    }

    public String version() {
        return version;
    }

    public String clusterUrl() {
        return clusterUrl;
    }
}
