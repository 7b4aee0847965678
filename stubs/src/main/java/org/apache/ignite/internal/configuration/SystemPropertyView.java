// Stand-in for the host platform's view of a system property of the configuration.
package org.apache.ignite.internal.configuration;

/** A named system property. */
public interface SystemPropertyView {
    String name();

    String propertyValue();
}
