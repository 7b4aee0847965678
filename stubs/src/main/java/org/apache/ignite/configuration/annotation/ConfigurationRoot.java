// Stand-in for the host platform's configuration annotation @ConfigurationRoot.
package org.apache.ignite.configuration.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the schema of a configuration root. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigurationRoot {
    String rootName();

    ConfigurationType type() default ConfigurationType.LOCAL;
}
