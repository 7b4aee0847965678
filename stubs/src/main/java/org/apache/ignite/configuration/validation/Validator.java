// Stand-in for the host platform's configuration validator.
package org.apache.ignite.configuration.validation;

import java.lang.annotation.Annotation;

/** Validates the values of fields (or schemas) that carry annotation {@code A}. */
public interface Validator<A extends Annotation, VIEWT> {
    void validate(A annotation, ValidationContext<VIEWT> ctx);
}
