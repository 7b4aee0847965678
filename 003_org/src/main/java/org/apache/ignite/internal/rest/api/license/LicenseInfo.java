package org.apache.ignite.internal.rest.api.license;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import java.util.Map;

/**
 * The infos of the current license (company, contacts, contract dates, notes).
 */
public class LicenseInfo {
    private final Map<String, Object> content;

    public LicenseInfo(Map<String, Object> content) {
        this.content = content;
    }

    @JsonAnyGetter
    public Map<String, Object> content() {
        return content;
    }
}
