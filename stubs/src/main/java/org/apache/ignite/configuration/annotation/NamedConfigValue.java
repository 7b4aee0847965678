// Stand-in for the host platform's configuration annotation @NamedConfigValue.
package org.apache.ignite.configuration.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a named list of child nodes. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NamedConfigValue {
    /** Key that holds the element name when the list is given as a HOCON array. */
    String syntheticKeyName() default "name";
}
