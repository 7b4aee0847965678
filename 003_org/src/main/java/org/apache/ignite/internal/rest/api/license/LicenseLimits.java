package org.apache.ignite.internal.rest.api.license;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import java.util.Map;

/**
 * The limits of the current license (dates, nodes, cores, hosts, memory, disk).
 */
public class LicenseLimits {
    private final Map<String, Object> content;

    public LicenseLimits(Map<String, Object> content) {
        this.content = content;
    }

    @JsonAnyGetter
    public Map<String, Object> content() {
        return content;
    }
}
