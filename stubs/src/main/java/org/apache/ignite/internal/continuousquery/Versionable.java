// Stand-in for the host platform's versioned object (a table schema).
package org.apache.ignite.internal.continuousquery;

@FunctionalInterface
public interface Versionable {
    int version();
}
