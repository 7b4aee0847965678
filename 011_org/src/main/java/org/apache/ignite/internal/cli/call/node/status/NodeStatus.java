package org.apache.ignite.internal.cli.call.node.status;

/** Name and state of a node, as the node tells them. */
public class NodeStatus {
    private final String name;

    private final State state;

    public NodeStatus(String name, State state) {
        this.name = name;
        this.state = state;
    }

    public String name() {
        return name;
    }

    public State state() {
        return state;
    }

    @Override
    public String toString() {
        return "[name: " + name + ", state: " + state.stateName() + "]";
    }
}
