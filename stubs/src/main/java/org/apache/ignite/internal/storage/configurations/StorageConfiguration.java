// Stand-in for the host platform's storage settings.
package org.apache.ignite.internal.storage.configurations;

import org.apache.ignite.configuration.NamedConfigurationTree;
import org.apache.ignite.internal.pagememory.configuration.schema.VolatilePageMemoryProfileConfiguration;
import org.apache.ignite.internal.pagememory.configuration.schema.VolatilePageMemoryProfileView;

public interface StorageConfiguration {
    NamedConfigurationTree<VolatilePageMemoryProfileConfiguration, VolatilePageMemoryProfileView, VolatilePageMemoryProfileView> profiles();
}
