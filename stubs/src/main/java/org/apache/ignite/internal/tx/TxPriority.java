// Stand-in for the host platform's transaction priority.
package org.apache.ignite.internal.tx;

public enum TxPriority {
    LOW,
    NORMAL
}
