package org.apache.ignite.internal.rest.api.cdc;

import io.swagger.v3.oas.annotations.media.Schema;

/** Where a CDC replication starts reading. */
@Schema(description = "Where a CDC replication starts reading.")
public enum ReplicationMode {
    ALL,
    NEW_DATA
}
