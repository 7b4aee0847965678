package org.apache.ignite.internal.cli.commands;

import org.apache.ignite.internal.cli.core.call.CallExecutionPipelineBuilder;
import org.apache.ignite.internal.cli.core.call.CallInput;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.apache.ignite.internal.cli.core.flow.builder.DefaultFlowBuilder;
import org.apache.ignite.internal.cli.core.flow.builder.FlowBuilder;
import picocli.CommandLine.Model.CommandSpec;
import picocli.CommandLine.Option;
import picocli.CommandLine.Spec;

/** Base of the commands: the help and verbose options, and running a command's pipeline or flow. */
public abstract class BaseCommand {
    @Spec
    protected CommandSpec spec;

    @Option(names = {"-h", "--help"}, usageHelp = true, description = "Show help for the specified command")
    private boolean usageHelpRequested;

    @Option(names = {"-v", "--verbose"}, description = "Show additional information: logs, REST calls")
    protected boolean[] verbose = new boolean[0];

    /** Runs the pipeline, printing to the command's output, and gives the exit code. */
    protected <I extends CallInput, T> int runPipeline(CallExecutionPipelineBuilder<I, T> pipelineBuilder) {
        return pipelineBuilder
                .output(spec.commandLine().getOut())
                .errOutput(spec.commandLine().getErr())
                .verbose(verbose)
                .build()
                .runPipeline();
    }

    /** Runs the flow, printing to the command's output. */
    protected void runFlow(FlowBuilder<?, ?> flowBuilder) {
        if (flowBuilder instanceof DefaultFlowBuilder) {
            ((DefaultFlowBuilder<?, ?>) flowBuilder).output(spec.commandLine().getOut(), spec.commandLine().getErr());
        }
        flowBuilder.verbose(verbose).start();
    }

    /** Handler of the command's REST errors under the header. */
    protected ClusterNotInitializedExceptionHandler createHandler(String header) {
        return ClusterNotInitializedExceptionHandler.createHandler(header);
    }
}
