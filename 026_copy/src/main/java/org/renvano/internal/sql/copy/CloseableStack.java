package org.renvano.internal.sql.copy;

import java.util.ArrayDeque;
import java.util.Deque;

import org.apache.ignite.internal.logger.IgniteLogger;
import org.apache.ignite.internal.logger.Loggers;

/**
 * A small helper for tying the resources that implement {@link AutoCloseable} to a single scope. Resources added to
 * the stack are closed in a last-in-first-out order when the stack itself is closed.
 *
 * <p>An exception or a linkage error thrown by a resource's {@link AutoCloseable#close()} method is logged as a
 * warning instead of being propagated, and the remaining resources are still closed.
 */
public class CloseableStack implements AutoCloseable {
    private static final IgniteLogger LOG = Loggers.forClass(CloseableStack.class);

    private final Deque<AutoCloseable> resources = new ArrayDeque<>();

    /**
     * Registers the given resource with the stack. The resources are closed in the reverse order of registration.
     *
     * @param resource Resource to manage.
     * @return The given resource - for convenient registration.
     * @param <T> Type of the resource.
     */
    public <T extends AutoCloseable> T addCloseable(T resource) {
        // The resource is pushed to the head and close() pops from the head, so resources close
        // last-in-first-out. ArrayDeque rejects a null resource with a NullPointerException.
        resources.push(resource);

        return resource;
    }

    /** {@inheritDoc} */
    @Override
    public void close() {
        while (!resources.isEmpty()) {
            // Each resource is removed before it is closed, so a repeated close() of the stack
            // never closes anything twice.
            AutoCloseable resource = resources.pop();

            try {
                resource.close();
            } catch (Exception | LinkageError e) {
                LOG.warn("Failed to close {}", e, resource);
            }
        }
    }
}
