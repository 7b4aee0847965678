package org.renvano.internal.license.validator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for Java representation of configuration fields that are validated with special methods in {@link LicenseValidator}.
 * I.e., license signature check.
 *
 * @see LicenseValidator
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface LicenseSignatureValidator {
}
