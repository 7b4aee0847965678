/*
 * Immutable result of validating a sink, made through the nested Builder. success is derived from
 * the violations and is true exactly when the list is empty.
 */
package org.renvano.internal.cdc.api.sink;

import java.util.List;

import org.renvano.internal.cdc.api.Violation;

/**
 * Status of a CDC sink: its definition and the violations its validator found.
 */
public final class SinkStatus {
    private final SinkDefinition definition;
    private final List<Violation> violations;

    private SinkStatus(SinkDefinition definition, List<Violation> violations) {
        this.definition = definition;
        this.violations = violations;
    }

    public static Builder builder() {
        return new Builder();
    }

    public SinkDefinition definition() {
        return definition;
    }

    public List<Violation> violations() {
        return violations;
    }

    /** Whether no check failed. */
    public boolean success() {
        // For example, a list with one violation gives false and List.of() gives true.
        return violations.isEmpty();
    }

    /** Builder. */
    public static final class Builder {
        private SinkDefinition definition;
        /**
         * Defaults to an empty immutable list, so a status built without violations reports
         * success.
         */
        private List<Violation> violations = List.of();

        public Builder definition(SinkDefinition definition) {
            this.definition = definition;
            return this;
        }

        /**
         * Replaces the whole list; calling it twice keeps only the second list.
         */
        public Builder violation(List<Violation> violations) {
            this.violations = violations;
            return this;
        }

        public SinkStatus build() {
            return new SinkStatus(definition, violations);
        }
    }
}
