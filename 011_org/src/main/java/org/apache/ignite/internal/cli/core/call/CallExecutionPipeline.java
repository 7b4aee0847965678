package org.apache.ignite.internal.cli.core.call;

/**
 * Runs one call: gets its input, runs it, prints the output through a decorator or the error through the handlers.
 */
public interface CallExecutionPipeline<I extends CallInput, T> {
    /** Runs the pipeline and gives the exit code. */
    int runPipeline();

    static <I extends CallInput, T> CallExecutionPipelineBuilder<I, T> builder(Call<I, T> call) {
        return new CallExecutionPipelineBuilder<>(call::execute);
    }

    /** Builder of a pipeline over a call that reports progress while it runs. */
    static <I extends CallInput, T> CallExecutionPipelineBuilder<I, T> asyncBuilder(AsyncCallFactory<I, T> callFactory) {
        return new CallExecutionPipelineBuilder<>(input -> callFactory.create(new ProgressTracker() {
            @Override
            public void track(long size) {
            }

            @Override
            public void maxSize(long size) {
            }

            @Override
            public void done() {
            }
        }).execute(input).join());
    }
}
