package org.renvano.internal.cdc.api.sink;

import java.util.Map;

/**
 * Parameters of a CDC sink as given by the user; each sink type reads its own keys.
 */
public final class SinkParameters {
    private final Map<String, String> parameters;

    public SinkParameters(Map<String, String> parameters) {
        this.parameters = parameters;
    }

    public Map<String, String> parameters() {
        return parameters;
    }
}
