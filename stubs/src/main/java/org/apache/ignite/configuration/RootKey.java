// Stand-in for the host platform's configuration root key.
package org.apache.ignite.configuration;

import org.apache.ignite.configuration.annotation.ConfigurationType;

/** Key of a configuration root: its name, type and schema. */
public class RootKey<T extends ConfigurationTree<? super VIEWT, ? super CHANGET>, VIEWT, CHANGET> {
    private final String rootName;

    private final ConfigurationType storageType;

    private final Class<?> schemaClass;

    private final boolean internal;

    /** Constructor. */
    public RootKey(String rootName, ConfigurationType storageType, Class<?> schemaClass, boolean internal) {
        this.rootName = rootName;
        this.storageType = storageType;
        this.schemaClass = schemaClass;
        this.internal = internal;
    }

    public String key() {
        return rootName;
    }

    public ConfigurationType type() {
        return storageType;
    }

    public Class<?> schemaClass() {
        return schemaClass;
    }

    public boolean internal() {
        return internal;
    }

    @Override
    public String toString() {
        return rootName + " (" + storageType + ")";
    }
}
