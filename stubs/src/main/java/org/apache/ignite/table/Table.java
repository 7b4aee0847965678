// Stand-in for the host platform's table.
package org.apache.ignite.table;

import org.apache.ignite.table.partition.PartitionDistribution;

public interface Table {
    QualifiedName qualifiedName();

    /** Canonical name. */
    String name();

    KeyValueView<Tuple, Tuple> keyValueView();

    RecordView<Tuple> recordView();

    PartitionDistribution partitionDistribution();
}
