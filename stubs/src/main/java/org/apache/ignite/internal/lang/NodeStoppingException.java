// Stand-in for the host platform's node stopping exception.
package org.apache.ignite.internal.lang;

import org.apache.ignite.lang.ErrorGroups;
import org.apache.ignite.lang.IgniteCheckedException;

public class NodeStoppingException extends IgniteCheckedException {
    private static final long serialVersionUID = 0L;

    public NodeStoppingException() {
        super(ErrorGroups.Common.NODE_STOPPING_ERR, "Operation has been cancelled (node is stopping).");
    }
}
