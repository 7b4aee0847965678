/*
 * Serializable description of a model that travels with prediction requests: its identity, the
 * class and translator names the engine uses, free-form string properties and engine options. All
 * fields are final and the properties map is an unmodifiable copy. Subclasses use the copy
 * constructor to wrap an existing description and add their run settings.
 */
package org.renvano.ml.model;

import java.io.Serializable;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

/**
 * A model: its id, type and version, and how the engine reads it (name, input and output classes, translator or translator
 * factory, properties, engine options).
 */
public class ModelInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;

    private final ModelType type;

    private final @Nullable String version;

    private final @Nullable String name;

    private final @Nullable String inputClass;

    private final @Nullable String outputClass;

    private final @Nullable String translator;

    private final @Nullable String translatorFactory;

    private final Map<String, String> properties;

    private final ModelConfig config;

    public ModelInfo(String id, ModelType type, @Nullable String version, @Nullable String name, @Nullable String inputClass,
            @Nullable String outputClass, @Nullable String translator, @Nullable String translatorFactory, Map<String, String> properties,
            ModelConfig config) {
        this.id = id;
        this.type = type;
        this.version = version;
        this.name = name;
        this.inputClass = inputClass;
        this.outputClass = outputClass;
        this.translator = translator;
        this.translatorFactory = translatorFactory;
        // Map.copyOf throws NullPointerException for a null map or for any null key or value. The
        // copy cannot be modified, so later changes by the caller never reach property lookups.
        this.properties = Map.copyOf(properties);
        this.config = config;
    }

    /** A copy of the given model. */
    protected ModelInfo(ModelInfo model) {
        // This goes through the main constructor, so the same copy rules apply. The config object
        // is shared with the source model, not duplicated.
        this(model.id, model.type, model.version, model.name, model.inputClass, model.outputClass, model.translator,
                model.translatorFactory, model.properties, model.config);
    }

    public String id() {
        return id;
    }

    public ModelType type() {
        return type;
    }

    public @Nullable String version() {
        return version;
    }

    public @Nullable String name() {
        return name;
    }

    public @Nullable String inputClass() {
        return inputClass;
    }

    public @Nullable String outputClass() {
        return outputClass;
    }

    public @Nullable String translator() {
        return translator;
    }

    public @Nullable String translatorFactory() {
        return translatorFactory;
    }

    public Map<String, String> properties() {
        return properties;
    }

    public @Nullable String property(String key) {
        return properties.get(key);
    }

    /**
     * The default is returned only when the key is absent. Because the map holds no nulls, a
     * present key always gives its own value.
     */
    public String property(String key, String defaultValue) {
        return properties.getOrDefault(key, defaultValue);
    }

    public ModelConfig config() {
        return config;
    }
}
