// Stand-in for the host platform's options of a job execution (priority and retries; the node's executor runs each job once).
package org.apache.ignite.internal.compute;

public class ExecutionOptions {
    public static final ExecutionOptions DEFAULT = new ExecutionOptions();
}
