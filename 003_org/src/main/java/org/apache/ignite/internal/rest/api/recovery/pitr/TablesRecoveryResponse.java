/*
 * Returns the identifier of a started tables recovery as a JSON object with a single recoveryId
 * string. A client passes that string as the path variable of the recovery state endpoint.
 */
package org.apache.ignite.internal.rest.api.recovery.pitr;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;

/** Started recovery of tables. */
@Schema(description = "Tables recovery response.")
public class TablesRecoveryResponse {
    private final String recoveryId;

    @JsonCreator
    public TablesRecoveryResponse(@JsonProperty("recoveryId") String recoveryId) {
        this.recoveryId = recoveryId;
    }

    @Schema(description = "Recovery ID.")
    @JsonGetter("recoveryId")
    public String recoveryId() {
        return recoveryId;
    }
}
