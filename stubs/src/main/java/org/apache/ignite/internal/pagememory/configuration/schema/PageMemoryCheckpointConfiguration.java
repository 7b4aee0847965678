// Stand-in for the host platform's configuration of the checkpoint settings of a persistent page memory.
package org.apache.ignite.internal.pagememory.configuration.schema;

import org.apache.ignite.configuration.ConfigurationTree;

public interface PageMemoryCheckpointConfiguration extends ConfigurationTree<PageMemoryCheckpointView, PageMemoryCheckpointChange> {
}
