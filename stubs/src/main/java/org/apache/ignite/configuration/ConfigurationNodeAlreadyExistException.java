// Stand-in for the host platform's "named list element exists" failure.
package org.apache.ignite.configuration;

/** A named list element with that name exists already. */
public class ConfigurationNodeAlreadyExistException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ConfigurationNodeAlreadyExistException(String message) {
        super(message);
    }
}
