package org.renvano.ml.model;

import java.io.Serializable;
import java.util.Map;

/** Settings of a model for its engine. */
public class ModelConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<String, Object> engineOptions;

    public ModelConfig(Map<String, Object> engineOptions) {
        this.engineOptions = Map.copyOf(engineOptions);
    }

    /** Options handed to the engine when the model loads. */
    public Map<String, Object> engineOptions() {
        return engineOptions;
    }
}
