package org.apache.ignite.internal.rest.api.metric;

import io.swagger.v3.oas.annotations.media.Schema;
import org.jetbrains.annotations.Nullable;

/** A metric: its name and description. */
@Schema(description = "Metric representation.")
public record Metric(String name, @Nullable String desc) {
}
