package org.apache.ignite.internal.cli.core.call;

/** Makes an {@link AsyncCall} that reports its progress to the given tracker. */
@FunctionalInterface
public interface AsyncCallFactory<IT extends CallInput, OT> {
    AsyncCall<IT, OT> create(ProgressTracker tracker);
}
