package org.apache.ignite.internal.cli.call.sql;

import java.util.List;
import org.apache.ignite.internal.cli.core.call.CallInput;
import org.jetbrains.annotations.Nullable;

/** Input of the planner cache invalidation: the tables (all if none). */
public record InvalidatePlannerCacheCallInput(String clusterUrl, @Nullable List<String> tables) implements CallInput {
}
