/*
 * Runs a REPL flow that reports the state of a table point-in-time recovery. The cluster URL from
 * the mixin goes through the connect question, and the URL that step yields is combined with the
 * chosen operation id into a call input. The recovery state call then runs, and its result is
 * printed through a decorator that honours --plain. Failures are routed through a REPL handler
 * built with the message "Cannot view recovery state".
 */
package org.renvano.internal.cli.commands.pitr.tables;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler;
import org.apache.ignite.internal.cli.core.flow.builder.Flows;
import org.renvano.internal.cli.call.pitr.TablesRecoveryStateCall;
import org.renvano.internal.cli.call.pitr.TablesRecoveryStateCallInput;
import org.renvano.internal.cli.decorators.RecoveryStateDecorator;

import picocli.CommandLine.ArgGroup;
import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;
import picocli.CommandLine.Option;

/**
 * GG REPL table point-in-time recovery state command.
 */
@Command(name = "state",
        description = "View state of a table point-in-time recovery")
class RecoveryTablesStateReplCommand extends BaseCommand implements Runnable {

    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Multiplicity 1 makes picocli demand exactly one occurrence of this group, so buildCallInput
     * can read the operation id without checking the group for null.
     */
    @ArgGroup(multiplicity = "1")
    private OperationIdArgGroup operationIdArgGroup;

    /**
     * Defaults to false and is handed to RecoveryStateDecorator, which chooses the output
     * formatting.
     */
    @Option(names = "--plain", description = "Display output with plain formatting. Might be useful if you want to pipe the output to another command")
    private boolean plain = false;

    @Inject
    private TablesRecoveryStateCall call;

    @Inject
    private ConnectToClusterQuestion question;

    @Override
    public void run() {
        // The question step must come first: map passes its String result to buildCallInput as the
        // cluster URL the call targets.
        runFlow(question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::buildCallInput)
                .then(Flows.fromCall(call))
                .exceptionHandler(ClusterNotInitializedExceptionHandler.createReplHandler("Cannot view recovery state"))
                .print(new RecoveryStateDecorator(plain))
        );
    }

    /**
     * The parameter shadows the mixin field; it holds the value handed on by the question step
     * rather than a fresh read of the option.
     */
    private TablesRecoveryStateCallInput buildCallInput(String clusterUrl) {
        return TablesRecoveryStateCallInput.builder()
                .operationId(operationIdArgGroup.operationId())
                .clusterUrl(clusterUrl)
                .build();
    }
}
