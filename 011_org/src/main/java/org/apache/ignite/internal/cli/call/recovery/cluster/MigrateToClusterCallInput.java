package org.apache.ignite.internal.cli.call.recovery.cluster;

import org.apache.ignite.internal.cli.core.call.CallInput;

/** Input of the migrate call: a node of the old cluster and a node of the new one. */
public record MigrateToClusterCallInput(String oldClusterUrl, String newClusterUrl) implements CallInput {}
