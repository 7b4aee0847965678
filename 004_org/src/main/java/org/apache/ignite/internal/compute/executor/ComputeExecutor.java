package org.apache.ignite.internal.compute.executor;

import org.apache.ignite.compute.ComputeJob;
import org.apache.ignite.compute.task.MapReduceTask;
import org.apache.ignite.internal.compute.ExecutionOptions;
import org.apache.ignite.internal.compute.loader.JobClassLoader;
import org.apache.ignite.internal.compute.task.JobSubmitter;
import org.apache.ignite.internal.compute.task.TaskExecutionInternal;
import org.renvano.internal.security.context.SecurityContext;

/**
 * Executes compute jobs and tasks.
 */
public interface ComputeExecutor {
    /**
     * Executes job.
     *
     * @param options        Job execution options.
     * @param jobClass       Compute job class.
     * @param classLoader    Job class loader.
     * @param securityContext Security context.
     * @param args           Arguments.
     * @return Job execution object.
     */
    <T, R> JobExecutionInternal<R> executeJob(
            ExecutionOptions options,
            Class<? extends ComputeJob<T, R>> jobClass,
            JobClassLoader classLoader,
            SecurityContext securityContext,
            T args
    );

    /**
     * Executes task.
     *
     * @param jobSubmitter Job submitter.
     * @param taskClass Compute task class.
     * @param securityContext Security context.
     * @param args Arguments.
     * @return Task execution object.
     */
    <I, M, T, R> TaskExecutionInternal<I, M, T, R> executeTask(
            JobSubmitter<M, T> jobSubmitter,
            Class<? extends MapReduceTask<I, M, T, R>> taskClass,
            SecurityContext securityContext,
            I args
    );

    /**
     * Starts executor.
     */
    void start();

    /**
     * Stops executor.
     */
    void stop();
}
