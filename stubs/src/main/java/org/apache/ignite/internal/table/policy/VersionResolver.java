// Stand-in for the host platform's resolution of a table's schema version at a timestamp.
package org.apache.ignite.internal.table.policy;

@FunctionalInterface
public interface VersionResolver {
    int schemaVersion(long timestamp);
}
