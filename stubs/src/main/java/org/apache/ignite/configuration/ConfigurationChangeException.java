// Stand-in for the host platform's configuration change failure.
package org.apache.ignite.configuration;

/** A configuration change failed; the cause tells why. */
public class ConfigurationChangeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ConfigurationChangeException(String message, Throwable cause) {
        super(message, cause);
    }
}
