/*
 * Lists the four lifecycle states that a CDC replication can report through the REST API.
 */
package org.apache.ignite.internal.rest.api.cdc;

import io.swagger.v3.oas.annotations.media.Schema;

/** Status of a CDC replication. */
@Schema(description = "Status of a CDC replication.")
public enum CdcReplicationStatus {
    CREATED,
    RUNNING,
    STOPPED,
    FAILED
}
