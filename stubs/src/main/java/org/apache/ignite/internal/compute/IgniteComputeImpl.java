// Stand-in for the host platform's compute API of a node: runs each job on this node and records it with its status.
package org.apache.ignite.internal.compute;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import org.apache.ignite.Ignite;
import org.apache.ignite.compute.ComputeJob;
import org.apache.ignite.compute.IgniteCompute;
import org.apache.ignite.compute.JobDescriptor;
import org.apache.ignite.compute.JobExecutionContext;
import org.apache.ignite.compute.JobTarget;
import org.apache.ignite.deployment.DeploymentUnit;
import org.apache.ignite.internal.compute.executor.ComputeExecutor;
import org.apache.ignite.internal.compute.loader.JobClassLoader;
import org.apache.ignite.lang.CancellationToken;
import org.jetbrains.annotations.Nullable;
import org.renvano.internal.security.context.SecurityContext;
import org.renvano.internal.security.context.SecurityContextHolder;

public class IgniteComputeImpl extends IgniteComputeInternal implements IgniteCompute {
    private final Supplier<Ignite> ignite;

    public IgniteComputeImpl(Supplier<Ignite> ignite) {
        this.ignite = ignite;
    }

    /** Runs the jobs submitted under a security context; the others get the node's API as it is. */
    private volatile @Nullable ComputeExecutor executor;

    public void executor(ComputeExecutor executor) {
        this.executor = executor;
    }

    /**
     * Ignite sends the job to the nodes of the target and honours the cancellation token; this
     * stub ignores both and runs the job on this node.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T, R> CompletableFuture<R> executeAsync(JobTarget target, JobDescriptor<T, R> descriptor, @Nullable T arg,
            @Nullable CancellationToken cancellationToken) {
        try {
            SecurityContext securityContext = SecurityContextHolder.get();
            ComputeExecutor executor = this.executor;

            if (executor != null && securityContext != null) {
                JobClassLoader loader = new JobClassLoader(descriptor.units(), getClass().getClassLoader());

                return track(executor.executeJob(ExecutionOptions.DEFAULT,
                        (Class<? extends ComputeJob<T, R>>) Class.forName(descriptor.jobClassName(), true, loader), loader, securityContext,
                        arg).resultAsync());
            }

            // The job class comes from this class's loader, not from the descriptor's deployment
            // units as in Ignite.
            ComputeJob<T, R> job = (ComputeJob<T, R>) Class.forName(descriptor.jobClassName()).getDeclaredConstructor().newInstance();

            return track(job.executeAsync(new JobExecutionContext() {
                @Override
                public Ignite ignite() {
                    return ignite.get();
                }

                @Override
                public Collection<DeploymentUnit> deploymentUnits() {
                    return descriptor.units();
                }
            }, arg));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return track(CompletableFuture.failedFuture(e));
        }
    }
}
