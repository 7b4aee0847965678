// Stand-in for the host platform's kinds of failure.
package org.apache.ignite.internal.failure;

public enum FailureType {
    CRITICAL_ERROR,
    SYSTEM_WORKER_TERMINATION,
    SYSTEM_WORKER_BLOCKED
}
