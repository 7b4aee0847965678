// Stand-in for the host platform's table partition.
package org.apache.ignite.table.partition;

public interface Partition {
    long id();
}
