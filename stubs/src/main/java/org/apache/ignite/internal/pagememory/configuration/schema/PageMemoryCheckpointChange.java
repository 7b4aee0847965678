// Stand-in for the host platform's changer of the checkpoint settings of a persistent page memory.
package org.apache.ignite.internal.pagememory.configuration.schema;

public interface PageMemoryCheckpointChange extends PageMemoryCheckpointView {
}
