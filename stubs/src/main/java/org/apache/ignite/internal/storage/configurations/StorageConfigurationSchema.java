// Stand-in for the host platform's schema of the storage settings: the storage profiles by name.
package org.apache.ignite.internal.storage.configurations;

import org.apache.ignite.configuration.annotation.Config;
import org.apache.ignite.configuration.annotation.NamedConfigValue;
import org.apache.ignite.internal.pagememory.configuration.schema.VolatilePageMemoryProfileConfigurationSchema;

@Config
public class StorageConfigurationSchema {
    @NamedConfigValue
    public VolatilePageMemoryProfileConfigurationSchema profiles;
}
