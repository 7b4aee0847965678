package org.apache.ignite.internal.rest.api.cdc;

import io.swagger.v3.oas.annotations.media.Schema;

/** Type of a CDC sink. */
@Schema(description = "Type of a CDC sink.")
public enum SinkType {
    ICEBERG,
    RENVANO_8,
    RENVANO_9
}
