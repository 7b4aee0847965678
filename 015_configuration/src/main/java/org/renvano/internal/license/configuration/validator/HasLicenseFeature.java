package org.renvano.internal.license.configuration.validator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import org.renvano.internal.license.LicenseFeature;

/**
 * The annotated setting needs a license with all (or, unless {@link #requireAll()}, any) of the features.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HasLicenseFeature {
    LicenseFeature[] features();

    boolean requireAll() default false;
}
