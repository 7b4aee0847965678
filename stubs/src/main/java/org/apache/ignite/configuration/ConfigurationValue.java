// Stand-in for the host platform's configuration value node.
package org.apache.ignite.configuration;

/** A leaf of the configuration tree. */
public interface ConfigurationValue<T> {
    T value();
}
