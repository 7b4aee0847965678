package org.apache.ignite.internal.rest.api.recovery.lowwatermark;

import io.swagger.v3.oas.annotations.media.Schema;

/** Request to drop the low watermark locks older than a number of milliseconds. */
@Schema(description = "Drop low watermark locks.")
public record DropLowWatermarkLocksRequest(long olderThanMillis, boolean force) {
}
