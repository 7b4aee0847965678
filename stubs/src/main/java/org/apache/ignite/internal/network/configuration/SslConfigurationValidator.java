// Stand-in for the host platform's SSL configuration check annotation.
package org.apache.ignite.internal.network.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SslConfigurationValidator {
}
