// Stand-in for the host platform's partition API of a table.
package org.apache.ignite.table.partition;

public interface PartitionManager {
}
