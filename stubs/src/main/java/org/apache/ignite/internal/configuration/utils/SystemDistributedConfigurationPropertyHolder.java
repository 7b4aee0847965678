// Stand-in for the host platform's holder of one cluster-wide system property: its parsed current value and a listener of its changes.
package org.apache.ignite.internal.configuration.utils;

import java.util.function.BiConsumer;
import java.util.function.Function;
import org.apache.ignite.configuration.NamedListView;
import org.apache.ignite.configuration.notifications.ConfigurationListener;
import org.apache.ignite.internal.configuration.SystemDistributedConfiguration;
import org.apache.ignite.internal.configuration.SystemPropertyView;
import org.jetbrains.annotations.Nullable;

public class SystemDistributedConfigurationPropertyHolder<T> {
    private final SystemDistributedConfiguration configuration;

    private final BiConsumer<T, Long> listener;

    private final String propertyName;

    private final T defaultValue;

    private final Function<String, T> parser;

    private volatile T currentValue;

    public SystemDistributedConfigurationPropertyHolder(SystemDistributedConfiguration configuration, BiConsumer<T, Long> listener,
            String propertyName, T defaultValue, Function<String, T> parser) {
        this.configuration = configuration;
        this.listener = listener;
        this.propertyName = propertyName;
        this.defaultValue = defaultValue;
        this.parser = parser;
        this.currentValue = defaultValue;
    }

    /** Reads the current value and starts listening to its changes; the listener hears only real changes of the value. */
    public void init() {
        currentValue = read(configuration.properties().value());

        configuration.properties().listen(ConfigurationListener.fromNewValueConsumer(properties -> {
            T newValue = read(properties);

            if (!newValue.equals(currentValue)) {
                currentValue = newValue;
                // The listener always gets 0 as the revision in this stub, whereas the platform's
                // holder passes the storage revision of the configuration notification that
                // brought the change.
                listener.accept(newValue, 0L);
            }
        }));
    }

    public T currentValue() {
        return currentValue;
    }

    private T read(@Nullable NamedListView<SystemPropertyView> properties) {
        SystemPropertyView property = properties == null ? null : properties.get(propertyName);

        return property == null ? defaultValue : parser.apply(property.propertyValue());
    }
}
