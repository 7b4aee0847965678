// Stand-in for the host platform's system view manager: keeps the views that providers register, by name.
package org.apache.ignite.internal.systemview.api;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.ignite.internal.manager.ComponentContext;
import org.apache.ignite.internal.manager.IgniteComponent;
import org.jetbrains.annotations.Nullable;

public class SystemViewManager implements IgniteComponent {
    private final Map<String, SystemView<?>> views = new ConcurrentHashMap<>();

    public void register(SystemViewProvider provider) {
        provider.systemViews().forEach(view -> views.put(view.name(), view));
    }

    /** The view of the given name, {@code null} if none was registered. */
    public @Nullable SystemView<?> view(String name) {
        return views.get(name);
    }

    @Override
    public CompletableFuture<Void> startAsync(ComponentContext componentContext) {
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public CompletableFuture<Void> stopAsync(ComponentContext componentContext) {
        return CompletableFuture.completedFuture(null);
    }
}
