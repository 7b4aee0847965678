// Stand-in for the host platform's component lifecycle context.
package org.apache.ignite.internal.manager;

import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

public class ComponentContext {
    private final Executor executor;

    public ComponentContext() {
        this(ForkJoinPool.commonPool());
    }

    public ComponentContext(Executor executor) {
        this.executor = executor;
    }

    public Executor executor() {
        return executor;
    }
}
