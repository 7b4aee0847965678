// Stand-in for the host platform's "node is stopping" exception.
package org.apache.ignite.internal.lang;

import org.apache.ignite.lang.ErrorGroups;

public class NodeStoppingException extends IgniteInternalException {
    public NodeStoppingException() {
        super(ErrorGroups.Common.NODE_STOPPING_ERR, "Operation has been cancelled (node is stopping).");
    }
}
