package org.renvano.internal.recovery;

import org.apache.ignite.configuration.NamedListView;
import org.apache.ignite.internal.configuration.SystemLocalConfiguration;
import org.apache.ignite.internal.configuration.SystemPropertyView;

/** Server side recovery configuration definition. */
public class RecoveryProperties {
    /** Configuration local property name holds max timeout seconds to await partition primary replica assignment. */
    public static final String AWAIT_PRIMARY_REPLICA_TIMEOUT_SECONDS_PROPERTY = "ggRecoveryAwaitPrimaryReplicaTimeoutSeconds";
    /** Default timeout in seconds to await partition primary replica assignment. */
    public static final int DEFAULT_AWAIT_PRIMARY_REPLICA_TIMEOUT_SECONDS = 30;
    /** Local System configuration. */
    private final SystemLocalConfiguration systemLocalConfiguration;

    /**
     * Constructor.
     *
     * @param systemLocalConfiguration Local System configuration.
     */
    public RecoveryProperties(SystemLocalConfiguration systemLocalConfiguration) {
        this.systemLocalConfiguration = systemLocalConfiguration;
    }

    /**
     * Gets max timeout seconds to await partition primary replica assignment.
     *
     * @return Max timeout seconds to await partition primary replica assignment.
     */
    public int awaitPrimaryReplicaTimeoutSeconds() {
        return intProperty(AWAIT_PRIMARY_REPLICA_TIMEOUT_SECONDS_PROPERTY, DEFAULT_AWAIT_PRIMARY_REPLICA_TIMEOUT_SECONDS);
    }

    private int intProperty(String name, int defaultValue) {
        // A missing property falls back to the default. A value that is not a number makes
        // parseInt throw NumberFormatException.
        SystemPropertyView property = (SystemPropertyView) ((NamedListView) systemLocalConfiguration.properties().value()).get(name);

        // Zero or negative values are returned as they are. Nothing here checks that the timeout
        // is positive.
        return property == null ? defaultValue : Integer.parseInt(property.propertyValue());
    }
}
