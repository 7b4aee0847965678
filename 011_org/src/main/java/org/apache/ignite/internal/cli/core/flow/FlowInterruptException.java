package org.apache.ignite.internal.cli.core.flow;

/** Stops a flow quietly, e.g. when the user answers no. */
public class FlowInterruptException extends RuntimeException {
    private static final long serialVersionUID = 0L;

    public FlowInterruptException() {
        super(null, null, false, false);
    }
}
