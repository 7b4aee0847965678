package org.renvano.internal.cdc.gg8.sink;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;
import org.renvano.internal.cdc.api.Violation;
import org.renvano.internal.cdc.api.sink.SinkDefinition;
import org.renvano.internal.cdc.api.sink.TableSinkValidator;

/**
 * A sink validator that validates the following:
 *
 * Checks that the following keys are configured and not empty:
 *
 * <ol>
 *     <li>Deployment unit name</li>
 *     <li>Deployment unit version</li>
 *     <li>Sink class name</li>
 * </ol>
 */
public class RenvaNo8TableSinkValidator implements TableSinkValidator {
    /** Logger. */
    private static final IgniteLogger LOG = Loggers.forClass(RenvaNo8TableSinkValidator.class);

    /** {@inheritDoc} */
    @Override
    public List<Violation> validate(SinkDefinition definition) {
        return checkConfiguration(definition);
    }

    /**
     * Validates that the sink definition contains valid configuration parameters
     * for the RenvaNo 8 sink.
     *
     * @param def The sink definition to validate.
     * @return A list of violations found during validation. An empty list indicates no violations were detected.
     */
    private static List<Violation> checkConfiguration(SinkDefinition def) {
        List<Violation> violations = new ArrayList<>();

        try {
            Map<String, String> params = def.parameters().parameters();

            String options = params.get(RenvaNo8SinkAdapter.CONFIGURATION_KEY);

            // With no options text there is nothing to parse, so exactly one violation is returned
            // and the per-key checks are skipped.
            if (options == null || options.isBlank()) {
                violations.add(Violation.builder()
                        .name("Missing or incorrect configuration for RenvaNo 8 sink")
                        .errorDetails("Parameter " + RenvaNo8SinkAdapter.CONFIGURATION_KEY + " is required and must not be empty")
                        .build());
                return violations;
            }

            // This parse must accept the same text as RenvaNo8SinkAdapter.init. The key paths
            // carry the "options." prefix, so settings must sit under an options block.
            Config config = ConfigFactory.parseString(options);

            // All three checks run even after one fails, so every missing or empty key is reported
            // in a single pass.
            validateConfigElement(
                    config,
                    RenvaNo8SinkAdapter.CONFIGURATION_DEPLOYMENT_UNIT_NAME,
                    "deployment unit name",
                    violations::add
            );

            validateConfigElement(
                    config,
                    RenvaNo8SinkAdapter.CONFIGURATION_DEPLOYMENT_UNIT_VERSION,
                    "deployment unit version",
                    violations::add
            );

            validateConfigElement(
                    config,
                    RenvaNo8SinkAdapter.CONFIGURATION_CLASSNAME,
                    "sink classname",
                    violations::add
            );
        } catch (Exception e) {
            // A parse error, or a value that cannot be read as a string, ends validation with this
            // single violation. Any keys not yet checked are left unreported.
            violations.add(Violation.builder()
                    .name("Incorrect configuration for RenvaNo 8 sink")
                    .errorDetails(e.getMessage())
                    .build());

            LOG.error("Incorrect configuration for RenvaNo 8 sink", e);
        }

        return violations;
    }

    /**
     * Validate a configuration element.
     * This utility method checks the element at `path` exists and is not empty within the `config` object.
     * The `readableName` parameter is used to generate a human-readable violation message.
     * If the element is missing or empty, the `violationProcessor` parameter is called with a `Violation` object
     * describing the specific issue.
     *
     * @param config The configuration object to validate.
     * @param path The path of the element within the configuration object.
     * @param readableName A human-readable name for the element being validated.
     * @param violationProcessor A function to process any violations found during validation.
     */
    private static void validateConfigElement(Config config,
                                              String path,
                                              String readableName,
                                              Consumer<Violation> violationProcessor
    ) {
        // In Typesafe Config, hasPath is false for a key set to null as well as for an absent key.
        if (!config.hasPath(path)) {
            violationProcessor.accept(Violation.builder()
                    .name("Missing " + readableName + " for RenvaNo 8 sink")
                    .errorDetails("Parameter " + path + " is missing")
                    .build());
            return;
        }

        // For an object or list value this throws, and the exception is handled by the caller's
        // catch block.
        String configText = config.getString(path);

        // A value made only of whitespace counts as empty.
        if (configText.isBlank()) {
            violationProcessor.accept(Violation.builder()
                    .name("Incorrect " + readableName + " for RenvaNo 8 sink")
                    .errorDetails("Parameter " + path + " is empty")
                    .build());
        }
    }
}
