/*
 * Immutable JSON body naming the zones whose partition distribution is reset, built by Jackson
 * through the annotated constructor.
 */
package org.apache.ignite.internal.rest.api.distribution;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

/** Request to reset the distribution of zones. */
@Schema(description = "Reset distribution request.")
public class ResetDistributionRequest {
    private final List<String> zoneNames;

    /**
     * The list is stored as given, with no copy or check, so a null, empty or repeated name list
     * reaches the handler unchanged.
     */
    @JsonCreator
    public ResetDistributionRequest(@JsonProperty("zoneNames") List<String> zoneNames) {
        this.zoneNames = zoneNames;
    }

    @Schema(description = "Names of the zones to reset the distribution of.")
    @JsonGetter("zoneNames")
    public List<String> zoneNames() {
        return zoneNames;
    }
}
