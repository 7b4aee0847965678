// Stand-in for the host platform's holder of one distributed system property: its parsed current value and a listener of its changes.
package org.apache.ignite.internal.configuration.utils;

import java.util.function.BiConsumer;
import java.util.function.Function;
import org.apache.ignite.internal.configuration.SystemDistributedConfiguration;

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

    /** Reads the current value and starts listening to its changes. */
    public void init() {
        currentValue = read();

        configuration.listen((name, revision) -> {
            if (propertyName.equals(name)) {
                currentValue = read();
                listener.accept(currentValue, revision);
            }
        });
    }

    public T currentValue() {
        return currentValue;
    }

    private T read() {
        String value = configuration.propertyValue(propertyName);

        return value == null ? defaultValue : parser.apply(value);
    }
}
