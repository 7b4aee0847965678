package org.apache.ignite.internal.cli.core.flow;

/** One step of a flow. */
@FunctionalInterface
public interface Flow<I, O> {
    Flowable<O> start(Flowable<I> input);

    /** This step, then the next one (which is skipped when this one gives no value). */
    default <OT> Flow<I, OT> composite(Flow<O, OT> next) {
        return input -> {
            Flowable<O> out = start(input);
            if (out.hasError() || !out.hasResult()) {
                return out.hasError() ? Flowable.failure(out.errorCause()) : Flowable.empty();
            }
            return next.start(out);
        };
    }
}
