package org.apache.ignite.internal.cli.call.management.zone;

import org.apache.ignite.internal.cli.core.call.CallInput;
import java.util.List;
import org.jetbrains.annotations.Nullable;

/** Input of the data nodes reset call. */
public record ResetDataNodesCallInput(String clusterUrl, @Nullable List<String> zoneNames) implements CallInput {}
