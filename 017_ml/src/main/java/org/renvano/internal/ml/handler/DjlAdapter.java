package org.renvano.internal.ml.handler;

import ai.djl.Application;
import ai.djl.MalformedModelException;
import ai.djl.repository.zoo.Criteria;
import ai.djl.repository.zoo.ModelNotFoundException;
import ai.djl.repository.zoo.ZooModel;
import ai.djl.translate.Translator;
import ai.djl.translate.TranslatorFactory;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.renvano.ml.ModelInitializationException;
import org.renvano.ml.TranslatorNotFoundException;
import org.renvano.ml.model.MlJobParameters;
import org.renvano.ml.model.ModelInfo;
import org.renvano.ml.model.ModelType;

/**
 * Adapter over the Deep Java Library used to load models.
 */
class DjlAdapter {
    /**
     * Debug output is guarded so that message arguments are not built when debug is off.
     */
    private static final IgniteLogger LOG = Loggers.forClass(DjlAdapter.class);

    /**
     * Creates a Criteria for loading a DJL model based on the provided model information.
     * <p>
     * This method configures a Criteria with the appropriate settings based on the model type
     * and paths from the ModelInfo object. It delegates to more specialized methods to handle
     * different aspects of the configuration:
     * - Setting input/output types with fallback to default Object types
     * - Configuring the model path and name
     * - Setting the appropriate engine based on model type
     * - Configuring the translator or translator factory
     * - Adding remaining properties as arguments or options
     *
     * @param modelInfo Information about the model including ID, version, and properties
     * @param modelPath Path to the model
     * @param classLoader ClassLoader for loading model components (translators)
     * @return A configured Criteria object ready to load the DJL model
     */
    private static Criteria<Object, Object> createCriteria(ModelInfo modelInfo, Path modelPath, ClassLoader classLoader) {
        // Resolve input/output class names, falling back to model properties
        String inputClassName = modelInfo.inputClass();
        // An explicit input class takes precedence; the "input_class" property is used only when
        // it is null or empty, defaulting to Object.
        if (inputClassName == null || inputClassName.isEmpty()) {
            inputClassName =  modelInfo.property("input_class", Object.class.getName());
        }

        // Resolved the same way as the input class, from the "output_class" property, defaulting
        // to Object.
        String outputClassName = modelInfo.outputClass();
        if (outputClassName == null || outputClassName.isEmpty()) {
            outputClassName = modelInfo.property("output_class", Object.class.getName());
        }

        // An unknown class name resolves to Object instead of failing, so loading continues with
        // untyped input or output.
        Class<?> inputClass = getClassForName(inputClassName, classLoader);
        Class<?> outputClass = getClassForName(outputClassName, classLoader);

        if (LOG.isDebugEnabled()) {
            LOG.debug("Creating criteria for model: {}\n Input class: {}\n Output class: {}",
                modelInfo.id(), inputClass.getName(), outputClass.getName());
        }

        // Initialize the criteria builder with input/output types
        Criteria.Builder<Object, Object> builder = Criteria.builder()
                .setTypes((Class<Object>) inputClass, (Class<Object>) outputClass);

        // A model path is required to load the model
        if (modelPath != null) {
            // Runs path, engine, artifact settings, translator and then options; the translator
            // needs the class loader resolved earlier.
            configurePathSettings(builder, modelPath, modelInfo);
            configureEngineSettings(builder, modelInfo);
            configureAdditionalSettings(builder, modelInfo);
            if (LOG.isDebugEnabled()) {
                LOG.debug("DjlAdapter classLoader is {}", classLoader.hashCode());
            }
            configureTranslator(builder, modelInfo, classLoader);
            configureOptions(builder, modelInfo);
        } else {
            // Thrown before build, so no model load is attempted without a path.
            throw new ModelInitializationException("Model path is null - ensure model is properly deployed as a deployment unit", null);
        }

        return builder.build();
    }

    /**
     * Configures path-related settings for the criteria builder.
     * <p>
     * This includes the model path, model name (if specified), and application (if specified).
     *
     * @param builder The Criteria builder to configure
     * @param modelPath The path to the model
     * @param modelInfo Information about the model
     */
    private static void configurePathSettings(Criteria.Builder<Object, Object> builder,
                                             Path modelPath,
                                             ModelInfo modelInfo) {
        // Set model path
        builder.optModelPath(modelPath);

        // Set model name if explicitly provided
        if (modelInfo.name() != null && !modelInfo.name().isEmpty()) {
            // Without an explicit name, the model name is left to the library to choose from the
            // path.
            String modelName = modelInfo.name();
            builder.optModelName(modelName);

            if (LOG.isDebugEnabled()) {
                LOG.debug("Using model with a specific name: {}", modelName);
            }
        }

        // Configure application if provided
        String application = modelInfo.property("application");
        if (application != null) {
            try {
                // Normalize application format to lowercase with slashes
                if (application.contains(".")) {
                    // A dotted name becomes lowercase with slashes, for example
                    // "CV.Image_Classification" becomes "cv/image_classification".
                    application = application.replace('.', '/').toLowerCase();
                }

                if (LOG.isDebugEnabled()) {
                    LOG.debug("Using application: {}", application);
                }

                // If Application.of rejects the value, it is passed on as a plain option instead
                // of failing the load.
                builder.optApplication(Application.of(application));
            } catch (Exception e) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Warning: Invalid application format: {}", e.getMessage());
                }
                // Fall back to using as option if it's not a valid format
                builder.optOption("application", application);
            }
        }
    }

    /**
     * Keys handled by dedicated settings; configureOptions skips them so they are not also passed
     * as arguments or options.
     */
    private static boolean isSpecialProperty(String key) {
        return "input_class".equals(key) ||
                "output_class".equals(key) ||
                "engine".equals(key) ||
                "translator".equals(key) ||
                "translatorFactory".equals(key) ||
                "application".equals(key) ||
                "groupId".equals(key) ||
                "artifactId".equals(key);
    }

    /**
     * Loads a machine learning model using the Deep Java Library (DJL) based on the provided model information
     * and model path.
     * <p>
     * Explicitly configures the model criteria by handling aspects of the loading process including:
     * - Setting input and output types
     * - Determining the appropriate engine for the model
     * - Managing translators or translator factories
     * - Configuring model-specific options
     *
     * @param modelInfo Information about the model to load, including type, ID, version, and properties
     * @param modelPath Path to the model
     * @return The loaded DJL ZooModel ready for inference operations
     * @throws ModelInitializationException If the model cannot be loaded due to missing components or configuration
     */
    static ZooModel<Object, Object> loadModel(ModelInfo modelInfo, Path modelPath) {
        // Only model-loading exceptions are wrapped here; ModelInitializationException and
        // TranslatorNotFoundException from configuration propagate unchanged.
        try {
            // Force offline mode in DJL
            System.setProperty("ai.djl.offline", "true");

            // Resolved before the criteria are built because translator classes may come only from
            // deployment units.
            ClassLoader classLoader = getClassLoader(modelInfo);
            // Create and configure model loading criteria
            Criteria<Object, Object> criteria = createCriteria(modelInfo, modelPath, classLoader);
            // Load the model using the configured criteria
            return criteria.loadModel();
        } catch (ModelNotFoundException | MalformedModelException | IOException e) {
            // The message names the model id, and the original cause is kept.
            throw new ModelInitializationException("Failed to load DJL model: " + modelInfo.id(), e);
        }
    }

    /**
     * Determines the appropriate ClassLoader to use for loading model components.
     * <p>
     * The method attempts to:
     * 1. Use the ClassLoader from a custom job class if available
     * 2. Fall back to the ClassLoader of the model information's class if no custom job class is found
     * <p>
     * This ensures that model components like translators can be loaded properly, whether they
     * are part of the core library or included in custom deployment units.
     *
     * @param modelInfo Information about the model containing potential custom components
     * @return The appropriate ClassLoader for loading model components
     */
    private static ClassLoader getClassLoader(ModelInfo modelInfo) {
        // Determine which ClassLoader to use based on available model information
        if (modelInfo instanceof MlJobParameters) {
            // Only job parameters can carry custom components; a plain ModelInfo always uses its
            // own class's loader.
            MlJobParameters params = (MlJobParameters) modelInfo;
            // If custom components are present, use their ClassLoader
            if (params.hasCustomComponents() && params.customJobClass() != null) {
                // The custom job's loader can see classes packaged with the deployed unit.
                ClassLoader customClassLoader = params.customJobClass().getClassLoader();
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Using ClassLoader from custom job class: {}",
                             customClassLoader.hashCode());
                }
                return customClassLoader;
            }
        }
        // Default to the ClassLoader that loaded the model information's class
        return modelInfo.getClass().getClassLoader();
    }

    /**
     * Configures translator settings based on model information.
     * <p>
     * This method attempts to configure the translator in the following order:
     * 1. First tries to load a direct Translator implementation if specified
     * 2. If no translator is specified, tries to load a TranslatorFactory
     * 3. If neither is available, silently continues without a translator
     *
     * @param builder The Criteria builder to configure
     * @param modelInfo Information about the model containing translator properties
     * @param classLoader ClassLoader to use for loading translator classes
     */
    private static void configureTranslator(Criteria.Builder<Object, Object> builder,
                                           ModelInfo modelInfo,
                                           ClassLoader classLoader) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Configuring translator from properties: {}", modelInfo.properties());
        }
        // First try to load translator directly
        String translatorClass = modelInfo.translator();
        // The explicit translator takes precedence over the "translator" property.
        if (translatorClass == null || translatorClass.isEmpty()) {
            translatorClass = modelInfo.property("translator");
        }
        // A direct translator wins; when one is set, any translator factory is ignored.
        if (translatorClass != null && !translatorClass.isEmpty()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Found translator class: {}", translatorClass);
            }
            // A missing or invalid class throws TranslatorNotFoundException, so model loading
            // fails instead of continuing without a translator.
            Translator<?, ?> translator = createTranslator(translatorClass, classLoader);
            builder.optTranslator((Translator<Object, Object>) translator);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Successfully configured translator: {}",
                         translator.getClass().getName());
            }
            return;
        }
        // If no direct translator, try translator factory
        String translatorFactoryClassName = modelInfo.translatorFactory();
        // The explicit factory takes precedence over the "translatorFactory" property.
        if (translatorFactoryClassName == null || translatorFactoryClassName.isEmpty()) {
            translatorFactoryClassName = modelInfo.property("translatorFactory");
        }
        // When neither a translator nor a factory is named, no translator is configured.
        if (translatorFactoryClassName != null && !translatorFactoryClassName.isEmpty()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Found translator factory class: {}", translatorFactoryClassName);
            }
            try {
                TranslatorFactory factory = createTranslatorFactory(translatorFactoryClassName, classLoader);
                builder.optTranslatorFactory(factory);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Successfully configured translator factory: {}", factory.getClass().getName());
                }
            } catch (Exception e) {
                // Also wraps TranslatorNotFoundException from createTranslatorFactory, so any
                // factory failure surfaces as a model initialization error.
                throw new ModelInitializationException("Failed to initialize translator factory: " + translatorFactoryClassName, e);
            }
        }
    }

    /**
     * Creates a translator instance from a class name using the provided ClassLoader.
     * <p>
     * The translator class must declare a no-argument constructor, which is made accessible
     * regardless of its visibility.
     *
     * @param className Fully qualified name of the translator class to instantiate
     * @param classLoader ClassLoader to use for loading the translator class
     * @return A new instance of the specified translator
     * @throws TranslatorNotFoundException If the class cannot be found, is not a Translator,
     *         or cannot be instantiated for any reason
     */
    private static Translator<?, ?> createTranslator(String className, ClassLoader classLoader) throws TranslatorNotFoundException {
        Class<?> clazz;
        try {
            // Attempt to load the class using the provided ClassLoader
            clazz = classLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            // Translator class not found in the classpath or deployment units
            throw new TranslatorNotFoundException(e);
        }
        // Verify the class implements the Translator interface
        if (!Translator.class.isAssignableFrom(clazz)) {
            // Rejected before instantiation, so the cast in the constructor call cannot fail.
            throw new TranslatorNotFoundException("Class is not a Translator: " + className);
        }
        try {
            // Use the declared no-args constructor
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            // Permits non-public constructors on translator classes.
            constructor.setAccessible(true);
            return (Translator<?, ?>) constructor.newInstance();
        } catch (Throwable e) {
            // Catches Throwable so that constructor errors, including linkage errors, all surface
            // as TranslatorNotFoundException.
            throw new TranslatorNotFoundException(e);
        }
    }

    /**
     * Creates a TranslatorFactory instance from a class name using the provided ClassLoader.
     * <p>
     * This method handles the instantiation of translator factory classes, supporting:
     * - Classes with a public static newInstance() method
     * - Classes with a declared no-argument constructor of any visibility
     *
     * @param className Fully qualified name of the translator factory class to instantiate
     * @param classLoader ClassLoader to use for loading the translator factory class
     * @return A new instance of the specified translator factory
     * @throws TranslatorNotFoundException If the class cannot be found, is not a TranslatorFactory,
     *         or cannot be instantiated for any reason
     */
    private static TranslatorFactory createTranslatorFactory(String className, ClassLoader classLoader) {
        Class<?> clazz;
        try {
            // Resolved through the given loader so that factories in deployment units are visible.
            clazz = classLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            throw new TranslatorNotFoundException(e);
        }
        if (!TranslatorFactory.class.isAssignableFrom(clazz)) {
            // Checked up front so that both instantiation paths below can cast safely.
            throw new TranslatorNotFoundException("Class is not a TranslatorFactory: " + className);
        }
        try {
            // Try to use static factory method if available
            return (TranslatorFactory) clazz.getMethod("newInstance").invoke(null);
        } catch (Throwable e) {
            // Any failure of the static newInstance path, including its absence, falls back to the
            // no-argument constructor.
            try {
                // Fall back to standard constructor
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                // Permits non-public constructors on factory classes.
                constructor.setAccessible(true);
                return (TranslatorFactory) constructor.newInstance();
            } catch (Throwable ex) {
                // Only the constructor failure is reported; the static-method failure is
                // discarded.
                throw new TranslatorNotFoundException(ex);
            }
        }
    }

    /**
     * Configures engine settings for the criteria builder.
     * <p>
     * The engine is determined from the model type.
     *
     * @param builder The Criteria builder to configure
     * @param modelInfo Information about the model
     */
    private static void configureEngineSettings(Criteria.Builder<Object, Object> builder, ModelInfo modelInfo) {
        // Determine the engine from the model type
        String engine = getEngineFromModelType(modelInfo.type());
        // For unmapped types no engine is set, leaving the library to choose one.
        if (engine != null) {
            builder.optEngine(engine);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Using engine: {}", engine);
            }
        }
    }

    /**
     * Maps a model type to the appropriate DJL engine name.
     *
     * @param modelType The model type from the model information
     * @return The corresponding DJL engine name, or null if no mapping exists
     */
    private static String getEngineFromModelType(ModelType modelType) {
        // Map model types to corresponding DJL engine names
        switch (modelType) {
            // These strings are the engine names the library expects; the exact spelling and case
            // must match.
            case PYTORCH:
                return "PyTorch";
            case TENSORFLOW:
                return "TensorFlow";
            case ONNX:
                return "OnnxRuntime";
            default:
                return null;
        }
    }

    /**
     * Configures additional settings like artifactId and groupId for the criteria builder.
     * <p>
     * These settings are taken from the model properties.
     *
     * @param builder The Criteria builder to configure
     * @param modelInfo Information about the model
     */
    private static void configureAdditionalSettings(Criteria.Builder<Object, Object> builder, ModelInfo modelInfo) {
        // Configure artifactId if specified
        String artifactId = modelInfo.property("artifactId");
        // Passed unchanged; the key is listed as special so it is not also sent as a
        // TranslatorFactory argument.
        if (artifactId != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Using artifactId: {}", artifactId);
            }
            builder.optArtifactId(artifactId);
        }

        // Configure groupId if specified
        String groupId = modelInfo.property("groupId");
        if (groupId != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Using groupId: {}", groupId);
            }
            builder.optGroupId(groupId);
        }
    }

    /**
     * Configures various DJL options for the criteria builder.
     * <p>
     * This includes:
     * - Setting arguments for TranslatorFactory (non-special properties)
     * - Setting options for Model.load() (properties with "option." prefix)
     * - Adding engine-specific options
     *
     * @param builder The Criteria builder to configure
     * @param modelInfo Information about the model
     */
    @SuppressWarnings("unchecked")
    private static void configureOptions(Criteria.Builder<Object, Object> builder,
                                        ModelInfo modelInfo) {
        // Separate properties into arguments (for TranslatorFactory) and options (for Model.load())
        Map<String, Object> arguments = new HashMap<>();
        // String-valued options for Model.load(); the "option." prefix is stripped when keys are
        // added.
        Map<String, String> options = new HashMap<>();

        // Process non-special properties as arguments or options based on their key format
        for (Map.Entry<String, String> entry : modelInfo.properties().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Skip keys that have already been processed as special properties
            if (isSpecialProperty(key)) {
                // Special keys are skipped because their settings were already applied earlier.
                continue;
            }

            // Properties prefixed with "option." go to options
            if (key.startsWith("option.")) {
                // For example "option.mapLocation" is stored as option "mapLocation".
                String optionKey = key.substring("option.".length());
                options.put(optionKey, value);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Adding to options: {} = {}", optionKey, value);
                }
            } else {
                // All other properties go to arguments (for TranslatorFactory)
                arguments.put(key, value);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Adding to arguments: {} = {}", key, value);
                }
            }
        }

        // Add engine-specific options from the model configuration
        Map<String, Object> engineOptions = modelInfo.config().engineOptions();
        // Engine options are applied after the properties, so they override an option with the
        // same key.
        for (Map.Entry<String, Object> entry : engineOptions.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // Non-string engine option values are silently ignored.
            if (value instanceof String) {
                options.put(key, (String)value);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Adding engine option: {} = {}", key, value);
                }
            }
        }

        // Set arguments for TranslatorFactory if any were found
        if (!arguments.isEmpty()) {
            // Left unset when empty, so the builder keeps its defaults.
            builder.optArguments(arguments);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Set {} arguments for TranslatorFactory", arguments.size());
            }
        }

        // Set options for Model.load() if any were found
        if (!options.isEmpty()) {
            builder.optOptions(options);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Set {} options for Model.load()", options.size());
            }
        }
    }

    /**
     * Gets the Class object for a given class name, handling primitive array types.
     * <p>
     * This method supports the special array type notations used in model properties:
     * - [F for float[]
     * - [I for int[]
     * - [D for double[]
     * - [B for byte[]
     * - [J for long[]
     * - [Z for boolean[]
     * - [C for char[]
     * - [S for short[]
     * <p>
     * For regular class names, it delegates to the provided ClassLoader.
     * If the class cannot be found, it logs an error and returns Object.class as a fallback.
     *
     * @param className The class name to load, potentially using special array notation
     * @param classLoader ClassLoader to use for regular class names
     * @return The Class object for the given name, or Object.class if not found
     */
    @SuppressWarnings("unchecked")
    private static Class<?> getClassForName(String className, ClassLoader classLoader) {
        // Names handled by the branches below are checked before the class loader is asked.
        try {
            // Handle primitive array types using the special JVM array notation
            if ("[F".equals(className)) {
                return float[].class; // Special handling for float arrays
            } else if ("[I".equals(className)) {
                return int[].class; // Special handling for int arrays
            } else if ("[D".equals(className)) {
                return double[].class; // Special handling for double arrays
            } else if ("[B".equals(className)) {
                return byte[].class; // Special handling for byte arrays
            } else if ("[J".equals(className)) {
                return long[].class; // Special handling for long arrays
            } else if ("[Z".equals(className)) {
                return boolean[].class; // Special handling for boolean arrays
            } else if ("[C".equals(className)) {
                return char[].class; // Special handling for char arrays
            } else if ("[S".equals(className)) {
                return short[].class; // Special handling for short arrays
            }

            // Use the provided ClassLoader to find the class
            return classLoader.loadClass(className);
        } catch (ClassNotFoundException e) {
            // Log warning and use Object.class as fallback if the class can't be found
            LOG.error("Warning: Could not find class: {} - {}", className, e.getMessage());
            // A missing class is logged and replaced by Object rather than thrown, so the type
            // mismatch surfaces later at inference time.
            return Object.class;
        }
    }
}
