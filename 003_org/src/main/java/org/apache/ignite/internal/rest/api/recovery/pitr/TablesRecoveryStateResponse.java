/*
 * Reports the progress of a tables recovery as a JSON object whose recoveryProgress map goes from
 * table name to a Long count.
 */
package org.apache.ignite.internal.rest.api.recovery.pitr;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

/** State of a recovery of tables. */
@Schema(description = "Tables recovery state.")
public class TablesRecoveryStateResponse {
    /**
     * Held by reference as the constructor received it, so changes made to the map after
     * construction show in the serialized response.
     */
    private final Map<String, Long> recoveryProgress;

    @JsonCreator
    public TablesRecoveryStateResponse(@JsonProperty("recoveryProgress") Map<String, Long> recoveryProgress) {
        this.recoveryProgress = recoveryProgress;
    }

    @Schema(description = "Recovered rows by table.")
    @JsonGetter("recoveryProgress")
    public Map<String, Long> recoveryProgress() {
        return recoveryProgress;
    }
}
