// Stand-in for the host platform's submitter of the jobs of a map-reduce task.
package org.apache.ignite.internal.compute.task;

public interface JobSubmitter<M, T> {
}
