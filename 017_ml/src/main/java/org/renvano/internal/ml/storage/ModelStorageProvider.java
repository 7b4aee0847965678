/*
 * Turns a model's URL, id, version and properties into a source the model can be loaded from,
 * asynchronously.
 */
package org.renvano.internal.ml.storage;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import org.jetbrains.annotations.Nullable;

/** Finds the source of a model. */
public interface ModelStorageProvider {
    CompletableFuture<ModelSource> createModelSource(@Nullable String url, String id, @Nullable String version,
            Map<String, String> properties);
}
