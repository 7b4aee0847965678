package org.apache.ignite.internal.rest.api.license;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A license in its JSON form: id, edition, features, infos, limits and, when posted, its signatures.
 */
public class License {
    private final Map<String, Object> content = new LinkedHashMap<>();

    public License() {
    }

    public License(Map<String, Object> content) {
        this.content.putAll(content);
    }

    @JsonAnyGetter
    public Map<String, Object> content() {
        return content;
    }

    @JsonAnySetter
    public void set(String key, Object value) {
        content.put(key, value);
    }
}
