// Stand-in for the host platform's configuration annotation @PolymorphicId.
package org.apache.ignite.configuration.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the field holding the polymorphic type id. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PolymorphicId {
    boolean hasDefault() default false;
}
