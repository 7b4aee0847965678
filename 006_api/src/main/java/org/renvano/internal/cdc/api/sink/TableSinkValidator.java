package org.renvano.internal.cdc.api.sink;

import java.util.List;

import org.renvano.internal.cdc.api.Violation;

/**
 * Checks a sink definition before its sinks are initialised.
 */
public interface TableSinkValidator {
    /** Violations found; an empty list when the sink can be used. */
    List<Violation> validate(SinkDefinition definition);
}
