// Stand-in for the host platform's extension of the node configuration with the storage settings (ignite.storage).
package org.apache.ignite.internal.storage.configurations;

import org.apache.ignite.configuration.annotation.ConfigValue;
import org.apache.ignite.configuration.annotation.ConfigurationExtension;
import org.apache.ignite.internal.configuration.NodeConfigurationSchema;

@ConfigurationExtension
public class StorageExtensionConfigurationSchema extends NodeConfigurationSchema {
    @ConfigValue
    public StorageConfigurationSchema storage;
}
