/*
 * Request body that carries only the zone names whose distribution is reset, mapped by Gson under
 * zoneNames with a getter and a void setter.
 */
package org.apache.ignite.rest.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** Body of the distribution reset: the zones. */
public class ResetDistributionRequest {
    @SerializedName("zoneNames")
    private List<String> zoneNames;

    public List<String> getZoneNames() {
        return zoneNames;
    }

    public void setZoneNames(List<String> zoneNames) {
        this.zoneNames = zoneNames;
    }
}
