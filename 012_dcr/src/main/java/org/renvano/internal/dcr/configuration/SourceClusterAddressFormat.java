package org.renvano.internal.dcr.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * {@code Source cluster address} format annotation. The format is represented by the same as a client cluster address,
 * that is, a string in "%HOST%[:%PORT%]" format. The port can be omitted, in that case the default is used.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SourceClusterAddressFormat {
    // No-op.
}
