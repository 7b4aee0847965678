// Stand-in for the host platform's map-reduce compute task (the node runs none).
package org.apache.ignite.compute.task;

public interface MapReduceTask<I, M, T, R> {
}
