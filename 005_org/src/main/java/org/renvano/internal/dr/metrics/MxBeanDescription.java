package org.renvano.internal.dr.metrics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description of an MBean or of its method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface MxBeanDescription {
    /**
     * Gets MBean description.
     *
     * @return MBean description.
     */
    String value();
}
