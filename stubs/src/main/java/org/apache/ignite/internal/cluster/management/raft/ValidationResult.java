// Stand-in for the host platform's result of a node join validation.
package org.apache.ignite.internal.cluster.management.raft;

import org.jetbrains.annotations.Nullable;

public class ValidationResult {
    private final @Nullable String errorDescription;

    private ValidationResult(@Nullable String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public static ValidationResult successfulResult() {
        return new ValidationResult(null);
    }

    /** A refusal because of the cluster configuration. */
    public static ValidationResult configErrorResult(String errorDescription) {
        return new ValidationResult(errorDescription);
    }

    public boolean isValid() {
        return errorDescription == null;
    }

    public @Nullable String errorDescription() {
        return errorDescription;
    }
}
