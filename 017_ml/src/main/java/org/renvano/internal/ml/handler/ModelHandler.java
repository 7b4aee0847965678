package org.renvano.internal.ml.handler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import org.renvano.internal.ml.storage.ModelSource;
import org.renvano.ml.model.ModelInfo;

/** A loaded model that predicts. */
public interface ModelHandler extends AutoCloseable {
    /** Loads the model from its source. */
    CompletableFuture<Void> initialize(ModelInfo modelInfo, ModelSource modelSource);

    <I, O> CompletableFuture<O> predict(I input);

    <I, O> CompletableFuture<List<O>> batchPredict(List<I> inputs);

    @Override
    void close();

    /** Marks the handler as initializing; {@code true} if it already was. */
    boolean checkAndMarkInitialized();

    ModelInfo getModelInfo();

    /** Properties of the model for its engine ({@code engine.} properties without the prefix). */
    Map<String, String> getEngineProperties();

    Map<String, Object> getModelMetadata();
}
