/*
 * Marks a configuration field whose string value LicenseContentValidatorImpl checks as license
 * content.
 */
package org.renvano.internal.license.validator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface LicenseContentValidator {
}
