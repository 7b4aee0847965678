package org.renvano.internal.cdc.api.source;

import java.util.Map;

/**
 * Parameters of a CDC source as given by the user; each source type reads its own keys.
 */
public final class SourceParameters {
    private final Map<String, Object> parameters;

    public SourceParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    public Map<String, Object> parameters() {
        return parameters;
    }
}
