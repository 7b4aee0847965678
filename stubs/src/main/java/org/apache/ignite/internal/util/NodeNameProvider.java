// Stand-in for the host platform's node name provider.
package org.apache.ignite.internal.util;

/** Gives the node name. */
@FunctionalInterface
public interface NodeNameProvider {
    String getName();
}
