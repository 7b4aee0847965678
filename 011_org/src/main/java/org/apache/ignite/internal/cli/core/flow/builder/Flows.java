package org.apache.ignite.internal.cli.core.flow.builder;

import org.apache.ignite.internal.cli.core.call.Call;
import org.apache.ignite.internal.cli.core.call.CallInput;
import org.apache.ignite.internal.cli.core.call.CallOutput;
import org.apache.ignite.internal.cli.core.flow.Flow;
import org.apache.ignite.internal.cli.core.flow.Flowable;

/** Flow factory. */
public final class Flows {
    private Flows() {
    }

    /** Step that runs the call on its input. */
    public static <I extends CallInput, O> Flow<I, O> fromCall(Call<I, O> call) {
        return input -> {
            CallOutput<O> output = call.execute(input.value());
            if (output.hasError()) {
                return Flowable.failure(output.errorCause());
            }
            return output.isEmpty() ? Flowable.empty() : Flowable.success(output.body());
        };
    }

    /** Builder of a flow that starts with the value. */
    public static <T> FlowBuilder<Void, T> from(T value) {
        return new DefaultFlowBuilder<>(input -> Flowable.success(value));
    }

    /** Builder of the flow. */
    public static <I, O> FlowBuilder<I, O> from(Flow<I, O> flow) {
        return new DefaultFlowBuilder<>(flow);
    }
}
