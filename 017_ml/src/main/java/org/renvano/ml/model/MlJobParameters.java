package org.renvano.ml.model;

import org.jetbrains.annotations.Nullable;

/**
 * A model with how a prediction runs: the model's URL (a model with one runs on the calling node, one without is found by
 * the compute job, in its deployment units), the timeout of synchronous calls, and the job class whose class loader holds
 * custom components (translators).
 */
public abstract class MlJobParameters extends ModelInfo {
    private static final long serialVersionUID = 1L;

    private @Nullable String url;

    private final long timeoutSeconds;

    private final @Nullable Class<?> customJobClass;

    protected MlJobParameters(ModelInfo model, @Nullable String url, long timeoutSeconds, @Nullable Class<?> customJobClass) {
        super(model);
        this.url = url;
        this.timeoutSeconds = timeoutSeconds;
        this.customJobClass = customJobClass;
    }

    public @Nullable String url() {
        return url;
    }

    public void url(String url) {
        this.url = url;
    }

    public boolean hasUrl() {
        return url != null && !url.isEmpty();
    }

    public long timeoutSeconds() {
        return timeoutSeconds;
    }

    public @Nullable Class<?> customJobClass() {
        return customJobClass;
    }

    /** Whether translators come from the class loader of {@link #customJobClass()}. */
    public boolean hasCustomComponents() {
        return customJobClass != null;
    }
}
