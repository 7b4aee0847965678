/*
 * Holds a source definition together with the violations found for it. Instances are made only
 * through the nested builder, since the constructor is private, and success reports whether the
 * violation list is empty.
 */
package org.renvano.internal.cdc.api.source;

import java.util.List;

import org.renvano.internal.cdc.api.Violation;

/**
 * Status of a CDC source: its definition and the violations its validator found.
 */
public final class SourceStatus {
    private final SourceDefinition definition;
    private final List<Violation> violations;

    private SourceStatus(SourceDefinition definition, List<Violation> violations) {
        this.definition = definition;
        this.violations = violations;
    }

    public static Builder builder() {
        return new Builder();
    }

    public SourceDefinition definition() {
        return definition;
    }

    public List<Violation> violations() {
        return violations;
    }

    /** Whether no check failed. */
    public boolean success() {
        return violations.isEmpty();
    }

    /** Builder. */
    public static final class Builder {
        private SourceDefinition definition;
        /**
         * Starts as an empty list, so a status built without a call to checks reports success.
         */
        private List<Violation> violations = List.of();

        public Builder definition(SourceDefinition definition) {
            this.definition = definition;
            return this;
        }

        /**
         * Replaces the whole list rather than appending to it. success needs a non-null list here.
         */
        public Builder checks(List<Violation> violations) {
            this.violations = violations;
            return this;
        }

        public SourceStatus build() {
            return new SourceStatus(definition, violations);
        }
    }
}
