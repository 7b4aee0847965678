/*
 * Reads snapshot settings from the node's local system properties, using a built-in default when a
 * property is absent.
 */
package org.renvano.internal.snapshots;

import org.apache.ignite.configuration.NamedListView;
import org.apache.ignite.internal.configuration.SystemLocalConfiguration;
import org.apache.ignite.internal.configuration.SystemPropertyView;

public class SnapshotProperties {
    public static final String AWAIT_PRIMARY_REPLICA_TIMEOUT_SECONDS_PROPERTY = "ggSnapshotsAwaitPrimaryReplicaTimeoutSeconds";

    private static final int DEFAULT_PRIMARY_REPLICA_TIMEOUT_SECONDS = 10;

    private final SystemLocalConfiguration systemLocalConfiguration;

    /**
     * Package-private, so only code in this package can create instances.
     */
    SnapshotProperties(SystemLocalConfiguration systemLocalConfiguration) {
        this.systemLocalConfiguration = systemLocalConfiguration;
    }

    public int awaitPrimaryReplicaTimeoutSeconds() {
        // Yields 10 seconds unless the property is set.
        return intProperty(AWAIT_PRIMARY_REPLICA_TIMEOUT_SECONDS_PROPERTY, DEFAULT_PRIMARY_REPLICA_TIMEOUT_SECONDS);
    }

    private int intProperty(String name, int defaultValue) {
        NamedListView<SystemPropertyView> properties = systemLocalConfiguration.properties().value();
        SystemPropertyView property = properties.get(name);

        // The configuration is queried on every call; a present but non-numeric value such as
        // "abc" throws NumberFormatException instead of using the default.
        return property == null
                ? defaultValue
                : Integer.parseInt(property.propertyValue());
    }
}
