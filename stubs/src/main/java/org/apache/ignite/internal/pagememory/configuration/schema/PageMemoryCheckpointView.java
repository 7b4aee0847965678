// Stand-in for the host platform's view of the checkpoint settings of a persistent page memory.
package org.apache.ignite.internal.pagememory.configuration.schema;

public interface PageMemoryCheckpointView {
}
