/*
 * Holds the URL of the node to ask and the id and version of the unit to inspect. The fields are
 * final, set once by the constructor and read back through plain accessors.
 */
package org.apache.ignite.internal.cli.call.unit;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** Unit version to inspect on a node. */
public class UnitInspectCallInput implements CallInput {
    private final String url;

    private final String unitId;

    private final String version;

    /** Constructor. */
    public UnitInspectCallInput(String url, String unitId, String version) {
        this.url = url;
        this.unitId = unitId;
        this.version = version;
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
}
