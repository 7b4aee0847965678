/*
 * Holds the filters for listing deployment units, a unit id, a version and a list of deployment
 * statuses, plus the URL of the node to ask. Each field is final, is set once by the constructor
 * and is read back through a plain accessor.
 */
package org.apache.ignite.internal.cli.call.unit;

import java.util.List;
import org.apache.ignite.internal.cli.core.call.CallInput;
import org.apache.ignite.rest.client.model.DeploymentStatus;

/** Units to list: all or one id, a version, statuses; and the node to ask. */
public class ListUnitCallInput implements CallInput {
    private final String url;

    private final String unitId;

    private final String version;

    /**
     * The list is stored as passed and is not copied.
     */
    private final List<DeploymentStatus> statuses;

    /** Constructor. */
    public ListUnitCallInput(String url, String unitId, String version, List<DeploymentStatus> statuses) {
        this.url = url;
        this.unitId = unitId;
        this.version = version;
        this.statuses = statuses;
    }

    public String url() {
        return url;
    }

    public String unitId() {
        return unitId;
    }

    public String version() {
        return version;
    }

    public List<DeploymentStatus> statuses() {
        return statuses;
    }
}
