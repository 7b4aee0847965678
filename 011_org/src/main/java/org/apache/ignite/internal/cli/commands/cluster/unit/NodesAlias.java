/*
 * Two node aliases, ALL and MAJORITY, with a lookup from text to constant.
 */
package org.apache.ignite.internal.cli.commands.cluster.unit;

import org.jetbrains.annotations.Nullable;

public enum NodesAlias {
    ALL,
    MAJORITY;

    @Nullable
    public static NodesAlias parse(String value) {
        // Names match ignoring case, so "all" or "All" gives ALL; any other text, null included,
        // matches nothing and returns null.
        for (NodesAlias nodesAlias : values()) {
            if (nodesAlias.name().equalsIgnoreCase(value)) {
                return nodesAlias;
            }
        }
        return null;
    }
}
