// Stand-in for the host platform's executor of compute jobs: runs a job on this node with the node's API secured for the
// security context the job was submitted with.
package org.apache.ignite.internal.compute.executor;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import org.apache.ignite.Ignite;
import org.apache.ignite.compute.ComputeJob;
import org.apache.ignite.compute.JobExecutionContext;
import org.apache.ignite.compute.task.MapReduceTask;
import org.apache.ignite.deployment.DeploymentUnit;
import org.apache.ignite.internal.compute.ExecutionOptions;
import org.apache.ignite.internal.compute.loader.JobClassLoader;
import org.apache.ignite.internal.compute.task.JobSubmitter;
import org.apache.ignite.internal.compute.task.TaskExecutionInternal;
import org.renvano.internal.rbac.authorization.Authorizer;
import org.renvano.internal.security.context.SecurityContext;

public class ComputeExecutorImpl implements ComputeExecutor {
    private final Supplier<Ignite> ignite;

    private final Authorizer authorizer;

    public ComputeExecutorImpl(Supplier<Ignite> ignite, Authorizer authorizer) {
        this.ignite = ignite;
        this.authorizer = authorizer;
    }

    /**
     * Runs the job at once on the calling thread and ignores the options, where Ignite queues jobs
     * by priority on its own thread pool and retries failed ones.
     */
    @Override
    public <T, R> JobExecutionInternal<R> executeJob(ExecutionOptions options, Class<? extends ComputeJob<T, R>> jobClass,
            JobClassLoader classLoader, SecurityContext securityContext, T args) {
        CompletableFuture<R> result;

        try {
            Ignite node = ignite.get();
            Ignite secured = new SecuredIgnite(node, node.sql(), authorizer, securityContext);
            ComputeJob<T, R> job = jobClass.getDeclaredConstructor().newInstance();

            result = job.executeAsync(new JobExecutionContext() {
                @Override
                public Ignite ignite() {
                    return secured;
                }

                @Override
                public java.util.Collection<DeploymentUnit> deploymentUnits() {
                    return classLoader.units();
                }
            }, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            result = CompletableFuture.failedFuture(e);
        }

        CompletableFuture<R> finalResult = result;
        return () -> finalResult;
    }

    /**
     * Ignite runs map-reduce tasks here; this stub always throws.
     */
    @Override
    public <I, M, T, R> TaskExecutionInternal<I, M, T, R> executeTask(JobSubmitter<M, T> jobSubmitter,
            Class<? extends MapReduceTask<I, M, T, R>> taskClass, SecurityContext securityContext, I args) {
        throw new UnsupportedOperationException("The node runs no map-reduce tasks");
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
