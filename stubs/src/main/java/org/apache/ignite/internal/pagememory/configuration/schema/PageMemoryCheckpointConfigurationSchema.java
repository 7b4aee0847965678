// Stand-in for the host platform's schema of the checkpoint settings of a persistent page memory (the settings the project reads: none).
package org.apache.ignite.internal.pagememory.configuration.schema;

import org.apache.ignite.configuration.annotation.Config;

@Config
public class PageMemoryCheckpointConfigurationSchema {
}
