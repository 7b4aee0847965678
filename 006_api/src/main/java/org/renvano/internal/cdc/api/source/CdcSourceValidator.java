package org.renvano.internal.cdc.api.source;

import java.util.List;

import org.renvano.internal.cdc.api.Violation;

/**
 * Checks a source definition against the source it names.
 */
public interface CdcSourceValidator {
    /** Violations found; an empty list when the source can be used. */
    List<Violation> validate(SourceDefinition source);
}
