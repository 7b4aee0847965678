/*
 * Defines three states, each paired with a lowercase text label.
 */
package org.apache.ignite.internal.cli.call.node.status;

public enum State {

    STARTING("starting"),
    STARTED("started"),
    STOPPING("stopping");

    private final String stateName;

    /**
     * Returns the lowercase label, such as "started"; name() and toString() still give the
     * uppercase constant.
     */
    public String stateName() {
        return stateName;
    }

    State(String stateName) {
        this.stateName = stateName;
    }
}
