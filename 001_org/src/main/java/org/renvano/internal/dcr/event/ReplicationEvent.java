/*
 * Value that reports how a replication run ended, either finished or failed with its error.
 */
package org.renvano.internal.dcr.event;

import org.jetbrains.annotations.Nullable;

/** End of a replication run: every table finished, or a failure. */
public class ReplicationEvent {
    /** State. */
    public enum State {
        FINISHED,
        FAILED
    }

    private final State state;

    private final @Nullable Throwable error;

    /**
     * Only the two factories call this constructor, so a FINISHED event always has a null error
     * and a FAILED event carries the given one.
     */
    private ReplicationEvent(State state, @Nullable Throwable error) {
        this.state = state;
        this.error = error;
    }

    public static ReplicationEvent finished() {
        return new ReplicationEvent(State.FINISHED, null);
    }

    public static ReplicationEvent failed(Throwable error) {
        return new ReplicationEvent(State.FAILED, error);
    }

    public State state() {
        return state;
    }

    public @Nullable Throwable error() {
        return error;
    }
}
