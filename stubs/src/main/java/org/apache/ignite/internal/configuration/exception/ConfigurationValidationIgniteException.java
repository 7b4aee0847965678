// Stand-in for the host platform's public form of a configuration validation failure.
package org.apache.ignite.internal.configuration.exception;

import java.util.List;
import org.apache.ignite.configuration.validation.ConfigurationValidationException;
import org.apache.ignite.configuration.validation.ValidationIssue;
import org.apache.ignite.lang.ErrorGroups.Common;
import org.apache.ignite.lang.IgniteException;

/** A configuration change was refused by validation. */
public class ConfigurationValidationIgniteException extends IgniteException {
    private static final long serialVersionUID = 1L;

    private final transient List<ValidationIssue> issues;

    public ConfigurationValidationIgniteException(ConfigurationValidationException cause) {
        super(Common.ILLEGAL_ARGUMENT_ERR, cause.getMessage(), cause);
        this.issues = cause.getIssues();
    }

    public List<ValidationIssue> issues() {
        return issues;
    }
}
