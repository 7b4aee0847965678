/*
 * Enumerates the config property keys; each constant carries the dotted string under which its
 * value is stored in a profile, returned by value().
 */
package org.apache.ignite.internal.cli.config;

/** Keys of the command line's config. */
public enum CliConfigKeys {
    CLUSTER_URL("ignite.cluster-endpoint-url"),

    JDBC_URL("ignite.jdbc-url"),

    BASIC_AUTHENTICATION_USERNAME("ignite.auth.basic.username"),

    BASIC_AUTHENTICATION_PASSWORD("ignite.auth.basic.password"),

    LAST_CONNECTED_URL("ignite.last-connected-url");

    private final String value;

    CliConfigKeys(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
