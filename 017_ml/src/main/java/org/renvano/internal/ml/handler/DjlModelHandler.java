package org.renvano.internal.ml.handler;

import ai.djl.inference.Predictor;
import ai.djl.repository.zoo.ZooModel;
import ai.djl.translate.TranslateException;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.renvano.internal.ml.storage.ModelSource;
import org.renvano.ml.InferenceException;
import org.renvano.ml.ModelInitializationException;
import org.renvano.ml.model.ModelInfo;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of ModelHandler for DJL models.
 * This class manages the DJL model lifecycle and performs inference.
 */
public class DjlModelHandler implements ModelHandler {
    /** Logger. */
    private static final IgniteLogger LOG = Loggers.forClass(DjlModelHandler.class);
    /** Executor for async operations */
    private final Executor executor;

    /** Model information. */
    private ModelInfo modelInfo;

    /** The loaded DJL model. */
    @Nullable
    private ZooModel<Object, Object> model;

    /** Flag indicating whether the model is initialized. */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /** Flag indicating whether the model has finished loading and is ready for inference. */
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    /** The engine name. */
    private String engineName;

    /** Map to store model metadata. */
    private final Map<String, Object> modelMetadata = new HashMap<>();

    /** Path to the model files. */
    @Nullable
    private Path modelPath;

    /**
     * Constructor.
     *
     * @param executor The executor for asynchronous operations
     */
    public DjlModelHandler(Executor executor) {
        this.executor = executor;
    }

    /** {@inheritDoc} */
    @Override
    public CompletableFuture<Void> initialize(ModelInfo modelInfo, ModelSource modelSource) {
        // The flag is set here, before loading finishes, so a second call fails immediately;
        // predict and batchPredict wait for the separate loaded flag, set only after loading.
        if (checkAndMarkInitialized()) {
            return CompletableFuture.failedFuture(new IllegalStateException("Handler already initialized or initialization in progress"));
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Starting async initialization for model: " + modelInfo.id());
        }

        this.modelInfo = modelInfo;

        return modelSource.resolveToLocalPath().thenCompose(resolvedPath -> {
            this.modelPath = resolvedPath;
            if (LOG.isDebugEnabled()) {
                LOG.debug("Model path resolved to: " + modelPath);
            }

            // Load the model asynchronously
            return CompletableFuture.runAsync(() -> {
                try {
                    // Load the model using the adapter
                    this.model = DjlAdapter.loadModel(modelInfo, modelPath);

                    // Get engine name
                    if (model == null) {
                        throw new ModelInitializationException("Model name is null for model: " + modelInfo.id(), null);
                    }
                    // Keeps the text before the first colon of the model name; a name without a
                    // colon is kept whole, so "PyTorch:resnet" gives "PyTorch".
                    this.engineName = model.getName().split(":")[0];
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Model loaded successfully with engine: " + engineName);
                    }

                    // Collect model metadata
                    collectModelMetadata();

                    // Mark as initialized
                    initialized.set(true);
                    loaded.set(true);
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Model initialized successfully: " + modelInfo.id());
                    }
                } catch (Exception e) {
                    // A failure inside runAsync surfaces as a CompletionException wrapping this
                    // exception, and the initialized flag is reset so initialize can be retried.
                    throw new ModelInitializationException(
                            "Failed to initialize DJL model: " + e.getMessage(), e);
                }
            }, executor);
        }).whenComplete((ignored, error) -> {
            if (error != null) {
                initialized.set(false);
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public <I, O> CompletableFuture<O> predict(I input) {
        if (!loaded.get()) {
            return CompletableFuture.failedFuture(new IllegalStateException("Model handler not initialized"));
        }

        // Create a predictor and run inference asynchronously
        return CompletableFuture.supplyAsync(() -> {
            try {
                Thread.currentThread().setContextClassLoader(Thread.currentThread().getContextClassLoader());
                assert model != null;
                // Each call opens its own predictor and closes it when done, so concurrent
                // predictions never share one predictor instance.
                try (Predictor<Object, Object> predictor = model.newPredictor()) {
                    // Unchecked cast: a wrong O shows up as a ClassCastException in the caller,
                    // not here.
                    return (O) predictor.predict(input);
                }
            } catch (TranslateException e) {
                // Only TranslateException is rewrapped with the model id and type; other runtime
                // failures reach the future unchanged.
                String message = String.format("Error during model inference for %s (type %s): %s",
                        modelInfo.id(), modelInfo.type(), e.getMessage());
                throw new InferenceException(message, e);
            }
        }, executor);
    }

    /** {@inheritDoc} */
    @Override
    public <I, O> CompletableFuture<List<O>> batchPredict(List<I> inputs) {
        if (!loaded.get()) {
            return CompletableFuture.failedFuture(new IllegalStateException("Model handler not initialized"));
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Processing batch prediction with " + inputs.size() + " inputs");
        }

        // Create a batch predictor and run inference asynchronously
        return CompletableFuture.supplyAsync(() -> {
            try {
                assert model != null;
                Thread.currentThread().setContextClassLoader(Thread.currentThread().getContextClassLoader());
                try (Predictor<Object, Object> predictor = model.newPredictor()) {
                    // Prepare batch (List to List implementation)
                    List<Object> objectInputs = (List<Object>) (List<?>) inputs;

                    // Run batch inference
                    List<Object> results = predictor.batchPredict(objectInputs);
                    // The result list is returned as given by the predictor, without a copy, and
                    // cast unchecked to List<O>.
                    return (List<O>) results;
                }
            } catch (TranslateException e) {
                // Unlike single prediction, this message carries no model id or type.
                throw new InferenceException("Error during batch inference: " + e.getMessage(), e);
            }
        }, executor);
    }

    /** {@inheritDoc} */
    @Override
    public void close() {
        // Closes the native model once and clears the field, so a repeated close() does nothing
        // beyond resetting the flag.
        if (model != null) {
            model.close();
            model = null;
        }
        // Resetting the flag lets initialize be called again on the same handler, after a failed
        // load or after close.
        loaded.set(false);
        initialized.set(false);
    }

    /** {@inheritDoc} */
    @Override
    public boolean checkAndMarkInitialized() {
        // Returns true when the flag was already set, so callers treat true as "do not
        // initialize".
        return !initialized.compareAndSet(false, true);
    }

    /** {@inheritDoc} */
    @Override
    public ModelInfo getModelInfo() {
        return modelInfo;
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, String> getEngineProperties() {
        Map<String, String> properties = new HashMap<>();

        // Extract engine.* properties from modelInfo
        for (Map.Entry<String, String> entry : modelInfo.properties().entrySet()) {
            // Only keys with the "engine." prefix are copied, with the prefix removed:
            // "engine.threads" becomes "threads".
            if (entry.getKey().startsWith("engine.")) {
                properties.put(entry.getKey().substring("engine.".length()), entry.getValue());
            }
        }

        return properties;
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, Object> getModelMetadata() {
        // Return a copy to prevent external modification
        return new HashMap<>(modelMetadata);
    }

    /**
     * Collects metadata about the loaded model.
     * This method extracts relevant information from the model and stores it in the modelMetadata map.
     */
    private void collectModelMetadata() {
        // Clearing first means a reload does not keep entries from a previous model.
        modelMetadata.clear();

        if (model != null) {
            // Store basic information
            modelMetadata.put("name", model.getName());
            modelMetadata.put("engineName", engineName);

            if (modelPath != null) {
                modelMetadata.put("modelPath", modelPath.toString());
            }

            // Collect additional properties
            try {
                // Store model properties
                Map<String, Object> modelProps = new HashMap<>();
                // A failure while listing keys is caught by the outer block, so no "properties"
                // entry is stored; a failure on one key only skips that key.
                for (String propertyName : model.getProperties().keySet()) {
                    try {
                        modelProps.put(propertyName, model.getProperty(propertyName));
                    } catch (Exception e) {
                        // Just skip properties that can't be accessed
                    }
                }
                modelMetadata.put("properties", modelProps);
            } catch (Exception e) {
                // Silently ignore if we can't get model properties
            }

            // Add additional metadata that's commonly available
            try {
                // Class information
                modelMetadata.put("modelClass", model.getClass().getName());
                // getBlock() may fail or return null; either way the exception is swallowed, and
                // "modelClass" stays stored because it was put first.
                modelMetadata.put("blockType", model.getBlock().getClass().getName());
            } catch (Exception e) {
                // Ignore errors in collecting additional metadata
            }
        }
    }
}
