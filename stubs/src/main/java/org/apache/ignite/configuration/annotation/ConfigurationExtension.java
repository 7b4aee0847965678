// Stand-in for the host platform's configuration annotation @ConfigurationExtension.
package org.apache.ignite.configuration.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a schema that adds fields to the schema it extends. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigurationExtension {
    boolean internal() default false;
}
