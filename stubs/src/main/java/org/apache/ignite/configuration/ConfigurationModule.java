// Stand-in for the host platform's configuration module (found with ServiceLoader).
package org.apache.ignite.configuration;

import java.util.Collection;
import java.util.Set;
import org.apache.ignite.configuration.annotation.ConfigurationType;
import org.apache.ignite.configuration.validation.Validator;

/** Roots, schema extensions and validators that a module adds to the local or the distributed configuration. */
public interface ConfigurationModule {
    /** Whether the module adds to the node's local or to the cluster's distributed configuration. */
    ConfigurationType type();

    default Collection<RootKey<?, ?, ?>> rootKeys() {
        return Set.of();
    }

    default Set<Validator<?, ?>> validators() {
        return Set.of();
    }

    /** Schemas annotated with {@code @ConfigurationExtension}. */
    default Collection<Class<?>> schemaExtensions() {
        return Set.of();
    }

    /** Schemas annotated with {@code @PolymorphicConfigInstance}. */
    default Collection<Class<?>> polymorphicSchemaExtensions() {
        return Set.of();
    }
}
