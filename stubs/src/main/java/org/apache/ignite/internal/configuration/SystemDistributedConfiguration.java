// Stand-in for the host platform's distributed system properties of the cluster configuration: named string properties with change listeners.
package org.apache.ignite.internal.configuration;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import org.jetbrains.annotations.Nullable;

public class SystemDistributedConfiguration {
    private final Map<String, String> properties = new ConcurrentHashMap<>();

    private final List<BiConsumer<String, Long>> listeners = new CopyOnWriteArrayList<>();

    private long revision;

    public SystemDistributedConfiguration(Map<String, String> properties) {
        this.properties.putAll(properties);
    }

    public @Nullable String propertyValue(String name) {
        return properties.get(name);
    }

    /** Sets a property and tells the listeners its name and the new revision. */
    public void changeProperty(String name, String value) {
        long rev;

        synchronized (this) {
            properties.put(name, value);
            rev = ++revision;
        }

        listeners.forEach(l -> l.accept(name, rev));
    }

    public void listen(BiConsumer<String, Long> listener) {
        listeners.add(listener);
    }
}
