// Stand-in for the host platform's configuration validation failure.
package org.apache.ignite.configuration.validation;

import java.util.Collection;
import java.util.List;

/** A configuration change was refused by validation. */
public class ConfigurationValidationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final List<ValidationIssue> issues;

    public ConfigurationValidationException(Collection<ValidationIssue> issues) {
        super("Validation did not pass for keys: " + issues);
        this.issues = List.copyOf(issues);
    }

    public List<ValidationIssue> getIssues() {
        return issues;
    }
}
