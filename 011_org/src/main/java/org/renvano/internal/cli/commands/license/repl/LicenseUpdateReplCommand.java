/*
 * Updates the cluster license from the REPL. Picocli fills the cluster URL mixin and the license
 * options; run settles the URL through the connect question, builds an input holding the URL and
 * the license from the options, runs the update call and prints its result with the default
 * decorator.
 */
package org.renvano.internal.cli.commands.license.repl;

import static org.apache.ignite.internal.cli.core.exception.handler.ClusterNotInitializedExceptionHandler.createReplHandler;
import static org.apache.ignite.internal.cli.core.flow.builder.Flows.fromCall;

import jakarta.inject.Inject;

import org.apache.ignite.internal.cli.commands.BaseCommand;
import org.apache.ignite.internal.cli.commands.cluster.ClusterUrlMixin;
import org.apache.ignite.internal.cli.commands.questions.ConnectToClusterQuestion;
import org.apache.ignite.internal.cli.decorators.DefaultDecorator;
import org.renvano.internal.cli.call.license.UpdateLicenseCall;
import org.renvano.internal.cli.call.license.UpdateLicenseCallInput;
import org.renvano.internal.cli.commands.license.LicenseUpdateOptions;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

/**
 * Command to update license for REPL mode.
 */
@Command(name = "update", description = "Update license")
public class LicenseUpdateReplCommand extends BaseCommand implements Runnable {

    /**
     * Holds the cluster URL from the command line, if one is given; the connect question resolves
     * the URL that is actually used.
     */
    @Mixin
    private ClusterUrlMixin clusterUrl;

    /**
     * Supplies the license that buildCallInput passes to the update call.
     */
    @Mixin
    private LicenseUpdateOptions options;

    @Inject
    private UpdateLicenseCall call;

    @Inject
    private ConnectToClusterQuestion question;

    @Override
    public void run() {
        // Unlike the replication commands, this chain is started directly with start instead of
        // through runFlow, and it passes the inherited verbose flag along explicitly.
        question.askQuestionIfNotConnected(clusterUrl.getClusterUrl())
                .map(this::buildCallInput)
                .then(fromCall(call))
                .verbose(verbose)
                .exceptionHandler(createReplHandler("Cannot update license"))
                .print(new DefaultDecorator())
                .start();
    }

    /**
     * The parameter shadows the mixin field; it holds the URL that the connect step resolved, not
     * the raw option.
     */
    private UpdateLicenseCallInput buildCallInput(String clusterUrl) {
        return UpdateLicenseCallInput.builder()
                .clusterUrl(clusterUrl)
                .licenseFile(options.license())
                .build();
    }
}
