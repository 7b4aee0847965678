// Stand-in for the host platform's execution of a map-reduce task.
package org.apache.ignite.internal.compute.task;

public interface TaskExecutionInternal<I, M, T, R> {
}
