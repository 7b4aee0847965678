// Stand-in for the host platform's failure processor: logs critical failures of the node.
package org.apache.ignite.internal.failure;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;

public class FailureProcessor implements FailureManager {
    private static final IgniteLogger LOG = Loggers.forClass(FailureProcessor.class);

    /** Handles the failure; returns whether the node is being stopped (never, here). */
    public boolean process(FailureContext failureCtx) {
        LOG.error("Critical failure: {}", failureCtx.error(), failureCtx.message());

        return false;
    }
}
