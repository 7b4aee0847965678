// Stand-in for the host platform's configuration type.
package org.apache.ignite.configuration.annotation;

/** Node-local or cluster-wide configuration. */
public enum ConfigurationType {
    LOCAL,
    DISTRIBUTED
}
