package org.renvano.internal.dcr.event;

import org.jetbrains.annotations.Nullable;

/** Event of the replication of one table. */
public class TableEvent {
    /** State. */
    public enum State {
        /** The full state copy is done; replication of changes goes on. */
        FST_FINISHED,
        /** The replication reached its flush point or was stopped. */
        FINISHED,
        FAILED
    }

    private final State state;

    private final @Nullable Throwable error;

    private TableEvent(State state, @Nullable Throwable error) {
        this.state = state;
        this.error = error;
    }

    public static TableEvent fstFinished() {
        return new TableEvent(State.FST_FINISHED, null);
    }

    public static TableEvent finished() {
        return new TableEvent(State.FINISHED, null);
    }

    public static TableEvent failed(Throwable error) {
        return new TableEvent(State.FAILED, error);
    }

    public State state() {
        return state;
    }

    public @Nullable Throwable error() {
        return error;
    }
}
