package org.renvano.internal.cli.commands.pitr.tables;

import picocli.CommandLine.Parameters;

/** The ID of a table point-in-time recovery operation. */
class OperationIdArgGroup {
    @Parameters(description = "Recovery operation ID")
    private String operationId;

    String operationId() {
        return operationId;
    }
}
