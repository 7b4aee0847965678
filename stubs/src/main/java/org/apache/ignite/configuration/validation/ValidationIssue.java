// Stand-in for the host platform's validation issue.
package org.apache.ignite.configuration.validation;

/** One validation failure: the key and the message. */
public class ValidationIssue {
    private final String key;

    private final String message;

    public ValidationIssue(String key, String message) {
        this.key = key;
        this.message = message;
    }

    public String key() {
        return key;
    }

    public String message() {
        return message;
    }

    @Override
    public String toString() {
        return "ValidationIssue [key=" + key + ", message=" + message + ']';
    }
}
