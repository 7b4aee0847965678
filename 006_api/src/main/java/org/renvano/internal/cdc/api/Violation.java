/*
 * Immutable record of one failed check, made through the nested Builder, whose setters return the
 * builder so calls can chain. build hands the three fields to the private constructor. Nothing is
 * checked, so an unset name stays null.
 */
package org.renvano.internal.cdc.api;

import org.jetbrains.annotations.Nullable;

/**
 * A failed check of a CDC source or sink: what failed, the details, and an optional hint how to fix it.
 */
public final class Violation {
    private final String name;
    private final @Nullable String errorDetails;
    private final @Nullable String hint;

    private Violation(String name, @Nullable String errorDetails, @Nullable String hint) {
        this.name = name;
        this.errorDetails = errorDetails;
        this.hint = hint;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String name() {
        return name;
    }

    public @Nullable String errorDetails() {
        return errorDetails;
    }

    public @Nullable String hint() {
        return hint;
    }

    @Override
    public String toString() {
        // For example, name "port", details "closed" and hint "open it" give "port: closed (open
        // it)". A null part is dropped together with its separator, so a name alone prints as it
        // is.
        return name + (errorDetails == null ? "" : ": " + errorDetails) + (hint == null ? "" : " (" + hint + ")");
    }

    /** Builder. */
    public static final class Builder {
        private String name;
        private String errorDetails;
        private String hint;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder errorDetails(String errorDetails) {
            this.errorDetails = errorDetails;
            return this;
        }

        public Builder hint(String hint) {
            this.hint = hint;
            return this;
        }

        public Violation build() {
            return new Violation(name, errorDetails, hint);
        }
    }
}
