// Stand-in for the host platform's configuration of a volatile (in-memory) storage profile.
package org.apache.ignite.internal.pagememory.configuration.schema;

import org.apache.ignite.configuration.ConfigurationTree;

public interface VolatilePageMemoryProfileConfiguration extends ConfigurationTree<VolatilePageMemoryProfileView, VolatilePageMemoryProfileView> {
}
