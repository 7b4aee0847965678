// Stand-in for the host platform's state of a scheduled partition cleaning task.
package org.apache.ignite.internal.table.distributed.expiration;

enum TaskState {
    SCHEDULED,
    RUNNING,
    CANCELLED
}
