// Stand-in for the host platform's source of the node's product version.
package org.apache.ignite.internal.version;

import org.apache.ignite.internal.properties.IgniteProductVersion;

@FunctionalInterface
public interface IgniteProductVersionSource {
    IgniteProductVersion productVersion();
}
