/*
 * Holds the license id as a free-form map. Through the JsonAnyGetter, Jackson writes its entries
 * as the object's own top-level properties, with no wrapping key.
 */
package org.apache.ignite.internal.rest.api.license;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import java.util.Map;

/**
 * The id of the current license.
 */
public class LicenseId {
    private final Map<String, Object> content;

    public LicenseId(Map<String, Object> content) {
        this.content = content;
    }

    @JsonAnyGetter
    public Map<String, Object> content() {
        return content;
    }
}
